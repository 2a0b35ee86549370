package core.schoox.content_library.dialogFilteringSorting;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A filtering option of the filtering and sorting dialog: a display name, and the type and sub
 * type that the selected S_Sorting carries (type as its direction, subType as its type). Rows with
 * subType 0 are group headers.
 */
public class FilteringField implements Serializable, Parcelable {

    public int type;
    public int subType;
    public String name;

    /**
     * Fields must be read in the same order writeToParcel writes them: type, subType, name.
     */
    protected FilteringField(Parcel in) {
        type = in.readInt();
        subType = in.readInt();
        name = in.readString();
    }

    public static final Creator<FilteringField> CREATOR = new Creator<FilteringField>() {
        @Override
        public FilteringField createFromParcel(Parcel in) {
            return new FilteringField(in);
        }

        @Override
        public FilteringField[] newArray(int size) {
            return new FilteringField[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeInt(this.subType);
        dest.writeString(this.name);
    }
}
