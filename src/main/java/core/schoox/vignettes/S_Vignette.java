/*
 * Describes a vignette: its ids, type, course name and assumption text, plus a nested Settings
 * holding ordering values and permission flags. fromJSON reads each scalar with a default and
 * passes the "settings" object to Settings.fromJSON. This Settings is a separate class from
 * S_GetReport.Settings despite the shared simple name.
 */
package core.schoox.vignettes;

import core.schoox.utils.Utils;

import org.json.JSONObject;

public class S_Vignette extends Data {

    private long id;
    private long courseId;
    /**
     * A plain int read from "type", defaulting to 0. Nothing here gives its values a meaning.
     */
    private int type;
    private String course;
    private String assumption;
    private Settings settings;

    /**
     * Neither constructor reads JSON; only fromJSON fills the fields.
     */
    public S_Vignette(JSONObject object) {

    }

    public S_Vignette() {

    }

    public static S_Vignette fromJSON(JSONObject json) {
        if (json == null) return null;

        S_Vignette vignette = new S_Vignette();
        try {
            vignette.setId(json.optLong("id", 0));
            vignette.setCourseId(json.optLong("course_id", 0));
            vignette.setType(json.optInt("type", 0));
            vignette.setCourse(json.optString("course", ""));
            vignette.setAssumption(json.optString("assumption", ""));
            // When "settings" is absent or is not an object, optJSONObject gives null and
            // Settings.fromJSON returns null. In that case getSettings returns null while the
            // other fields are still set.
            vignette.setSettings(Settings.fromJSON(json.optJSONObject("settings")));
        } catch (Exception e) {
            Utils.log(e);
        }
        return vignette;
    }

    public String getAssumption() {
        return assumption;
    }

    public String getCourse() {
        return course;
    }

    public long getCourseId() {
        return courseId;
    }

    public long getId() {
        return id;
    }

    public Settings getSettings() {
        return settings;
    }

    public int getType() {
        return type;
    }

    public void setAssumption(String assumption) {
        this.assumption = assumption;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The ordering values are kept as raw ints (default 0) and the skip and score flags as
     * booleans (default false). optBoolean also accepts the strings "true" and "false".
     */
    public static class Settings extends Data {

        private int orderSections;
        private int orderQuestions;
        private boolean skipSections;
        private boolean seeScore;

        public static Settings fromJSON(JSONObject json) {
            if (json == null) return null;

            Settings settings = new Settings();
            try {
                settings.setOrderSections(json.optInt("order_sections", 0));
                settings.setOrderQuestions(json.optInt("order_questions", 0));
                settings.setSkipSections(json.optBoolean("skip_sections", false));
                settings.setSeeScore(json.optBoolean("see_score", false));
            } catch (Exception e) {
                Utils.log(e);
            }
            return settings;
        }

        /**
         * Backed by the "skip_sections" key.
         */
        public boolean canSkipSections() {
            return skipSections;
        }

        public int getOrderQuestions() {
            return orderQuestions;
        }

        public int getOrderSections() {
            return orderSections;
        }

        public boolean isSeeScore() {
            return seeScore;
        }

        public void setOrderQuestions(int orderQuestions) {
            this.orderQuestions = orderQuestions;
        }

        public void setOrderSections(int orderSections) {
            this.orderSections = orderSections;
        }

        public void setSeeScore(boolean seeScore) {
            this.seeScore = seeScore;
        }

        public void setSkipSections(boolean skipSections) {
            this.skipSections = skipSections;
        }
    }
}
