/*
 * Holds one step of a step configuration and builds steps from JSON text. listFromJSON parses an
 * array, passes each element back to fromJSON as text, and keeps only the steps that parse.
 * fromJSON copies the known keys into a fresh step through its setters. Every failure is absorbed:
 * an element that fails gives no step, and an array that fails gives an empty list.
 */
package core.schoox.course_card;

import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_Step {
    private int id;
    private int type;
    private String typeLabel;
    private String title;
    private String photo;
    private String description;
    private String classValue;
    private String height;
    private int position;
    private String link;
    /**
     * Read from the unlock_days key; fromJSON leaves it 0 when the key is missing or not a number.
     */
    private int unlockDays;
    private boolean inValid;

    /**
     * Returns null for null input or for text that is not a JSON object. Otherwise it returns a
     * step with only the present keys filled, so absent ints stay 0 and absent strings stay null.
     * position and inValid are never set here.
     */
    private static S_Step fromJSON(String object) {
        S_Step step = new S_Step();

        if(object==null) return null;

        try {
            JSONObject json =  new JSONObject(object);

            if(json.has("id"))
                step.setId(json.optInt("id"));

            if(json.has("type"))
                step.setType(json.optInt("type"));

            if(json.has("type_label") && json.optString("type_label")!=null)
                step.setTypeLabel(json.optString("type_label"));

            if(json.has("title") && json.optString("title")!=null)
                step.setTitle(json.optString("title"));

            if(json.has("photo") && json.optString("photo")!=null)
                step.setPhoto(json.optString("photo"));

            if(json.has("description") && json.optString("description")!=null)
                step.setDescription(json.optString("description"));

            // The JSON key is class, and its value is stored in classValue.
            if(json.has("class") && json.optString("class")!=null)
                step.setClassValue(json.optString("class"));

            if(json.has("height") && json.optString("height")!=null)
                step.setHeight(json.optString("height"));

            if(json.has("link") && json.optString("link")!=null)
                step.setLink(json.optString("link"));

            if(json.has("unlock_days"))
                step.setUnlockDays(json.optInt("unlock_days", 0));

        }catch (Exception e){
            return null;
        }

        return step;
    }

    public static List<S_Step> listFromJSON(String data){
        List<S_Step> list = new ArrayList<>();
        try {
            JSONArray json = new JSONArray(data);
            for (int i =0;i<json.length();i++){
                // Each element is turned back into text and parsed again. For [{"id":3},"x"] the
                // string "x" fails in fromJSON, and only the step with id 3 is kept.
                S_Step obj = S_Step.fromJSON(json.get(i).toString());
                if(obj!=null)
                    list.add(obj);
            }
        } catch (JSONException e) {
            Utils.log(e);
            // A JSONException here discards any steps already parsed and returns an empty list,
            // never null.
            return new ArrayList<>();
        }
        return list;
    }

    public String getClassValue() {
        return classValue;
    }

    public String getDescription() {
        return description;
    }

    public String getHeight() {
        return height;
    }

    public int getId() {
        return id;
    }

    public String getLink() {
        return link;
    }

    public String getPhoto() {
        return photo;
    }

    public int getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getTypeLabel() {
        return typeLabel;
    }

    public int getUnlockDays() {
        return unlockDays;
    }

    public boolean isInValid() {
        return inValid;
    }

    public void setClassValue(String classValue) {
        this.classValue = classValue;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInValid(boolean inValid) {
        this.inValid = inValid;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypeLabel(String typeLabel) {
        this.typeLabel = typeLabel;
    }

    public void setUnlockDays(int unlockDays) {
        this.unlockDays = unlockDays;
    }
}
