package core.schoox.job_training_new;

import java.io.Serializable;

import org.json.JSONObject;

/**
 *
 * Class that define one supporting document of a task: a file uploaded by a trainer
 */
public class S_SupportingDocument implements Serializable {

   private static final long serialVersionUID = 1L;

   private long id;
   private String name;
   private String url;
   private String filename;
   private long timestamp;
   /**
    * Set only on a failed save or change, when the server answers with a message instead of a
    * document. It is null for every parsed document.
    */
   private String message;

   /**
    * Receives a JSON object and returns the equivalent class instance. A null input, or any
    * exception while parsing, returns null.
    */
   public static S_SupportingDocument fromJSON(JSONObject jsonObject) {
      if (jsonObject == null) {
         return null;
      }

      S_SupportingDocument returnedObject = new S_SupportingDocument();
      try {
         returnedObject.setId(jsonObject.optLong("id", 0));
         // An absent key and a text of "null" both become an empty string.
         returnedObject.setName(text(jsonObject, "name"));
         returnedObject.setUrl(text(jsonObject, "url"));
         returnedObject.setFilename(text(jsonObject, "filename"));
         returnedObject.setTimestamp(jsonObject.optLong("timestamp", 0));

         return returnedObject;
      } catch (Exception e) {
      }

      return null;
   }

   private static String text(JSONObject jsonObject, String key) {
      String value = jsonObject.optString(key, "");
      return value.equalsIgnoreCase("null") ? "" : value;
   }

   public String getFilename() {
      return filename;
   }

   public long getId() {
      return id;
   }

   public String getMessage() {
      return message;
   }

   public String getName() {
      return name;
   }

   public long getTimestamp() {
      return timestamp;
   }

   public String getUrl() {
      return url;
   }

   public void setFilename(String filename) {
      this.filename = filename;
   }

   public void setId(long id) {
      this.id = id;
   }

   public void setMessage(String message) {
      this.message = message;
   }

   public void setName(String name) {
      this.name = name;
   }

   public void setTimestamp(long timestamp) {
      this.timestamp = timestamp;
   }

   public void setUrl(String url) {
      this.url = url;
   }

   @Override
   public String toString() {
      return "S_SupportingDocument{id=" + id + ", name='" + name + "', filename='" + filename + "', timestamp=" + timestamp + ", message='" + message + "'}";
   }
}
