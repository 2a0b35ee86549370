package core.schoox.curricula;

import core.schoox.utils.JsonParser;
import core.schoox.utils.Utils;

import org.json.JSONObject;

/**
 * A course step within a curriculum, filled from its JSON by fromJSON. restrictAccess, rating,
 * discussions, isWaitingEnrollApproval, couponCode, isLocked and materialsNum are never read
 * there. They keep their Java defaults unless set through their setters.
 */
public class S_CurriculumStepCourse extends S_Step {
	
	private int categoryID;
	private String categoryTitle;
	private long instructorID;
	private String instructorName;
	private String instructorAbout;
	private int lecturesNum;
	private int examsNum;
	private int stepsNum;
	private boolean retake;
	private boolean restrictAccess;
	private String alert;
	private int price;
	private boolean disabled;
	private String disabledReason;
	private boolean managed;
	private int rating;
	private int progress;
	private boolean discussions;
	private boolean enrolled;
	private boolean isWaitingEnrollApproval;
	private double dueDate;
	private long requiredDueDate;
	private String citation;
	private boolean assigned;
	private boolean hasExpired;
	private String notes;
	private int academyCategoryId;
	private String academyCategoryTitle;
	private String couponCode;
	private boolean neededForCurriculumCompletion;
	private int academyID;
	private String academyName;
	private String tpMaterials;
	private String totalTime;
	private boolean isLocked;
	private int materialsNum;
	
	/**
	 * Returns null for null input or when any read throws; the exception is logged. Nested keys
	 * such as "category" are read with getJSONObject. A key that is present with a non-object
	 * value therefore fails the whole step instead of being skipped.
	 */
	public static S_CurriculumStepCourse fromJSON(JSONObject jStep) {
		if (jStep == null) {
			return null;
		}
		S_CurriculumStepCourse step = new S_CurriculumStepCourse();
		try {
			// optLong without a fallback gives 0 when "id" is absent.
			step.setId(jStep.optLong("id"));
			step.setTitle(jStep.optString("title", ""));
			step.setDescription(jStep.optString("description", ""));
			step.setType(jStep.optString("type", ""));
			step.setImage(jStep.optString("image", ""));
			
			// Category, instructor and academy names are HTML-unescaped. The academy category name
			// below is stored as received.
			if (jStep.has("category")) {
				step.setCategoryID(jStep.getJSONObject("category").optInt("id", 0));
				step.setCategoryTitle(JsonParser.unescapeHTMLChars(jStep.getJSONObject("category").optString("name", "")));
			}
			
			if (jStep.has("instructor")) {
				// The id is read as an int and widened into the long field.
				step.setInstructorID(jStep.getJSONObject("instructor").optInt("id", 0));
				step.setInstructorName(JsonParser.unescapeHTMLChars(jStep.getJSONObject("instructor").optString("name", "")));
				step.setInstructorAbout(JsonParser.unescapeHTMLChars(jStep.getJSONObject("instructor").optString("about", "")));
			}
			
			if (jStep.has("academy")) {
				step.setAcademyID(jStep.getJSONObject("academy").optInt("id", 0));
				step.setAcademyName(JsonParser.unescapeHTMLChars(jStep.getJSONObject("academy").optString("name", "")));
			}
			
			if (jStep.has("academyCategory")) {
				// The fallback -1 applies only when the object is present without an id. With no
				// "academyCategory" key the field stays 0.
				step.setAcademyCategoryId(jStep.getJSONObject("academyCategory").optInt("id", -1));
				step.setAcademyCategoryTitle(jStep.getJSONObject("academyCategory").optString("name", ""));
			}
			
			step.setRetake(jStep.optBoolean("retake", false));
			// Set only when the key is present, so a missing "alert" leaves the field null, not
			// "".
			if (jStep.has("alert")) {
				step.setAlert(jStep.optString("alert", ""));
			}
			
			step.setDisabled(jStep.optBoolean("disabled", false));
			step.setManaged(jStep.optBoolean("managed", false));
			step.setPrice(jStep.optInt("price", 0));
			// Fractional progress is truncated, e.g. 57.9 becomes 57.
			step.setProgress((int) jStep.optDouble("progress", 0d));
			step.setEnrolled(jStep.optBoolean("enrolled", false));
			// Read as an int and stored in a double field, so any fraction in "dueDate" is lost,
			// e.g. 12.5 is stored as 12.0.
			step.setDueDate(jStep.optInt("dueDate", 0));
			step.setLecturesNum(jStep.optInt("lecturesNum", 0));
			step.setExamsNum(jStep.optInt("examsNum", 0));
			step.setStepsNum(jStep.optInt("stepsNum", 0));
			step.setCitation(jStep.optString("citation", ""));
			step.setNotes(jStep.optString("notes", ""));
			step.setAssigned(jStep.optBoolean("assigned", false));
			// The required due date comes from the separate key "dueDate2", read as a long.
			step.setRequiredDueDate(jStep.optLong("dueDate2", 0));
			// Kept as a string, and the fallback is "0" rather than "".
			step.setTpMaterials(jStep.optString("tpMaterials", "0"));
			step.setHasExpired(jStep.optBoolean("hasExpired", false));
			
			step.setDisabledReason(jStep.optString("disabledReason", ""));
			step.setNeededForCurriculumCompletion(jStep.optBoolean("neededForCurriculumCompletion", false));
			
			step.setTotalTime(jStep.optString("totalTime", ""));
			
			if (jStep.has("section")) {
				step.setSectionId(jStep.getJSONObject("section").optInt("id", 0));
				step.setSectionName(jStep.getJSONObject("section").optString("name", ""));
				// Section progress is truncated to an int here, e.g. 33.3 becomes 33.
				step.setSectionProgress((int) jStep.getJSONObject("section").optDouble("progress", 0d));
			}
			
		} catch (Exception e) {
			Utils.log(e);
			return null;
		}
		return step;
	}
	
