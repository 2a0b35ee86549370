/*
 * Callbacks a request uses to report an error, a success, or loading.
 */
package core.schoox.goalCard;

public interface Network_Interface {

    void onError(String errorString);

    void onSuccess(String successString);

    void onLoading();

}
