/*
 * Holds a single certificate parsed from JSON. fromJSON reads the fields with the opt methods, so
 * a missing key becomes an empty string or false, while input that is not a JSON object yields
 * null. listFromJSON parses an array, keeps each element that parses and returns an empty list
 * when the array itself cannot be parsed. The class is Serializable so certificates can travel
 * inside a Bundle as part of the block's State.
 */
package core.schoox.home_page.certificate;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_Certificate implements Serializable {
    private String type;
    private String name;
    private String completed;
    private String url;
    private String by;
    private String courseUrl;
    private String image;
    private boolean expired;


    public static S_Certificate fromJSON(String json) {
        // A null input returns null instead of an empty certificate.
        if (json == null) return null;
        S_Certificate result = new S_Certificate();
        try {
            JSONObject jo = new JSONObject(json);
            result.setType(jo.optString("type"));
            result.setName(jo.optString("name"));
            // The completion date is read from the "completedUTC" key but stored in the completed
            // field.
            result.setCompleted(jo.optString("completedUTC"));
            result.setUrl(jo.optString("url"));
            result.setBy(jo.optString("by"));
            result.setExpired(jo.optBoolean("expired"));
            result.setCourseUrl(jo.optString("courseUrl"));
            result.setImage(jo.optString("image"));
        } catch (Exception e) {
            return null;
        }
        return result;
    }

    public static List<S_Certificate> listFromJSON(String json) {
        List<S_Certificate> result = new ArrayList<>();
        try {
            JSONArray ja = new JSONArray(json);
            for (int i = 0; i < ja.length(); i++) {
                // Each element is turned back into a string and parsed again. An element that is
                // not an object fails in fromJSON and is skipped; for example, [{"name":"A"}, 5]
                // gives a list of one certificate.
                S_Certificate certificate = fromJSON(ja.get(i).toString());
                if (certificate != null)
                    result.add(certificate);
            }
        } catch (JSONException e) {
            Utils.log(e);
            return new ArrayList<>();
        }
        return result;
    }

    public S_Certificate() {
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getCompleted() {
        return completed;
    }

    public String getUrl() {
        return url;
    }

    public String getBy() {
        return by;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public String getCourseUrl() {
        return courseUrl;
    }

    public String getImage() {

        return image;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCompleted(String completed) {
        this.completed = completed;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setBy(String by) {
        this.by = by;
    }

    public void setCourseUrl(String courseUrl) {
        this.courseUrl = courseUrl;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
