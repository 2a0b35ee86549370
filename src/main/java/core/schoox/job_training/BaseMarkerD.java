/*
 * Empty abstract class that adds no state or behavior.
 */
package core.schoox.job_training;

public abstract class BaseMarkerD {}
