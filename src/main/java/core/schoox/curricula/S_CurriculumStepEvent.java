package core.schoox.curricula;

import core.schoox.utils.Utils;

import org.json.JSONObject;

public class S_CurriculumStepEvent extends S_Step {
	
	public static final String ILT_EVENT_STR = "ilt_event";
	public static final String VC_EVENT_STR = "vc_event";
	
	private boolean afterlecture;
	private int attendees;
	private boolean completed;
	private boolean registered;
	private boolean partOfBundle;
	private boolean master;
	private boolean partOfCourse;
	private boolean neededForCurriculumCompletion;
	
	private boolean disabled;
	private String disabledReason;
	
	/**
	 * Returns null for null input or when any read throws; the exception is logged. A "section"
	 * key with a non-object value fails the whole step.
	 */
	public static S_CurriculumStepEvent fromJSON(JSONObject jStep) {
		if (jStep == null) {
			return null;
		}
		S_CurriculumStepEvent step = new S_CurriculumStepEvent();
		try {
			step.setId(jStep.optLong("id"));
			step.setTitle(jStep.optString("title", ""));
			step.setDescription(jStep.optString("description", ""));
			step.setType(jStep.optString("type", ""));
			// The image comes from the "src" key, not from "image" as for course steps.
			step.setImage(jStep.optString("src", ""));
			// These flags arrive as numbers, and only exactly 1 gives true. An absent key, 0, 2 or
			// a JSON boolean all give false, since optInt falls back to 0 for a boolean.
			step.setAfterlecture(jStep.optInt("afterlecture", 0) == 1);
			step.setPartOfBundle(jStep.optInt("partOfBundle", 0) == 1);
			step.setMaster(jStep.optInt("master", 0) == 1);
			step.setAttendees(jStep.optInt("attendees", 0));
			step.setCompleted(jStep.optInt("completed", 0) == 1);
			step.setRegistered(jStep.optInt("registered", 0) == 1);
			step.setPartOfCourse(jStep.optInt("partOfCourse", 0) == 1);
			// Unlike the numeric flags above, these two are read as JSON booleans.
			step.setNeededForCurriculumCompletion(jStep.optBoolean("neededForCurriculumCompletion", false));
			
			step.setDisabled(jStep.optBoolean("disabled", false));
			step.setDisabledReason(jStep.optString("disabledReason", ""));
			
			if (jStep.has("section")) {
				step.setSectionId(jStep.getJSONObject("section").optInt("id", 0));
				step.setSectionName(jStep.getJSONObject("section").optString("name", ""));
				// Section progress is passed on as a double, without the truncation that course
				// steps apply.
				step.setSectionProgress(jStep.getJSONObject("section").optDouble("progress", 0d));
			}
		} catch (Exception e) {
			Utils.log(e);
			return null;
		}
		return step;
	}
	
	/**
	 * @return the afterlecture
	 */
	public boolean isAfterlecture() {
	
		return afterlecture;
	}
	
	/**
	 * @param afterlecture
	 *            the afterlecture to set
	 */
	public void setAfterlecture(boolean afterlecture) {
	
		this.afterlecture = afterlecture;
	}
	
	/**
	 * @return the attendees
	 */
	public int getAttendees() {
	
		return attendees;
	}
	
	/**
	 * @param attendees
	 *            the attendees to set
	 */
	public void setAttendees(int attendees) {
	
		this.attendees = attendees;
	}
	
	/**
	 * @return the completed
	 */
	public boolean isCompleted() {
	
		return completed;
	}
	
	/**
	 * @param completed
	 *            the completed to set
	 */
	public void setCompleted(boolean completed) {
	
		this.completed = completed;
	}
	
	/**
	 * @return the registered
	 */
	public boolean isRegistered() {
	
		return registered;
	}
	
	/**
	 * @param registered
	 *            the registered to set
	 */
	public void setRegistered(boolean registered) {
	
		this.registered = registered;
	}
	
	/**
	 * @return the partOfBundle
	 */
	public boolean isPartOfBundle() {
	
		return partOfBundle;
	}
	
	/**
	 * @param partOfBundle
	 *            the partOfBundle to set
	 */
	public void setPartOfBundle(boolean partOfBundle) {
	
		this.partOfBundle = partOfBundle;
	}
	
	/**
	 * @return the master
	 */
	public boolean isMaster() {
	
		return master;
	}
	
	/**
	 * @param master
	 *            the master to set
	 */
	public void setMaster(boolean master) {
	
		this.master = master;
	}
	
	/**
	 * @return the partOfCourse
	 */
	public boolean isPartOfCourse() {
	
		return partOfCourse;
	}
	
	/**
	 * @param partOfCourse
	 *            the partOfCourse to set
	 */
	public void setPartOfCourse(boolean partOfCourse) {
	
		this.partOfCourse = partOfCourse;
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
}
