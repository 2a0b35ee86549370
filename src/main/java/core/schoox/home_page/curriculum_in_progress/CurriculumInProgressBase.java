/*
 * Empty abstract base type that declares no members or behaviour.
 */
package core.schoox.home_page.curriculum_in_progress;

public abstract class CurriculumInProgressBase {

}
