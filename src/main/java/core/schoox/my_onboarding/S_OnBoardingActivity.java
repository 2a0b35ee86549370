/*
 * Holds one activity of an onboarding process, read from a single JSON object. The activity has an
 * id, title, numeric type, from/to values, an item count and completed, delayed and on-time
 * percentages. fromJSON copies each key with an optX default, so a missing key yields "" or 0
 * rather than an exception. The type constants are the codes that S_OneUserOnBoarding compares
 * getType() against when it classifies activities.
 */
package core.schoox.my_onboarding;

import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_OnBoardingActivity implements Serializable {
    /**
     * These int codes are compared with the long type field, and they widen to long for the
     * comparison. Any other value, including the default 0 for a missing "type" key, matches none
     * of them.
     */
    public static final int COURSE = 1, CURRICULA = 2, ANNOUNCEMENT = 3, SKILL = 4;
    /**
     * numberOfItems is kept as a double, so a count sent as 3.0 or 3 reads back as 3.0.
     */
    private double completedPercentage, delayedPercentage, numberOfItems, onTimePercentage;
    private long from, to, type;
    private String id, title;

    /**
     * Only a null jsonObject reaches the catch, through the NullPointerException on the first
     * optString call; it is logged and null is returned. optString without a fallback gives "" for
     * a missing key, so id and title are never null after a successful call.
     */
    public static S_OnBoardingActivity fromJSON(JSONObject jsonObject) {
        S_OnBoardingActivity model = new S_OnBoardingActivity();
        try {
            model.setId(jsonObject.optString("id"));
            model.setCompletedPercentage(jsonObject.optDouble("completedPercentage", 0));
            model.setDelayedPercentage(jsonObject.optDouble("delayedPercentage", 0));
            model.setFrom(jsonObject.optLong("from", 0));
            model.setTo(jsonObject.optLong("to", 0));
            model.setNumberOfItems(jsonObject.optDouble("numberOfItems", 0));
            model.setOnTimePercentage(jsonObject.optDouble("onTimePercentage", 0));
            model.setTitle(jsonObject.optString("title"));
            // A missing or non-numeric "type" becomes 0, which matches no type constant.
            model.setType(jsonObject.optLong("type", 0));
            return model;
        } catch (Exception ea) {
            Utils.log(ea);
            return null;
        }
    }

    public double getCompletedPercentage() {
        return completedPercentage;
    }

    public double getDelayedPercentage() {
        return delayedPercentage;
    }

    public long getFrom() {
        return from;
    }

    public String getId() {
        return id;
    }

    public double getNumberOfItems() {
        return numberOfItems;
    }

    public double getOnTimePercentage() {
        return onTimePercentage;
    }

    public String getTitle() {
        return title;
    }

    public long getTo() {
        return to;
    }

    public long getType() {
        return type;
    }

    public void setCompletedPercentage(double completedPercentage) {
        this.completedPercentage = completedPercentage;
    }

    public void setDelayedPercentage(double delayedPercentage) {
        this.delayedPercentage = delayedPercentage;
    }

    public void setFrom(long from) {
        this.from = from;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNumberOfItems(double numberOfItems) {
        this.numberOfItems = numberOfItems;
    }

    public void setOnTimePercentage(double onTimePercentage) {
        this.onTimePercentage = onTimePercentage;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTo(long to) {
        this.to = to;
    }

    public void setType(long type) {
        this.type = type;
    }
}
