/*
 * Turns JSON text into a serializable open question with an enabled flag and a text, using the
 * same fromJSON pattern as the other task section classes.
 */
package core.schoox.job_training_new;

import java.io.Serializable;

import org.json.JSONObject;

public class S_TaskOpenQuestion implements Serializable {

   private static final long serialVersionUID = 1L;

   private boolean enabled;
   private String text;

   public static S_TaskOpenQuestion fromJSON(String jsonString) {
      if (jsonString == null) {
         return null;
      }

      S_TaskOpenQuestion returnedObject = new S_TaskOpenQuestion();
      try {
         final JSONObject jsonObject = new JSONObject(jsonString);

         if (jsonObject.has("enabled")) {
            returnedObject.setEnabled(jsonObject.optBoolean("enabled", false));
         }

         // The text is never left null after a successful parse: a missing key, or a value that
         // reads as the word "null" in any letter case, stores an empty string instead.
         if (jsonObject.has("text") && jsonObject.optString("text") != null && !jsonObject.optString("text").equalsIgnoreCase("null")) {
            returnedObject.setText(jsonObject.optString("text"));
         } else {
            returnedObject.setText("");
         }

         return returnedObject;
      } catch (Exception e) {
      }

      // Reached only when parsing throws, so callers get null for both null and malformed input.
      return null;
   }

   public String getText() {
      return text;
   }

   public boolean isEnabled() {
      return enabled;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public void setText(String text) {
      this.text = text;
   }

   @Override
   public String toString() {
      return "S_TaskOpenQuestion{" +
              "enabled=" + enabled +
              ", text='" + text + '\'' +
              '}';
   }
}
