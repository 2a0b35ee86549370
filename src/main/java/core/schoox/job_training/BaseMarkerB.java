/*
 * Empty abstract class that declares no fields or methods.
 */
package core.schoox.job_training;

public abstract class BaseMarkerB {}
