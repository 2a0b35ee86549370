/*
 * Holds one group as parsed from a JSON object, together with its owner and its latest and
 * suggested sub-lists. fromJSON fills a single group and turns any parse failure into null.
 * listFromJSON parses an array and keeps only the entries that come back non-null. Instances are
 * Serializable so they can travel inside Fragment_Groups.State.
 */
package core.schoox.home_page.groups;

import core.schoox.home_page.S_Owner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_Group implements Serializable {
    private int id;
    private String name;
    private long creation;
    private String photo;
    private String link;
    private boolean create;
    private int members;
    private S_Owner owner;
    /**
     * Both lists start empty, so a JSON object without "latest" or "suggested" yields empty lists
     * rather than null.
     */
    private List<S_Latest> latestList = new ArrayList<>();
    private List<S_Suggested> suggestedList = new ArrayList<>();

    /*GETTERS*/
    public long getCreation() {
        return creation;
    }

    public int getId() {
        return id;
    }

    public List<S_Latest> getLatestList() {
        return latestList;
    }

    public String getLink() {
        return link;
    }

    public int getMembers() {
        return members;
    }

    public String getName() {
        return name;
    }

    public S_Owner getOwner() {
        return owner;
    }

    public String getPhoto() {
        return photo;
    }

    public List<S_Suggested> getSuggestedList() {
        return suggestedList;
    }

    public boolean isCreate() {
        return create;
    }

    /*SETTERS*/
    public void setCreate(boolean create) {
        this.create = create;
    }

    public void setCreation(long creation) {
        this.creation = creation;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLatestList(List<S_Latest> latestList) {
        this.latestList = latestList;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setMembers(int members) {
        this.members = members;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOwner(S_Owner owner) {
        this.owner = owner;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setSuggestedList(List<S_Suggested> suggestedList) {
        this.suggestedList = suggestedList;
    }

    public static S_Group fromJSON(String json) {
        if (json == null) {
            return null;
        }

        S_Group result = new S_Group();
        try {
            // Missing scalar keys fall back to the opt defaults: 0 for id, members and creation,
            // false for create, and an empty string for name, photo and link.
            JSONObject jsonObject = new JSONObject(json);
            result.setId(jsonObject.optInt("id"));
            result.setName(jsonObject.optString("name"));
            result.setPhoto(jsonObject.optString("photo"));
            result.setLink(jsonObject.optString("link"));
            result.setMembers(jsonObject.optInt("members"));
            result.setCreation(jsonObject.optLong("creation"));
            result.setCreate(jsonObject.optBoolean("create"));
            // If "latest" is present but is not an array, optJSONArray returns null and toString
            // throws, so the catch below returns null for the whole group; "suggested" and "owner"
            // behave the same way.
            if (jsonObject.has("latest")){
                result.setLatestList(S_Latest.listFromJSON(jsonObject.optJSONArray("latest").toString()));
            }
            if (jsonObject.has("suggested")){
                result.setSuggestedList(S_Suggested.listFromJSON(jsonObject.optJSONArray("suggested").toString()));
            }
            // Without an "owner" key the owner stays null, which both Adapter_Groups and
            // Fragment_Groups check for.
            if (jsonObject.has("owner")){
                result.setOwner(S_Owner.fromJSON(jsonObject.optJSONObject("owner").toString()));
            }
        } catch (Exception ex){
            // Any exception, whether from malformed JSON or from a nested parser, discards the
            // partly filled group.
            result = null;
        }
        return result;

    }

    public static List<S_Group> listFromJSON(String json) {
        List<S_Group> result = new ArrayList<>();

        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                // For [{"id":1},5,{"id":2}], the element 5 cannot be parsed as an object, so
                // fromJSON returns null for it and the result holds only the groups with ids 1 and
                // 2.
                S_Group generic = S_Group.fromJSON(jsonArray.get(i).toString());
                if (generic != null) {
                    result.add(generic);
                }
            }
        } catch (JSONException e) {
            // An input that cannot be parsed as a JSON array gives an empty list.
            result = new ArrayList<>();
        }

        return result;
    }
}
