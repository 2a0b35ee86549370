/*
 * Parses an event's buttons block into a holder that combines an S_EventButtons, an
 * S_EventButtonLabel, display text and link, course-redirect values and a list of drop-down
 * strings. fromJSON hands the nested "buttons" and "label" objects to their own fromJSON methods
 * and reads the rest directly.
 */
package core.schoox.events.eventCard;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_EventButtonsInfo implements Serializable {

    private S_EventButtons eventButtons;
    private String text;
    private S_EventButtonLabel label;
    private String textLink;
    private boolean redirectToCourse;
    private long courseId;
    private boolean showGoToCourse;
    private ArrayList<String> dropDownValues;

    /**
     * Returns null for null input, or when anything in the try block throws, after logging.
     * "buttons" and "label" are read with getJSONObject, which throws when either key is missing
     * or is not an object, so both are required for a non-null result. A nested parser that fails
     * returns null itself, and then only that field ends up null.
     */
    public static S_EventButtonsInfo fromJSON(JSONObject o) {
        if (o == null) return null;
        S_EventButtonsInfo result = new S_EventButtonsInfo();
        try {

            result.setEventButtons(S_EventButtons.fromJSON(o.getJSONObject("buttons")));
            result.setText(o.optString("text"));
            result.setLabel(S_EventButtonLabel.fromJSON(o.getJSONObject("label")));
            result.setTextLink(o.optString("textLink"));
            result.setRedirectToCourse(o.optBoolean("redirectToCourse"));
            result.setCourseId(o.optLong("courseId"));
            result.setShowGoToCourse(o.optBoolean("showGoToCourse"));

            // The list is always created and set, so getDropDownValues() is non-null after a
            // successful parse. It stays empty when the key is absent or is not an array. Example:
            // ["A","B"] gives a list of size 2 in the same order.
            ArrayList<String> dropDownValues = new ArrayList<>();
            if (o.has("dropDownValues")) {
                JSONArray arr = o.optJSONArray("dropDownValues");
                if (arr != null) {
                    for (int i = 0; i < arr.length(); i++) {
                        dropDownValues.add(arr.optString(i));
                    }
                }
            }

            result.setDropDownValues(dropDownValues);
        } catch (Exception e) {
            Utils.log(e);
            return null;
        }
        return result;
    }

    public long getCourseId() {
        return courseId;
    }

    public ArrayList<String> getDropDownValues() {
        return dropDownValues;
    }

    public S_EventButtons getEventButtons() {
        return eventButtons;
    }

    public S_EventButtonLabel getLabel() {
        return label;
    }

    public String getText() {
        return text;
    }

    public String getTextLink() {
        return textLink;
    }

    public boolean isRedirectToCourse() {
        return redirectToCourse;
    }

    public boolean isShowGoToCourse() {
        return showGoToCourse;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public void setDropDownValues(ArrayList<String> dropDownValues) {
        this.dropDownValues = dropDownValues;
    }

    public void setEventButtons(S_EventButtons eventButtons) {
        this.eventButtons = eventButtons;
    }

    public void setLabel(S_EventButtonLabel label) {
        this.label = label;
    }

    public void setRedirectToCourse(boolean redirectToCourse) {
        this.redirectToCourse = redirectToCourse;
    }

    public void setShowGoToCourse(boolean showGoToCourse) {
        this.showGoToCourse = showGoToCourse;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextLink(String textLink) {
        this.textLink = textLink;
    }

}
