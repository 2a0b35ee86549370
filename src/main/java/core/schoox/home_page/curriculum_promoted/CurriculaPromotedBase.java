/*
 * Declares an empty abstract class with no members or behavior.
 */
package core.schoox.home_page.curriculum_promoted;

public abstract class CurriculaPromotedBase{
}
