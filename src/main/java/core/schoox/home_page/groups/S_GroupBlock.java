/*
 * Parses one home-page block of groups: an optional "showMore" object with a title and a url, and
 * a "data" array of groups. A malformed input or any exception returns null instead of a partial
 * block.
 */
package core.schoox.home_page.groups;

import core.schoox.home_page.S_Block;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class S_GroupBlock extends S_Block implements Serializable {
    private boolean showMore;
    private String showMoreTitle;
    private String showMoreUrl;
    private List<S_Group> groupList = new ArrayList<>();

    /**Getters*/
    public List<S_Group> getGroupList() {
        return groupList;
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

    /**Setters*/
    public void setGroupList(List<S_Group> groupList) {
        this.groupList = groupList;
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    public void setShowMoreTitle(String showMoreTitle) {
        this.showMoreTitle = showMoreTitle;
    }

    public void setShowMoreUrl(String showMoreUrl) {
        this.showMoreUrl = showMoreUrl;
    }


    public static S_GroupBlock fromJSON(String json) {
        if (json == null) {
            return null;
        }

        S_GroupBlock result = new S_GroupBlock();
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.optJSONObject("showMore") != null) {
                result.setShowMoreTitle(jsonObject.optJSONObject("showMore").optString("title"));
                result.setShowMoreUrl(jsonObject.optJSONObject("showMore").optString("url"));
            }
            // showMore depends only on the url. With no "showMore" object the url stays null, and
            // {"title":"All","url":""} gives an empty url, so both leave showMore false whatever
            // the title.
            result.setShowMore((result.getShowMoreUrl() != null) && !result.getShowMoreUrl().equals(""));
            // Without a "data" array the list stays the empty default; entries that fail to parse
            // are dropped by S_Group.listFromJSON.
            if (jsonObject.optJSONArray("data") != null) {
                result.setGroupList(S_Group.listFromJSON(jsonObject.optJSONArray("data").toString()));
            }

        } catch (Exception ex) {
            result = null;
        }
        return result;

    }

}
