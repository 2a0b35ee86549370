/*
 * Declares an empty abstract type with no fields or methods.
 */
package core.schoox.home_page.poll;

public abstract class BasePoll {
}
