package core.schoox.utils.crouton;

/**
 * Callbacks for crouton lifecycle events.
 */
public interface LifecycleCallback {

	/**
	 * Called when the crouton has been displayed.
	 */
	void onDisplayed();

	/**
	 * Called when the crouton has been removed.
	 */
	void onRemoved();
}
