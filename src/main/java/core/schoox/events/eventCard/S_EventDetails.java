/*
 * Parses an event-details network response into one object holding basic event data, venue and map
 * position, the buttons block, a QR code, custom fields and instructor names. fromJSON reads
 * everything from the nested "event" object. It hands "buttons" to S_EventButtonsInfo.fromJSON and
 * "qrCode" to S_QRCode.fromJSON, and builds the two lists itself. The class extends
 * S_NetworkResponse and marks the response as no longer loading before it parses.
 */
package core.schoox.events.eventCard;

import core.schoox.profile.S_CustomAttribute;
import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_EventDetails extends S_NetworkResponse implements Serializable {
    private long eventId;
    private String description;
    private String ownerName;
    private boolean showAvailableSeats;
    private int seatsAvailable;
    private int attendees;
    private int pollsNum;
    private String venueTitle;
    private String venueRoom;
    private String venueInfo;
    /**
     * These are boxed Doubles, but fromJSON fills them with optDouble, which yields NaN rather
     * than null when a coordinate is missing. A null test will not detect a missing position.
     */
    private Double latitude;
    private Double longitude;
    private boolean showMaps;
    private String eventAddress;
    private S_EventButtonsInfo eventButtonsInfo;
    private S_QRCode qrCode;
    /**
     * A successful fromJSON sets both lists to non-null lists that may be empty. On an instance
     * built any other way they stay null until set.
     */
    private ArrayList<S_CustomAttribute> customFields;
    private ArrayList<S_Instructor> instructors;

    public static S_EventDetails fromJSON(JSONObject o) {
        if (o == null) return null;
        S_EventDetails result = new S_EventDetails();
        // Set before the try block. On failure the object is dropped and null is returned, so the
        // flag only matters when parsing succeeds.
        result.setLoading(false);
        try {

            // Required: getJSONObject throws when "event" is missing or is not an object, and the
            // catch turns that into a null result.
            JSONObject eventJSON = o.getJSONObject("event");

            result.setEventId(eventJSON.optLong("id"));
            result.setDescription(eventJSON.optString("description"));
            result.setOwnerName(eventJSON.optString("ownerName"));
            result.setShowAvailableSeats(eventJSON.optBoolean("showAvailableSeats"));
            result.setSeatsAvailable(eventJSON.optInt("seatsAvailable"));
            result.setAttendees(eventJSON.optInt("attendees"));
            result.setPollsNum(eventJSON.optInt("pollsNum"));
            result.setVenueTitle(eventJSON.optString("venueTitle"));
            result.setVenueRoom(eventJSON.optString("venueRoom"));
            result.setVenueInfo(eventJSON.optString("venueInfo"));
            // A missing or non-numeric coordinate comes back as NaN and is stored as-is.
            result.setLatitude(eventJSON.optDouble("latitude"));
            result.setLongitude(eventJSON.optDouble("longitude"));
            result.setShowMaps(eventJSON.optBoolean("showMaps"));
            result.setEventAddress(eventJSON.optString("eventAddress"));
            // "buttons" and "qrCode" are both read with getJSONObject, so a response lacking
            // either one fails the whole parse. A failure inside S_EventButtonsInfo.fromJSON is
            // caught there and only leaves eventButtonsInfo null.
            result.setEventButtonsInfo(S_EventButtonsInfo.fromJSON(eventJSON.getJSONObject("buttons")));
            result.setQrCode(S_QRCode.fromJSON(eventJSON.getJSONObject("qrCode")));

            // Each element must be a JSON object, because arr.getJSONObject(i) throws on any other
            // element and the whole parse then returns null. The element's "name" becomes the
            // attribute title. "value", "valueUTC" and "type" map to the fields of the same name
            // and default to "" when absent.
            ArrayList<S_CustomAttribute> customFields = new ArrayList<>();
            if (eventJSON.has("customFields")) {
                JSONArray arr = eventJSON.optJSONArray("customFields");
                if (arr != null) {
                    for (int i = 0; i < arr.length(); i++) {
                        S_CustomAttribute attribute = new S_CustomAttribute();
                        JSONObject fieldJSON = arr.getJSONObject(i);
                        attribute.setTitle(fieldJSON.optString("name"));
                        attribute.setValue(fieldJSON.optString("value"));
                        attribute.setValueUTC(fieldJSON.optString("valueUTC"));
                        attribute.setType(fieldJSON.optString("type"));
                        customFields.add(attribute);
                    }
                }
            }
            result.setCustomFields(customFields);

            // Instructors arrive as an array of plain strings, and each becomes an S_Instructor
            // with only its name set. Example: ["A","B"] gives two instructors in that order. A
            // missing key or a non-array value gives an empty list.
            ArrayList<S_Instructor> instructors = new ArrayList<>();
            if (eventJSON.has("instructors")) {
                JSONArray arr = eventJSON.optJSONArray("instructors");
                if (arr != null) {
                    for (int i = 0; i < arr.length(); i++) {
                        S_Instructor instructor = new S_Instructor();
                        instructor.setName(arr.optString(i));
                        instructors.add(instructor);
                    }
                }
            }
            result.setInstructors(instructors);

        } catch (Exception e) {
            // Any exception from the steps above is logged through Utils.log and the partial
            // object is discarded.
            Utils.log(e);
            return null;
        }
        return result;
    }

    /**
     * Getters return the fields as parsed. latitude and longitude may be NaN after fromJSON, and
     * eventButtonsInfo may be null when its own parser failed.
     */
    public int getAttendees() {
        return attendees;
    }

    public ArrayList<S_CustomAttribute> getCustomFields() {
        return customFields;
    }

    public String getDescription() {
        return description;
    }

    public String getEventAddress() {
        return eventAddress;
    }

    public S_EventButtonsInfo getEventButtonsInfo() {
        return eventButtonsInfo;
    }

    public long getEventId() {
        return eventId;
    }

    public ArrayList<S_Instructor> getInstructors() {
        return instructors;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public int getPollsNum() {
        return pollsNum;
    }

    public S_QRCode getQrCode() {
        return qrCode;
    }

    public int getSeatsAvailable() {
        return seatsAvailable;
    }

    public String getVenueInfo() {
        return venueInfo;
    }

    public String getVenueRoom() {
        return venueRoom;
    }

    public String getVenueTitle() {
        return venueTitle;
    }

    public boolean isShowAvailableSeats() {
        return showAvailableSeats;
    }

    public boolean isShowMaps() {
        return showMaps;
    }

    public void setAttendees(int attendees) {
        this.attendees = attendees;
    }

    public void setCustomFields(ArrayList<S_CustomAttribute> customFields) {
        this.customFields = customFields;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEventAddress(String eventAddress) {
        this.eventAddress = eventAddress;
    }

    public void setEventButtonsInfo(S_EventButtonsInfo eventButtonsInfo) {
        this.eventButtonsInfo = eventButtonsInfo;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public void setInstructors(ArrayList<S_Instructor> instructors) {
        this.instructors = instructors;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setPollsNum(int pollsNum) {
        this.pollsNum = pollsNum;
    }

    public void setQrCode(S_QRCode qrCode) {
        this.qrCode = qrCode;
    }

    public void setSeatsAvailable(int seatsAvailable) {
        this.seatsAvailable = seatsAvailable;
    }

    public void setShowAvailableSeats(boolean showAvailableSeats) {
        this.showAvailableSeats = showAvailableSeats;
    }

    public void setShowMaps(boolean showMaps) {
        this.showMaps = showMaps;
    }

    public void setVenueInfo(String venueInfo) {
        this.venueInfo = venueInfo;
    }

    public void setVenueRoom(String venueRoom) {
        this.venueRoom = venueRoom;
    }

    public void setVenueTitle(String venueTitle) {
        this.venueTitle = venueTitle;
    }
}
