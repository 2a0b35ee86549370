/*
 * Holds the button and drop-down options for an event, built in one pass by fromJson from a JSON
 * object and then read through getters. Most flags and ids come from the nested "buttons" object,
 * while the text, the label text and the drop-down choices come from the outer object. Setters are
 * public, so values can be changed after parsing. Because the class is Serializable, an instance
 * can be put into a Bundle or Intent extra.
 */
package core.schoox.events;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_EventButtons implements Serializable {

	private boolean yesButton;
	private boolean maybeButton;
	private boolean noButton;
	private boolean registerButton;
	private boolean reserveSeatButton;
	private boolean cancelButton;
	private boolean dropDown;
	/**
	 * The single chosen drop-down value. It is null when the JSON lacks it, unlike the other
	 * strings, which default to an empty string.
	 */
	private String dropDownValue;
	/**
	 * Choices for the drop-down, read from the outer object's "dropDownValues" array rather than
	 * from "buttons".
	 */
	private String[] dropDownValues;
	private boolean showStartEventButton;
	private boolean showJoinEventButton;
	private String startEventUrl;
	private String joinEventUrl;
	private boolean connectedCourse;
	private String connectedTitle;
	private boolean connectedCurriculum;
	private int courseId;
	private int tpId;
	private String text;
	private String label;

	/**
	 * Expects the outer object to hold a "buttons" object, a "label" object and a "dropDownValues"
	 * array. If any of them is absent, optJSONObject or optJSONArray returns null and the next
	 * call on it throws NullPointerException. Absent booleans read as false and absent ints as 0,
	 * so an empty "buttons" object yields every flag false and both ids 0.
	 */
	public static S_EventButtons fromJson(JSONObject jsonObject) {
		S_EventButtons buttons = new S_EventButtons();
		JSONObject subObject = jsonObject.optJSONObject("buttons");
		buttons.setYesButton(subObject.optBoolean("yes"));
		buttons.setMaybeButton(subObject.optBoolean("maybe"));
		buttons.setNoButton(subObject.optBoolean("no"));
		buttons.setRegisterButton(subObject.optBoolean("register"));
		buttons.setReserveSeatButton(subObject.optBoolean("reserveSeat"));
		buttons.setCancelButton(subObject.optBoolean("cancel"));
		buttons.setDropDown(subObject.optBoolean("dropDown"));
		// The explicit null fallback keeps "no value" apart from an empty string. For the URLs and
		// connectedTitle below, an absent key gives "".
		buttons.setDropDownValue(subObject.optString("dropDownValue", null));
		buttons.setShowStartEventButton(subObject.optBoolean("showStartEvent"));
		buttons.setShowJoinEventButton(subObject.optBoolean("showJoinEvent"));
		buttons.setStartEventUrl(subObject.optString("startEventUrl"));
		buttons.setJoinEventUrl(subObject.optString("joinEventUrl"));
		buttons.setConnectedCourse(subObject.optBoolean("connectedCourse", false));
		buttons.setConnectedTitle(subObject.optString("connectedTitle"));
		buttons.setConnectedCurriculum(subObject.optBoolean("connectedCurriculum", false));
		buttons.setCourseId(subObject.optInt("courseId", 0));
		buttons.setTpId(subObject.optInt("tpId", 0));
		// These last fields are read from jsonObject itself, not from subObject. For example,
		// {"text":"A","label":{"text":"B"}} sets text to "A" and label to "B".
		buttons.setText(jsonObject.optString("text"));
		buttons.setLabel(jsonObject.optJSONObject("label").optString("text"));
		JSONArray array = jsonObject.optJSONArray("dropDownValues");
		// The array is sized from the JSON array so each index i maps one-to-one. An empty JSON
		// array gives a zero-length array, never null.
		String[] dropDownValues = new String[array.length()];
		for (int i = 0; i < array.length(); i++) {
			// optString turns non-string entries into their text form instead of failing.
			dropDownValues[i] = array.optString(i);
		}
		buttons.setDropDownValues(dropDownValues);
		return buttons;
	}

	public String getConnectedTitle() {
		return connectedTitle;
	}

	public int getCourseId() {
		return courseId;
	}

	public String getDropDownValue() {
		return dropDownValue;
	}

	/**
	 * Returns the stored array itself, so changes made by the caller are seen by this object.
	 */
	public String[] getDropDownValues() {
		return dropDownValues;
	}

	public String getJoinEventUrl() {
		return joinEventUrl;
	}

	public String getLabel() {
		return label;
	}

	public String getStartEventUrl() {
		return startEventUrl;
	}

	public String getText() {
		return text;
	}

	public int getTpId() {
		return tpId;
	}

	public boolean hasCancelButton() {
		return cancelButton;
	}

	public boolean hasDropDown() {
		return dropDown;
	}

	public boolean hasMaybeButton() {
		return maybeButton;
	}

	public boolean hasNoButton() {
		return noButton;
	}

	public boolean hasRegisterButton() {
		return registerButton;
	}

	public boolean hasReserveSeatButton() {
		return reserveSeatButton;
	}

	public boolean hasShowJoinEventButton() {
		return showJoinEventButton;
	}

	public boolean hasShowStartEventButton() {
		return showStartEventButton;
	}

	public boolean hasYesButton() {
		return yesButton;
	}

	public boolean isConnectedCourse() {
		return connectedCourse;
	}

	public boolean isConnectedCurriculum() {
		return connectedCurriculum;
	}

	public void setCancelButton(boolean cancelButton) {
		this.cancelButton = cancelButton;
	}

	public void setConnectedCourse(boolean connectedCourse) {
		this.connectedCourse = connectedCourse;
	}

	public void setConnectedCurriculum(boolean connectedCurriculum) {
		this.connectedCurriculum = connectedCurriculum;
	}

	public void setConnectedTitle(String connectedTitle) {
		this.connectedTitle = connectedTitle;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public void setDropDown(boolean dropDown) {
		this.dropDown = dropDown;
	}

	public void setDropDownValue(String dropDownValue) {
		this.dropDownValue = dropDownValue;
	}

	public void setDropDownValues(String[] dropDownValues) {
		this.dropDownValues = dropDownValues;
	}

	public void setJoinEventUrl(String joinEventUrl) {
		this.joinEventUrl = joinEventUrl;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setMaybeButton(boolean maybeButton) {
		this.maybeButton = maybeButton;
	}

	public void setNoButton(boolean noButton) {
		this.noButton = noButton;
	}

	public void setRegisterButton(boolean registerButton) {
		this.registerButton = registerButton;
	}

	public void setReserveSeatButton(boolean reserveSeatButton) {
		this.reserveSeatButton = reserveSeatButton;
	}

	public void setShowJoinEventButton(boolean showJoinEventButton) {
		this.showJoinEventButton = showJoinEventButton;
	}

	public void setShowStartEventButton(boolean showStartEventButton) {
		this.showStartEventButton = showStartEventButton;
	}

	public void setStartEventUrl(String startEventUrl) {
		this.startEventUrl = startEventUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTpId(int tpId) {
		this.tpId = tpId;
	}

	public void setYesButton(boolean yesButton) {
		this.yesButton = yesButton;
	}
}
