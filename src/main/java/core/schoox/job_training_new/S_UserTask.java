/*
 * Parses the job training response for a user into one object: a message, role and permission
 * flags, the task list, performances and completion details. fromJSON reads the top-level message,
 * then everything else from the nested data object, handing the tasks and performances arrays to
 * S_Task.listFromJSON and S_Performance.listFromJSON as JSON text. It extends S_NetworkResponse
 * and calls setLoading(false) on the new instance before parsing. Null or unparsable input yields
 * null.
 */
package core.schoox.job_training_new;

import core.schoox.utils.S_NetworkResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Main Class of the new Job Training section
 */
public class S_UserTask extends S_NetworkResponse implements Serializable {

   private boolean isTrainer;
   /**
    * Both lists start empty, so when data has no tasks or performances the getters return empty
    * lists rather than null.
    */
   private List<S_Task> tasks = new ArrayList<>();
   private ArrayList<S_Performance> performances = new ArrayList<>();
   private String completedStudent;
   private String completedTrainer;
   private long completedStudentTimestamp;
   private long completedTrainerTimestamp;
   private String message;
   private boolean trainerSignIsRequired;
   private boolean trainerOnlySignIsRequired;
   private boolean previewMode;
   private boolean hasReportingPermissions;

   public static S_UserTask fromJSON(String jsonString) {
      if (jsonString == null) {
         return null;
      }

      S_UserTask returnedObject = new S_UserTask();

      returnedObject.setLoading(false);
      try {
         final JSONObject jsonObject = new JSONObject(jsonString);

         // message becomes an empty string when absent or when it reads as the word "null" in any
         // letter case.
         if (jsonObject.has("message") && jsonObject.optString("message") != null && !jsonObject.optString("message").equalsIgnoreCase("null")) {
            returnedObject.setMessage(jsonObject.optString("message"));
         } else {
            returnedObject.setMessage("");
         }

         // Without a data object only message is filled; every flag stays false, the lists stay
         // empty, and the completion fields stay null or 0.
         if (jsonObject.has("data") && jsonObject.optJSONObject("data") != null) {
            final JSONObject data = jsonObject.getJSONObject("data");
            if (data.has("isTrainer")) {
               returnedObject.setTrainer(data.optBoolean("isTrainer", false));
            }
            if (data.has("hasReportingPermissions")) {
               returnedObject.setHasReportingPermissions(data.optBoolean("hasReportingPermissions", false));
            }
            if (data.has("previewMode")) {
               returnedObject.setPreviewMode(data.optBoolean("previewMode", false));
            }
            // These two flags differ from the others: when data lacks the key, or the value can't
            // be read as a boolean, they default to true, not false.
            returnedObject.setTrainerSignIsRequired(data.optBoolean("trainerSignIsRequired", true));
            returnedObject.setTrainerOnlySignIsRequired(data.optBoolean("trainerOnlySignIsRequired", true));
            // If tasks is present but not an array, optJSONArray returns null, calling toString on
            // it throws, and the whole parse returns null.
            if (data.has("tasks")) {
               returnedObject.setTasks(S_Task.listFromJSON(data.optJSONArray("tasks").toString()));
            }

            // performances must be an object whose data key holds the array; a missing inner data
            // array throws the same way and makes fromJSON return null.
            if (data.has("performances") && data.optJSONObject("performances") != null) {
               returnedObject.setPerformances(S_Performance.listFromJSON(data.optJSONObject("performances").optJSONArray("data").toString()));
            }

            // Completed
            if (data.has("completed") && data.optJSONObject("completed") != null) {
               // The student and trainer completion values are kept as text, and their timestamps
               // are read with optLong, so an unusable timestamp such as "x" becomes 0.
               final JSONObject completed = data.getJSONObject("completed");

               if (completed.has("student") && completed.optString("student") != null) {
                  returnedObject.setCompletedStudent(completed.optString("student"));
               }
               if (completed.has("trainer") && completed.optString("trainer") != null) {
                  returnedObject.setCompletedTrainer(completed.optString("trainer"));
               }
               if (completed.has("trainerTimestamp")) {
                  returnedObject.setCompletedTrainerTimestamp(completed.optLong("trainerTimestamp"));
               }
               if (completed.has("studentTimestamp")) {
                  returnedObject.setCompletedStudentTimestamp(completed.optLong("studentTimestamp"));
               }
            }
         }
         return returnedObject;
      } catch (Exception e) {
      }

      return null;
   }

   public String getCompletedStudent() {
      return completedStudent;
   }

   public long getCompletedStudentTimestamp() {
      return completedStudentTimestamp;
   }

   public String getCompletedTrainer() {
      return completedTrainer;
   }

   public long getCompletedTrainerTimestamp() {
      return completedTrainerTimestamp;
   }

   public String getMessage() {
      return message;
   }

   /**
    * Returns the stored list itself, so changes made by callers show in this object.
    */
   public ArrayList<S_Performance> getPerformances() {
      return performances;
   }

   public List<S_Task> getTasks() {
      return tasks;
   }

   public boolean isHasReportingPermissions() {
      return hasReportingPermissions;
   }

   public boolean isPreviewMode() {
      return previewMode;
   }

   public boolean isTrainer() {
      return isTrainer;
   }

   public boolean isTrainerOnlySignIsRequired() {
      return trainerOnlySignIsRequired;
   }

   public boolean isTrainerSignIsRequired() {
      return trainerSignIsRequired;
   }

   public void setCompletedStudent(String completedStudent) {
      this.completedStudent = completedStudent;
   }

   public void setCompletedStudentTimestamp(long completedStudentTimestamp) {
      this.completedStudentTimestamp = completedStudentTimestamp;
   }

   public void setCompletedTrainer(String completedTrainer) {
      this.completedTrainer = completedTrainer;
   }

   public void setCompletedTrainerTimestamp(long completedTrainerTimestamp) {
      this.completedTrainerTimestamp = completedTrainerTimestamp;
   }

   public void setHasReportingPermissions(boolean hasReportingPermissions) {
      this.hasReportingPermissions = hasReportingPermissions;
   }

   public void setMessage(String message) {
      this.message = message;
   }

   /**
    * Replaces the list reference, so the list passed in is the one later returned by
    * getPerformances.
    */
   public void setPerformances(ArrayList<S_Performance> performances) {
      this.performances = performances;
   }

   public void setPreviewMode(boolean previewMode) {
      this.previewMode = previewMode;
   }

   public void setTasks(List<S_Task> tasks) {
      this.tasks = tasks;
   }

   public void setTrainer(boolean isTrainer) {
      this.isTrainer = isTrainer;
   }

   public void setTrainerOnlySignIsRequired(boolean trainerOnlySignIsRequired) {
      this.trainerOnlySignIsRequired = trainerOnlySignIsRequired;
   }

   public void setTrainerSignIsRequired(boolean trainerSignIsRequired) {
      this.trainerSignIsRequired = trainerSignIsRequired;
   }

   @Override
   public String toString() {
      // performances, the timestamps and every flag except isTrainer are left out of the text
      // form.
      return "S_UserTask{" +
              "isTrainer=" + isTrainer +
              ", tasks=" + tasks +
              ", completedStudent='" + completedStudent + '\'' +
              ", completedTrainer='" + completedTrainer + '\'' +
              ", message='" + message + '\'' +
              '}';
   }
}
