/*
 * Parses a home-page announcement block from JSON: an optional showMore object and a data array of
 * announcements. It returns null on null input or when parsing throws.
 */
package core.schoox.home_page.announcement;

import core.schoox.home_page.S_Block;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class S_AnnouncementBlock extends S_Block implements Serializable {
    /**
     * Starts empty, so a block without a data array still has a non-null list.
     */
    private List<S_Announcement> announcementList = new ArrayList<>();
    private boolean showMore;
    private String showMoreTitle;
    private String showMoreUrl;

    public static S_AnnouncementBlock fromJSON(String src) {
        if (src == null) {
            return null;
        }

        S_AnnouncementBlock weeklyChecklistBlock = new S_AnnouncementBlock();

        try {
            JSONObject jsonObject = new JSONObject(src);
            if (jsonObject.optJSONObject("showMore") != null) {
                // Title and url are read with optString, so missing keys give "" rather than null.
                weeklyChecklistBlock.setShowMoreTitle(jsonObject.optJSONObject("showMore").optString("title"));
                weeklyChecklistBlock.setShowMoreUrl(jsonObject.optJSONObject("showMore").optString("url"));
            }
            // Example: {"showMore":{"title":"All"}} sets the title to "All" but the url to "", so
            // showMore stays false. With no showMore object the url stays null, which is also
            // false.
            weeklyChecklistBlock.setShowMore((weeklyChecklistBlock.getShowMoreUrl() == null || weeklyChecklistBlock.getShowMoreUrl().equals("")) ? false : true);
            if (jsonObject.optJSONArray("data") != null) {
                // Delegates to S_Announcement.listFromJSON, which drops entries it cannot parse.
                weeklyChecklistBlock.setAnnouncementList(S_Announcement.listFromJSON(jsonObject.optJSONArray("data").toString()));
            }
        } catch (Exception e) {
            // Any exception discards the whole block.
            return null;
        }

        return weeklyChecklistBlock;
    }


    public List<S_Announcement> getAnnouncementList() {
        return announcementList;
    }

    public void setAnnouncementList(List<S_Announcement> announcementList) {
        this.announcementList = announcementList;
    }

    public boolean isShowMore() {
        return showMore;
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    public String getShowMoreTitle() {
        return showMoreTitle;
    }

    public void setShowMoreTitle(String showMoreTitle) {
        this.showMoreTitle = showMoreTitle;
    }

    public String getShowMoreUrl() {
        return showMoreUrl;
    }

    public void setShowMoreUrl(String showMoreUrl) {
        this.showMoreUrl = showMoreUrl;
    }
}
