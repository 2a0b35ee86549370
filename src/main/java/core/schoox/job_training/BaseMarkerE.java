/*
 * Empty abstract class; it declares no fields or methods.
 */
package core.schoox.job_training;

public abstract class BaseMarkerE {}
