/*
 * Builds the data model for a coaching session card from a JSON response, through the static
 * fromJSON. Parsing runs in a fixed order: top-level fields first, then the "_embedded"
 * sub-objects (form, topic, event, first coach and coachee, form outcome, location, rates, custom
 * fields, recurrence), then the "_actions" URLs, and last the "_links" key names. The tab list is
 * built from the link names together with the fields already filled, so it depends on that order.
 * The permission helpers read the parsed URLs and ids plus the current user and academy from
 * Application_Schoox. Any exception during parsing makes fromJSON return null instead of a partly
 * filled card.
 */
package core.schoox.coaching.coaching_card;

import core.schoox.S_Academy;
import core.schoox.coaching.coachingListing.S_CoachingRecurrence;
import core.schoox.coaching.coaching_new_session.S_CoachingSessionReviewParticipants;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

// card for coaching card screen
public class S_InitCoachingCard extends S_NetworkResponse implements Serializable {
    /**
     * Coachee identity, taken only from the first element of "_embedded.coachees". The id defaults
     * to 0 when the user object has no "id", and isGuestCoachWithNoVisibleAccess compares it with
     * the stored user id.
     */
    private long coacheeId;
    private String coacheeFirstName;
    private String coacheeMiddleName;
    private String coacheeLastName;
    private String coacheePhoto;

    /**
     * Coach identity, taken only from the first element of "_embedded.coaches". coachId also
     * decides, in the rates loop, whether another user's rating is kept as participantReview, so
     * it must be parsed before the rates.
     */
    private long coachId;
    private String coachFirstName;
    private String coachMiddleName;
    private String coachLastName;
    private String coachPhoto;

    private String description;
    /**
     * Timestamp produced by Utils_DateTime's RFC 3339 parser from the event's "start" string.
     * startTime and endTime keep the raw strings as received.
     */
    private long date;
    /**
     * sessionRateType holds the enum looked up from "rateType" and rateType holds the raw int.
     * Both stay at null and 0 when the key is absent.
     */
    private S_CoachingSessionReviewParticipants sessionRateType;
    private int rateType;
    /**
     * Rating by a user other than the current one, kept apart from userReview, which holds the
     * current user's own rating.
     */
    private S_CoachingReview participantReview;

    private String startTime;
    private String duration;
    private String endTime;

    /**
     * Starts at -1 and also falls back to -1 when the topic object has no "id", so -1 means no
     * topic id was received.
     */
    private long topicId = -1;
    private int sessionStatus;
    private String topic;
    private long formId;
    private String formTitle;
    private int state;
    private int eventType;

    private boolean allowCompletedFormEditFromCoach;
    /**
     * Read from "_embedded.form". The requirement type is looked up only when the sign-off type is
     * non-zero, so it stays null whenever signOffType was not set.
     */
    private S_SignOffType signOffType;
    private S_SignOffRequirementType signOffRequirementType;
    private boolean formVisibleToCoachee;

    private S_CoachingReview userReview;

    /**
     * completedTasks comes from the formOutcome "outcomes" value and totalTasks from "items".
     * progress is taken as sent and is not computed from the two.
     */
    private int completedTasks;
    private int totalTasks;
    private int progress;
    /**
     * Location values. Latitude and longitude default to 0, and address, city and country default
     * to empty strings when a location object exists but lacks the key.
     */
    private double latitude;
    private double longitude;
    private String address;
    private String city;
    private String country;

    /**
     * Action URLs copied from the "url" field of each entry under "_actions". A field stays null
     * when its action is absent or is not a JSON object.
     */
    private String completeSessionURL;
    private String addNoteURL;
    private String addReviewURL;
    private String calendarURL;
    private String downloadReportURL;
    /**
     * Edit and delete variants. canEditSession and canDeleteSession report true when any one of
     * the four URLs in their group is present.
     */
    private String editCoachingSession;
    private String editCoachingSessionSpecific;
    private String editCoachingSessionThisAndAllFuture;
    private String editCoachingSessionAll;
    private String deleteCoachingSession;
    private String deleteCoachingSessionSpecific;
    private String deleteCoachingSessionThisAndAllFuture;
    private String deleteCoachingSessionAll;
    private String cancelAttendanceURL;
    private String reattendURL;

