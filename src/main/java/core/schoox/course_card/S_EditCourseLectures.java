package core.schoox.course_card;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class for a lecture elements.
 */
public class S_EditCourseLectures implements Serializable{

    /**
     * The Visibilities.
     */
    private S_Visibility visibilities;
    /**
     * The Elements.
     */
    private ArrayList<S_Element> elements = new ArrayList<>();
    /**
     * The Download docs.
     */
    private int downloadDocs;
    /**
     * The Seek.
     */
    private int seek;
    /**
     * The Sequence.
     */
    private int sequence;

    /**
     * Instantiates a new S_ edit course lectures.
     */
    public S_EditCourseLectures() {
    }

    /**
     * Parse from json.
     *
     * @param result the result
     * @return the S_ edit course lectures
     */
    public static S_EditCourseLectures parseFromJSON(String result) {
        // A null result returns null.
        if (result == null) {
            return null;
        }

        try {
            S_EditCourseLectures editCourseLectures = new S_EditCourseLectures();
            JSONObject obj = new JSONObject(result);

            // "visibility" is optional. When it is absent or cannot be parsed, visibilities stays
            // null.
            JSONObject objVisibility = obj.optJSONObject("visibility");
            if (objVisibility != null) {
                S_Visibility visibility = S_Visibility.parseFromJSON(objVisibility.toString());
                if (visibility != null) {
                    editCourseLectures.setVisibilities(visibility);
                }
            }

            // An "elements" object holding a "steps" array is required. If either is missing, the
            // JSONException path returns null.
            JSONObject objElements = obj.getJSONObject("elements");

            JSONArray jsonArraySteps = objElements.getJSONArray("steps");
            for (int i = 0; i < jsonArraySteps.length(); i++) {
                JSONObject objStep = jsonArraySteps.getJSONObject(i);

                // Steps that S_Element cannot parse are skipped. Positions in elements therefore
                // need not match positions in the "steps" array.
                S_Element element = S_Element.parseFromJSON(objStep.toString());
                if (element != null) {
                    editCourseLectures.getElements().add(element);
                }

            }

            // These three values are 0 when their keys are absent.
            editCourseLectures.setDownloadDocs(obj.optInt("downloadDocs"));
            editCourseLectures.setSeek(obj.optInt("seek"));
            editCourseLectures.setSequence(obj.optInt("sequence"));

            return editCourseLectures;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Gets visibilities.
     *
     * @return the visibilities
     */
    public S_Visibility getVisibilities() {
        return visibilities;
    }

    /**
     * Gets download docs.
     *
     * @return the download docs
     */
    public int getDownloadDocs() {
        return downloadDocs;
    }

    /**
     * Gets elements.
     *
     * @return the elements
     */
    public ArrayList<S_Element> getElements() {
        return elements;
    }

    /**
     * Gets seek.
     *
     * @return the seek
     */
    public int getSeek() {
        return seek;
    }

    /**
     * Gets sequence.
     *
     * @return the sequence
     */
    public int getSequence() {
        return sequence;
    }

    /**
     * Sets visibilities.
     *
     * @param visibilities the visibilities
     */
    public void setVisibilities(S_Visibility visibilities) {
        this.visibilities = visibilities;
    }

    /**
     * Sets download docs.
     *
     * @param downloadDocs the download docs
     */
    public void setDownloadDocs(int downloadDocs) {
        this.downloadDocs = downloadDocs;
    }

    /**
     * Sets elements.
     *
     * @param elements the elements
     */
    public void setElements(ArrayList<S_Element> elements) {
        this.elements = elements;
    }

    /**
     * Sets seek.
     *
     * @param seek the seek
     */
    public void setSeek(int seek) {
        this.seek = seek;
    }

    /**
     * Sets sequence.
     *
     * @param sequence the sequence
     */
    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
}
