/*
 * Holds one reply's user name, image and text, built from a JSONObject by fromJSON. Before storing
 * the text, fromJSON passes it through JsonParser.unescapeHTMLChars.
 */
package core.schoox.course_card;

import core.schoox.utils.JsonParser;
import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_Reply implements Serializable {

    private String userName;
    private String image;
    private String text;

    public static S_Reply fromJSON(JSONObject jsonObject){
        // Every Exception is caught, including the NullPointerException from a null argument; it
        // is logged through Utils.log and null is returned. Missing keys simply become "".
        try {
            S_Reply reply = new S_Reply();
            reply.setText(JsonParser.unescapeHTMLChars(jsonObject.optString("text")));
            reply.setImage(jsonObject.optString("image"));
            reply.setUserName(jsonObject.optString("userName"));
            return reply;
        } catch (Exception e){
            Utils.log(e);
        }
        return null;
    }

    public String getImage() {
        return image;
    }

    public String getText() {
        return text;
    }

    public String getUserName() {
        return userName;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
