/*
 * Parses one titled section of the content home: its id, its title, the "more" flag and a list of
 * library elements. Each element is built by JsonParser.parseSingleElement from the matching array
 * entry. S_ContentHomeResponse.fromJSON calls this once for each entry of its "sections" array.
 */
package core.schoox.content_library.home;

import core.schoox.content_library.S_LibraryElement;
import core.schoox.utils.JsonParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_ContentHomeSection implements Serializable {

    private int id;
    private String title;
    private boolean hasMore;
    private List<S_LibraryElement> list;

    /**
     * The list is created here so getList() is ready for fromJSON to fill; it stays empty when
     * "list" is missing.
     */
    public S_ContentHomeSection() {
        list = new ArrayList<>();
    }

    public static S_ContentHomeSection fromJSON(JSONObject object) {
        S_ContentHomeSection section = new S_ContentHomeSection();
        section.setId(object.optInt("id", 0));
        section.setTitle(object.optString("title", ""));

        JSONArray array = object.optJSONArray("list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                section.getList().add(JsonParser.parseSingleElement(array.optJSONObject(i)));
            }
        }

        // The JSON key is "more"; a missing key means there are no further elements.
        section.setHasMore(object.optBoolean("more", false));

        return section;
    }

    public boolean getHasMore() {
        return hasMore;
    }

    public int getId() {
        return id;
    }

    public List<S_LibraryElement> getList() {
        return list;
    }

    public String getTitle() {
        return title;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setList(List<S_LibraryElement> list) {
        this.list = list;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
