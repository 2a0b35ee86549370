/*
 * Parses a bundle landing-page reply into one object. It holds the bundle's own details, the
 * connected* fields with their progress and enrollment flags, the list of event offerings and a
 * hasMore flag for paging. The class extends S_NetworkResponse, whose loading and status values
 * the view model uses to tell placeholder and failure objects apart from parsed ones. fromJSON is
 * the only code here that fills it, and the view model later puts earlier pages' offerings in
 * front of this list.
 */
package core.schoox.events.eventBundle;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"CanBeFinal", "ALL"})
public class S_EventBundle extends S_NetworkResponse implements Serializable {

    private String title, image, description, connectedTitle, connectedImage, connectedLink;
    private boolean autoApproved, deleted, isCreator, previewMode, hasEquivalents, connectedEnrolled, connectedArchived,
            connectedCurriculum, connectedCourse, hasMore;
    private int connectedProgress, tpId, courseId;
    // fromJSON always sets this to a list, possibly empty. A non-null bundle from it therefore has
    // a list that can be added to, as the view model does when merging pages.
    private ArrayList<S_EventOffering> offerings;

    public S_EventBundle() {
    }

    public String getConnectedImage() {
        return connectedImage;
    }

    public String getConnectedLink() {
        return connectedLink;
    }

    public int getConnectedProgress() {
        return connectedProgress;
    }

    public String getConnectedTitle() {
        return connectedTitle;
    }

    public int getCourseId() {
        return courseId;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public ArrayList<S_EventOffering> getOfferings() {
        return offerings;
    }

    public String getTitle() {
        return title;
    }

    public int getTpId() {
        return tpId;
    }

    public boolean isAutoApproved() {
        return autoApproved;
    }

    public boolean isConnectedArchived() {
        return connectedArchived;
    }

    public boolean isConnectedCourse() {
        return connectedCourse;
    }

    public boolean isConnectedCurriculum() {
        return connectedCurriculum;
    }

    public boolean isConnectedEnrolled() {
        return connectedEnrolled;
    }

    public boolean isCreator() {
        return isCreator;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public boolean isHasEquivalents() {
        return hasEquivalents;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public boolean isPreviewMode() {
        return previewMode;
    }

    public void setAutoApproved(boolean autoApproved) {
        this.autoApproved = autoApproved;
    }

    public void setConnectedArchived(boolean connectedArchived) {
        this.connectedArchived = connectedArchived;
    }

    public void setConnectedCourse(boolean connectedCourse) {
        this.connectedCourse = connectedCourse;
    }

    public void setConnectedCurriculum(boolean connectedCurriculum) {
        this.connectedCurriculum = connectedCurriculum;
    }

    public void setConnectedEnrolled(boolean connectedEnrolled) {
        this.connectedEnrolled = connectedEnrolled;
    }

    public void setConnectedImage(String connectedImage) {
        this.connectedImage = connectedImage;
    }

    public void setConnectedLink(String connectedLink) {
        this.connectedLink = connectedLink;
    }

    public void setConnectedProgress(int connectedProgress) {
        this.connectedProgress = connectedProgress;
    }

    public void setConnectedTitle(String connectedTitle) {
        this.connectedTitle = connectedTitle;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setCreator(boolean creator) {
        isCreator = creator;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHasEquivalents(boolean hasEquivalents) {
        this.hasEquivalents = hasEquivalents;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setOfferings(ArrayList<S_EventOffering> offerings) {
        this.offerings = offerings;
    }

    public void setPreviewMode(boolean previewMode) {
        this.previewMode = previewMode;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTpId(int tpId) {
        this.tpId = tpId;
    }

    // Returns null for null input; tpType is copied into every offering as its type.
    public static S_EventBundle fromJSON(JSONObject flow, int tpType) {
        if (flow == null) {
            return null;
        }

        S_EventBundle result = new S_EventBundle();
        // A missing or wrongly typed autoApproved, deleted, isCreator, previewMode, description or
        // events key throws. The outer catch then logs it and the method returns null. The other
        // bundle keys are optional and fall back to the defaults shown.
        try {
            result.setAutoApproved(flow.getBoolean("autoApproved"));
            result.setDeleted(flow.getBoolean("deleted"));
            result.setCreator(flow.getBoolean("isCreator"));
            result.setPreviewMode(flow.getBoolean("previewMode"));
            result.setDescription(flow.getString("description"));
            result.setHasEquivalents(flow.optBoolean("hasEquivalents", false));
            result.setImage(flow.optString("image", ""));
            result.setTitle(flow.optString("title", ""));

            result.setConnectedTitle(flow.optString("connectedTitle", ""));
            result.setConnectedImage(flow.optString("connectedImage", ""));
            result.setConnectedProgress(flow.optInt("connectedProgress", 0));
            result.setConnectedEnrolled(flow.optBoolean("connectedEnrolled", false));
            result.setConnectedArchived(flow.optBoolean("connectedArchived", false));
            result.setTpId(flow.optInt("tpId", 0));

            result.setConnectedCurriculum(flow.optBoolean("connectedCurriculum", false));
            result.setConnectedCourse(flow.optBoolean("connectedCourse", false));
            result.setCourseId(flow.optInt("courseId", 0));
            // hasMore defaults to true, unlike the other flags, so a reply without it reports that
            // more pages exist.
            result.setHasMore(flow.optBoolean("hasMore", true));
            ArrayList<S_EventOffering> offerings = new ArrayList<>();
            JSONArray events = flow.getJSONArray("events");
            for (int i = 0; i < events.length(); i++) {
                S_EventOffering offering = new S_EventOffering();
                // Each event has its own try, so a bad entry is logged and skipped while the rest
                // are kept; this includes an entry that is not an object. For example, three
                // events where the second lacks location give a list of two.
                try {
                    offering.setType(tpType);
                    JSONObject event = events.getJSONObject(i);
                    offering.setId(event.getInt("id"));
                    offering.setTitle(event.getString("title"));
                    offering.setFrom(event.getString("from"));
                    offering.setTo(event.getString("to"));
                    offering.setLocation(event.getString("location"));
                    offering.setRegistered(event.getBoolean("isRegistered"));
                    offering.setRejected(event.getBoolean("isRejected"));
                    offering.setHasReserved(event.getBoolean("hasReserved"));
                    offering.setMaxed(event.getBoolean("isMaxed"));
                    offering.setAvailable(event.getBoolean("isAvailable"));
                    // The reply's notAvailableYet is stored inverted, so notAvailableYet false
                    // becomes availableYet true.
                    offering.setAvailableYet(!event.getBoolean("notAvailableYet"));
                    // startTime, endTime and sameDate are optional and default to 0, 0 and false.
                    offering.setStartTime(event.optLong("startTime"));
                    offering.setEndTime(event.optLong("endTime"));
                    offering.setSameDate(event.optBoolean("sameDate"));
                    // Only a positive seatsNr is kept; an absent, zero, negative or non-numeric
                    // value stores -1. For example, seatsNr 12 gives 12 and seatsNr 0 gives -1.
                    if (event.has("seatsNr") && event.optInt("seatsNr", -1) > 0) {
                        offering.setSeats(event.optInt("seatsNr"));
                    } else {
                        offering.setSeats(-1);
                    }
                    offerings.add(offering);
                } catch (JSONException e) {
                    Utils.log(e);
                }
            }
            result.setOfferings(offerings);
        } catch (Exception e) {
            Utils.log(e);
            return null;
        }
        return result;
    }
}
