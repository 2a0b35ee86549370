/*
 * Holds the data of one event, set through setters and read through getters, with no parsing of
 * its own. The only logic is isExpired, which compares the current time with the end of the
 * attached calendar, and the constructor, which presets isAvailableYet to true. Every other
 * boolean starts false, every number 0, and every reference null until a setter runs. Lists and
 * nested objects are stored and returned by reference, not copied.
 */
package core.schoox.events;

import core.schoox.events.eventCard.S_EventDay;
import core.schoox.events.eventCard.S_QRCode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.GregorianCalendar;

public class S_Event implements Serializable {
    private String address;
    private boolean assigned;
    private int attendees;
    private boolean autoApproved;
    private boolean blockedReservations;
    /**
     * Must be set before isExpired is called, because isExpired dereferences it without a check.
     */
    private S_EventCalendar calendar;
    private String calendarUrl;
    private boolean canInviteUsers;
    private boolean canNotifyUsers;
    private boolean canRegisterUsers;
    private boolean canUnregisterUsers;
    private String description;
    private boolean hasEquivalents;
    private int id;
    private String image;
    /**
     * Null until setInstructors runs; the getter returns this same list, so edits through it
     * change the event.
     */
    private ArrayList<String> instructors;
    private boolean invitationBased;
    /**
     * The only field with a non-default starting value: true from the constructor.
     */
    private boolean isAvailableYet;
    private boolean isDeleted;
    private String joinUrl;
    /**
     * Together with locationLong, stays 0.0 until set, so a missing location cannot be told apart
     * from the point 0,0 by value alone.
     */
    private double locationLat;
    private double locationLong;
    private boolean maxed;
    private S_EventButtons newButtons;
    private int pollsNum;
    private boolean previewMode;
    private S_QRCode qrCode;
    private boolean registered;
    private boolean registrationAvailable;
    private boolean registrationBased;
    /**
     * Null until setSchedule runs; it is shared with callers like the instructors list.
     */
    private ArrayList<S_EventDay> schedule;
    private int seats;
    private boolean showMaps;
    private String startUrl;
    /**
     * Kept as the raw string it was given; nothing here parses it.
     */
    private String timeOffset;
    private String title;
    private int type;
    private String userStatus;
    private String venueTitle;

    /**
     * Other fields keep their defaults; only availability is switched on.
     */
    public S_Event() {
        this.isAvailableYet = true;
    }

    public boolean canNotifyUsers() {
        return this.canNotifyUsers;
    }

    public boolean canRegisterUsers() {
        return this.canRegisterUsers;
    }

    public boolean canUnregisterUsers() {
        return this.canUnregisterUsers;
    }

    public String getAddress() {
        return this.address;
    }

    public int getAttendees() {
        return this.attendees;
    }

    public S_EventCalendar getCalendar() {
        return this.calendar;
    }

    public String getCalendarUrl() {
        return this.calendarUrl;
    }

    public String getDescription() {
        return this.description;
    }

    public int getId() {
        return this.id;
    }

    public String getImage() {
        return this.image;
    }

    public ArrayList<String> getInstructors() {
        return this.instructors;
    }

    public String getJoinUrl() {
        return this.joinUrl;
    }

    public double getLocationLat() {
        return this.locationLat;
    }

    public double getLocationLong() {
        return this.locationLong;
    }

    public S_EventButtons getNewButtons() {
        return this.newButtons;
    }

    public int getPollsNum() {
        return this.pollsNum;
    }

    public S_QRCode getQrCode() {
        return this.qrCode;
    }

    /**
     * Returns the same kind of flag as the is-prefixed getters, despite its get prefix.
     */
    public boolean getRegistrationAvailable() {
        return this.registrationAvailable;
    }

    public ArrayList<S_EventDay> getSchedule() {
        return this.schedule;
    }

    public int getSeats() {
        return this.seats;
    }

    public String getStartUrl() {
        return this.startUrl;
    }

