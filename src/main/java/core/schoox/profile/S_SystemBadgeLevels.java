/*
 * Turns a badge-progress JSON object into an immutable value that holds the current and next badge
 * levels, point totals, role, icon drawable and display name. fromJSON takes one of two paths. The
 * legacy path reads the name from "title" and resolves the icon string through
 * S_GameBadge.matchIcon. The other path looks up the default icon and label by role in two static
 * tables, which a static initializer fills once, so labels come from Utils.getMobileText when the
 * class loads. Both paths take gameId from the JSON unless the current academy reports
 * isMeInSchoox, and in that case they use the caller's id.
 */
package core.schoox.profile;

import androidx.collection.SparseArrayCompat;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

public class S_SystemBadgeLevels implements Serializable {

    /**
     * One badge level as sent by the server; its fields are final and set only through the
     * constructor.
     */
    public static class S_SystemBadgeLevel {
        public final int level, points;
        public final String name, photo;

        public S_SystemBadgeLevel(int level, String name, String photo, int points) {
            this.level = level;
            this.name = name;
            this.photo = photo;
            this.points = points;
        }

        /**
         * A null input returns null, so a missing "currentBadge" or "nextBadge" key leaves that
         * field of the outer object null; missing keys inside default to 0 or "".
         */
        public static S_SystemBadgeLevel fromJSON(JSONObject jo) {
            if (jo == null) return null;

            int level = jo.optInt("level", 0);
            String name = jo.optString("name", "");
            String photo = jo.optString("photo", "");
            int points = jo.optInt("points", 0);

            return new S_SystemBadgeLevel(level, name, photo, points);
        }
    }

    /**
     * Maps a role to its localized "As a ..." label; roles 7 and 9 have no entry, so a lookup for
     * them returns null.
     */
    private static final HashMap<Integer, String> BADGE_LABEL = new HashMap<>();
    /**
     * Maps a role to a raw Pair of an English name and a drawable id; fromJSON reads only the
     * drawable id (second).
     */
    private static final SparseArrayCompat BADGE_ICONS = new SparseArrayCompat();

    static {
        BADGE_ICONS.put(1, new androidx.core.util.Pair("Learner", R.drawable.learner_phone));
        BADGE_ICONS.put(2, new androidx.core.util.Pair("Instructor", R.drawable.instructor_phone));
        BADGE_ICONS.put(3, new androidx.core.util.Pair("Discoverer", R.drawable.discoverer_phone));
        BADGE_ICONS.put(4, new androidx.core.util.Pair("Collector", R.drawable.collector_phone));
        BADGE_ICONS.put(5, new androidx.core.util.Pair("Social Folk", R.drawable.social_folk_phone));
        BADGE_ICONS.put(6, new androidx.core.util.Pair("Team Builder", R.drawable.team_builder_phone));
        BADGE_ICONS.put(8, new androidx.core.util.Pair("Influencer", R.drawable.influencer_phone));
        BADGE_ICONS.put(10, new androidx.core.util.Pair("Community Builder", R.drawable.community_builder_phone));
        BADGE_ICONS.put(11, new androidx.core.util.Pair("Contributor", R.drawable.contributor_phone));

        // Labels are resolved once at class load, so they use whatever mobile text is available at
        // that moment.
        BADGE_LABEL.put(1, Utils.getMobileText("As a Learner"));
        BADGE_LABEL.put(2, Utils.getMobileText("As an Instructor"));
        BADGE_LABEL.put(3, Utils.getMobileText("As a Discoverer"));
        BADGE_LABEL.put(4, Utils.getMobileText("As a Collector"));
        BADGE_LABEL.put(5, Utils.getMobileText("As a Social Folk"));
        BADGE_LABEL.put(6, Utils.getMobileText("As a Team Builder"));
        BADGE_LABEL.put(8, Utils.getMobileText("As an Influencer"));
        BADGE_LABEL.put(10, Utils.getMobileText("As a Community Builder"));
        BADGE_LABEL.put(11, Utils.getMobileText("As a Contributor"));
    }

    public final S_SystemBadgeLevel currentBadge, nextBadge;

