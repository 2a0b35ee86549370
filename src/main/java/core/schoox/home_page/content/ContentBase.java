/*
 * An empty abstract class with no fields or methods of its own.
 */
package core.schoox.home_page.content;

abstract public class ContentBase
{


}
