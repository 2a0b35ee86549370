/*
 * Parses the time section of a task from JSON text into a serializable holder of an enabled flag
 * and a training hours value. fromJSON fills both through setters, and the hours value passes
 * through Utils.sanitizeString on the way in.
 */
package core.schoox.job_training_new;

import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 *
 * This class has the information of the time section
 */
public class S_TaskTime implements Serializable {

   private boolean enabled;
   private String trackingTrainingHours;

   /**
    * Receives a JSON string and returns the equivalent class instance.
    *
    * @param jsonString received
    * @return the equivalent class instance
    */
   public static S_TaskTime fromJSON(String jsonString) {
      if (jsonString == null) {
         return null;
      }

      S_TaskTime returnedObject = new S_TaskTime();

      try {
         final JSONObject jsonObject = new JSONObject(jsonString);

         if (jsonObject.has("enabled")) {
            returnedObject.setEnabled(jsonObject.optBoolean("enabled", false));
         }

         if (jsonObject.has("trackingTrainingHours")) {
            // getString is stricter than the opt calls used elsewhere: if it throws, the catch
            // below makes the whole parse return null, not just this field.
            returnedObject.setTrackingTrainingHours(jsonObject.getString("trackingTrainingHours"));
         }

         return returnedObject;
      } catch (Exception e) {
      }

      return null;
   }

   public String getTrackingTrainingHours() {
      return trackingTrainingHours;
   }

   public boolean isEnabled() {
      return enabled;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public void setTrackingTrainingHours(String trackingTrainingHours) {
      // Every caller, fromJSON included, gets the sanitized value stored, not the raw one.
      this.trackingTrainingHours = Utils.sanitizeString(trackingTrainingHours);
   }
}
