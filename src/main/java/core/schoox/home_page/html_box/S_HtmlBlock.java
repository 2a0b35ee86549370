/*
 * Holds one HTML home page block parsed from JSON. fromJSON reads the identifying fields from the
 * top-level object and the markup from its customSettings object, and the getters expose them,
 * with getHtmlCode feeding the WebView in Fragment_HtmlBox. The class is Serializable because it
 * travels inside Fragment_HtmlBox.State through a Bundle.
 */
package core.schoox.home_page.html_box;

import core.schoox.home_page.S_Block;
import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_HtmlBlock extends S_Block implements Serializable {
    private String id;
    private String title;
    private String blockId;
    private String academyId;
    private String groupId;
    private String htmlCode;

    /**
     * Returns null for null input, for text that is not a JSON object, and when customSettings is
     * absent, because getJSONObject throws and the catch logs the error. Missing top-level fields
     * and a missing htmlCode become empty strings. Example: {"id":"5","customSettings":{}} yields
     * id "5", an empty title and empty HTML.
     */
    public static S_HtmlBlock fromJSON(String json) {
        if (json == null)
            return null;

        S_HtmlBlock htmlBlock = new S_HtmlBlock();
        try {
            JSONObject object = new JSONObject(json);

            htmlBlock.setId(object.optString("id", ""));
            htmlBlock.setTitle(object.optString("title", ""));
            htmlBlock.setBlockId(object.optString("blockId", ""));
            htmlBlock.setAcademyId(object.optString("academyId", ""));
            htmlBlock.setGroupId(object.optString("groupId", ""));

            JSONObject customSettings = object.getJSONObject("customSettings");
            htmlBlock.setHtmlCode(customSettings.optString("htmlCode", ""));

            return htmlBlock;
        } catch (Exception e) {
            Utils.log(e);
        }

        return null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    public String getBlockId() {
        return blockId;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public String getAcademyId() {
        return academyId;
    }

    public void setAcademyId(String academyId) {
        this.academyId = academyId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getHtmlCode() {
        return htmlCode;
    }

    public void setHtmlCode(String htmlCode) {
        this.htmlCode = htmlCode;
    }
}
