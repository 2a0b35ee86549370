/*
 * Holds one selectable option of a filter: an id, display name, type, order value, sub-type, a
 * bold flag, an optional order list and a sort direction. fromJSON fills the parsed fields from a
 * JSON object and uses empty strings and false for absent keys. orderList and direction are set
 * only through their setters or, for direction, by writing the public field. S_InitView matches
 * selected values against getId and getSubType, and S_PreSetValues builds name-only instances as
 * labels.
 */
package core.schoox.general_filtering_sorting_dialog;

import androidx.annotation.IntDef;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

import org.json.JSONObject;

public class S_FiltersOptions implements Serializable {
	/**
	 * NONE has the same value, -1, that the direction field starts with.
	 */
	public static final int NONE = -1;
	public static final int ASCENDING = 1;
	public static final int DESCENDING = 0;
	@IntDef({NONE, ASCENDING, DESCENDING})
	@Retention(RetentionPolicy.SOURCE)
	public @interface Direction {
	}


	private String id;
	private String name;
	private String type;
	private boolean bold;

	private ArrayList<String> orderList;
	private String order;
	/**
	 * Starts as "" so that an option built with the bare constructor returns "" rather than null
	 * from getSubType.
	 */
	private String subType = "";

	/**
	 * Starts at -1, which is NONE; fromJSON never sets it.
	 */
	public int direction = -1;

	public static S_FiltersOptions fromJSON(JSONObject s) {
		S_FiltersOptions c = new S_FiltersOptions();
		try {
			c.setId(s.optString("id", ""));
			c.setName(s.optString("name", ""));
			c.setType(s.optString("type", ""));
			c.setOrder(s.optString("order", ""));
			// The JSON key is "sub_type_id", the same key S_InitView looks up in the
			// selected-filter map when it keeps a sub-type.
			c.setSubType(s.optString("sub_type_id", ""));
			c.setBold(s.optBoolean("bold", false));
		} catch (Exception e) {
			Utils.log(e);
			return null;
		}
		return c;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSubType() {
		return subType;
	}

	public void setSubType(String subType) {
		this.subType = subType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public ArrayList<String> getOrderList() {
		return orderList;
	}

	public void setOrderList(ArrayList<String> orderList) {
		this.orderList = orderList;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public boolean isBold() {
		return bold;
	}

	public void setBold(boolean bold) {
		this.bold = bold;
	}
}
