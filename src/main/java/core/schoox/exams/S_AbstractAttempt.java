/*
 * Serializable base for a user's answer to one question, so a fragment can store it in a Bundle.
 * It holds status, realstatus (4 unless set), time spent and points gained, and each subclass
 * supplies copy().
 */
package core.schoox.exams;

import java.io.Serializable;

public abstract class S_AbstractAttempt implements Serializable, Cloneable {

	private int status;
	private int realstatus = 4;
	private int spendTime = 0;
	private int pointsGained = 0;

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public int getPointsGained() {
		return pointsGained;
	}

	public int getRealstatus() {
		return realstatus;
	}

	public int getSpendTime() {
		return spendTime;
	}

	public int getStatus() {
		return status;
	}

	private static final long serialVersionUID = -4498626253599448977L;

	public void setPointsGained(int pointsGained) {
		this.pointsGained = pointsGained;
	}

	public void setRealstatus(int realstatus) {
		this.realstatus = realstatus;
	}

	public void setSpendTime(int spendTime) {
		this.spendTime = spendTime;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * A copy of this attempt that the exam screen can edit without touching the stored one.
	 */
	public abstract S_AbstractAttempt copy();

}
