/*
 * Serializable holder for one subtitle entry: a bucket, a language code, a language name, a path
 * and a subtitle URL, each a plain string with a getter and setter. Nothing here parses or checks
 * them, and every field stays null until its setter runs.
 */
package core.schoox.course_card;

import java.io.Serializable;

public class S_VideoSubtitle implements Serializable {

    private String bucket;
    private String langCode;
    private String language;
    private String path;
    private String subtitleUrl;

    public String getBucket() {
        return bucket;
    }

    public String getLangCode() {
        return langCode;
    }

    public String getLanguage() {
        return language;
    }

    public String getPath() {
        return path;
    }

    public String getSubtitleUrl() {
        return subtitleUrl;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setLangCode(String langCode) {
        this.langCode = langCode;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSubtitleUrl(String subtitleUrl) {
        this.subtitleUrl = subtitleUrl;
    }
}
