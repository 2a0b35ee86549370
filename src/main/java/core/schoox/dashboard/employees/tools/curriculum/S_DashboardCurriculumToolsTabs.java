/*
 * Lists the three curriculum tools tabs. Each has a lookup id, a position index and a display
 * title. The title comes from Utils.getMobileText once, when the enum class initializes.
 */
package core.schoox.dashboard.employees.tools.curriculum;

import core.schoox.utils.Utils;

public enum S_DashboardCurriculumToolsTabs {

    INFO("info", 0, Utils.getMobileText("Info")),
    ACTIONS("actions", 1 , Utils.getMobileText("Actions")),
    STEPS("steps", 2, Utils.getMobileText("Steps"));

    private String id;
    private int position;
    private String tabName;

    private S_DashboardCurriculumToolsTabs(String id, int position, String tabName) {
        this.id = id;
        this.position = position;
        this.tabName = tabName;
    }

    /**
     * Matches ids without regard to case and returns INFO for any unknown id. For example, "Steps"
     * gives STEPS, "grades" gives INFO, and null also gives INFO because equalsIgnoreCase(null) is
     * false.
     */
    public static S_DashboardCurriculumToolsTabs findBy(String id) {
        for (S_DashboardCurriculumToolsTabs t : S_DashboardCurriculumToolsTabs.values()) {
            if (t.id.equalsIgnoreCase(id)) {
                return t;
            }
        }
        return INFO;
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
}
