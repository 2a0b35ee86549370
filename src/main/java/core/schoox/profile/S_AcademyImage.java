/*
 * Holds three plain values for an academy image: whether an image exists, whether a default
 * applies, and its URL. No getter checks these values against one another.
 */
package core.schoox.profile;

public class S_AcademyImage {

    private boolean hasImage;
    private boolean hasDefault;
    private String url;

    public String getUrl() {
        return url;
    }

    public boolean isHasDefault() {
        return hasDefault;
    }

    public boolean isHasImage() {
        return hasImage;
    }

    public void setHasDefault(boolean hasDefault) {
        this.hasDefault = hasDefault;
    }

    public void setHasImage(boolean hasImage) {
        this.hasImage = hasImage;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