    public String getTimeOffset() {
        return this.timeOffset;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUserStatus() {
        return this.userStatus;
    }

    public String getVenueTitle() {
        return this.venueTitle;
    }

    public boolean hasBlockedReservations() {
        return this.blockedReservations;
    }

    public boolean isAssigned() {
        return this.assigned;
    }

    public boolean isAutoApproved() {
        return this.autoApproved;
    }

    public boolean isAvailableYet() {
        return this.isAvailableYet;
    }

    public boolean isCanInviteUsers() {
        return this.canInviteUsers;
    }

    public boolean isDeleted() {
        return this.isDeleted;
    }

    /**
     * The current time comes from a new GregorianCalendar in milliseconds. The 1000L literal makes
     * the product a long. For example, an end of 2,000 seconds gives 2,000,000 ms: a current time
     * of 1,999,999 or 2,000,000 ms is not expired, and 2,000,001 ms is.
     */
    public boolean isExpired() {
        GregorianCalendar curTimeGregorianCalendar = new GregorianCalendar();
        // calendar end is in seconds
        if (curTimeGregorianCalendar.getTimeInMillis() <= getCalendar().getEnd() * 1000L) {
            return false;
        }
        return true;
    }

    public boolean isHasEquivalents() {
        return this.hasEquivalents;
    }

    public boolean isInvitationBased() {
        return this.invitationBased;
    }

    public boolean isMaxed() {
        return this.maxed;
    }

    public boolean isPreviewMode() {
        return this.previewMode;
    }

    public boolean isRegistered() {
        return this.registered;
    }

    public boolean isRegistrationBased() {
        return this.registrationBased;
    }

    public boolean isShowMaps() {
        return this.showMaps;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAssigned(boolean assigned) {
        this.assigned = assigned;
    }

    public void setAttendees(int attendees) {
        this.attendees = attendees;
    }

    public void setAutoApproved(boolean autoApproved) {
        this.autoApproved = autoApproved;
    }

    public void setBlockedReservations(boolean blockedReservations) {
        this.blockedReservations = blockedReservations;
    }

    /**
     * isExpired reads this calendar's end value, so replacing it changes the expiry result at
     * once.
     */
    public void setCalendar(S_EventCalendar calendar) {
        this.calendar = calendar;
    }

    public void setCalendarUrl(String calendarUrl) {
        this.calendarUrl = calendarUrl;
    }

    public void setCanInviteUsers(boolean canInviteUsers) {
        this.canInviteUsers = canInviteUsers;
    }

    public void setCanNotifyUsers(boolean canNotifyUsers) {
        this.canNotifyUsers = canNotifyUsers;
    }

    public void setCanRegisterUsers(boolean canRegisterUsers) {
        this.canRegisterUsers = canRegisterUsers;
    }

    public void setCanUnregisterUsers(boolean canUnregisterUsers) {
        this.canUnregisterUsers = canUnregisterUsers;
    }

    /**
     * Writes the isDeleted field read by isDeleted().
     */
    public void setDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHasEquivalents(boolean hasEquivalents) {
        this.hasEquivalents = hasEquivalents;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Stores the caller's list itself, so later changes to it show through getInstructors.
     */
    public void setInstructors(ArrayList<String> instructors) {
        this.instructors = instructors;
    }

    public void setInvitationBased(boolean invitationBased) {
        this.invitationBased = invitationBased;
    }

    /**
     * Overrides the true set by the constructor.
     */
    public void setIsAvailableYet(boolean isAvailableYet) {
        this.isAvailableYet = isAvailableYet;
    }

    public void setJoinUrl(String joinUrl) {
        this.joinUrl = joinUrl;
    }

    /**
     * Paired with setLocationLong; neither setter checks the range.
     */
    public void setLocationLat(double locationLat) {
        this.locationLat = locationLat;
    }

    public void setLocationLong(double locationLong) {
        this.locationLong = locationLong;
    }

    public void setMaxed(boolean maxed) {
        this.maxed = maxed;
    }

    /**
     * Stored by reference like the calendar and QR code objects.
     */
    public void setNewButtons(S_EventButtons newButtons) {
        this.newButtons = newButtons;
    }

    public void setPollsNum(int pollsNum) {
        this.pollsNum = pollsNum;
    }

    public void setPreviewMode(boolean previewMode) {
        this.previewMode = previewMode;
    }

    public void setQrCode(S_QRCode qrCode) {
        this.qrCode = qrCode;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public void setRegistrationAvailable(boolean registrationAvailable) {
        this.registrationAvailable = registrationAvailable;
    }

    public void setRegistrationBased(boolean registrationBased) {
        this.registrationBased = registrationBased;
    }

    /**
     * Stores the caller's list itself, without a copy.
     */
    public void setSchedule(ArrayList<S_EventDay> schedule) {
        this.schedule = schedule;
    }

    public void setSeats(int seats) {
        this.seats = seats;
    }

    public void setShowMaps(boolean showMaps) {
        this.showMaps = showMaps;
    }

    public void setStartUrl(String startUrl) {
        this.startUrl = startUrl;
    }

    /**
     * No format check is made on the offset text.
     */
    public void setTimeOffset(String timeOffset) {
        this.timeOffset = timeOffset;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    public void setVenueTitle(String venueTitle) {
        this.venueTitle = venueTitle;
    }
}
