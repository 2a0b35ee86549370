/*
 * Describes one sortable field: the id reported back when it is chosen, a display name, and its
 * current direction (ASCENDING 1, DESCENDING 0, NONE -1). It is immutable and Serializable, so a
 * list of them can pass through Dialog_Sorting's arguments.
 */
package core.schoox.skillsUserPerformance.selectMember;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SortingField implements Serializable {
    public static final int ASCENDING = 1;
    public static final int DESCENDING = 0;
    public static final int NONE = -1;
    public final int direction;
    public final String id;
    public final String name;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Direction {
    }

    public SortingField(String id, int direction, String name) {
        this.id = id;
        this.direction = direction;
        this.name = name;
    }
}
