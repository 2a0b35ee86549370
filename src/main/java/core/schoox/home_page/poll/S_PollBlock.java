/*
 * Describes a home-page block of polls, made of the poll list and an optional "show more" link
 * with its title. fromJSON reads the "showMore" object and the "data" array and works out the
 * showMore flag from the link. The constructor starts with an empty list, so a block without
 * "data" still returns a non-null list.
 */
package core.schoox.home_page.poll;

import core.schoox.home_page.S_Block;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A home page block class
 */

public class S_PollBlock extends S_Block implements Serializable {

    private List<S_Poll> pollList;
    private String showMoreTitle;
    private String showMoreUrl;
    private boolean showMore;

    /**
     * Starting with an empty list keeps getPollList from returning null when JSON omits "data".
     */
    public S_PollBlock() {
        this.pollList = new ArrayList<>();
    }

    /**
     * Returns null for null or unparsable input. showMore is true only when a non-empty url was
     * read: {"showMore":{"title":"All","url":""}} gives false, and with no "showMore" object the
     * url stays null, which also gives false.
     */
    public static S_PollBlock fromJSON(String json) {
        if (json == null) return null;
        S_PollBlock block = new S_PollBlock();
        try {
            JSONObject bObj = new JSONObject(json);
            if (bObj.optJSONObject("showMore") != null) {
                block.setShowMoreTitle(bObj.optJSONObject("showMore").optString("title"));
                block.setShowMoreUrl(bObj.optJSONObject("showMore").optString("url"));
            }

            block.setShowMore(block.getShowMoreUrl() != null && !block.getShowMoreUrl().equals(""));
            if (bObj.optJSONArray("data") != null) {
                // The array is turned back into text and parsed by S_Poll.listFromJSON, which
                // drops any element that fails to parse.
                block.setPollList(S_Poll.listFromJSON(bObj.optJSONArray("data").toString()));
            }
            return block;
        } catch (Exception e) {
            return null;
        }
    }

    public List<S_Poll> getPollList() {
        return pollList;
    }

    public String getShowMoreTitle() {
        return showMoreTitle;
    }

    public String getShowMoreUrl() {
        return showMoreUrl;
    }

    public boolean isShowMore() {
        return showMore;
    }

    public void setPollList(List<S_Poll> pollList) {
        this.pollList = pollList;
    }

    public void setShowMoreTitle(String showMoreTitle) {
        this.showMoreTitle = showMoreTitle;
    }

    public void setShowMoreUrl(String showMoreUrl) {
        this.showMoreUrl = showMoreUrl;
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }
}
