/*
 * Holds one academy event, built from a JSON item by the static fromJSON factory, which reads most
 * fields with defaults so that absent keys give zero, false or empty strings. The image, the
 * linked course or curriculum, the instructor and the time data follow extra rules inside the
 * factory. Equality and hashing use only the id, so two events with the same id match in sets and
 * lists whatever their other fields hold. The nested ConnectedElement records the id, name and
 * kind of the linked item.
 */
package core.schoox.eventListing;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class S_AcademyEvent implements Serializable {

    /**
     * Values stored in type. fromJSON picks ILT_EVENT only when "type" equals "ilt_event",
     * ignoring case, and VC_EVENT for any other value, including a missing key.
     */
    public static final int ILT_EVENT = 0;
    public static final int VC_EVENT = 1;

    /**
     * The only field compared by equals and hashed by hashCode.
     */
    private long id;
    private int attendees;
    private String description;
    private String displayDate;
    private int type;
    private String title;
    private String locationString;
    private int offersAvailable;
    private int bundleId;
    /**
     * Stays null when the JSON has neither "image" nor "src". getImage passes the stored value
     * through Utils.sanitizeString before returning it.
     */
    private String image;
    private boolean isArchived;
    private boolean isCanceled;
    /**
     * Unlike most string fields, userResponse and score stay null when their JSON keys are absent,
     * because they are set only under a has() check.
     */
    private String userResponse;
    private String score;
    private ConnectedElement connectedElement;
    private boolean showSeats;
    private long seatsAvailable;
    /**
     * Both times are copied from the nested timeData object and stay 0 when that object is absent.
     */
    private long startTime;
    private long endTime;
    private boolean sameDate;
    private boolean showHour;
    /**
     * Set only when a "user" object is present, as first and last name joined by a space. If both
     * names are missing, the value is a single space.
     */
    private String instuctor;

    /**
     * jsonObject must not be null, since its methods are called directly. Every field read uses
     * opt methods with defaults, so absent or mistyped keys fall back to those defaults instead of
     * throwing.
     */
    public static S_AcademyEvent fromJSON(JSONObject jsonObject) {
        final S_AcademyEvent event = new S_AcademyEvent();

        event.setId(jsonObject.optLong("id", 0));
        event.setAttendees(jsonObject.optInt("attendees", 0));
        event.setDescription(jsonObject.optString("description", ""));
        event.setDisplayDate(jsonObject.optString("display_date", ""));
        // For example, "ILT_Event" gives ILT_EVENT, while "vc_event" or an empty string gives
        // VC_EVENT.
        event.setType(jsonObject.optString("type", "").equalsIgnoreCase("ilt_event") ? ILT_EVENT : VC_EVENT);
        event.setTitle(jsonObject.optString("title", ""));
        event.setBundleId(jsonObject.optInt("bundleId", 0));
        event.setLocationString(jsonObject.optString("location", ""));
        // When the key is absent, image is left null and can still be filled from "src" further
        // down.
        if (jsonObject.has("image")) {
            final String image = jsonObject.optString("image", "");
            // Default placeholder images are treated as no image
            if (image.contains("images/academies/in_class_training.jpg")
                    || image.contains("images/academies/live_session.jpg") || Utils.sanitizeString(image) == null) {
                event.setImage("");
            } else {
                event.setImage(image);
            }
        }
        event.setOffersAvailable(jsonObject.optInt("bundle_offers", 0));
        event.setArchived(jsonObject.optBoolean("isArchived", false));
        event.setCanceled(jsonObject.optBoolean("isCanceled", false));
        if (jsonObject.has("user_response")) {
            event.setUserResponse(jsonObject.optString("user_response", ""));
        }
        if (jsonObject.has("user_score")) {
            event.setScore(jsonObject.optString("user_score", ""));
        }
        // Course takes precedence: curriculum is read only when "course" is absent or not an
        // object. A JSONException is logged, and the event is still returned without a connected
        // element.
        if (jsonObject.has("course") && (jsonObject.optJSONObject("course") != null)) {
            try {
                event.setConnectedElement(ConnectedElement.fromJSON(jsonObject.getJSONObject("course"), "course"));
            } catch (JSONException e) {
                Utils.log(e);
            }
        } else if (jsonObject.has("curriculum") && (jsonObject.optJSONObject("curriculum") != null)) {
            try {
                event.setConnectedElement(ConnectedElement.fromJSON(jsonObject.getJSONObject("curriculum"), "curriculum"));
            } catch (JSONException e) {
                Utils.log(e);
            }
        }
        // This runs after the image block, so "src" fills in when "image" was absent, a
        // placeholder, or rejected by sanitizeString. For example, an image containing
        // images/academies/live_session.jpg together with src "x.png" ends with image "x.png".
        if ((Utils.sanitizeString(event.getImage()) == null) && jsonObject.has("src")) {
            event.setImage(jsonObject.optString("src", ""));
        }

        event.setShowSeats(jsonObject.optBoolean("showSeats", false));
        event.setSeatsAvailable(jsonObject.optLong("seatsAvailable", 0));

        final JSONObject userObject = jsonObject.optJSONObject("user");
        if (userObject != null) {
            event.setInstructor(userObject.optString("firstname", "") + " " + userObject.optString("lastname", ""));
        }

        final JSONObject timeDataObject = jsonObject.optJSONObject("timeData");
        if (timeDataObject != null) {
            event.setStartTime(timeDataObject.optLong("startTime", 0));
            event.setEndTime(timeDataObject.optLong("endTime", 0));
            event.setSameDate(timeDataObject.optBoolean("sameDate", false));
            event.setShowHour(timeDataObject.optBoolean("showHour", false));
        }

        return event;
    }

    @Override
    public int hashCode() {
        // Hashes the id alone, which keeps hashCode consistent with equals.
        return Objects.hash(id);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // The exact class comparison means an instance of a subclass never equals an instance of
        // this class, even with the same id.
        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        S_AcademyEvent event = (S_AcademyEvent) object;
        return id == event.id;
    }

    public int getAttendees() {
        return attendees;
    }

    public int getBundleId() {
        return bundleId;
    }

    public ConnectedElement getConnectedElement() {
        return connectedElement;
    }

    public String getDescription() {
        return description;
    }

    public String getDisplayDate() {
        return displayDate;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getId() {
        return id;
    }

    /**
     * Callers may receive null here even when the field holds a string, since the code elsewhere
     * tests sanitizeString's result for null.
     */
    public String getImage() {
        return Utils.sanitizeString(image);
    }

    public String getInstructor() {
        return instuctor;
    }

    public String getLocationString() {
        return locationString;
    }

    public int getOffersAvailable() {
        return offersAvailable;
    }

    public String getScore() {
        return score;
    }

    public long getSeatsAvailable() {
        return seatsAvailable;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUserResponse() {
        return userResponse;
    }

    public boolean isArchived() {
        return isArchived;
    }

    public boolean isCanceled() {
        return isCanceled;
    }

    public boolean isSameDate() {
        return sameDate;
    }

    public boolean isShowHour() {
        return showHour;
    }

    public boolean isShowSeats() {
        return showSeats;
    }

    public void setArchived(boolean archived) {
        isArchived = archived;
    }

    public void setAttendees(int attendees) {
        this.attendees = attendees;
    }

    public void setBundleId(int bundleId) {
        this.bundleId = bundleId;
    }

    public void setCanceled(boolean canceled) {
        isCanceled = canceled;
    }

    public void setConnectedElement(ConnectedElement connectedElement) {
        this.connectedElement = connectedElement;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDisplayDate(String displayDate) {
        this.displayDate = displayDate;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setInstructor(String instuctor) {
        this.instuctor = instuctor;
    }

    public void setLocationString(String locationString) {
        this.locationString = locationString;
    }

    public void setOffersAvailable(int offersAvailable) {
        this.offersAvailable = offersAvailable;
    }

    public void setSameDate(boolean sameDate) {
        this.sameDate = sameDate;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setSeatsAvailable(long seatsAvailable) {
        this.seatsAvailable = seatsAvailable;
    }

    public void setShowHour(boolean showHour) {
        this.showHour = showHour;
    }

    public void setShowSeats(boolean showSeats) {
        this.showSeats = showSeats;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserResponse(String userResponse) {
        this.userResponse = userResponse;
    }

    /**
     * Describes the course or curriculum an event links to. elementType holds the string the
     * caller passes, which S_AcademyEvent.fromJSON sets to "course" or "curriculum".
     */
    public static class ConnectedElement implements Serializable {

        private String elementId;
        private String elementTitle;
        private String elementType;

        /**
         * Returns null for a null object. Otherwise id and name default to empty strings, and any
         * exception while setting them is logged before the partly filled element is returned.
         */
        public static ConnectedElement fromJSON(JSONObject jsonObject, String type) {
            if (jsonObject == null)
                return null;

            final ConnectedElement element = new ConnectedElement();
            try {
                element.setElementId(jsonObject.optString("id", ""));
                element.setElementTitle(jsonObject.optString("name", ""));
                element.setElementType(type);
            } catch (Exception e) {
                Utils.log(e);
            }
            return element;
        }

        public String getElementId() {
            return elementId;
        }

        public String getElementTitle() {
            return elementTitle;
        }

        public String getElementType() {
            return elementType;
        }

        public void setElementId(String elementId) {
            this.elementId = elementId;
        }

        public void setElementTitle(String elementTitle) {
            this.elementTitle = elementTitle;
        }

        public void setElementType(String elementType) {
            this.elementType = elementType;
        }
    }
}