	/**
	 * @return the categoryID
	 */
	public int getCategoryID() {
	
		return categoryID;
	}
	
	/**
	 * @param categoryID
	 *            the categoryID to set
	 */
	public void setCategoryID(int categoryID) {
	
		this.categoryID = categoryID;
	}
	
	/**
	 * @return the categoryTitle
	 */
	public String getCategoryTitle() {
	
		return categoryTitle;
	}
	
	/**
	 * @param categoryTitle
	 *            the categoryTitle to set
	 */
	public void setCategoryTitle(String categoryTitle) {
	
		this.categoryTitle = categoryTitle;
	}
	
	/**
	 * @return the instructorID
	 */
	public long getInstructorID() {
	
		return instructorID;
	}
	
	/**
	 * @param instructorID
	 *            the instructorID to set
	 */
	public void setInstructorID(long instructorID) {
	
		this.instructorID = instructorID;
	}
	
	/**
	 * @return the instructorName
	 */
	public String getInstructorName() {
	
		return instructorName;
	}
	
	/**
	 * @param instructorName
	 *            the instructorName to set
	 */
	public void setInstructorName(String instructorName) {
	
		this.instructorName = instructorName;
	}
	
	/**
	 * @return the instructorAbout
	 */
	public String getInstructorAbout() {
	
		return instructorAbout;
	}
	
	/**
	 * @param instructorAbout
	 *            the instructorAbout to set
	 */
	public void setInstructorAbout(String instructorAbout) {
	
		this.instructorAbout = instructorAbout;
	}
	
	/**
	 * @return the lecturesNum
	 */
	public int getLecturesNum() {
	
		return lecturesNum;
	}
	
	/**
	 * @param lecturesNum
	 *            the lecturesNum to set
	 */
	public void setLecturesNum(int lecturesNum) {
	
		this.lecturesNum = lecturesNum;
	}
	
	/**
	 * @return the examsNum
	 */
	public int getExamsNum() {
	
		return examsNum;
	}
	
	/**
	 * @param examsNum
	 *            the examsNum to set
	 */
	public void setExamsNum(int examsNum) {
	
		this.examsNum = examsNum;
	}
	
