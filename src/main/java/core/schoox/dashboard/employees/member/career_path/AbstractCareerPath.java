/*
 * Declares an empty abstract class with no members or behaviour.
 */
package core.schoox.dashboard.employees.member.career_path;

abstract public class AbstractCareerPath {
}
