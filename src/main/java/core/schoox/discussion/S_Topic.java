/*
 * Holds one discussion topic's counters, dates, title and flags as filled by
 * Parser_Discussion.parseTopic. It is a Serializable bean with plain getters and setters and no
 * validation, so values are exactly what the parser stored.
 */
package core.schoox.discussion;

import java.io.Serializable;

public class S_Topic implements Serializable {

    /**
     * lectureId comes from the JSON "sourceId", and votesNum is 0 when the server omits votes.
     */
    private int votesNum, postsNum, viewsNum, discussionId, lectureId;
    /**
     * Kept as the server's text; no date parsing happens here.
     */
    private String createdDateString, dateLastInsertString, discussionTitle;
    /**
     * readOnly stays false unless "read_only" is present. The parser sets approved to true when
     * the key is absent, but a hand-built topic keeps false.
     */
    private boolean deleteButton, readOnly, approved;

    public S_Topic() {
    }

    public String getCreatedDateString() {
        return createdDateString;
    }

    public String getDateLastInsertString() {
        return dateLastInsertString;
    }

    public int getDiscussionId() {
        return discussionId;
    }

    public String getDiscussionTitle() {
        return discussionTitle;
    }

    public int getLectureId() {
        return lectureId;
    }

    public int getPostsNum() {
        return postsNum;
    }

    public int getViewsNum() {
        return viewsNum;
    }

    public int getVotesNum() {
        return votesNum;
    }

    public boolean hasDeleteButton() {
        return deleteButton;
    }

    public void setCreatedDateString(String createdDateString) {
        this.createdDateString = createdDateString;
    }

    public void setDateLastInsertString(String dateLastInsertString) {
        this.dateLastInsertString = dateLastInsertString;
    }

    public void setDeleteButton(boolean deleteButton) {
        this.deleteButton = deleteButton;
    }

    public void setDiscussionId(int discussionId) {
        this.discussionId = discussionId;
    }

    public void setDiscussionTitle(String discussionTitle) {
        this.discussionTitle = discussionTitle;
    }

    public void setLectureId(int lectureId) {
        this.lectureId = lectureId;
    }

    public void setPostsNum(int postsNum) {
        this.postsNum = postsNum;
    }

    public void setViewsNum(int viewsNum) {
        this.viewsNum = viewsNum;
    }

    public void setVotesNum(int votesNum) {
        this.votesNum = votesNum;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * The setter name differs from the field it writes, readOnly.
     */
    public void setIsReadOnly(boolean isReadOnly) {
        this.readOnly = isReadOnly;
    }

    public boolean isApproved() {
        return approved;
    }

    public void setApproved(boolean approved) {
        this.approved = approved;
    }
}
