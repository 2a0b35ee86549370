/*
 * Holds one feed entry parsed from a JSON object, with every value except the image list kept as
 * text. fromJSON reads each key into a field through the setters. listFromJSON parses a JSON array
 * by passing each element back to fromJSON as a string and keeping only the ones that parse. A
 * failure while reading an entry discards that whole entry, so no partly filled object is
 * returned. The getters and setters do no checks or conversion.
 */
package core.schoox.home_page.newsfeed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable, so every field value, including the images list and its elements, must itself be
 * serializable when an entry is written out.
 */
public class S_NewsFeedData implements Serializable {
    /**
     * All fields but images store the raw JSON text, so values that look numeric, such as width
     * and height, are not parsed into numbers.
     */
    private String acadId;
    private String deleteIt;
    private String description;
    private String elementType;
    private String height;
    private String id;
    private List<S_Image> images;
    private String noThumb;
    private String provider;
    private String publishedTo;
    private String rated;
    private String review;
    private String ribbon;
    private String ribbonText;
    private String save;
    private String share;
    private String status;
    private String target;
    private String thumb;
    private String title;
    private String url;
    private String wall;
    private String width;
    private String yamIt;
    private String aClass;
    private String iFrame;

    /**
     * Returns null for null input. It also returns null for text that is not a JSON object,
     * because the JSONObject constructor throws and the catch returns null. A missing key gives an
     * empty string from optString, so the text fields are never null on success. For example,
     * {"id":7} yields id "7" and title "".
     */
    public static S_NewsFeedData fromJSON(String jsonString) {
        if (jsonString == null) {
            return null;
        }
        S_NewsFeedData data = new S_NewsFeedData();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // The explicit empty default here matches what the one-argument optString already
            // returns for a missing key.
            data.setStatus(jsonObject.optString("status", ""));
            data.setId(jsonObject.optString("id"));
            data.setElementType(jsonObject.optString("elementType"));
            data.setTitle(jsonObject.optString("title"));
            data.setNoThumb(jsonObject.optString("noThumb"));
            data.setThumb(jsonObject.optString("thumb"));
            data.setDescription(jsonObject.optString("description"));
            data.setUrl(jsonObject.optString("url"));
            data.setRated(jsonObject.optString("rated"));
            // The images array is read back as its JSON text and handed to S_Image.listFromJSON; a
            // missing key passes an empty string.
            data.setImages(S_Image.listFromJSON(jsonObject.optString("images")));
            data.setAcadId(jsonObject.optString("acadId"));
            data.setWall(jsonObject.optString("wall"));
            data.setShare(jsonObject.optString("share"));
            data.setSave(jsonObject.optString("save"));
            // Several JSON keys differ from the field names in case or spelling: yamit, deleteit,
            // iframe and class map to yamIt, deleteIt, iFrame and aClass. Renaming either side
            // needs the other kept in step.
            data.setYamIt(jsonObject.optString("yamit"));
            data.setDeleteIt(jsonObject.optString("deleteit"));
            data.setReview(jsonObject.optString("review"));
            data.setPublishedTo(jsonObject.optString("publishedTo"));
            data.setRibbon(jsonObject.optString("ribbon"));
            data.setRibbonText(jsonObject.optString("ribbonText"));
            data.setiFrame(jsonObject.optString("iframe"));
            data.setProvider(jsonObject.optString("provider"));
            data.setaClass(jsonObject.optString("class"));
            data.setWidth(jsonObject.optString("width"));
            data.setHeight(jsonObject.optString("height"));
            data.setTarget(jsonObject.optString("target"));
        } catch (Exception e) {
            return null;
        }
        return data;
    }

    /**
     * Each element is converted with toString and parsed again. A non-object element such as 5
     * becomes "5", fails in fromJSON and is skipped, so [{"id":1},5] yields a one-entry list.
     * Surviving entries keep the array's order.
     */
    public static List<S_NewsFeedData> listFromJSON(String jsonArrayString) {
        List<S_NewsFeedData> lst = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(jsonArrayString);
            for (int i = 0; i < jsonArray.length(); i++) {
                S_NewsFeedData data = fromJSON(jsonArray.get(i).toString());
                if (data != null) {
                    lst.add(data);
                }
            }
        } catch (JSONException e) {
            return new ArrayList<>();
        }
        return lst;
    }

    public String getAcadId() {
        return this.acadId;
    }

    public String getDeleteIt() {
        return this.deleteIt;
    }

    public String getDescription() {
        return this.description;
    }

    public String getElementType() {
        return this.elementType;
    }

    public String getHeight() {
        return this.height;
    }

    public String getId() {
        return this.id;
    }

    /**
     * Returns the list held by the field itself, so changes made through it change this entry.
     */
    public List<S_Image> getImages() {
        return this.images;
    }

    public String getNoThumb() {
        return this.noThumb;
    }

    public String getProvider() {
        return this.provider;
    }

    public String getPublishedTo() {
        return this.publishedTo;
    }

    public String getRated() {
        return this.rated;
    }

    public String getReview() {
        return this.review;
    }

    public String getRibbon() {
        return this.ribbon;
    }

    public String getRibbonText() {
        return this.ribbonText;
    }

    public String getSave() {
        return this.save;
    }

    public String getShare() {
        return this.share;
    }

    public String getStatus() {
        return this.status;
    }

    public String getTarget() {
        return this.target;
    }

    public String getThumb() {
        return this.thumb;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUrl() {
        return this.url;
    }

    public String getWall() {
        return this.wall;
    }

    public String getWidth() {
        return this.width;
    }

    public String getYamIt() {
        return this.yamIt;
    }

    /**
     * Returns the value read from the JSON key class. A getter named getClass could not be
     * declared here, since Object.getClass is final.
     */
    public String getaClass() {
        return this.aClass;
    }

    public String getiFrame() {
        return this.iFrame;
    }

    public void setAcadId(String acadId) {
        this.acadId = acadId;
    }

    public void setDeleteIt(String deleteIt) {
        this.deleteIt = deleteIt;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setElementType(String elementType) {
        this.elementType = elementType;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImages(List<S_Image> images) {
        this.images = images;
    }

    public void setNoThumb(String noThumb) {
        this.noThumb = noThumb;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setPublishedTo(String publishedTo) {
        this.publishedTo = publishedTo;
    }

    public void setRated(String rated) {
        this.rated = rated;
    }

    public void setReview(String review) {
        this.review = review;
    }

    public void setRibbon(String ribbon) {
        this.ribbon = ribbon;
    }

    public void setRibbonText(String ribbonText) {
        this.ribbonText = ribbonText;
    }

    public void setSave(String save) {
        this.save = save;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWall(String wall) {
        this.wall = wall;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setYamIt(String yamIt) {
        this.yamIt = yamIt;
    }

    public void setaClass(String aClass) {
        this.aClass = aClass;
    }

    public void setiFrame(String iFrame) {
        this.iFrame = iFrame;
    }
}
