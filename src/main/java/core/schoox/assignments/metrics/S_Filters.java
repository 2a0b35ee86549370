/*
 * Turns one page of a HAL-style JSON reply into either the type list or the category list for the
 * filter dropdowns, as chosen by the fragment. It also keeps the "more" flag and the next-page
 * href, which GetFilters and GetDropdowns accept as hasMoreLink. Only the list and link for the
 * chosen fragment are set, and the others stay null.
 */
package core.schoox.assignments.metrics;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * S_Filters
 * <p>
 * Filters
 */

public class S_Filters implements Serializable {

    private ArrayList<S_Filter> types;
    private ArrayList<S_Filter> categories;
    private boolean loadMore;
    private String moreTypesLink;
    private String moreCategoriesLink;

    /**
     * Unlike the Response classes, this parse returns null on any error. "_links" and "_embedded"
     * must be present, but "_links.next" may be absent. An unknown fragment sets only loadMore.
     */
    public static S_Filters fromJSON(JSONObject jsonObject, String fragment) {
        S_Filters item = new S_Filters();
        try {
            item.setLoadMore(jsonObject.optBoolean("more", false));
            JSONObject links = jsonObject.getJSONObject("_links").optJSONObject("next");
            JSONObject embedded = jsonObject.getJSONObject("_embedded");
            switch (fragment) {
                case "filterType":

                    // When there is no next link, the stored link is an empty string rather than
                    // null.
                    if (links != null) {
                        item.setMoreTypesLink(links.getString("href"));
                    } else {
                        item.setMoreTypesLink("");
                    }

                    item.setTypes(getFilterList(embedded.getJSONArray("skilltypes"), "filterType"));
                    break;
                case "filterCategory":

                    if (links != null) {
                        item.setMoreCategoriesLink(links.getString("href"));
                    } else {
                        item.setMoreCategoriesLink("");
                    }
                    item.setCategories(getFilterList(embedded.getJSONArray("talentskillacademycategories"), "filterCategory"));
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            Utils.log(e);
            return null;
        }
        return item;
    }

    /**
     * Builds the option list with a placeholder entry first, so the list holds one more item than
     * the JSON array. For example, three skill types give four entries, with ID 0 at position
     * zero. A failure partway through returns the placeholder and the items read so far.
     */
    private static ArrayList<S_Filter> getFilterList(JSONArray jsonArray, String fragment) {

        ArrayList<S_Filter> list = new ArrayList<>();

        try {

            // Placeholder entry shown first in the dropdown
            S_Filter item = new S_Filter();
            // ID 0 marks the placeholder as the choice that selects nothing.
            item.setId(0);
            switch (fragment) {
                case "filterType":
                    item.setName(Utils.getMobileText("Choose Type"));
                    break;
                case "filterCategory":
                    item.setName(Utils.getMobileText("Choose Category"));
                    break;
                default:
                    break;
            }
            list.add(item);

            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(S_Filter.fromJSON(jsonArray.getJSONObject(i), fragment));
            }
        } catch (Exception e) {
            Utils.log(e);
        }

        return list;
    }

    public ArrayList<S_Filter> getCategories() {
        return categories;
    }

    /**
     * This returns the top-level "more" flag, which is false when the key is absent.
     */
    public boolean getLoadMore() {
        return loadMore;
    }

    public String getMoreCategoriesLink() {
        return moreCategoriesLink;
    }

    public String getMoreTypesLink() {
        return moreTypesLink;
    }

    public ArrayList<S_Filter> getTypes() {
        return types;
    }

    public void setCategories(ArrayList<S_Filter> categories) {
        this.categories = categories;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public void setMoreCategoriesLink(String moreCategoriesLink) {
        this.moreCategoriesLink = moreCategoriesLink;
    }

    public void setMoreTypesLink(String moreTypesLink) {
        this.moreTypesLink = moreTypesLink;
    }

    public void setTypes(ArrayList<S_Filter> types) {
        this.types = types;
    }
}
