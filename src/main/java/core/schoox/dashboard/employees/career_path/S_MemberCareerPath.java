/*
 * Turns a JSON payload holding a "members" array into career-path member objects. These add a
 * follow timestamp and a progress value to the base member fields. listFromJSON walks the array
 * and passes each element's text to fromJSON, which builds a new instance and copies in each key
 * that is present through the base setters. Keys that are absent leave the constructor defaults in
 * place.
 */
package core.schoox.dashboard.employees.career_path;

import core.schoox.dashboard.employees.S_Member;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_MemberCareerPath extends S_Member implements Serializable {

    private static final long serialVersionUID = 1L;
    private long followedDateTimestamp;
    /**
     * Boxed so that null can mean the JSON carried no "progress" key.
     */
    private Double progress;

    public S_MemberCareerPath() {

    }

    /**
     * Builds one member from a JSON object string. Each field is set only when its key exists. Any
     * exception thrown while parsing is swallowed and null is returned, so one bad field discards
     * the whole member.
     */
    private static S_MemberCareerPath fromJSON(String jsonStringObj) {
        S_MemberCareerPath member = new S_MemberCareerPath();

        if (jsonStringObj == null)
            return null;

        try {
            JSONObject j = new JSONObject(jsonStringObj);

            // optLong falls back to 0 when the value is not numeric.
            if (j.has("id") && j.optString("id") != null)
                member.setId(j.optLong("id"));

            if (j.has("hsuserid"))
                member.setHsuserId(j.optString("hsuserid"));

            // getJSONArray and getInt throw when the value is not an array or an element is not an
            // integer, which sends control to the catch and drops the member. Values are appended
            // to the list returned by getHsuserIds.
            if (j.has("hsuserids")) {
                JSONArray jsonHsuserids = j.getJSONArray("hsuserids");

                for (int i = 0; i < jsonHsuserids.length(); i++) {
                    member.getHsuserIds().add(jsonHsuserids.getInt(i));
                }
            }

            if (j.has("profile_url"))
                member.setProfileUrl(j.optString("profile_url"));

            if (j.has("photo"))
                member.setPhoto(j.optString("photo"));

            if (j.has("me"))
                member.setMe(j.optBoolean("me"));

            if (j.has("superadmin"))
                member.setSuperAdmin(j.optBoolean("superadmin"));

            if (j.has("name"))
                member.setName(j.optString("name"));

            if (j.has("surname"))
                member.setSurname(j.optString("surname"));

            if (j.has("username"))
                member.setUsername(j.optString("username"));

            if (j.has("email"))
                member.setEmail(j.optString("email"));

            if (j.has("role"))
                member.setRole(j.optString("role"));

            // The nested settings object carries the role flags. Each flag is set only when its
            // own key exists inside it.
            if (j.has("settings")) {
                JSONObject jsonSettings = j.optJSONObject("settings");

                if (jsonSettings.has("admin"))
                    member.setAdmin(jsonSettings.optBoolean("admin"));

                if (jsonSettings.has("training_manager"))
                    member.setTrainingManager(jsonSettings.optBoolean("training_manager"));

                if (jsonSettings.has("content_manager"))
                    member.setContentManager(jsonSettings.optBoolean("content_manager"));

                if (jsonSettings.has("professional_instructor"))
                    member.setProfessionalInstructor(jsonSettings.optBoolean("professional_instructor"));

                if (jsonSettings.has("hourly_worker"))
                    member.setHourlyWorker(jsonSettings.optBoolean("hourly_worker"));

            }

            if (j.has("total_hours"))
                member.setTotalHours(Utils_DateTime.keepTimeStampPart(j.optString("total_hours"), 0));

            if (j.has("total_courses"))
                member.setTotalCourses(j.optString("total_courses"));

            if (j.has("total_exams"))
                member.setTotalExams(j.optString("total_exams"));

            if (j.has("completion_rate"))
                member.setCompletionRate(j.optInt("completion_rate"));

            if (j.has("total_completions"))
                member.setTotalCompletions(j.optString("total_completions"));

            // Unlike the other fields, this one is always assigned, with 0 when the key is absent
            // or not numeric.
            member.setFollowedDateTimestamp(j.optLong("followedDateTimestamp", 0));

            // optDouble yields NaN for a non-numeric value, so progress can be NaN rather than
            // null.
            if (j.has("progress"))
                member.setProgress(j.optDouble("progress"));

            return member;

        } catch (Exception ex) {

        }

        return null;
    }

    /**
     * Returns an empty list when there is no "members" key. A JSONException, from a malformed
     * outer string or an element that is not an object, is logged and the list built so far is
     * returned.
     */
    public static List<S_MemberCareerPath> listFromJSON(String jsonStringObj) {
        List<S_MemberCareerPath> list = new ArrayList<>();

        try {
            if (new JSONObject(jsonStringObj).has("members")) {
                JSONArray jsonArr = new JSONObject(jsonStringObj).getJSONArray("members");

                int size = jsonArr.length();
                for (int i = 0; i < size; i++) {
                    JSONObject jsonObj = jsonArr.getJSONObject(i);

                    // fromJSON returns null when an element fails to parse, so the list can hold
                    // null entries at those positions.
                    list.add(fromJSON(jsonObj.toString()));
                }
            }

        } catch (JSONException e) {
            Utils.log(e);
        }

        return list;
    }

    public long getFollowedDateTimestamp() {
        return followedDateTimestamp;
    }

    public Double getProgress() {
        return progress;
    }

    public void setFollowedDateTimestamp(long followedDateTimestamp) {
        this.followedDateTimestamp = followedDateTimestamp;
    }

    public void setProgress(Double progress) {
        this.progress = progress;
    }
}
