/*
 * Parses a top-level JSON array of trainees into flat, serializable S_MemberJT2 records. Each
 * record holds identity, completion, progress, a date, and separate all, open and done task
 * counters for trainer-completed and trainee-completed tasks. listFromJSON is the only entry
 * point, since fromJSON is private; it parses each array element on its own and keeps only those
 * that parse without error. Unlike S_MemberJT, this class does not extend S_Member. Several keys
 * are read without a has() check, so their opt defaults of 0 or false apply when they are absent.
 */
package core.schoox.dashboard.employees.job_training;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_MemberJT2 implements Serializable {

    private  long id;
    private  String name;
    private  String photo;
    private  boolean completion;
    /**
     * date and timestamp are both filled from the same "date" value in fromJSON and differ only if
     * a setter changes one of them later.
     */
    private long date;
    private int progress;
    private  int completedByTrainerAll;
    private  int completedByTrainerDone;
    private  int completedByTrainerOpen;
    private  int completedByTraineeAll;
    private  int completedByTraineeDone;
    private  int completedByTraineeOpen;
    private  boolean openTasks;
    private int pastHomeAssignmentsCount;
    private int jtTasks;
    private long timestamp;

    public int getJtTasks() {
        return jtTasks;
    }

    public void setJtTasks(int jtTasks) {
        this.jtTasks = jtTasks;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public boolean isCompletion() {
        return completion;
    }

    public void setCompletion(boolean completion) {
        this.completion = completion;
    }

    public int getCompletedByTrainerAll() {
        return completedByTrainerAll;
    }

    public void setCompletedByTrainerAll(int completedByTrainerAll) {
        this.completedByTrainerAll = completedByTrainerAll;
    }

    public int getCompletedByTrainerDone() {
        return completedByTrainerDone;
    }

    public void setCompletedByTrainerDone(int completedByTrainerDone) {
        this.completedByTrainerDone = completedByTrainerDone;
    }

    public int getCompletedByTrainerOpen() {
        return completedByTrainerOpen;
    }

    public void setCompletedByTrainerOpen(int completedByTrainerOpen) {
        this.completedByTrainerOpen = completedByTrainerOpen;
    }

    public int getCompletedByTraineeAll() {
        return completedByTraineeAll;
    }

    public void setCompletedByTraineeAll(int completedByTraineeAll) {
        this.completedByTraineeAll = completedByTraineeAll;
    }

    public int getCompletedByTraineeDone() {
        return completedByTraineeDone;
    }

    public void setCompletedByTraineeDone(int completedByTraineeDone) {
        this.completedByTraineeDone = completedByTraineeDone;
    }

    public int getCompletedByTraineeOpen() {
        return completedByTraineeOpen;
    }

    public void setCompletedByTraineeOpen(int completedByTraineeOpen) {
        this.completedByTraineeOpen = completedByTraineeOpen;
    }

    public boolean isOpenTasks() {
        return openTasks;
    }

    public void setOpenTasks(boolean openTasks) {
        this.openTasks = openTasks;
    }

    public int getPastHomeAssignmentsCount() {
        return pastHomeAssignmentsCount;
    }

    public void setPastHomeAssignmentsCount(int pastHomeAssignmentsCount) {
        this.pastHomeAssignmentsCount = pastHomeAssignmentsCount;
    }

    /**
     * Returns null on null input or when parsing throws, for example on malformed text or a
     * "completedByTrainee" or "completedByTrainer" value that is not a JSON object.
     */
    private static S_MemberJT2  fromJSON(String json, int jtTasks 


) {
        if(json == null)
            return null;
        S_MemberJT2 s_memberObj =  new S_MemberJT2();

        try{
            JSONObject jsonObject = new JSONObject(json);

            if(jsonObject.has("id"))
                s_memberObj.setId(jsonObject.optLong("id"));

            if(jsonObject.has("name"))
                s_memberObj.setName(jsonObject.optString("name"));

            if(jsonObject.has("photo"))
                s_memberObj.setPhoto(jsonObject.optString("photo"));

            // Read unconditionally, so a missing "completion" gives false.
            s_memberObj.setCompletion(jsonObject.optBoolean("completion"));

            // Together the two branches assign whenever the value is nonzero or optLong gives 0,
            // which covers every case, so date and timestamp always end equal to optLong("date");
            // a missing or non-numeric "date" yields 0 in both.
            if(jsonObject.has("date") && jsonObject.optLong("date") != 0) {
                s_memberObj.setDate(jsonObject.optLong("date"));
                s_memberObj.setTimestamp(jsonObject.optLong("date"));
            }else if (jsonObject.optLong("date") == 0) {
                  s_memberObj.setDate(jsonObject.optLong("date"));
                  s_memberObj.setTimestamp(jsonObject.optLong("date"));
            }


            // A missing or non-numeric progress reads as 0, the same as an explicit 0.
            s_memberObj.setProgress(jsonObject.optInt("progress"));

            if(jsonObject.has("completedByTrainee")){
                // optJSONObject returns null for a non-object value, and the optInt call then
                // throws, which the catch turns into a null member; inside a valid object, missing
                // "all", "open" or "done" keys read as 0.
                JSONObject trainee_obj = jsonObject.optJSONObject("completedByTrainee");
                s_memberObj.setCompletedByTraineeAll(trainee_obj.optInt("all"));
                s_memberObj.setCompletedByTraineeOpen(trainee_obj.optInt("open"));
                s_memberObj.setCompletedByTraineeDone(trainee_obj.optInt("done"));
            }

            if(jsonObject.has("completedByTrainer")){
                JSONObject trainer_obj = jsonObject.optJSONObject("completedByTrainer");
                s_memberObj.setCompletedByTrainerAll(trainer_obj.optInt("all"));
                s_memberObj.setCompletedByTrainerOpen(trainer_obj.optInt("open"));
                s_memberObj.setCompletedByTrainerDone(trainer_obj.optInt("done"));
            }

            s_memberObj.setOpenTasks(jsonObject.optBoolean("openTasks"));
            s_memberObj.setPastHomeAssignmentsCount(jsonObject.optInt("pastHomeAssignmentsCount"));

            // Copied from the argument rather than the JSON, so every record in one list shares
            // it.
            s_memberObj.setJtTasks(jtTasks);

        }catch (Exception ex){
            s_memberObj = null;
        }

        return s_memberObj;
    }

    /**
     * Expects a top-level JSON array, not an object; a document that fails to parse is logged and
     * yields an empty list, never null.
     */
    public static List<S_MemberJT2> listFromJSON(String json, int jtTasks


) {
        List<S_MemberJT2> list = new ArrayList<>();

        try {
            JSONArray jsonArray =  new JSONArray(json);

            for(int index = 0; index<jsonArray.length(); index++){
                // Each element is converted back to text and parsed on its own, so one bad element
                // is skipped without affecting the others.
                S_MemberJT2 s_memberObj = S_MemberJT2.fromJSON(jsonArray.get(index).toString(), jtTasks);
                if(s_memberObj != null)
                    list.add(s_memberObj);
            }

        } catch (JSONException ex) {
            Utils.log(ex);
            list = new ArrayList<>();
        }
        return list;
    }
}
