/*
 * Wraps one page of job training results. fromJSON reads the "more" flag from the top-level "data"
 * object and hands the same raw string to S_JobTraining.listFromJson for the items. Any parse
 * failure, such as a missing "data" object or "more" key, is logged and yields null rather than a
 * partly filled response.
 */
package core.schoox.dashboard.employees.member.job_training;

import core.schoox.utils.Utils;

import java.util.List;

import org.json.JSONObject;

public class Response_MemberDashboardJobTrainings {

    /**
     * True when the response reports further pages beyond this one.
     */
    private boolean hasMore;

    private List<S_JobTraining> jobTrainings;

    public static Response_MemberDashboardJobTrainings fromJSON(String data) {
        Response_MemberDashboardJobTrainings response = new Response_MemberDashboardJobTrainings();
        JSONObject jo;
        try {
            jo = new JSONObject(data);
            JSONObject dataObject = jo.getJSONObject("data");
            response.setJobTrainings(S_JobTraining.listFromJson(data));
            response.setHasMore(dataObject.getBoolean("more"));
            return response;
        } catch (Exception e) {
            Utils.log(e);
            return null;
        }
    }

    public List<S_JobTraining> getJobTrainings() {
        return jobTrainings;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setJobTrainings(List<S_JobTraining> jobTrainings) {
        this.jobTrainings = jobTrainings;
    }
}
