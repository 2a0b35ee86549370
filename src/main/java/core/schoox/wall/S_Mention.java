/*
 * One suggestion for the mention feature of the spyglass library. fromJSON builds it from a server
 * element, and Mentionable methods supply its display text and delete behaviour. It can also be
 * written to and read back from an Android Parcel.
 */
package core.schoox.wall;

import android.os.Parcel;
import android.os.Parcelable;

import com.linkedin.android.spyglass.mentions.Mentionable;

import java.io.Serializable;

import org.json.JSONObject;

public class S_Mention implements Mentionable, Serializable {

    private long id;
    private String fullName;
    private String imageUrl;
    private String link;

    /**
     * Private, so instances come only from fromJSON or the Parcel constructor.
     */
    private S_Mention() {

    }

    /**
     * Missing keys fall back to id 0 and empty strings, so fullName is never null here; the JSON
     * key "image" fills imageUrl.
     */
    public static S_Mention fromJSON(JSONObject object){

        S_Mention mention = new S_Mention();
        mention.setId(object.optLong("id", 0L));
        mention.setFullName(object.optString("fullName", ""));
        mention.setImageUrl(object.optString("image", ""));
        mention.setLink(object.optString("link", ""));

        return mention;

    }

    @Override
    public MentionDeleteStyle getDeleteStyle() {
        return MentionDeleteStyle.PARTIAL_NAME_DELETE;
    }

    public String getFullName() {
        return fullName;
    }

    public long getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLink() {
        return link;
    }

    /**
     * The id comes from the full name's hash, so two people with the same name share one
     * suggestible id even when their numeric ids differ.
     */
    public int getSuggestibleId() {
        return getFullName().hashCode();
    }

    @Override
    public String getSuggestiblePrimaryText() {
        return getFullName();
    }

    @Override
    public String getTextForDisplayMode(MentionDisplayMode mode) {
        switch (mode) {
            case FULL:
                return getFullName();
            case PARTIAL:
                // Splits on single spaces and keeps the first word only when there are at least
                // two parts: "Ann Lee" gives "Ann", while a one-word "Ann" gives "".
                String[] parts = getFullName().split(" ");
                return parts.length > 1 ? parts[0] : "";
            default:
                return "";
        }
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * Reads the long and then three strings in exactly the order writeToParcel writes them;
     * changing one order without the other mixes up the fields.
     */
    public S_Mention(Parcel in) {
        id = in.readLong();
        fullName = in.readString();
        imageUrl = in.readString();
        link = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(fullName);
        dest.writeString(imageUrl);
        dest.writeString(link);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<S_Mention> CREATOR = new Parcelable.Creator<S_Mention>() {
        @Override
        public S_Mention createFromParcel(Parcel in) {
            return new S_Mention(in);
        }

        @Override
        public S_Mention[] newArray(int size) {
            return new S_Mention[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

}
