/*
 * Represents one entry of a destinations listing: its id, type, name, image, its selectable and
 * selected flags, and whether it has children. An optional first list of sub-categories and a
 * separate total count come with it. fromJSON fills every field with a default when the key is
 * missing. A malformed sub-category array causes the whole entry to come back null.
 */
package core.schoox.content_library.content_card;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_Destination implements Serializable {

    private int id;
    private boolean hasChildren;
    private String name;
    private String type;
    private boolean selectable;
    private boolean selected;
    private String image;
    /**
     * Stays null, not an empty list, when the JSON has no sub-categories or an empty array, so
     * readers must check for null.
     */
    private ArrayList<S_SubCategory> subCategories;
    /**
     * Zero unless the JSON carries subCategoriesTotal. It is read separately from the list and is
     * not derived from its length.
     */
    private int subCategoriesTotal;

    /**
     * Scalar fields fall back to 0, "" or false. A "subCategories" value that is not an array
     * makes getJSONArray throw, which is logged and returns null. Example:
     * {"id":7,"name":"Sales","subCategories":[{…},{…}]} gives id 7, type "" and two parsed
     * sub-categories.
     */
    public static S_Destination fromJSON(JSONObject jsonObject) {

        if (jsonObject == null) {
            return null;
        }
        ArrayList<S_SubCategory> categories = new ArrayList<>();

        S_Destination result = new S_Destination();

        try {
            result.setId(jsonObject.optInt("id", 0));
            result.setType(jsonObject.optString("type", ""));
            result.setName(jsonObject.optString("name", ""));
            result.setSelectable(jsonObject.optBoolean("selectable", false));
            result.setSelected(jsonObject.optBoolean("selected", false));
            result.setHasChildren(jsonObject.optBoolean("hasChildren", false));
            result.setImage(jsonObject.optString("image", ""));

            if (jsonObject.has("subCategoriesTotal")) {
                result.setSubCategoriesTotal(jsonObject.optInt("subCategoriesTotal", 0));
            }

            // The length check leaves subCategories null for an empty array instead of setting an
            // empty list.
            if (jsonObject.has("subCategories") && jsonObject.getJSONArray("subCategories") != null && jsonObject.getJSONArray("subCategories").length() > 0) {

                JSONArray jArray = jsonObject.getJSONArray("subCategories");

                for (int i = 0; i < jArray.length(); i++) {

                    // Each element must be a JSON object, or getJSONObject throws and the whole
                    // destination is discarded. Results from S_SubCategory.fromJSON are added as
                    // returned.
                    categories.add(S_SubCategory.fromJSON(jArray.getJSONObject(i)));
                }

                result.setSubCategories(categories);
            }

            return result;

        } catch (Exception ex) {
            Utils.log(ex);
        }

        return null;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public ArrayList<S_SubCategory> getSubCategories() {
        return subCategories;
    }

    public int getSubCategoriesTotal() {
        return subCategoriesTotal;
    }

    public String getType() {
        return type;
    }

    public boolean isHasChildren() {
        return hasChildren;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setHasChildren(boolean hasChildren) {
        this.hasChildren = hasChildren;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSubCategories(ArrayList<S_SubCategory> subCategories) {
        this.subCategories = subCategories;
    }

    public void setSubCategoriesTotal(int subCategoriesTotal) {
        this.subCategoriesTotal = subCategoriesTotal;
    }

    public void setType(String type) {
        this.type = type;
    }
}
