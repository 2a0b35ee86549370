/*
 * Serializable data holder for one wall comment. It carries the author's id, name and photo, the
 * comment text and date, the like count with its header text, whether the current viewer has liked
 * it, and whether it may be deleted. It does no parsing or checking of its own. Values arrive only
 * through the setters, and nothing is derived between fields, so likes and liked are not kept
 * consistent here.
 */
package core.schoox.wall;

import java.io.Serializable;

public class S_Comment implements Serializable{

    /**
     * A fixed UID keeps previously serialized comments readable as long as field changes stay
     * compatible; without it Java would compute an id from the class shape.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String photo;
    private String name;
    /**
     * Stored as text, unlike the int comment id.
     */
    private String userId;
    /**
     * Kept as the string the caller supplies; it is never parsed into a date.
     */
    private String dateAdd;
    private String commentText;
    private int likes;
    private String likesHeader;
    private boolean liked;
    private boolean canDelete;


    public String getCommentText() {
        return commentText;
    }

    public String getDateAdd() {
        return dateAdd;
    }

    public int getId() {
        return id;
    }

    /**
     * @return the likes
     */
    public int getLikes() {
        return likes;
    }

    /**
     * @return the likesHeader
     */
    public String getLikesHeader() {
        return likesHeader;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }
    /**
     * @return the userId
     */
    public String getUserId() {
        return userId;
    }

    /**
     * @return the canDelete
     */
    public boolean isCanDelete() {
        return canDelete;
    }

    /**
     * @return the liked
     */
    public boolean isLiked() {
        return liked;
    }

    /**
     * @param canDelete the canDelete to set
     */
    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }

    public void setDateAdd(String dateAdd) {
        this.dateAdd = dateAdd;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * @param liked the liked to set
     */
    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    /**
     * @param likes the likes to set
     */
    public void setLikes(int likes) {
        this.likes = likes;
    }

    /**
     * @param likesHeader the likesHeader to set
     */
    public void setLikesHeader(String likesHeader) {
        this.likesHeader = likesHeader;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
    /**
     * @param userId the userId to set
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Lists every field except userId and canDelete.
     */
    @Override
    public String toString() {
        return "SComment [id=" + id + ", photo=" + photo + ", name=" + name + ", dateAdd=" + dateAdd + ", commentText="
                + commentText + ", likes=" + likes + ", likesHeader=" + likesHeader + ", liked=" + liked + "]";
    }

}
