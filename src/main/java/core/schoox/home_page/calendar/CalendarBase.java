/*
 * An empty abstract class with no fields, methods or behavior.
 */
package core.schoox.home_page.calendar;

public abstract class CalendarBase {

}
