/*
 * Declares an empty abstract base class that has no fields or methods of its own.
 */
package core.schoox.profile;

public abstract class ProfileTokenBase {
}
