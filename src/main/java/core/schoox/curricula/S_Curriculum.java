/*
 * Serializable model of one curriculum, filled and read only through setters and getters; nothing
 * here parses data. Identity rests on id alone: equals and hashCode ignore every other field, so
 * copies with the same id but different titles are equal and collide in sets and maps. The
 * sections list starts empty; addSection appends to it, while addSections and setSections swap in
 * the caller's own list object. The event and poll sections sit outside that list and stay null
 * until set.
 */
package core.schoox.curricula;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
* This class represents a 'Curriculum' from the LMS instance.
* 
* 
*/
public class S_Curriculum implements Serializable {

	/**
	 * Values meant for multisettings; toString prints multilanguage only when multisettings is 1
	 * and multicourse for any other value, including 0.
	 */
	public static final int CURRICULUM_MULTICOURSE = 0;
	public static final int CURRICULUM_MULTILANGUAGE = 1;

	/**
	 * The id of the LMS instance which this 'Curriculum' belongs to
	 */
	public int acadId;
	
	/**
	 * The title of the LMS instance which this 'Curriculum' belongs to
	 */
	public String academy;
	
	/**
	 * Public and also reachable through getter and setter, so it can be changed either way.
	 */
	public double creationDate;
	
	/**
	 * All of these flags are false until a setter is called.
	 */
	private boolean allPrerequisitesCompleted, mandatory, overDue, enrolled, canAssign, canUnassing, isPrerequisite, required;

	private int id;
	
	private int multisettings;
	
	private int totalCourses;
	
	private int totalTime;
	
	private int categoryId;

	private String title, description, instructorAbout;
	
	private String instructorName, categoryString;
	
	private long instructorId;
	
	private String image;

	private float progress;

	
	private boolean  hasPolls, hasEvents, hasPermission, student, canManage, canSendAnnouncements, hasMore;

	/**
	 * Kept apart from sections, so iterating getSections never includes them unless a caller adds
	 * them there too.
	 */
	private S_Section eventSection, pollSection;
	
	/**
	 * Initialised here so that addSection works on a freshly built instance without a prior
	 * setSections.
	 */
	private List<S_Section> sections = new ArrayList<S_Section>();

	private double enrollDate;

	private double dueDate;
	

	
	
	public S_Curriculum() {
		super();
	}
	
	/**
	 * Appends to whichever list is current, which may be a list the caller installed through
	 * addSections or setSections.
	 */
	public void addSection(S_Section section) {
		this.sections.add(section);
	}
	
	/**
	 * Despite the name this replaces the list reference rather than appending, exactly like
	 * setSections.
	 */
	public void addSections(List<S_Section> sections) {
		this.sections = sections;
	}
	
	public boolean canAssign() {
		return canAssign;
	}
	
	public boolean canUnassing() {
		return canUnassing;
	}
	
	/**
	 * Two objects are equal when they have the same concrete class and the same id. For example,
	 * two instances with id 12 and different titles are equal, while a subclass instance is never
	 * equal to a plain S_Curriculum.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		S_Curriculum other = (S_Curriculum) obj;
		if (id != other.id)
			return false;
		return true;
	}
	
	public int getAcadId() {
		return acadId;
	}
	
	public String getAcademy() {
		return academy;
	}
	
	public int getCategoryId() {
		return categoryId;
	}
	
	
	
	public String getCategoryString() {
		return categoryString;
	}
	
	
	
	public double getCreationDate() {
		return creationDate;
	}

	public String getDescription() {
		return description;
	}
	
	

	public double getDueDate() {
		return dueDate;
	}
	
	
	
	public double getEnrollDate() {
		return enrollDate;
	}
	
	public S_Section getEventSection() {
		return eventSection;
	}
	
	

	public int getId() {
		return id;
	}
	
	public String getImage() {
		return image;
	}
	
	
	
	public String getInstructorAbout() {
		return instructorAbout;
	}
	
	public long getInstructorId() {
		return instructorId;
	}
	
	public String getInstructorName() {
		return instructorName;
	}
	
	public int getMultisettings() {
		return multisettings;
	}

	public S_Section getPollSection() {
		return pollSection;
	}
	
	public float getProgress() {
		return progress;
	}
	
	
	/**
	 * Returns the live list, so changes made by the caller alter this curriculum's sections.
	 */
	public List<S_Section> getSections() {
		return sections;
	}
	
	public String getTitle() {
		return title;
	}
	
	public int getTotalCourses() {
		return totalCourses;
	}

	public int getTotalTime() {
		return totalTime;
	}
	
	public boolean hasEvents() {
		return hasEvents;
	}
	
