/*
 * Holds a page of selectable items plus its paging state for forms, topics and session creation.
 * fromJSON reads only the loading flag, the "more" flag and the next-page link. The items, offset
 * and search text are filled in afterwards by the caller.
 */
package core.schoox.coaching.coaching_new_session;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class S_SelectionListingResponse extends S_NetworkResponse implements Serializable {

    private ArrayList<S_SelectionItem> selectionItems;

    /**
     * Stays null when the reply has no "next" link, and is an empty string when that link has no
     * "href".
     */
    private String loadMoreURL;

    private boolean loadMore;

    /**
     * fromJSON never sets this field, so it stays 0 unless the caller copies a request offset into
     * it.
     */
    private int offset;

    /**
     * Also set only by the caller, and it stays null when the request had no search text.
     */
    private String search;

    public static S_SelectionListingResponse fromJSON(JSONObject json) {

        if (json == null)
            return null;

        S_SelectionListingResponse liveSessionsList = new S_SelectionListingResponse();

        liveSessionsList.setLoading(false);

        try {

            // A missing "more" key counts as false, so a reply without it is treated as the last
            // page.
            liveSessionsList.setLoadMore(json.optBoolean("more", false));

            JSONObject links = json.optJSONObject("_links");
            if (links != null) {

                JSONObject nextLink = links.optJSONObject("next");
                if (nextLink != null) {

                    liveSessionsList.setLoadMoreURL(nextLink.optString("href"));
                }
            }

        } catch (Exception e) {
            Utils.log(e);
            return null;
        }

        return liveSessionsList;
    }

    public String getLoadMoreURL() {
        return loadMoreURL;
    }

    public int getOffset() {
        return offset;
    }

    public String getSearch() {
        return search;
    }

    public ArrayList<S_SelectionItem> getSelectionItems() {
        return selectionItems;
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public void setLoadMoreURL(String loadMoreURL) {
        this.loadMoreURL = loadMoreURL;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public void setSelectionItems(ArrayList<S_SelectionItem> selectionItems) {
        this.selectionItems = selectionItems;
    }
}
