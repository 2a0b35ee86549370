/*
 * Keeps up to 30 recent search terms, oldest first, as one comma-joined string in the "schooxAuth"
 * preferences. A separate single saved keyword lives under its own key. Every list change reads
 * the whole list, edits it and writes it back.
 */
package core.schoox.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class Utils_RecentSearches {
    public static final String RECENT_SEARCHES = "recentSearches";
    public static final String SEARCHES_KEYWORD = "search_keyword";
    public static final int MAX_ROWS = 30;

    public static void add(String keyword) {
        List<String> searches = getAll();
        searches.remove(keyword);
        // Removing the first occurrence before appending moves a repeated search to the end. For
        // example, with 30 stored, adding a new term gives 31, and subList(1, 31) drops the
        // oldest.
        searches.add(keyword);
        int max = searches.size() >= MAX_ROWS ?  MAX_ROWS: searches.size();
        searches = searches.subList(searches.size() - max, searches.size());
        storeAll(searches);
    }

    public static void remove(String keyword) {
        List<String> searches = getAll();
        searches.remove(keyword);
        int max = searches.size() >= MAX_ROWS ?  MAX_ROWS: searches.size();
        // Keeps at most the first MAX_ROWS entries after the removal.
        searches = searches.subList(0, max);
        storeAll(searches);
    }

    public static void clear() {
        storeAll(new ArrayList<>());
    }

    @NonNull
    public static List<String> getAll() {
        Context c = Application_Schoox.getInstance();

        SharedPreferences settings;
        settings = c.getSharedPreferences("schooxAuth", Context.MODE_PRIVATE);
        String userIds = settings.getString(RECENT_SEARCHES, "");

        // An empty or missing value gives an empty list. The result is always a fresh ArrayList,
        // so callers may modify it.
        if (!TextUtils.isEmpty(userIds)) {
            return new ArrayList<>(Arrays.asList(userIds.split(",")));
        }
        return new ArrayList<>();
    }

    private static void storeAll(List<String> searches) {
        Context c = Application_Schoox.getInstance();

        SharedPreferences settings;
        SharedPreferences.Editor editor;
        settings = c.getSharedPreferences("schooxAuth", Context.MODE_PRIVATE);
        editor = settings.edit();
        // The list is joined with commas, the same separator getAll splits on.
        editor.putString(RECENT_SEARCHES, StringUtils.join(searches, ',')).apply();
    }

    public static void addKeyword(String keyword) {
        Context c = Application_Schoox.getInstance();
        c.getSharedPreferences("schooxAuth", Context.MODE_PRIVATE).edit().putString(SEARCHES_KEYWORD, keyword).apply();
    }

    public static void removeKeyword() {
        Context c = Application_Schoox.getInstance();
        c.getSharedPreferences("schooxAuth", Context.MODE_PRIVATE).edit().remove(SEARCHES_KEYWORD).apply();
    }

    @NonNull
    public static String getKeyword() {
        Context c = Application_Schoox.getInstance();
        return c.getSharedPreferences("schooxAuth", Context.MODE_PRIVATE).getString(SEARCHES_KEYWORD, "");
    }
}