    /**
     * Sign-off times kept as raw strings from formOutcome, empty when the key is missing.
     */
    private String coachSignOffAt;
    private String coacheeSignOffAt;
    /**
     * Starts as an empty list, so it stays non-null when "_links" is absent. It is replaced by the
     * computed tab list when "_links" is an object.
     */
    private ArrayList<S_CoachingAvailableTab> availableTabs = new ArrayList<>();
    /**
     * Stays null unless "_embedded.customFields" is a JSON array.
     */
    private ArrayList<S_CoachingCardCustomField> customFields;
    /**
     * Link URLs, read from the "href" field of "_links" entries. Action URLs use "url" instead.
     */
    private String formURL;
    private String previousURL;
    private String notesURL;

    /**
     * Null unless "_embedded.recurrent" is a JSON object.
     */
    private S_CoachingRecurrence recurrence;

    /**
     * Fields are filled through the setters by fromJSON; an instance built here has only the field
     * initializers applied.
     */
    public S_InitCoachingCard() {
    }

    /**
     * Returns null both for null input and for any exception thrown while parsing, so callers
     * cannot tell the two apart. The order of sections matters: the tab computation under "_links"
     * reads the coach and coachee ids, progress, sign-off requirement, form visibility and the
     * edit/delete URLs, all of which are set by the earlier sections.
     */
    public static S_InitCoachingCard fromJSON(JSONObject jobj) {
        if (jobj == null) return null;
        S_InitCoachingCard card = new S_InitCoachingCard();
        card.setLoading(false);

        try {
            card.setFormId(jobj.optLong("formId", 0));
            card.setDescription(jobj.optString("description", ""));
            card.setState(jobj.optInt("state", 0));
            card.setSessionStatus(jobj.optInt("status", 0));
            // The enum lookup defaults to 1 and the raw field defaults to 0. These defaults differ
            // only when "rateType" exists but cannot be read as an int.
            if (jobj.has("rateType")) {
                card.setSessionRateType(S_CoachingSessionReviewParticipants.findBy(jobj.optInt("rateType", 1)));
                card.setRateType(jobj.optInt("rateType", 0));
            }

            // Each embedded sub-object is optional. Each block checks for null and leaves its
            // fields at their initial values when the object is missing.
            JSONObject _embedded = jobj.optJSONObject("_embedded");
            if (_embedded != null) {
                JSONObject jobj_form = _embedded.optJSONObject("form");
                if (jobj_form != null) {
                    if (jobj_form.has("signOffType")) {
                        // Example: signOffType 2 with signOffRequirementType 0 sets only the
                        // sign-off type. A signOffType of 0 skips both lookups.
                        int entid = jobj_form.optInt("signOffType", 0);
                        if (entid != 0) {
                            card.setSignOffType(S_SignOffType.findBy(entid));
                            entid = jobj_form.optInt("signOffRequirementType", 0);
                            if (entid != 0) {
                                card.setSignOffRequirementType(S_SignOffRequirementType.findBy(entid));
                            }
                        }

                    }
                    if (jobj_form.has("title")) {
                        card.setFormTitle(jobj_form.optString("title", ""));
                    }

                    if (jobj_form.has("formVisibleToCoachee")) {
                        // optBoolean without a default gives false when the value is not a
                        // boolean, as does a missing form object.
                        card.setFormVisibleToCoachee(jobj_form.optBoolean("formVisibleToCoachee"));
                    }

                    if (jobj_form.has("allowCompletedFormEditFromCoach")) {
                        card.setAllowCompletedFormEditFromCoach(jobj_form.optBoolean("allowCompletedFormEditFromCoach"));
                    }
                }

                JSONObject jtopic = _embedded.optJSONObject("topic");

                if (jtopic != null) {
                    card.setTopic(jtopic.optString("title", ""));
                    card.setTopicId(jtopic.optLong("id", -1));
                }


                JSONObject jevent = _embedded.optJSONObject("event");

                if (jevent != null) {
                    // Both the parsed date and the raw start string come from "start". When
                    // "start" is missing, optString hands an empty string to the parser.
                    card.setDate(Utils_DateTime.parseTimestampFromStringRFC3339WithTimezone(jevent.optString("start")));
                    card.setStartTime(jevent.optString("start"));
                    card.setEndTime(jevent.optString("end"));

                    card.setEventType(jevent.optInt("eventType", 0));
                }


                // get coaches/coachee
                JSONArray jall_coaches = _embedded.optJSONArray("coaches");

                if (jall_coaches != null) {
                    // Only the first coach is read. getJSONObject throws on an empty array or a
                    // non-object first element, and the outer catch then makes fromJSON return
                    // null.
                    JSONObject jcoach = jall_coaches.getJSONObject(0);

                    if (jcoach != null) {
                        JSONObject juser = jcoach.optJSONObject("user");

                        if (juser != null) {
                            card.setCoachId(juser.optLong("id", 0));
                            card.setCoachPhoto(juser.optString("photoUrl"));
                            card.setCoachFirstName(juser.optString("firstName", ""));
                            card.setCoachMiddleName(juser.optString("middleName", ""));
                            card.setCoachLastName(juser.optString("lastName", ""));
                        }
                    }
                }


                JSONArray jall_coachee = _embedded.optJSONArray("coachees");

                if (jall_coachee != null) {

                    // Same rule as for coaches: only the first coachee is read, and an empty array
                    // ends parsing with a null result.
                    JSONObject jcoachee = jall_coachee.getJSONObject(0);

                    if (jcoachee != null) {
                        JSONObject juser = jcoachee.optJSONObject("user");

                        if (juser != null) {
                            card.setCoacheeId(juser.optLong("id", 0));
                            card.setCoacheePhoto(juser.optString("photoUrl"));
                            card.setCoacheeFirstName(juser.optString("firstName", ""));
                            card.setCoacheeMiddleName(juser.optString("middleName", ""));
                            card.setCoacheeLastName(juser.optString("lastName", ""));
                        }
                    }
                }

                // get form outcome
                JSONObject jformOutcome = _embedded.optJSONObject("formOutcome");

                if (jformOutcome != null) {
                    // Example: outcomes 3 and items 5 give completedTasks 3 and totalTasks 5,
                    // while progress is read on its own from "progress".
                    card.setCompletedTasks(jformOutcome.optInt("outcomes", 0));
                    card.setTotalTasks(jformOutcome.optInt("items", 0));
                    card.setProgress(jformOutcome.optInt("progress", 0));
                    card.setCoachSignOffAt(jformOutcome.optString("coachSignOffAt", ""));
                    card.setCoacheeSignOffAt(jformOutcome.optString("coacheeSignOffAt", ""));

                }

                // get location
                JSONObject jlocation = _embedded.optJSONObject("location");

                if (jlocation != null) {
                    card.setAddress(jlocation.optString("address", ""));
                    card.setLongitude(jlocation.optDouble("longitude", 0));
                    card.setLatitude(jlocation.optDouble("latitude", 0));
                    // City and country are stored only when Utils.sanitizeString returns non-null
                    // for the raw value, otherwise as empty strings. Once a location object
                    // exists, neither ends up null.
                    card.setCity(Utils.sanitizeString(jlocation.optString("city")) != null ? jlocation.optString("city", "") : "");
                    card.setCountry(Utils.sanitizeString(jlocation.optString("country")) != null ? jlocation.optString("country", "") : "");
                }

                // get rates
                JSONArray jall_rates = _embedded.optJSONArray("rates");
                if (jall_rates != null) {
                    // Every rating is parsed. A later rating matching the same branch overwrites
                    // the one stored before it.
                    for (int i = 0; i < jall_rates.length(); i++) {
                        JSONObject entry = jall_rates.getJSONObject(i);
                        S_CoachingReview rating = S_CoachingReview.fromJSON(entry);
                        // The current user's id comes from the application singleton and is
                        // compared both with the rating's actor and with the card's coach.
                        long userId = Application_Schoox.getInstance().getStoredUserId();

                        // A rating whose actor is the current user becomes userReview, whether
                        // that user is the coach or the coachee.
                        if (rating.getActorId() == userId) { // it is the coachee/coach
                            card.setUserReview(rating);
                        } else { // no coachee but it may be a participant
                            // Other users' ratings are kept only when the rate type is not
                            // COACH_ONLY (a null type from a missing "rateType" also passes) and
                            // the current user is the card's coach. Example: user 42, coachId 42
                            // and a rating by actor 7 give participantReview; with coachId 9 the
                            // rating is dropped.
                            if (card.getSessionRateType() != S_CoachingSessionReviewParticipants.COACH_ONLY) {
                                if (card.getCoachId() == userId) { // if coachId is same with the userId then coachee review
                                    card.setParticipantReview(rating);
                                }
                            }
                        }
                    }
                }

                // The array check only confirms the key holds an array; listFromJSON then receives
                // the array's text through optString.
                if (_embedded.optJSONArray("customFields") != null)
                    card.setCustomFields(S_CoachingCardCustomField.listFromJSON(_embedded.optString("customFields")));

                JSONObject jrecurrent = _embedded.optJSONObject("recurrent");
                if (jrecurrent != null) {
                    card.setRecurrence(S_CoachingRecurrence.fromJSON(jrecurrent));
                }

            }

            // Each action below sets its URL only when its entry is a JSON object. Missing entries
            // leave the matching field null, and that later feeds canEditSession and
            // canDeleteSession.
            if (jobj.has("_actions")) {
                JSONObject jaction = jobj.optJSONObject("_actions");
                if (jaction != null) {
                    JSONObject jaction_note = jaction.optJSONObject("addNote");
                    if (jaction_note != null) {
                        card.setAddNoteURL(jaction_note.optString("url"));
                    }

                    JSONObject jaction_cancelAttendance = jaction.optJSONObject("cancelAttendance");
                    if (jaction_cancelAttendance != null) {
                        card.setCancelAttendanceURL(jaction_cancelAttendance.optString("url"));
                    }

                    JSONObject jaction_reattend = jaction.optJSONObject("reattend");
                    if (jaction_reattend != null) {
                        card.setReattendURL(jaction_reattend.optString("url"));
                    }

                    JSONObject jaction_rate = jaction.optJSONObject("upsertRate");
                    if (jaction_rate != null) {
                        card.setAddReviewURL(jaction_rate.optString("url"));
                    }

                    JSONObject jaction_calendar = jaction.optJSONObject("downloadICS");
                    if (jaction_calendar != null) {
                        card.setCalendarURL(jaction_calendar.optString("url"));
                    }

                    JSONObject jaction_download = jaction.optJSONObject("downloadFormOutcomePdf");
                    if (jaction_download != null) {
                        card.setDownloadReportURL(jaction_download.optString("url"));
                    }

                    JSONObject jactionCompleteSession = jaction.optJSONObject("complete");
                    if (jactionCompleteSession != null) {
                        card.setCompleteSessionURL(jactionCompleteSession.optString("url"));
                    }

                    // The four delete variants ("delete", "deleteSpecific",
                    // "deleteThisAndAllFuture", "deleteAll") are read separately, and any one of
                    // them is enough for canDeleteSession.
                    JSONObject jactionDeleteCoachingSession = jaction.optJSONObject("delete");
                    if (jactionDeleteCoachingSession != null) {
                        card.setDeleteCoachingSession(jactionDeleteCoachingSession.optString("url"));
                    }

                    JSONObject jactionDeleteCoachingSessionSpecific = jaction.optJSONObject("deleteSpecific");
                    if (jactionDeleteCoachingSessionSpecific != null) {
                        card.setDeleteCoachingSessionSpecific(jactionDeleteCoachingSessionSpecific.optString("url"));
                    }

                    JSONObject jactionDeleteCoachingSessionThisAndAllFuture = jaction.optJSONObject("deleteThisAndAllFuture");
                    if (jactionDeleteCoachingSessionThisAndAllFuture != null) {
                        card.setDeleteCoachingSessionThisAndAllFuture(jactionDeleteCoachingSessionThisAndAllFuture.optString("url"));
                    }

                    JSONObject jactionDeleteCoachingSessionAll = jaction.optJSONObject("deleteAll");
                    if (jactionDeleteCoachingSessionAll != null) {
                        card.setDeleteCoachingSessionAll(jactionDeleteCoachingSessionAll.optString("url"));
                    }

                    // "update" maps to the plain edit URL. Together with the three edit variants
                    // after it, it decides canEditSession.
                    JSONObject jactionEditCoachingSession = jaction.optJSONObject("update");
                    if (jactionEditCoachingSession != null) {
                        card.setEditCoachingSession(jactionEditCoachingSession.optString("url"));
                    }

                    JSONObject jactionEditCoachingSessionSpecific = jaction.optJSONObject("editSpecific");
                    if (jactionEditCoachingSessionSpecific != null) {
                        card.setEditCoachingSessionSpecific(jactionEditCoachingSessionSpecific.optString("url"));
                    }

                    JSONObject jactionEditCoachingSessionThisAndAllFuture = jaction.optJSONObject("editThisAndAllFuture");
                    if (jactionEditCoachingSessionThisAndAllFuture != null) {
                        card.setEditCoachingSessionThisAndAllFuture(jactionEditCoachingSessionThisAndAllFuture.optString("url"));
                    }

                    JSONObject jactionEditCoachingSessionAll = jaction.optJSONObject("editAll");
                    if (jactionEditCoachingSessionAll != null) {
                        card.setEditCoachingSessionAll(jactionEditCoachingSessionAll.optString("url"));
                    }

                }
            }

            if (jobj.has("_links")) {

                JSONObject jlinks = jobj.optJSONObject("_links");

                if (jlinks != null) {

                    JSONObject jtaskslink = null;
                    JSONObject jnoteslink = null;
                    JSONObject jlastSessionlink = null;

                    // Only the key names of "_links" are collected. Their values are not passed to
                    // the tab builder.
                    Iterator<String> iterator = jlinks.keys();

                    ArrayList<String> _anchors = new ArrayList<>();

                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        _anchors.add(key);
                    }

                    // Tabs are derived from the link names plus the state parsed above. The guest
                    // check also reads the current academy, and the last two arguments read the
                    // URLs from "_actions". Moving the actions parsing after this call would make
                    // both permissions evaluate to false here.
                    ArrayList<S_CoachingAvailableTab> _tabs = S_CoachingAvailableTab.listFromJSON(
                            _anchors,
                            card.coachId,
                            card.coacheeId,
                            card.progress,
                            card.signOffRequirementType,
                            card.isFormVisibleToCoachee(),
                            card.isGuestCoachWithNoVisibleAccess(),
                            card.canDeleteSession(),
                            card.canEditSession());

                    card.setAvailableTabs(_tabs);

                    // The form, notes and lastSession hrefs are read after the tab list is built;
                    // the tab builder does not use them.
                    if (jlinks.has("form")) {
                        jtaskslink = jlinks.optJSONObject("form");
                        if (jtaskslink != null) {
                            card.setFormURL(jtaskslink.optString("href"));
                        }
                    }

                    if (jlinks.has("notes")) {
                        jnoteslink = jlinks.optJSONObject("notes");
                        if (jnoteslink != null) {
                            card.setNotesURL(jnoteslink.optString("href"));
                        }
                    }

                    if (jlinks.has("lastSession")) {
                        jlastSessionlink = jlinks.optJSONObject("lastSession");
                        if (jlastSessionlink != null) {
                            card.setPreviousURL(jlastSessionlink.optString("href"));
                        }
                    }

                } else {
                    // When "_links" exists but is not an object, the tabs are reset to a new empty
                    // list. When "_links" is missing, the initial empty list stays.
                    card.setAvailableTabs(new ArrayList<S_CoachingAvailableTab>());
                }
            }

        } catch (Exception ex) {
            // The exception is logged and the partly filled card is discarded.
            Utils.log(ex);
            return null;
        }

