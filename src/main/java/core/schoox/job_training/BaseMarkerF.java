/*
 * Empty abstract class with no members of its own.
 */
package core.schoox.job_training;

public abstract class BaseMarkerF {}
