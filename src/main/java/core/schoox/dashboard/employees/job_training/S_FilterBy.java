package core.schoox.dashboard.employees.job_training;

import java.io.Serializable;

/**
 * One "filter by" option of the job training dashboard: its position in the option list, the id
 * sent to the server as filterBy, and the title shown for it.
 */
public class S_FilterBy implements Serializable {

    private final int index;
    private final String id;
    private final String title;

    public S_FilterBy(int index, String id, String title) {
        this.index = index;
        this.id = id;
        this.title = title;
    }

    public int getIndex() {
        return index;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