        return card;
    }

    /**
     * True only when the current academy hides organization sessions from coaches, the user is not
     * an admin there but is a coach, and the stored user id matches neither coachId nor coacheeId.
     * Example: user 10 viewing a card with coach 20 and coachee 30 in such an academy gets true;
     * as coach 10 the same user gets false.
     */
    public boolean isGuestCoachWithNoVisibleAccess() {
        Application_Schoox app = Application_Schoox.getInstance();
        S_Academy currentAcademy = app.getCurrentAcademy();
        // if I am a coach without access to the organization's sessions
        if (!currentAcademy.isCoachOrgSessionVisible() && !currentAcademy.isAdminRole() && currentAcademy.isCoach()) {
            // if I am not allowed see the session because it is not my session
            if (app.getStoredUserId() != coachId && app.getStoredUserId() != coacheeId) {
                return true;
            }
        }
        return false;
    }

    /**
     * A URL counts as present when Utils.sanitizeString returns non-null for it. With no delete
     * action received, all four are null and the result is false.
     */
    public boolean canDeleteSession() {
        return Utils.sanitizeString(getDeleteCoachingSession()) != null || Utils.sanitizeString(getDeleteCoachingSessionAll()) != null
                || Utils.sanitizeString(getDeleteCoachingSessionSpecific()) != null || Utils.sanitizeString(getDeleteCoachingSessionThisAndAllFuture()) != null;
    }

    /**
     * Same rule as canDeleteSession, applied to the plain edit URL and its three variants.
     */
    public boolean canEditSession() {
        return Utils.sanitizeString(getEditCoachingSession()) != null || Utils.sanitizeString(getEditCoachingSessionAll()) != null
                || Utils.sanitizeString(getEditCoachingSessionSpecific()) != null || Utils.sanitizeString(getEditCoachingSessionThisAndAllFuture()) != null;
    }

    /* getters setters */

    public S_CoachingSessionReviewParticipants getSessionRateType() {
        // Null when the payload had no "rateType". The rates loop treats that like any type other
        // than COACH_ONLY.
        return sessionRateType;
    }

    public void setSessionRateType(S_CoachingSessionReviewParticipants sessionRateType) {
        this.sessionRateType = sessionRateType;
    }

    public S_CoachingReview getParticipantReview() {
        // Null unless the rates loop kept a rating from a user other than the current one.
        return participantReview;
    }

    public void setParticipantReview(S_CoachingReview participantReview) {
        this.participantReview = participantReview;
    }

    public int getRateType() {
        return rateType;
    }

    public void setRateType(int rateType) {
        this.rateType = rateType;
    }

    public String getAddNoteURL() {
        return addNoteURL;
    }

    public void setAddNoteURL(String addNoteURL) {
        this.addNoteURL = addNoteURL;
    }

    public long getCoacheeId() {
        return coacheeId;
    }

    public void setCoacheeId(long coacheeId) {
        this.coacheeId = coacheeId;
    }

    public String getCoacheeFirstName() {
        return coacheeFirstName;
    }

    public void setCoacheeFirstName(String coacheeFirstName) {
        this.coacheeFirstName = coacheeFirstName;
    }

    public String getCoacheeMiddleName() {
        return coacheeMiddleName;
    }

    public void setCoacheeMiddleName(String coacheeMiddleName) {
        this.coacheeMiddleName = coacheeMiddleName;
    }

    public String getCoacheeLastName() {
        return coacheeLastName;
    }

    public void setCoacheeLastName(String coacheeLastName) {
        this.coacheeLastName = coacheeLastName;
    }

    public String getCoacheePhoto() {
        return coacheePhoto;
    }

    public void setCoacheePhoto(String coacheePhoto) {
        this.coacheePhoto = coacheePhoto;
    }

    public long getCoachId() {
        return coachId;
    }

    public void setCoachId(long coachId) {
        this.coachId = coachId;
    }

    public String getCoachFirstName() {
        return coachFirstName;
    }

    public void setCoachFirstName(String coachFirstName) {
        this.coachFirstName = coachFirstName;
    }

    public String getCoachMiddleName() {
        return coachMiddleName;
    }

    public void setCoachMiddleName(String coachMiddleName) {
        this.coachMiddleName = coachMiddleName;
    }

    public String getCoachLastName() {
        return coachLastName;
    }

    public void setCoachLastName(String coachLastName) {
        this.coachLastName = coachLastName;
    }

    public String getCoachPhoto() {
        return coachPhoto;
    }

    public void setCoachPhoto(String coachPhoto) {
        this.coachPhoto = coachPhoto;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getSessionStatus() {
        return sessionStatus;
    }

    public void setSessionStatus(int sessionStatus) {
        this.sessionStatus = sessionStatus;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public long getTopicId() {
        // -1 means the topic was absent or had no id.
        return topicId;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public long getFormId() {
        return formId;
    }

    public void setFormId(long formId) {
        this.formId = formId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getFormTitle() {
        return formTitle;
    }

    public void setFormTitle(String formTitle) {
        this.formTitle = formTitle;
    }

    public boolean isAllowCompletedFormEditFromCoach() {
        return allowCompletedFormEditFromCoach;
    }

    public void setAllowCompletedFormEditFromCoach(boolean allowCompletedFormEditFromCoach) {
        this.allowCompletedFormEditFromCoach = allowCompletedFormEditFromCoach;
    }

    public S_SignOffType getSignOffType() {
        // Null when the form was absent or its signOffType was 0.
        return signOffType;
    }

    public void setSignOffType(S_SignOffType signOffType) {
        this.signOffType = signOffType;
    }

    public S_SignOffRequirementType getSignOffRequirementType() {
        // Null whenever signOffType is null, and also when the requirement value was 0.
        return signOffRequirementType;
    }

    public void setSignOffRequirementType(S_SignOffRequirementType signOffRequirementType) {
        this.signOffRequirementType = signOffRequirementType;
    }

    public boolean isFormVisibleToCoachee() {
        return formVisibleToCoachee;
    }

    public void setFormVisibleToCoachee(boolean formVisibleToCoachee) {
        this.formVisibleToCoachee = formVisibleToCoachee;
    }

    public int getCompletedTasks() {
        return completedTasks;
    }

    public void setCompletedTasks(int completedTasks) {
        this.completedTasks = completedTasks;
    }

    public int getTotalTasks() {
        return totalTasks;
    }

    public void setTotalTasks(int totalTasks) {
        this.totalTasks = totalTasks;
    }

    public int getProgress() {
        // Value as sent in formOutcome "progress", 0 when absent. It is passed to the tab builder.
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCompleteSessionURL() {
        return completeSessionURL;
    }

    public void setCompleteSessionURL(String completeSessionURL) {
        this.completeSessionURL = completeSessionURL;
    }

    public String getAddReviewURL() {
        return addReviewURL;
    }

    public void setAddReviewURL(String addReviewURL) {
        this.addReviewURL = addReviewURL;
    }

    public String getCalendarURL() {
        return calendarURL;
    }

    public void setCalendarURL(String calendarURL) {
        this.calendarURL = calendarURL;
    }

    public String getDownloadReportURL() {
        return downloadReportURL;
    }

    public void setDownloadReportURL(String downloadReportURL) {
        this.downloadReportURL = downloadReportURL;
    }

    public S_CoachingReview getUserReview() {
        // Null when no rating in "rates" was made by the current user.
        return userReview;
    }

    public void setUserReview(S_CoachingReview userReview) {
        this.userReview = userReview;
    }

    public String getCoachSignOffAt() {
        return coachSignOffAt;
    }

    public void setCoachSignOffAt(String coachSignOffAt) {
        this.coachSignOffAt = coachSignOffAt;
    }

    public String getCoacheeSignOffAt() {
        return coacheeSignOffAt;
    }

    public void setCoacheeSignOffAt(String coacheeSignOffAt) {
        this.coacheeSignOffAt = coacheeSignOffAt;
    }

    public ArrayList<S_CoachingAvailableTab> getAvailableTabs() {
        // The list built from "_links", or the initial empty list when "_links" was missing.
        return availableTabs;
    }

    public void setAvailableTabs(ArrayList<S_CoachingAvailableTab> availableTabs) {
        this.availableTabs = availableTabs;
    }

    public String getFormURL() {
        return formURL;
    }

    public void setFormURL(String formURL) {
        this.formURL = formURL;
    }

    public String getPreviousURL() {
        return previousURL;
    }

    public void setPreviousURL(String previousURL) {
        this.previousURL = previousURL;
    }

    public String getNotesURL() {
        return notesURL;
    }

    public void setNotesURL(String notesURL) {
        this.notesURL = notesURL;
    }

    public String getCancelAttendanceURL() {
        return cancelAttendanceURL;
    }

    public void setCancelAttendanceURL(String cancelAttendanceURL) {
        this.cancelAttendanceURL = cancelAttendanceURL;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getReattendURL() {
        return reattendURL;
    }

    public void setReattendURL(String reattendURL) {
        this.reattendURL = reattendURL;
    }

    public String getEditCoachingSession() {
        return editCoachingSession;
    }

    public void setEditCoachingSession(String editCoachingSession) {
        this.editCoachingSession = editCoachingSession;
    }

    public String getDeleteCoachingSession() {
        return deleteCoachingSession;
    }

    public void setDeleteCoachingSession(String deleteCoachingSession) {
        this.deleteCoachingSession = deleteCoachingSession;
    }

    public String getEditCoachingSessionSpecific() {
        return editCoachingSessionSpecific;
    }

    public void setEditCoachingSessionSpecific(String editCoachingSessionSpecific) {
        this.editCoachingSessionSpecific = editCoachingSessionSpecific;
    }

    public String getEditCoachingSessionThisAndAllFuture() {
        return editCoachingSessionThisAndAllFuture;
    }

    public void setEditCoachingSessionThisAndAllFuture(String editCoachingSessionThisAndAllFuture) {
        this.editCoachingSessionThisAndAllFuture = editCoachingSessionThisAndAllFuture;
    }

    public String getEditCoachingSessionAll() {
        return editCoachingSessionAll;
    }

    public void setEditCoachingSessionAll(String editCoachingSessionAll) {
        this.editCoachingSessionAll = editCoachingSessionAll;
    }

    public String getDeleteCoachingSessionSpecific() {
        return deleteCoachingSessionSpecific;
    }

    public void setDeleteCoachingSessionSpecific(String deleteCoachingSessionSpecific) {
        this.deleteCoachingSessionSpecific = deleteCoachingSessionSpecific;
    }

    public String getDeleteCoachingSessionThisAndAllFuture() {
        return deleteCoachingSessionThisAndAllFuture;
    }

    public void setDeleteCoachingSessionThisAndAllFuture(String deleteCoachingSessionThisAndAllFuture) {
        this.deleteCoachingSessionThisAndAllFuture = deleteCoachingSessionThisAndAllFuture;
    }

    public String getDeleteCoachingSessionAll() {
        return deleteCoachingSessionAll;
    }

    public void setDeleteCoachingSessionAll(String deleteCoachingSessionAll) {
        this.deleteCoachingSessionAll = deleteCoachingSessionAll;
    }

    public S_CoachingRecurrence getRecurrence() {
        // Null when the payload had no "recurrent" object.
        return recurrence;
    }

    public void setRecurrence(S_CoachingRecurrence recurrence) {
        this.recurrence = recurrence;
    }

    public ArrayList<S_CoachingCardCustomField> getCustomFields() {
        // Null unless "_embedded.customFields" was an array.
        return customFields;
    }

    public void setCustomFields(ArrayList<S_CoachingCardCustomField> customFields) {
        this.customFields = customFields;
    }
}
