/*
 * Declares an empty abstract base type with no members or behavior.
 */
package core.schoox.content_library;

public abstract class ContentLibraryBase {
}
