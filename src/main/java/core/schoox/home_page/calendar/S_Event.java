/*
 * Models one calendar event as returned by the events endpoint, and parses it from JSON. fromJSON
 * copies each scalar field through opt accessors, so missing keys become 0, false or empty
 * strings. It parses an optional nested timeData object through S_TimeData. Last, it builds an
 * S_EventType from the type, subType, textColor and color it has already set. listFromJSON applies
 * fromJSON to each array element and keeps only the events that parse; S_ResponseEvents uses it
 * for the events array.
 */
package core.schoox.home_page.calendar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_Event implements Serializable {

    private boolean allDay;
    private String color;
    private String datum;
    private String description;
    private String descriptionText;
    private int duration;
    /**
     * Copied from the JSON key "end" with optLong; no unit or timezone conversion is applied, and
     * a missing key gives 0.
     */
    private long endDate;
    /**
     * Not read from JSON. It is derived at the end of fromJSON from type, subType, textColor and
     * color.
     */
    private S_EventType eventType;
    private int hour;
    private int id;
    private String link;
    private String location;
    private String meridian;
    private int minute;
    private String registerLink;
    private boolean showDescription;
    private boolean showRegister;
    private boolean social;
    /**
     * Copied from the JSON key "start" with optLong, unconverted; a missing key gives 0.
     */
    private long startDate;
    private String subType;
    private String textColor;
    /**
     * Stays null when the JSON has no timeData key or S_TimeData.fromJSON rejects it.
     */
    private S_TimeData timeData;
    /**
     * Read as an int from the key timeOffset and stored as is; no time value here is adjusted by
     * it.
     */
    private int timeOffset;
    private String title;
    private String type;
    private String unRegisterLink;
    private String userId;


    public static S_Event fromJSON(String json) {

        if (json == null) {
            return null;
        }

        S_Event event = new S_Event();

        try {
            JSONObject jsonObject = new JSONObject(json);
            // optInt gives 0 for a missing or non-numeric id, so an id of 0 can't be told apart
            // from an absent one.
            event.setId(jsonObject.optInt("id"));
            event.setType(jsonObject.optString("type"));
            event.setSubType(jsonObject.optString("subType"));
            // Kept as text even when the JSON holds a number: optString turns 42 into "42".
            event.setUserId(jsonObject.optString("user_id"));
            event.setTitle(jsonObject.optString("title"));
            event.setDescription(jsonObject.optString("description"));
            event.setShowDescription(jsonObject.optBoolean("showDescription"));
            event.setDescriptionText(jsonObject.optString("description_text"));
            event.setStartDate(jsonObject.optLong("start"));
            event.setEndDate(jsonObject.optLong("end"));
            event.setTimeOffset(jsonObject.optInt("timeOffset"));
            event.setDatum(jsonObject.optString("datum"));
            event.setHour(jsonObject.optInt("hour"));
            event.setMinute(jsonObject.optInt("minute"));
            event.setMeridian(jsonObject.optString("meridian"));
            event.setDuration(jsonObject.optInt("duration"));
            event.setLocation(jsonObject.optString("location"));
            event.setTextColor(jsonObject.optString("textColor"));
            event.setColor(jsonObject.optString("color"));
            event.setAllDay(jsonObject.optBoolean("allDay"));
            event.setSocial(jsonObject.optBoolean("social"));
            event.setShowRegister(jsonObject.optBoolean("showRegister"));
            event.setRegisterLink(jsonObject.optString("registerLink"));
            // The JSON key is "unregisterLink" with a lowercase r. A key spelled "unRegisterLink"
            // would not be read, and the field would be left as an empty string.
            event.setUnRegisterLink(jsonObject.optString("unregisterLink"));
            event.setLink(jsonObject.optString("link"));

            // has() is also true for a non-object value or a JSON null. Then optJSONObject returns
            // null, toString throws, and the catch discards the whole event.
            if (jsonObject.has("timeData")) {
                S_TimeData timeData = S_TimeData.fromJSON(jsonObject.optJSONObject("timeData").toString());
                event.setTimeData(timeData);
            }

            // Must come after the setters above, because it reads the four values back from the
            // event. With missing keys they are empty strings, not null, which S_EventType.equals
            // relies on.
            S_EventType eventType = new S_EventType(event.getType(), event.getSubType(), event.getTextColor(), event.getColor());
            event.setEventType(eventType);
            return event;

        } catch (Exception e) {
            // Any failure drops the event entirely, and listFromJSON then skips it.
            return null;
        }
    }

    public static List<S_Event> listFromJSON(String json) {

        List<S_Event> eventList = new ArrayList<>();

        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each element is rendered back to JSON text for fromJSON, so a non-object element
                // fails there and is left out of the list.
                S_Event event = fromJSON(jsonArray.get(i).toString());
                if (event != null) {
                    eventList.add(event);
                }
            }
        } catch (JSONException e) {
            // Only malformed array text lands here, and it yields an empty list rather than null.
            return new ArrayList<>();
        }

        return eventList;
    }

    public String getColor() {
        return color;
    }

    public String getDatum() {
        return datum;
    }

    public String getDescription() {
        return description;
    }

    public String getDescriptionText() {
        return descriptionText;
    }

    public int getDuration() {
        return duration;
    }

    public long getEndDate() {
        return endDate;
    }

    public S_EventType getEventType() {
        return eventType;
    }

    public int getHour() {
        return hour;
    }

    public int getId() {
        return id;
    }

    public String getLink() {
        return link;
    }

    public String getLocation() {
        return location;
    }

    public String getMeridian() {
        return meridian;
    }

    public int getMinute() {
        return minute;
    }

    public String getRegisterLink() {
        return registerLink;
    }

    public long getStartDate() {
        return startDate;
    }

    public String getSubType() {
        return subType;
    }

    public String getTextColor() {
        return textColor;
    }

    public S_TimeData getTimeData() {
        return timeData;
    }

    public int getTimeOffset() {
        return timeOffset;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUnRegisterLink() {
        return unRegisterLink;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isAllDay() {
        return allDay;
    }

    public boolean isShowDescription() {
        return showDescription;
    }

    public boolean isShowRegister() {
        return showRegister;
    }

    public boolean isSocial() {
        return social;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setDatum(String datum) {
        this.datum = datum;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescriptionText(String descriptionText) {
        this.descriptionText = descriptionText;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public void setEventType(S_EventType eventType) {
        this.eventType = eventType;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMeridian(String meridian) {
        this.meridian = meridian;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setRegisterLink(String registerLink) {
        this.registerLink = registerLink;
    }

    public void setShowDescription(boolean showDescription) {
        this.showDescription = showDescription;
    }

    public void setShowRegister(boolean showRegister) {
        this.showRegister = showRegister;
    }

    public void setSocial(boolean social) {
        this.social = social;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setTimeData(S_TimeData timeData) {
        this.timeData = timeData;
    }

    public void setTimeOffset(int timeOffset) {
        this.timeOffset = timeOffset;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnRegisterLink(String unRegisterLink) {
        this.unRegisterLink = unRegisterLink;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Nested timeData and eventType are printed through their own toString, and a null
        // timeData prints as "null".
        return "S_Event{" +
                "id=" + id +
                ", type='" + type + '\'' +
                ", subType='" + subType + '\'' +
                ", userId='" + userId + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", showDescription=" + showDescription +
                ", descriptionText='" + descriptionText + '\'' +
                ", startDate=" + startDate +
                ", endDate=" + endDate +
                ", timeOffset=" + timeOffset +
                ", datum='" + datum + '\'' +
                ", hour=" + hour +
                ", minute=" + minute +
                ", meridian='" + meridian + '\'' +
                ", timeData=" + timeData +
                ", duration=" + duration +
                ", location='" + location + '\'' +
                ", textColor='" + textColor + '\'' +
                ", color='" + color + '\'' +
                ", allDay=" + allDay +
                ", social=" + social +
                ", showRegister=" + showRegister +
                ", registerLink='" + registerLink + '\'' +
                ", unRegisterLink='" + unRegisterLink + '\'' +
                ", link='" + link + '\'' +
                ", eventType=" + eventType +
                '}';
    }
}
