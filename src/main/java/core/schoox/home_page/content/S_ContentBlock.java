/*
 * Home-page block holding a list of S_Content plus an optional "show more" link, built from JSON
 * by fromJSON; its showMore flag is what adds the trailing more tile in Adapter_Content.
 */
package core.schoox.home_page.content;

import core.schoox.home_page.S_Block;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class S_ContentBlock extends S_Block implements Serializable {
    /**
     * Starts as an empty list, so a block whose JSON lacks a "data" array still reports zero
     * items.
     */
    private List<S_Content> contentList = new ArrayList<>();
    private String showMoreUrl;
    private String showMoreTitle;
    private boolean showMore;

    public S_ContentBlock() {

    }

    public List<S_Content> getContentList() {
        return contentList;
    }

    public void setContentList(List<S_Content> contentList) {
        this.contentList = contentList;
    }

    public String getShowMoreUrl() {
        return showMoreUrl;
    }

    public void setShowMoreUrl(String showMoreUrl) {
        this.showMoreUrl = showMoreUrl;
    }

    public String getShowMoreTitle() {
        return showMoreTitle;
    }

    public void setShowMoreTitle(String showMoreTitle) {
        this.showMoreTitle = showMoreTitle;
    }

    public boolean isShowMore() {
        return showMore;
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    public static S_ContentBlock fromJSON(String JSON) {
        if (JSON == null) return null;
        S_ContentBlock s_survey = new S_ContentBlock();
        try {
            JSONObject json = new JSONObject(JSON);
            if (json.optJSONObject("showMore") != null){
                s_survey.setShowMoreTitle(json.optJSONObject("showMore").optString("title"));
                s_survey.setShowMoreUrl(json.optJSONObject("showMore").optString("url"));
            }

            // The flag follows the URL alone: {"showMore":{"title":"All"}} leaves the URL empty
            // and showMore false, so a title without a URL shows no tile.
            s_survey.setShowMore(!(s_survey.getShowMoreUrl() == null || s_survey.getShowMoreUrl().equals("")));

            if(json.optJSONArray("data")!=null){
                s_survey.setContentList(S_Content.listFromJSON(json.optJSONArray("data").toString()));
            }

        } catch (Exception e) {
            // Any parse failure returns null rather than a block with no items.
            s_survey = null;
        }
        return s_survey;
    }
}
