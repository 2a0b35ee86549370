/*
 * Holds one course entry from a course listing and builds it from the JSON objects the listing
 * returns. The static fromJSON overloads are the entry points: the array form walks the array and
 * hands each element to the object form, which copies scalar fields through setters and wraps
 * nested objects in Info. Missing scalar keys fall back to the org.json defaults of 0, empty
 * string or false, so a parsed item never fails on an absent key. Info is a small shared holder of
 * id, name and an optional about text for the category, academy, academy category and instructor.
 */
package core.schoox.courseListing;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serializable, so every field type it holds, Info included, must stay serializable for instances
 * to be passed around as serialized extras.
 */
public class S_CourseListItem implements Serializable {
	private long id;
	private String title;
	private String image;
	private String totalTime;
	private int progress;
	private String ribbon;
	private boolean hasExpired;
	private Info category;
	private Info academy;
	private Info academyCategory;
	private Info instructor;
	private int steps;
	private boolean enrolled;
	private boolean enrolledDisabled;
	private String enrollURL;
	private int price;
	private boolean showRequired;
	private long dueDate;
	private String couponCode;
	private boolean isRetired;
	/**
	 * Starts as an empty list, so an item parsed from JSON without a usable tags array reports an
	 * empty list rather than null.
	 */
	private List<String> courseTags = new ArrayList<>();
	private boolean isArchived;
	private boolean isWaitingEnrollApproval;

	/**
	 * Keeps the array order: element i of the JSON array becomes item i of the returned list, and
	 * an empty array gives an empty list.
	 */
	public static List<S_CourseListItem> fromJSON(JSONArray data) {
		List<S_CourseListItem> items = new ArrayList<>();

		for (int i = 0, length = data.length(); i < length; i++) {
			items.add(S_CourseListItem.fromJSON(data.optJSONObject(i)));
		}

		return items;
	}

	/**
	 * Each scalar uses an opt getter, so an absent key yields 0, an empty string or false instead
	 * of throwing; for example {"id":5} gives id 5, an empty title and progress 0.
	 */
	public static S_CourseListItem fromJSON(JSONObject data) {
		S_CourseListItem item = new S_CourseListItem();

		item.setId(data.optLong("id"));
		item.setTitle(data.optString("title"));
		item.setImage(data.optString("image"));
		item.setCouponCode(data.optString("couponCode"));
		item.setEnrolled(data.optBoolean("enrolled"));
		item.setHasExpired(data.optBoolean("hasExpired"));
		item.setEnrollURL(data.optString("enrollURL"));
		item.setProgress(data.optInt("progress"));
		item.setPrice(data.optInt("price"));
		item.setShowRequired(data.optBoolean("showRequired"));
		// The due date is read from the key "dueDate2", not "dueDate".
		item.setDueDate(data.optLong("dueDate2"));
		item.setTotalTime(data.optString("totalTime"));
		item.setSteps(data.optInt("steps"));
		// Ribbon names its empty-string default explicitly.
		item.setRibbon(data.optString("ribbon", ""));
		// These three flags use the "is"-prefixed key names and default to false when the key is
		// absent.
		item.setWaitingEnrollApproval(data.optBoolean("isWaitingEnrollApproval", false));
		item.setArchived(data.optBoolean("isArchived", false));
		item.setRetired(data.optBoolean("isRetired", false));

		// optJSONObject returns null when the key is missing or not an object, so category,
		// academy and academy category stay null in that case and callers of their getters must
		// check for null.
		JSONObject categoryObject = data.optJSONObject("category");
		if (categoryObject != null) {
			item.setCategory(new S_CourseListItem.Info(categoryObject.optLong("id"), categoryObject.optString("name"), null));
		}

		JSONObject academyObject = data.optJSONObject("academy");
		if (academyObject != null) {
			item.setAcademy(new S_CourseListItem.Info(academyObject.optLong("id"), academyObject.optString("name"), null));
		}

		JSONObject academyCategorObject = data.optJSONObject("academyCategory");
		if (academyCategorObject != null) {
			item.setAcademyCategory(new S_CourseListItem.Info(academyCategorObject.optLong("id"), academyCategorObject.optString("name"), null));
		}

		JSONObject instructorObject = data.optJSONObject("instructor");
		if (instructorObject != null) {
			// Only the instructor keeps an about text; the other Info objects are built with about
			// set to null.
			item.setInstructor(new S_CourseListItem.Info(instructorObject.optLong("id"), instructorObject.optString("name"), instructorObject.optString("about")));
		}

		// Tags are replaced only when the key holds an array; a non-array value leaves the default
		// empty list in place.
		if (data.has("tags")) {
			JSONArray tagsArray = data.optJSONArray("tags");
			if (tagsArray != null) {
				List<String> tags = new ArrayList<>();
				for (int i = 0, size = tagsArray.length(); i < size; i++) {
					// optString turns a non-string element into its text form, so a numeric tag 7
					// becomes "7".
					tags.add(tagsArray.optString(i));
				}
				item.setCourseTags(tags);
			}
		}

		item.isShowRequired();

		return item;
	}

