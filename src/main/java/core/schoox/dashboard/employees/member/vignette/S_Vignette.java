/*
 * Models one vignette from a member's list, with an optional nested result holding completion,
 * pass and score. listFromJson walks data.vignettes.list and hands each element to fromJSON as
 * text. fromJSON in turn passes the "general" object to S_VignetteGeneral.fromJSON. Elements that
 * fail to parse are dropped, so the list may be shorter than the array. Two comparators sort by
 * name.
 */
package core.schoox.dashboard.employees.member.vignette;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_Vignette {
    private String id, courseTitle, name, details, image;
    private boolean showScore, archived;
    private S_VignetteGeneral general;


    /**
     * Orders by name ignoring case, e.g. "apple" before "Banana". Both vignettes need a non-null
     * name, which fromJSON only sets when the "name" key is present.
     */
    public static final Comparator<S_Vignette> NameAscComparator = new Comparator<S_Vignette>() {
        @Override
        public int compare(S_Vignette lhs, S_Vignette rhs) {
            return lhs.getName().compareToIgnoreCase(rhs.getName());
        }
    };

    public static final Comparator<S_Vignette> NameDescComparator = new Comparator<S_Vignette>() {
        @Override
        public int compare(S_Vignette lhs, S_Vignette rhs) {
            // Same test with the arguments swapped, giving the reverse of the ascending order.
            return rhs.getName().compareToIgnoreCase(lhs.getName());
        }
    };

    /**
     * Each field is set only when its key is present, so absent keys leave strings null and flags
     * false. A null json gives null. Text that is not a JSON object makes the whole vignette null
     * instead of a partly filled one, and so does a "general" that is not an object, because
     * getJSONObject throws.
     */
    public static S_Vignette fromJSON(String json) {
        S_Vignette result = new S_Vignette();
        if (json == null)
            return null;
        try {
            JSONObject obj = new JSONObject(json);
            if (obj.has("id") && obj.optString("id") != null)
                result.setId(obj.optString("id"));
            if (obj.has("archived"))
                result.setArchived(obj.optBoolean("archived"));
            if (obj.has("name") && obj.optString("name") != null)
                result.setName(obj.optString("name"));
            if (obj.has("image") && obj.optString("image") != null)
                result.setImage(obj.optString("image"));
            if (obj.has("course_title") && obj.optString("course_title") != null)
                result.setCourseTitle(obj.optString("course_title"));
            if (obj.has("showScore"))
                result.setShowScore(obj.optBoolean("showScore"));
            if (obj.has("details") && obj.optString("details") != null)
                result.setDetails(obj.optString("details"));
            if (obj.has("general"))
                result.setGeneral(S_VignetteGeneral.fromJSON(obj.getJSONObject("general").toString()));
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns a list, not null, when parsing fails: any JSONException, such as malformed text,
     * gives an empty list. A "data" object lacking "vignettes" or its "list" also yields an empty
     * list.
     */
    public static List<S_Vignette> listFromJson(String json) {
        List<S_Vignette> result = new ArrayList<>();
        try {
            JSONObject objTmp;
            JSONArray arrTmp;
            if ((objTmp = new JSONObject(json).optJSONObject("data").optJSONObject("vignettes")) != null && (arrTmp = objTmp.optJSONArray("list")) != null) {
                for (int i = 0; i < arrTmp.length(); i++) {
                    // Each element is serialized and parsed again by fromJSON; a null from it
                    // means that element is skipped and the loop carries on.
                    S_Vignette item = S_Vignette.fromJSON(arrTmp.get(i).toString());
                    if (item != null) {
                        result.add(item);
                    }
                }
            }
        } catch (JSONException e) {
            return new ArrayList<S_Vignette>();
        }
        return result;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public String getDetails() {
        return details;
    }

    public S_VignetteGeneral getGeneral() {
        return general;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public boolean isArchived() {
        return archived;
    }

    public boolean isShowScore() {
        return showScore;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setGeneral(S_VignetteGeneral general) {
        this.general = general;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShowScore(boolean showScore) {
        this.showScore = showScore;
    }

    /**
     * The result part of a vignette. Each value is set only when its key is present, and the score
     * is kept as a string rather than a number.
     */
    public static class S_VignetteGeneral {
        private String score;
        private boolean completed, pass;

        /**
         * Follows the same rules as the outer fromJSON: a null input gives null, unparsable text
         * gives null, and absent keys leave false or null.
         */
        public static S_VignetteGeneral fromJSON(String json) {
            S_VignetteGeneral result = new S_VignetteGeneral();
            if (json == null)
                return null;
            try {
                JSONObject obj = new JSONObject(json);
                if (obj.has("completed"))
                    result.setCompleted(obj.optBoolean("completed"));
                if (obj.has("pass"))
                    result.setPass(obj.optBoolean("pass"));
                if (obj.has("score") && obj.optString("score") != null)
                    result.setScore(obj.optString("score"));
                return result;
            } catch (Exception e) {
                return null;
            }
        }

        public String getScore() {
            return score;
        }

        public boolean isCompleted() {
            return completed;
        }

        public boolean isPass() {
            return pass;
        }

        public void setCompleted(boolean completed) {
            this.completed = completed;
        }

        public void setPass(boolean pass) {
            this.pass = pass;
        }

        public void setScore(String score) {
            this.score = score;
        }
    }
}
