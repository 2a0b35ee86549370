/*
 * Holds one course's link to a training program it is mandatory for: the program's id, name and
 * link, the course id, and a flag for blocking the course, built either directly or from JSON by
 * fromJSON.
 */
package core.schoox;

import java.io.Serializable;

import org.json.JSONObject;

public class S_CourseMandatoryForTpInfo implements Serializable {

    private int tpId, courseId;
    private String tpName, tpLink;
    private boolean blockCourse;

    /**
     * Argument order differs from field order: the program name comes second and the course id
     * third.
     */
    public S_CourseMandatoryForTpInfo(int tpId, String tpName, int courseId, String tpLink, boolean blockCourse) {
        this.tpId = tpId;
        this.tpName = tpName;
        this.courseId = courseId;
        this.tpLink = tpLink;
        this.blockCourse = blockCourse;
    }

    /**
     * Reads each key with a default, so a missing key gives 0 for the ids, an empty string for
     * name and link, and false for blockCourse instead of throwing.
     */
    public static S_CourseMandatoryForTpInfo fromJSON(JSONObject jsonObject){
        return new S_CourseMandatoryForTpInfo(jsonObject.optInt("tpId", 0),
                jsonObject.optString("tpName", ""),
                jsonObject.optInt("courseId", 0),
                jsonObject.optString("tpLink", ""),
                jsonObject.optBoolean("blockCourse", false));
    }

    public int getCourseId() {
        return courseId;
    }

    public int getTpId() {
        return tpId;
    }

    public String getTpLink() {
        return tpLink;
    }

    public String getTpName() {
        return tpName;
    }

    public boolean isBlockCourse() {
        return blockCourse;
    }

    public void setBlockCourse(boolean blockCourse) {
        this.blockCourse = blockCourse;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setTpId(int tpId) {
        this.tpId = tpId;
    }

    public void setTpLink(String tpLink) {
        this.tpLink = tpLink;
    }

    public void setTpName(String tpName) {
        this.tpName = tpName;
    }
}
