/*
 * Holds the home page news feed block parsed from JSON. An optional showMore object supplies the
 * view-more title and URL, and the data array is handed to S_NewsFeed.listFromJSON for the items.
 * Fragment_NewsFeed reads these fields to fill its carousel and its view-more button.
 */
package core.schoox.home_page.newsfeed;

import core.schoox.home_page.S_Block;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/************************************************************************************************
 * Data class representing the news feed block in homepage and its props
 ***********************************************************************************************/
public class S_NewsFeedBlock extends S_Block implements Serializable
{
    /**
     * Starts empty, so a block without a data array still gives the adapter a list.
     */
    private List<S_NewsFeed> newsFeedList = new ArrayList<>();
    private String showMoreUrl;
    private String showMoreTitle;
    private boolean showMore;

    public static S_NewsFeedBlock fromJSON(String json)
    {
        if(json == null)
            return null;
        S_NewsFeedBlock newsFeedBlock = new S_NewsFeedBlock();

        try
        {
            JSONObject jsonObject = new JSONObject(json);

            if(jsonObject.optJSONObject("showMore") != null)
            {
                newsFeedBlock.setShowMoreTitle(jsonObject.optJSONObject("showMore").optString("title"));
                newsFeedBlock.setShowMoreUrl(jsonObject.optJSONObject("showMore").optString("url"));
            }

            // showMore is derived, not read, and is true only for a non-empty URL.
            // {"showMore":{"title":"All"}} gives a url of "" and so false; with no showMore object
            // the URL stays null, which is also false.
            newsFeedBlock.setShowMore(newsFeedBlock.getShowMoreUrl() != null && !newsFeedBlock.getShowMoreUrl().equals(""));

            if(jsonObject.optJSONArray("data") != null)
                newsFeedBlock.setNewsFeedList(S_NewsFeed.listFromJSON(jsonObject.optJSONArray("data").toString()));
        }
        catch(Exception e)
        {
            // Input that isn't a JSON object makes the whole block null.
            return null;
        }
        return newsFeedBlock;
    }

    public List<S_NewsFeed> getNewsFeedList()
    {
        return newsFeedList;
    }

    public String getShowMoreTitle()
    {
        return showMoreTitle;
    }

    public String getShowMoreUrl()
    {
        return showMoreUrl;
    }

    public boolean isShowMore()
    {
        return showMore;
    }

    public void setNewsFeedList(List<S_NewsFeed> newsFeedList)
    {
        this.newsFeedList = newsFeedList;
    }

    public void setShowMore(boolean showMore)
    {
        this.showMore = showMore;
    }

    public void setShowMoreTitle(String showMoreTitle)
    {
        this.showMoreTitle = showMoreTitle;
    }

    public void setShowMoreUrl(String showMoreUrl)
    {
        this.showMoreUrl = showMoreUrl;
    }
}
