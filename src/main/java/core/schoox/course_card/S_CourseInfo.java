package core.schoox.course_card;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Course information.
 */
public class S_CourseInfo implements Serializable {
    private int id;
    private String title;
    private String description;
    private int categoryId;
    private String categoryName;
    private String language;
    private int academyCategoryId;
    private String academyCategoryName;
    private String level;
    private long academyId;
    private int expirationMonths;
    private int complianceCourse;
    private boolean complianceCourseVisible;
    private boolean complianceCourseDefaultValue;
    private int courseRating;
    private int courseDiscussions;
    private String licenceLink;
    private int copyright;
    private int licence2;
    private int licence;
    private boolean academyHasCourseDiscussionBoards;

    /**
     * Parses from json.
     *
     * @param response the response
     * @return the S_ course info
     */
    public static S_CourseInfo parseFromJSON(String response) {
        // A null response returns null without parsing.
        if (response == null) {
            return null;
        }
        S_CourseInfo courseInfo = null;
        try {
            // The object exists before the text is parsed. If the JSON text is malformed, the
            // exception is printed and null is returned.
            courseInfo = new S_CourseInfo();
            JSONObject obj = new JSONObject(response);
            // Any non-empty "error" value discards the whole response and returns null.
            String error = obj.optString("error");
            if (error != null && !error.equals("")) {
                return null;
            }
            courseInfo.setId(obj.optInt("id"));
            courseInfo.setTitle(obj.optString("title"));
            courseInfo.setDescription(obj.optString("description"));
            // "category" is optional. When it is absent, categoryId stays 0 and categoryName stays
            // null.
            JSONObject objCategory = obj.optJSONObject("category");
            if (objCategory != null) {
                courseInfo.setCategoryId(objCategory.optInt("id"));
                courseInfo.setCategoryName(objCategory.optString("name"));
            }
            courseInfo.setLanguage(obj.optString("language"));
            // "academyCategory" is optional as well. Without it, academyCategoryId stays 0 and
            // academyCategoryName stays null.
            JSONObject objAacademyCategory = obj.optJSONObject("academyCategory");
            if (objAacademyCategory != null) {
                courseInfo.setAcademyCategoryId(objAacademyCategory.optInt("id"));
                courseInfo.setAcademyCategoryName(objAacademyCategory.optString("name"));
            }
            // These two flags are set only when their keys are present. Otherwise they keep the
            // default false.
            if(obj.has("isComplianceCourseVisible")) {
                courseInfo.setComplianceCourseVisible(obj.optBoolean("isComplianceCourseVisible"));
            }
            if(obj.has("complianceCourseDefaultValue")) {
                courseInfo.setComplianceCourseDefaultValue(obj.optBoolean("complianceCourseDefaultValue"));
            }
            courseInfo.setLevel(obj.optString("level"));
            courseInfo.setAcademyId(obj.optLong("academyId"));
            courseInfo.setExpirationMonths(obj.optInt("expirationMonths"));
            courseInfo.setComplianceCourse(obj.optInt("complianceCourse"));
            courseInfo.setCourseRating(obj.optInt("courseRating"));
            courseInfo.setCourseDiscussions(obj.optInt("courseDiscussions"));
            // The JSON key is all lowercase, "licencelink", unlike the field name.
            courseInfo.setLicenceLink(obj.optString("licencelink"));
            courseInfo.setCopyright(obj.optInt("copyright"));
            // licence and licence2 are read from separate keys and are not related here.
            courseInfo.setLicence(obj.optInt("licence"));
            courseInfo.setLicence2(obj.optInt("licence2"));
            // This flag is read without a has() check, so a missing key gives false.
            courseInfo.setAcademyHasCourseDiscussionBoards(obj.optBoolean("academyHasCourseDiscussionBoards"));

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return courseInfo;
    }

    /**
     * Reads a course wrapped under a "courseInfo" key. A null response, malformed JSON or a
     * non-empty "error" returns null. A response without "courseInfo" returns an empty
     * S_CourseInfo with default fields.
     */
    public static S_CourseInfo parseParrentFromJSON(String response) {
        if (response == null) {
            return null;
        }
        try {
            S_CourseInfo courseInfo = new S_CourseInfo();
            JSONObject obj = new JSONObject(response);
            String error = obj.optString("error");
            if (error != null && !error.equals("")) {
                return null;
            }
            JSONObject courseInfoObj = obj.optJSONObject("courseInfo");
            if (courseInfoObj != null) {
                // The nested object is serialised and parsed again. An "error" key inside it makes
                // the result null.
                courseInfo = parseFromJSON(courseInfoObj.toString());
            }
            return courseInfo;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Is academy has course discussion boards.
     *
     * @return the boolean is academy has course discussion boards
     */
    public boolean academyHasCourseDiscussionBoards() {
        return academyHasCourseDiscussionBoards;
    }

    /**
     * Gets academy category id.
     *
     * @return the academy category id
     */
    public int getAcademyCategoryId() {
        return academyCategoryId;
    }

    /**
     * Gets academy category name.
     *
     * @return the academy category name
     */
    public String getAcademyCategoryName() {
        return academyCategoryName;
    }

    /**
     * Gets academy id.
     *
     * @return the academy id
     */
    public long getAcademyId() {
        return academyId;
    }

    /**
     * Gets category id.
     *
     * @return the category id
     */
    public int getCategoryId() {
        return categoryId;
    }

    /**
     * Gets category name.
     *
     * @return the category name
     */
    public String getCategoryName() {
        return categoryName;
    }

    public boolean isComplianceCourseVisible() {
        return complianceCourseVisible;
    }

    public void setComplianceCourseVisible(boolean complianceCourseVisible) {
        this.complianceCourseVisible = complianceCourseVisible;
    }

    public boolean isComplianceCourseDefaultValue() {
        return complianceCourseDefaultValue;
    }

    public void setComplianceCourseDefaultValue(boolean complianceCourseDefaultValue) {
        this.complianceCourseDefaultValue = complianceCourseDefaultValue;
    }

    /**
     * Gets compliance course.
     *
     * @return the compliance course
     */
    public int getComplianceCourse() {
        return complianceCourse;
    }

    /**
     * Gets copyright.
     *
     * @return the copyright
     */
    public int getCopyright() {
        return copyright;
    }

    /**
     * Gets course discussions.
     *
     * @return the course discussions
     */
    public int getCourseDiscussions() {
        return courseDiscussions;
    }

    /**
     * Gets course rating.
     *
     * @return the course rating
     */
    public int getCourseRating() {
        return courseRating;
    }

    /**
     * Gets description.
     *
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Gets expiration months.
     *
     * @return the expiration months
     */
    public int getExpirationMonths() {
        return expirationMonths;
    }

    /**
     * Gets id.
     *
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * Gets language.
     *
     * @return the language
     */
    public String getLanguage() {
        return language;
    }

    /**
     * Gets level.
     *
     * @return the level
     */
    public String getLevel() {
        return level;
    }

    /**
     * Gets licence 2.
     *
     * @return the licence 2
     */
    public int getLicence2() {
        return licence2;
    }

    /**
     * Gets licence.
     *
     * @return the licence
     */
    public int getLicence() {
        return licence;
    }

    /**
     * Gets licence link.
     *
     * @return the licence link
     */
    public String getLicenceLink() {
        return licenceLink;
    }

    /**
     * Gets title.
     *
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets academy id.
     *
     * @param academyId the academy id
     */
    public void setAcademyId(long academyId) {
        this.academyId = academyId;
    }

    /**
     * Sets academy has course discussion boards.
     *
     * @param academyHasCourseDiscussionBoards the academy has course discussion boards
     */
    public void setAcademyHasCourseDiscussionBoards(boolean academyHasCourseDiscussionBoards) {
        this.academyHasCourseDiscussionBoards = academyHasCourseDiscussionBoards;
    }

    /**
     * Sets category id.
     *
     * @param categoryId the category id
     */
    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Sets category name.
     *
     * @param categoryName the category name
     */
    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * Sets compliance course.
     *
     * @param complianceCourse the compliance course
     */
    public void setComplianceCourse(int complianceCourse) {
        this.complianceCourse = complianceCourse;
    }

    /**
     * Sets copyright.
     *
     * @param copyright the copyright
     */
    public void setCopyright(int copyright) {
        this.copyright = copyright;
    }

    /**
     * Sets course discussions.
     *
     * @param courseDiscussions the course discussions
     */
    public void setCourseDiscussions(int courseDiscussions) {
        this.courseDiscussions = courseDiscussions;
    }

    /**
     * Sets course rating.
     *
     * @param courseRating the course rating
     */
    public void setCourseRating(int courseRating) {
        this.courseRating = courseRating;
    }

    /**
     * Sets description.
     *
     * @param description the description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Sets expiration months.
     *
     * @param expirationMonths the expiration months
     */
    public void setExpirationMonths(int expirationMonths) {
        this.expirationMonths = expirationMonths;
    }

    /**
     * Sets id.
     *
     * @param id the id
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Sets language.
     *
     * @param language the language
     */
    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Sets level.
     *
     * @param level the level
     */
    public void setLevel(String level) {
        this.level = level;
    }

    /**
     * Sets licence.
     *
     * @param licence the licence
     */
    public void setLicence(int licence) {
        this.licence = licence;
    }

    /**
     * Sets licence 2.
     *
     * @param licence2 the licence 2
     */
    public void setLicence2(int licence2) {
        this.licence2 = licence2;
    }

    /**
     * Sets licence link.
     *
     * @param licenceLink the licence link
     */
    public void setLicenceLink(String licenceLink) {
        this.licenceLink = licenceLink;
    }

    /**
     * Sets title.
     *
     * @param title the title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // The output leaves out both compliance flags and academyHasCourseDiscussionBoards.
        return "S_CourseInfo{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", categoryId=" + categoryId +
                ", categoryName='" + categoryName + '\'' +
                ", language='" + language + '\'' +
                ", academyCategoryId=" + academyCategoryId +
                ", acadeyCategoryName='" + academyCategoryName + '\'' +
                ", level='" + level + '\'' +
                ", academyId=" + academyId +
                ", expirationMonths=" + expirationMonths +
                ", complianceCourse=" + complianceCourse +
                ", courseRating=" + courseRating +
                ", courseDiscussions=" + courseDiscussions +
                ", licencelink='" + licenceLink + '\'' +
                ", copyright=" + copyright +
                ", licence2=" + licence2 +
                ", licence=" + licence +
                '}';
    }

    public void setAcademyCategoryId(int academyCategoryId) {
        this.academyCategoryId = academyCategoryId;
    }

    public void setAcademyCategoryName(String academyCategoryName) {
        this.academyCategoryName = academyCategoryName;
    }

}
