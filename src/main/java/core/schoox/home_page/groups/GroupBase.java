/*
 * An empty abstract base type with no fields or methods.
 */
package core.schoox.home_page.groups;

public abstract class GroupBase {
}
