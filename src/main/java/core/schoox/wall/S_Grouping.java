/*
 * Serializable pair of an academy name and an academy photo value, set and read through plain
 * accessors with no checks.
 */
package core.schoox.wall;

import java.io.Serializable;

public class S_Grouping implements Serializable{


	private static final long serialVersionUID = 1L;
	private String academyName;
	private String academyPhoto;
	
	public String getAcademyName() {
		return academyName;
	}
	public String getAcademyPhoto() {
		return academyPhoto;
	}
	public void setAcademyName(String academyName) {
		this.academyName = academyName;
	}
	public void setAcademyPhoto(String academyPhoto) {
		this.academyPhoto = academyPhoto;
	}
	/**
	 * The name field is labelled "name" in this text, not academyName.
	 */
	@Override
	public String toString() {
		return "SGrouping [name=" + academyName + ", academyPhoto=" + academyPhoto + "]";
	}
	
	
}
