/*
 * Builds a serializable info block from a JSON string: an id, a title, an about text and a list of
 * bullet strings. fromJSON fills it through setters; when the JSON cannot be parsed, it prints the
 * stack trace and returns null.
 */
package core.schoox.course_card;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_LicenseAdvanceInfo implements Serializable {

    private String title;
    private String about;
    /**
     * Starts as an empty list, so fromJSON can append to it through getBullets without creating
     * one first.
     */
    ArrayList<String> bullets = new ArrayList<>();
    private int id;

    public S_LicenseAdvanceInfo() {

    }

    public static S_LicenseAdvanceInfo fromJSON(String json){
        try {
            JSONObject jsonObject = new JSONObject(json);
            S_LicenseAdvanceInfo advanceInfo = new S_LicenseAdvanceInfo();
            // All keys are optional: id falls back to 0, and title and about fall back to "". A
            // missing bullets array leaves the list empty, and bullets keep their array order.
            advanceInfo.setId(jsonObject.optInt("id"));
            advanceInfo.setTitle(jsonObject.optString("title"));
            advanceInfo.setAbout(jsonObject.optString("about"));

            JSONArray bullets = jsonObject.optJSONArray("bullets");
            if (bullets != null){
                for (int i = 0; i < bullets.length(); i++) {
                    advanceInfo.getBullets().add(bullets.getString(i));
                }
            }

            return advanceInfo;
        } catch (JSONException e){
            e.printStackTrace();
        }
        return null;
    }

    public String getAbout() {
        return about;
    }

    public ArrayList<String> getBullets() {
        return bullets;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public void setBullets(ArrayList<String> bullets) {
        this.bullets = bullets;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
