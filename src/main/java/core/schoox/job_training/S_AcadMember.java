/*
 * Serializable record for one member row: user id, name, profile photo, completion date, best
 * skill and best job as S_BestOn, a disabled message and type, and flags for selection, membership
 * and invitation status. Every accessor only reads or writes its field, with no checks and no link
 * between fields.
 */
package core.schoox.job_training;

import java.io.Serializable;

public class S_AcadMember implements Serializable {

	/**
	 * A fixed serialVersionUID keeps the stream class identifier stable across builds while the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The only constructor is the default one, so booleans start false, numbers 0, and strings and
	 * S_BestOn references null until set.
	 */
	private boolean selected;

	private boolean already;

	private boolean alreadyInvited;

	private String disabledMessage;

	private long userId;

	private int disabledType;

	private double completionDate;

	private String name;

	private String profilePhoto;

	/**
	 * Both best entries share one declaration and may be null; the getters return the stored
	 * references.
	 */
	private S_BestOn bestSkill, bestJob;

	private boolean alreadyMember;
	private boolean disabled;

	public S_BestOn getBestJob() {
		return bestJob;
	}

	public S_BestOn getBestSkill() {
		return bestSkill;
	}

	public double getCompletionDate() {
		return completionDate;
	}

	public String getDisabledMessage() {
		return disabledMessage;
	}

	public int getDisabledType() {
		return disabledType;
	}

	public String getName() {
		return name;
	}

	public String getProfilePhoto() {
		return profilePhoto;
	}

	public long getUserId() {
		return userId;
	}

	public boolean isAlready() {
		return already;
	}

	public boolean isAlreadyInvited() {
		return alreadyInvited;
	}

	public boolean isAlreadyMember() {
		return alreadyMember;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setAlready(boolean already) {
		this.already = already;
	}

	public void setAlreadyInvited(boolean alreadyInvited) {
		this.alreadyInvited = alreadyInvited;
	}

	public void setAlreadyMember(boolean alreadyMember) {
		this.alreadyMember = alreadyMember;
	}

	public void setBestJob(S_BestOn bestJob) {
		this.bestJob = bestJob;
	}

	public void setBestSkill(S_BestOn bestSkill) {
		this.bestSkill = bestSkill;
	}

	public void setCompletionDate(double completionDate) {
		this.completionDate = completionDate;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public void setDisabledMessage(String disabledMessage) {
		this.disabledMessage = disabledMessage;
	}

	public void setDisabledType(int disabledType) {
		this.disabledType = disabledType;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setProfilePhoto(String profilePhoto) {
		this.profilePhoto = profilePhoto;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}
}
