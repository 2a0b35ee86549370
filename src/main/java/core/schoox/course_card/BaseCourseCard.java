/*
 * Empty abstract base type with no members and no behavior.
 */
package core.schoox.course_card;

public abstract class BaseCourseCard {
}
