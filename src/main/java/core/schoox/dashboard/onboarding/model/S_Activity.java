/*
 * Parses onboarding activities from JSON and lays each one out as a list of one-day time segments.
 * listFromJSON parses every array element through fromJSON with the same duration and drops
 * elements that fail. It then passes the whole list to calculateTimeSegments, which may widen
 * every activity's duration by one day and then rebuilds each activity's segments via
 * createTimeSegmentList. Each segment gets the selection value that calculateSelection derives
 * from the activity's status. Segments need from, to, type and duration to be set first, so
 * fromJSON alone leaves timeSegmentsList empty.
 */
package core.schoox.dashboard.onboarding.model;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity values.
 */
public class S_Activity implements Serializable {

    private String id;
    private int from;
    private int to;
    private int type;
    private String parentId;
    private String dataId;
    private String dataName;
    private String message;
    private int sender;
    private int level;
    private int assignmentType;
    private int chainNumber;
    private List<String> children;
    private S_Status status;
    private int duration;
    private Boolean selected;
    /**
     * Starts empty and stays so for an activity built by fromJSON alone; calculateTimeSegments
     * replaces it, with null if segment building threw.
     */
    private List<S_TimeSegment> timeSegmentsList = new ArrayList<>();

    /**
     * Returns the selection state of the specified status.
     *
     * @param status status
     * @return 2 if completed, 1 if delayed, 0 otherwise
     */
    private static int calculateSelection(S_Status status) {
        // Completion is compared exactly against 100.0, and it wins over any delay: 100.0
        // completed with 5 delayed gives 2, while 99.9 completed with 5 delayed gives 1. A null
        // status, or one with nothing completed and nothing delayed, gives 0.
        if (status != null) {
            double completed = status.getCompleted();
            if (completed == 100.0) {
                return 2;
            } else {
                double delayed = status.getDelayed();
                if (delayed > 0) {
                    return 1;
                } else {
                    return 0;
                }
            }
        } else {
            return 0;
        }
    }

    /**
     * Manages the duration value of the activities list.
     *
     * @param activitiesList activities list.
     * @return S_Activity list.
     */
    private static List<S_Activity> calculateTimeSegments(List<S_Activity> activitiesList) {
        // The check runs over the whole list before the loop, so one qualifying activity widens
        // the duration of every activity by one day, not only its own. Example: with duration 10
        // and a type 3 activity at from 10, to 10, every activity gets duration 11, which creates
        // segment index 10 for createTimeSegmentList to replace.
        boolean contains = checkIfLstDayContainsMessage(activitiesList);
        for (S_Activity activity : activitiesList) {
            activity.setDuration(contains ? activity.getDuration() + 1 : activity.getDuration());
            activity.setTimeSegmentsList(createTimeSegmentList(
                    activity.getFrom(),
                    activity.getTo(),
                    activity.getType(),
                    activity.getDuration(),
                    calculateSelection(activity.getStatus())));
        }
        // Returns the same list instance, with its elements changed in place.
        return activitiesList;
    }

