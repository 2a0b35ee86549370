/*
 * Empty abstract type with no members or behavior declared here.
 */
package core.schoox.home_page.announcement;

public abstract class AnnouncementBase {}
