/*
 * Turns a report response JSON into an S_GetReport. Status and message go to the inherited
 * response fields. Each object found under "data" (vignette, settings, extra, stats,
 * updateVignette) is handed to its own fromJSON parser. The nested Settings, Stats and Score
 * classes parse the report-specific parts, and Stats holds two Score objects. Every parser catches
 * its own exceptions, logs them through Utils.log and returns whatever it has filled so far, so
 * callers get a partly filled object rather than an exception. A part missing from the JSON leaves
 * its field null.
 */
package core.schoox.vignettes;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import org.json.JSONObject;

public class S_GetReport extends S_NetworkResponse {

    private S_Vignette vignette;
    private Settings settings;
    private S_VignetteExtra extra;
    private Stats stats;
    private S_VignetteProgress updateVignette;

    /**
     * Returns null only for null input. Otherwise it returns an object with loading turned off,
     * even when "data" is absent, is not an object, or a nested parser throws. Status defaults to
     * 0 and message to "" when missing.
     */
    public static S_GetReport fromJSON(JSONObject json) {
        if (json == null) return null;

        JSONObject innerJSON;
        S_GetReport object = new S_GetReport();
        object.setLoading(false);
        try {
            object.setStatus(json.optInt("status", 0));
            object.setStatusMessage(json.optString("message", ""));

            if (json.has("data")) {
                innerJSON = json.optJSONObject("data");
                // A "data" value that is not an object, such as a string or an array, yields only
                // the status and message.
                if (innerJSON == null) return object;

                // A "vignette" key whose value is not an object leaves the vignette null;
                // innerJSON is reassigned here to the vignette object.
                if (innerJSON.has("vignette")) {
                    innerJSON = innerJSON.optJSONObject("vignette");
                    if (innerJSON != null) object.setVignette(S_Vignette.fromJSON(innerJSON));
                }

                // "data" is fetched from json again because innerJSON may now point at the
                // vignette. Each part below is checked on its own, so one missing key does not
                // skip the others.
                if (json.optJSONObject("data").has("settings")) {
                    innerJSON = json.optJSONObject("data").optJSONObject("settings");
                    if (innerJSON != null) object.setSettings(Settings.fromJSON(innerJSON));
                }

                if (json.optJSONObject("data").has("extra")) {
                    innerJSON = json.optJSONObject("data").optJSONObject("extra");
                    if (innerJSON != null) object.setExtra(S_VignetteExtra.fromJSON(innerJSON));
                }

                if (json.optJSONObject("data").has("stats")) {
                    innerJSON = json.optJSONObject("data").optJSONObject("stats");
                    if (innerJSON != null) object.setStats(Stats.fromJSON(innerJSON));
                }
                if (json.optJSONObject("data").has("updateVignette")) {
                    innerJSON = json.optJSONObject("data").optJSONObject("updateVignette");
                    if (innerJSON != null) object.setUpdateVignette(S_VignetteProgress.fromJSON(innerJSON));
                }
            }
        } catch (Exception e) {
            // Any exception caught here ends parsing early. Parts already set are kept and the
            // object is still returned.
            Utils.log(e);
        }
        return object;
    }

    /**
     * These are report settings, a separate class from S_Vignette.Settings despite the shared
     * simple name. "hide_score" either holds a boolean or carries the review text directly.
     */
    public static class Settings extends Data {
        private boolean hideScore;
        private String review;

