/*
 * Holds one news feed item and builds it from JSON: fromJSON reads a single object, and
 * listFromJSON runs it over each element of an array, dropping elements it cannot read. Missing
 * string fields become empty strings through optString, while title, description and iconClass can
 * stay null. Adapter_NewsFeed tests those three fields for null. Fragment_NewsFeed uses postId to
 * fetch the full post.
 */
package core.schoox.home_page.newsfeed;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/************************************************************************************************
 * Data class representing a news feed item and its props
 ***********************************************************************************************/
public class S_NewsFeed implements Serializable
{
    private int postId;
    private String user;
    private String userPhoto;
    private String userUrl;
    private String moreUrl;
    private String iconClass;
    private String header;
    private String title;
    private String thumb;
    private String description;
    /**
     * fromJSON doesn't fill this list, so it stays empty unless setNewsFeedDataList is called.
     */
    private List<S_NewsFeedData> newsFeedDataList = new ArrayList<>();
    private String timeAdded;
    private boolean hideTitle;
    private boolean hideImage;

    public static S_NewsFeed fromJSON(String json)
    {
        if(json == null)
            return null;
        S_NewsFeed newsFeed = new S_NewsFeed();

        try
        {
            JSONObject jsonObject = new JSONObject(json);
            // The opt getters don't throw on missing keys: a missing postId gives 0, a missing
            // string gives "", and the two hide flags default to false.
            newsFeed.setPostId(jsonObject.optInt("postId"));
            newsFeed.setUser(jsonObject.optString("user"));
            newsFeed.setUserPhoto(jsonObject.optString("userPhoto"));
            newsFeed.setMoreUrl(jsonObject.optString("moreUrl"));
            newsFeed.setUserUrl(jsonObject.optString("userUrl"));
            newsFeed.setHeader(jsonObject.optString("header"));
            newsFeed.setTimeAdded(jsonObject.optString("timeAdded"));
            newsFeed.setThumb(jsonObject.optString("thumb"));
            newsFeed.setHideTitle(jsonObject.optBoolean("hideTitle", false));
            newsFeed.setHideImage(jsonObject.optBoolean("hideImage", false));

            // org.json's optString returns the text "null" for a JSON null, so that case leaves
            // the field null. A missing key gives "" instead, which is stored: {"title":null}
            // yields a null title, while {} yields an empty one.
            if(!jsonObject.optString("title").equals("null"))
                newsFeed.setTitle(jsonObject.optString("title"));
            if(!jsonObject.optString("description").equals("null"))
                newsFeed.setDescription(jsonObject.optString("description"));

            // The raw icon_class string is stored only when sanitizeString of it is non-null.
            // Otherwise the field is set to null, and the adapter falls back to the thumbnail.
            if(jsonObject.has("icon_class") && Utils.sanitizeString(jsonObject.optString("icon_class")) != null)
                newsFeed.setIconClass(jsonObject.optString("icon_class"));
            else
                newsFeed.setIconClass(null);
        }
        catch(Exception e)
        {
            // Any failure, such as text that isn't a JSON object, drops the whole item rather than
            // returning it half filled.
            return null;
        }
        return newsFeed;
    }

    public static List<S_NewsFeed> listFromJSON(String json)
    {
        List<S_NewsFeed> newsFeedList = new ArrayList<>();
        try
        {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++)
            {
                // Each element is turned back into text and parsed again, and an element that
                // fromJSON rejects is skipped, so the list can be shorter than the array. For an
                // array of two objects with the number 5 between them, the 5 isn't an object and
                // two items come back.
                S_NewsFeed newsFeed = S_NewsFeed.fromJSON(jsonArray.get(i).toString());
                if(newsFeed != null)
                    newsFeedList.add(newsFeed);
            }
            return newsFeedList;
        }
        catch (JSONException e)
        {
            // A malformed array gives an empty list rather than an exception.
            return new ArrayList<>();
        }
    }

    public String getDescription()
    {
        return description;
    }

    public String getHeader()
    {
        return header;
    }

    public String getIconClass()
    {
        return iconClass;
    }

    public String getMoreUrl()
    {
        return moreUrl;
    }

    public List<S_NewsFeedData> getNewsFeedDataList()
    {
        return newsFeedDataList;
    }

    public int getPostId()
    {
        return postId;
    }

    public String getThumb()
    {
        return thumb;
    }

    public String getTimeAdded()
    {
        return timeAdded;
    }

    public String getTitle()
    {
        return title;
    }

    public String getUser()
    {
        return user;
    }

    public String getUserPhoto()
    {
        return userPhoto;
    }

    public String getUserUrl()
    {
        return userUrl;
    }

    public boolean isHideImage() {
        return hideImage;
    }

    public boolean isHideTitle() {
        return hideTitle;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setHeader(String header)
    {
        this.header = header;
    }

    public void setHideImage(boolean hideImage) {
        this.hideImage = hideImage;
    }

    public void setHideTitle(boolean hideTitle) {
        this.hideTitle = hideTitle;
    }

    public void setIconClass(String iconClass)
    {
        this.iconClass = iconClass;
    }

    public void setMoreUrl(String moreUrl)
    {
        this.moreUrl = moreUrl;
    }

    public void setNewsFeedDataList(List<S_NewsFeedData> newsFeedDataList)
    {
        this.newsFeedDataList = newsFeedDataList;
    }

    public void setPostId(int postId)
    {
        this.postId = postId;
    }

    public void setThumb(String thumb)
    {
        this.thumb = thumb;
    }

    public void setTimeAdded(String timeAdded)
    {
        this.timeAdded = timeAdded;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setUser(String user)
    {
        this.user = user;
    }

    public void setUserPhoto(String userPhoto)
    {
        this.userPhoto = userPhoto;
    }

    public void setUserUrl(String userUrl)
    {
        this.userUrl = userUrl;
    }
}
