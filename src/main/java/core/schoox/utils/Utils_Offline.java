/*
 * Keeps a per-user queue of network requests that could not be sent and replays it later. Entries
 * live in SharedPreferences as a JSON array of URL-encoded strings. A POST entry is the encoded
 * URL and encoded body joined by seven plus signs; a GET entry is the encoded URL alone. Saving
 * skips duplicates and removal deletes one matching entry, both under the class lock. Replaying
 * removes each entry before resending it, and a POST whose resend fails is queued again.
 */
package core.schoox.utils;

import android.content.Context;
import android.content.SharedPreferences;

import core.schoox.course_card.Network_Courses;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;

public class Utils_Offline {

    /**
     * Returns how many entries were dispatched, not how many succeeded. GETs go through the course
     * pause-data task and each POST through its own new thread, and both finish after this method
     * returns.
     */
    public static int executePendingRequests() {

        final Application_Schoox c = Application_Schoox.getInstance();
        Utils.log("EXECUTE");
        ArrayList<String> urls = getUrlsForLater();

        if (urls == null || urls.size() == 0)//no pending actions
            return 0;

        Utils.log("EXECUTE PENDING REQUESTS: size=" + urls.size());

        String crt;
        int count = 0;
        String[] datas;

        // Iterates over a copy read from preferences. removeFromUrlsForLater reads and rewrites
        // the stored list itself, so removing entries during the loop leaves this list untouched.
        for (Iterator<String> iterator = urls.iterator(); iterator.hasNext(); ) {
            crt = iterator.next();

            if (crt.contains("+++++++")) {
                //this contains a post, I have to split it
                final String post = new String(crt);
                // The regex matches exactly seven plus signs. The limit of -1 keeps a trailing
                // empty body, so index 1 exists even for an entry like "encodedUrl+++++++".
                datas = post.split("[+]{7}", -1);
                String tempUrlEncoded = datas[0];
                String tempData = datas[1];
                final String urlEncoded;
                final String data;

                try {
                    urlEncoded = URLDecoder.decode(tempUrlEncoded, "UTF-8");
                    data = URLDecoder.decode(tempData, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    Utils.log(e);
                    // An entry that cannot be decoded is skipped without being removed, so it
                    // stays queued for the next replay.
                    continue;
                }

                Utils.log("I'm sending again POST:" + urlEncoded);
                // The entry is removed before the request is sent. If the POST returns null, the
                // URL and body are re-encoded and saved back; otherwise the entry is gone for
                // good.
                removeFromUrlsForLater(crt, true);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String result = Utils_Network.INSTANCE.doPostRequest(urlEncoded, Utils_Network.TYPE_JSON, null, data, true);
                        if (result == null) {
                            savePostRequestForLater(urlEncoded, data);
                        }
                    }
                }).start();

            } else {
                String tempUrl = new String(crt);
                String url = tempUrl;
                try {
                    // If decoding fails, the raw stored string is sent as the URL.
                    url = URLDecoder.decode(tempUrl, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    Utils.log(e);
                }

                Utils.log("I'm sending again GET:" + url);
                removeFromUrlsForLater(crt, true);
                Network_Courses.SendPauseData sendPauseData = new Network_Courses.SendPauseData(c);
                sendPauseData.execute(url);
            }
            count++;
        }
        return count;
    }

    /**
     * Preference file name, one per user id, so each signed-in user has a separate queue.
     */
    private static String getKey(){
        return "lostinternetV2_"+Utils.getUserId();
    }

    public static ArrayList<String> getUrlsForLater() {
        Context c = Application_Schoox.getInstance();
        ArrayList<String> urls = new ArrayList<String>();

        SharedPreferences settings = c.getSharedPreferences(getKey(), Context.MODE_PRIVATE);
        String urlsJson = settings.getString("urls", "");

        // Null means nothing was ever stored. Once every entry has been removed, the stored value
        // is "[]", which yields an empty list instead of null. A malformed value also yields an
        // empty list, because the JSONArray constructor throws before anything is added.
        if (urlsJson.equals("")) {
            return null;
        } else {
            try {
                JSONArray auxJSON = new JSONArray(urlsJson);
                for (int i = 0; i < auxJSON.length(); i++) {
                    urls.add(auxJSON.optString(i));
                }
            } catch (JSONException e) {
                Utils.log(e);
            }
            return urls;
        }
    }

    /**
     * Stores the url so that it can be sent again later, unless it is already stored.
     */
    public static synchronized void saveGetRequestForLater(final String url, boolean alreadyEncoded) {
        Context c = Application_Schoox.getInstance();

        Utils.log("saved:" + url);

        String encodedURL = url;

        // Callers pass alreadyEncoded true when the string was built from encoded parts, as the
        // POST helper does, so it is not encoded twice.
        if (!alreadyEncoded) {
            //the string received should be encoded
            try {
                encodedURL = URLEncoder.encode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Utils.log(e);
            }
        }

        SharedPreferences settings;
        SharedPreferences.Editor editor;
        String urlsJson;

        final String key = getKey();
        settings = c.getSharedPreferences(key, Context.MODE_PRIVATE);
        editor = settings.edit();
        urlsJson = settings.getString("urls", null);

        ArrayList<String> urls = new ArrayList<String>();

        //populate ORIGINAL array
        if (urlsJson != null) {
            try {
                JSONArray auxJSON = new JSONArray(urlsJson);
                for (int i = 0; i < auxJSON.length(); i++) {
                    urls.add(auxJSON.optString(i));
                }
            } catch (JSONException e) {
                Utils.log(e);
            }
        }

        // Duplicates are found by exact comparison against the stored encoded form, so a repeated
        // save leaves the list and its order unchanged.
        boolean alreadySaved = false;
        for (Iterator<String> iterator = urls.iterator(); iterator.hasNext(); ) {
            String crt = iterator.next();
            if (crt.equals(encodedURL)) {
                //already exist
                alreadySaved = true;
                break;
            }
        }

        if (!alreadySaved) {
            //missing from ORIGINAL array, good to add it
            urls.add(encodedURL);

            JSONArray auxJSON = new JSONArray();
            for (int i = 0; i < urls.size(); i++) {
                auxJSON.put(urls.get(i));
            }
            urlsJson = auxJSON.toString();

            editor.putString("urls", urlsJson);
            editor.apply();
        }

        Utils.log("SAVED NOW" + settings.getString("urls", ""));
    }

    public static void savePostRequestForLater(final String url, String data) {
        String urlEncoded = new String(url);

        try {
            urlEncoded = URLEncoder.encode(urlEncoded, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Utils.log(e);
        }

        try {
            data = URLEncoder.encode(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Utils.log(e);
        }


        // Both parts are encoded first so the combined string can be stored as-is, and replay can
        // split it and decode each half.
        saveGetRequestForLater(urlEncoded + "+++++++" + data, true);
    }

    private static synchronized void removeFromUrlsForLater(String url, boolean alreadyEncoded) {
        Utils.log("REMOVE FROM URLS");
        Context c = Application_Schoox.getInstance();

        String cleanUrl = new String(url);

        if (!alreadyEncoded) {
            try {
                cleanUrl = URLEncoder.encode(cleanUrl, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Utils.log(e);
            }
        }

        SharedPreferences settings;
        SharedPreferences.Editor editor;
        String urlsJson;

        final ArrayList<String> urls = getUrlsForLater();//get table of urls

        if (urls == null) {
            //there is no table for this user, this is weird
            return;
        }


        for (int i = 0; i < urls.size(); i++) {
            String auxURL = urls.get(i);

            // Matching ignores case and stops at the first hit, so only one entry is removed even
            // when several differ only in case.
            if (auxURL.equalsIgnoreCase(cleanUrl)) {
                urls.remove(i);
                break;
            }
        }

        settings = c.getSharedPreferences(getKey(), Context.MODE_PRIVATE);
        editor = settings.edit();

        JSONArray auxJSON = new JSONArray();
        for (int i = 0; i < urls.size(); i++) {
            auxJSON.put(urls.get(i));
        }
        urlsJson = auxJSON.toString();

        // Writing null removes the key before the rebuilt JSON array is written; the value left
        // stored is the new array.
        editor.putString("urls", null).apply();
        editor.putString("urls", urlsJson).apply();
    }
}
