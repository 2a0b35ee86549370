/*
 * Builds a flat list of an element's categories from data.categories.data for display. A category
 * with a parent gets the parent's name as a prefix. If countCategories says more exist than were
 * returned, one extra entry is added whose name is a localized "N more categories" text. Any
 * structural problem in the reply makes fromJSON return null.
 */
package core.schoox.content_library.content_card;

import core.schoox.content_library.S_LibraryCategory;
import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_LibraryCategoriesResponse extends S_NetworkResponse implements Serializable {

    private ArrayList<S_LibraryCategory> categoriesObjects;

    public static S_LibraryCategoriesResponse fromJSON(JSONObject jsonObject) {

        if (jsonObject == null) {
            return null;
        }

        ArrayList<S_LibraryCategory> categories = new ArrayList<>();

        S_LibraryCategoriesResponse result = new S_LibraryCategoriesResponse();
        result.setLoading(false);

        try {

            // A missing "data" object makes optJSONObject return null and the chained call throw,
            // which the outer catch turns into null. countCategories defaults to 0 when absent.
            int countCategories = jsonObject.optJSONObject("data").optInt("countCategories");

            JSONArray categoriesArray = jsonObject.optJSONObject("data").optJSONObject("categories").optJSONArray("data");

            // A reply without the nested categories array gives no response at all, rather than an
            // empty list.
            if (categoriesArray == null) {
                return null;
            }

            for (int i = 0; i < categoriesArray.length(); i++) {
                // The cast throws for an element that is not an object, which discards the whole
                // response. A category lacking id or name comes back null from
                // fromJSONSingleCategory.
                JSONObject categoryObject = (JSONObject) categoriesArray.get(i);
                S_LibraryCategory category = fromJSONSingleCategory(categoryObject);
                categories.add(category);
                JSONObject parentObject = categoryObject.optJSONObject("parent");
                if (parentObject != null) {
                    // Removing and re-adding the same object leaves it at the same position, so
                    // only the rename has effect. Parent "Safety" with child "Fire" becomes
                    // "Safety / Fire".
                    categories.remove(categories.size() - 1);
                    S_LibraryCategory parentCategory = fromJSONSingleCategory(parentObject);
                    category.setName(parentCategory.getName() + " / " + category.getName());
                    categories.add(category);
                }

            }

            // Example: countCategories 5 with 3 returned gives moreCategories 2, and the formatted
            // text "2 more categories". A difference of exactly 1 uses the separate singular text
            // without formatting. The extra entry has only a name set.
            if (countCategories > categoriesArray.length()) {
                int moreCategories = countCategories - categoriesArray.length();
                String moreCategoriesText;
                if(moreCategories==1) {
                    moreCategoriesText = Utils.getMobileText("1 more category");
                }else{
                    moreCategoriesText = Utils.getMobileText("%d more categories");
                    moreCategoriesText = String.format(moreCategoriesText, moreCategories);
                }
                S_LibraryCategory category = new S_LibraryCategory();
                category.setName(moreCategoriesText);
                categories.add(category);
            }
            result.setCategoriesObjects(categories);

            return result;

        } catch (Exception e) {
            Utils.log(e);
        }

        return null;
    }

    /**
     * id and name are required: if either is missing, the exception is logged and null is
     * returned. canDelete defaults to false.
     */
    private static S_LibraryCategory fromJSONSingleCategory(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }


        S_LibraryCategory result = new S_LibraryCategory();

        try {

            result.setId(jsonObject.getInt("id"));
            result.setName(jsonObject.getString("name"));
            result.setCanDelete(jsonObject.optBoolean("canDelete", false));
            return result;
        } catch (JSONException e) {
            Utils.log(e);
        }
        return null;

    }

    public ArrayList<S_LibraryCategory> getCategoriesObjects() {
        return categoriesObjects;
    }

    public void setCategoriesObjects(ArrayList<S_LibraryCategory> categoriesObjects) {
        this.categoriesObjects = categoriesObjects;
    }
}
