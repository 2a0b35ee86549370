/*
 * Parses the reply to a favorite toggle into a status, a message and a Data holder. Only
 * isFavorite is read from "data". fromJSON never sets id or academyId, so they stay 0. As with the
 * home response, Data is always attached, so getData() is non-null after parsing.
 */
package core.schoox.content_library.home;

import org.json.JSONObject;

public class S_ToggleFavoriteResponse {

    private Data data;
    private String message;
    private int status;

    public static S_ToggleFavoriteResponse fromJSON(JSONObject object) {
        S_ToggleFavoriteResponse response = new S_ToggleFavoriteResponse();

        response.setStatus(object.optInt("status", 0));
        // A missing message falls back to the same generic text used by the home response.
        response.setMessage(object.optString("message", "Something unexpected happened"));

        JSONObject dataJSON = object.optJSONObject("data");
        Data data = new Data();

        response.setData(data);

        // With no "data" object the flag keeps its default of false.
        if (dataJSON != null) {
            data.setFavorite(dataJSON.optBoolean("isFavorite", false));
        }

        return response;
    }

    public Data getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public static class Data {
        private long id;
        private boolean isFavorite;
        private long academyId;

        public long getAcademyId() {
            return academyId;
        }

        public long getId() {
            return id;
        }

        public boolean isFavorite() {
            return isFavorite;
        }

        public void setAcademyId(long academyId) {
            this.academyId = academyId;
        }

        public void setFavorite(boolean favorite) {
            isFavorite = favorite;
        }

        public void setId(long id) {
            this.id = id;
        }
    }

}
