/*
 * Parses a response body holding one page of announcements: the array at data.announcements.data
 * becomes the list, and "more" becomes loadMore. A single element that fails to parse is dropped,
 * so the rest of the page still loads. If the body is malformed or any of the three nested keys is
 * missing, the error is logged and fromJSON returns null.
 */
package core.schoox.announcements;

import core.schoox.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_Announcements {
    private ArrayList<S_Announcement> announcements;
    /**
     * Copied from "more"; false when the key is absent.
     */
    private boolean loadMore;

    public static S_Announcements fromJSON(String body) {
        S_Announcements a = new S_Announcements();

        try {
            JSONObject jso = new JSONObject(body).getJSONObject("data").getJSONObject("announcements");
            a.setLoadMore(jso.optBoolean("more", false));
            ArrayList<S_Announcement> announcements = new ArrayList<>();
            JSONArray jsa = jso.getJSONArray("data");
            for (int i = 0; i < jsa.length(); i++) {
                S_Announcement r = S_Announcement.fromJSON(jsa.getJSONObject(i));
                // S_Announcement.fromJSON returns null for a bad element, so the list can be
                // shorter than the JSON array.
                if (r != null)
                    announcements.add(r);
            }
            a.setAnnouncements(announcements);
        } catch (Exception e) {
            Utils.log(e);
            return null;
        }

        return a;
    }

    public ArrayList<S_Announcement> getAnnouncements() {
        return announcements;
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    public void setAnnouncements(ArrayList<S_Announcement> announcements) {
        this.announcements = announcements;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }
}
