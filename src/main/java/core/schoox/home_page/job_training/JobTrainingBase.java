/*
 * Declares an empty abstract type with no members or behavior.
 */
package core.schoox.home_page.job_training;

public abstract class JobTrainingBase {
}
