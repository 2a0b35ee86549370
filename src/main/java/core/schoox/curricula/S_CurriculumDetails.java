package core.schoox.curricula;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class that represents a curriculum object.
 */
public class S_CurriculumDetails extends S_NetworkResponse implements Serializable {
	
	private double progress;
	private String description;
	private boolean canDropout;
	private String outlineLink;
	private long categoryId;
	private String categoryName;
	private double totalTime;
	private String totalTimeString;
	private boolean completeByAdmin;
	private String dueDate;
	private boolean dueDatePassed;
	private long totalCompletions;
	private boolean isEnrolled;
	private ArrayList<S_CustomField> customFields = new ArrayList<S_CustomField>();
	private boolean required;
	private String type;
	private ArrayList<S_Instructor> instructors;
	private int totalCourses;
	private int totalPolls;
	private int totalEvents;
	private int totalSupplementalMaterials;
	private boolean isPendingApproval;
	private boolean canEnroll;
	private boolean hasCertifications;
	
	/**
	 * Builds the details from a server response. Returns null for null input or when any read
	 * throws; the exception is logged and no partly filled object is returned. A response without
	 * "data" still yields an object carrying only status and message, with every other field at
	 * its Java default.
	 */
	public static S_CurriculumDetails fromJSON(JSONObject jResponse) {
		if (jResponse == null)
			return null;
		S_CurriculumDetails curriculum = new S_CurriculumDetails();
		// Cleared before parsing, so every non-null result has loading off, including one built
		// without "data".
		curriculum.setLoading(false);
		try {
			curriculum.setStatus(jResponse.optInt("status", 0));
			curriculum.setStatusMessage(jResponse.optString("message", ""));
			if (jResponse.has("data")) {
				JSONObject jData = jResponse.getJSONObject("data");
				// getString makes "instructors" mandatory inside "data": if it is missing, the
				// exception path returns null for the whole response. The list is handed over as
				// its JSON text.
				curriculum.setInstructors(S_Instructor.listFromJSON(jData.getString("instructors")));
				curriculum.setTotalCourses(jData.optInt("totalCourses", 0));
				curriculum.setTotalSupplementalMaterials(jData.optInt("totalSupplementalMaterials", 0));
				curriculum.setTotalEvents(jData.optInt("totalEvents", 0));
				curriculum.setTotalPolls(jData.optInt("totalPolls", 0));
				// A "categories" array takes precedence over a single "category" object. Names are
				// joined in array order with ", ", e.g. names A and B give "A, B"; an empty array
				// gives "". Every element needs a "name", or the whole parse returns null.
				if (jData.has("categories")) {
					StringBuilder catTitle = new StringBuilder();
					JSONArray categories = jData.getJSONArray("categories");
					for (int j = 0; j < categories.length(); j++) {
						catTitle.append(categories.getJSONObject(j).getString("name"));
						if (j < categories.length() - 1) {
							catTitle.append(", ");
						}
					}
					// A joined list of categories has no single id, so the id is 0 here.
					curriculum.setCategoryId(0);
					curriculum.setCategoryName(catTitle.toString());
				} else if (jData.has("category")) {
					JSONObject jCategory = jData.getJSONObject("category");
					curriculum.setCategoryId(jCategory.optLong("id", 0));
					curriculum.setCategoryName(jCategory.optString("name", ""));
				}
				curriculum.setType(jData.optString("type", ""));
				curriculum.setDescription(jData.optString("description", ""));
				curriculum.setEnrolled(jData.optBoolean("isEnrolled", false));
				// Without "progressInfo" these fields keep their defaults: 0 for the numbers,
				// false for the flag, and null rather than "" for totalTimeString.
				if (jData.has("progressInfo")) {
					JSONObject jProgress = jData.getJSONObject("progressInfo");
					curriculum.setProgress(jProgress.optDouble("progress", 0));
					curriculum.setTotalTime(jProgress.optDouble("totalTime", 0));
					curriculum.setTotalTimeString(jProgress.optString("totalTimeString", ""));
					// The JSON key is "completedByAdmin", which differs from the field name.
					curriculum.setCompleteByAdmin(jProgress.optBoolean("completedByAdmin", false));
					curriculum.setTotalCompletions(jProgress.optLong("totalCompletions", 0));
				}
				curriculum.setDueDatePassed(jData.optBoolean("dueDatePassed", false));
				// The due date is kept as the raw "dueDateUTC" string; an absent key gives "".
				curriculum.setDueDate(jData.optString("dueDateUTC", ""));
				curriculum.setRequired(jData.optBoolean("required", false));
				// As with instructors, a missing "customFields" key makes the whole parse return
				// null. The parsed list replaces the empty list the field starts with.
				curriculum.setCustomFields(S_CustomField.listFromJSON(jData.getString("customFields")));
				curriculum.setOutlineLink(jData.optString("outlineLink", ""));
				curriculum.setCanEnroll(jData.optBoolean("canEnroll", false));
				curriculum.setPendingApproval(jData.optBoolean("isPendingApproval", false));
				curriculum.setHasCertifications(jData.optBoolean("hasCertifications", false));
				curriculum.setCanDropout(jData.optBoolean("canDropout", false));
			}
		} catch (Exception e) {
			
			Utils.log(e);
			return null;
		}
		return curriculum;
	}
	
