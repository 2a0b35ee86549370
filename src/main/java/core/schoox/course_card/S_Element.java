package core.schoox.course_card;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type S_ element.
 */
public class S_Element implements Serializable {
    /**
     * The Has exam.
     */
    private boolean hasExam;
    /**
     * The Url.
     */
    private String url;
    /**
     * The Category.
     */
    private String category;
    /**
     * The Type.
     */
    private String type;
    /**
     * The Id.
     */
    private int id;
    /**
     * The Title.
     */
    private String title;
    /**
     * The Description.
     */
    private String description;
    /**
     * The Demo.
     */
    private boolean demo;
    /**
     * The Progress.
     */
    private int progress;
    /**
     * The Scorm engine.
     */
    private boolean scormEngine;
    /**
     * The Thumbnail.
     */
    private String thumbnail;
    /**
     * The Image.
     */
    private String image;
    /**
     * The Mobile compatible.
     */
    private boolean mobileCompatible;
    /**
     * The Time.
     */
    private int time;
    /**
     * The Order number.
     */
    private int orderNumber;
    /**
     * The Is visible.
     */
    private boolean isVisible;
    /**
     * The Is file.
     */
    private boolean isFile;
    /**
     * The Disabled.
     */
    private boolean disabled;

    /**
     * Boolean for if is from library.
     */
    private Boolean isFromLibrary;

    /**
     * Instantiates a new S_ element.
     */
    public S_Element() {
    }

    /**
     * Parse from json.
     *
     * @param response the response
     * @return the S_ element
     */
    public static S_Element parseFromJSON(String response) {
        // A null response returns null without parsing.
        if (response == null) {
            return null;
        }
        // element is declared outside the try so that the encoding branch can return the partly
        // filled object.
        S_Element element = null;
        try {
            element = new S_Element();
            JSONObject obj = new JSONObject(response);
            // A missing key becomes false, 0 or "", so an absent value cannot be told apart from
            // one sent with that value.
            element.setHasExam(obj.optBoolean("hasExam"));
            element.setUrl(obj.optString("url"));
            element.setCategory(obj.optString("category"));
            element.setType(obj.optString("type"));
            element.setId(obj.optInt("id"));
            element.setDemo(obj.optBoolean("demo"));
            element.setProgress(obj.optInt("progress"));
            element.setScormEngine(obj.optBoolean("scormEngine"));
            // Both thumbnail and image come from the "image" key. No separate thumbnail key is
            // read.
            element.setThumbnail(obj.optString("image"));
            element.setImage(obj.optString("image"));
            element.setMobileCompatible(obj.optBoolean("mobileCompatible"));
            element.setTime(obj.optInt("time"));
            element.setOrderNumber(obj.optInt("orderNumber"));
            element.setVisible(obj.optBoolean("isVisible"));
            element.setFile(obj.optBoolean("isFile"));
            element.setDisabled(obj.optBoolean("disabled"));
            // Title and description are URL-decoded as UTF-8, so '+' becomes a space and %XX
            // sequences are decoded. For example, "Intro%20to+Java" becomes "Intro to Java". A
            // malformed percent sequence throws IllegalArgumentException, which this method does
            // not catch.
            element.setTitle(URLDecoder.decode(obj.optString("title"), "UTF-8"));
            element.setDescription(URLDecoder.decode(obj.optString("description"), "UTF-8"));
            // Parsed elements are always marked as not from the library. An element built only
            // with the constructor has null here instead.
            element.setFromLibrary(false);
            return element;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return element;
        }
    }

    /**
     * Is demo boolean.
     *
     * @return the boolean
     */
    public boolean isDemo() {
        return demo;
    }

