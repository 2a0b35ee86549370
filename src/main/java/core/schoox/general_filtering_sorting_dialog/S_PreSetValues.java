/*
 * Holds the preset filter and sort values for a list screen: sort fields, a map of selected
 * filters, and four dropdown selections (type, above unit, unit, job). Each selection is an id
 * with a display title. fromJSON reads the scalar fields and also turns the whole JSON object into
 * selectedFilters through toHashMap, so every key appears there as a string. copy makes a snapshot
 * with its own map. copyDefaultAcademyValues fills dropdowns still at "0" from the current
 * academy. setDefaultDropdownsTitles turns chosen dropdowns into labelled options and sets the
 * state of a filter icon.
 */
package core.schoox.general_filtering_sorting_dialog;

import android.content.res.ColorStateList;
import android.widget.ImageView;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;

import androidx.core.content.ContextCompat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("NullableProblems")
public class S_PreSetValues implements Serializable {
	private String key;
	private String type;

	private String sort;
	private String sortBy = "";
	/**
	 * After fromJSON this holds every key of the source object, including sort and sortBy;
	 * S_InitView.fromJSONGeneral may replace it with its rebuilt map.
	 */
	private HashMap<String, String> selectedFilters = new HashMap<>();
	private String category = "";
	private int filter = 0;
	/**
	 * "0" is the value that copyDefaultAcademyValues and setDefaultDropdownsTitles treat as
	 * nothing chosen. fromJSON stores "" when the key is absent, and "" is not "0".
	 */
	private String sType = "0";
	private String sAboveUnit = "0";
	private String sUnit = "0";
	private String sJob = "0";

	/**
	 * fromJSON never sets the titles; they come from setters, from copy, or from
	 * copyDefaultAcademyValues.
	 */
	private String typeTitle = "";
	private String aboveTitle = "";
	private String unitTitle = "";
	private String jobTitle = "";
	private String language = "";
	private String city = "";
	private String subType = "";
	private String current = "";
	private String profileId = "";

	private String status = "";

	public static S_PreSetValues fromJSON(JSONObject s) {
		S_PreSetValues c = new S_PreSetValues();
		try {
			c.setKey(s.optString("key", ""));
			c.setType(s.optString("type", ""));
			c.setSort(s.optString("sort", ""));
			c.setSortBy(s.optString("sortBy", ""));
			c.setCategory(s.optString("category", ""));
			// Defaults to -1 when the key is absent, while an object built with the bare
			// constructor holds 0.
			c.setFilter(s.optInt("filter", -1));
			c.setsType(s.optString("sType", ""));
			c.setsAboveUnit(s.optString("sAboveUnit", ""));
			c.setsUnit(s.optString("sUnit", ""));
			c.setsJob(s.optString("sJob", ""));
			c.setLanguage(s.optString("language", ""));
			c.setCity(s.optString("city", ""));
			c.setSubType(s.optString("subType", ""));
			c.setStatus(s.optString("status", ""));
			// The full object is flattened, so a source of {"sortBy":"name","status":"1"} gives
			// the map {sortBy:"name", status:"1"}, with known and unknown keys alike.
			c.setSelectedFilters(toHashMap(s));


		} catch (Exception e) {
			Utils.log(e);
			return null;
		}
		return c;
	}

	/**
	 * Each value is turned into a string after any nested array becomes a List and any nested
	 * object becomes a HashMap. So {"ids":[1,2]} maps "ids" to "[1, 2]", and a JSON null becomes
	 * the string "null".
	 */
	public static HashMap<String, String> toHashMap(JSONObject object) throws JSONException {
		HashMap<String, String> map = new HashMap<>();
		Iterator<String> keysItr = object.keys();
		while (keysItr.hasNext()) {
			String key = keysItr.next();
			Object value = object.get(key);

			if (value instanceof JSONArray) {
				value = toList((JSONArray) value);
			} else if (value instanceof JSONObject) {
				value = toHashMap((JSONObject) value);
			}
			//map.put set values with commas!
			map.put(key, value.toString());
		}
		return map;
	}

