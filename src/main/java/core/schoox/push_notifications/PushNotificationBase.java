/*
 * Empty abstract type that declares no fields, methods or constructors.
 */
package core.schoox.push_notifications;

public abstract class PushNotificationBase {
}
