/*
 * Converts a JSON response into a list of S_CategoryBlock objects. parseCategoryBlocks walks
 * data.blocks and copies each block's fields. It then sends every entry of the block's categories
 * array, followed by that entry's subCategories, through parseSingleCategory. Subcategories go
 * into the block's one flat list right after their parent and carry the parent's name and id.
 * Top-level categories get an empty parent name and parent id -1.
 */
package core.schoox.content_library;

import core.schoox.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Parser_Library {

    /**
     * Turn the JSONObject into array of S_CategoryBlock
     *
     * @param JSonObjectString to be parsed
     * @return the parsed blocks, or null if parsing fails
     */
    public static ArrayList<S_CategoryBlock> parseCategoryBlocks(final String JSonObjectString) {
        ArrayList<S_CategoryBlock> categoryBlocks = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(JSonObjectString);
            // data, blocks and each block's categories are read with get methods that throw when
            // the key is absent, so any one of them missing aborts the whole parse. The other
            // block fields use opt methods with defaults.
            JSONObject data = jsonObject.getJSONObject("data");
            JSONArray blocks = data.getJSONArray("blocks");
            for (int i = 0; i < blocks.length(); i++) {
                S_CategoryBlock categoryBlock = new S_CategoryBlock();
                JSONObject block = blocks.getJSONObject(i);
                categoryBlock.setId(block.optInt("id", 0));
                categoryBlock.setName(block.optString("name", ""));
                categoryBlock.setWrite(block.optBoolean("write", false));
                categoryBlock.setAcademyImage(block.optString("academy_image", ""));
                categoryBlock.setAlwaysOpen(block.optBoolean("alwaysOpen", false));
                categoryBlock.setAcademyId(block.optInt("academy_id", 0));
                categoryBlock.setSearch(block.optBoolean("search", false));
                categoryBlock.setMultiple(block.optBoolean("multiple", false));
                categoryBlock.setMore(block.optBoolean("more", false));
                categoryBlock.setType(block.optString("type", ""));
                JSONArray categories = block.getJSONArray("categories");
                for (int j = 0; j < categories.length(); j++) {
                    JSONObject category = categories.getJSONObject(j);
                    S_LibraryCategory mainCategory = parseSingleCategory(category, "", -1);
                    categoryBlock.addCategory(mainCategory);
                    if (category.has("subCategories")) {
                        JSONArray subCategories = categories.getJSONObject(j).getJSONArray("subCategories");
                        for (int k = 0; k < subCategories.length(); k++) {
                            // Example: category {id 5, name "Sales"} with two subcategories adds
                            // three entries in order: Sales with parent -1, then both
                            // subcategories with parent id 5 and parent name "Sales".
                            S_LibraryCategory subCategory = parseSingleCategory(subCategories.getJSONObject(k), mainCategory.getName(), mainCategory.getId());
                            categoryBlock.addCategory(subCategory);
                        }
                    }
                }
                categoryBlocks.add(categoryBlock);
            }
            return categoryBlocks;
        } catch (Exception e) {
            Utils.log(e);
            return null;
        }
    }

    /**
     * A missing id or name is logged and the partly filled object is still returned. Parent fields
     * are set after name, so when name is missing the parent stays at id 0 and a null name instead
     * of the values passed in.
     */
    public static S_LibraryCategory parseSingleCategory(final JSONObject category, final String mainCategoryName, final int mainCategoryId) {
        S_LibraryCategory singleCategory = new S_LibraryCategory();
        try {
            singleCategory.setId(category.getInt("id"));
            String webId = category.optString("web_id", "");
            singleCategory.setWebId(webId);
            singleCategory.setName(category.getString("name"));
            singleCategory.setParentId(mainCategoryId);
            singleCategory.setParentName(mainCategoryName);
            // settings is optional; when it is present without isWritable, optBoolean yields
            // false.
            if (category.has("settings") && category.getJSONObject("settings") != null) {
                singleCategory.setIsWritable(category.getJSONObject("settings").optBoolean("isWritable"));
            }

        } catch (JSONException e) {
            Utils.log(e);
        }
        return singleCategory;
    }


}