    public final boolean isMaxLevel, hasNoLevel;
    public final int pointsNeeded, currentPoints, role, icon;
    public final String name;
    public final long gameId;

    public S_SystemBadgeLevels(S_SystemBadgeLevel currentBadge, S_SystemBadgeLevel nextBadge, boolean isMaxLevel, boolean hasNoLevel, int pointsNeeded, int currentPoints, int role, int icon, String name, long gameId) {
        this.currentBadge = currentBadge;
        this.nextBadge = nextBadge;
        this.isMaxLevel = isMaxLevel;
        this.hasNoLevel = hasNoLevel;
        this.pointsNeeded = pointsNeeded;
        this.currentPoints = currentPoints;
        this.role = role;
        this.icon = icon;
        this.name = name;
        this.gameId = gameId;
    }

    /**
     * jo must be non-null because optInt is called on it directly; myGameId is used only when the
     * current academy reports isMeInSchoox.
     */
    public static S_SystemBadgeLevels fromJSON(JSONObject jo, boolean isLegacy, int myGameId) {
        int role = jo.optInt("role", 0);

        if (isLegacy) {
            S_SystemBadgeLevel currentBadge = S_SystemBadgeLevel.fromJSON(jo.optJSONObject("currentBadge"));
            S_SystemBadgeLevel nextBadge = S_SystemBadgeLevel.fromJSON(jo.optJSONObject("nextBadge"));
            boolean isMaxLevel = jo.optBoolean("isMaxLevel", false);
            boolean hasNoLevel = jo.optBoolean("hasNoLevel", false);
            int pointsNeeded = jo.optInt("pointsNeeded", 0);
            int currentPoints = jo.optInt("currentPoints", 0);
            String name = jo.optString("title", "");
            // Reads the same "role" key again, so the value does not change.
            role = jo.optInt("role", 0);
            // The legacy payload carries the icon as a string, and S_GameBadge.matchIcon turns it
            // into a drawable id.
            int icon = S_GameBadge.matchIcon(jo.optString("icon", ""), false);
            // Outside isMeInSchoox the id comes from "gameId" (0 if absent); inside, the caller's
            // myGameId replaces it.
            long gameId = !Application_Schoox.getInstance().getCurrentAcademy().isMeInSchoox() ? jo.optLong("gameId", 0) : myGameId;

            return new S_SystemBadgeLevels(currentBadge, nextBadge, isMaxLevel, hasNoLevel, pointsNeeded, currentPoints, role, icon, name, gameId);
        } else {
            S_SystemBadgeLevel currentBadge = S_SystemBadgeLevel.fromJSON(jo.optJSONObject("currentBadge"));
            S_SystemBadgeLevel nextBadge = S_SystemBadgeLevel.fromJSON(jo.optJSONObject("nextBadge"));
            boolean isMaxLevel = jo.optBoolean("isMaxLevel", false);
            boolean hasNoLevel = jo.optBoolean("hasNoLevel", false);
            int pointsNeeded = jo.optInt("pointsNeeded", 0);
            int currentPoints = jo.optInt("currentPoints", 0);
            int role2 = jo.optInt("role", 0);
            // The lookup uses role from the first read; for example role 8 finds the Influencer
            // drawable, while role 7 finds nothing and gives null.
            androidx.core.util.Pair iconPair = (androidx.core.util.Pair) BADGE_ICONS.get(role);
            // An integer "icon" in the JSON overrides the table; when it is absent, the table's
            // drawable is used, or 0 when the role has no entry.
            int icon = jo.optInt("icon", iconPair != null ? ((Integer) iconPair.second).intValue() : 0);
            // The name comes only from the label table, so it is null for any role without an
            // entry, such as 0 or 7.
            String name = BADGE_LABEL.get(role);
            long gameId = !Application_Schoox.getInstance().getCurrentAcademy().isMeInSchoox() ? jo.optLong("gameId", 0) : myGameId;

            // role2 holds the same "role" value as role, so the stored role matches the one used
            // for the lookups.
            return new S_SystemBadgeLevels(currentBadge, nextBadge, isMaxLevel, hasNoLevel, pointsNeeded, currentPoints, role2, icon, name, gameId);
        }
    }
}
