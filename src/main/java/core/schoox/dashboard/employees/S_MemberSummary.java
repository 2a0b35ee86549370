/*
 * Turns a member's dashboard JSON response into an S_MemberSummary whose only filled field is a
 * list of S_MemberStats, one per learning area in the response: course, curriculum, exams,
 * vignettes, on-the-job training, events and careers, in that order. An area's entry is built only
 * if its JSON object exists (for careers, a non-empty array), and for course and curriculum the
 * matching object under settings supplies the mark and show permissions. The fragmentId argument
 * changes the result: for VIGNETTES only the course entry can appear, and its rate is read from a
 * different key. Any JSONException from a required key throws away the whole result and yields
 * null.
 */
package core.schoox.dashboard.employees;

import core.schoox.dashboard.employees.member.S_MemberStats;
import core.schoox.utils.Utils_DateTime;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_MemberSummary {

    /**
     * JSON keys shared by several stat blocks; a totalTime object carries its text under asString.
     */
    private static final String AS_STRING = "asString";
    private static final String COMPLETION_RATE = "completionRate";
    private static final String TOTAL_TIME = "totalTime";

    /**
     * Ids given to each S_MemberStats entry through setId so callers can tell the areas apart;
     * this is separate from setType, which is 1 for single-object areas and 2 for careers.
     */
    public static final int COURSE = 1;
    public static final int CURRICULUM = 2;
    public static final int EXAMS = 3;
    public static final int VIGNETTES = 4;
    public static final int JOB_TRAINING = 5;
    public static final int EVENTS = 6;
    public static final int CAREERS = 7;

    private String id;
    private String name;
    private String surname;
    private String photo;
    /**
     * Starts as an empty list, but parseFromJson replaces it through setStats with the list it
     * builds.
     */
    private List<S_MemberStats> stats = new ArrayList<>();
    /**
     * Not set by parseFromJson; only setCanSeeVignettes changes it.
     */
    private boolean canSeeVignettes;

    /**
     * Returns null for a null response or on any JSONException, for example when a block exists
     * but lacks a key read with getInt, such as totalCourses; a key read with an opt method falls
     * back to its default instead. id, name, surname and photo stay null, and callers fill them
     * with the setters.
     */
    public static S_MemberSummary parseFromJson(String response, int fragmentId) {
        if (response == null) return null;

        try {
            final S_MemberSummary memberSummary = new S_MemberSummary();
            final List<S_MemberStats> list = new ArrayList<>();

            JSONObject jResponse = new JSONObject(response);

            final JSONObject courseStats = jResponse.optJSONObject("courseStats");
            final JSONObject settings = jResponse.optJSONObject("settings");

            if (courseStats != null) {
                final S_MemberStats memberStats = new S_MemberStats();
                // Course permissions come from settings.course; optBoolean gives false for each
                // flag that object lacks.
                final JSONObject courseSettings = settings.optJSONObject("course");

                memberStats.setType(1);
                memberStats.setId(COURSE);
                final JSONObject totalTime = courseStats.optJSONObject(TOTAL_TIME);
                if (totalTime != null) {
                    // The helper gets the full asString text and index 0, and the part it returns
                    // is parsed as an int for hours, while the full text is kept as the timestamp.
                    // Integer.parseInt throws NumberFormatException on a non-numeric part, and the
                    // JSONException catch below does not handle that exception.
                    final String courseHoursStr = Utils_DateTime.keepTimeStampPart(totalTime.getString(AS_STRING), 0);
                    memberStats.setHours(Integer.parseInt(courseHoursStr));
                    memberStats.setTimestamp(totalTime.optString(AS_STRING, ""));
                }
                memberStats.setItems(courseStats.getInt("totalCourses"));
                memberStats.setDefaultFilter(courseStats.getInt("default"));

                // In the VIGNETTES fragment the course rate is read from compliantRate, elsewhere
                // from completionRate; both default to 0 when the key is absent.
                if (fragmentId == VIGNETTES)
                    memberStats.setCompletionRate(courseStats.optInt("compliantRate", 0));
                else
                    memberStats.setCompletionRate(courseStats.optInt(COMPLETION_RATE, 0));


                memberStats.setCanMark(courseSettings.optBoolean("canMark"));
                memberStats.setCanMarkRequired(courseSettings.optBoolean("canMarkRequired"));
                memberStats.setCanShow(courseSettings.optBoolean("canShow"));
                list.add(memberStats);
            }

            final JSONObject curriculStats = jResponse.optJSONObject("curriculumStats");

            // Every block after the course one is skipped when fragmentId is VIGNETTES, so that
            // fragment gets at most the course entry.
            if (curriculStats != null && fragmentId != VIGNETTES) {
                final JSONObject curriculumSettings = settings.optJSONObject("curriculum");

                final S_MemberStats memberStats = new S_MemberStats();
                memberStats.setType(1);
                memberStats.setId(CURRICULUM);
                final JSONObject totalTime = curriculStats.optJSONObject(TOTAL_TIME);
                String stringTotalTime = totalTime != null ? totalTime.optString(AS_STRING) : null;
                // The test rejects a missing totalTime object and the text null, which is what
                // optString returns for a JSON null value; in those cases hours and timestamp are
                // left unset.
                if (stringTotalTime != null && !stringTotalTime.equals("null")) {
                    final String curriculumHoursStr = Utils_DateTime.keepTimeStampPart(totalTime.getString(AS_STRING), 0);
                    memberStats.setHours(Integer.parseInt(curriculumHoursStr));
                    memberStats.setTimestamp(totalTime.optString(AS_STRING, ""));
                }

                memberStats.setItems(curriculStats.getInt("totalcurriculums"));
                memberStats.setCompletionRate(curriculStats.getInt(COMPLETION_RATE));

                memberStats.setCanMark(curriculumSettings.optBoolean("canMark"));
                memberStats.setCanMarkRequired(curriculumSettings.optBoolean("canMarkRequired"));
                memberStats.setCanShow(curriculumSettings.optBoolean("canShow"));
                // The curriculum entry reuses the course block's default filter, and leaves it
                // unset when courseStats is absent.
                if (courseStats != null) memberStats.setDefaultFilter(courseStats.getInt("default"));
                list.add(memberStats);
            }

            final JSONObject jExamStats = jResponse.optJSONObject("examsStats");

            if (jExamStats != null && fragmentId != VIGNETTES) {

                final S_MemberStats memberStats = new S_MemberStats();
                memberStats.setType(1);
                memberStats.setId(EXAMS);
                final JSONObject totalTime = jExamStats.optJSONObject(TOTAL_TIME);
                String stringTotalTime = totalTime != null ? totalTime.optString(AS_STRING) : null;
                if (stringTotalTime != null && !stringTotalTime.equals("null")) {
                    final String examHoursStr = Utils_DateTime.keepTimeStampPart(totalTime.getString(AS_STRING), 0);
                    memberStats.setHours(Integer.parseInt(examHoursStr));
                    memberStats.setTimestamp(totalTime.optString(AS_STRING, ""));
                }

                memberStats.setItems(jExamStats.getInt("totalExams"));
                memberStats.setCompletionRate(jExamStats.getInt(COMPLETION_RATE));

                // Exams, vignettes, on-the-job training, events and careers always get false for
                // all three permission flags, whatever the settings say.
                memberStats.setCanMark(false);
                memberStats.setCanMarkRequired(false);
                memberStats.setCanShow(false);
                list.add(memberStats);
            }

            final S_MemberStats memberStatsVignette = new S_MemberStats();

            final JSONObject vignettes = jResponse.optJSONObject("vignettesStats");

            if (vignettes != null && fragmentId != VIGNETTES) {
                // The vignette entry is filled in, but it is added only when
                // settings.vignettes.isEnabled is true; optBoolean gives false if that flag is
                // absent.
                final boolean vignettesAreOn = settings.optJSONObject("vignettes").optBoolean("isEnabled");

                memberStatsVignette.setType(1);
                memberStatsVignette.setId(VIGNETTES);
                memberStatsVignette.setCompletionRate(vignettes.getInt("successRate"));
                memberStatsVignette.setItems(vignettes.getInt("totalVignettes"));
                // Vignettes carry no hours figure; their time is kept only as text, defaulting to
                // 0:00:00.
                memberStatsVignette.setHours(0);
                memberStatsVignette.setTimestamp(vignettes.optString("totalVignettesTime", "0:00:00"));

                memberStatsVignette.setCanMark(false);
                memberStatsVignette.setCanMarkRequired(false);
                memberStatsVignette.setCanShow(false);

                if (vignettesAreOn) list.add(memberStatsVignette);
            }

            final JSONObject ojTraining = jResponse.optJSONObject("ojtStats");
            if (ojTraining != null && fragmentId != VIGNETTES) {
                final S_MemberStats memberStats = new S_MemberStats();

                memberStats.setType(1);
                memberStats.setId(JOB_TRAINING);
                // For on-the-job training, hours and timestamp both hold the completed task count:
                // completedTasks 4 gives hours 4 and timestamp "4". totalTasks and completionRate
                // default to 0 through optInt.
                memberStats.setHours(ojTraining.getInt("completedTasks"));
                memberStats.setTimestamp(String.valueOf(ojTraining.getInt("completedTasks")));

                memberStats.setItems(ojTraining.optInt("totalTasks"));
                memberStats.setCompletionRate(ojTraining.optInt(COMPLETION_RATE));

                memberStats.setCanMark(false);
                memberStats.setCanMarkRequired(false);
                memberStats.setCanShow(false);

                list.add(memberStats);
            }

            final JSONObject eventStatsObj = jResponse.optJSONObject("eventStats");

            if (eventStatsObj != null && fragmentId != VIGNETTES) {

                final S_MemberStats memberStats = new S_MemberStats();
                memberStats.setType(1);
                memberStats.setId(EVENTS);
                final JSONObject totalTime = eventStatsObj.optJSONObject(TOTAL_TIME);
                String stringTotalTime = totalTime != null ? totalTime.optString(AS_STRING) : null;
                if (stringTotalTime != null && !stringTotalTime.equals("null")) {
                    final String eventHoursStr = Utils_DateTime.keepTimeStampPart(totalTime.getString(AS_STRING), 0);
                    memberStats.setHours(Integer.parseInt(eventHoursStr));
                    memberStats.setTimestamp(totalTime.optString(AS_STRING, ""));
                }

                memberStats.setItems(eventStatsObj.getInt("totalEvents"));
                memberStats.setCompletionRate(eventStatsObj.getInt(COMPLETION_RATE));

                memberStats.setCanMark(false);
                memberStats.setCanMarkRequired(false);
                memberStats.setCanShow(false);
                list.add(memberStats);
            }

            final JSONArray careerStats = jResponse.optJSONArray("careerStats");
            // A response without generalCareersEnabled counts as enabled, and careers are added
            // only when the array has at least one element.
            final boolean generalCareersEnabled = jResponse.optBoolean("generalCareersEnabled", true);

            if (careerStats != null && careerStats.length() > 0 && generalCareersEnabled && fragmentId != VIGNETTES) {

                // S_MemberStats parses the career statistics itself from the array's JSON text;
                // the entry is then tagged as type 2 to set this array-based entry apart from the
                // single-object ones.
                final S_MemberStats memberStats = S_MemberStats.parseFromJson(careerStats.toString());
                memberStats.setType(2);
                memberStats.setId(CAREERS);
                memberStats.setCanMark(false);
                memberStats.setCanMarkRequired(false);
                memberStats.setCanShow(false);
                list.add(memberStats);
            }

            memberSummary.setStats(list);
            return memberSummary;
        } catch (JSONException e) {
            return null;
        }
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getPhoto() {
        return photo;
    }

    public boolean isCanSeeVignettes() {
        return canSeeVignettes;
    }

    public void setCanSeeVignettes(boolean canSeeVignettes) {
        this.canSeeVignettes = canSeeVignettes;
    }

    public List<S_MemberStats> getStats() {
        return stats;
    }

    public String getSurname() {
        return surname;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setStats(List<S_MemberStats> stats) {
        this.stats = stats;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }
}
