/*
 * Holds one page of the curriculum dashboard: the curricula, a counter and a loadMore flag.
 * fromJSON parses them from the server reply and is called by GetAcademyCurriculums on its worker
 * thread.
 */
package core.schoox.dashboard.employees.curricula;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class S_CurriculumDashboard {

    private List<S_Curriculum> curriculums = new ArrayList<>();
    private int counter;
    private boolean loadMore;

    public S_CurriculumDashboard() {
    }

    /**
     * Returns null for a null string or a reply that is not a JSON object. Missing keys leave the
     * defaults, so a reply of {} gives an empty list, counter 0 and loadMore false. A "curricula"
     * value that is not an array also ends as an empty list, because listFromJSON catches that
     * case.
     */
    public static S_CurriculumDashboard fromJSON(String json) {
        S_CurriculumDashboard jsonObject = new S_CurriculumDashboard();

        if (json == null) {
            return null;
        }
        try {
            JSONObject jObj = new JSONObject(json);
            if (jObj.has("counter")) {
                jsonObject.setCounter(jObj.optInt("counter"));
            }
            if (jObj.has("loadMore")) {
                jsonObject.setLoadMore(jObj.optBoolean("loadMore"));
            }

            if (jObj.has("curricula")) {
                jsonObject.setCurriculums(S_Curriculum.listFromJSON(jObj.get("curricula").toString()));
            }

            return jsonObject;
        } catch (Exception e) {
            return null;
        }
    }

    public int getCounter() {
        return counter;
    }

    public List<S_Curriculum> getCurriculums() {
        return curriculums;
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public void setCurriculums(List<S_Curriculum> curriculums) {
        this.curriculums = curriculums;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }
}
