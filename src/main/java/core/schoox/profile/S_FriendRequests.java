/*
 * Parses friend requests from a JSON object into two lists, received and sent, of Request entries
 * that pair a User with text, a timestamp and an id. All classes and factories are package-private
 * and every field is final, so values are fixed once constructed.
 */
package core.schoox.profile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_FriendRequests implements Serializable {

    /**
     * Final references to the lists passed in; the lists are not copied and stay modifiable.
     */
    final List<Request> received, sent;

    S_FriendRequests(List<Request> receivedRequests, List<Request> sentRequests) {
        received = receivedRequests;
        sent = sentRequests;
    }

    static class Request {

        final long timestamp, id;
        final String text;
        final User user;

        public Request(User requestUser, String requestText, long requestTimestamp, long requestId) {
            user = requestUser;
            text = requestText;
            timestamp = requestTimestamp;
            id = requestId;
        }

        /**
         * Missing keys give text "", timestamp -1 and id 0, so -1 marks a request whose timestamp
         * was absent.
         */
        static Request fromJSON(JSONObject object) {

            return new Request(User.fromJSON(object.optJSONObject("user")),
                    object.optString("text", ""),
                    object.optLong("timestamp", -1L),
                    object.optLong("id", 0)
            );
        }
    }

    static class User {

        final long id;
        final String fullname, photo;

        User(long id, String fullname, String photo) {
            this.id = id;
            this.fullname = fullname;
            this.photo = photo;
        }

        /**
         * A missing id gives 0, and a missing fullname or photo gives "".
         */
        static User fromJSON(JSONObject object) {

            return new User(object.optLong("id", 0), object.optString("fullname", ""), object.optString("photo", ""));
        }
    }

    static S_FriendRequests fromJSON(JSONObject jsonObject) {
        List<Request> received = new ArrayList<>(), sent = new ArrayList<>();

        JSONArray rec = jsonObject.optJSONArray("received");
        // The null check in the loop condition skips a missing or non-array "received" key and
        // leaves that list empty; "sent" below works the same way.
        for (int i = 0; rec != null && i < rec.length(); i++) {
            received.add(Request.fromJSON(rec.optJSONObject(i)));
        }

        JSONArray snt = jsonObject.optJSONArray("sent");
        for (int i = 0; snt != null && i < snt.length(); i++) {
            sent.add(Request.fromJSON(snt.optJSONObject(i)));
        }

        return new S_FriendRequests(received, sent);
    }
}
