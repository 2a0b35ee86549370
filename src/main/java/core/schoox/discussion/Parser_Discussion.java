/*
 * Turns JSON response strings into S_Topic and S_Comment objects for the discussion screens.
 * parseTopics gathers topic objects from up to three places in one response and hands each to
 * parseTopic. parseComments does the same for a "comments" array through parseComment, which
 * recurses one level per nested reply to attach the latest reply. A failure at list level returns
 * null for the whole list, while a failure inside one item yields a null entry in the list.
 */
package core.schoox.discussion;

import core.schoox.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Parser_Discussion {

    /**
     * Null input returns null. Topics are appended in a fixed order: the "lectures" array, then
     * "general"."data", then a top-level "data" array. Absent keys are skipped, so a response with
     * none of them gives an empty list.
     */
    public static ArrayList<S_Topic> parseTopics(String json) {
        if (json == null) {
            return null;
        }
        ArrayList<S_Topic> topics = new ArrayList<>();
        try {
            JSONObject mainObject = new JSONObject(json);

            if (mainObject.has("lectures")) {
                for (int i = 0; i < mainObject.getJSONArray("lectures").length(); i++) {
                    topics.add(parseTopic(mainObject.getJSONArray("lectures").getJSONObject(i)));
                }
            }

            if (mainObject.has("general")) {
                for (int i = 0; i < mainObject.getJSONObject("general").getJSONArray("data").length(); i++) {
                    topics.add(parseTopic(mainObject.getJSONObject("general").getJSONArray("data").getJSONObject(i)));
                }
            }


            if (mainObject.has("data")) {
                for (int i = 0; i < mainObject.getJSONArray("data").length(); i++) {
                    topics.add(parseTopic(mainObject.getJSONArray("data").getJSONObject(i)));
                }
            }

        } catch (JSONException e) {
            Utils.log(e);
            return null;
        }
        return topics;
    }

    /**
     * Required keys are posts, views, delete, discussionId, discussionTitle and sourceId; a
     * missing or mistyped one returns null. votes defaults to 0 and approved to true. read_only is
     * applied only when present, so the topic otherwise stays writable.
     */
    public static S_Topic parseTopic(JSONObject object) {
        S_Topic temp = new S_Topic();

        try {
            temp.setVotesNum(object.optInt("votes", 0));
            temp.setPostsNum(object.getInt("posts"));
            temp.setViewsNum(object.getInt("views"));
            temp.setDeleteButton(object.getBoolean("delete"));
            temp.setCreatedDateString(object.optString("dateStart"));
            temp.setDateLastInsertString(object.optString("dateLastInsert"));
            temp.setDiscussionId(object.getInt("discussionId"));
            temp.setDiscussionTitle(object.getString("discussionTitle"));
            // The topic's source id is stored as its lecture id.
            temp.setLectureId(object.getInt("sourceId"));
            temp.setApproved(object.optBoolean("approved", true));
            if (object.has("read_only")) {
                temp.setIsReadOnly(object.getBoolean("read_only"));
            }
        } catch (JSONException e) {
            Utils.log(e);
            return null;
        }
        return temp;
    }

    /**
     * Null input or a missing "comments" array returns null, while an empty array gives an empty
     * list.
     */
    public static ArrayList<S_Comment> parseComments(String json) {
        if (json == null) {
            return null;
        }

        ArrayList<S_Comment> comments = new ArrayList<>();
        try {
            JSONObject mainObject = new JSONObject(json);
            JSONArray commentsArray = mainObject.getJSONArray("comments");
            for (int i = 0; i < commentsArray.length(); i++) {
                comments.add(parseComment(commentsArray.getJSONObject(i)));
            }
        } catch (JSONException e) {
            Utils.log(e);
            return null;
        }
        return comments;
    }

    /**
     * Every key except votes, userVote, approved and replies is required. Any JSONException
     * returns null without logging.
     */
    public static S_Comment parseComment(JSONObject object) {
        if (object == null) {
            return null;
        }

        S_Comment temp = new S_Comment();
        try {
            temp.setDiscussionId(object.getInt("discussion_id"));
            temp.setDateAdd(object.getString("date_add"));
            temp.setVotes(object.optInt("votes", 0));
            temp.setUserId(object.getLong("user_id"));
            temp.setComment(object.getString("comment"));
            // The display name joins first and last name with one space.
            temp.setName(object.getString("firstname") + " " + object.getString("lastname"));
            temp.setPictureUrl(object.getString("picture_url"));
            temp.setCommentId(object.getInt("comment_id"));
            temp.setProfessor(object.getBoolean("is_professor"));
            temp.setMe(object.getBoolean("me"));
            temp.setTimestamp(object.getDouble("timestamp"));
            temp.setDelete(object.getBoolean("delete"));
            temp.setMyVote(object.optInt("userVote", 0));
            temp.setApproved(object.optBoolean("approved", true));
            // Only the count and the first element of "replies"."data" are read. A nested reply
            // that fails to parse leaves latestReply null, but a positive count without a "data"
            // array makes this whole comment null.
            if (object.has("replies")) {
                temp.setReplies(object.getJSONObject("replies").getInt("count"));
            } else {
                temp.setReplies(0);
            }
            if (temp.getReplies() > 0) {
                JSONArray replies = object.getJSONObject("replies").getJSONArray("data");
                temp.setLatestReply(parseComment(replies.getJSONObject(0)));
            }
        } catch (JSONException e) {
            return null;
        }
        return temp;
    }
}
