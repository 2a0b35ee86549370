/*
 * Holds one quick link read from JSON: its url, title, internal URL key, icon and supplemental
 * material. fromJSON parses a single object. listFromJSON parses an array, skips entries that fail
 * to parse, and skips entries whose key is "dashboard" or "report". The internal URL key is what
 * Adapter_QuickLinks and Fragment_QuickLinks both switch on.
 */
package core.schoox.home_page.quick_links;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_QuickLink implements Serializable {
    private String supplementalMaterial;
    private String icon;
    private String internalUrl;
    private String title;
    private String url;

    public static S_QuickLink fromJSON(String json) {
        if (json == null)
            return null;

        S_QuickLink data = null;
        try {
            JSONObject jo = new JSONObject(json);
            data = new S_QuickLink();

            // optString returns an empty string for a missing key, so every field is non-null
            // after parsing.
            data.setUrl(jo.optString("url"));
            data.setTitle(jo.optString("title"));
            data.setInternalUrl(jo.optString("internalUrl"));
            data.setIcon(jo.optString("icon"));
            data.setSupplementalMaterial(jo.optString("suplemental_material"));

        } catch (Exception e) {
            // Any parse error returns null rather than a partly filled object.
            return null;
        }

        return data;
    }


    public static List<S_QuickLink> listFromJSON(String json) {
        List<S_QuickLink> dataList = new ArrayList<>();
        try {
            JSONArray ja = new JSONArray(json);
            for (int i = 0; i < ja.length(); i++) {
                S_QuickLink data = S_QuickLink.fromJSON(ja.get(i).toString());
                // getInternalUrl is non-null at this point because fromJSON filled it with
                // optString.
                if (data != null  && !data.getInternalUrl().equals("dashboard") && !data.getInternalUrl().equals("report"))
                    dataList.add(data);
            }
        } catch (JSONException e) {
            // A malformed array yields an empty list, dropping any entries already parsed.
            dataList = new ArrayList<S_QuickLink>();
        }
        return dataList;
    }


    public String getSupplementalMaterial() {
        return supplementalMaterial;
    }

    public void setSupplementalMaterial(String supplementalMaterial) {
        this.supplementalMaterial = supplementalMaterial;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getInternalUrl() {
        return internalUrl;
    }

    public void setInternalUrl(String internalUrl) {
        this.internalUrl = internalUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
