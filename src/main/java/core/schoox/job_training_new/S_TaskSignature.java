/*
 * Parses the signature section of a task from JSON text into a serializable holder of an enabled
 * flag, a file value, a signature view URL and a group training flag. fromJSON sets each field
 * through its setter and returns null for null or unparsable input; the class has no toString of
 * its own.
 */
package core.schoox.job_training_new;

import java.io.Serializable;

import org.json.JSONObject;

/**
 *
 * This class is use to save the signature section info
 */
public class S_TaskSignature implements Serializable {

   private static final long serialVersionUID = 1L;

   private boolean enabled;
   private String file;
   private String signatureViewUrl;
   private boolean groupTraining;

   /**
    * Receives a JSON string and returns the equivalent class instance.
    *
    * @param jsonString received
    * @return the equivalent class instance
    */
   public static S_TaskSignature fromJSON(String jsonString) {
      if (jsonString == null) {
         return null;
      }

      S_TaskSignature returnedObject = new S_TaskSignature();

      try {
         final JSONObject jsonObject = new JSONObject(jsonString);

         if (jsonObject.has("enabled")) {
            returnedObject.setEnabled(jsonObject.optBoolean("enabled", false));
         }

         // file and signatureViewUrl never stay null after a successful parse: a missing key, or
         // the word "null" in any letter case, becomes an empty string.
         if (jsonObject.has("file") && jsonObject.optString("file") != null && !jsonObject.optString("file").equalsIgnoreCase("null")) {
            returnedObject.setFile(jsonObject.optString("file"));
         } else {
            returnedObject.setFile("");
         }

         if (jsonObject.has("signatureViewUrl") && jsonObject.optString("signatureViewUrl") != null && !jsonObject.optString("signatureViewUrl").equalsIgnoreCase("null")) {
            returnedObject.setSignatureViewUrl(jsonObject.optString("signatureViewUrl"));
         } else {
            returnedObject.setSignatureViewUrl("");
         }

         // Read with optBoolean's built-in default, which is also false, so a value that can't be
         // read as a boolean leaves groupTraining false.
         if (jsonObject.has("groupTraining")) {
            returnedObject.setGroupTraining(jsonObject.optBoolean("groupTraining"));
         }

         return returnedObject;
      } catch (Exception e) {
      }
      // Reached only after a parse exception, giving null.
      return null;
   }

   public String getFile() {
      return file;
   }

   public String getSignatureViewUrl() {
      return signatureViewUrl;
   }

   public boolean isEnabled() {
      return enabled;
   }

   public boolean isGroupTraining() {
      return groupTraining;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public void setFile(String file) {
      this.file = file;
   }

   public void setGroupTraining(boolean groupTraining) {
      this.groupTraining = groupTraining;
   }

   public void setSignatureViewUrl(String signatureViewUrl) {
      this.signatureViewUrl = signatureViewUrl;
   }
}
