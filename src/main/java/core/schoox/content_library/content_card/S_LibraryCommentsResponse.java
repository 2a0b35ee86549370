/*
 * Parses a JSON comments payload into a response holding a list of S_Comment objects and a flag
 * saying whether more comments exist. fromJSON marks the response as not loading, copies an
 * optional status, converts each element of the "data" array with S_Comment.fromJSON, and reads
 * "more" with false as its default. Any exception while reading the payload is logged, and null is
 * returned instead of a partly filled response.
 */
package core.schoox.content_library.content_card;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_LibraryCommentsResponse extends S_NetworkResponse implements Serializable {
    /**
     * Stays null, not empty, when "data" is missing or is an empty array, because the setter is
     * only called after at least one comment was parsed; callers must null-check it.
     */
    private ArrayList<S_Comment> commentsObjects;
    private boolean moreComments;

    public ArrayList<S_Comment> getCommentsObjects() {
        return commentsObjects;
    }

    public boolean hasMoreComments() {
        return moreComments;
    }

    public void setCommentsObjects(ArrayList<S_Comment> commentsObjects) {

        this.commentsObjects = commentsObjects;
    }

    public void setHasMoreComments(boolean hasMoreComments) {
        this.moreComments = hasMoreComments;
    }

    public static S_LibraryCommentsResponse fromJSON(JSONObject obj) {
        if (obj == null) {
            return null;
        }

        S_LibraryCommentsResponse response = new S_LibraryCommentsResponse();

        ArrayList<S_Comment> objects = new ArrayList<S_Comment>();

        response.setLoading(false);
        try {

            if (obj.has("status")) {
                // Status is set only when the key exists; optInt falls back to 0 if the value is
                // not a number.
                response.setStatus(obj.optInt("status", 0));
            }
            if(obj.has("data"))
            {
                // A "data" value that is not an array makes getJSONArray throw, so the whole parse
                // ends in the catch and returns null.
                JSONArray dataArray = obj.getJSONArray("data");
                if(dataArray.length() > 0)
                {
                    JSONObject currentCommentObject;
                    for(int i = 0; i < dataArray.length(); i++)
                    {
                        currentCommentObject = dataArray.getJSONObject(i);
                        S_Comment comment = S_Comment.fromJSON(currentCommentObject);
                        objects.add(comment);
                    }
                    response.setCommentsObjects(objects);
                }
            }

            response.setHasMoreComments(obj.optBoolean("more",false));

            return response;
        } catch (Exception e) {
            Utils.log(e);
        }

        return null;

    }
}
