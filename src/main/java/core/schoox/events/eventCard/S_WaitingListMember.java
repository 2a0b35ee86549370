/*
 * Plain data holder for one person on an event's waiting list: ids, names, thumbnail, registration
 * value, the event's date and title, two flags and an S_TimeData with the timing. It does no
 * parsing of its own. S_WaitingListMembers.fromJSON creates each instance and fills every field
 * through the setters, so missing strings become empty and missing numbers become zero.
 */
package core.schoox.events.eventCard;

import core.schoox.home_page.calendar.S_TimeData;

import java.io.Serializable;

public class S_WaitingListMember implements Serializable {
    /**
     * Both flags are copied straight from the "showApprove" and "canAddUserToEvent" keys; nothing
     * here ties one to the other.
     */
    private boolean canAddUserToEvent, showApprove;
    /**
     * id and userId come from the separate keys "id" and "userId", so the two are not
     * interchangeable.
     */
    private long eventId, id, registeredAt, userId;
    /**
     * middleName is filled from the lowercase "middlename" key, unlike firstname and lastname,
     * whose keys match their field names.
     */
    private String cannotAddUserToEventReason, eventDate, eventTitle, firstname, lastname, middleName, thumb;
    /**
     * Built from the same flat member object (startTime, endTime, sameDate, showHour, text) rather
     * than a nested one, and never null after parsing.
     */
    private S_TimeData timeData;

    public String getCannotAddUserToEventReason() {
        return cannotAddUserToEventReason;
    }

    public String getEventDate() {
        return eventDate;
    }

    public long getEventId() {
        return eventId;
    }

    public String getEventTitle() {
        return eventTitle;
    }

    public String getFirstname() {
        return firstname;
    }

    public long getId() {
        return id;
    }

    public String getLastname() {
        return lastname;
    }

    public String getMiddleName() {
        return middleName;
    }

    public long getRegisteredAt() {
        return registeredAt;
    }

    public String getThumb() {
        return thumb;
    }

    public S_TimeData getTimeData() {
        return timeData;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isCanAddUserToEvent() {
        return canAddUserToEvent;
    }

    public boolean isShowApprove() {
        return showApprove;
    }

    public void setCanAddUserToEvent(boolean canAddUserToEvent) {
        this.canAddUserToEvent = canAddUserToEvent;
    }

    public void setCannotAddUserToEventReason(String cannotAddUserToEventReason) {
        this.cannotAddUserToEventReason = cannotAddUserToEventReason;
    }

    public void setEventDate(String eventDate) {
        this.eventDate = eventDate;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public void setEventTitle(String eventTitle) {
        this.eventTitle = eventTitle;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setRegisteredAt(long registeredAt) {
        this.registeredAt = registeredAt;
    }

    public void setShowApprove(boolean showApprove) {
        this.showApprove = showApprove;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setTimeData(S_TimeData timeData) {
        this.timeData = timeData;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
