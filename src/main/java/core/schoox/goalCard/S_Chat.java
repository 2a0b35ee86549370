/*
 * Builds one chat message from a JSON object, copying its id, recipient, UTC date text, body text,
 * private flag and nested user into fields that the getters read back. fromJSON is the only place
 * that fills a chat from data, and missing keys fall back to empty strings or false instead of
 * failing.
 */
package core.schoox.goalCard;

import core.schoox.goalListing.S_UserGoal;
import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_Chat implements Serializable {

    private String id;
    private String to;
    private String date;
    private String text;
    private S_UserGoal user;
    private boolean privateChat;

    public S_Chat() {
    }

    public static S_Chat fromJSON(JSONObject jsonObject){
        S_Chat item = new S_Chat();
        try{
            item.setId(jsonObject.optString("id", ""));
            item.setTo(jsonObject.optString("to", ""));
            item.setDate(jsonObject.optString("dateUTC", ""));
            item.setText(jsonObject.optString("text", ""));
            item.setPrivateChat(jsonObject.optBoolean("private", false));

            // A missing or malformed "user" object is logged and leaves user null, but the rest of
            // the chat is still returned.
            try{
                S_UserGoal user = S_UserGoal.fromJSON(jsonObject.getJSONObject("user"));
                item.setUser(user);
            }catch (Exception e){
                Utils.log(e);
            }
        }catch (Exception e){
            Utils.log(e);
            item = null;
        }

        return item;
    }


    //Getters


    public String getDate() {
        return date;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getTo() {
        return to;
    }

    public S_UserGoal getUser() {
        return user;
    }

    public boolean isPrivateChat() {
        return privateChat;
    }

    //Setters


    public void setDate(String date) {
        this.date = date;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPrivateChat(boolean privateChat) {
        this.privateChat = privateChat;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setUser(S_UserGoal user) {
        this.user = user;
    }
}
