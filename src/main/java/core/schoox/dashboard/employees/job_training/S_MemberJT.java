/*
 * Builds job-training member records from JSON text, adding training fields such as progress, due
 * and completion dates, completion counts and open task counts to the shared member fields of
 * S_Member. listFromJSON takes the "members" array out of a response object and passes each
 * element, converted back to a string, to fromJSON along with a jtTasks value from the caller.
 * fromJSON copies each key that is present into the matching setter, so absent keys keep Java
 * defaults. Any exception during parsing discards the whole record. listFromJSON drops such
 * records, so its list holds only members that parsed fully.
 */
package core.schoox.dashboard.employees.job_training;

import core.schoox.dashboard.employees.S_Member;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_MemberJT extends S_Member implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean completeByAdmin;
    private int completionsCount;

    /**
     * Time, dates and progress are kept as the strings received in JSON, with no parsing or
     * validation, so callers must interpret their format themselves.
     */
    private String time;
    private String progress;
    private String originalProgress;
    private String dueDate;
    private String dateCompleted;
    private String enrolmentDate;
    private String expirationDate;
    private String totalCourseTime;
    private boolean required;
    private boolean already;
    private int openTasksTrainee;
    private int openTasksTrainer;
    /**
     * Not read from the member JSON; fromJSON sets it from its jtTasks argument, so every member
     * from one listFromJSON call carries the same value.
     */
    private int jtTasks;

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getDateCompleted() {
        return dateCompleted;
    }

    public void setDateCompleted(String dateCompleted) {
        this.dateCompleted = dateCompleted;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public boolean isCompleteByAdmin() {
        return completeByAdmin;
    }

    public void setCompleteByAdmin(boolean completeByAdmin) {
        this.completeByAdmin = completeByAdmin;
    }

    public String getEnrolmentDate() {
        return enrolmentDate;
    }

    public void setEnrolmentDate(String enrolmentDate) {
        this.enrolmentDate = enrolmentDate;
    }

    public String getOriginalProgress() {
        return originalProgress;
    }

    public void setOriginalProgress(String originalProgress) {
        this.originalProgress = originalProgress;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public int getCompletionsCount() {
        return completionsCount;
    }

    public void setCompletionsCount(int completionsCount) {
        this.completionsCount = completionsCount;
    }

    public String getTotalCourseTime() {
        return totalCourseTime;
    }

    public void setTotalCourseTime(String totalCourseTime) {
        this.totalCourseTime = totalCourseTime;
    }

    public boolean isAlready() {
        return already;
    }

    public int getOpenTasksTrainee() {
        return openTasksTrainee;
    }

    public void setOpenTasksTrainee(int openTasksTrainee) {
        this.openTasksTrainee = openTasksTrainee;
    }

    public int getOpenTasksTrainer() {
        return openTasksTrainer;
    }

    public void setOpenTasksTrainer(int openTasksTrainer) {
        this.openTasksTrainer = openTasksTrainer;
    }

    public void setAlready(boolean already) {
        this.already = already;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    /**
     * Returns null for null input and also when any step throws, such as on a malformed document,
     * a non-array "hsuserids", a non-integer element inside it, or a "settings" value that is not
     * an object; otherwise returns a member whose fields are set only for keys present in the
     * JSON.
     */
    public static S_MemberJT fromJSON(String json, int jtTasks 


) {
        if(json == null)
            return null;
        S_MemberJT s_memberObj =  new S_MemberJT();

        try{
            JSONObject jsonObject = new JSONObject(json);

            // Each field is guarded by has(), so a missing key leaves the Java default (0, false
            // or null) rather than the opt default; for example, JSON without "due_date" gives
            // getDueDate() null, not an empty string.
            if(jsonObject.has("id"))
                s_memberObj.setId(jsonObject.optLong("id"));

            if(jsonObject.has("hsuserid"))
                s_memberObj.setHsuserId(jsonObject.optString("hsuserid"));

            // getJSONArray and getInt throw when the value is not an array or an element is not an
            // integer, and the outer catch turns that into a null result; elements are appended in
            // array order to the list returned by getHsuserIds.
            if(jsonObject.has("hsuserids")){
                JSONArray jArray = jsonObject.getJSONArray("hsuserids");
                for(int index = 0; index<jArray.length(); index++){
                    s_memberObj.getHsuserIds().add(jArray.getInt(index));
                }
            }

            if(jsonObject.has("profile_url"))
                s_memberObj.setProfileUrl(jsonObject.optString("profile_url"));

            if(jsonObject.has("photo"))
                s_memberObj.setPhoto(jsonObject.optString("photo"));

            if(jsonObject.has("me"))
                s_memberObj.setMe(jsonObject.optBoolean("me"));

            if(jsonObject.has("superadmin"))
                s_memberObj.setSuperAdmin(jsonObject.optBoolean("superadmin"));

            if(jsonObject.has("name"))
                s_memberObj.setName(jsonObject.optString("name"));

            if(jsonObject.has("surname"))
                s_memberObj.setSurname(jsonObject.optString("surname"));

            if(jsonObject.has("username"))
                s_memberObj.setUsername(jsonObject.optString("username"));

            if(jsonObject.has("email"))
                s_memberObj.setEmail(jsonObject.optString("email"));

            if(jsonObject.has("role"))
                s_memberObj.setRole(jsonObject.optString("role"));

            if(jsonObject.has("settings")){
                // optJSONObject returns null when "settings" is not a JSON object, so the has()
                // calls below would throw and the catch would discard the member.
                JSONObject settings_obj = jsonObject.optJSONObject("settings");

                if(settings_obj.has("admin"))
                    s_memberObj.setAdmin(settings_obj.optBoolean("admin"));

                if(settings_obj.has("training_manager"))
                    s_memberObj.setTrainingManager(settings_obj.optBoolean("training_manager"));

                if(settings_obj.has("content_manager"))
                    s_memberObj.setContentManager(settings_obj.optBoolean("content_manager"));

                if(settings_obj.has("professional_instructor"))
                    s_memberObj.setProfessionalInstructor(settings_obj.optBoolean("professional_instructor"));

                if(settings_obj.has("hourly_worker"))
                    s_memberObj.setHourlyWorker(settings_obj.optBoolean("hourly_worker"));
            }

            // total_hours is passed through Utils_DateTime.keepTimeStampPart with 0 before it is
            // stored; the other totals are stored as raw strings, except completion_rate, which is
            // read as an int.
            if(jsonObject.has("total_hours"))
                s_memberObj.setTotalHours(Utils_DateTime.keepTimeStampPart(jsonObject.optString("total_hours"),0));

            if(jsonObject.has("total_courses"))
                s_memberObj.setTotalCourses(jsonObject.optString("total_courses"));

            if(jsonObject.has("total_exams"))
                s_memberObj.setTotalExams(jsonObject.optString("total_exams"));

            // optInt yields 0 when completion_rate is present but not numeric, which cannot be
            // told apart from a real 0.
            if(jsonObject.has("completion_rate"))
                s_memberObj.setCompletionRate(jsonObject.optInt("completion_rate"));

            if(jsonObject.has("total_completions"))
                s_memberObj.setTotalCompletions(jsonObject.optString("total_completions"));

            if(jsonObject.has("time") && jsonObject.optString("time")!= null){
                s_memberObj.setTime(jsonObject.optString("time"));
            }

            if(jsonObject.has("progress") && jsonObject.optString("progress")!= null)
                s_memberObj.setProgress(jsonObject.optString("progress"));

            if(jsonObject.has("complete_by_admin"))
                s_memberObj.setCompleteByAdmin(jsonObject.optBoolean("complete_by_admin"));

            if(jsonObject.has("original_progress") && jsonObject.optString("original_progress")!= null)
                s_memberObj.setOriginalProgress(jsonObject.optString("original_progress"));

            if(jsonObject.has("due_date") && jsonObject.optString("due_date") != null)
                s_memberObj.setDueDate(jsonObject.optString("due_date"));

            if(jsonObject.has("date_completed") && jsonObject.optString("date_completed") != null)
                s_memberObj.setDateCompleted(jsonObject.optString("date_completed"));

            if(jsonObject.has("enrolment_date") && jsonObject.optString("enrolment_date") != null)
                s_memberObj.setEnrolmentDate(jsonObject.optString("enrolment_date"));

            if(jsonObject.has("expiration_date") && jsonObject.optString("expiration_date") != null)
                s_memberObj.setExpirationDate(jsonObject.optString("expiration_date"));

            // This key is camel case "isRequired", unlike the snake-case keys around it.
            if(jsonObject.has("isRequired"))
                s_memberObj.setRequired(jsonObject.optBoolean("isRequired"));

            if(jsonObject.has("completions_count"))
                s_memberObj.setCompletionsCount(jsonObject.optInt("completions_count"));


            if(jsonObject.has("total_course_time") && jsonObject.optString("total_course_time")!=null)
                s_memberObj.setTotalCourseTime(jsonObject.optString("total_course_time"));

            if(jsonObject.has("already"))
                s_memberObj.setAlready(jsonObject.optBoolean("already"));

            if(jsonObject.has("open_tasks_trainee"))
                s_memberObj.setOpenTasksTrainee(jsonObject.optInt("open_tasks_trainee"));

            if(jsonObject.has("open_tasks_trainer"))
                s_memberObj.setOpenTasksTrainer(jsonObject.optInt("open_tasks_trainer"));

            // Applied last and unconditionally; if any earlier step throws, the object is
            // discarded before this value matters.
            s_memberObj.setJtTasks(jtTasks);

        }catch (Exception ex){
            // Catching Exception rather than only JSONException also covers the
            // NullPointerException from a non-object "settings", so every kind of bad member comes
            // back as null.
            s_memberObj = null;
        }

        return s_memberObj;
    }

    public int getJtTasks() {
        return jtTasks;
    }

    public void setJtTasks(int jtTasks) {
        this.jtTasks = jtTasks;
    }

    /**
     * Expects a JSON object with a "members" array; a missing or non-array "members" gives an
     * empty list, and an unparsable document is logged and also gives an empty list, so the result
     * is never null.
     */
    public static List<S_MemberJT> listFromJSON(String json, int jtTasks


) {
        List<S_MemberJT> list = new ArrayList<>();

        try {
            JSONObject jsonObject =  new JSONObject(json);
            JSONArray memberList =  jsonObject.optJSONArray("members");

            if(memberList != null){
                for(int index = 0; index<memberList.length(); index++){
                    // Each element is converted back to text and parsed again by fromJSON;
                    // elements that are not objects, or that fail parsing, come back null and are
                    // skipped, so list positions need not match positions in the array.
                    S_MemberJT s_memberObj = S_MemberJT.fromJSON(memberList.get(index).toString(), jtTasks);
                    if(s_memberObj != null)
                        list.add(s_memberObj);
                }
            }

        } catch (JSONException ex) {
            Utils.log(ex);
            // Replaces whatever list exists with a fresh empty one, so a JSONException always
            // yields an empty result.
            list = new ArrayList<>();
        }
        return list;
    }

    @Override
    public String toString() {
        // Lists only the job-training fields; inherited member fields such as id and name are not
        // included.
        return "S_MemberJT{" +
                "time='" + time + '\'' +
                ", progress='" + progress + '\'' +
                ", completeByAdmin=" + completeByAdmin +
                ", originalProgress='" + originalProgress + '\'' +
                ", dueDate='" + dueDate + '\'' +
                ", dateCompleted='" + dateCompleted + '\'' +
                ", enrolmentDate='" + enrolmentDate + '\'' +
                ", expirationDate='" + expirationDate + '\'' +
                ", required=" + required +
                ", completionsCount=" + completionsCount +
                ", totalCourseTime='" + totalCourseTime + '\'' +
                ", already=" + already +
                ", openTasksTrainee=" + openTasksTrainee +
                ", openTasksTrainer=" + openTasksTrainer +
                ", jtTasks=" + jtTasks +
                '}';
    }
}
