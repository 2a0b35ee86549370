/*
 * Represents a group as an id and a title, built from a JSON array by listFromJSON and passed
 * between Android components as a Parcelable. The parcel constructor reads the fields in the same
 * order writeToParcel writes them, id first and then title, so the two must change together.
 */
package core.schoox.dashboard.employees.curricula;

import android.os.Parcel;
import android.os.Parcelable;

import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_Group implements Parcelable {

    /**
     * Filled from the JSON "id" key.
     */
    private int groupId;
    private String title;

    public S_Group() {
    }

    public S_Group(int groupId, String title) {
        this.groupId = groupId;
        this.title = title;

    }

    protected S_Group(Parcel in) {
        groupId = in.readInt();
        title = in.readString();
    }

    /**
     * Private, so listFromJSON is the only way in. The title comes from "name" when that key
     * exists, otherwise from "title", and is "" when the chosen key is missing. For example,
     * {"id":3,"title":"A"} gives group 3 titled "A". An element that is not a JSON object returns
     * null.
     */
    private static S_Group fromJSON(String json) {
        S_Group jsonObject = new S_Group();

        if (json == null) {
            return null;
        }
        try {
            JSONObject jObj = new JSONObject(json);

            if (jObj.has("id")) {
                jsonObject.setGroupId(jObj.optInt("id"));
            }
            if (jObj.has("name")) {
                jsonObject.setTitle(jObj.optString("name", ""));
            } else {
                jsonObject.setTitle(jObj.optString("title", ""));
            }
        } catch (Exception e) {
            return null;
        }
        return jsonObject;
    }

    /**
     * Elements that fail to parse are skipped. Input that is not a JSON array is logged through
     * Utils.log and gives an empty list.
     */
    public static List<S_Group> listFromJSON(String json) {
        List<S_Group> fda = new ArrayList<>();
        try {
            JSONArray jArray = new JSONArray(json);
            for (int i = 0; i < jArray.length(); i++) {
                S_Group d = fromJSON(jArray.get(i).toString());
                if (d != null) {
                    fda.add(d);
                }
            }
        } catch (JSONException e) {
            Utils.log(e);
            return new ArrayList<>();
        }
        return fda;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getTitle() {
        return title;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public static final Creator<S_Group> CREATOR = new Creator<S_Group>() {
        @Override
        public S_Group createFromParcel(Parcel in) {
            return new S_Group(in);
        }

        @Override
        public S_Group[] newArray(int size) {
            return new S_Group[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(groupId);
        dest.writeString(title);
    }
}
