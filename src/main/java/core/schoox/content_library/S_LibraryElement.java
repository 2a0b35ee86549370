/*
 * Carries one content-library item as a data holder: identity and titles, file and link data,
 * owner details, counters, ratings, language, comments, tags and many permission flags, each with
 * its own getter and setter. It extends S_NetworkResponse and is Serializable. Identity is the
 * numeric id alone: equals and hashCode ignore every other field, including the selection flag.
 * Two values are computed on request rather than stored: a drawable id chosen from sprite and
 * fileExtension, and a provider icon URL built from providerCode.
 */
package core.schoox.content_library;

import core.schoox.R;
import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

public class S_LibraryElement extends S_NetworkResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * All flags are false until a setter sets them. No flag is derived from another, so
     * canBeSharedWithGroupsOrMembers is stored on its own and is not computed from the members and
     * groups flags.
     */
    private boolean canBeAddedTo, canFavorite, isFavorite, isPublic, isPersonal, deleteExpired, canRate, partAsMaterial, partAsLecture, deleted, playable, canShare, shareAdvanced, canBeSavedInPersonalLibrary, canBeSharedWithMembers, canBeSharedWithGroups, canBeSharedWithGroupsOrMembers, canBeAddedToAcademy, canHaveExpirationDateEdited, editable, pending, showTags;
    /**
     * Null until setLanguage is called.
     */
    private S_Language language;
    /**
     * tags, and comments below, start as null rather than empty lists, so getTags and getComments
     * can return null and callers must check before iterating.
     */
    private ArrayList<String> tags;
    private ArrayList<S_LibraryCategory> categories;
    /**
     * Numeric fields default to 0. userId is an int here, while S_ElementComment stores its userId
     * as a String.
     */
    private int id, viewCount, commentsNum, duration, userRating, userId;

    /**
     * String fields default to null; getProviderIconUrl returns null while providerCode is null.
     */
    private String title, description, fileSize, image, url, saveUrl, downloadUrl, permaLink, userImage, userFirstname, userLastname, providerCode, providerName, viewTarget, viewClass, sprite, categoriesLabel;
    private String displayDate, uploadedDay, fileExtension, expirationDate;
    /**
     * The overall rating is a double, while the per-user userRating is an int.
     */
    private double rating;
    private ArrayList<S_ElementComment> comments;
    private boolean viewCountVisible;

    private boolean isSelected; // Used to determine if this element is selected (in multiple selection case)

    /**
     * Sets only these ten fields. Flags stay false, counters stay 0, and sprite, providerCode,
     * tags and comments stay null, so getTypeIconResourceId throws on an element built here until
     * setSprite is called.
     */
    public S_LibraryElement(int id, String title, String description, String fileSize, String image, String url, String saveUrl, String downloadUrl, String permaLink, String fileExtension) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.fileSize = fileSize;
        this.image = image;
        this.url = url;
        this.saveUrl = saveUrl;
        this.downloadUrl = downloadUrl;
        this.permaLink = permaLink;
        this.fileExtension = fileExtension;
    }

    /**
     * Leaves every field at its default. id is 0, so any two elements built this way and never
     * given an id are equal.
     */
    public S_LibraryElement() {
    }

    public String getCategoriesLabel() {
        return categoriesLabel;
    }

    public void setCategoriesLabel(String categoriesLabel) {
        this.categoriesLabel = categoriesLabel;
    }

    public boolean getViewCountVisible() {
        return viewCountVisible;
    }

    public void setViewCountVisible(boolean viewCountVisible) {
        this.viewCountVisible = viewCountVisible;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public String getSaveUrl() {
        return saveUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getPermaLink() {
        return permaLink;
    }

    public String getViewClass() {
        return viewClass;
    }

    public String getViewTarget() {
        return viewTarget;
    }

    public String getProviderCode() {
        return providerCode;
    }

    public String getProviderName() {
        return providerName;
    }

    public int getDuration() {
        return duration;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Changes only isSelected, which equals and hashCode ignore, so toggling it does not move the
     * element inside a HashSet or HashMap.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isCanBeAddedTo() {
        return canBeAddedTo;
    }

    public void setCanBeAddedTo(boolean canBeAddedTo) {
        this.canBeAddedTo = canBeAddedTo;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getUserFirstname() {
        return userFirstname;
    }

    public String getUserLastname() {
        return userLastname;
    }

    public int getUserId() {
        return userId;
    }

    public int getUserRating() {
        return userRating;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isPending() {
        return pending;
    }

    /**
     * Returns null when no language has been set.
     */
    public S_Language getLanguage() {
        return language;
    }

    public String getDisplayDate() {
        return displayDate;
    }

    public String getUploadedDay() {
        return uploadedDay;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public int getViewCount() {
        return viewCount;
    }

    public int getCommentsNum() {
        return commentsNum;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this element.
     */
    public ArrayList<S_ElementComment> getComments() {
        return comments;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public boolean isCanFavorite() {
        return canFavorite;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public boolean isPersonal() {
        return isPersonal;
    }

    public boolean isDeleteExpired() {
        return deleteExpired;
    }

    public boolean isCanRate() {
        return canRate;
    }

    public boolean isPartAsMaterial() {
        return partAsMaterial;
    }

    public boolean isPartAsLecture() {
        return partAsLecture;
    }

    public double getRating() {
        return rating;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public boolean isPlayable() {
        return playable;
    }

    public boolean isCanShare() {
        return canShare;
    }

    public boolean isShareAdvanced() {
        return shareAdvanced;
    }

    public boolean isCanBeSavedInPersonalLibrary() {
        return canBeSavedInPersonalLibrary;
    }

    public boolean isCanBeSharedWithMembers() {
        return canBeSharedWithMembers;
    }

    public boolean isCanBeSharedWithGroups() {
        return canBeSharedWithGroups;
    }

    public boolean isCanBeSharedWithGroupsOrMembers() {
        return canBeSharedWithGroupsOrMembers;
    }

    public boolean isCanBeAddedToAcademy() {
        return canBeAddedToAcademy;
    }

    public boolean isCanHaveExpirationDateEdited() {
        return canHaveExpirationDateEdited;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSaveUrl(String saveUrl) {
        this.saveUrl = saveUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setPermaLink(String permaLink) {
        this.permaLink = permaLink;
    }

    public void setViewClass(String viewClass) {
        this.viewClass = viewClass;
    }

    public void setViewTarget(String viewTarget) {
        this.viewTarget = viewTarget;
    }

    public void setProviderCode(String providerCode) {
        this.providerCode = providerCode;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public void setIsPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    public void setPersonal(boolean personal) {
        isPersonal = personal;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public void setUserFirstname(String userFirstname) {
        this.userFirstname = userFirstname;
    }

    public void setUserLastname(String userLastname) {
        this.userLastname = userLastname;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserRating(int userRating) {
        this.userRating = userRating;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public void setLanguage(S_Language language) {
        this.language = language;
    }

    public void setDisplayDate(String displayDate) {
        this.displayDate = displayDate;
    }

    public void setUploadedDay(String uploadedDay) {
        this.uploadedDay = uploadedDay;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public void setCommentsNum(int commentsNum) {
        this.commentsNum = commentsNum;
    }

    /**
     * Stores the given reference without copying; later changes made by the caller are seen here.
     */
    public void setComments(ArrayList<S_ElementComment> comments) {
        this.comments = comments;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public void setCanFavorite(boolean canFavorite) {
        this.canFavorite = canFavorite;
    }

    public void setDeleteExpired(boolean deleteExpired) {
        this.deleteExpired = deleteExpired;
    }

    public void setCanRate(boolean canRate) {
        this.canRate = canRate;
    }

    public void setPartAsMaterial(boolean partAsMaterial) {
        this.partAsMaterial = partAsMaterial;
    }

    public void setPartAsLecture(boolean partAsLecture) {
        this.partAsLecture = partAsLecture;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setPlayable(boolean playable) {
        this.playable = playable;
    }

    public void setCanShare(boolean canShare) {
        this.canShare = canShare;
    }

    public void setShareAdvanced(boolean shareAdvanced) {
        this.shareAdvanced = shareAdvanced;
    }

    public void setCanBeSavedInPersonalLibrary(boolean canBeSavedInPersonalLibrary) {
        this.canBeSavedInPersonalLibrary = canBeSavedInPersonalLibrary;
    }

    public void setCanBeSharedWithMembers(boolean canBeSharedWithMembers) {
        this.canBeSharedWithMembers = canBeSharedWithMembers;
    }

    public void setCanBeSharedWithGroups(boolean canBeSharedWithGroups) {
        this.canBeSharedWithGroups = canBeSharedWithGroups;
    }

    public void setCanBeSharedWithGroupsOrMembers(boolean canBeSharedWithGroupsOrMembers) {
        this.canBeSharedWithGroupsOrMembers = canBeSharedWithGroupsOrMembers;
    }

    public void setCanBeAddedToAcademy(boolean canBeAddedToAcademy) {
        this.canBeAddedToAcademy = canBeAddedToAcademy;
    }

    public void setCanHaveExpirationDateEdited(boolean canHaveExpirationDateEdited) {
        this.canHaveExpirationDateEdited = canHaveExpirationDateEdited;
    }

    public boolean showTags() {
        return showTags;
    }

    public void setShowTags(boolean showTags) {
        this.showTags = showTags;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    /**
     * Debug text wrapped in --- separator lines. It lists only some fields and leaves out flags
     * such as canShare, the ratings, tags and comments.
     */
    @Override
    public String toString() {
        return "\n---\n" + "id:" + id +
                ",title:" + title +
                ",description:" + description +
                ",image:" + image +
                ",url:" + url +
                ",viewClass:" + viewClass +
                ",providerCode:" + providerCode +
                ",duration:" + duration +
                ",file extension:" + fileExtension +
                ",fileSize:" + fileSize +
                ",saveUrl:" + saveUrl +
                ",permaLink:" + permaLink +
                ",editable:" + editable +
                ",isPublic:" + isPublic +
                ",displayDate:" + displayDate +
                ",userFirstname:" + userFirstname +
                ",userLastname:" + userLastname +
                ",userImage:" + userImage +
                ",userId:" + userId +
                "\n---\n";
    }


    public void setSprite(String sprite) {
        this.sprite = sprite;
    }

    public String getSprite() {
        return sprite;
    }

    @Override
    public boolean equals(Object o) {
        // The same reference short-circuits to true.
        if (this == o) return true;
        // getClass is used rather than instanceof, so an instance of a subclass never equals a
        // plain S_LibraryElement, even with the same id.
        if (o == null || getClass() != o.getClass()) return false;
        S_LibraryElement element = (S_LibraryElement) o;
        // Example: elements with id 42 and titles "A" and "B" are equal, so list contains and
        // remove calls match on id alone.
        return id == element.id;
    }

    @Override
    public int hashCode() {
        // Returning id keeps hashCode consistent with equals: equal ids give equal hashes.
        return id;
    }

    /**
     * Picks the type icon from sprite, not from viewClass. sprite must not
     * be null, or this throws. The checks run in order and the first match wins. For example,
     * sprite "Video_PPT" gives the video icon. The zip check comes before the photo check, so
     * sprite "photo" with extension "zip" gets the zip icon. fileExtension is read only when none
     * of pdf, video, ppt, word or excel matched, and it must then be non-null. Anything unmatched
     * falls back to the ppt icon.
     */
    public int getTypeIconResourceId() {
        // Lowercasing makes every sprite check case-insensitive, so "PDF_File" matches "pdf".
        // fileExtension is compared with equalsIgnoreCase for the same effect.
        String lowerSprite = sprite.toLowerCase();
        // pdf is tested first, so a sprite such as "pdf_video" gets the pdf icon.
        if (lowerSprite.contains("pdf"))
            return R.drawable.ic_pdf;
        else if (lowerSprite.contains("video"))
            return R.drawable.ic_content_video;
        else if (lowerSprite.contains("ppt"))
            return R.drawable.ic_ppt;
        else if (lowerSprite.contains("word"))
            return R.drawable.ic_word;
        else if (lowerSprite.contains("excel"))
            return R.drawable.ic_excel_s;
        else if (fileExtension.equalsIgnoreCase("zip"))
            return R.drawable.ic_zip;
        else if (lowerSprite.contains("photo"))
            return R.drawable.ic_photo;
        else if (fileExtension.equalsIgnoreCase("mp3"))
            return R.drawable.ic_audio;
        else return R.drawable.ic_ppt;
    }

    /**
     * Joins Utils.proxyDomain, a fixed path and providerCode. For providerCode "abc" the result
     * ends in "library/providers/icons/hd/abc.png". The code is inserted as it is, with no
     * encoding or lowercasing.
     */
    public String getProviderIconUrl() {
        if (providerCode == null)
            return null;
        return Utils.proxyDomain + "library/providers/icons/hd/" + providerCode + ".png";
    }
}