        /**
         * {"hide_score":"false","review":"Good"} gives hideScore false and review "Good".
         * {"hide_score":true} gives hideScore true and review null. {"hide_score":"Pending"} gives
         * hideScore true and review "Pending", ignoring any "review" key. With no "hide_score" at
         * all, hideScore is false and review is null.
         */
        public static Settings fromJSON(JSONObject json) {
            if (json == null) return null;

            Settings object = new Settings();
            try {
                if (!json.has("hide_score")) return object;

                // optString also turns a JSON boolean into "true" or "false", so both the string
                // and boolean forms reach the check below. The comparison ignores case, so "TRUE"
                // counts as a boolean.
                String inJSON = json.optString("hide_score", "");
                if (inJSON.equalsIgnoreCase("true") || inJSON.equalsIgnoreCase("false")) {
                    object.setHideScore(Boolean.parseBoolean(inJSON));
                    if (json.has("review")) {
                        object.setReview(json.optString("review", ""));
                    }
                } else {
                    // A non-boolean value is the review text itself; the score is hidden
                    object.setHideScore(true);
                    object.setReview(inJSON);
                }
            } catch (Exception e) {
                Utils.log(e);
            }
            return object;
        }

        public String getReview() {
            return review;
        }

        public boolean isHideScore() {
            return hideScore;
        }

        public void setHideScore(boolean hideScore) {
            this.hideScore = hideScore;
        }

        public void setReview(String review) {
            this.review = review;
        }
    }

    // Stats
    public static class Stats extends Data {
        /**
         * Set from "passed" and false when it is missing. optBoolean also accepts the strings
         * "true" and "false"; any other value gives false.
         */
        private boolean passed;
        private Score passingScore;
        private Score attemptScore;

        public static Stats fromJSON(JSONObject json) {
            if (json == null) return null;

            Stats object = new Stats();
            try {
                if (json.has("passed")) {
                    object.setPassed(json.optBoolean("passed", false));
                }

                if (json.has("attempt_score")) {
                    // When the key is present but its value is not an object, optJSONObject
                    // returns null and Score.fromJSON passes that through, so the Score is null.
                    object.setAttemptScore(Score.fromJSON(json.optJSONObject("attempt_score")));
                }

                if (json.has("passing_score")) {
                    object.setPassingScore(Score.fromJSON(json.optJSONObject("passing_score")));
                }
            } catch (Exception e) {
                Utils.log(e);
            }
            return object;
        }

        public Score getAttemptScore() {
            return attemptScore;
        }

        public Score getPassingScore() {
            return passingScore;
        }

        public boolean isPassed() {
            return passed;
        }

        public void setAttemptScore(Score attemptScore) {
            this.attemptScore = attemptScore;
        }

        public void setPassed(boolean passed) {
            this.passed = passed;
        }

        public void setPassingScore(Score passingScore) {
            this.passingScore = passingScore;
        }
    }

    // Score
    public static class Score extends Data {
        private String label;
        private String percent;
        private String percentImg;

        /**
         * Scores are kept for display: label, percent and percent_img are stored as strings
         * exactly as sent, each defaulting to "". percent is not parsed as a number.
         */
        public static Score fromJSON(JSONObject json) {
            if (json == null) return null;

            Score object = new Score();
            try {
                object.setLabel(json.optString("label", ""));
                object.setPercent(json.optString("percent", ""));
                object.setPercentImg(json.optString("percent_img", ""));
            } catch (Exception e) {
                Utils.log(e);
            }
            return object;
        }

        public String getLabel() {
            return label;
        }

        public String getPercent() {
            return percent;
        }

        public String getPercentImg() {
            return percentImg;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setPercent(String percent) {
            this.percent = percent;
        }

        public void setPercentImg(String percentImg) {
            this.percentImg = percentImg;
        }
    }

    public S_VignetteExtra getExtra() {
        return extra;
    }

    public Settings getSettings() {
        return settings;
    }

    public Stats getStats() {
        return stats;
    }

    public S_VignetteProgress getUpdateVignette() {
        return updateVignette;
    }

    public S_Vignette getVignette() {
        return vignette;
    }

    public void setExtra(S_VignetteExtra extra) {
        this.extra = extra;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }

    public void setStats(Stats stats) {
        this.stats = stats;
    }

    public void setUpdateVignette(S_VignetteProgress updateVignette) {
        this.updateVignette = updateVignette;
    }

    public void setVignette(S_Vignette vignette) {
        this.vignette = vignette;
    }
}
