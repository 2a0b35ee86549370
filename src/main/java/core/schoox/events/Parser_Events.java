/*
 * Turns the JSON of one event card into an S_Event, where type 0 means a live event and 1 a
 * virtual one, each enabling extra fields. Required fields are read with get methods, so a missing
 * or wrongly typed one throws JSONException, which the outer catch logs before returning null.
 * Optional fields use opt methods with defaults. Each schedule day gets upcoming, ongoing and
 * completed flags from the JSON or, failing that, from its timestamps against the current clock,
 * and live days also carry segments. The calendar, buttons and optional QR code are parsed last.
 */
package core.schoox.events;

import core.schoox.events.eventCard.S_EventDay;
import core.schoox.events.eventCard.S_EventSegment;
import core.schoox.events.eventCard.S_QRCode;
import core.schoox.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Parser_Events {

    @Deprecated
    public static S_Event parseEventCard(String jsonString, int type) {
        // type can be {0 = live event, 1 = virtual event}
        S_Event event = new S_Event();

        try {
            JSONObject jsonO = new JSONObject(jsonString);
            JSONObject json = jsonO.getJSONObject("event");
            try {
                // The id may be a number or a numeric string; a string that does not parse throws
                // NumberFormatException, which the JSONException catch below does not handle, so
                // it reaches the caller.
                event.setId(json.getInt("id"));
            } catch (Exception e) {
                event.setId(Integer.parseInt(json.getString("id")));
            }

            event.setImage(json.optString("image", ""));
            event.setTitle(json.getString("title"));
            event.setDescription(json.getString("description"));

            ArrayList<String> instructors = new ArrayList<>();
            // instructors is either an array of objects with "name" or strings, or a single string.
            // The fallback wraps the string in a one-element list; a malformed array gives an empty
            // list. If it is missing or not a string, getString throws and the whole parse returns null.
            try {
                JSONArray instructorsArray = json.getJSONArray("instructors");
                for (int i = 0; i < instructorsArray.length(); i++) {
                    JSONObject instructorObject = instructorsArray.optJSONObject(i);
                    instructors.add(instructorObject != null ? instructorObject.getString("name") : instructorsArray.getString(i));
                }
                event.setInstructors(instructors);
            } catch (Exception e) {
                Utils.log(e);
                instructors.clear();
                if (json.optJSONArray("instructors") == null)
                    instructors.add(json.getString("instructors"));
                event.setInstructors(instructors);
            }

            // These counts default to 0 when absent or not numeric.
            event.setAttendees(json.optInt("attendees"));
            event.setSeats(json.optInt("seatsAvailable"));
            event.setPollsNum(json.optInt("pollsNum"));
            event.setTimeOffset(json.getString("timeoffset"));
            // Live events require a coordinates object and an address; a missing latitude or
            // longitude inside it falls back to 0.
            if(type == 0){
                event.setLocationLat(json.getJSONObject("coordinates").optDouble("latitude", 0));
                event.setLocationLong(json.getJSONObject("coordinates").optDouble("longitude", 0));
                event.setAddress(json.getString("address"));
            }
            event.setCalendarUrl(json.optString("iCalUrl"));

            event.setCanNotifyUsers(json.optBoolean("canNotifyUsers", false));
            event.setCanRegisterUsers(json.optBoolean("canRegisterUsers", false));
            event.setCanUnregisterUsers(json.optBoolean("canUnregisterUsers", false));
            event.setCanInviteUsers(json.optBoolean("canInviteUsers", false));
            event.setShowMaps(json.optBoolean("showMaps", false));
            event.setVenueTitle(json.optString("venueTitle", ""));
            event.setHasEquivalents(json.optBoolean("hasEquivalents", false));

            // These flags are integers where 1 means true and any other number false; a missing
            // key aborts the parse.
            event.setRegistrationBased(json.getInt("registration_based") == 1);
            event.setInvitationBased(json.getInt("invitation_based") == 1);
            event.setAssigned(json.getBoolean("assigned"));
            event.setBlockedReservations(json.optInt("blockReservations", 0) == 1);

            // Approval, maxed and registered are read only for registration-based events; for
            // others these setters are not called.
            if (event.isRegistrationBased()) {
                event.setAutoApproved(json.getInt("auto_approved") == 1);
                event.setMaxed(json.getInt("maxed") == 1);
                try {
                    // A missing registered key counts as not registered rather than failing the
                    // parse.
                    event.setRegistered(json.getInt("registered") == 1);
                } catch (JSONException je) {
                    event.setRegistered(false);
                }
            }

            event.setDeleted(json.optInt("deleted", 0) == 1);

            try {
                // Stored inverted: notAvailableYet true means not available, and a missing or
                // non-boolean key counts as available.
                event.setIsAvailableYet(!json.getBoolean("notAvailableYet"));
            } catch (Exception e) {
                event.setIsAvailableYet(true);
            }

            event.setPreviewMode(json.getBoolean("previewMode"));
            event.setUserStatus(json.getString("userStatus"));
            event.setRegistrationAvailable(json.optBoolean("registrationAvailable"));

            if (type == 1) {
                // Virtual events expose each URL only when its show flag is true; otherwise it is
                // null and the URL key is not read.
                event.setStartUrl(json.getBoolean("showStart") ? json.getString("startUrl") : null);
                event.setJoinUrl(json.getBoolean("showJoin") ? json.getString("joinUrl") : null);
            }

            ArrayList<S_EventDay> schedule = new ArrayList<>();
            JSONArray jsonArray = json.getJSONArray("days");
            for (int i = 0; i < jsonArray.length(); i++) {
                S_EventDay e = new S_EventDay();
                JSONObject j = jsonArray.getJSONObject(i);

                e.setDate(j.getString("date"));
                e.setFrom(j.getString("from"));
                e.setTo(j.getString("to"));
                e.setTopic(j.optString("topic",""));
                // Virtual days without a topic are named by their 1-based position, e.g. the third
                // day, i = 2, becomes Session 3 via the text from Utils.getMobileText.
                if (e.getTopic().equals("") && type == 1) {
                    e.setTopic(String.format(Utils.getMobileText("Session %d"), i+1));
                }

                // Timestamps may arrive as decimals and are truncated by the cast, e.g. 100.9
                // becomes 100; they are in seconds, matching the clock comparison below.
                e.setFromTimestamp((long) j.getDouble("from_timestamp"));
                e.setToTimestamp((long) j.getDouble("to_timestamp"));

                try {
                    e.setUpcoming(j.getInt("upcoming") == 1);
                    e.setOngoing(j.getInt("in_progress") == 1);
                    e.setCompleted(j.getInt("completed") == 1);
                } catch (JSONException je) {
                    // Reached if any of the three flags is missing or not an int, even after some
                    // were set; all three are then recomputed in seconds: before from means
                    // upcoming, before to ongoing, otherwise completed, e.g. from 100, to 200, now
                    // 150 gives ongoing.
                    if (System.currentTimeMillis()/1000 < e.getFromTimestamp()) {
                        e.setUpcoming(true);
                        e.setOngoing(false);
                        e.setCompleted(false);
                    } else if (System.currentTimeMillis()/1000 < e.getToTimestamp()) {
                        e.setUpcoming(false);
                        e.setOngoing(true);
                        e.setCompleted(false);
                    } else {
                        e.setUpcoming(false);
                        e.setOngoing(false);
                        e.setCompleted(true);
                    }
                }

                if (type == 0) {
                    ArrayList<S_EventSegment> segments = new ArrayList<>();
                    // Segments are read only for live days. A missing segments array or a bad
                    // segment is logged and stops the loop, keeping segments already added, so the
                    // day still gets a possibly empty list.
                    try {

                        for (int k = 0; k < j.getJSONArray("segments").length(); k++) {
                            S_EventSegment s = new S_EventSegment();
                            JSONObject js = j.getJSONArray("segments").getJSONObject(k);

                            s.setTitle(js.getString("title"));
                            s.setFrom(js.getString("from"));
                            s.setTo(js.getString("to"));
                            s.setFromTimestamp((long) js.getDouble("from_timestamp"));
                            s.setToTimestamp((long) js.getDouble("to_timestamp"));

                            try {
                                s.setUpcoming(js.getInt("upcoming") == 1);
                                s.setOngoing(js.getInt("in_progress") == 1);
                                s.setCompleted(js.getInt("completed") == 1);
                            } catch (JSONException je) {
                                // Same clock fallback as for days, applied per segment.
                                if (System.currentTimeMillis() / 1000 < s.getFromTimestamp()) {
                                    s.setUpcoming(true);
                                    s.setOngoing(false);
                                    s.setCompleted(false);
                                } else if (System.currentTimeMillis() / 1000 < s.getToTimestamp()){
                                    s.setUpcoming(false);
                                    s.setOngoing(true);
                                    s.setCompleted(false);
                                } else {
                                    s.setUpcoming(false);
                                    s.setOngoing(false);
                                    s.setCompleted(true);
                                }
                            }

                            segments.add(s);
                        }
                    } catch (JSONException err) {
                        Utils.log(err);
                    }
                    e.setSegments(segments);
                }

                schedule.add(e);
            }
            event.setSchedule(schedule);

            S_EventCalendar calendar = new S_EventCalendar();
            // The calendar object is required; its location is read only for live events.
            JSONObject jsonCalendar = json.getJSONObject("calendar");

            calendar.setStart((long) jsonCalendar.getDouble("start"));
            calendar.setEnd((long) jsonCalendar.getDouble("end"));
            calendar.setTitle(jsonCalendar.getString("title"));
            calendar.setDescription(jsonCalendar.getString("description"));
            calendar.setTimeZone(jsonCalendar.getString("timezone"));
            if (type == 0)
                calendar.setLocation(jsonCalendar.getString("location"));
            calendar.setUrl(jsonCalendar.getString("url"));
            event.setCalendar(calendar);

            // buttons is optional, so a missing key passes null to S_EventButtons.fromJson.
            event.setNewButtons(S_EventButtons.fromJson(json.optJSONObject("buttons")));

            // The QR code is set only when the key exists; otherwise setQrCode is not called.
            if (json.has("qrCode"))
                event.setQrCode(S_QRCode.fromJSON(json.optJSONObject("qrCode")));

            return event;
        } catch (JSONException e) {
            // Any JSONException, from a required field, the days or the calendar, ends the parse
            // here and the method returns null, so callers must check for null.
            Utils.log(e);
        }

        return null;
    }

}
