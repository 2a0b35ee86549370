/*
 * Declares an empty abstract class with no fields or methods.
 */
package core.schoox.home_page.quick_links;

public abstract class QuickLinkBase {
}
