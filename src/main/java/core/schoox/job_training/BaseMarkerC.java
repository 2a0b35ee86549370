/*
 * Empty abstract class with no members; subclasses inherit nothing from it.
 */
package core.schoox.job_training;

public abstract class BaseMarkerC {}
