/*
 * Holds one job (id, name and a disabled flag) built from a JSON object. At parse time the
 * server's integer "disable" field is turned into a boolean, and only DISABLED_JOB_VALUE counts as
 * disabled.
 */
package core.schoox.dashboard.performance_reviews;

import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_PerformanceReviewsEmployeeJob implements Serializable {

    private String jobId;
    private String jobName;
    private boolean disabled;
    public static final int DISABLED_JOB_VALUE = 2;

    public static S_PerformanceReviewsEmployeeJob fromJSON(JSONObject object) {

        S_PerformanceReviewsEmployeeJob job = new S_PerformanceReviewsEmployeeJob();

        try {
            job.setJobId(object.optString("id", ""));
            job.setJobName(object.optString("name", ""));
            // Example: "disable": 2 gives disabled true, while 0 (the default when the key is
            // absent), 1 or any other number gives false.
            job.setDisabled(object.optInt("disable", 0));

            return job;

        } catch (Exception e) {
            // A null object throws inside the try block. The exception is logged here and the
            // method falls through to return null.
            Utils.log(e);
        }
        return null;
    }

    public String getJobId() {
        return jobId;
    }


    public String getJobName() {
        return jobName;
    }


    public boolean isDisabled() {
        return disabled;
    }


    public void setDisabled(int disable) {
        this.disabled = disable == DISABLED_JOB_VALUE;
    }


    public void setJobId(String jobId) {
        this.jobId = jobId;
    }


    public void setJobName(String jobName) {
        this.jobName = jobName;
    }
}
