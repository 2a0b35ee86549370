/*
 * Maps one review from a JSON string: id, rating, text, author details, a timestamp string, flags
 * for deleting and replying, and an optional nested reply parsed by S_Reply.fromJSON. When the
 * JSON cannot be parsed, fromJSON prints the stack trace and returns null. S_RatingData builds its
 * review list from these objects.
 */
package core.schoox.course_card;

import core.schoox.utils.JsonParser;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class S_Review implements Serializable {
    private long id;
    private int rating;
    private String text;
    private long userId;
    private String image;
    private String userName;
    private String when;
    /**
     * hasReply is read from its own key and is not derived from whether reply holds an object, so
     * the two values are independent.
     */
    private boolean hasReply;
    private boolean canReply;
    private boolean canDelete;
    private boolean canEditReply;
    private boolean canDeleteReply;
    /**
     * Stays null unless the JSON carries a reply object that S_Reply.fromJSON parses successfully.
     */
    private S_Reply reply;

    /**
     * Only JSONException is caught; any other runtime exception, such as one from a null argument,
     * reaches the caller.
     */
    public static S_Review fromJSON(String json) {
        try {
            S_Review review = new S_Review();
            JSONObject jsonObject = new JSONObject(json);
            review.setId(jsonObject.optLong("id"));
            review.setRating(jsonObject.optInt("rating"));
            // Text goes through JsonParser.unescapeHTMLChars, as in S_Reply. Every other key is
            // optional: numbers default to 0, strings to "" and flags to false.
            review.setText(JsonParser.unescapeHTMLChars(jsonObject.optString("text")));
            review.setUserId(jsonObject.optLong("userId"));
            review.setImage(jsonObject.optString("image"));
            review.setUserName(jsonObject.optString("userName"));
            review.setWhen(jsonObject.optString("when"));
            review.setHasReply(jsonObject.optBoolean("hasReply", false));
            review.setCanReply(jsonObject.optBoolean("canReply", false));
            review.setCanDelete(jsonObject.optBoolean("canDelete", false));
            review.setCanEditReply(jsonObject.optBoolean("canEditReply", false));
            review.setCanDeleteReply(jsonObject.optBoolean("canDeleteReply", false));

            // has is true even when "reply" holds JSON null, and getJSONObject then throws
            // JSONException, so the whole review comes back null. When S_Reply.fromJSON itself
            // fails, reply is simply left null.
            if (jsonObject.has("reply")){
                review.setReply(S_Reply.fromJSON(jsonObject.getJSONObject("reply")));
            }

            return review;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public long getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public int getRating() {
        return rating;
    }

    public S_Reply getReply() {
        return reply;
    }

    public String getText() {
        return text;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getWhen() {
        return when;
    }

    public boolean isCanDelete() {
        return canDelete;
    }

    public boolean isCanDeleteReply() {
        return canDeleteReply;
    }

    public boolean isCanEditReply() {
        return canEditReply;
    }

    public boolean isCanReply() {
        return canReply;
    }

    public boolean isHasReply() {
        return hasReply;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    public void setCanDeleteReply(boolean canDeleteReply) {
        this.canDeleteReply = canDeleteReply;
    }

    public void setCanEditReply(boolean canEditReply) {
        this.canEditReply = canEditReply;
    }

    public void setCanReply(boolean canReply) {
        this.canReply = canReply;
    }

    public void setHasReply(boolean hasReply) {
        this.hasReply = hasReply;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setReply(S_Reply reply) {
        this.reply = reply;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setWhen(String when) {
        this.when = when;
    }
}