	/**
	 * Gets the progress.
	 * 
	 * @return the progress
	 */
	public double getProgress() {
	
		return progress;
	}
	
	/**
	 * Sets the progress.
	 * 
	 * @param progress
	 *            the progress to set
	 */
	public void setProgress(double progress) {
	
		this.progress = progress;
	}
	
	/**
	 * Gets the description.
	 * 
	 * @return the description
	 */
	public String getDescription() {
	
		return description;
	}
	
	/**
	 * Sets the description.
	 * 
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
	
		this.description = description;
	}
	
	/**
	 * Returns if it is able to dropout.
	 * 
	 * @return the canDropout
	 */
	public boolean canDropout() {
	
		return canDropout;
	}
	
	/**
	 * Sets if it is able to dropout.
	 * 
	 * @param canDropout
	 *            the canDropout to set
	 */
	public void setCanDropout(boolean canDropout) {
	
		this.canDropout = canDropout;
	}
	
	/**
	 * Gets the outlineLink.
	 * 
	 * @return the outlineLink
	 */
	public String getOutlineLink() {
	
		return outlineLink;
	}
	
	/**
	 * Sets the outlineLink.
	 * 
	 * @param outlineLink
	 *            the outlineLink to set
	 */
	public void setOutlineLink(String outlineLink) {
	
		this.outlineLink = outlineLink;
	}
	
	/**
	 * Gets the categoryId.
	 * 
	 * @return the categoryId
	 */
	public long getCategoryId() {
	
		return categoryId;
	}
	
	/**
	 * Sets the categoryId.
	 * 
	 * @param categoryId
	 *            the categoryId to set
	 */
	public void setCategoryId(long categoryId) {
	
		this.categoryId = categoryId;
	}
	
	/**
	 * Gets the categoryName.
	 * 
	 * @return the categoryName
	 */
	public String getCategoryName() {
	
		return categoryName;
	}
	
	/**
	 * Sets the categoryName.
	 * 
	 * @param categoryName
	 *            the categoryName to set
	 */
	public void setCategoryName(String categoryName) {
	
		this.categoryName = categoryName;
	}
	
	/**
	 * Gets the totalTime.
	 * 
	 * @return the totalTime
	 */
	public double getTotalTime() {
	
		return totalTime;
	}
	
	/**
	 * Sets the totalTime.
	 * 
	 * @param totalTime
	 *            the totalTime to set
	 */
	public void setTotalTime(double totalTime) {
	
		this.totalTime = totalTime;
	}
	
