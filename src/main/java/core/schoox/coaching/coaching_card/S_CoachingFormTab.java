/*
 * Parses the form tab of a coaching card: a description, a download URL for the form template, the
 * form's sections, and the responses to its form items. fromJSON walks
 * _embedded.formItems._embedded.formItems for the item responses and _embedded.body for the
 * sections. It delegates each element to S_CoachingFormItemResponse.fromJSON or
 * S_CoachingFormSection.fromJSON. Both lists are built locally and set together, and a failure
 * anywhere logs the exception and returns null rather than a half-filled tab. selectedSection is
 * not read from JSON; it changes only through setSelectedSection.
 */
package core.schoox.coaching.coaching_card;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_CoachingFormTab extends S_NetworkResponse implements Serializable {

    private String description, downloadFormTemplateURL;
    /**
     * Initialised empty so the getters return lists even on a tab that fromJSON did not build.
     */
    private ArrayList<S_CoachingFormSection> sectionsList = new ArrayList<>();
    private ArrayList<S_CoachingFormItemResponse> formItemResponses = new ArrayList<>();
    private ArrayList<S_CoachingFormItemOutcome> formItemOutcomes;
    /**
     * Starts at -1, which lies below every valid list index.
     */
    private int selectedSection = -1;

    public static S_CoachingFormTab fromJSON(JSONObject coachingFormTabJSON) {

        if (coachingFormTabJSON == null) {
            return null;
        }

        S_CoachingFormTab coachingFormTab = new S_CoachingFormTab();

        coachingFormTab.setLoading(false);

        try {

            ArrayList<S_CoachingFormSection> coachingFormSections = new ArrayList<>();
            ArrayList<S_CoachingFormItemResponse> coachingFormItemResponses = new ArrayList<>();

            JSONObject embeddedJSON = null, formItemsJSON = null;
            JSONArray coachingsFormItemResponsesJSONArray = null;
            JSONArray coachingsFormSectionsJSONArray = null;
            // Without _embedded, both lists stay empty, but the tab is still returned with its
            // description and download URL.
            if (coachingFormTabJSON.has("_embedded")) {

                embeddedJSON = coachingFormTabJSON.getJSONObject("_embedded");

                // form template
                if (embeddedJSON.has("formItems")) {

                    //form items
                    formItemsJSON = embeddedJSON.getJSONObject("formItems");
                    // getJSONObject above throws if formItems is present but not an object, which
                    // nulls the whole tab.
                    if (formItemsJSON.has("_embedded")) {

                        JSONObject coachingFormItemsJSON = formItemsJSON.getJSONObject("_embedded");
                        coachingsFormItemResponsesJSONArray = coachingFormItemsJSON.optJSONArray("formItems");

                        // A missing inner formItems array leaves the response list empty; an
                        // element that fails to parse is added as null.
                        if (coachingsFormItemResponsesJSONArray != null) {
                            for (int x = 0; x < coachingsFormItemResponsesJSONArray.length(); x++) {
                                coachingFormItemResponses.add(S_CoachingFormItemResponse.fromJSON(coachingsFormItemResponsesJSONArray.getJSONObject(x)));
                            }
                        }

                    }
                }

                // sections
                coachingsFormSectionsJSONArray = embeddedJSON.getJSONArray("body");

                // Unlike formItems, body is required once _embedded exists: getJSONArray throws
                // when it is missing, and the whole tab becomes null.
                for (int i = 0; i < coachingsFormSectionsJSONArray.length(); i++) {
                    // Each body element wraps its section under a section key. An element without
                    // that key yields a null entry, since S_CoachingFormSection.fromJSON returns
                    // null for null input.
                    coachingFormSections.add(S_CoachingFormSection.fromJSON(coachingsFormSectionsJSONArray.getJSONObject(i).optJSONObject("section")));
                }

            }

            coachingFormTab.setFormItemResponses(coachingFormItemResponses);
            coachingFormTab.setSectionsList(coachingFormSections);

            // coaching form actions
            JSONObject coachingFormActionsJSON = coachingFormTabJSON.optJSONObject("_actions");
            if (coachingFormActionsJSON != null) {

                JSONObject downloadActionJSON = coachingFormActionsJSON.optJSONObject("download");
                if (downloadActionJSON != null) {
                    // A download action without url throws and discards the tab.
                    coachingFormTab.setDownloadFormTemplateURL(downloadActionJSON.getString("url"));
                }

            }

            // A missing description becomes an empty string.
            coachingFormTab.setDescription(coachingFormTabJSON.optString("description", ""));

            return coachingFormTab;

        } catch (Exception ex) {
            Utils.log(ex);
        }

        return null;
    }

    public String getDescription() {
        return description;
    }

    public String getDownloadFormTemplateURL() {
        return downloadFormTemplateURL;
    }

    public ArrayList<S_CoachingFormItemResponse> getFormItemResponses() {
        return formItemResponses;
    }

    public ArrayList<S_CoachingFormSection> getSectionsList() {
        return sectionsList;
    }

    public int getSelectedSection() {
        return selectedSection;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDownloadFormTemplateURL(String downloadFormTemplateURL) {
        this.downloadFormTemplateURL = downloadFormTemplateURL;
    }

    public void setFormItemResponses(ArrayList<S_CoachingFormItemResponse> formItemResponses) {
        this.formItemResponses = formItemResponses;
    }

    public void setSectionsList(ArrayList<S_CoachingFormSection> sectionsList) {
        this.sectionsList = sectionsList;
    }

    public void setSelectedSection(int selectedSection) {
        this.selectedSection = selectedSection;
    }

}
