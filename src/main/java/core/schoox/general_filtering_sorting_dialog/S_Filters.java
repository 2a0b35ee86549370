/*
 * A serializable model of one filter group: id, display name, type such as dropdown or sorting,
 * refresh flags and its options. Instances are built from server JSON, and lists of them can be
 * put into Bundles. A static helper maps a map of selected values back to the matching option
 * objects.
 */
package core.schoox.general_filtering_sorting_dialog;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_Filters implements Serializable {
	public static final String PROFILE = "profile";
	public static final String DROPDOWN_TYPE = "dropdown";
	public static final String SORTING_TYPE = "sorting";
	public static final String LOCATION = "city";
	public static final String TYPE = "type_id";
	public static final String STATUS = "status";
	public static final String SORT = "sort";
	public static final String FILTER = "filter";
	public static final String CATEGORY = "category";
	public static final String CURRENT = "current";

	private String id;
	private String name;
	private String type;
	private boolean refresh;
	private boolean refreshCategories;
	private ArrayList<S_FiltersOptions> options;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public ArrayList<S_FiltersOptions> getOptions() {
		return options;
	}

	public String getType() {
		return type;
	}

	/**
	 * When true, changing this filter makes the dialog request the filter settings again.
	 */
	public boolean isRefresh() {
		return refresh;
	}

	public boolean refreshCategories() {
		return refreshCategories;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOptions(ArrayList <S_FiltersOptions> options) {
		this.options = options;
	}

	public void setRefresh(boolean refresh) {
		this.refresh = refresh;
	}

	public void setRefreshCategories(boolean refreshCategories) {
		this.refreshCategories = refreshCategories;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Missing scalar fields default to "" or false, but "options" is required: getJSONArray throws
	 * when it is absent. That exception, or any other while parsing, is logged and returns null
	 * instead of a partial filter.
	 */
	public static S_Filters fromJSON(JSONObject jobj) {
		S_Filters filter = new S_Filters();
		try {
			filter.setId(jobj.optString("id", ""));
			filter.setType(jobj.optString("type", ""));
			filter.setRefresh(jobj.optBoolean("refresh", false));
			filter.setRefreshCategories(jobj.optBoolean("refreshCategories", false));
			filter.setName(jobj.optString("name", ""));
			ArrayList<S_FiltersOptions> tempOptions = new ArrayList<>();
			JSONArray optionsJsonArray = jobj.getJSONArray("options");
			for(int j = 0; j < optionsJsonArray.length(); j++){
				S_FiltersOptions tempS_FiltersOptions = S_FiltersOptions.fromJSON(optionsJsonArray.getJSONObject(j));
				tempOptions.add(tempS_FiltersOptions);
			}
			filter.setOptions(tempOptions);
		} catch (Exception e) {
			Utils.log(e);
			return null;
		}
		return filter;
	}
	
	/**
	 * Collects the options named by a selection map. For sorting filters an option must match both
	 * sortBy and the sort order; for others it must match the filter's selected id. Each match is
	 * tagged with its owning filter's id, which changes the shared option object. For example,
	 * {status: "2"} picks option "2" tagged "status". Keys that are missing match nothing, since
	 * equalsIgnoreCase(null) is false.
	 */
	public static  ArrayList<S_FiltersOptions> getSelectedFilters(HashMap<String, String> selectedFilters, ArrayList<S_Filters> filters){
		ArrayList<S_FiltersOptions> selectedFiltersOptions = new ArrayList<>();
		for(S_Filters temp : filters){
			if(S_Filters.SORTING_TYPE.equalsIgnoreCase(temp.getType())){
				for(S_FiltersOptions tempOption : temp.getOptions()){
					if(tempOption.getId().equalsIgnoreCase(selectedFilters.get("sortBy"))){
						if(tempOption.getOrder().equalsIgnoreCase(selectedFilters.get("sort"))){
							tempOption.setType(temp.getId());
							// The matching sort option goes to the front of the result.
							selectedFiltersOptions.add(0, tempOption);
						}
					}
				}
			}else{
				String selectedId = selectedFilters.get(temp.getId());
				for(S_FiltersOptions tempOption : temp.getOptions()){
					// Options with a sub type must also match sub_type_id, but only when the map
					// has that key; otherwise the id alone is enough.
					if(Utils.sanitizeString(tempOption.getSubType()) != null && selectedFilters.containsKey("sub_type_id")){
						if(tempOption.getId().equalsIgnoreCase(selectedId)){
							String subTypeId = selectedFilters.get("sub_type_id");
							if(tempOption.getSubType().equalsIgnoreCase(subTypeId)){
								tempOption.setType(temp.getId());
								selectedFiltersOptions.add(tempOption);
							}
						}
					}else {
						if(tempOption.getId().equalsIgnoreCase(selectedId)){
							tempOption.setType(temp.getId());
							selectedFiltersOptions.add(tempOption);
						}
					}
				}
			}
		}
		return selectedFiltersOptions;
	}

}
