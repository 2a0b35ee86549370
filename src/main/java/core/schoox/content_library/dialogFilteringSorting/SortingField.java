/*
 * Holds one sortable field: an id, a display name and a direction that is DESCENDING (1),
 * ASCENDING (2) or NONE (-1). It is Parcelable so lists of fields can be saved in an instance
 * state bundle and restored through CREATOR, and it is also Serializable.
 */
package core.schoox.content_library.dialogFilteringSorting;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntDef;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SortingField implements Serializable, Parcelable {
    public static final int DESCENDING = 1;
    public static final int ASCENDING = 2;
    public static final int NONE = -1;

    /**
     * With SOURCE retention this only lets lint flag other ints passed where a Direction is
     * expected; it has no effect at runtime.
     */
    @IntDef({SortingField.DESCENDING, SortingField.ASCENDING, SortingField.NONE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Direction {
    }

    private String id;

    @Direction
    private int direction;

    private String name;

    /**
     * Read order must match writeToParcel exactly: id, then direction, then name; changing one
     * side alone mixes up the fields.
     */
    protected SortingField(Parcel in) {
        id = in.readString();
        direction = in.readInt();
        name = in.readString();
    }

    public SortingField(String id,@Direction int direction, String name) {
        this.id = id;
        this.direction = direction;
        this.name = name;
    }

    public static final Creator<SortingField> CREATOR = new Creator<SortingField>() {
        @Override
        public SortingField createFromParcel(Parcel in) {
            return new SortingField(in);
        }

        @Override
        public SortingField[] newArray(int size) {
            return new SortingField[size];
        }
    };

    @Direction
    public int getDirection() {
        return direction;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setDirection( @Direction int direction) {
        this.direction = direction;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        // Written as a raw int, so a value read back is not checked against the three Direction
        // constants.
        dest.writeInt(this.direction);
        dest.writeString(this.name);
    }
}
