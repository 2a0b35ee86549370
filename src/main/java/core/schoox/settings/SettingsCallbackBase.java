/*
 * Abstract class that declares no members and cannot be instantiated directly.
 */
package core.schoox.settings;

public abstract class SettingsCallbackBase {
}
