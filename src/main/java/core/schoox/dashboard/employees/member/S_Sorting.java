package core.schoox.dashboard.employees.member;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One slot of a sorting/filtering selection. direction holds the sort order (or, for language and
 * group slots, the selected id), sortString the sort key, type the slot kind (0 ordering, 2
 * language or filter, 3 group) and title the text shown for it. It is Parcelable so a list of
 * them can be kept in a Bundle.
 */
public class S_Sorting implements Parcelable {

    private int direction;
    private String sortString;
    private int type;
    private String title;

    public S_Sorting(int direction, String sortString, int type) {
        this.direction = direction;
        this.sortString = sortString;
        this.type = type;
    }

    public S_Sorting(int direction, String sortString, int type, String title) {
        this(direction, sortString, type);
        this.title = title;
    }

    /**
     * Fields must be read in the same order writeToParcel writes them.
     */
    protected S_Sorting(Parcel in) {
        direction = in.readInt();
        sortString = in.readString();
        type = in.readInt();
        title = in.readString();
    }

    public static final Creator<S_Sorting> CREATOR = new Creator<S_Sorting>() {
        @Override
        public S_Sorting createFromParcel(Parcel in) {
            return new S_Sorting(in);
        }

        @Override
        public S_Sorting[] newArray(int size) {
            return new S_Sorting[size];
        }
    };

    public int getDirection() {
        return direction;
    }

    public String getSortString() {
        return sortString;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(direction);
        dest.writeString(sortString);
        dest.writeInt(type);
        dest.writeString(title);
    }
}
