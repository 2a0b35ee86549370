/*
 * Lists the exam tools tabs. Each has a string id used for lookups and saved state, a fixed
 * position, and a display name localized once through Utils.getMobileText when the enum loads.
 * findBy matches ids ignoring case and returns INFO for any unknown or null id.
 */
package core.schoox.dashboard.employees.tools.exam;

import core.schoox.utils.Utils;

public enum S_DashboardExamToolsTabs {

    INFO("info", 0, Utils.getMobileText("Info")),
    ACTIONS("actions", 1, Utils.getMobileText("Actions")),
    ATTEMPTS("attempts", 2, Utils.getMobileText("Attempts"))
    ;

    private final String id;
    private final String tabName;
    private final int position;

    S_DashboardExamToolsTabs(String id, int position, String tabName) {
        this.id = id;
        this.position = position;
        this.tabName = tabName;
    }

    public static S_DashboardExamToolsTabs findBy(String id) {
        for(S_DashboardExamToolsTabs tab : S_DashboardExamToolsTabs.values())
            if(tab.id.equalsIgnoreCase(id))
                return tab;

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
