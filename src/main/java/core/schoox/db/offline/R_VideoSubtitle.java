/*
 * Offline copy of one subtitle track of a video lecture: storage bucket, remote path, language
 * name and code, plus a local filename. from copies the first four from the course-card subtitle
 * and builds the filename from the lecture id and the language code.
 */
package core.schoox.db.offline;

import core.schoox.course_card.S_VideoSubtitle;

import java.io.Serializable;

public class R_VideoSubtitle implements Serializable {

    private String bucket, language, languageCode;
    /**
     * Both start as "" rather than null, until a setter replaces them.
     */
    private String filename = "";
    private String path = "";

    public static R_VideoSubtitle from(S_VideoSubtitle _sub, long _lectureId) {
        R_VideoSubtitle sub = new R_VideoSubtitle();

        sub.setBucket(_sub.getBucket());
        sub.setLanguage(_sub.getLanguage());
        sub.setLanguageCode(_sub.getLangCode());
        sub.setPath(_sub.getPath());
        // For example, lecture 42 with code "en" gives "42_en", one name per lecture and language.
        sub.setFilename(_lectureId + "_" + _sub.getLangCode());

        return sub;
    }

    public String getBucket() {
        return bucket;
    }

    public String getFilename() {
        return filename;
    }

    public String getLanguage() {
        return language;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getPath() {
        return path;
    }

    @Override
    public int hashCode() {
        // Uses Object's identity hash, so two copies with equal fields usually hash differently.
        return super.hashCode();
    }

    public void setBucket(String _bucket) {
        bucket = _bucket;
    }

    public void setFilename(String _filename) {
        filename = _filename;
    }

    public void setLanguage(String _language) {
        language = _language;
    }

    public void setLanguageCode(String _languageCode) {
        languageCode = _languageCode;
    }

    public void setPath(String _path) {
        path = _path;
    }
}