    /**
     * Checks if the last day of the activities list contains only a message.
     *
     * @param activitiesList activities list
     * @return True if the list contains a message at the last day.
     */
    private static boolean checkIfLstDayContainsMessage(List<S_Activity> activitiesList) {
        // True when any activity of type 3, 6 or 7 has from and to both equal to its duration,
        // that is, it starts one index past the last segment that would be built.
        for (S_Activity activity : activitiesList) {
            if ((activity.getType() == 3 || activity.getType() == 6 || activity.getType() == 7)
                    && activity.getDuration() == activity.getFrom() && activity.getDuration() == activity.getTo()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates a time segment list from the specified parameters.
     *
     * @param from     from
     * @param to       to
     * @param type     type
     * @param duration duration
     * @param prevPer  selection state of the activity status
     * @return time segment list
     */
    private static List<S_TimeSegment> createTimeSegmentList(int from, int to, int type, int duration, int prevPer) {
        try {
            List<S_TimeSegment> list = new ArrayList<>();
            boolean first = true;
            // Builds one segment per day index 0 to duration-1; indices in [from, to) get true as
            // the fifth argument, and only the first such index gets true as the fourth. Example:
            // duration 5, from 1, to 3 gives five segments, with indices 1 and 2 in range and
            // index 1 marked. A duration of 0 or less builds nothing.
            for (int i = 0; i < duration; i++) {
                if (i < from) {
                    list.add(new S_TimeSegment(i, i + 1, prevPer, false, false, type));
                } else if (i < to) {
                    list.add(new S_TimeSegment(i, i + 1, prevPer, first, true, type));
                    first = false;
                } else {
                    list.add(new S_TimeSegment(i, i + 1, prevPer, false, false, type));
                }
            }
            // For types 3, 6 and 7 the segment at index from is swapped for a zero-width one
            // running from+1 to from+1 with both flags true. If from is not a valid index, as with
            // from equal to an unwidened duration, remove throws, the catch logs it and the method
            // returns null.
            if (type == 3 || type == 6 || type == 7) {
                list.remove(from);
                list.add(from, new S_TimeSegment(from + 1, from + 1, prevPer, true, true, type));
            }
            // First and last are reset by position alone, so whatever the constructor set, only
            // index 0 ends up first and only the final segment last.
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setFirst(i == 0);
                list.get(i).setLast(i == list.size() - 1);
            }
            return list;
        } catch (Exception e) {
            Utils.log(e);
            return null;
        }
    }

    /**
     * It converts a JSON string into a S_Activity object.
     *
     * @param json JSON string
     * @return A S_Activity with all the parsed data.
     */
    public static S_Activity fromJSON(String json, int duration) {
        // A null input gives null rather than an empty activity.
        if (json == null)
            return null;

        S_Activity values = new S_Activity();
        try {
            JSONObject job = new JSONObject(json);
            values.setId(job.optString("id"));
            values.setFrom(job.optInt("from"));
            values.setTo(job.optInt("to"));
            values.setType(job.optInt("type"));
            values.setChainNumber(job.optInt("chain_number", 0));
            values.setLevel(job.optInt("level", 0));
            values.setAssignmentType(job.optInt("assignment_type", 0));
            // parentId falls back to the string "0" when absent, unlike id, which optString turns
            // into an empty string.
            values.setParentId(job.optString("parentId", "0"));

            List<String> children = new ArrayList<>();
            // Each child is stored as its string form, so numeric ids become their decimal text; a
            // missing or non-array children value leaves an empty list.
            if (job.has("children")) {
                JSONArray jarr = job.optJSONArray("children");
                if (jarr != null)
                    for (int c = 0; c < jarr.length(); c++) {
                        children.add(jarr.get(c).toString());
                    }
            }
            values.setChildren(children);

            if (job.has("data")) {
                JSONObject data = job.optJSONObject("data");
                if (data != null) {
                    values.setDataId(data.optString("id"));
                    values.setDataName(data.optString("name", ""));
                    values.setMessage(data.optString("message", ""));
                    values.setSender(data.optInt("sender"));
                    // Type is re-read from the JSON here instead of the value already set. For
                    // type 4 the name becomes a skill count: three skills format "%d Skills" with
                    // 3, one skill uses "1 Skill", and zero or no skills keep the data name.
                    if (job.optInt("type") == 4) {
                        JSONArray skills = data.optJSONArray("skills");
                        int skillsLength = skills == null ? 0 : skills.length();
                        if (skillsLength > 1)
                            values.setDataName(String.format(Utils.getMobileText("%d Skills"), skillsLength));
                        else if (skillsLength == 1)
                            values.setDataName(Utils.getMobileText("1 Skill"));
                    }
                }
            }
            // A status key whose value is not an object makes optJSONObject return null, the
            // toString call throws, and the catch turns the whole activity into null. A missing
            // key gives a default S_Status.
            if (job.has("status"))
                values.setStatus(S_Status.fromJSON(job.optJSONObject("status").toString()));
            else
                values.setStatus(new S_Status());

            // Duration is not in the JSON; every activity from one listFromJSON call shares the
            // caller's value until calculateTimeSegments adjusts it.
            values.setDuration(duration);
            values.setSelected(false);
            return values;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * It converts a JSON String to an ArrayList of S_Activity.
     *
     * @param activities JSONObject String
     * @return ArrayList of S_Activity
     */
    public static List<S_Activity> listFromJSON(String activities, int duration) {
        List<S_Activity> list = new ArrayList<>();
        try {
            // Each element is turned back into text and reparsed by fromJSON; elements that are
            // not objects or fail parsing are skipped.
            JSONArray jarr = new JSONArray(activities);
            for (int i = 0; i < jarr.length(); i++) {
                S_Activity activity = fromJSON(jarr.get(i).toString(), duration);
                if (activity != null)
                    list.add(activity);
            }
        } catch (JSONException e) {
            // A malformed array gives an empty list and skips segment calculation.
            return new ArrayList<>();
        }
        // Segments are computed only after all activities are parsed, since the one-day widening
        // depends on the whole list.
        return calculateTimeSegments(list);
    }

    public int getAssignmentType() {
        return assignmentType;
    }

    public int getChainNumber() {
        return chainNumber;
    }

    public List<String> getChildren() {
        return children;
    }

    public String getDataId() {
        return dataId;
    }

    public String getDataName() {
        return dataName;
    }

    public int getDuration() {
        return duration;
    }

    public int getFrom() {
        return from;
    }

    public String getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public String getMessage() {
        return message;
    }

    public String getParentId() {
        return parentId;
    }

    public Boolean getSelected() {
        return selected;
    }

    public int getSender() {
        return sender;
    }

    public S_Status getStatus() {
        return status;
    }

    /**
     * May be null when segment building threw.
     */
    public List<S_TimeSegment> getTimeSegmentsList() {
        return timeSegmentsList;
    }

    public int getTo() {
        return to;
    }

    public int getType() {
        return type;
    }

    public void setAssignmentType(int assignmentType) {
        this.assignmentType = assignmentType;
    }

    public void setChainNumber(int chainNumber) {
        this.chainNumber = chainNumber;
    }

    public void setChildren(List<String> children) {
        this.children = children;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public void setDataName(String dataName) {
        this.dataName = dataName;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public void setSender(int sender) {
        this.sender = sender;
    }

    public void setStatus(S_Status status) {
        this.status = status;
    }

    public void setTimeSegmentsList(List<S_TimeSegment> timeSegmentsList) {
        this.timeSegmentsList = timeSegmentsList;
    }

    public void setTo(int to) {
        this.to = to;
    }

    public void setType(int type) {
        this.type = type;
    }
}
