/*
 * Holds a display label and the typeDropdown code that is sent with the badge request; the chip
 * adapter matches categories by this code.
 */
package core.schoox.award_badges;

import java.io.Serializable;

public class BadgeCategory implements Serializable {
	private String category;
	private int typeDropdown;

	public BadgeCategory(String category, int typeDropdown){
		this.category = category;
		this.typeDropdown = typeDropdown;
	}
	public String getCategory() {
		return category;
	}

	public int getTypeDropdown() {
		return typeDropdown;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setTypeDropdown(int typeDropdown) {
		this.typeDropdown = typeDropdown;
	}
}
