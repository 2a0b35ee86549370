/*
 * Abstract class with no members, state or behavior.
 */
package core.schoox.image_viewer;

public abstract class ImageViewerBase
{
}
