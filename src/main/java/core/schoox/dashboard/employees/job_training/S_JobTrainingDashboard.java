/*
 * Parses the GetAcademyJobTrainings reply, whose useful values sit under a top-level "data"
 * object. It returns null for a null response or when "data" is missing or not an object. Keys
 * absent from "data" leave counter at 0, both flags false and the trainings list empty. For
 * example, {"data":{"counter":3}} gives counter 3, loadMore false and no trainings.
 */
package core.schoox.dashboard.employees.job_training;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class S_JobTrainingDashboard {

    private int counter;
    private boolean loadMore;
    private boolean backgroundReport;
    /**
     * Starts as an empty list, so a reply without "trainings" gives an empty list instead of null.
     */
    private List<S_JobTraining> jobTrainings = new ArrayList<>();

    public static S_JobTrainingDashboard fromJSON(String response) {
        S_JobTrainingDashboard jobTrainingDashboard = new S_JobTrainingDashboard();
        if (response == null)
            return null;

        try {
            JSONObject JSON_ = new JSONObject(response);
            // getJSONObject throws when "data" is absent, and the catch below turns that into a
            // null result.
            JSONObject JSON = JSON_.getJSONObject("data");

            if (JSON.has("counter")) {
                jobTrainingDashboard.setCounter(JSON.optInt("counter"));
            }

            if (JSON.has("loadMore")) {
                jobTrainingDashboard.setLoadMore(JSON.optBoolean("loadMore"));
            }

            if (JSON.has("backgroundReport")) {
                jobTrainingDashboard.setBackgroundReport(JSON.optBoolean("backgroundReport"));
            }

            if (JSON.has("trainings")) {
                // The value is written back to text and parsed by listFromJSON. If it is not an
                // array, that returns an empty list, so the dashboard is still returned.
                jobTrainingDashboard.setJobTrainings(S_JobTraining.listFromJSON(JSON.get("trainings").toString()));
            }
        } catch (Exception ex) {
            return null;
        }
        return jobTrainingDashboard;
    }

    public boolean isBackgroundReport() {
        return backgroundReport;
    }

    public void setBackgroundReport(boolean backgroundReport) {
        this.backgroundReport = backgroundReport;
    }

    public int getCounter() {
        return counter;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public List<S_JobTraining> getJobTrainings() {
        return jobTrainings;
    }

    public void setJobTrainings(List<S_JobTraining> jobTrainings) {
        this.jobTrainings = jobTrainings;
    }
}