	public Info getAcademy() {
		return academy;
	}

	public Info getAcademyCategory() {
		return academyCategory;
	}

	public Info getCategory() {
		return category;
	}

	public String getCouponCode() {
		return couponCode;
	}

	public List<String> getCourseTags() {
		return courseTags;
	}

	public long getDueDate() {
		return dueDate;
	}

	public String getEnrollURL() {
		return enrollURL;
	}

	public long getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	public Info getInstructor() {
		return instructor;
	}

	public int getPrice() {
		return price;
	}

	public int getProgress() {
		return progress;
	}

	public String getRibbon() {
		return ribbon;
	}

	public int getSteps() {
		return steps;
	}

	public String getTitle() {
		return title;
	}

	public String getTotalTime() {
		return totalTime;
	}

	public boolean hasExpired() {
		return hasExpired;
	}

	public boolean isArchived() {
		return isArchived;
	}

	public boolean isEnrolled() {
		return enrolled;
	}

	public boolean isEnrolledDisabled() {
		return enrolledDisabled;
	}

	public boolean isRetired() {
		return isRetired;
	}

	public boolean isShowRequired() {
		return showRequired;
	}

	public boolean isWaitingEnrollApproval() {
		return isWaitingEnrollApproval;
	}

	public void setAcademy(Info academy) {
		this.academy = academy;
	}

	public void setAcademyCategory(Info academyCategory) {
		this.academyCategory = academyCategory;
	}

	public void setArchived(boolean archived) {
		isArchived = archived;
	}

	public void setCategory(Info category) {
		this.category = category;
	}

	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}

	public void setCourseTags(List<String> courseTags) {
		this.courseTags = courseTags;
	}

	public void setDueDate(long dueDate) {
		this.dueDate = dueDate;
	}

	public void setEnrollURL(String enrollURL) {
		this.enrollURL = enrollURL;
	}

	public void setEnrolled(boolean enrolled) {
		this.enrolled = enrolled;
	}

	public void setEnrolledDisabled(boolean enrolledDisabled) {
		this.enrolledDisabled = enrolledDisabled;
	}

	public void setHasExpired(boolean hasExpired) {
		this.hasExpired = hasExpired;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setInstructor(Info instructor) {
		this.instructor = instructor;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setRetired(boolean retired) {
		isRetired = retired;
	}

	public void setRibbon(String ribbon) {
		this.ribbon = ribbon;
	}

	public void setShowRequired(boolean showRequired) {
		this.showRequired = showRequired;
	}

	public void setSteps(int steps) {
		this.steps = steps;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTotalTime(String totalTime) {
		this.totalTime = totalTime;
	}

	public void setWaitingEnrollApproval(boolean waitingEnrollApproval) {
		isWaitingEnrollApproval = waitingEnrollApproval;
	}

	/**
	 * id defaults to 0 and name to an empty string when the nested JSON lacks them, because
	 * fromJSON reads them through opt getters.
	 */
	public static class Info implements Serializable {
		private long id;
		private String about;
		private String name;

		public Info(long id, String name, String about) {
			this.id = id;
			this.name = name;
			this.about = about;
		}

		public String getAbout() {
			return about;
		}

		public long getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public void setAbout(String about) {
			this.about = about;
		}

		public void setId(long id) {
			this.id = id;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
