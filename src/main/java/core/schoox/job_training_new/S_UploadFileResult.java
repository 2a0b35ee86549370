/*
 * Combines a file upload response with the context of the upload. fromJSON first stores the
 * action, acadId, userId, jtId and taskId passed by the caller, then reads file details from the
 * first entry of the response's src array. Null or unparsable text gives null, so the caller's
 * context is discarded in that case.
 */
package core.schoox.job_training_new;

import org.json.JSONObject;

public class S_UploadFileResult {

   private String filepath;
   private String filename;
   private String original;
   private String size;
   private String action;
   private long acadId;
   private long userId;
   private int jtId;
   private int taskId;
   /**
    * fromJSON never sets this; it stays 0 unless setTimestamp is called.
    */
   private long timestamp;

   public static S_UploadFileResult fromJSON(String jsonString, String action, long acadId, long userId, int jtId, int taskId) {
      if (jsonString == null) {
         return null;
      }

      S_UploadFileResult returnedObject = new S_UploadFileResult();

      // Context values are set before parsing, so they are present even when the response carries
      // no file details.
      returnedObject.setAction(action);
      returnedObject.setAcadId(acadId);
      returnedObject.setUserId(userId);
      returnedObject.setJtId(jtId);
      returnedObject.setTaskId(taskId);

      try {
         final JSONObject jsonObject = new JSONObject(jsonString);

         // Only index 0 of src is used and further entries are ignored; a missing or non-array
         // src, or a first entry that isn't an object, returns the object with filepath, filename,
         // original and size still null.
         if (jsonObject.has("src") && jsonObject.optJSONArray("src") != null) {
            JSONObject srcObject = jsonObject.optJSONArray("src").optJSONObject(0);

            if (srcObject != null) {

               // Each file field is copied only if its key exists, so a response with just
               // filepath and filename leaves original and size null.
               if (srcObject.has("filepath") && srcObject.optString("filepath") != null) {
                  returnedObject.setFilepath(srcObject.optString("filepath"));
               }
               if (srcObject.has("filename") && srcObject.optString("filename") != null) {
                  returnedObject.setFilename(srcObject.optString("filename"));
               }
               if (srcObject.has("original") && srcObject.optString("original") != null) {
                  returnedObject.setOriginal(srcObject.optString("original"));
               }
               if (srcObject.has("size") && srcObject.optString("original") != null) {
                  returnedObject.setSize(srcObject.optString("size"));
               }
            }
         }
         return returnedObject;
      } catch (Exception e) {
      }
      return null;
   }

   public long getAcadId() {
      return acadId;
   }

   public String getAction() {
      return action;
   }

   public String getFilename() {
      return filename;
   }

   public String getFilepath() {
      return filepath;
   }

   public int getJtId() {
      return jtId;
   }

   public String getOriginal() {
      return original;
   }

   public String getSize() {
      return size;
   }

   public int getTaskId() {
      return taskId;
   }

   public long getTimestamp() {
      return timestamp;
   }

   public long getUserId() {
      return userId;
   }

   public void setAcadId(long acadId) {
      this.acadId = acadId;
   }

   public void setAction(String action) {
      this.action = action;
   }

   public void setFilename(String filename) {
      this.filename = filename;
   }

   public void setFilepath(String filepath) {
      this.filepath = filepath;
   }

   public void setJtId(int jtId) {
      this.jtId = jtId;
   }

   public void setOriginal(String original) {
      this.original = original;
   }

   public void setSize(String size) {
      this.size = size;
   }

   public void setTaskId(int taskId) {
      this.taskId = taskId;
   }

   public void setTimestamp(long timestamp) {
      this.timestamp = timestamp;
   }

   public void setUserId(long userId) {
      this.userId = userId;
   }
}
