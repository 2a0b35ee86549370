/*
 * Parses the revised section of a task from JSON text into a serializable holder of an enabled
 * flag, a file URL and name, a date string and a numeric timestamp. fromJSON fills each field
 * through its setter and returns null for null or unparsable input.
 */
package core.schoox.job_training_new;

import java.io.Serializable;

import org.json.JSONObject;

/**
 *
 * Class that define the revised section
 */
public class S_TaskRevised implements Serializable {

   private static final long serialVersionUID = 1L;

   private boolean enabled;
   private String url;
   private String filename;
   private String date;
   /**
    * Kept apart from the date text; stays 0 when the timestamp key is absent.
    */
   private long timestamp;

   /**
    * Receives a JSON string and returns the equivalent class instance.
    *
    * @param jsonString received
    * @return the equivalent class instance
    */
   public static S_TaskRevised fromJSON(String jsonString) {
      if (jsonString == null) {
         return null;
      }

      S_TaskRevised returnedObject = new S_TaskRevised();
      try {
         final JSONObject jsonObject = new JSONObject(jsonString);

         if (jsonObject.has("enabled")) {
            returnedObject.setEnabled(jsonObject.optBoolean("enabled", false));
         }

         // url and filename are normalised: an absent key or the word "null" in any letter case
         // becomes an empty string, so after a successful parse their getters return non-null
         // text, while date stays null when its key is absent.
         if (jsonObject.has("url") && jsonObject.optString("url") != null && !jsonObject.optString("url").equalsIgnoreCase("null")) {
            returnedObject.setUrl(jsonObject.optString("url"));
         } else {
            returnedObject.setUrl("");
         }

         if (jsonObject.has("filename") && jsonObject.optString("filename") != null && !jsonObject.optString("filename").equalsIgnoreCase("null")) {
            returnedObject.setFilename(jsonObject.optString("filename"));
         } else {
            returnedObject.setFilename("");
         }

         if (jsonObject.has("date") && jsonObject.optString("date") != null) {
            returnedObject.setDate(jsonObject.optString("date"));
         }

         // optLong converts the value to a long and falls back to 0 when it can't, so "abc" gives
         // 0 rather than an exception.
         if (jsonObject.has("timestamp")) {
            returnedObject.setTimestamp(jsonObject.optLong("timestamp"));
         }

         return returnedObject;
      } catch (Exception e) {
      }

      return null;
   }

   public String getDate() {
      return date;
   }

   public String getFilename() {
      return filename;
   }

   public long getTimestamp() {
      return timestamp;
   }

   public String getUrl() {
      return url;
   }

   public boolean isEnabled() {
      return enabled;
   }

   public void setDate(String date) {
      this.date = date;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public void setFilename(String filename) {
      this.filename = filename;
   }

   public void setTimestamp(long timestamp) {
      this.timestamp = timestamp;
   }

   public void setUrl(String url) {
      this.url = url;
   }

   @Override
   public String toString() {
      // timestamp is left out of the text form, which lists only enabled, url, filename and date.
      return "S_TaskRevised{" +
              "enabled=" + enabled +
              ", url='" + url + '\'' +
              ", filename='" + filename + '\'' +
              ", date='" + date + '\'' +
              '}';
   }
}
