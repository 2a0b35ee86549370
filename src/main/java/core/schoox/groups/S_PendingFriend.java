/*
 * Represents a user with a pending request. fromJSON parses instances in bulk from a JSON array of
 * user objects, and callers then read them through the getters.
 */
package core.schoox.groups;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_PendingFriend {
    private String firstName;
    private String lastName;
    private String imageUrl;
    private long userId;
    private long requestId;
    private long timestamp;

    /**
     * Elements are parsed in array order, so the list keeps the server's order, and an empty array
     * gives an empty list. Any exception, such as an element that is not a JSON object or a null
     * array, discards every entry parsed so far. In that case the method returns null rather than
     * a partial list.
     */
    public static ArrayList<S_PendingFriend> fromJSON(JSONArray jsonArray){
        ArrayList<S_PendingFriend> pendingFriends=new ArrayList<>();
        try{
            for(int i=0;i<jsonArray.length();i++){
                JSONObject jsonObject=jsonArray.getJSONObject(i);
                S_PendingFriend pendingFriend=new S_PendingFriend();
                // Missing name or image keys become "" and a missing userId becomes 0, so these
                // reads never throw; only getJSONObject on a non-object element can fail.
                pendingFriend.setFirstName(jsonObject.optString("firstname"));
                pendingFriend.setLastName(jsonObject.optString("lastname"));
                pendingFriend.setImageUrl(jsonObject.optString("imageURL"));
                pendingFriend.setUserId(jsonObject.optLong("userId"));
                // The timestamp is read as an int and widened into the long field; a missing key
                // gives 0.
                pendingFriend.setTimestamp(jsonObject.optInt("timestamp"));
                pendingFriends.add(pendingFriend);
            }
        }catch (Exception e){
            return null;
        }
        return pendingFriends;

    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
