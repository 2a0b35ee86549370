/*
 * Turns the content-home reply JSON into a status, a message and a Data holder with a list of
 * sections and an optional Restrict. fromJSON always attaches a Data object, so getData() is
 * non-null after parsing even when "data" is absent. Each section entry is handed to
 * S_ContentHomeSection.fromJSON. The view model reads the status, sections and restrict to choose
 * between the error, empty and content states.
 */
package core.schoox.content_library.home;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_ContentHomeResponse {

    private Data data;
    private String message;
    private int status;

    public static S_ContentHomeResponse fromJSON(JSONObject object) {
        S_ContentHomeResponse response = new S_ContentHomeResponse();

        response.setStatus(object.optInt("status", 0));
        // A missing message falls back to a generic text, so the error path always has something
        // to show.
        response.setMessage(object.optString("message", "Something unexpected happened"));

        JSONObject dataJSON = object.optJSONObject("data");

        // Data is created and attached before the JSON is checked. A reply like {"status":200}
        // therefore still yields an empty section list and a null restrict rather than null data.
        Data data = new Data();
        response.setData(data);

        if (dataJSON != null) {
            JSONArray sectionsJSON = dataJSON.optJSONArray("sections");

            if (sectionsJSON != null) {
                // Sections keep the order of the JSON array.
                for (int i = 0; i < sectionsJSON.length(); i++) {
                    data.getSections().add(S_ContentHomeSection.fromJSON(sectionsJSON.optJSONObject(i)));
                }
            }

            // Restrict stays null unless this object is present. The view model treats a non-null
            // restrict as something to show even when there are no sections.
            JSONObject restrictJSON = dataJSON.optJSONObject("restrict");
            if (restrictJSON != null) {
                Restrict restrict = new Restrict();

                // optString without a default gives an empty string in org.json when the key is
                // missing, and optBoolean gives false.
                restrict.setMessage(restrictJSON.optString("message"));
                restrict.setLink(restrictJSON.optString("link"));
                restrict.setRestrict(restrictJSON.optBoolean("restrict"));
                response.getData().setRestrict(restrict);


            }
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
        private List<S_ContentHomeSection> sections;
        private Restrict restrict;

        /**
         * Starting with an empty list lets fromJSON add sections directly, with no null check.
         */
        public Data() {
            sections = new ArrayList<>();
        }

        public Restrict getRestrict() {
            return restrict;
        }

        public List<S_ContentHomeSection> getSections() {
            return sections;
        }

        public void setRestrict(Restrict restrict) {
            this.restrict = restrict;
        }

        public void setSections(List<S_ContentHomeSection> sections) {
            this.sections = sections;
        }
    }

    public static class Restrict {
        private String message;
        private String link;
        private boolean restrict;

        public String getLink() {
            return link;
        }

        public String getMessage() {
            return message;
        }

        public boolean isRestrict() {
            return restrict;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setRestrict(boolean restrict) {
            this.restrict = restrict;
        }
    }

}
