/*
 * Holds a unit's title, its type and the names of its jobs. Jobs start as an empty list, and
 * addJob appends to it, duplicates included.
 */
package core.schoox.profile;

import java.io.Serializable;
import java.util.ArrayList;

public class S_Unit implements Serializable {
    private ArrayList<String> jobs = new ArrayList<>();
    private String type, unitTitle;

    public void addJob(String job) {
        this.jobs.add(job);
    }

    /**
     * Returns the live list rather than a copy, so changes made through it alter this unit.
     */
    public ArrayList<String> getJobs() {
        return this.jobs;
    }

    public String getType() {
        return this.type;
    }

    public String getUnitTitle() {
        return this.unitTitle;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnitTitle(String unitTitle) {
        this.unitTitle = unitTitle;
    }
}
