/*
 * Defines the three course-tools tabs, each with a string id, a position index and a display
 * label. findBy maps an id back to its tab.
 */
package core.schoox.dashboard.employees.tools.course;

import core.schoox.utils.Utils;

public enum S_DashboardCourseToolsTabs {
    /**
     * Labels are resolved by Utils.getMobileText once, when the enum class initializes. They do
     * not change afterwards for the life of the process.
     */
    INFO("info", 0, Utils.getMobileText("Info")),
    ACTIONS("actions", 1, Utils.getMobileText("Actions")),
    STEPS("steps", 2, Utils.getMobileText("Steps"));

    private final String id;
    private final int position;
    private final String tabName;

    S_DashboardCourseToolsTabs(String id, int position, String tabName) {
        this.id = id;
        this.position = position;
        this.tabName = tabName;
    }

    public String getId() {
        return id;
    }

    public int getPosition() {
        return position;
    }

    public String getTabName() {
        return tabName;
    }

    /**
     * Matches ids case-insensitively, so "STEPS" returns STEPS. Any unknown id, including null,
     * falls back to INFO; for example, "foo" gives INFO.
     */
    public static S_DashboardCourseToolsTabs findBy(String id) {
        for (S_DashboardCourseToolsTabs page : S_DashboardCourseToolsTabs.values()) {

            if (page.getId().equalsIgnoreCase(id)) {
                return page;
            }
        }
        return INFO;
    }
}