	/**
	 * Gets the totalTimeString.
	 * 
	 * @return the totalTimeString
	 */
	public String getTotalTimeString() {
	
		return totalTimeString;
	}
	
	/**
	 * Sets the totalTimeString.
	 * 
	 * @param totalTimeString
	 *            the totalTimeString to set
	 */
	public void setTotalTimeString(String totalTimeString) {
	
		this.totalTimeString = totalTimeString;
	}
	
	/**
	 * Returns if this curriculum has been completed by an admin.
	 * 
	 * @return the completeByAdmin
	 */
	public boolean isCompleteByAdmin() {
	
		return completeByAdmin;
	}
	
	/**
	 * Sets if this curriculum has been completed by an admin.
	 * 
	 * @param completeByAdmin
	 *            the completeByAdmin to set
	 */
	public void setCompleteByAdmin(boolean completeByAdmin) {
	
		this.completeByAdmin = completeByAdmin;
	}
	
	/**
	 * Gets the dueDate.
	 * 
	 * @return the dueDate
	 */
	public String getDueDate() {
	
		return dueDate;
	}
	
	/**
	 * Sets the dueDate.
	 * 
	 * @param dueDate
	 *            the dueDate to set
	 */
	public void setDueDate(String dueDate) {
	
		this.dueDate = dueDate;
	}
	
	/**
	 * Returns if this curriculum due date has passed.
	 * 
	 * @return the dueDatePassed
	 */
	public boolean isDueDatePassed() {
	
		return dueDatePassed;
	}
	
	/**
	 * Sets if this curriculum due date has passed.
	 * 
	 * @param dueDatePassed
	 *            the dueDatePassed to set
	 */
	public void setDueDatePassed(boolean dueDatePassed) {
	
		this.dueDatePassed = dueDatePassed;
	}
	
	/**
	 * Gets the totalCompletions.
	 * 
	 * @return the totalCompletions
	 */
	public long getTotalCompletions() {
	
		return totalCompletions;
	}
	
	/**
	 * Sets the totalCompletions.
	 * 
	 * @param totalCompletions
	 *            the totalCompletions to set
	 */
	public void setTotalCompletions(long totalCompletions) {
	
		this.totalCompletions = totalCompletions;
	}
	
	/**
	 * Returns if the current user is enrolled in this curriculum.
	 * 
	 * @return the isEnrolled
	 */
	public boolean isEnrolled() {
	
		return isEnrolled;
	}
	
	/**
	 * Sets if the current user is enrolled in this curriculum.
	 * 
	 * @param isEnrolled
	 *            the isEnrolled to set
	 */
	public void setEnrolled(boolean isEnrolled) {
	
		this.isEnrolled = isEnrolled;
	}
	
	/**
	 * Gets the customFields.
	 * 
	 * @return the customFields
	 */
	public ArrayList<S_CustomField> getCustomFields() {
	
		return customFields;
	}
	
	/**
	 * Sets the customFields.
	 * 
	 * @param customFields
	 *            the customFields to set
	 */
	public void setCustomFields(ArrayList<S_CustomField> customFields) {
	
		this.customFields = customFields;
	}
	
	/**
	 * Returns if this curriculum required.
	 * 
	 * @return the required
	 */
	public boolean isRequired() {
	
		return required;
	}
	
	/**
	 * Sets if this curriculum required.
	 * 
	 * @param required
	 *            the required to set
	 */
	public void setRequired(boolean required) {
	
		this.required = required;
	}
	
	/**
	 * Gets the type.
	 * 
	 * @return the type
	 */
	public String getType() {
	
		return type;
	}
	
	/**
	 * Sets the type.
	 * 
	 * @param type
	 *            the type to set
	 */
	public void setType(String type) {
	
		this.type = type;
	}
	
	/**
	 * Gets the totalCourses.
	 * 
	 * @return the totalCourses
	 */
	public int getTotalCourses() {
	
		return totalCourses;
	}
	
