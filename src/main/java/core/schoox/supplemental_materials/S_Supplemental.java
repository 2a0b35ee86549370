package core.schoox.supplemental_materials;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Class S_Supplemental.
 */
public class S_Supplemental implements Serializable {
    
    /** The title. */
    private String title;
    
    /** The description. */
    private String description;
    
    /** The download. */
    private String download;
    
    /** The provider. */
    private String provider;
    
    /** The thumb. */
    private String thumb;
    
    /** The type. */
    private String type;
    
    /** The url. */
    private String url;

    
    /** The file extension. */
    private String fileExtension;
    
    /** The file size. */
    private String fileSize;

    /**
     * Unlike the fields above, which fromJSON defaults to "", these stay null unless the JSON
     * carries a "course" or "lecture" object.
     */
    private String courseId;
    private String courseName;
    private String courseUrl;
    private String lectureId;
    private String lectureName;
    private String lectureUrl;
    

    /**
     * Array from json.
     *
     * @param jo json
     * @return array: ArrayList('s_Supplemental')
     */
    public static ArrayList<S_Supplemental> arrayFromJSON(JSONObject jo) {

        // Returns null, not an empty list, when "materials" is missing or is not an array. An
        // empty array yields an empty list.
        JSONArray array = jo.optJSONArray("materials");
        if (array == null)
            return null;

        // One element that is not a JSON object throws here and discards the whole list, so the
        // result is all items or null.
        try {
            ArrayList<S_Supplemental> result = new ArrayList<>();
            // fromJSON catches its own errors and returns null, so the list can hold null entries
            // for items that failed to parse.
            for (int i = 0; i < array.length(); i++)
                result.add(fromJSON(array.getJSONObject(i)));
            return result;
        } catch (Exception e) {
            Utils.log(e);
            return null;
        }
    }

    /**
     * From json.
     *
     * @param jo json
     * @return s_Supplemental
     */
    public static S_Supplemental fromJSON(JSONObject jo) {

        try{

            // Each top-level field falls back to "" when its key is absent, so these getters do
            // not return null after parsing.
            S_Supplemental result = new S_Supplemental();
            result.setTitle(jo.optString("title", ""));
            result.setDescription(jo.optString("description", ""));
            result.setDownload(jo.optString("download", ""));
            result.setProvider(jo.optString("provider", ""));
            result.setThumb(jo.optString("thumb", ""));
            result.setType(jo.optString("type", ""));
            result.setUrl(jo.optString("url", ""));
            result.setFileExtension(jo.optString("file_extension", ""));
            result.setFileSize(jo.optString("file_size", ""));
            // has() is true even when the value is not an object. In that case getJSONObject
            // throws, and the catch turns the whole item into null.
            if (jo.has("lecture")) {
                result.setLectureId(jo.getJSONObject("lecture").optString("id", ""));
                result.setLectureName(jo.getJSONObject("lecture").optString("name", ""));
                result.setLectureUrl(jo.getJSONObject("lecture").optString("url", ""));
            }
            // When "course" is absent, the course fields keep their null values rather than "".
            if (jo.has("course")) {
                result.setCourseId(jo.getJSONObject("course").optString("id", ""));
                result.setCourseName(jo.getJSONObject("course").optString("name", ""));
                result.setCourseUrl(jo.getJSONObject("course").optString("url", ""));
            }
            return result;
        } catch (Exception e) { Utils.log(e); return null; }
    }

    /**
     * Gets the courseId.
     *
     * @return the courseId
     */
    public String getCourseId() {
        return courseId;
    }

    /**
     * Gets the course name.
     *
     * @return the course name
     */
    public String getCourseName() {
        return courseName;
    }

    /**
     * Gets the course URL.
     *
     * @return the course URL
     */
    public String getCourseUrl() {
        return courseUrl;
    }

    /**
     * Gets the description.
     *
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Gets the download.
     *
     * @return the download
     */
    public String getDownload() {
        return download;
    }

    /**
     * Gets the file extension.
     *
     * @return the file extension
     */
    public String getFileExtension() {
        return fileExtension;
    }

    /**
     * Gets the file size.
     *
     * @return the file size
     */
    public String getFileSize() {
        return fileSize;
    }

    /**
     * Gets the lectureId.
     *
     * @return the lectureId
     */
    public String getLectureId() {
        return lectureId;
    }

    /**
     * Gets the lecture name.
     *
     * @return the lecture name
     */
    public String getLectureName() {
        return lectureName;
    }

    /**
     * Gets the lecture URL.
     *
     * @return the lecture URL
     */
    public String getLectureUrl() {
        return lectureUrl;
    }

    /**
     * Gets the provider.
     *
     * @return the provider
     */
    public String getProvider() {
        return provider;
    }

    /**
     * Gets the thumb.
     *
     * @return the thumb
     */
    public String getThumb() {
        return thumb;
    }

    /**
     * Gets the title.
     *
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Gets the type.
     *
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * Gets the url.
     *
     * @return the url
     */
    public String getUrl() {
        return url;
    }

    /**
     * Sets the courseId.
     *
     * @param courseId the new courseId
     */
    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    /**
     * Sets the course name.
     *
     * @param courseName the new course name
     */
    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    /**
     * Sets the course URL.
     *
     * @param lectureUrl the new course URL
     */
    public void setCourseUrl(String lectureUrl) {
        this.courseUrl = lectureUrl;
    }

    /**
     * Sets the description.
     *
     * @param description the new description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Sets the download.
     *
     * @param download the new download
     */
    public void setDownload(String download) {
        this.download = download;
    }

    /**
     * Sets the file extension.
     *
     * @param fileExtension the new file extension
     */
    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    /**
     * Sets the file size.
     *
     * @param fileSize the new file size
     */
    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * Sets the lectureId.
     *
     * @param lectureId the new lectureId
     */
    public void setLectureId(String lectureId) {
        this.lectureId = lectureId;
    }

    /**
     * Sets the lecture name.
     *
     * @param lectureName the new lecture name
     */
    public void setLectureName(String lectureName) {
        this.lectureName = lectureName;
    }

    /**
     * Sets the lecture URL.
     *
     * @param lectureUrl the new lecture URL
     */
    public void setLectureUrl(String lectureUrl) {
        this.lectureUrl = lectureUrl;
    }

    /**
     * Sets the provider.
     *
     * @param provider the new provider
     */
    public void setProvider(String provider) {
        this.provider = provider;
    }

    /**
     * Sets the thumb.
     *
     * @param thumb the new thumb
     */
    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    /**
     * Sets the title.
     *
     * @param title the new title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Sets the type.
     *
     * @param type the new type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Sets the url.
     *
     * @param url the new url
     */
    public void setUrl(String url) {
        this.url = url;
    }
}
