/*
 * Declares a third empty abstract class with no members or behavior.
 */
package core.schoox.exams;

public abstract class ExamMarkerC {
}
