/*
 * Empty abstract class with no fields, methods or constructors declared.
 */
package core.schoox.login;

public abstract class AbstractMarkerA {
}
