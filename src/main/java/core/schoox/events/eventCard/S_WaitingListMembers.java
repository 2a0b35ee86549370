/*
 * Parses an event's waiting-list reply into a list of S_WaitingListMember objects. fromJSON walks
 * the "members" array in order. For each entry it copies the fields and builds an S_TimeData from
 * that same entry. The finished list is set on the response only after the whole array has parsed,
 * and a failure on any element discards everything and returns null.
 */
package core.schoox.events.eventCard;

import core.schoox.home_page.calendar.S_TimeData;
import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_WaitingListMembers extends S_NetworkResponse implements Serializable {
    /**
     * Stays null until setMembers is called; every non-null result of fromJSON has it set,
     * possibly to an empty list.
     */
    private ArrayList<S_WaitingListMember> members;

    public static S_WaitingListMembers fromJSON(JSONObject jsonObject) {
        S_WaitingListMembers waitingListMembers = new S_WaitingListMembers();
        waitingListMembers.setLoading(false);
        ArrayList<S_WaitingListMember> members = new ArrayList<>();

        try {
            // Null input is not treated as an error: the result is a non-null response with an
            // empty member list.
            if (jsonObject != null) {
                // getJSONArray throws when "members" is missing or is not an array, and the catch
                // then turns the whole reply into null.
                JSONArray membersArr = jsonObject.getJSONArray("members");

                for (int i = 0; i < membersArr.length(); i++) {
                    S_WaitingListMember member = new S_WaitingListMember();

                    // An entry that is not a JSON object throws here, so one bad entry makes the
                    // call return null rather than being skipped.
                    JSONObject obj = membersArr.getJSONObject(i);
                    member.setId(obj.optLong("id"));
                    member.setUserId(obj.optLong("userId"));
                    member.setEventId(obj.optLong("eventId"));
                    member.setRegisteredAt(obj.optLong("registeredAt"));
                    member.setShowApprove(obj.optBoolean("showApprove"));
                    member.setCanAddUserToEvent(obj.optBoolean("canAddUserToEvent"));
                    member.setFirstname(obj.optString("firstname"));
                    member.setLastname(obj.optString("lastname"));
                    member.setMiddleName(obj.optString("middlename"));
                    member.setThumb(obj.optString("thumb"));
                    member.setEventDate(obj.optString("eventDate"));
                    member.setEventTitle(obj.optString("eventTitle"));
                    member.setCannotAddUserToEventReason(obj.optString("cannotAddUserToEventReason"));

                    S_TimeData timeData = new S_TimeData();
                    timeData.setStartTime(obj.optLong("startTime"));
                    timeData.setEndTime(obj.optLong("endTime"));
                    timeData.setSameDate(obj.optBoolean("sameDate"));
                    timeData.setShowHour(obj.optBoolean("showHour"));
                    timeData.setText(obj.optString("text"));

                    member.setTimeData(timeData);
                    members.add(member);
                }
            }
        } catch (Exception e) {
            Utils.log(e);
            return null;
        }

        waitingListMembers.setMembers(members);

        return waitingListMembers;
    }

    public ArrayList<S_WaitingListMember> getMembers() {
        return members;
    }

    public void setMembers(ArrayList<S_WaitingListMember> members) {
        this.members = members;
    }
}
