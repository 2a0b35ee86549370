/*
 * Holds one discussion comment or reply, filled by Parser_Discussion.parseComment or built by hand
 * in Fragment_Reply, with plain getters and setters and no checks. It is Serializable, and
 * latestReply nests another S_Comment, so serializing a comment also serializes its chain of
 * preview replies.
 */
package core.schoox.discussion;

import java.io.Serializable;

public class S_Comment implements Serializable {

    /**
     * replies is the total reply count reported by the server, not the size of any list held here.
     * myVote is 0 when the parser finds no userVote, and updateVotes writes 1 for an up vote and
     * -1 otherwise.
     */
    private int commentId, votes, discussionId, replies, myVote;
    /**
     * Read from the JSON "timestamp" as a double, while dateAdd keeps the server's date text
     * unchanged.
     */
    private double timestamp;
    private long userId;
    private String dateAdd, comment, name, pictureUrl;
    private boolean professor, me, delete, approved;

    /**
     * Holds only the first entry of the server's reply data, so at most one reply is previewed per
     * level. It is null when there are no replies.
     */
    private S_Comment latestReply;

    public S_Comment() {
    }

    public String getComment() {
        return comment;
    }

    public int getCommentId() {
        return commentId;
    }

    public String getDateAdd() {
        return dateAdd;
    }

    public int getDiscussionId() {
        return discussionId;
    }

    public S_Comment getLatestReply() {
        return latestReply;
    }

    public String getName() {
        return name;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public int getReplies() {
        return replies;
    }

    public double getTimestamp() {
        return timestamp;
    }

    public long getUserId() {
        return userId;
    }

    public int getVotes() {
        return votes;
    }

    public boolean isMe() {
        return me;
    }

    public boolean isProfessor() {
        return professor;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public void setDateAdd(String dateAdd) {
        this.dateAdd = dateAdd;
    }

    public void setDiscussionId(int discussionId) {
        this.discussionId = discussionId;
    }

    public void setLatestReply(S_Comment latestReply) {
        this.latestReply = latestReply;
    }

    public void setMe(boolean me) {
        this.me = me;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public void setProfessor(boolean professor) {
        this.professor = professor;
    }

    public void setReplies(int replies) {
        this.replies = replies;
    }

    public void setTimestamp(double timestamp) {
        this.timestamp = timestamp;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setVotes(int votes) {
        this.votes = votes;
    }

    /**
     * Reflects the server's "delete" flag; nothing here checks ownership.
     */
    public boolean canDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public void setMyVote(int vote) {
        this.myVote = vote;
    }

    public int getMyVote() {
        return myVote;
    }

    /**
     * The field default is false. parseComment sets true when the key is absent, but objects built
     * with the no-argument constructor keep false unless setApproved is called.
     */
    public boolean isApproved() {
        return approved;
    }

    public void setApproved(boolean approved) {
        this.approved = approved;
    }
}
