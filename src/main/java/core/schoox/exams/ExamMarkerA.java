/*
 * Declares an empty abstract class that has no members or behavior.
 */
package core.schoox.exams;

public abstract class ExamMarkerA {
}
