/*
 * Parses one section of a coaching form, a title plus its list of form items, and builds lists of
 * sections from a JSON array text. listFromJSON parses the array and calls fromJSON for each
 * element. selected is never read from JSON and changes only through setSelected.
 */
package core.schoox.coaching.coaching_card;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_CoachingFormSection implements Serializable {

    private ArrayList<S_CoachingFormItem> formItems;
    private String sectionTitle;
    private boolean selected;

    public static S_CoachingFormSection fromJSON(JSONObject coachingFormSectionJSON) {

        if (coachingFormSectionJSON == null) {
            return null;
        }

        S_CoachingFormSection coachingFormSection = new S_CoachingFormSection();
        try {
            coachingFormSection.setSectionTitle(coachingFormSectionJSON.optString("title",""));
            // getString throws when sectionItems is missing, which makes the whole section null.
            coachingFormSection.setFormItems(S_CoachingFormItem.listFromJSON(coachingFormSectionJSON.getString("sectionItems")));
            return coachingFormSection;
        } catch (Exception ex) {
            Utils.log(ex);
        }

        return null;
    }

    public static ArrayList<S_CoachingFormSection> listFromJSON(String json) {
        // Input that sanitizeString rejects, null included, yields an empty list without any parse
        // attempt.
        if (Utils.sanitizeString(json) == null) {
            return new ArrayList<>();
        }

        ArrayList<S_CoachingFormSection> coachingFormSectionArrayList = new ArrayList<>();
        try {
            JSONArray coachingFormSectionsJSONArray = new JSONArray(json);
            for (int i = 0; i < coachingFormSectionsJSONArray.length(); i++) {
                coachingFormSectionArrayList.add(S_CoachingFormSection.fromJSON(coachingFormSectionsJSONArray.getJSONObject(i)));
            }
        } catch (Exception ex) {
            Utils.log(ex);
            // Any parse failure discards the sections already collected and returns an empty list.
            // By contrast, a null returned from fromJSON is kept in the list as a null entry.
            return new ArrayList<>();
        }

        return coachingFormSectionArrayList;

    }

    public ArrayList<S_CoachingFormItem> getFormItems() {
        return formItems;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setFormItems(ArrayList<S_CoachingFormItem> formItems) {
        this.formItems = formItems;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
