/*
 * Turns the JSON reply that opens an event card into an S_InitEventCard holding the title,
 * picture, event type, tab list and the user's permission flags. fromJSON is the only code shown
 * that fills it. A reply with a "status" key becomes a status-only object, and any other reply
 * must hold an "event" object whose fields are copied through the setters. A failed parse is
 * logged and gives null, so callers must handle null as well as a status-only result.
 */
package core.schoox.events.eventCard;

import core.schoox.curricula.S_AvailableTab;
import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class S_InitEventCard extends S_NetworkResponse implements Serializable {
    private String eventPhoto, eventTitle;
    private int eventType;
    private boolean isAccessible, canRegisterUsers, canUnregisterUsers, canNotifyUsers, canInviteUsers, canSeeWaitingList, canMarkUsersAsAttended;
    private ArrayList<S_AvailableTab> tabs = new ArrayList<>();

    /**
     * Null input or any exception gives null; otherwise the result is first marked as not loading.
     */
    public static S_InitEventCard fromJSON(JSONObject jsonObject) {
        if (jsonObject == null) return null;

        S_InitEventCard initEventCard = new S_InitEventCard();
        initEventCard.setLoading(false);

        try {
            // When "status" is present, only status and message are copied; title, type, flags and
            // tabs keep their defaults.
            if (jsonObject.has("status")) {
                initEventCard.setStatus(jsonObject.optInt("status"));
                initEventCard.setStatusMessage(jsonObject.optString("message"));
            } else {
                // getJSONObject throws when "event" is missing or is not an object, and the catch
                // then turns the whole result into null.
                JSONObject eventObj = jsonObject.getJSONObject("event");
                // Without a "list" array, optJSONArray gives null and toString throws, so such a
                // reply also parses to null.
                initEventCard.setTabs(S_AvailableTab.listFromJSON(eventObj.optJSONArray("list").toString()));
                // The match ignores case, so "ilt_event" or "ILT_EVENT" gives 0; any other value,
                // including a missing type, gives 1.
                initEventCard.setEventType(!eventObj.optString("type").equalsIgnoreCase("ilt_event") ? 1 : 0);
                initEventCard.setEventTitle(eventObj.optString("title"));
                initEventCard.setEventPhoto(eventObj.optString("picture"));
                // optBoolean gives false for a missing flag, so an absent permission reads as not
                // granted.
                initEventCard.setCanRegisterUsers(eventObj.optBoolean("canRegisterUsers"));
                initEventCard.setCanUnregisterUsers(eventObj.optBoolean("canUnregisterUsers"));
                initEventCard.setCanNotifyUsers(eventObj.optBoolean("canNotifyUsers"));
                initEventCard.setCanInviteUsers(eventObj.optBoolean("canInviteUsers"));
                initEventCard.setCanSeeWaitingList(eventObj.optBoolean("canSeeWaitingList"));
                initEventCard.setCanMarkUsersAsAttended(eventObj.optBoolean("canMarkUsersAsAttended"));
                initEventCard.setAccessible(eventObj.optBoolean("isAccessible"));
            }

        } catch (Exception e) {
            Utils.log(e);
            return null;
        }

        return initEventCard;
    }

    public String getEventPhoto() {
        return eventPhoto;
    }

    public String getEventTitle() {
        return eventTitle;
    }

    public int getEventType() {
        return eventType;
    }

    public ArrayList<S_AvailableTab> getTabs() {
        return tabs;
    }

    public boolean isAccessible() {
        return isAccessible;
    }

    public boolean isCanInviteUsers() {
        return canInviteUsers;
    }

    public boolean isCanMarkUsersAsAttended() {
        return canMarkUsersAsAttended;
    }

    public boolean isCanNotifyUsers() {
        return canNotifyUsers;
    }

    public boolean isCanRegisterUsers() {
        return canRegisterUsers;
    }

    public boolean isCanSeeWaitingList() {
        return canSeeWaitingList;
    }

    public boolean isCanUnregisterUsers() {
        return canUnregisterUsers;
    }

    public void setAccessible(boolean accessible) {
        isAccessible = accessible;
    }

    public void setCanInviteUsers(boolean canInviteUsers) {
        this.canInviteUsers = canInviteUsers;
    }

    public void setCanMarkUsersAsAttended(boolean canMarkUsersAsAttended) {
        this.canMarkUsersAsAttended = canMarkUsersAsAttended;
    }

    public void setCanNotifyUsers(boolean canNotifyUsers) {
        this.canNotifyUsers = canNotifyUsers;
    }

    public void setCanRegisterUsers(boolean canRegisterUsers) {
        this.canRegisterUsers = canRegisterUsers;
    }

    public void setCanSeeWaitingList(boolean canSeeWaitingList) {
        this.canSeeWaitingList = canSeeWaitingList;
    }

    public void setCanUnregisterUsers(boolean canUnregisterUsers) {
        this.canUnregisterUsers = canUnregisterUsers;
    }

    public void setEventPhoto(String eventPhoto) {
        this.eventPhoto = eventPhoto;
    }

    public void setEventTitle(String eventTitle) {
        this.eventTitle = eventTitle;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    /**
     * Appends instead of replacing, so two calls keep both sets of tabs; a null argument throws.
     */
    public void setTabs(ArrayList<S_AvailableTab> tabs) {
        this.tabs.addAll(tabs);
    }
}
