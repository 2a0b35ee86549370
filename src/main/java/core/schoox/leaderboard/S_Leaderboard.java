/*
 * Turns a leaderboard JSON response into a serializable model. fromJSON reads the categories, the
 * ranked leader list, the summary blocks and the selectable leaderboards, then passes them all to
 * the constructor. Leaders in the list get their rank from their 1-based position, while the
 * standalone "me" and "myRank" entries keep the rank string the server sent. The nested types each
 * hold one part of the response, and General and BestCategory both map a literal "null" to "0".
 */
package core.schoox.leaderboard;

import core.schoox.profile.S_GameBadge;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_Leaderboard implements Serializable {
    public final List<Leader> leaders;
    public final List<Category> categories;
    public final BestCategory bestCategory;
    public final General general;
    public final boolean showLocal, showGlobal;
    /**
     * myRank is the list entry flagged as me when one exists. Otherwise it is the separate
     * "myRank" object, and it stays null when neither is present.
     */
    public final Leader me, myRank;
    public final boolean showFocus, showLevelOfFocus, showAcademyBoard;
    public final String summaryLabel, summaryIcon;

    public final ArrayList<LeaderboardItem> leaderboards;

    /**
     * The parameter order differs from the field order, and label is stored as summaryLabel, so
     * callers must match arguments by position with care.
     */
    public S_Leaderboard(List<Category> categories, List<Leader> leaders, Leader me, Leader myRank, boolean showAcademyBoard, boolean showFocus, boolean showLevelOfFocus, BestCategory bestCategory, General general, String label, ArrayList<LeaderboardItem> leaderboards, boolean showGlobal, boolean showLocal, String summaryIcon) {
        this.categories = categories;
        this.leaders = leaders;
        this.me = me;
        this.myRank = myRank;
        this.showAcademyBoard = showAcademyBoard;
        this.showFocus = showFocus;
        this.showLevelOfFocus = showLevelOfFocus;
        this.bestCategory = bestCategory;
        this.general = general;
        this.summaryLabel = label;
        this.leaderboards = leaderboards;
        this.showGlobal = showGlobal;
        this.showLocal = showLocal;
        this.summaryIcon = summaryIcon;
    }

    public static S_Leaderboard fromJSON(JSONObject jo) {
        List<Category> categoryList = new ArrayList<>();
        JSONArray categories = jo.optJSONArray("categories");
        // The loop stops at the first element that is not an object, so any categories after it
        // are dropped. A missing id becomes 0 and a missing name becomes "".
        for (int i = 0; i < categories.length() && categories.optJSONObject(i) != null; i++) {
            categoryList.add(new Category(categories.optJSONObject(i).optInt("id"), categories.optJSONObject(i).optString("name", "")));
        }

        List<Leader> leaderList = new ArrayList<>();

        Leader myRank = null;
        JSONArray leaders = jo.optJSONArray("leaders");
        for (int i = 0; i < leaders.length(); i++) {
            // Passing i + 1 makes the first leader's rank "1", the second "2", and so on. Because
            // the position is never 0 here, any "rank" in the JSON is ignored for list entries.
            Leader leader = Leader.fromJSON(leaders.optJSONObject(i), i + 1);
            // If several leaders are flagged me, the last one wins.
            if (leader.me) myRank = leader;
            leaderList.add(leader);
        }

        JSONObject summary = jo.optJSONObject("summary");

        JSONObject bestCat = summary.optJSONObject("bestCategory");
        JSONObject general = summary.optJSONObject("general");

        // This fallback runs only when no listed leader is flagged me. Position 0 keeps the
        // server's rank string, for example "57" for a user ranked outside the listed page.
        if (myRank == null && jo.optJSONObject("myRank") != null)
            myRank = Leader.fromJSON(jo.optJSONObject("myRank"), 0);

        ArrayList<LeaderboardItem> leaderboards = new ArrayList<>();
        JSONArray array = jo.optJSONArray("leaderboards");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                // The loop uses break rather than continue, so a non-object entry ends parsing and
                // the entries after it are not added.
                if (obj == null)
                    break;
                leaderboards.add(new LeaderboardItem(obj.optBoolean("selected", false), obj.optLong("id"), obj.optString("title", ""), obj.optString("icon", "")));
            }
        }

        return new S_Leaderboard(
                categoryList,
                leaderList,
                Leader.fromJSON(jo.optJSONObject("me"), 0),
                myRank,
                jo.optBoolean("showAcademyBoard", false),
                jo.optBoolean("showFocus", false),
                jo.optBoolean("showLevelOfFocus", false),
                bestCat != null ? BestCategory.fromJSON(bestCat) : null,
                general != null ? General.fromJSON(general) : null,
                summary.optString("label"),
                leaderboards,
                jo.optBoolean("showGlobal", false),
                jo.optBoolean("showLocal", false),
                summary.optString("icon")
        );
    }

    /**
     * Delegates summaryIcon to S_GameBadge.matchIcon with false as the flag and returns whatever
     * int that gives.
     */
    public int getLabelIcon() {
        return S_GameBadge.matchIcon(summaryIcon, false);
    }

    public static class Leader implements Serializable {
        /**
         * points and rank are kept as strings exactly as parsed and are not converted to numbers.
         */
        public final String bestCategory, category, firstname, focus, lastname, photo, points, rank, url;
        public final int id, trend;
        public final boolean me;

        public Leader(String bestCategory, String category, String firstname, String focus, int id, String lastname, boolean me, String photo, String points, int trend, String url, String rank) {
            this.bestCategory = bestCategory;
            this.category = category;
            this.firstname = firstname;
            this.focus = focus;
            this.id = id;
            this.lastname = lastname;
            this.me = me;
            this.photo = photo;
            this.points = points;
            this.trend = trend;
            this.url = url;
            this.rank = rank;
        }

        /**
         * A position of 0 means "use the JSON rank". Any other value becomes the rank text, so
         * position 3 yields "3" even if the JSON says "7". A missing id or trend defaults to -1,
         * and missing strings default to "".
         */
        static Leader fromJSON(JSONObject jo, int position) {
            return new Leader(
                    jo.optString("bestCategory", ""),
                    jo.optString("category", ""),
                    jo.optString("firstname", ""),
                    jo.optString("focus", ""),
                    jo.optInt("id", -1),
                    jo.optString("lastname", ""),
                    jo.optBoolean("me", false),
                    jo.optString("photo", ""),
                    jo.optString("points", ""),
                    jo.optInt("trend", -1),
                    jo.optString("url", ""),
                    position == 0 ? jo.optString("rank", "") : String.valueOf(position)
            );
        }
    }

    public static class General implements Serializable {
        public final String label, points, rank;
        public final int toList;
        public final int toTop;

        public General(String label, String points, String rank, int toList, int toTop) {
            this.label = label;
            this.points = points;
            this.rank = rank;
            this.toList = toList;
            this.toTop = toTop;
        }

        /**
         * The "null" check ignores case, so "NULL" points become "0". An absent key gives "", not
         * "0". A missing toList or toTop becomes -1.
         */
        static General fromJSON(JSONObject jo) {
            String rank = jo.optString("rank", "");
            String points = jo.optString("points", "");
            return new General(
                    jo.optString("label", ""),
                    "null".equalsIgnoreCase(points) ? "0" : points,
                    !"null".equalsIgnoreCase(rank) ? rank : "0",
                    jo.optInt("toList", -1),
                    jo.optInt("toTop", -1)
            );
        }
    }

    public static class BestCategory implements Serializable {
        public final String category, points, rank;
        public final int toList;
        public final int toTop;

        public BestCategory(String category, String points, String rank, int toList, int toTop) {
            this.category = category;
            this.points = points;
            this.rank = rank;
            this.toList = toList;
            this.toTop = toTop;
        }

        /**
         * Applies the same rules as General.fromJSON but reads "category" in place of "label".
         */
        static BestCategory fromJSON(JSONObject jo) {
            String rank = jo.optString("rank", "");
            String points = jo.optString("points", "");
            return new BestCategory(
                    jo.optString("category", ""),
                    "null".equalsIgnoreCase(points) ? "0" : points,
                    !"null".equalsIgnoreCase(rank) ? rank : "0",
                    jo.optInt("toList", -1),
                    jo.optInt("toTop", -1)
            );
        }
    }

    public static class Category implements Serializable {
        public final int id;
        public final String name;

        public Category(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /**
     * Unlike the other nested types, these fields are mutable, so observers can change selected or
     * title after parsing. fromJSON uses the same defaults as the inline parsing in
     * S_Leaderboard.fromJSON.
     */
    public static class LeaderboardItem implements Serializable {
        public boolean selected;
        public long id;
        public String title, icon;

        public LeaderboardItem(boolean selected, long id, String title, String icon) {
            this.selected = selected;
            this.id = id;
            this.title = title;
            this.icon = icon;
        }

        public static LeaderboardItem fromJSON(JSONObject obj) {
            return new LeaderboardItem(obj.optBoolean("selected", false), obj.optLong("id", 0), obj.optString("title", ""), obj.optString("icon", ""));
        }
    }
}
