/*
 * Represents a language choice as an index and a title. It is built from a JSON array of objects
 * and passed between Android components as a Parcelable, and the parcel is read in the same order
 * it is written.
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

public class S_Language implements Parcelable {

    private int languageId;
    private String title;

    public S_Language() {
    }

    protected S_Language(Parcel in) {
        languageId = in.readInt();
        title = in.readString();
    }

    /**
     * languageId is the element's position in the array, not a value from the JSON, so
     * [{"name":"English"},{"name":"Greek"}] gives ids 0 and 1. Unlike S_Group, a single element
     * that is not an object throws, and the whole list is replaced by an empty one.
     */
    public static List<S_Language> listFromJSON(String json) {
        List<S_Language> fda = new ArrayList<>();
        try {
            JSONArray jArray = new JSONArray(json);
            for (int i = 0; i < jArray.length(); i++) {
                S_Language language = new S_Language();
                JSONObject l = new JSONObject(jArray.optString(i));
                language.setLanguageId(i);
                language.setTitle(l.optString("name"));
                fda.add(language);
            }
        } catch (JSONException e) {
            Utils.log(e);
            return new ArrayList<>();
        }
        return fda;
    }

    public int getLanguageId() {
        return languageId;
    }

    public String getTitle() {
        return title;
    }

    public static final Creator<S_Language> CREATOR = new Creator<S_Language>() {
        @Override
        public S_Language createFromParcel(Parcel in) {
            return new S_Language(in);
        }

        @Override
        public S_Language[] newArray(int size) {
            return new S_Language[size];
        }
    };

    public void setLanguageId(int languageId) {
        this.languageId = languageId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(languageId);
        dest.writeString(title);
    }
}
