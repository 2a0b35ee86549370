/*
 * Holds an immutable id, title and academy id, built either directly or from JSON; S_Course keeps
 * a list of these as its curriculum links.
 */
package core.schoox;

import java.io.Serializable;

import org.json.JSONObject;

public class S_CourseCurriculumInfo implements Serializable {

    private final int id;
    private final String title;
    private final long academyId;

    public S_CourseCurriculumInfo(int id, String title, long academyId) {
        this.id = id;
        this.title = title;
        this.academyId = academyId;
    }

    /**
     * A missing key gives 0 for id and academy id or an empty string for title; the academy id
     * comes from key academy_id, read as a long.
     */
    public static S_CourseCurriculumInfo fromJSON(JSONObject jo) {
        return new S_CourseCurriculumInfo(
                jo.optInt("id", 0),
                jo.optString("title", ""),
                jo.optLong("academy_id", 0)
        );
    }

    public long getAcademyId() {
        return academyId;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
