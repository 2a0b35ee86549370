/*
 * Abstract class that declares no members, so subclasses inherit nothing from it.
 */
package core.schoox.settings;

public abstract class SettingsBase {
}
