/*
 * Holds a snapshot of a coaching session's editable data for an edit flow: the coached user,
 * topic, form, rate and event type, schedule, location, link, recurrence and custom fields, plus
 * three strings for the edit-scope choices. The class has no setters, so values come only from the
 * two constructors and are read through getters. The no-argument constructor fills defaults, while
 * the long constructor stores every argument as given.
 */
package core.schoox.coaching.coaching_card;

import core.schoox.coaching.coachingListing.S_CoachingRecurrence;

import java.io.Serializable;
import java.util.ArrayList;

public class S_CoachingEditSessionData implements Serializable {

    /**
     * These are the ids of the coached user, topic and form. The empty constructor sets the user
     * to 0 and topic and form to -1.
     */
    private long editUserId, editTopicId, editFormId;
    /**
     * Without a session, rate type starts at -1 and event type at 0.
     */
    private int editRateType, editEventType;
    /**
     * These are the coordinates of the session location, 0 by default.
     */
    private double editLongitude, editLatitude;
    /**
     * Display text and image for the chosen user, topic and form.
     */
    private String editUserName, editUserImage,  editTopicTitle, editFormTitle ;
    /**
     * Free text and schedule values are kept as strings, in whatever format the caller supplies.
     */
    private String  editDescription, editStartDay, editEndDay, editAddress, editCity, editCountry, editCoachingSessionURL;
    /**
     * These hold the text for the three edit scopes: all sessions, one specific session, and this
     * and all future ones.
     */
    private String editCoachingSessionAll,editCoachingSessionSpecific,editCoachingSessionThisAndAllFuture;
    /**
     * Read through isPastDate and isCompletedDraft; both start false.
     */
    private boolean isPastDate,isCompletedDraft ;
    /**
     * Null when no recurrence was given.
     */
    private S_CoachingRecurrence editRecurrence;
    /**
     * Custom field answers to prefill; the no-argument constructor makes this an empty list, not
     * null.
     */
    private ArrayList<S_CoachingCardCustomField> editCustomFields ;

    /**
     * Builds an empty edit state in which every string is empty rather than null. Code reading the
     * ids must treat each default separately: topic, form and rate type are -1 while the user id
     * is 0.
     */
    public S_CoachingEditSessionData() {
        editUserId = 0;
        editTopicId = -1;
        editFormId = -1;
        editRateType = -1;
        editEventType = 0;
        editLongitude = 0;
        editLatitude = 0;
        editUserName = "";
        editUserImage = "";
        editTopicTitle = "";
        editFormTitle = "";
        editDescription = "";
        editStartDay = "";
        editEndDay = "";
        editAddress = "";
        editCity = "";
        editCountry = "";
        editCoachingSessionURL = "";
        editCoachingSessionAll = "";
        editCoachingSessionSpecific = "";
        editCoachingSessionThisAndAllFuture = "";
        isPastDate = false;
        isCompletedDraft = false;
        editRecurrence = null;
        editCustomFields = new ArrayList<>();
    }

    /**
     * Arguments must follow the field order exactly, because many neighbours share a type and a
     * swap still compiles. The three strings just before the booleans fill the edit-scope fields.
     * Nothing is checked or copied, so null strings and the caller's own list object are stored as
     * they are.
     */
    public S_CoachingEditSessionData(long editUserId, long editTopicId, long editFormId, int editRateType, int editEventType, double editLongitude, double editLatitude, String editUserName, String editUserImage, String editTopicTitle, String editFormTitle, String editDescription, String editStartDay, String editEndDay, String editAddress, String editCity, String editCountry, String editCoachingSessionURL, String coachingSessionAll, String coachingSessionSpecific, String coachingSessionThisAndAllFuture, boolean isPastDate, boolean isCompletedDraft, S_CoachingRecurrence editRecurrence, ArrayList<S_CoachingCardCustomField> editCustomFields) {
        this.editUserId = editUserId;
        this.editTopicId = editTopicId;
        this.editFormId = editFormId;
        this.editRateType = editRateType;
        this.editEventType = editEventType;
        this.editLongitude = editLongitude;
        this.editLatitude = editLatitude;
        this.editUserName = editUserName;
        this.editUserImage = editUserImage;
        this.editTopicTitle = editTopicTitle;
        this.editFormTitle = editFormTitle;
        this.editDescription = editDescription;
        this.editStartDay = editStartDay;
        this.editEndDay = editEndDay;
        this.editAddress = editAddress;
        this.editCity = editCity;
        this.editCountry = editCountry;
        this.editCoachingSessionURL = editCoachingSessionURL;
        this.editCoachingSessionAll = coachingSessionAll;
        this.editCoachingSessionSpecific = coachingSessionSpecific;
        this.editCoachingSessionThisAndAllFuture = coachingSessionThisAndAllFuture;
        this.isPastDate = isPastDate;
        this.isCompletedDraft = isCompletedDraft;
        this.editRecurrence = editRecurrence;
        this.editCustomFields = editCustomFields;
    }

    public String getEditAddress() {
        return editAddress;
    }

    public String getEditCity() {
        return editCity;
    }

    public String getEditCoachingSessionAll() {
        return editCoachingSessionAll;
    }

    public String getEditCoachingSessionSpecific() {
        return editCoachingSessionSpecific;
    }

    public String getEditCoachingSessionThisAndAllFuture() {
        return editCoachingSessionThisAndAllFuture;
    }

    public String getEditCoachingSessionURL() {
        return editCoachingSessionURL;
    }

    public String getEditCountry() {
        return editCountry;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this object.
     */
    public ArrayList<S_CoachingCardCustomField> getEditCustomFields() {
        return editCustomFields;
    }

    public String getEditDescription() {
        return editDescription;
    }

    public String getEditEndDay() {
        return editEndDay;
    }

    public int getEditEventType() {
        return editEventType;
    }

    public long getEditFormId() {
        return editFormId;
    }

    public String getEditFormTitle() {
        return editFormTitle;
    }

    public double getEditLatitude() {
        return editLatitude;
    }

    public double getEditLongitude() {
        return editLongitude;
    }

    public int getEditRateType() {
        return editRateType;
    }

    public S_CoachingRecurrence getEditRecurrence() {
        return editRecurrence;
    }

    public String getEditStartDay() {
        return editStartDay;
    }

    public long getEditTopicId() {
        return editTopicId;
    }

    public String getEditTopicTitle() {
        return editTopicTitle;
    }

    public long getEditUserId() {
        return editUserId;
    }

    public String getEditUserImage() {
        return editUserImage;
    }

    public String getEditUserName() {
        return editUserName;
    }

    public boolean isCompletedDraft() {
        return isCompletedDraft;
    }

    public boolean isPastDate() {
        return isPastDate;
    }
}
