/*
 * Builds a person's exam summary header (photo, name, surname, admin flag, default status filter
 * and exam statistics) from a reply whose values sit under data and its nested extras, defaults
 * and stats objects. Each nested object is optional, and when it is missing its fields keep Java
 * defaults.
 */
package core.schoox.dashboard.employees.member.exams;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_PersonExamsDetails extends S_NetworkResponse implements Serializable {

    private String photo;
    private String name;
    private String surname;

    private int defaultStatusFilter;
    private boolean isAdmin;

    // stats
    private int totalExams;
    private String totalHours;
    private int successRate;


    /**
     * Returns null only for null input or an exception while reading; a reply without data still
     * returns an object with every field at its default.
     */
    public static S_PersonExamsDetails fromJSON(JSONObject object){

        if(object == null)
            return null;

        S_PersonExamsDetails response = new S_PersonExamsDetails();
        response.setLoading(false);

        try {

            JSONObject data = object.optJSONObject("data");

            if(data!=null){
                // optString without a fallback gives an empty string, not null, for a missing key.
                response.setPhoto(data.optString("photo"));
                response.setName(data.optString("name"));
                response.setSurname(data.optString("surname"));

                JSONObject extras = data.optJSONObject("extras");
                if(extras!=null){
                    response.setAdmin(extras.optBoolean("isAdmin",false));
                }

                JSONObject defaults = data.optJSONObject("defaults");
                if(defaults!=null){
                    // A missing status gives filter 0, the same value as an unset field.
                    response.setDefaultStatusFilter(defaults.optInt("status",0));
                }

                JSONObject stats = data.optJSONObject("stats");
                if(stats!=null){
                    response.setTotalExams(stats.optInt("total_exams",0));
                    // Total hours stay as the server's text, while exam count and success rate are
                    // integers that default to 0.
                    response.setTotalHours(stats.optString("total_hours_exams"));
                    response.setSuccessRate(stats.optInt("success_rate",0));
                }
            }


            return response;
        }
        catch (Exception e){
            Utils.log(e);
            return null;
        }


    }

    public int getDefaultStatusFilter() {
        return defaultStatusFilter;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public int getSuccessRate() {
        return successRate;
    }

    public String getSurname() {
        return surname;
    }

    public int getTotalExams() {
        return totalExams;
    }

    public String getTotalHours() {
        return totalHours;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    public void setDefaultStatusFilter(int defaultStatusFilter) {
        this.defaultStatusFilter = defaultStatusFilter;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setSuccessRate(int successRate) {
        this.successRate = successRate;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public void setTotalExams(int totalExams) {
        this.totalExams = totalExams;
    }

    public void setTotalHours(String totalHours) {
        this.totalHours = totalHours;
    }
}
