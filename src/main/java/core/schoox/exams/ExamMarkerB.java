/*
 * Declares an empty abstract class, likewise with no members or behavior.
 */
package core.schoox.exams;

public abstract class ExamMarkerB {
}