	/**
	 * @return the stepsNum
	 */
	public int getStepsNum() {
	
		return stepsNum;
	}
	
	/**
	 * @param stepsNum
	 *            the stepsNum to set
	 */
	public void setStepsNum(int stepsNum) {
	
		this.stepsNum = stepsNum;
	}
	
	/**
	 * @return the retake
	 */
	public boolean isRetake() {
	
		return retake;
	}
	
	/**
	 * @param retake
	 *            the retake to set
	 */
	public void setRetake(boolean retake) {
	
		this.retake = retake;
	}
	
	/**
	 * @return the restrictAccess
	 */
	public boolean isRestrictAccess() {
	
		return restrictAccess;
	}
	
	/**
	 * @param restrictAccess
	 *            the restrictAccess to set
	 */
	public void setRestrictAccess(boolean restrictAccess) {
	
		this.restrictAccess = restrictAccess;
	}
	
	/**
	 * @return the alert
	 */
	public String getAlert() {
	
		return alert;
	}
	
	/**
	 * @param alert
	 *            the alert to set
	 */
	public void setAlert(String alert) {
	
		this.alert = alert;
	}
	
	/**
	 * @return the price
	 */
	public int getPrice() {
	
		return price;
	}
	
	/**
	 * @param price
	 *            the price to set
	 */
	public void setPrice(int price) {
	
		this.price = price;
	}
	
	/**
	 * @return the managed
	 */
	public boolean isManaged() {
	
		return managed;
	}
	
	/**
	 * @param managed
	 *            the managed to set
	 */
	public void setManaged(boolean managed) {
	
		this.managed = managed;
	}
	
	/**
	 * @return the rating
	 */
	public int getRating() {
	
		return rating;
	}
	
	/**
	 * @param rating
	 *            the rating to set
	 */
	public void setRating(int rating) {
	
		this.rating = rating;
	}
	
	/**
	 * @return the progress
	 */
	public int getProgress() {
	
		return progress;
	}
	
	/**
	 * @param progress
	 *            the progress to set
	 */
	public void setProgress(int progress) {
	
		this.progress = progress;
	}
	
	/**
	 * @return the discussions
	 */
	public boolean isDiscussions() {
	
		return discussions;
	}
	
	/**
	 * @param discussions
	 *            the discussions to set
	 */
	public void setDiscussions(boolean discussions) {
	
		this.discussions = discussions;
	}
	
	/**
	 * @return the enrolled
	 */
	public boolean isEnrolled() {
	
		return enrolled;
	}
	
	/**
	 * @param enrolled
	 *            the enrolled to set
	 */
	public void setEnrolled(boolean enrolled) {
	
		this.enrolled = enrolled;
	}
	
	/**
	 * @return the isWaitingEnrollApproval
	 */
	public boolean isWaitingEnrollApproval() {
	
		return isWaitingEnrollApproval;
	}
	
	/**
	 * @param isWaitingEnrollApproval
	 *            the isWaitingEnrollApproval to set
	 */
	public void setWaitingEnrollApproval(boolean isWaitingEnrollApproval) {
	
		this.isWaitingEnrollApproval = isWaitingEnrollApproval;
	}
	
	/**
	 * @return the dueDate
	 */
	public double getDueDate() {
	
		return dueDate;
	}
	
	/**
	 * @param dueDate
	 *            the dueDate to set
	 */
	public void setDueDate(double dueDate) {
	
		this.dueDate = dueDate;
	}
	
	/**
	 * @return the requiredDueDate
	 */
	public long getRequiredDueDate() {
	
		return requiredDueDate;
	}
	
	/**
	 * @param requiredDueDate
	 *            the requiredDueDate to set
	 */
	public void setRequiredDueDate(long requiredDueDate) {
	
		this.requiredDueDate = requiredDueDate;
	}
	
	/**
	 * @return the citation
	 */
	public String getCitation() {
	
		return citation;
	}
	
	/**
	 * @param citation
	 *            the citation to set
	 */
	public void setCitation(String citation) {
	
		this.citation = citation;
	}
	
