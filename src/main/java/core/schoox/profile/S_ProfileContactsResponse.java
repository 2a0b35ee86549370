/*
 * Parses the contacts response of a profile. It reads status and message from the top level, then
 * from "data" it reads a friends section, an academy-members section and a permissions section,
 * each of them optional. The two people sections use the same per-person mapping into S_Person,
 * written out twice, so a change to one loop must be copied to the other. A missing section leaves
 * its list null, while a section that is present but has no "people" array gives an empty list.
 */
package core.schoox.profile;

import core.schoox.utils.S_NetworkResponse;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_ProfileContactsResponse extends S_NetworkResponse implements Serializable {
    private ArrayList<S_Person> academyMembers;
    /**
     * Read from "num" separately from the people array, so it need not equal userFriends.size().
     */
    private long countFriends;
    private boolean hasMoreAcademyMembers;
    private boolean hasMoreFriends;
    private boolean canShowFriendsToOthers;
    private boolean canShowFriends;
    private boolean canShowAcadMembers;
    private ArrayList<S_Person> userFriends;

    public static S_ProfileContactsResponse fromJSON(JSONObject json) {
        // A null input gives null rather than an empty response, so callers must check the result.
        if (json == null)
            return null;

        S_ProfileContactsResponse scr = new S_ProfileContactsResponse();
        scr.setLoading(false);
        // Status is 0 when the key is absent.
        scr.setStatus(json.optInt("status", 0));
        scr.setStatusMessage(json.optString("message", ""));
        if (json.has("data")) {
            // The parameter is reused to hold the data object. If "data" exists but is not an
            // object, the response carries only status and message.
            json = json.optJSONObject("data");
            if (json == null)
                return scr;
            if (json.has("userFriends")) {
                JSONObject userFriends = json.optJSONObject("userFriends");
                if (userFriends != null) {
                    // optLong and optBoolean without a fallback give 0 and false for missing keys.
                    scr.setCountFriends(userFriends.optLong("num"));
                    scr.setHasMoreFriends(userFriends.optBoolean("hasMore"));
                    JSONArray people = userFriends.optJSONArray("people");
                    ArrayList<S_Person> personArrayList = new ArrayList<>();
                    if (people != null) {
                        for (int i = 0; i < people.length(); i++) {
                            JSONObject person = people.optJSONObject(i);
                            S_Person p = new S_Person();
                            // A missing id or acadId becomes -1, and missing names or photo become
                            // empty strings; for example {"id":7} gives id 7, acadId -1 and blank
                            // names.
                            p.setId(person.optLong("id", -1));
                            p.setFirstName(person.optString("firstname", ""));
                            p.setLastName(person.optString("lastname", ""));
                            p.setPhoto(person.optString("photo", ""));
                            p.setAcaId(person.optLong("acadId", -1));
                            personArrayList.add(p);
                        }
                    }

                    // Set even when the array was empty or absent, so a present userFriends object
                    // never leaves the list null.
                    scr.setUserFriends(personArrayList);
                }
            }

            // Same mapping as the friends loop, but no count is read for academy members.
            if (json.has("acadMembers")) {
                JSONObject acadMembers = json.optJSONObject("acadMembers");
                if (acadMembers != null) {
                    scr.setHasMoreAcademyMembers(acadMembers.optBoolean("hasMore"));
                    JSONArray people = acadMembers.optJSONArray("people");
                    ArrayList<S_Person> personArrayList = new ArrayList<>();
                    if (people != null) {
                        for (int i = 0; i < people.length(); i++) {
                            JSONObject person = people.optJSONObject(i);
                            S_Person p = new S_Person();
                            p.setId(person.optLong("id", -1));
                            p.setFirstName(person.optString("firstname", ""));
                            p.setLastName(person.optString("lastname", ""));
                            p.setPhoto(person.optString("photo", ""));
                            p.setAcaId(person.optLong("acadId", -1));
                            personArrayList.add(p);
                        }
                    }

                    scr.setAcademyMembers(personArrayList);
                }
            }

            if (json.has("permissions")) {
                JSONObject permissions = json.optJSONObject("permissions");
                // Returning here skips nothing, since permissions is the last section read.
                if (permissions == null)
                    return scr;

                scr.setCanShowAcadMembers(permissions.optBoolean("canShowAcadMembers"));
                scr.setCanShowFriends(permissions.optBoolean("canShowFriends"));
                // The flag stored as canShowFriendsToOthers comes from the "canShowFriendsOnlyMe"
                // key.
                scr.setCanShowFriendsToOthers(permissions.optBoolean("canShowFriendsOnlyMe"));
            }
        }

        return scr;
    }

    public ArrayList<S_Person> getAcademyMembers() {
        return academyMembers;
    }

    public long getCountFriends() {
        return countFriends;
    }

    public ArrayList<S_Person> getUserFriends() {
        return userFriends;
    }

    public boolean isCanShowAcadMembers() {
        return canShowAcadMembers;
    }

    public boolean isCanShowFriends() {
        return canShowFriends;
    }

    public boolean isCanShowFriendsToOthers() {
        return canShowFriendsToOthers;
    }

    public boolean isHasMoreAcademyMembers() {
        return hasMoreAcademyMembers;
    }

    public boolean isHasMoreFriends() {
        return hasMoreFriends;
    }

    /**
     * Only delegates to the inherited value; fromJSON has already set it to false.
     */
    @Override
    public boolean isLoading() {
        return super.isLoading();
    }

    public void setAcademyMembers(ArrayList<S_Person> academyMembers) {
        this.academyMembers = academyMembers;
    }

    public void setCanShowAcadMembers(boolean canShowAcadMembers) {
        this.canShowAcadMembers = canShowAcadMembers;
    }

    public void setCanShowFriends(boolean canShowFriends) {
        this.canShowFriends = canShowFriends;
    }

    public void setCanShowFriendsToOthers(boolean canShowFriendsToOthers) {
        this.canShowFriendsToOthers = canShowFriendsToOthers;
    }

    public void setCountFriends(long countFriends) {
        this.countFriends = countFriends;
    }

    public void setHasMoreAcademyMembers(boolean hasMoreAcademyMembers) {
        this.hasMoreAcademyMembers = hasMoreAcademyMembers;
    }

    public void setHasMoreFriends(boolean hasMoreFriends) {
        this.hasMoreFriends = hasMoreFriends;
    }

    public void setUserFriends(ArrayList<S_Person> userFriends) {
        this.userFriends = userFriends;
    }
}
