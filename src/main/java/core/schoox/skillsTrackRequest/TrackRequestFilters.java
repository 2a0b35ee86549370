/*
 * Immutable sort, direction and search settings for the request list. Each field is sent as-is as
 * a query value, and the class is Serializable so it can travel in fragment arguments.
 */
package core.schoox.skillsTrackRequest;

import androidx.annotation.StringDef;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TrackRequestFilters implements Serializable {
    /**
     * The StringDef annotations have source retention, so they only let lint check the allowed
     * strings; any string is still accepted at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({SORTING_FIELD_DATE, SORTING_FIELD_UNIT, SORTING_FIELD_JOB, SORTING_FIELD_NAME})
    public @interface SortingField {
    }

    public static final String SORTING_FIELD_NAME = "name";
    public static final String SORTING_FIELD_UNIT = "unit";
    public static final String SORTING_FIELD_JOB = "job";
    public static final String SORTING_FIELD_DATE = "date";

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({DIRECTION_ASCENDING, DIRECTION_DESCENDING,})
    public @interface Direction {

    }

    public static final String DIRECTION_ASCENDING = "asc";
    public static final String DIRECTION_DESCENDING = "desc";

    public final String field;
    public final String direction;
    public final String search;

    public TrackRequestFilters(String field, String direction, String search) {
        this.field = field;
        this.direction = direction;
        this.search = search;
    }
}
