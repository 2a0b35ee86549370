/*
 * Declares an empty abstract class with no members or behaviour.
 */
package core.schoox.utils;

public abstract class UtilsTypeK {}
