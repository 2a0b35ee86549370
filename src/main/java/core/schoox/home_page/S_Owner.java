/*
 * Holds an owner's name, photo and link parsed from a JSON object. fromJSON returns null for null
 * input or for text that is not a JSON object. Absent keys become "" through optString rather than
 * null, so callers need to check only the object itself.
 */
package core.schoox.home_page;

import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_Owner implements Serializable {

    private String link;
    private String name;
    private String photo;

    public S_Owner(){ }

    public static S_Owner fromJSON(String jsonString) {
        if (jsonString == null) {
            return null;
        } else {
            S_Owner s_owner = new S_Owner();
            try {
                JSONObject jobject = new JSONObject(jsonString);
                s_owner.setName(jobject.optString("name"));
                s_owner.setPhoto(jobject.optString("photo"));
                s_owner.setLink(jobject.optString("link"));

            } catch (Exception e) {
                Utils.log(e);
                return null;
            }
            return s_owner;
        }
    }

    public String getLink() {
        return link;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