	/**
	 * Sets the totalCourses.
	 * 
	 * @param totalCourses
	 *            the totalCourses to set
	 */
	public void setTotalCourses(int totalCourses) {
	
		this.totalCourses = totalCourses;
	}
	
	/**
	 * Gets the totalPolls.
	 * 
	 * @return the totalPolls
	 */
	public int getTotalPolls() {
	
		return totalPolls;
	}
	
	/**
	 * Sets the totalPolls.
	 * 
	 * @param totalPolls
	 *            the totalPolls to set
	 */
	public void setTotalPolls(int totalPolls) {
	
		this.totalPolls = totalPolls;
	}
	
	/**
	 * Gets the totalEvents.
	 * 
	 * @return the totalEvents
	 */
	public int getTotalEvents() {
	
		return totalEvents;
	}
	
	/**
	 * Sets the totalEvents.
	 * 
	 * @param totalEvents
	 *            the totalEvents to set
	 */
	public void setTotalEvents(int totalEvents) {
	
		this.totalEvents = totalEvents;
	}
	
	/**
	 * Gets the totalSupplementalMaterials.
	 * 
	 * @return the totalSupplementalMaterials
	 */
	public int getTotalSupplementalMaterials() {
	
		return totalSupplementalMaterials;
	}
	
	/**
	 * Sets the totalSupplementalMaterials.
	 * 
	 * @param totalSupplementalMaterials
	 *            the totalSupplementalMaterials to set
	 */
	public void setTotalSupplementalMaterials(int totalSupplementalMaterials) {
	
		this.totalSupplementalMaterials = totalSupplementalMaterials;
	}
	
	/**
	 * Gets the instructors.
	 * 
	 * @return the instructors
	 */
	public ArrayList<S_Instructor> getInstructors() {
	
		return instructors;
	}
	
	/**
	 * Returns the primary instructor, the first one if none is marked primary,
	 * or an empty instructor if there are none.
	 */
	public S_Instructor getInstructorPrimary() {
		// Needs instructors to have been set, as fromJSON does whenever "data" is present. An
		// empty list yields a new instructor that is not added to the list.
		if (instructors.isEmpty())
			return new S_Instructor();
		// If several instructors are marked primary, the first one in list order wins.
		for (S_Instructor instructor : instructors) {
			if (instructor.isPrimary()) {
				return instructor;
			}
		}
		
		return instructors.get(0);
	}
	
	/**
	 * Sets the instructors.
	 * 
	 * @param instructors
	 *            the instructors to set
	 */
	public void setInstructors(ArrayList<S_Instructor> instructors) {
	
		this.instructors = instructors;
	}
	
	/**
	 * Gets the isPendingApproval.
	 * 
	 * @return the isPendingApproval
	 */
	public boolean isPendingApproval() {
	
		return isPendingApproval;
	}
	
	/**
	 * Sets the isPendingApproval.
	 * 
	 * @param isPendingApproval
	 *            the isPendingApproval to set
	 */
	public void setPendingApproval(boolean isPendingApproval) {
	
		this.isPendingApproval = isPendingApproval;
	}
	
	/**
	 * Gets the canEnroll.
	 * 
	 * @return the canEnroll
	 */
	public boolean canEnroll() {
	
		return canEnroll;
	}
	
	/**
	 * Sets the canEnroll.
	 * 
	 * @param canEnroll
	 *            the canEnroll to set
	 */
	public void setCanEnroll(boolean canEnroll) {
	
		this.canEnroll = canEnroll;
	}
	
	/**
	 * Gets the hasCertifications.
	 * 
	 * @return the hasCertifications
	 */
	public boolean hasCertifications() {
	
		return hasCertifications;
	}
	
	/**
	 * Sets the hasCertifications.
	 * 
	 * @param hasCertifications
	 *            the hasCertifications to set
	 */
	public void setHasCertifications(boolean hasCertifications) {
	
		this.hasCertifications = hasCertifications;
	}
}
