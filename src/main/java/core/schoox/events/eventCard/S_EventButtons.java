/*
 * Turns one flat JSON object of button flags, URLs and connected course or curriculum data into a
 * serializable holder, as S_EventButtonsInfo does with its "buttons" key. fromJSON copies each key
 * into the field of the same name through its setter. The fields are independent of one another,
 * and nothing ties a flag to its URL or id. Callers read the result through the getters, and
 * because the setters are public a parsed instance can still be changed afterwards.
 */
package core.schoox.events.eventCard;

import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_EventButtons implements Serializable {
    /**
     * Each flag is read from the key of the same name, and an absent key leaves it false.
     */
    private boolean yes;
    private boolean maybe;
    private boolean no;
    private boolean register;
    private boolean reserveSeat;
    private boolean cancel;
    private boolean joinEvent;
    private boolean cannotJoin;
    private boolean startEvent;
    private boolean dropDown;
    /**
     * Filled from "dropDownValue", and an empty string rather than null when the key is missing.
     */
    private String dropDownValue;
    /**
     * showStartEvent and startEventUrl are parsed separately, so nothing here checks that the URL
     * is non-empty when the flag is true.
     */
    private boolean showStartEvent;
    private String startEventUrl;
    /**
     * Parsed like the start-event pair: the flag and the URL come from separate keys and are never
     * checked against each other.
     */
    private boolean showJoinEvent;
    private String joinEventUrl;
    /**
     * Ids are longs read with optLong, so a missing or non-numeric id reads as 0, which cannot be
     * told apart from an explicit 0.
     */
    private boolean connectedCourse;
    private long connectedCourseId;
    private String connectedTitle;
    private String connectedLink;
    /**
     * Read from its own "courseId" key and kept separate from connectedCourseId, so the two may
     * hold different values.
     */
    private long courseId;
    /**
     * Parsed like the course flag and id above, from "connectedCurriculum" and
     * "connectedCurriculumId".
     */
    private boolean connectedCurriculum;
    private long connectedCurriculumId;
    private String connectedImage;
    /**
     * Read with optInt, so a missing key gives 0; no range check is applied.
     */
    private int connectedProgress;
    private boolean connectedUserEnrolled;
    /**
     * Read from "tpId" with optLong, and 0 when the key is absent.
     */
    private long tpId;
    /**
     * Read independently of connectedProgress, so a true flag with a missing progress key still
     * leaves progress at 0.
     */
    private boolean shouldShowConnectedProgress;

    /**
     * Returns null for null input. Every setter call sits in one try block: if anything throws,
     * the partly filled object is discarded, the exception is logged through Utils.log and null is
     * returned. With the opt readers used here, absent keys fall back to false, 0 or "" instead of
     * throwing. Example: {"yes":true,"connectedCourseId":42} gives isYes() true,
     * getConnectedCourseId() 42 and every other flag false.
     */
    public static S_EventButtons fromJSON(JSONObject o) {
        if (o == null) return null;
        S_EventButtons result = new S_EventButtons();
        try {
            result.setYes(o.optBoolean("yes"));
            result.setMaybe(o.optBoolean("maybe"));
            result.setNo(o.optBoolean("no"));
            result.setRegister(o.optBoolean("register"));
            result.setReserveSeat(o.optBoolean("reserveSeat"));
            result.setCancel(o.optBoolean("cancel"));
            result.setJoinEvent(o.optBoolean("joinEvent"));
            result.setCannotJoin(o.optBoolean("cannotJoin"));
            result.setStartEvent(o.optBoolean("startEvent"));
            result.setDropDown(o.optBoolean("dropDown"));
            result.setDropDownValue(o.optString("dropDownValue"));
            result.setShowStartEvent(o.optBoolean("showStartEvent"));
            result.setStartEventUrl(o.optString("startEventUrl"));
            result.setShowJoinEvent(o.optBoolean("showJoinEvent"));
            result.setJoinEventUrl(o.optString("joinEventUrl"));
            result.setConnectedCourse(o.optBoolean("connectedCourse"));
            result.setConnectedCourseId(o.optLong("connectedCourseId"));
            result.setConnectedTitle(o.optString("connectedTitle"));
            result.setConnectedLink(o.optString("connectedLink"));
            result.setCourseId(o.optLong("courseId"));
            result.setConnectedCurriculum(o.optBoolean("connectedCurriculum"));
            result.setConnectedCurriculumId(o.optLong("connectedCurriculumId"));
            result.setConnectedImage(o.optString("connectedImage"));
            result.setConnectedProgress(o.optInt("connectedProgress"));
            result.setConnectedUserEnrolled(o.optBoolean("connectedUserEnrolled"));
            result.setTpId(o.optLong("tpId"));
            result.setShouldShowConnectedProgress(o.optBoolean("shouldShowConnectedProgress"));
        } catch (Exception e) {
            Utils.log(e);
            return null;
        }
        return result;
    }

    /**
     * Getters return the stored values as fromJSON or a later setter left them and apply no
     * defaults of their own. On an instance built with new rather than fromJSON, the String
     * getters therefore return null.
     */
    public long getConnectedCourseId() {
        return connectedCourseId;
    }

    public long getConnectedCurriculumId() {
        return connectedCurriculumId;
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

    public long getCourseId() {
        return courseId;
    }

    public String getDropDownValue() {
        return dropDownValue;
    }

    public String getJoinEventUrl() {
        return joinEventUrl;
    }

    public String getStartEventUrl() {
        return startEventUrl;
    }

    public long getTpId() {
        return tpId;
    }

    public boolean isCancel() {
        return cancel;
    }

    public boolean isCannotJoin() {
        return cannotJoin;
    }

    public boolean isConnectedCourse() {
        return connectedCourse;
    }

    public boolean isConnectedCurriculum() {
        return connectedCurriculum;
    }

    public boolean isConnectedUserEnrolled() {
        return connectedUserEnrolled;
    }

    public boolean isDropDown() {
        return dropDown;
    }

    public boolean isJoinEvent() {
        return joinEvent;
    }

    public boolean isMaybe() {
        return maybe;
    }

    public boolean isNo() {
        return no;
    }

    public boolean isRegister() {
        return register;
    }

    public boolean isReserveSeat() {
        return reserveSeat;
    }

    public boolean isShouldShowConnectedProgress() {
        return shouldShowConnectedProgress;
    }

    public boolean isShowJoinEvent() {
        return showJoinEvent;
    }

    public boolean isShowStartEvent() {
        return showStartEvent;
    }

    public boolean isStartEvent() {
        return startEvent;
    }

    public boolean isYes() {
        return yes;
    }

    /**
     * Setters only store the value. fromJSON builds every result through them, so adding checks or
     * side effects here changes how each parsed response is filled.
     */
    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public void setCannotJoin(boolean cannotJoin) {
        this.cannotJoin = cannotJoin;
    }

    public void setConnectedCourse(boolean connectedCourse) {
        this.connectedCourse = connectedCourse;
    }

    public void setConnectedCourseId(long connectedCourseId) {
        this.connectedCourseId = connectedCourseId;
    }

    public void setConnectedCurriculum(boolean connectedCurriculum) {
        this.connectedCurriculum = connectedCurriculum;
    }

    public void setConnectedCurriculumId(long connectedCurriculumId) {
        this.connectedCurriculumId = connectedCurriculumId;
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

    public void setConnectedUserEnrolled(boolean connectedUserEnrolled) {
        this.connectedUserEnrolled = connectedUserEnrolled;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public void setDropDown(boolean dropDown) {
        this.dropDown = dropDown;
    }

    public void setDropDownValue(String dropDownValue) {
        this.dropDownValue = dropDownValue;
    }

    public void setJoinEvent(boolean joinEvent) {
        this.joinEvent = joinEvent;
    }

    public void setJoinEventUrl(String joinEventUrl) {
        this.joinEventUrl = joinEventUrl;
    }

    public void setMaybe(boolean maybe) {
        this.maybe = maybe;
    }

    public void setNo(boolean no) {
        this.no = no;
    }

    public void setRegister(boolean register) {
        this.register = register;
    }

    public void setReserveSeat(boolean reserveSeat) {
        this.reserveSeat = reserveSeat;
    }

    public void setShouldShowConnectedProgress(boolean shouldShowConnectedProgress) {
        this.shouldShowConnectedProgress = shouldShowConnectedProgress;
    }

    public void setShowJoinEvent(boolean showJoinEvent) {
        this.showJoinEvent = showJoinEvent;
    }

    public void setShowStartEvent(boolean showStartEvent) {
        this.showStartEvent = showStartEvent;
    }

    public void setStartEvent(boolean startEvent) {
        this.startEvent = startEvent;
    }

    public void setStartEventUrl(String startEventUrl) {
        this.startEventUrl = startEventUrl;
    }

    public void setTpId(long tpId) {
        this.tpId = tpId;
    }

    public void setYes(boolean yes) {
        this.yes = yes;
    }
}
