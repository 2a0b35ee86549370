/*
 * Maps a numeric badge type to a display name and a drawable resource through a static table, and
 * pairs them with a path supplied by the caller. All three fields are final, so a badge does not
 * change after construction.
 */
package core.schoox.profile;

import androidx.collection.SparseArrayCompat;

import core.schoox.R;

import java.io.Serializable;

import androidx.core.util.Pair;

public class S_SystemBadge implements Serializable {
    /**
     * Has keys 0 to 6, 8, 10 and 11; type 0 has an empty name but shows the learner icon.
     */
    private static final SparseArrayCompat<Pair<String, Integer>> BADGE_ICONS = new SparseArrayCompat<>();
    private final String name;
    private final int icon;
    private final String path;

    static {
        BADGE_ICONS.put(0, new Pair<>("", R.drawable.learner_phone));
        BADGE_ICONS.put(1, new Pair<>("Learner", R.drawable.learner_phone));
        BADGE_ICONS.put(2, new Pair<>("Instructor", R.drawable.instructor_phone));
        BADGE_ICONS.put(3, new Pair<>("Discoverer", R.drawable.discoverer_phone));
        BADGE_ICONS.put(4, new Pair<>("Collector", R.drawable.collector_phone));
        BADGE_ICONS.put(5, new Pair<>("Social Folk", R.drawable.social_folk_phone));
        BADGE_ICONS.put(6, new Pair<>("Team Builder", R.drawable.team_builder_phone));
        BADGE_ICONS.put(8, new Pair<>("Influencer", R.drawable.influencer_phone));
        BADGE_ICONS.put(10, new Pair<>("Community Builder", R.drawable.community_builder_phone));
        BADGE_ICONS.put(11, new Pair<>("Contributor", R.drawable.contributor_phone));
    }

    private S_SystemBadge(int type, String path) {
        // A type with no entry, such as 7 or 9, makes get return null, and reading pair.first then
        // throws a NullPointerException, so callers must pass a key from the table.
        Pair<String, Integer> pair = BADGE_ICONS.get(type);
        this.name = pair.first;
        this.icon = pair.second;
        this.path = path;
    }

    /**
     * Despite its name it takes no JSON and only forwards to the private constructor.
     */
    public static S_SystemBadge fromJSON(int type, String path) {
        return new S_SystemBadge(type, path);
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
