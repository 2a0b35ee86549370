/*
 * Builds a gamification summary for one role from a JSON response: the list of activities, the
 * badge catalog with its title, and the current user's badge progress (points, level, max level,
 * target, badge images and photo). The static fromJSON reads the "data.roles" array and picks one
 * role entry. It then fills the fields through the setters, and the getters expose them
 * afterwards. Parsing errors are logged and swallowed, so the caller still gets an object back,
 * which may be only partly filled.
 */
package core.schoox.profile;

import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_GameCreditsResponse implements Serializable {

    private ArrayList<S_GameActivity> activities;
    private String badgesTitle, badgeImageUrl, nextBadgeImageUrl, photoUrl;
    private ArrayList<S_GameCreditBadge> badges;
    private long points, level, maxLvl, target;

    /**
     * The roles argument is used as an index into the roles array only when the current academy
     * reports isMeInSchoox. Otherwise entry 0 is used. Sections are filled in the order
     * activities, badges, my badge. A failure in a later section leaves the earlier ones set and
     * the later fields at their defaults: null lists and strings, and 0 for numbers.
     */
    public static S_GameCreditsResponse fromJSON(String json, int roles) {
        S_GameCreditsResponse object = new S_GameCreditsResponse();

        try {

            JSONObject jsonObj = (new JSONObject(json)).getJSONObject("data");
            JSONArray jsonData = jsonObj.getJSONArray("roles");

            /**
             * Υπολογίζουμε το role.
             */
            boolean isMeInSchoox = Application_Schoox.getInstance().getCurrentAcademy().isMeInSchoox();
            // Example: with roles = 2, the index is 2 when isMeInSchoox is true and 0 when it is
            // false.
            int role = isMeInSchoox ? roles : 0;

            // An index past the end of the array throws, and the catch below logs it; the returned
            // object then has every field unset.
            JSONObject rolesObj = (JSONObject) jsonData.get(role);

            /**
             * Activities.
             */
            ArrayList<S_GameActivity> activities = new ArrayList<>();
            JSONArray activitiesArr = rolesObj.getJSONArray("activities");

            // getJSONArray throws instead of returning null when the key is missing, so this check
            // only guards the loop. An empty array still produces an empty list, not null.
            if (activitiesArr != null && activitiesArr.length() > 0) {
                for (int i = 0; i < activitiesArr.length(); i++) {
                    JSONObject activitiesObj = activitiesArr.getJSONObject(i);
                    activities.add(S_GameActivity.fromJSON(activitiesObj));
                }
            }

            object.setActivities(activities);

            /**
             *            Badges.
             */
            JSONObject badgesObj = rolesObj.getJSONObject("badges");
            // A missing "name" gives an empty title rather than null.
            object.setBadgesTitle(badgesObj.optString("name", ""));

            ArrayList<S_GameCreditBadge> badges = new ArrayList<>();
            JSONArray badgesArr = badgesObj.getJSONArray("badges");

            if (badgesArr != null && badgesArr.length() > 0) {
                for (int i = 0; i < badgesArr.length(); i++) {
                    JSONObject badgesArrObj = badgesArr.getJSONObject(i);
                    badges.add(S_GameCreditBadge.fromJSON(badgesArrObj));
                }
            }

            object.setBadges(badges);

            /**
             *  My badge.
             */
            JSONObject myBadgeObj = rolesObj.getJSONObject("myBadge");
            // optLong returns 0 when a key is missing or not numeric, so absent progress values
            // read as 0.
            object.setPoints(myBadgeObj.optLong("points"));
            object.setLevel(myBadgeObj.optLong("level"));
            object.setMaxLvl(myBadgeObj.optLong("maxLvl"));
            object.setTarget(myBadgeObj.optLong("target"));
            // optString yields an empty string for a missing key, so the badge, next badge and
            // photo URLs are empty, not null, when absent.
            object.setBadgeImageUrl(myBadgeObj.optString("badge"));
            object.setNextBadgeImageUrl(myBadgeObj.optString("nextBadge", ""));
            object.setPhotoUrl(myBadgeObj.optString("photo"));

        } catch (Exception e) {
            // Any exception, such as malformed JSON or a missing "data", "roles", "activities",
            // "badges" or "myBadge" key, is only logged, and execution continues to the return.
            Utils.log(e);
        }

        return object;
    }

    public ArrayList<S_GameActivity> getActivities() {
        return activities;
    }

    public String getBadgeImageUrl() {
        return badgeImageUrl;
    }

    public ArrayList<S_GameCreditBadge> getBadges() {
        return badges;
    }

    public String getBadgesTitle () {
        return badgesTitle;
    }

    public long getLevel() {
        return level;
    }

    public long getMaxLvl() {
        return maxLvl;
    }

    public String getNextBadgeImageUrl() {
        return nextBadgeImageUrl;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public long getPoints () {
        return points;
    }

    public long getTarget() {
        return target;
    }

    public void setActivities(ArrayList<S_GameActivity> activities) {
        this.activities = activities;
    }

    public void setBadgeImageUrl(String badgeImageUrl) {
        this.badgeImageUrl = badgeImageUrl;
    }

    public void setBadges(ArrayList<S_GameCreditBadge> badges) {
        this.badges = badges;
    }

    public void setBadgesTitle (String badgesTitle) {
        this.badgesTitle = badgesTitle;
    }

    public void setLevel(long level) {
        this.level = level;
    }

    public void setMaxLvl(long maxLvl) {
        this.maxLvl = maxLvl;
    }

    public void setNextBadgeImageUrl(String nextBadgeImageUrl) {
        this.nextBadgeImageUrl = nextBadgeImageUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setPoints(long points) {
        this.points = points;
    }

    public void setTarget(long target) {
        this.target = target;
    }
}
