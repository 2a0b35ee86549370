/*
 * Empty abstract class with no members, so it cannot be instantiated.
 */
package core.schoox.wall;

public abstract class WallMarkerE {
}
