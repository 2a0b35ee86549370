/*
 * Turns the server reply that sets up a filtering and sorting screen into a message, a type,
 * preset values and a list of filters. fromJSON reads the layout that has settings and values
 * directly under data, and the organizational flag and selected user under data.filters.
 * fromJSONGeneral reads values from inside data.filters and then rebuilds the selected-filter map
 * so that each filter's value names one of its options. Both log the exception and return null
 * when a required key is missing or malformed.
 */
package core.schoox.general_filtering_sorting_dialog;

import core.schoox.goalListing.S_UserGoal;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_InitView implements Serializable {
	private String type;
	private String message;
	private boolean organizational;
	private boolean createGoal;
	private S_UserGoal selectedUser;
	private S_PreSetValues values;
	private ArrayList<S_Filters> filters;

	/**
	 * The keys data, data.settings, data.values, data.filters and data.filters.list are required,
	 * because getJSONObject and getJSONArray throw when a key is absent. selectedUser is read with
	 * optJSONObject, so null is passed on when it is missing.
	 */
	public static S_InitView fromJSON(String s) {
		S_InitView c = new S_InitView();
		try {
			// The string is parsed twice, once for the top-level message and again for data.
			c.setMessage(new JSONObject(s).optString("message", ""));
			JSONObject data = new JSONObject(s).getJSONObject("data");
			c.setType(data.optString("type", ""));
			c.setCreateGoal(data.getJSONObject("settings").optBoolean("createGoal", false));
			c.setValues(S_PreSetValues.fromJSON(data.getJSONObject("values")));
			JSONObject f = data.getJSONObject("filters");
			JSONArray t_a = f.getJSONArray("list");
			ArrayList<S_Filters> t_a_list = new ArrayList<>();
			for (int i = 0; i < t_a.length(); i++) {
				t_a_list.add(S_Filters.fromJSON(t_a.getJSONObject(i)));
			}
			c.setFilters(t_a_list);
			c.setOrganizational(f.optBoolean("organizational", false));
			c.setSelectedUser(S_UserGoal.fromJSON(f.optJSONObject("selectedUser")));
		} catch (Exception e) {
			Utils.log(e);
			return null;
		}
		return c;
	}


	public static S_InitView fromJSONGeneral(String s) {
		S_InitView c = new S_InitView();
		try {
			c.setMessage(new JSONObject(s).optString("message", ""));
			JSONObject data = new JSONObject(s).getJSONObject("data");
			c.setType(data.optString("type", ""));

			JSONObject f = data.getJSONObject("filters");

			// values is optional here. When it is absent, S_PreSetValues.fromJSON gets null,
			// throws inside its own try block, and returns null. The guard below handles that
			// case.
			c.setValues(S_PreSetValues.fromJSON(f.optJSONObject("values")));

			JSONArray t_a = f.getJSONArray("list");
			ArrayList<S_Filters> t_a_list = new ArrayList<>();
			for (int i = 0; i < t_a.length(); i++) {
				t_a_list.add(S_Filters.fromJSON(t_a.getJSONObject(i)));
			}
			c.setFilters(t_a_list);
			if (c.getValues() != null) {
				c.getValues().setSelectedFilters(generateSelectFilters(c.getFilters(), c.getValues().getSelectedFilters()));
			}
		} catch (Exception e) {
			Utils.log(e);
			return null;
		}
		return c;
	}

	/**
	 * When there are no filters or no selection, the map comes back unchanged. Otherwise a new map
	 * is built. Every filter except "sort" gets its selected option id if that id matches one of
	 * its options, ignoring case, and gets its first option's id if it does not. Other keys are
	 * dropped, except sub_type_id, sortBy and sort. Example: filter "status" has options "active"
	 * and "archived", and the selection is {status:"deleted", sortBy:"name"}. The result is
	 * {status:"active", sortBy:"name", sort:null}.
	 */
	private static HashMap<String, String> generateSelectFilters(ArrayList<S_Filters> t_a, HashMap<String, String> selectedFilters) {
		if (t_a == null || t_a.isEmpty() || selectedFilters == null) {
			return selectedFilters;
		}
		HashMap<String, String> n_s = new HashMap<>();
		for (S_Filters ss : t_a) {
			// The "sort" filter gets no option check; its value comes only from the copy at the
			// end.
			if ("sort".equalsIgnoreCase(ss.getId())) {
				continue;
			}

			if (selectedFilters.containsKey(ss.getId())) {
				boolean canInsert = false;
				// The loop does not stop at the first match, so a later option that matches,
				// ignoring case, writes the same value again.
				for (S_FiltersOptions option : ss.getOptions()) {
					if (option.getId().equalsIgnoreCase(selectedFilters.get(ss.getId()))) {
						n_s.put(ss.getId(), selectedFilters.get(ss.getId()));
						if (Utils.sanitizeString(option.getSubType()) != null && option.getSubType().equalsIgnoreCase(selectedFilters.get("sub_type_id"))) {
							n_s.put("sub_type_id", selectedFilters.get("sub_type_id"));
						}
						canInsert = true;
					}
				}
				if (!canInsert) {
					// Falls back to the first option, so each filter needs at least one option. An
					// empty list throws, and fromJSONGeneral catches that and returns null.
					n_s.put(ss.getId(), ss.getOptions().get(0).getId());
					// In the fallback, sub_type_id is kept only when it equals the first option's
					// sub-type.
					if (Utils.sanitizeString(ss.getOptions().get(0).getSubType()) != null && ss.getOptions().get(0).getSubType().equalsIgnoreCase(selectedFilters.get("sub_type_id"))) {
						n_s.put("sub_type_id", ss.getOptions().get(0).getSubType());
					}
				}
			} else {
				n_s.put(ss.getId(), ss.getOptions().get(0).getId());
				if (Utils.sanitizeString(ss.getOptions().get(0).getSubType()) != null && ss.getOptions().get(0).getSubType().equalsIgnoreCase(selectedFilters.get("sub_type_id"))) {
					n_s.put("sub_type_id", ss.getOptions().get(0).getSubType());
				}
			}
		}
		// Copied after the loop, so these values replace anything the loop stored under the same
		// keys. A missing key is stored as a null value.
		n_s.put("sortBy", selectedFilters.get("sortBy"));
		n_s.put("sort", selectedFilters.get("sort"));
		return n_s;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isOrganizational() {
		return organizational;
	}

	public void setOrganizational(boolean organizational) {
		this.organizational = organizational;
	}

	public boolean isCreateGoal() {
		return createGoal;
	}

	public void setCreateGoal(boolean createGoal) {
		this.createGoal = createGoal;
	}

	public S_UserGoal getSelectedUser() {
		return selectedUser;
	}

	public void setSelectedUser(S_UserGoal selectedUser) {
		this.selectedUser = selectedUser;
	}

	public S_PreSetValues getValues() {
		return values;
	}

	public void setValues(S_PreSetValues values) {
		this.values = values;
	}

	public ArrayList<S_Filters> getFilters() {
		return filters;
	}

	public void setFilters(ArrayList<S_Filters> filters) {
		this.filters = filters;
	}
}
