/*
 * Parses the guidelines section of a task from JSON text into a serializable holder of an enabled
 * flag, a URL and a file name. The static fromJSON builds an instance through the setters, and the
 * getters read the values back.
 */
package core.schoox.job_training_new;

import java.io.Serializable;

import org.json.JSONObject;

/**
 *
 * Guidelines information class
 */
public class S_TaskGuidelines implements Serializable {

   private static final long serialVersionUID = 1L;

   private boolean enabled;
   private String url;
   private String filename;

   /**
    * Receives a JSON string and returns the equivalent class instance.
    *
    * @param jsonString received
    * @return the equivalent class instance
    */
   public static S_TaskGuidelines fromJSON(String jsonString) {
      // A null input gives null rather than an empty instance, so callers must check the result
      // for null.
      if (jsonString == null) {
         return null;
      }

      S_TaskGuidelines returnedObject = new S_TaskGuidelines();
      try {
         final JSONObject jsonObject = new JSONObject(jsonString);

         // Keys are copied only when present; a missing key leaves its field at the Java default,
         // false for the flag and null for the strings.
         if (jsonObject.has("enabled")) {
            returnedObject.setEnabled(jsonObject.optBoolean("enabled", false));
         }

         if (jsonObject.has("url") && jsonObject.optString("url") != null) {
            returnedObject.setUrl(jsonObject.optString("url"));
         }

         if (jsonObject.has("filename") && jsonObject.optString("filename") != null) {
            returnedObject.setFilename(jsonObject.optString("filename"));
         }

         return returnedObject;
      } catch (Exception e) {
      }

      // Any parse failure, such as text that is not a JSON object, lands here and yields null.
      return null;
   }

   public String getFilename() {
      return filename;
   }

   public String getUrl() {
      return url;
   }

   public boolean isEnabled() {
      return enabled;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public void setFilename(String filename) {
      this.filename = filename;
   }

   public void setUrl(String url) {
      this.url = url;
   }

   @Override
   public String toString() {
      return "S_TaskGuidelines{" +
              "enabled=" + enabled +
              ", url='" + url + '\'' +
              ", filename='" + filename + '\'' +
              '}';
   }
}
