/*
 * Models the certificate block of the home page, extending S_Block. fromJSON reads an optional
 * "showMore" object, which supplies the button title and URL, and an optional "data" array, which
 * it turns into certificates through S_Certificate.listFromJSON. When those keys are absent, the
 * block keeps an empty list and hasShowMore stays false. Null input or input that is not a JSON
 * object yields null.
 */
package core.schoox.home_page.certificate;

import core.schoox.home_page.S_Block;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class S_CertificateBlock extends S_Block implements Serializable {
    /**
     * Starts as an empty list, so a block without "data" shows no rows instead of holding a null
     * list.
     */
    private List<S_Certificate> certificateList = new ArrayList<>();
    private boolean hasShowMore;
    private String showMoreUrl;
    private String showMoreTitle;

    public static S_CertificateBlock fromJSON(String json) {
        if (json == null) return null;
        S_CertificateBlock result = new S_CertificateBlock();
        try {
            JSONObject jo = new JSONObject(json);

            // The flag is set only when "showMore" is a JSON object; if the key is missing or
            // holds some other type, the flag stays false and the title and URL stay null.
            if (jo.optJSONObject("showMore") != null) {
                result.setHasShowMore(true);
                result.setShowMoreTitle(jo.optJSONObject("showMore").optString("title"));
                result.setShowMoreUrl(jo.optJSONObject("showMore").optString("url"));
                result.setHasShowMore(true);
            }
            if (jo.optJSONArray("data") != null) {
                // Entries that fail to parse are dropped by listFromJSON, so the list may hold
                // fewer items than the array.
                result.setCertificateList(S_Certificate.listFromJSON(jo.optJSONArray("data").toString()));
            }

        } catch (Exception e) {
            // Any exception while parsing discards the whole block.
            return null;
        }
        return result;
    }


    public List<S_Certificate> getCertificateList() {
        return certificateList;
    }

    public void setCertificateList(List<S_Certificate> certificateList) {
        this.certificateList = certificateList;
    }

    public boolean isHasShowMore() {
        return hasShowMore;
    }

    public void setHasShowMore(boolean hasShowMore) {
        this.hasShowMore = hasShowMore;
    }

    public String getShowMoreUrl() {
        return showMoreUrl;
    }

    public void setShowMoreUrl(String showMoreUrl) {
        this.showMoreUrl = showMoreUrl;
    }

    public String getShowMoreTitle() {
        return showMoreTitle;
    }

    public void setShowMoreTitle(String showMoreTitle) {
        this.showMoreTitle = showMoreTitle;
    }
}
