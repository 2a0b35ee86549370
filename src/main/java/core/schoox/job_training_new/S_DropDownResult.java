/*
 * Holds the jobs and units offered for sharing, both parsed by JsonParser from the same response
 * string. Null input gives null, and an exception from either parse is logged and also gives null.
 */
package core.schoox.job_training_new;

import core.schoox.job_training.S_ManageUnit;
import core.schoox.utils.JsonParser;
import core.schoox.utils.Utils;

import java.util.ArrayList;

public class S_DropDownResult {
    /**
     * Empty until set, so a fresh instance returns empty lists, not null.
     */
    private ArrayList<S_ManageUnit> jobs = new ArrayList<>();
    private ArrayList<S_ManageUnit> units = new ArrayList<>();

    public S_DropDownResult() {
    }

    public static S_DropDownResult parseFromJSON(String JSONString) {
        if (JSONString == null)
            return null;

        S_DropDownResult result = new S_DropDownResult();

        try {
            result.setJobs(JsonParser.parseJobsForShare(JSONString));
            result.setUnits(JsonParser.parseUnitsForShare(JSONString));
        } catch (Exception e) {
            Utils.log(e);
            result = null;
        }
        return result;
    }

    public ArrayList<S_ManageUnit> getJobs() {
        return jobs;
    }

    public ArrayList<S_ManageUnit> getUnits() {
        return units;
    }

    public void setJobs(ArrayList<S_ManageUnit> jobs) {
        this.jobs = jobs;
    }

    public void setUnits(ArrayList<S_ManageUnit> units) {
        this.units = units;
    }
}