	/**
	 * @return the assigned
	 */
	public boolean isAssigned() {
	
		return assigned;
	}
	
	/**
	 * @param assigned
	 *            the assigned to set
	 */
	public void setAssigned(boolean assigned) {
	
		this.assigned = assigned;
	}
	
	/**
	 * @return the hasExpired
	 */
	public boolean isHasExpired() {
	
		return hasExpired;
	}
	
	/**
	 * @param hasExpired
	 *            the hasExpired to set
	 */
	public void setHasExpired(boolean hasExpired) {
	
		this.hasExpired = hasExpired;
	}
	
	/**
	 * @return the notes
	 */
	public String getNotes() {
	
		return notes;
	}
	
	/**
	 * @param notes
	 *            the notes to set
	 */
	public void setNotes(String notes) {
	
		this.notes = notes;
	}
	
	/**
	 * @return the academyCategoryId
	 */
	public int getAcademyCategoryId() {
	
		return academyCategoryId;
	}
	
	/**
	 * @param academyCategoryId
	 *            the academyCategoryId to set
	 */
	public void setAcademyCategoryId(int academyCategoryId) {
	
		this.academyCategoryId = academyCategoryId;
	}
	
	/**
	 * @return the academyCategoryTitle
	 */
	public String getAcademyCategoryTitle() {
	
		return academyCategoryTitle;
	}
	
	/**
	 * @param academyCategoryTitle
	 *            the academyCategoryTitle to set
	 */
	public void setAcademyCategoryTitle(String academyCategoryTitle) {
	
		this.academyCategoryTitle = academyCategoryTitle;
	}
	
	/**
	 * @return the couponCode
	 */
	public String getCouponCode() {
	
		return couponCode;
	}
	
	/**
	 * @param couponCode
	 *            the couponCode to set
	 */
	public void setCouponCode(String couponCode) {
	
		this.couponCode = couponCode;
	}
	
	/**
	 * @return the disabledReason
	 */
	public String getDisabledReason() {
	
		return disabledReason;
	}
	
	/**
	 * @param disabledReason
	 *            the disabledReason to set
	 */
	public void setDisabledReason(String disabledReason) {
	
		this.disabledReason = disabledReason;
	}
	
	/**
	 * @return the neededForCurriculumCompletion
	 */
	public boolean isNeededForCurriculumCompletion() {
	
		return neededForCurriculumCompletion;
	}
	
	/**
	 * @param neededForCurriculumCompletion
	 *            the neededForCurriculumCompletion to set
	 */
	public void setNeededForCurriculumCompletion(boolean neededForCurriculumCompletion) {
	
		this.neededForCurriculumCompletion = neededForCurriculumCompletion;
	}
	
	/**
	 * @return the disabled
	 */
	public boolean isDisabled() {
	
		return disabled;
	}
	
	/**
	 * @param disabled
	 *            the disabled to set
	 */
	public void setDisabled(boolean disabled) {
	
		this.disabled = disabled;
	}
	
	public int getAcademyID() {
	
		return academyID;
	}
	
	public void setAcademyID(int academyID) {
	
		this.academyID = academyID;
	}
	
	public String getAcademyName() {
	
		return academyName;
	}
	
	public void setAcademyName(String academyName) {
	
		this.academyName = academyName;
	}
	
	public String getTpMaterials() {
	
		return tpMaterials;
	}
	
	public void setTpMaterials(String tpMaterials) {
	
		this.tpMaterials = tpMaterials;
	}
	
	public String getTotalTime() {
	
		return totalTime;
	}
	
	public void setTotalTime(String totalTime) {
	
		this.totalTime = totalTime;
	}
	
	public boolean isLocked() {
	
		return isLocked;
	}
	
	public void setLocked(boolean isLocked) {
	
		this.isLocked = isLocked;
	}
	
	/**
	 * @return the materialsNum
	 */
	public int getMaterialsNum() {
	
		return materialsNum;
	}
	
	/**
	 * @param materialsNum
	 *            the materialsNum to set
	 */
	public void setMaterialsNum(int materialsNum) {
	
		this.materialsNum = materialsNum;
	}
	
}
