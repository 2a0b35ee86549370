/*
 * Declares an empty abstract type with no members or behavior.
 */
package core.schoox.home_page.html_box;

public abstract class HtmlBoxBase {
}
