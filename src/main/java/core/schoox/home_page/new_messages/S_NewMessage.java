/*
 * Holds one unread message parsed from JSON text, with a getter and setter for each field.
 * fromJSON fills a new instance through the setters. listFromJSON maps each array element through
 * fromJSON and keeps only the non-null results. Absent keys leave 0 and empty strings.
 */
package core.schoox.home_page.new_messages;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One unread inbox message shown in the home page's new messages block.
 */
public class S_NewMessage implements Serializable {

  private int id;
  private String sender;
  private String image;
  private String subject;
  private String text;
  /**
   * Holds the server's "dateUTC" text as it came, without parsing it into a date.
   */
  private String date;

  /**
   * Returns null for null input or text that is not a JSON object.
   */
  public static S_NewMessage fromJSON(String data) {
    if (data == null) return null;

    S_NewMessage message = new S_NewMessage();
    try {
      JSONObject json = new JSONObject(data);
      message.setId(json.optInt("id"));
      message.setSender(json.optString("sender"));
      message.setImage(json.optString("image"));
      message.setSubject(json.optString("subject"));
      message.setText(json.optString("text"));
      message.setDate(json.optString("dateUTC"));
    } catch (Exception e) {
      return null;
    }
    return message;
  }

  /**
   * Entries that fail to parse are skipped; a malformed array gives an empty list.
   */
  public static List<S_NewMessage> listFromJSON(String data) {
    List<S_NewMessage> list = new ArrayList<>();
    try {
      JSONArray array = new JSONArray(data);
      for (int i = 0; i < array.length(); i++) {
        // Each element goes back to text for fromJSON. An element that is not a JSON object, such
        // as a bare number, yields null and is left out.
        S_NewMessage message = fromJSON(array.get(i).toString());
        if (message != null)
          list.add(message);
      }
    } catch (JSONException e) {
      return new ArrayList<>();
    }
    return list;
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getSender() {
    return sender;
  }

  public void setSender(String sender) {
    this.sender = sender;
  }

  public String getImage() {
    return image;
  }

  public void setImage(String image) {
    this.image = image;
  }

  public String getSubject() {
    return subject;
  }

  public void setSubject(String subject) {
    this.subject = subject;
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }

  public String getDate() {
    return date;
  }

  /**
   * fromJSON fills every field through these setters, so any logic added to a setter also runs
   * while parsing.
   */
  public void setDate(String date) {
    this.date = date;
  }
}