	/**
	 * Walks the array in the same way as toHashMap, recursing into nested arrays and objects so
	 * that the caller's toString gives readable text.
	 */
	public static List<Object> toList(JSONArray array) throws JSONException {
		List<Object> list = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			Object value = array.get(i);
			if (value instanceof JSONArray) {
				value = toList((JSONArray) value);
			} else if (value instanceof JSONObject) {
				value = toHashMap((JSONObject) value);
			}
			list.add(value);
		}
		return list;
	}

	/**
	 * The selectedFilters map is copied into a new HashMap, so editing the copy's map leaves this
	 * object unchanged. current and profileId are not copied and stay "" in the result.
	 */
	public S_PreSetValues copy() {
		S_PreSetValues s_preSetValues = new S_PreSetValues();
		s_preSetValues.setKey(key);
		s_preSetValues.setType(type);
		s_preSetValues.setSort(sort);
		s_preSetValues.setSortBy(sortBy);
		s_preSetValues.setCategory(category);
		s_preSetValues.setFilter(filter);
		s_preSetValues.setsType(sType);
		s_preSetValues.setsAboveUnit(sAboveUnit);
		s_preSetValues.setsUnit(sUnit);
		s_preSetValues.setsJob(sJob);
		s_preSetValues.setLanguage(language);
		s_preSetValues.setCity(city);
		s_preSetValues.setSubType(subType);
		s_preSetValues.setStatus(status);
		s_preSetValues.setSelectedFilters(new HashMap<>(selectedFilters));
		s_preSetValues.setTypeTitle(typeTitle);
		s_preSetValues.setAboveTitle(aboveTitle);
		s_preSetValues.setUnitTitle(unitTitle);
		s_preSetValues.setJobTitle(jobTitle);
		return s_preSetValues;
	}

	/**
	 * Each dropdown whose id is still "0" takes both its id and its title from the current
	 * academy's default dropdowns. Dropdowns already chosen keep their values. For example, sUnit
	 * "0" with academy defaults "12"/"Sales" becomes sUnit "12" and unitTitle "Sales".
	 */
	public void copyDefaultAcademyValues() {
		S_PreSetValues defaultAcademyValues = Application_Schoox.getInstance().getCurrentAcademy().getDefaultDropdowns();
		if (sType.equalsIgnoreCase("0")) {
			setsType(defaultAcademyValues.getsType());
			setTypeTitle(defaultAcademyValues.getTypeTitle());
		}
		if (sAboveUnit.equalsIgnoreCase("0")) {
			setsAboveUnit(defaultAcademyValues.getsAboveUnit());
			setAboveTitle(defaultAcademyValues.getAboveTitle());
		}
		if (sUnit.equalsIgnoreCase("0")) {
			setsUnit(defaultAcademyValues.getsUnit());
			setUnitTitle(defaultAcademyValues.getUnitTitle());
		}
		if (sJob.equalsIgnoreCase("0")) {
			setsJob(defaultAcademyValues.getsJob());
			setJobTitle(defaultAcademyValues.getJobTitle());
		}
	}

	/**
	 * Appends to the caller's list one name-only option for each dropdown that is not "0" and has
	 * a usable title, in the order type, above unit, unit, job. The list is not cleared first.
	 * Each label is the localized format text from Utils.getMobileText, with the title filled in.
	 */
	public void setDefaultDropdownsTitles(ArrayList<S_FiltersOptions> t_a, ImageView filter) {
		boolean hasSelected = false;
		if (!sType.equalsIgnoreCase("0") && Utils.sanitizeString(typeTitle) != null) {
			hasSelected = true;
			S_FiltersOptions f = new S_FiltersOptions();
			f.setName(String.format(Utils.getMobileText("Type: %s"), typeTitle));
			t_a.add(f);
		}
		if (!sAboveUnit.equalsIgnoreCase("0") && Utils.sanitizeString(aboveTitle) != null) {
			hasSelected = true;
			S_FiltersOptions f = new S_FiltersOptions();
			f.setName(String.format(Utils.getMobileText("Above Unit: %s"), aboveTitle));
			t_a.add(f);
		}
		if (!sUnit.equalsIgnoreCase("0") && Utils.sanitizeString(unitTitle) != null) {
			hasSelected = true;
			S_FiltersOptions f = new S_FiltersOptions();
			f.setName(String.format(Utils.getMobileText("Unit: %s"), unitTitle));
			t_a.add(f);
		}
		if (!sJob.equalsIgnoreCase("0") && Utils.sanitizeString(jobTitle) != null) {
			hasSelected = true;
			S_FiltersOptions f = new S_FiltersOptions();
			f.setName(String.format(Utils.getMobileText("Job: %s"), jobTitle));
			t_a.add(f);
		}
		// Depends only on entries added in this call. If any were added, the icon is marked
		// selected and tinted with the academy's skin colour; otherwise it is deselected and
		// tinted grey.
		if (hasSelected) {
			filter.setSelected(true);
			Utils.setCustomBackgroundTint(filter, Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());
		} else {
			filter.setSelected(false);
			filter.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(Application_Schoox.getInstance(), R.color.frame_grey)));
		}
	}

	public HashMap<String, String> getSelectedFilters() {
		return selectedFilters;
	}

	public void setSelectedFilters(HashMap<String, String> selectedFilters) {
		this.selectedFilters = selectedFilters;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCurrent() {
		return current;
	}

	public void setCurrent(String current) {
		this.current = current;
	}

	public String getProfileId() {
		return profileId;
	}

	public void setProfileId(String profileId) {
		this.profileId = profileId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getFilter() {
		return filter;
	}

	public void setFilter(int filter) {
		this.filter = filter;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getSortBy() {
		return sortBy;
	}

	public void setSortBy(String sortBy) {
		this.sortBy = sortBy;
	}

	public String getsType() {
		return sType;
	}

	public void setsType(String sType) {
		this.sType = sType;
	}

	public String getsAboveUnit() {
		return sAboveUnit;
	}

	public void setsAboveUnit(String sAboveUnit) {
		this.sAboveUnit = sAboveUnit;
	}

	public String getsUnit() {
		return sUnit;
	}

	public void setsUnit(String sUnit) {
		this.sUnit = sUnit;
	}

	public String getsJob() {
		return sJob;
	}

	public void setsJob(String sJob) {
		this.sJob = sJob;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getSubType() {
		return subType;
	}

	public void setSubType(String subType) {
		this.subType = subType;
	}

	public String getTypeTitle() {
		return typeTitle;
	}

	public void setTypeTitle(String typeTitle) {
		this.typeTitle = typeTitle;
	}

	public String getAboveTitle() {
		return aboveTitle;
	}

	public void setAboveTitle(String aboveTitle) {
		this.aboveTitle = aboveTitle;
	}

	public String getUnitTitle() {
		return unitTitle;
	}

	public void setUnitTitle(String unitTitle) {
		this.unitTitle = unitTitle;
	}

	public String getJobTitle() {
		return jobTitle;
	}

	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}
}
