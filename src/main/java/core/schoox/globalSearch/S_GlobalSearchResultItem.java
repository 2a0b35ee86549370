/*
 * Wraps results of four kinds of search source (courses, curricula, academy events and library
 * elements) into one shape carrying an id, image URL, title, a type code and the source object
 * itself. Each static factory turns a list of one source kind into wrapped items, one per element
 * in the same order. The constructor is private, so the factories are the only way to build an
 * item. Callers read the type code to know which concrete class sits in the wrapped field.
 */
package core.schoox.globalSearch;

import androidx.annotation.IntDef;

import core.schoox.content_library.S_LibraryElement;
import core.schoox.courseListing.S_CourseListItem;
import core.schoox.curriculaListing.S_Curriculum;
import core.schoox.eventListing.S_AcademyEvent;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class S_GlobalSearchResultItem<T> implements Serializable {
    //Generic wrapper class for the global search results

    //Begin types
    public static final int TYPE_COURSES = 0;
    public static final int TYPE_CURRICULA = 1;
    public static final int TYPE_IN_CLASS_TRAINING = 2;
    public static final int TYPE_LIVE_SESSION = 3;
    public static final int TYPE_LIBRARY = 4;

    /**
     * SOURCE retention means the IntDef check is done only by lint at build time; at runtime the
     * type is a plain int and nothing rejects other values.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            TYPE_COURSES, TYPE_CURRICULA,
            TYPE_IN_CLASS_TRAINING, TYPE_LIVE_SESSION, TYPE_LIBRARY
    })
    public @interface Type {
    }
    //End types

    public final long id;
    public final String imageUrl;
    public final String title;
    public final @Type int type; //also tells the kind of object in "wrapped"
    /**
     * Holds the same source object passed to the factory, so changes made to it elsewhere are
     * visible through this field.
     */
    public final T wrapped;

    /**
     * An empty input gives an empty list; a null input throws NullPointerException in the for-each
     * loop.
     */
    public static List<S_GlobalSearchResultItem<S_CourseListItem>> fromCourses(List<S_CourseListItem> courses) {
        List<S_GlobalSearchResultItem<S_CourseListItem>> result = new ArrayList<S_GlobalSearchResultItem<S_CourseListItem>>();
        for (S_CourseListItem course : courses) {
            result.add(new S_GlobalSearchResultItem<>(course.getId(), course.getImage(), course.getTitle(), TYPE_COURSES, course));
        }
        return result;
    }

    public static List<S_GlobalSearchResultItem<S_Curriculum>> fromCurricula(List<S_Curriculum> eCurricula) {
        List<S_GlobalSearchResultItem<S_Curriculum>> result = new ArrayList<S_GlobalSearchResultItem<S_Curriculum>>();
        for (S_Curriculum eCurriculum : eCurricula) {
            result.add(new S_GlobalSearchResultItem<>(eCurriculum.getId(), eCurriculum.getImage(), eCurriculum.getTitle(), TYPE_CURRICULA, eCurriculum));
        }
        return result;
    }

    public static List<S_GlobalSearchResultItem<S_AcademyEvent>> fromEvents(List<S_AcademyEvent> academyEvents) {
        List<S_GlobalSearchResultItem<S_AcademyEvent>> result = new ArrayList<S_GlobalSearchResultItem<S_AcademyEvent>>();
        for (S_AcademyEvent room : academyEvents) {
            // Only events whose type equals VC_EVENT become TYPE_LIVE_SESSION; every other event
            // type, including any unknown value, becomes TYPE_IN_CLASS_TRAINING.
            result.add(new S_GlobalSearchResultItem<>(room.getId(), room.getImage(), room.getTitle(), (room.getType() == S_AcademyEvent.VC_EVENT ? TYPE_LIVE_SESSION : TYPE_IN_CLASS_TRAINING), room));
        }
        return result;
    }

    public static List<S_GlobalSearchResultItem<S_LibraryElement>> fromLibraryItems(List<S_LibraryElement> eLibraryItems) {
        List<S_GlobalSearchResultItem<S_LibraryElement>> result = new ArrayList<S_GlobalSearchResultItem<S_LibraryElement>>();
        for (S_LibraryElement libraryItem : eLibraryItems) {
            result.add(new S_GlobalSearchResultItem<>(libraryItem.getId(), libraryItem.getImage(), libraryItem.getTitle(), TYPE_LIBRARY, libraryItem));
        }
        return result;
    }

    //Begin constructors
    private S_GlobalSearchResultItem(long id, String imageUrl, String title, @Type int type, T wrapped) {
        this.id = id;
        this.imageUrl = imageUrl;
        this.title = title;
        this.type = type;
        this.wrapped = wrapped;
    }
    //End constructors

}