	public boolean hasPermission() {
		return hasPermission;
	}

	public boolean hasPolls() {
		return hasPolls;
	}

	/**
	 * Uses only id, matching equals; for id 12 the result is 31 * 1 + 12 = 43.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + id;
		return result;
	}

	public boolean isAllPrerequisitesCompleted() {
		return allPrerequisitesCompleted;
	}

	public boolean isCanManage() {
		return canManage;
	}

	public boolean isCanSendAnnouncements() {
		return canSendAnnouncements;
	}

	public boolean isEnrolled() {
		return enrolled;
	}

	public boolean isHasMore() {
		return hasMore;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public boolean isOverDue() {
		return overDue;
	}

	public boolean isPrerequisite() {
		return isPrerequisite;
	}
	
	public boolean isRequired() {
		return required;
	}

	public boolean isStudent() {
		return student;
	}
	
	public void setAcadId(final int acadId) {
		this.acadId = acadId;
	}
	
	public void setAcademy(String academy) {
		this.academy = academy;
	}

	public void setAllPrerequisitesCompleted(boolean allPrerequisitesCompleted) {
		this.allPrerequisitesCompleted = allPrerequisitesCompleted;
	}
	
	public void setCanAssign(boolean canAssign) {
		this.canAssign = canAssign;
	}

	public void setCanManage(boolean canManage) {
		this.canManage = canManage;
	}

	public void setCanSendAnnouncements(boolean canSendAnnouncements) {
		this.canSendAnnouncements = canSendAnnouncements;
	}

	public void setCanUnassing(boolean canUnassing) {
		this.canUnassing = canUnassing;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public void setCategoryString(String categoryString) {
		this.categoryString = categoryString;
	}
	

	public void setCreationDate(double creationDate) {
		this.creationDate = creationDate;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDueDate(double dueDate) {
		this.dueDate = dueDate;
	}
	
	public void setEnrolled(boolean enrolled) {
		this.enrolled = enrolled;
	}
	
	
	
	public void setEnrollDate(double enrollDate) {
		this.enrollDate = enrollDate;
	}

	public void setEventSection(S_Section eventSection) {
		this.eventSection = eventSection;
	}

	public void setHasEvents(boolean hasEvents) {
		this.hasEvents = hasEvents;
	}
	
	
	
	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public void setHasPermission(boolean hasPermission) {
		this.hasPermission = hasPermission;
	}
	
	public void setHasPolls(boolean hasPolls) {
		this.hasPolls = hasPolls;
	}
	public void setId(final int id) {
		this.id = id;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public void setInstructorAbout(String instructorAbout) {
		this.instructorAbout = instructorAbout;
	}
	
	public void setInstructorId(long instructorId) {
		this.instructorId = instructorId;
	}
	
	public void setInstructorName(String instructorName) {
		this.instructorName = instructorName;
	}
	
	
	public void setMandatory(final boolean mandatory) {
		this.mandatory = mandatory;
	}
	public void setMultisettings(int multisettings) {
		this.multisettings = multisettings;
	}
	
	/**
	 * Takes the parameter name isOverDue but stores it in the overDue field read by isOverDue().
	 */
	public void setOverDue(boolean isOverDue) {
		overDue = isOverDue;
	}
	
	public void setPollSection(S_Section pollSection) {
		this.pollSection = pollSection;
	}

	public void setPrerequisite(final boolean isPrerequisite) {
		this.isPrerequisite = isPrerequisite;
	}
	
	
	public void setProgress(float progress) {
		this.progress = progress;
	}
	public void setRequired(boolean required) {
		this.required = required;
	}

	public void setSections(List<S_Section> sections) {
		this.sections = sections;
	}
	
	public void setStudent(boolean student) {
		this.student = student;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}

	public void setTotalCourses(int totalCourses) {
		this.totalCourses = totalCourses;
	}

	public void setTotalTime(int totalTime) {
		this.totalTime = totalTime;
	}
	
	/**
	 * Builds a multi-line summary with only a few fields. For example, id 5 with multisettings 1
	 * prints settings:multilanguage, and a null title prints as null.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		sb.append("S_Curriculum [\n\tid:").append(id)
				.append("\n\ttitle:").append(title)
				.append("\n\timage:").append(image)
				.append("\n\tsettings:").append(multisettings == 1 ? "multilanguage" : "multicourse")
				.append("\n\tprogress:").append(progress)
				.append("\n\tcategoryId:").append(categoryId)
				.append("\n\tcategoryString:").append(categoryString)
				.append("\n]");

		return sb.toString();
	}
	
	
	

}
