/*
 * Serializable holder for a training's id, name and int evaluation value, plus flags for trainer
 * role, student role and reporting permissions. The accessors only read and write their fields,
 * and booleans start false and ints 0.
 */
package core.schoox.job_training;

import java.io.Serializable;

public class S_Training implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1856779856665829260L;

	private boolean isTrainer;
	private boolean hasReportingPermissions;

	private int id;
	private String name;

	private boolean isStudent;
	/**
	 * Stored as an int, with no range check in setEvaluation.
	 */
	private int evaluation;

	public int getEvaluation() {
		return evaluation;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isHasReportingPermissions() {
		return hasReportingPermissions;
	}

	public boolean isStudent() {
		return isStudent;
	}

	public boolean isTrainer() {
		return isTrainer;
	}

	public void setEvaluation(int evaluation) {
		this.evaluation = evaluation;
	}

	public void setHasReportingPermissions(boolean hasReportingPermissions) {
		this.hasReportingPermissions = hasReportingPermissions;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setStudent(boolean isStudent) {
		this.isStudent = isStudent;
	}

	public void setTrainer(boolean isTrainer) {
		this.isTrainer = isTrainer;
	}
}
