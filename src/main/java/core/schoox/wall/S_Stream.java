/*
 * Serializable holder for one wall entry: author, dates, header text, like and comment data,
 * nested posts, images and permission flags. Callers fill it through setters and read it back
 * through getters, and almost every value is stored as given. Comments can be added one at a time
 * through addComment or replaced as a whole through setCommentList. Both routes work on the same
 * commentList field.
 */
package core.schoox.wall;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

public class S_Stream implements Serializable{
	private int id;
	private int template;
	private String userName;
	private String userPhoto;
	private String dateAdd;
	private String header;
	private int likes;
	private boolean defaultPost;
	private ArrayList<S_Grouping> viaGroupingList;
	private String via;
	private ArrayList<S_Comment> commentList;
	private String likesText;
	/**
	 * Set explicitly to false, which is the default anyway. Until setLikeStatus runs, an entry
	 * counts as not liked.
	 */
	private boolean likeStatus=false;
	private String likesHeader;
	private long timeAdded;
	private ArrayList<S_Post> postList;
	private ArrayList<String> images;
	private boolean allowComment;
	private boolean approved;
	private String publishDate;
	/**
	 * Held as a double, unlike likes, so callers read it back with the type that was passed to
	 * setCommentsCount.
	 */
	private double commentsCount;
	private boolean canEdit;
	private boolean canPin;
	private boolean pinStatus;
	private int limitTo;
	private boolean deleteButton;
	
	/**
	 * Every field starts at its Java default: null for strings and lists, zero for numbers, and
	 * false for flags. No list is created here.
	 */
	public S_Stream() {
		super();
	}
	/**
	 * Creates the list on first use, so calling addComment on a fresh entry works without
	 * setCommentList. For example, two calls on a new object leave a list of size 2.
	 */
	public void addComment(S_Comment comment) {
		if(commentList==null)
			commentList=new ArrayList<S_Comment>();
		commentList.add(comment);		
	}
	public boolean allowComment() {
		return allowComment;
	}
	/**
	 * Returns null if neither addComment nor setCommentList has run. Otherwise it returns the
	 * stored list itself, so changes a caller makes to it show in this entry.
	 */
	public ArrayList<S_Comment> getCommentList() {
		return commentList;
	}
	public double getCommentsCount() {
		return commentsCount;
	}
	public String getDateAdd() {
		return dateAdd;
	}
	public String getHeader() {
		return header;
	}
	public int getId() {
		return id;
	}
	/**
	 * Like the other list getters, this returns the stored reference or null, not a copy.
	 */
	public ArrayList<String> getImages() {
		return images;
	}
	public int getLikes() {
		return likes;
	}
	public String getLikesHeader() {
		return likesHeader;
	}
	public String getLikesText() {
		return likesText;
	}
	public int getLimitTo() {
		return limitTo;
	}
	public ArrayList<S_Post> getPostList() {
		return postList;
	}
	public String getPublishDate() {
		return publishDate;
	}
	public int getTemplate() {
		return template;
	}
	public long getTimeAdded() {
		return timeAdded;
	}
	public String getUserName() {
		return userName;
	}
	public String getUserPhoto() {
		return userPhoto;
	}
	public String getVia() {
		return via;
	}
	public ArrayList<S_Grouping> getViaGroupingList() {
		return viaGroupingList;
	}
	public boolean hasDeleteButton() {
		return deleteButton;
	}
	public boolean isApproved() {
		return approved;
	}
	public boolean isCanEdit() {
		return canEdit;
	}
	public boolean isCanPin() {
		return canPin;
	}
	public boolean isDefaultPost() {
		return defaultPost;
	}
	public boolean isLikeStatus() {
		return likeStatus;
	}
	public boolean isPinStatus() {
		return pinStatus;
	}
	public void setAllowComment(boolean allowComment) {
		this.allowComment = allowComment;
	}
	public void setApproved(boolean approved) {
		this.approved = approved;
	}
	public void setCanEdit(boolean canEdit) {
		this.canEdit = canEdit;
	}
	public void setCanPin(boolean canPin) {
		this.canPin = canPin;
	}
	/**
	 * Replaces the list reference. Later addComment calls append to the list given here, and
	 * passing null lets addComment start a new one.
	 */
	public void setCommentList(ArrayList<S_Comment> commentList) {
		this.commentList = commentList;
	}
	public void setCommentsCount(double commentsCount) {
		this.commentsCount = commentsCount;
	}
	public void setDateAdd(String dateAdd) {
		this.dateAdd = dateAdd;
	}
	public void setDefaultPost(boolean defaultPost) {
		this.defaultPost = defaultPost;
	}
	public void setDeleteButton(boolean deleteButton) {
		this.deleteButton = deleteButton;
	}
	public void setHeader(String header) {
		this.header = header;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setImages(ArrayList<String> images) {
		this.images = images;
	}
	public void setLikeStatus(boolean likeStatus) {
		this.likeStatus = likeStatus;
	}
	public void setLikes(int likes) {
		this.likes = likes;
	}
	public void setLikesHeader(String likesHeader) {
		this.likesHeader = likesHeader;
	}
	public void setLikesText(String likesText) {
		this.likesText = likesText;
	}
	public void setLimitTo(int limitTo) {
		this.limitTo = limitTo;
	}
	public void setPinStatus(boolean pinStatus) {
		this.pinStatus = pinStatus;
	}
	public void setPostList(ArrayList<S_Post> postList) {
		this.postList = postList;
	}
	/**
	 * This is the only setter that changes its input: the value goes through Utils.sanitizeString
	 * before it is stored.
	 */
	public void setPublishDate(String publishDate) {
		this.publishDate = Utils.sanitizeString(publishDate);
	}
	public void setTemplate(int template) {
		this.template = template;
	}
	public void setTimeAdded(long timeAdded) {
		this.timeAdded = timeAdded;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}
	public void setVia(String via) {
		this.via = via;
	}
	public void setViaGroupingList(ArrayList<S_Grouping> viaGroupingList) {
		this.viaGroupingList = viaGroupingList;
	}
	/**
	 * Builds a debug string by plain concatenation. Null fields print as null, and lists print
	 * through their own toString.
	 */
	@Override
	public String toString() {
		return "SStream [id=" + id + ", template=" + template + ", userName=" + userName + ", userPhoto=" + userPhoto
				+ ", dateAdd=" + dateAdd + ", likes=" + likes + ", defaultPost=" + defaultPost + ", viaGroupingList="
				+ viaGroupingList + ", via=" + via + ", commentList=" + commentList + ", likesText=" + likesText
				+ ", timeAdded=" + timeAdded + ", likeStatus=" + likeStatus + ", likesHeader=" + likesHeader
				+ ", header=" + header + ", postList=" + postList + ", commentsCount=" + commentsCount + "]";
	}

}
