package core.schoox.profile;

import java.io.Serializable;

/**
 * Holds one certification row as strings plus an expired flag. S_Certifications.fromJSON fills it,
 * defaulting each string to "" and expired to false.
 */
public class S_Certification implements Serializable {
    private String extension;
    private String credits;
    private String type;
    private String name;
    private String completed;
    private String url;
    private String by;
    private String image;
    private boolean expired;
    /**
     * Holds a link chosen by certification kind in S_Certifications.fromJSON, and stays null for
     * kinds that set none.
     */
    private String typeUrl;

    public String getBy() {
        // Collapses every run of whitespace, including newlines, into one space, so "Dept.\n   A"
        // becomes "Dept. A". This requires by to have been set, because calling it while by is
        // null throws NullPointerException.
        return by.replaceAll("\\s+", " ");
    }

    public String getCompleted() {
        return completed;
    }

    public String getCredits() {
        return credits;
    }

    public String getExtension() {
        return extension;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getTypeUrl() {
        return typeUrl;
    }

    public String getUrl() {
        return url;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setBy(String by) {
        this.by = by;
    }

    public void setCompleted(String completed) {
        this.completed = completed;
    }

    public void setCredits(String credits) {
        this.credits = credits;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeUrl(String typeUrl) {
        this.typeUrl = typeUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
