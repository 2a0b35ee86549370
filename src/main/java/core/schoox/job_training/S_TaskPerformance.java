package core.schoox.job_training;

import java.io.Serializable;

/**
 * One performance level a trainer can give a task. Id 0 is the placeholder entry ("Please choose
 * one" or "Not evaluated yet").
 */
public class S_TaskPerformance implements Serializable {

	private int id;
	private String name;
	private int orderId;
	/**
	 * 0 when the server sent no usable "date_creation".
	 */
	private long creationDate;

	public long getCreationDate() {
		return creationDate;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setCreationDate(long creationDate) {
		this.creationDate = creationDate;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

}