    /**
     * Gets category.
     *
     * @return the category
     */
    public String getCategory() {
        return category;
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
     * Gets from library.
     *
     * @return the from library
     */
    public Boolean getFromLibrary() {
        // This can return null when the element was not built by parseFromJSON and setFromLibrary
        // was never called.
        return isFromLibrary;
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
     * Gets image.
     *
     * @return the image
     */
    public String getImage() {
        return image;
    }

    /**
     * Gets order number.
     *
     * @return the order number
     */
    public int getOrderNumber() {
        return orderNumber;
    }

    /**
     * Gets progress.
     *
     * @return the progress
     */
    public int getProgress() {
        return progress;
    }

    /**
     * Gets thumbnail.
     *
     * @return the thumbnail
     */
    public String getThumbnail() {
        return thumbnail;
    }

    /**
     * Gets time.
     *
     * @return the time
     */
    public int getTime() {
        return time;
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
     * Gets type.
     *
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * Gets url.
     *
     * @return the url
     */
    public String getUrl() {
        return url;
    }

    /**
     * Is disabled boolean.
     *
     * @return the boolean
     */
    public boolean isDisabled() {
        return disabled;
    }

    /**
     * Is file boolean.
     *
     * @return the boolean
     */
    public boolean isFile() {
        return isFile;
    }

    /**
     * Is has exam boolean.
     *
     * @return the boolean
     */
    public boolean isHasExam() {
        return hasExam;
    }

    /**
     * Is mobile compatible boolean.
     *
     * @return the boolean
     */
    public boolean isMobileCompatible() {
        return mobileCompatible;
    }

    /**
     * Is scorm engine boolean.
     *
     * @return the boolean
     */
    public boolean isScormEngine() {
        return scormEngine;
    }

    /**
     * Is visible boolean.
     *
     * @return the boolean
     */
    public boolean isVisible() {
        return isVisible;
    }

    /**
     * Sets category.
     *
     * @param category the category
     */
    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Sets demo.
     *
     * @param demo the demo
     */
    public void setDemo(boolean demo) {
        this.demo = demo;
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
     * Sets disabled.
     *
     * @param disabled the disabled
     */
    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    /**
     * Sets file.
     *
     * @param file the file
     */
    public void setFile(boolean file) {
        isFile = file;
    }

    /**
     * Sets from library.
     *
     * @param fromLibrary the from library
     */
    public void setFromLibrary(Boolean fromLibrary) {
        isFromLibrary = fromLibrary;
    }

    /**
     * Sets has exam.
     *
     * @param hasExam the has exam
     */
    public void setHasExam(boolean hasExam) {
        this.hasExam = hasExam;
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
     * Sets image.
     *
     * @param image the image
     */
    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Sets mobile compatible.
     *
     * @param mobileCompatible the mobile compatible
     */
    public void setMobileCompatible(boolean mobileCompatible) {
        this.mobileCompatible = mobileCompatible;
    }

    /**
     * Sets order number.
     *
     * @param orderNumber the order number
     */
    public void setOrderNumber(int orderNumber) {
        this.orderNumber = orderNumber;
    }

    /**
     * Sets progress.
     *
     * @param progress the progress
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Sets scorm engine.
     *
     * @param scormEngine the scorm engine
     */
    public void setScormEngine(boolean scormEngine) {
        this.scormEngine = scormEngine;
    }

    /**
     * Sets thumbnail.
     *
     * @param thumbnail the thumbnail
     */
    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * Sets time.
     *
     * @param time the time
     */
    public void setTime(int time) {
        this.time = time;
    }

    /**
     * Sets title.
     *
     * @param title the title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Sets type.
     *
     * @param type the type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Sets url.
     *
     * @param url the url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Sets visible.
     *
     * @param visible the visible
     */
    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    @Override
    public String toString() {
        // The output leaves out description and isFromLibrary.
        return "S_Element{" +
                "hasExam=" + hasExam +
                ", url='" + url + '\'' +
                ", category='" + category + '\'' +
                ", type='" + type + '\'' +
                ", id=" + id +
                ", title='" + title + '\'' +
                ", demo=" + demo +
                ", progress=" + progress +
                ", scormEngine=" + scormEngine +
                ", thumbnail='" + thumbnail + '\'' +
                ", image='" + image + '\'' +
                ", mobileCompatible=" + mobileCompatible +
                ", time=" + time +
                ", orderNumber=" + orderNumber +
                ", isVisible=" + isVisible +
                ", isFile=" + isFile +
                ", disabled=" + disabled +
                '}';
    }


}
