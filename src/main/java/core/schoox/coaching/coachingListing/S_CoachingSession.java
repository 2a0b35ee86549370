/*
 * Holds one coaching session for the listing and builds it from a server JSON object. fromJSON
 * reads the top-level id, state, status and timestamps, then the _embedded block for the event
 * times, the first coach and first coachee, the topic, form progress and recurrence. It compares
 * both participants with the stored user id and copies the other party into the generic name,
 * photo, userId and role fields. Any exception during parsing makes fromJSON return null, so
 * callers must check for it. The other methods are plain accessors, and two of them turn the start
 * and end strings into timestamps.
 */
package core.schoox.coaching.coachingListing;

import androidx.annotation.IntDef;

import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_CoachingSession implements Serializable  {

    // Annotate the role and state constants
    @IntDef({COACHEE, COACH})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Role {}

    /**
     * These are the values the Role annotation allows for setRole. fromJSON sets COACHEE directly
     * only when the stored user is neither participant; otherwise it stores the server's role
     * value without checking it.
     */
    public static final int COACHEE = 2;
    public static final int COACH = 1;

    /**
     * State is checked by lint at source level only, for setCoachingSessionState. fromJSON still
     * passes the raw state integer, which defaults to 0, and 0 is none of these constants.
     */
    @IntDef({INCOMPLETE, DRAFT, CANCELED, COMPLETED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {}

    public static final int INCOMPLETE = 1;
    public static final int DRAFT = 2;
    public static final int CANCELED = 2;
    public static final int COMPLETED = 3;


    /**
     * Because it is static, it is shared by every instance and not written when a session is
     * serialized.
     */
    public static int sessionCounter = 0;
    private long id, eventId, topicId, academyId, coachId, coacheeId;
    /**
     * formId, like academyId above, is not read by fromJSON and stays 0 unless its setter is
     * called.
     */
    private long formId, userId;
    private int totalItems, completedItems;
    /**
     * fromJSON never sets status; the JSON status goes to coachingSessionStatus, so status stays 0
     * unless setStatus is called. role describes the counterpart chosen in fromJSON.
     */
    private int role, status;
    private int coachingSessionState;
    private int coachingSessionStatus;
    /**
     * It is boxed so that null can mean no form outcome. It is null when formOutcome is absent or
     * not an object, and also when _embedded is missing.
     */
    private Integer progress;
    /**
     * firstName through photoUrl describe the other participant picked in fromJSON and duplicate
     * the matching coach or coachee fields. fromJSON never sets statusChangedTime or description.
     */
    private String start, end, statusChangedTime, creationTime, modificationTime, topic, firstName, lastName, middleName, photoUrl;
    private String coacheeFirstName,coacheeLastName,coacheeMiddleName,coacheePhotoUrl,coachFirstName,coachLastName,coachMiddleName,coachPhotoUrl,description;
    /**
     * It stays null unless the JSON embeds a recurrent object. S_Recurrence is an enum, so it
     * serializes along with the session.
     */
    private S_Recurrence recurrence;

    /**
     * Missing keys read through the opt methods fall back to 0 or the empty string. getJSONObject
     * throws instead, for example on a coach or coachee entry without a user object. Any such
     * exception makes this method return null rather than a partial session.
     */
    public static S_CoachingSession fromJSON(JSONObject job) {

        S_CoachingSession obj = new S_CoachingSession();

        try {

            obj.setId( job.optLong("id", 0));
            obj.setCoachingSessionState (job.optInt("state",0));
            obj.setCoachingSessionStatus (job.optInt("status",0));
            obj.setCreationTime (job.optString("creationTime",""));
            obj.setModificationTime (job.optString("modificationTime",""));

            // Everything below depends on _embedded. Without it the session keeps only id, state,
            // status and the two timestamps.
            if (job.has("_embedded")) {

                JSONObject o = job.optJSONObject("_embedded");

                if (o != null) {

                    if (o.has("event")) {

                        JSONObject event = o.optJSONObject("event");

                        if (event != null) {

                            // start and end stay null when no event object is embedded, and are
                            // empty strings when the event lacks them.
                            obj.setEventId(event.optLong("id", 0));
                            obj.setStart (event.optString("start",""));
                            obj.setEnd (event.optString("end",""));

                        }
                    }

                    JSONArray ar;
                    JSONObject joCoach = null;
                    JSONObject joCoachee = null;
                    // Zero means no coach or coachee was found. These locals and the two entries
                    // drive the choice of counterpart below.
                    long coachID = 0;
                    long coacheeID = 0;
                    if(o.has("coaches")) {
                        ar = o.optJSONArray("coaches");
                        if(ar != null && ar.length() > 0) {
                            // Only the first coach is read and later entries are ignored. A
                            // non-object element or a missing user object makes getJSONObject
                            // throw, which sends fromJSON to its catch.
                            joCoach = ar.getJSONObject(0);
                            coachID = joCoach.getJSONObject("user").optLong("id", 0);
                            obj.setCoachId(coachID);
                            obj.setCoachFirstName(joCoach.getJSONObject("user").optString("firstName", ""));
                            obj.setCoachLastName( joCoach.getJSONObject("user").optString("lastName", ""));
                            obj.setCoachMiddleName (joCoach.getJSONObject("user").optString("middleName", ""));
                            obj.setCoachPhotoUrl (joCoach.getJSONObject("user").optString("photoUrl", ""));
                        }
                    }
                    if(o.has("coachees")) {
                        ar = o.optJSONArray("coachees");
                        if(ar != null && ar.length() > 0) {
                            // As with coaches, only the first coachee is used.
                            joCoachee = ar.getJSONObject(0);
                            coacheeID = joCoachee.getJSONObject("user").optLong("id", 0);
                            obj.setCoacheeId(coacheeID);
                            obj.setCoacheeFirstName(joCoachee.getJSONObject("user").optString("firstName", ""));
                            obj.setCoacheeLastName(joCoachee.getJSONObject("user").optString("lastName", ""));
                            obj.setCoacheeMiddleName(joCoachee.getJSONObject("user").optString("middleName", ""));
                            obj.setCoacheePhotoUrl(joCoachee.getJSONObject("user").optString("photoUrl", ""));
                        }
                    }

                    // This picks the other participant for the generic fields. With stored user 7,
                    // coach 5 and coachee 9, the user is in neither role, so the coach is shown
                    // and role is set to COACHEE. With coach 5 and coachee 7, this test fails and
                    // the next branch runs. With coach 7 and coachee 9, the last branch runs. If
                    // no branch matches, userId, role and the names keep their defaults.
                    if(coachID != Application_Schoox.getInstance().getStoredUserId() && coacheeID != Application_Schoox.getInstance().getStoredUserId() && joCoach != null) {
                        obj.setUserId(coachID);
                        obj.setRole(S_CoachingSession.COACHEE);
                        obj.setFirstName(joCoach.getJSONObject("user").optString("firstName", ""));
                        obj.setLastName(joCoach.getJSONObject("user").optString("lastName", ""));
                        obj.setMiddleName(joCoach.getJSONObject("user").optString("middleName", ""));
                        obj.setPhotoUrl(joCoach.getJSONObject("user").optString("photoUrl", ""));
                    } else if(coachID != Application_Schoox.getInstance().getStoredUserId() && joCoach != null) {
                        obj.setUserId(coachID);
                        obj.setRole(joCoach.optInt("role",0));
                        obj.setFirstName(joCoach.getJSONObject("user").optString("firstName", ""));
                        obj.setLastName(joCoach.getJSONObject("user").optString("lastName", ""));
                        obj.setMiddleName(joCoach.getJSONObject("user").optString("middleName", ""));
                        obj.setPhotoUrl(joCoach.getJSONObject("user").optString("photoUrl", ""));
                    } else if(coacheeID != Application_Schoox.getInstance().getStoredUserId() && joCoachee != null) {
                        obj.setUserId(coacheeID);
                        obj.setRole(joCoachee.optInt("role",0));
                        obj.setFirstName(joCoachee.getJSONObject("user").optString("firstName", ""));
                        obj.setLastName(joCoachee.getJSONObject("user").optString("lastName", ""));
                        obj.setMiddleName(joCoachee.getJSONObject("user").optString("middleName", ""));
                        obj.setPhotoUrl(joCoachee.getJSONObject("user").optString("photoUrl", ""));
                    }

                    if (o.has("topic")) {

                        JSONObject topic = o.optJSONObject("topic");

                        if (topic != null) {

                            obj.setTopicId(topic.optLong("id", 0));
                            obj.setTopic(topic.optString("title",""));

                        }
                    }

                    if (o.has("formOutcome")) {
                        JSONObject formOutcome = o.optJSONObject("formOutcome");
                        if (formOutcome != null) {

                            // outcomes fills completedItems and items fills totalItems; each, like
                            // progress, defaults to 0.
                            obj.setCompletedItems(formOutcome.optInt("outcomes",0));
                            obj.setTotalItems(formOutcome.optInt("items",0));
                            obj.setProgress(formOutcome.optInt("progress",0));

                        } else {
                            obj.setProgress (null);
                        }
                    } else {
                        obj.setProgress (null);
                    }

                    if(o.has("recurrent")) {
                        JSONObject recurrent = o.optJSONObject("recurrent");
                        if(recurrent != null) {
                            // A missing measurement defaults to 2, which findBy maps to DAILY.
                            // Unknown values also become DAILY.
                            obj.setRecurrence(S_Recurrence.findBy(recurrent.optInt("measurement", 2)));
                        }
                    }
                }
            }

        } catch (Exception e) {

            // The error is logged and the partly filled object is discarded, so one malformed
            // field drops the whole session.
            Utils.log(e);

            obj = null;

        }

        return obj;

    }

    public long getAcademyId() {

        return academyId;

    }

    public String getCoachFirstName() {
        return coachFirstName;
    }

    public long getCoachId() {
        return coachId;
    }

    public String getCoachLastName() {
        return coachLastName;
    }

    public String getCoachMiddleName() {
        return coachMiddleName;
    }

    public String getCoachPhotoUrl() {
        return coachPhotoUrl;
    }

    public String getCoacheeFirstName() {
        return coacheeFirstName;
    }

    public long getCoacheeId() {
        return coacheeId;
    }

    public String getCoacheeLastName() {
        return coacheeLastName;
    }

    public String getCoacheeMiddleName() {
        return coacheeMiddleName;
    }

    public String getCoacheePhotoUrl() {
        return coacheePhotoUrl;
    }

    public int getCoachingSessionState() {
        return coachingSessionState;
    }

    public int getCoachingSessionStatus() {
        return coachingSessionStatus;
    }

    public int getCompletedItems() {
        return completedItems;
    }

    public String getCreationTime() {
        return creationTime;
    }

    public String getDescription() {
        return description;
    }

    public String getEnd() {
        return end;
    }

    /**
     * The end string is parsed as RFC 3339 with a timezone. end is null when no event was embedded
     * and empty when the event had no end.
     */
    public long getEndTimestamp() {
        return Utils_DateTime.parseTimestampFromStringRFC3339WithTimezone(end);
    }

    public long getEventId() {

        return eventId;

    }

    public String getFirstName() {

        return firstName;

    }

    public long getFormId() {

        return formId;

    }

    public long getId() {

        return id;

    }

    public String getLastName() {

        return lastName;

    }

    public String getMiddleName() {

        return middleName;

    }

    public String getModificationTime() {

        return modificationTime;

    }

    public String getPhotoUrl() {

        return photoUrl;

    }

    /**
     * null means no form outcome was given, which is different from a progress of 0.
     */
    public Integer getProgress() {

        return progress;

    }

    public S_Recurrence getRecurrence() {
        return recurrence;
    }

    public int getRole() {

        return role;

    }

    public String getStart() {

        return start;

    }

    /**
     * start is parsed the same way as end, and with the same null and empty cases.
     */
    public long getStartTimestamp() {
        return Utils_DateTime.parseTimestampFromStringRFC3339WithTimezone(start);
    }

    public int getStatus() {

        return status;

    }

    public String getStatusChangedTime() {

        return statusChangedTime;

    }

    public String getTopic() {

        return topic;

    }

    public long getTopicId() {

        return topicId;

    }

    public int getTotalItems() {

        return totalItems;

    }

    public long getUserId() {

        return userId;

    }

    public void setAcademyId(long academyId) {

        this.academyId = academyId;

    }

    public void setCoachFirstName(String coachFirstName) {
        this.coachFirstName = coachFirstName;
    }

    public void setCoachId(long coachId) {
        this.coachId = coachId;
    }

    public void setCoachLastName(String coachLastName) {
        this.coachLastName = coachLastName;
    }

    public void setCoachMiddleName(String coachMiddleName) {
        this.coachMiddleName = coachMiddleName;
    }

    public void setCoachPhotoUrl(String coachPhotoUrl) {
        this.coachPhotoUrl = coachPhotoUrl;
    }

    public void setCoacheeFirstName(String coacheeFirstName) {
        this.coacheeFirstName = coacheeFirstName;
    }

    public void setCoacheeId(long coacheeId) {
        this.coacheeId = coacheeId;
    }

    public void setCoacheeLastName(String coacheeLastName) {
        this.coacheeLastName = coacheeLastName;
    }

    public void setCoacheeMiddleName(String coacheeMiddleName) {
        this.coacheeMiddleName = coacheeMiddleName;
    }

    public void setCoacheePhotoUrl(String coacheePhotoUrl) {
        this.coacheePhotoUrl = coacheePhotoUrl;
    }

    /**
     * The State annotation is only a lint hint; any int is stored.
     */
    public void setCoachingSessionState(@State int coachingSessionState) {
        this.coachingSessionState = coachingSessionState;
    }

    public void setCoachingSessionStatus(int coachingSessionStatus) {
        this.coachingSessionStatus = coachingSessionStatus;
    }

    public void setCompletedItems(int completedItems) {
        this.completedItems = completedItems;
    }

    public void setCreationTime(String creationTime) {
        this.creationTime = creationTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setFormId(long formId) {
        this.formId = formId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setModificationTime(String modificationTime) {
        this.modificationTime = modificationTime;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setProgress(Integer progress) {
        this.progress = progress;
    }

    public void setRecurrence(S_Recurrence recurrence) {
        this.recurrence = recurrence;
    }

    /**
     * The same applies to Role. fromJSON passes the server's role value through unchecked.
     */
    public void setRole(@Role int role) {
        this.role = role;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusChangedTime(String statusChangedTime) {
        this.statusChangedTime = statusChangedTime;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public void setTotalItems(int totalItems) {
        this.totalItems = totalItems;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
