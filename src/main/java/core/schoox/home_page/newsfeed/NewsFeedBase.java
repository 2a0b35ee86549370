/*
 * Declares an empty abstract base class, with no fields or methods.
 */
package core.schoox.home_page.newsfeed;

public abstract class NewsFeedBase {
}
