/*
 * Parses a credits summary from a JSON object into a requests count and two lists, credit rules
 * and credit types; each element is built by its nested class's own fromJSON. S_Credits.fromJSON
 * walks the "rules" and "types" arrays in order and appends one parsed element per entry. Rule
 * flattens the nested objects above, category, job, period and completion into flat fields.
 * Request and Type read flat string fields, using "" for any missing key. All four classes are
 * Serializable holders with getters and setters.
 */
package core.schoox.profile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_Credits implements Serializable {

    private int requestsCount;
    /**
     * The lists start empty rather than null, so fromJSON can append to them through the getters,
     * and a JSON object without these arrays yields empty lists.
     */
    private List<Rule> rules = new ArrayList<>();
    private List<Type> types = new ArrayList<>();

    /**
     * A missing "requestsCount" gives 0, and a missing or non-array "rules" or "types" leaves that
     * list empty; for example an input of {} gives a count of 0 and two empty lists.
     */
    public static S_Credits fromJSON(JSONObject jsonObject) {

        S_Credits credits = new S_Credits();

        credits.setRequestsCount(jsonObject.optInt("requestsCount", 0));

        JSONArray rules = jsonObject.optJSONArray("rules");

        if (rules != null) {

            // Each entry is read with optJSONObject and parsed by Rule.fromJSON, so an array of
            // three rule objects yields three Rule entries in the same order.
            for (int i = 0; i < rules.length(); i++)
                credits.getRules().add(Rule.fromJSON(rules.optJSONObject(i)));
        }

        JSONArray types = jsonObject.optJSONArray("types");

        if (types != null) {

            for (int j = 0; j < types.length(); j++)
                credits.getTypes().add(Type.fromJSON(types.optJSONObject(j)));
        }

        return credits;
    }

    public int getRequestsCount() {
        return requestsCount;
    }

    /**
     * Returns the field itself, not a copy, so adding or removing entries through it changes this
     * object's state.
     */
    public List<Rule> getRules() {
        return rules;
    }

    public List<Type> getTypes() {
        return types;
    }

    public void setRequestsCount(int requestsCount) {
        this.requestsCount = requestsCount;
    }

    /**
     * Replaces the list reference outright; after passing null, getRules returns null.
     */
    public void setRules(List<Rule> rules) {
        this.rules = rules;
    }

    public void setTypes(List<Type> types) {
        this.types = types;
    }

    public static class Rule implements Serializable {

        /**
         * The int ids default to 0 and the String names to null until fromJSON finds the matching
         * nested object; inside a present object, a missing id gives 0 and a missing name gives
         * "".
         */
        private int aboveId;
        private String aboveName;
        private int categoryId;
        private String categoryName;
        private String completionValue;
        private String credits;
        private int Id;
        private int jobId;
        private String jobName;
        private String periodCycle;
        private int periodId;
        private String periodName;

        public static Rule fromJSON(JSONObject jsonObject) {

            Rule rule = new Rule();

            // A missing "id" gives 0, and the one-argument optString for "credits" gives "" when
            // the key is absent.
            rule.setId(jsonObject.optInt("id", 0));

            rule.setCredits(jsonObject.optString("credits"));

            // Each nested object is read only when present: a rule without "above" keeps aboveId 0
            // and aboveName null, while {"above":{"id":7}} gives aboveId 7 and aboveName "".
            JSONObject above = jsonObject.optJSONObject("above");

            if (above != null) {

                rule.setAboveId(above.optInt("id", 0));

                rule.setAboveName(above.optString("name", ""));
            }

            JSONObject category = jsonObject.optJSONObject("category");

            if (category != null) {

                rule.setCategoryId(category.optInt("id", 0));

                rule.setCategoryName(category.optString("name", ""));
            }

            JSONObject job = jsonObject.optJSONObject("job");

            if (job != null) {

                rule.setJobId(job.optInt("id", 0));

                rule.setJobName(job.optString("name", ""));
            }

            // The period block is the only one that fills three fields: id, name and cycle.
            JSONObject period = jsonObject.optJSONObject("period");

            if (period != null) {

                rule.setPeriodId(period.optInt("id", 0));

                rule.setPeriodName(period.optString("name", ""));

                rule.setPeriodCycle(period.optString("cycle", ""));
            }

            // Only the "value" key of "completion" is read.
            JSONObject completion = jsonObject.optJSONObject("completion");

            if (completion != null) {

                rule.setCompletionValue(completion.optString("value", ""));
            }

            return rule;
        }

        public int getAboveId() {
            return aboveId;
        }

        public String getAboveName() {
            return aboveName;
        }

        public int getCategoryId() {
            return categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public String getCompletionValue() {
            return completionValue;
        }

        public String getCredits() {
            return credits;
        }

        public int getId() {
            return Id;
        }

        /**
         * Joins the names as in "Cashier (Sales)"; if fromJSON saw no job or category object, that
         * field is still null and appears as the text null in the result.
         */
        public String getJobAndCategory() {

            return this.jobName + " (" + this.categoryName + ")";
        }

        public int getJobId() {
            return jobId;
        }

        public String getJobName() {
            return jobName;
        }

        /**
         * A null field or the literal text "null" in any letter case comes back as "", so callers
         * never receive either; any other value is returned unchanged.
         */
        public String getPeriodCycle() {

            if (periodCycle == null || periodCycle.equalsIgnoreCase("null")) {
                return "";
            } else {
                return periodCycle;
            }
        }

        public int getPeriodId() {
            return periodId;
        }

        public String getPeriodName() {
            return periodName;
        }

        public void setAboveId(int aboveId) {
            this.aboveId = aboveId;
        }

        public void setAboveName(String aboveName) {
            this.aboveName = aboveName;
        }

        public void setCategoryId(int categoryId) {
            this.categoryId = categoryId;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public void setCompletionValue(String completionValue) {
            this.completionValue = completionValue;
        }

        public void setCredits(String credits) {
            this.credits = credits;
        }

        /**
         * Writes the capitalized Id field that getId returns.
         */
        public void setId(int id) {
            Id = id;
        }

        public void setJobId(int jobId) {
            this.jobId = jobId;
        }

        public void setJobName(String jobName) {
            this.jobName = jobName;
        }

        public void setPeriodCycle(String periodCycle) {
            this.periodCycle = periodCycle;
        }

        public void setPeriodId(int periodId) {
            this.periodId = periodId;
        }

        public void setPeriodName(String periodName) {
            this.periodName = periodName;
        }
    }

    public static class Request implements Serializable {

        private String date;
        private String download;
        private String id;
        private String key;
        private String points;
        private String source;
        private String type;

        public static Request fromJSON(JSONObject jsonObject) {

            Request request = new Request();

            request.setId(jsonObject.optString("id", ""));

            request.setSource(jsonObject.optString("source", ""));

            request.setType(jsonObject.optString("type", ""));

            // The date field is filled from the "dateUTC" key, not from "date".
            request.setDate(jsonObject.optString("dateUTC", ""));

            request.setPoints(jsonObject.optString("points", ""));

            request.setDownload(jsonObject.optString("download", ""));

            request.setKey(jsonObject.optString("key", ""));

            return request;
        }

        public String getDate() {
            return date;
        }

        public String getDownload() {
            return download;
        }

        public String getId() {
            return id;
        }

        public String getKey() {
            return key;
        }

        public String getPoints() {
            return points;
        }

        public String getSource() {
            return source;
        }

        public String getType() {
            return type;
        }

        /**
         * True for every value except "false" in any letter case, so a missing key (stored as "")
         * or a null field both count as having a download; "FALSE" gives false, while "true" or
         * "0" give true.
         */
        public boolean hasDownload() {

            return !"false".equalsIgnoreCase(download);
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setDownload(String download) {
            this.download = download;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setPoints(String points) {
            this.points = points;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setType(String type) {
            this.type = type;
        }
    }


    /**
     * Both id and name are kept as strings, with "" for a missing key, unlike Rule, whose ids are
     * ints.
     */
    public static class Type implements Serializable {

        private String id;
        private String name;

        public static Type fromJSON(JSONObject jsonObject) {

            Type type = new Type();

            type.setId(jsonObject.optString("id", ""));

            type.setName(jsonObject.optString("name", ""));

            return type;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
