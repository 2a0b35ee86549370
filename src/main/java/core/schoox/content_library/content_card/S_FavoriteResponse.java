/*
 * Parses the reply to a favorite toggle into a status and the element's resulting isFavorite flag.
 * The flag stays false when data or the key is missing.
 */
package core.schoox.content_library.content_card;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_FavoriteResponse extends S_NetworkResponse implements Serializable {

    private boolean isFavorite;

    public static S_FavoriteResponse fromJSON(JSONObject jsonObject) {

        if (jsonObject == null) {
            return null;
        }

        S_FavoriteResponse result = new S_FavoriteResponse();
        result.setLoading(false);

        try {

            // Unlike the sibling responses, status is optional here and defaults to 0, so a reply
            // without status still parses.
            result.setStatus(jsonObject.optInt("status", 0));

            if (jsonObject.has("data") && jsonObject.getJSONObject("data") != null) {

                JSONObject dataObject = jsonObject.getJSONObject("data");

                if (dataObject.has("isFavorite")) {
                    result.setFavorite(dataObject.optBoolean("isFavorite", false));
                }

            }

            return result;

        } catch (Exception ex) {
            Utils.log(ex);
        }

        return null;

    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }
}
