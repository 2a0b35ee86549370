/*
 * Declares an empty abstract class with no fields or methods.
 */
package core.schoox.home_page.new_messages;

public abstract class NewMessageBase {
}
