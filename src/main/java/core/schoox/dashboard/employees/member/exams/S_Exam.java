/*
 * Maps one exam entry of a dashboard reply to an S_Exam, and its nested general block of score,
 * points, pass and status to S_ExamGeneral, and turns a whole reply into a list of them.
 * listFromJson finds data.exams, turns each element back into text and hands it to fromJSON, which
 * reparses it and copies only the keys that are present, so absent keys leave Java defaults (0,
 * false, null). Two comparators order exams by name for sorting lists.
 */
package core.schoox.dashboard.employees.member.exams;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_Exam {

    private int id;
    private String name;
    private String photo;
    private String courseTitle;
    private boolean archived;
    private String academyId;
    private String belongs;
    private String academyTitle;
    private boolean showScore;
    private String attemptsStatus;

    private S_ExamGeneral general;

    /**
     * Orders by name ignoring case, so "algebra" sorts before "Biology"; an exam whose entry had
     * no name key has a null name, and comparing it throws NullPointerException.
     */
    public static final Comparator<S_Exam> NameAscComparator = new Comparator<S_Exam>() {
        @Override
        public int compare(S_Exam s1, S_Exam s2) {
            return s1.getName().compareToIgnoreCase(s2.getName());
        }
    };

    /**
     * Same ordering reversed by swapping the arguments, so "Biology" comes before "algebra".
     */
    public static final Comparator<S_Exam> NameDescComparator = new Comparator<S_Exam>() {
        @Override
        public int compare(S_Exam s1, S_Exam s2) {
            return s2.getName().compareToIgnoreCase(s1.getName());
        }
    };


    /**
     * Returns null for null input or when the text is not a JSON object or any read throws;
     * otherwise each field is set only when its key exists, so a missing key keeps the field's
     * default.
     */
    public static S_Exam fromJSON(String json) {
        S_Exam result = new S_Exam();

        if (json == null)
            return null;

        try {

            JSONObject jsonObject = new JSONObject(json);

            if (jsonObject.has("id"))
                result.setId(jsonObject.optInt("id"));

            if (jsonObject.has("name") && jsonObject.optString("name") != null)
                result.setName(jsonObject.optString("name"));

            if (jsonObject.has("photo") && jsonObject.optString("photo") != null)
                result.setPhoto(jsonObject.optString("photo"));

            if (jsonObject.has("course_title") && jsonObject.optString("course_title") != null)
                result.setCourseTitle(jsonObject.optString("course_title"));

            if (jsonObject.has("archived"))
                result.setArchived(jsonObject.optBoolean("archived"));

            if (jsonObject.has("academyId") && jsonObject.optString("academyId") != null)
                result.setAcademyId(jsonObject.optString("academyId"));

            if (jsonObject.has("academyTitle") && jsonObject.optString("academyTitle") != null)
                result.setAcademyTitle(jsonObject.optString("academyTitle"));

            if (jsonObject.has("belongs") && jsonObject.optString("belongs") != null)
                result.setBelongs(jsonObject.optString("belongs"));

            if (jsonObject.has("showScore"))
                result.setShowScore(jsonObject.optBoolean("showScore"));

            // The attempts status is read from the noAttemptsStatus key.
            if (jsonObject.has("noAttemptsStatus"))
                result.setAttemptsStatus(jsonObject.optString("noAttemptsStatus"));

            // A general value that is not an object makes getJSONObject throw, so the whole exam
            // becomes null; if the nested parse itself fails, general is set to null while the
            // exam is still returned.
            if (jsonObject.has("general"))
                result.setGeneral(S_ExamGeneral.fromJSON(jsonObject.getJSONObject("general").toString()));

        } catch (Exception e) {
            return null;
        }

        return result;
    }

    /**
     * Expects the full reply text, not just the data part: malformed JSON or a missing data object
     * is caught as JSONException and gives an empty list, a missing exams array gives an empty
     * list, and entries that fail to parse are skipped, so three entries with one bad one give a
     * list of two.
     */
    public static List<S_Exam> listFromJson(String json) {
        List<S_Exam> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            jsonObject = jsonObject.getJSONObject("data");

            JSONArray lectures = jsonObject.optJSONArray("exams");
            if (lectures != null) {
                for (int i = 0; i < lectures.length(); i++) {
                    // Each element is turned into text so the string-based fromJSON can be reused;
                    // a non-object element such as 5 becomes "5", fails to parse and is dropped.
                    S_Exam temp = fromJSON(lectures.get(i).toString());
                    if(null!=temp)
                        list.add(temp);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
        return list;
    }

    public String getAcademyId() {
        return academyId;
    }

    public String getAcademyTitle() {
        return academyTitle;
    }

    public String getAttemptsStatus() {
        return attemptsStatus;
    }

    public String getBelongs() {
        return belongs;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public S_ExamGeneral getGeneral() {
        return general;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public boolean isArchived() {
        return archived;
    }

    public boolean isShowScore() {
        return showScore;
    }

    public void setAcademyId(String academyId) {
        this.academyId = academyId;
    }

    public void setAcademyTitle(String academyTitle) {
        this.academyTitle = academyTitle;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public void setAttemptsStatus(String attemptsStatus) {
        this.attemptsStatus = attemptsStatus;
    }

    public void setBelongs(String belongs) {
        this.belongs = belongs;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public void setGeneral(S_ExamGeneral general) {
        this.general = general;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setShowScore(boolean showScore) {
        this.showScore = showScore;
    }


    /**
     * Holds the result part of an exam: score and points kept as text, a pass flag, a status code
     * and its display text.
     */
    public static class S_ExamGeneral {

        private String score;
        private String points;
        private boolean pass;
        private String status;
        private String statusText;

        private static final long serialVersionUID = 1L;

        /**
         * Follows the outer fromJSON: null input or any parse error gives null, and absent keys
         * leave fields unset.
         */
        public static S_ExamGeneral fromJSON(String json) {
            S_ExamGeneral result = new S_ExamGeneral();

            if (json == null)
                return null;

            try {
                JSONObject jsonObject = new JSONObject(json);

                if (jsonObject.has("score") && jsonObject.optString("score") != null)
                    result.setScore(jsonObject.optString("score"));

                if (jsonObject.has("points") && jsonObject.optString("points") != null)
                    result.setPoints(jsonObject.optString("points"));

                if (jsonObject.has("pass"))
                    result.setPass(jsonObject.optBoolean("pass"));

                if (jsonObject.has("status") && jsonObject.optString("status") != null)
                    result.setStatus(jsonObject.optString("status"));

                if (jsonObject.has("statusText") && jsonObject.optString("statusText") != null)
                    result.setStatusText(jsonObject.optString("statusText","-"));

            } catch (Exception e) {
                return null;
            }

            return result;
        }

        public String getPoints() {
            return points;
        }

        public String getScore() {
            // The literal text "null" is shown as "-", so "null" returns "-" while "85" returns
            // "85"; when the score key was absent the field is null and this call throws
            // NullPointerException.
            if(score.equalsIgnoreCase("null"))
                return "-";
            return score;
        }

        public String getStatus() {
            return status;
        }

        public String getStatusText() {
            // Unlike getScore, this also covers a null field and an empty string, so absent, empty
            // or "null" text all give "-".
            if(statusText==null || statusText.equalsIgnoreCase("null") || statusText.equalsIgnoreCase("") )
                return "-";
            return statusText;
        }

        public boolean isPass() {
            return pass;
        }

        public void setPass(boolean pass) {
            this.pass = pass;
        }

        public void setPoints(String points) {
            this.points = points;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setStatusText(String status) {
            this.statusText = status;
        }
    }
}
