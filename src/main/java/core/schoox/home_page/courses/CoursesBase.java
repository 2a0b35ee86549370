/*
 * An abstract class with no fields or methods of its own.
 */
package core.schoox.home_page.courses;

abstract public class CoursesBase
{


}
