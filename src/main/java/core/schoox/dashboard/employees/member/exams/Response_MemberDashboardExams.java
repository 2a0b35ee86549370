/*
 * Parses an exams reply of the form {"data":{"exams":[...],"more":...}} into a list of S_Exam plus
 * a flag for further pages, letting S_Exam.listFromJson reparse the same raw text to read
 * data.exams.
 */
package core.schoox.dashboard.employees.member.exams;

import core.schoox.utils.Utils;

import java.util.List;

import org.json.JSONObject;

public class Response_MemberDashboardExams {

    private boolean hasMore;
    private List<S_Exam> exams;


    public static Response_MemberDashboardExams fromJSON(String json){
        Response_MemberDashboardExams response = new Response_MemberDashboardExams();

        try {

            JSONObject jsonObject = new JSONObject(json);
            // A reply without a data object throws here, so the catch returns null instead of an
            // empty response.
            jsonObject = jsonObject.getJSONObject("data");

            response.setExams(S_Exam.listFromJson(json));
            response.setHasMore(jsonObject.optBoolean("more"));

            return response;
        }
        catch (Exception e){
            Utils.log(e);

            return null;
        }
    }


    public List<S_Exam> getExams() {
        return exams;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setExams(List<S_Exam> exams) {
        this.exams = exams;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
