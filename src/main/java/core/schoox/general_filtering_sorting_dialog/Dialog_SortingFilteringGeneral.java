/*
 * A full-screen dialog fragment that shows groups of sort and filter options and, on Apply, hands
 * the chosen values and the filter list back to its parent fragment or host activity. The
 * selected-values object and filter list come from the arguments or the saved state;
 * onCreateDialog reorders the list and binds it to an adapter that shares the same state object.
 * Each choice reported by the adapter is written into the state's selection map, and
 * setRefreshFilters may then fetch the filter settings again. While that fetch runs, Apply stays
 * disabled until onInitViewResult rebuilds the list and reconciles the selections. In
 * announcements mode no request is sent; a local priority dropdown is added or removed instead.
 */
package core.schoox.general_filtering_sorting_dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class Dialog_SortingFilteringGeneral extends AppCompatDialogFragment implements Adapter_FiltersGeneral.ActionListener, Network_InitView.OnResultListener {
	private final static String ARG_SEARCH="search";
	private final static String STATE = "state";
	private final static String FILTERS = "filters";
	private final static String TYPE = "type";
	private final static String CATEGORY_ID = "category_id";
	private final static String MINE = "mine";
	private final static String IS_ANNOUNCEMENTS = "announcements";

	private RelativeLayout root;
	private ActionListener listener;
	private RecyclerView recyclerView;
	private Adapter_FiltersGeneral adapter;
	private ArrayList<S_Filters> filters = new ArrayList<>();
	private S_PreSetValues state = new S_PreSetValues();
	private String type;
	private Button submitButton;
	private String categoryId = "";
	private String mine;
	private boolean isAnnouncements = false;
	private  String search = "";

	private RelativeLayout cancelButton;
	private TextView textCancel;

	/**
	 * Moves the first filter whose type is the sorting type to index 0, then lets sortType place
	 * the rest knowing whether index 0 is taken.
	 */
	private void firstSortInFilters() {
		for (S_Filters temp : filters) {
			if (temp.SORTING_TYPE.equalsIgnoreCase(temp.getType())) {
				// Returning right after the swap keeps the loop from going on over the reordered
				// list.
				Collections.swap(filters, filters.indexOf(temp), 0);
				sortType(true);
				return;
			}
		}
		sortType(false);
	}

	/**
	 * Reconciles the selection map with a freshly loaded list. For each filter other than "sort",
	 * a previous choice is kept only if that id is still among its options; otherwise the first
	 * option is used. For example, a previous status "3" against options "1" and "2" becomes "1".
	 * Each filter must have at least one option, because get(0) is called.
	 */
	private void generateSelectFilters(ArrayList<S_Filters> filters) {
		boolean found = false;
		HashMap<String, String> tempSelected = new HashMap<>();
		for (S_Filters temp : filters) {
			if (!"sort".equalsIgnoreCase(temp.getId())) {
				if (state.getSelectedFilters().containsKey(temp.getId())) {
					for (S_FiltersOptions options : temp.getOptions()) {
						if (options.getId().equalsIgnoreCase(state.getSelectedFilters().get(temp.getId()))) {
							found = true;
							tempSelected.put(temp.getId(), state.getSelectedFilters().get(temp.getId()));
							if (Utils.sanitizeString(options.getSubType()) != null) {
								// sub_type_id is carried over only when it equals the sub type of
								// the option being kept.
								if(options.getSubType().equalsIgnoreCase(state.getSelectedFilters().get("sub_type_id"))){
									tempSelected.put("sub_type_id", state.getSelectedFilters().get("sub_type_id"));
								}
							}
						}
					}
					if (!found) {
						tempSelected.put(temp.getId(), temp.getOptions().get(0).getId());
						if (Utils.sanitizeString(temp.getOptions().get(0).getSubType()) != null) {
							if(temp.getOptions().get(0).getSubType().equalsIgnoreCase(state.getSelectedFilters().get("sub_type_id"))){
								tempSelected.put("sub_type_id", temp.getOptions().get(0).getSubType());
							}
						}
					}
					// Reset so the next filter's search starts fresh.
					found = false;
				} else {
					tempSelected.put(temp.getId(), temp.getOptions().get(0).getId());
					if (Utils.sanitizeString(temp.getOptions().get(0).getSubType()) != null) {
						if(temp.getOptions().get(0).getSubType().equalsIgnoreCase(state.getSelectedFilters().get("sub_type_id"))){
							tempSelected.put("sub_type_id", temp.getOptions().get(0).getSubType());
						}
					}
				}
			}
		}
		// The sort keys are copied unchanged because the loop skips the "sort" filter; they become
		// null if they were absent.
		tempSelected.put("sortBy", state.getSelectedFilters().get("sortBy"));
		tempSelected.put("sort", state.getSelectedFilters().get("sort"));
		state.setSelectedFilters(tempSelected);
	}

	/**
	 * Only runs when the filter with this id has its refresh flag set. Normally this disables
	 * Apply and re-requests the settings with the current selections; onInitViewResult enables it
	 * again. In announcements mode it toggles a local "priority" dropdown instead.
	 */
	private void setRefreshFilters(String tempId) {
		if (!isAnnouncements) {
			for (S_Filters temp : filters) {
				if (tempId.equalsIgnoreCase(temp.getId())) {
					if (temp.isRefresh()) {
						submitButton.setEnabled(false);
						// A category id is sent only for the library type. A search containing
						// "tag:" is sent as an empty query.
						new Network_InitView.InitView(type, this, mine, type.equalsIgnoreCase(Network_InitView.TYPE_LIBRARY) ? categoryId : "", state !=null ? state.getSelectedFilters(): null, search.contains("tag:") ? "" : search).execute();
					}
				}
			}
		} else {
			boolean found = false;
			for (S_Filters temp : filters) {
				if (tempId.equalsIgnoreCase(temp.getId())) {
					if (temp.isRefresh()) {
						found = true;
					}
				}
			}
			if (found) {
				if (filters != null && !filters.isEmpty()) {
					// The priority dropdown is appended only when the list holds just the first
					// filter and that filter's selected value is "1"; it defaults to "false".
					if (filters.size() == 1 && state.getSelectedFilters().get(filters.get(0).getId()).equalsIgnoreCase("1")) {
						S_Filters temp = new S_Filters();
						temp.setName("High Priority");
						temp.setId("priority");
						temp.setType(S_Filters.DROPDOWN_TYPE);
						temp.setRefresh(false);
						ArrayList<S_FiltersOptions> options = new ArrayList<>();
						S_FiltersOptions optionFalse = new S_FiltersOptions();
						optionFalse.setId("false");
						optionFalse.setName("All");
						optionFalse.setSubType("");
						options.add(optionFalse);
						S_FiltersOptions optionTrue = new S_FiltersOptions();
						optionTrue.setId("true");
						optionTrue.setName("High Priority");
						optionTrue.setSubType("");
						options.add(optionTrue);
						temp.setOptions(options);
						filters.add(temp);
						state.getSelectedFilters().put("priority", "false");
						adapter.notifyDataSetChanged();
					}else if(filters.size() == 2 && !state.getSelectedFilters().get(filters.get(0).getId()).equalsIgnoreCase("1")){
						// Index 1 is the priority filter appended above, so removing it and its
						// key returns the list to one filter.
						filters.remove(1);
						state.getSelectedFilters().remove("priority");
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	/**
	 * Same as the full factory with an empty search.
	 */
	public static Dialog_SortingFilteringGeneral newInstance(S_PreSetValues state, ArrayList<S_Filters> filters, String type, String category_id, String mine) {
		return newInstance(state, filters, type, category_id, mine, "");
	}

	/**
	 * Values go into the arguments Bundle so a re-created fragment can read them back in
	 * onCreateDialog.
	 */
	public static Dialog_SortingFilteringGeneral newInstance(S_PreSetValues state, ArrayList<S_Filters> filters, String type, String category_id, String mine, String search) {
		Dialog_SortingFilteringGeneral frag = new Dialog_SortingFilteringGeneral();
		Bundle args = new Bundle();
		args.putSerializable(STATE, state);
		args.putSerializable(FILTERS, filters);
		args.putString(TYPE, type);
		args.putString(CATEGORY_ID, category_id);
		args.putString(MINE, mine);
		args.putString(ARG_SEARCH, search);
		frag.setArguments(args);
		return frag;
	}

	/**
	 * No search is stored here, so onCreateDialog reads it as "".
	 */
	public static Dialog_SortingFilteringGeneral newInstance(S_PreSetValues state, ArrayList<S_Filters> filters, String type, String category_id, String mine, boolean isAnnouncements) {
		Dialog_SortingFilteringGeneral frag = new Dialog_SortingFilteringGeneral();
		Bundle args = new Bundle();
		args.putSerializable(STATE, state);
		args.putSerializable(FILTERS, filters);
		args.putString(TYPE, type);
		args.putString(CATEGORY_ID, category_id);
		args.putString(MINE, mine);
		args.putBoolean(IS_ANNOUNCEMENTS, isAnnouncements);
		frag.setArguments(args);
		return frag;
	}

	/**
	 * Moves the filter with the LOCATION id ("city") to the last position.
	 */
	private void sortLanguage() {
		for (S_Filters temp : filters) {
			if (S_Filters.LOCATION.equalsIgnoreCase(temp.getId())) {
				Collections.swap(filters, filters.indexOf(temp), filters.size() - 1);
				break;
			}
		}
	}

	/**
	 * Places the "type_id" filter at index 1 when a sorting filter holds index 0, else at index 0,
	 * then moves "city" last. For example, [city, sorting, type_id] becomes [sorting, city,
	 * type_id] after firstSortInFilters, then [sorting, type_id, city].
	 */
	private void sortType(boolean hasSorting) {
		for (S_Filters temp : filters) {
			if (S_Filters.TYPE.equalsIgnoreCase(temp.getId())) {
				int newPosition = 0;
				if (hasSorting)
					newPosition = 1;
				Collections.swap(filters, filters.indexOf(temp), newPosition);
				sortLanguage();
				return;
			}
		}
		sortLanguage();
	}

	/**
	 * Resolves the result listener from the parent fragment first, otherwise from the host
	 * activity, and fails with a ClassCastException if it does not implement ActionListener. A
	 * listener that is already set is kept.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (listener != null)
			return;
		Fragment f = getParentFragment();
		if (f != null) {
			try {
				listener = (ActionListener) f;
			} catch (ClassCastException e) {
				throw new ClassCastException(f.toString() + " must implement Dialog_SortingFiltering.ActionListener");
			}
		} else {
			FragmentActivity a = getActivity();
			try {
				listener = (ActionListener) a;
			} catch (ClassCastException e) {
				throw new ClassCastException(a.toString() + " must implement Dialog_SortingFiltering.ActionListener");
			}
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Context context = getContext();
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_sorting_filtering_global, null);
		// After re-creation the saved state wins over the arguments, so edits made before a
		// rotation survive.
		state = (S_PreSetValues) (savedInstanceState == null ? getArguments().getSerializable(STATE) : savedInstanceState.getSerializable(STATE));
		filters = (ArrayList<S_Filters>) (savedInstanceState == null ? getArguments().getSerializable(FILTERS) : savedInstanceState.getSerializable(FILTERS));
		type = savedInstanceState == null ? getArguments().getString(TYPE, "") : savedInstanceState.getString(TYPE, "");
		categoryId = savedInstanceState == null ? getArguments().getString(CATEGORY_ID, "") : savedInstanceState.getString(CATEGORY_ID, "");
		mine = savedInstanceState == null ? getArguments().getString(MINE, "") : savedInstanceState.getString(MINE, "");
		search = savedInstanceState == null ? getArguments().getString(ARG_SEARCH, "") : savedInstanceState.getString(ARG_SEARCH, "");
		isAnnouncements = savedInstanceState == null ? getArguments().getBoolean(IS_ANNOUNCEMENTS, false) : savedInstanceState.getBoolean(IS_ANNOUNCEMENTS, false);
		root = (RelativeLayout) view.findViewById(R.id.root);
		recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
		cancelButton = (RelativeLayout) view.findViewById(R.id.cancel_button);
		textCancel = (TextView) view.findViewById(R.id.text_cancel);
		textCancel.setText(Utils.getMobileText("Cancel"));
		submitButton = (Button) view.findViewById(R.id.submit_button);
		submitButton.setText(Utils.getMobileText("Apply"));
		// Apply reports the current state and the reordered list; every other exit dismisses
		// without reporting.
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.onResult(state, filters);
				dismiss();
			}
		});
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		final AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
				.setView(view)
				.create();
		// No title and a transparent window background, so only the inflated layout is drawn.
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The adapter gets the same state object, so map edits made here show in the rows it
		// binds.
		adapter = new Adapter_FiltersGeneral(this, state);
		recyclerView.setAdapter(adapter);
		LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		// Reordering happens before setItems, so the first bind already shows the final order.
		firstSortInFilters();
		adapter.setItems(filters);
		return alertDialog;
	}

	@Override
	public void onFilterSelected(S_FiltersOptions option, String itemId) {
		if (state.getSelectedFilters() != null && !state.getSelectedFilters().isEmpty()) {
			if (state.getSelectedFilters().containsKey(itemId))
				state.getSelectedFilters().remove(itemId);
			state.getSelectedFilters().put(itemId, option.getId());
			if (Utils.sanitizeString(option.getSubType()) != null) {
				if (state.getSelectedFilters().containsKey("sub_type_id"))
					state.getSelectedFilters().remove("sub_type_id");
				state.getSelectedFilters().put("sub_type_id", option.getSubType());
			}
		} else {
			HashMap<String, String> tempSelected = new HashMap<>();
			tempSelected.put(itemId, option.getId());
			state.setSelectedFilters(tempSelected);
			if (Utils.sanitizeString(option.getSubType()) != null) {
				state.getSelectedFilters().put("sub_type_id", option.getSubType());
			}
		}
		setRefreshFilters(itemId);
	}

	@Override
	public void onInitViewResult(String response) {
		submitButton.setEnabled(true);
		S_InitView tmp = S_InitView.fromJSONGeneral(response);
		if (tmp != null) {
			filters = tmp.getFilters();
			// For the metrics type, the server's values replace the selection map; if values are
			// missing, an error is shown and the dialog dismissed.
			if(type.equalsIgnoreCase(Network_InitView.TYPE_METRICS)) {
				if (tmp.getValues() != null) {
					state.setSelectedFilters(tmp.getValues().getSelectedFilters());
				} else {
					Utils.showErrorCrouton(getActivity());
					dismiss();
				}
			}
			// Selections are reconciled against the new list before it is reordered and handed to
			// the adapter.
			generateSelectFilters(this.filters);
			firstSortInFilters();
			if (adapter != null) {
				adapter.setState(state);
				adapter.setItems(filters);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebinds all rows on resume so they reflect the current state.
		if (recyclerView.getAdapter() != null)
			recyclerView.getAdapter().notifyDataSetChanged();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(STATE, state);
		outState.putSerializable(FILTERS, filters);
		outState.putSerializable(TYPE, type);
		outState.putSerializable(CATEGORY_ID, categoryId);
		outState.putSerializable(MINE, mine);
		outState.putSerializable(ARG_SEARCH, search);
		outState.putBoolean(IS_ANNOUNCEMENTS, isAnnouncements);
	}

	@Override
	public void onSortingSelected(S_FiltersOptions option) {
		String sortBy = option.getId();
		String sort = "DESC";
		// direction 1 means ascending
		if (option.getDirection() == 1) {
			sort = "ASC";
		}
		if (state.getSelectedFilters() != null && !state.getSelectedFilters().isEmpty()) {
			if (state.getSelectedFilters().containsKey("sortBy"))
				state.getSelectedFilters().remove("sortBy");
			state.getSelectedFilters().put("sortBy", sortBy);
			if (state.getSelectedFilters().containsKey("sort"))
				state.getSelectedFilters().remove("sort");
			state.getSelectedFilters().put("sort", sort);
		} else {
			HashMap<String, String> tempSelected = new HashMap<>();
			tempSelected.put("sortBy", sortBy);
			tempSelected.put("sort", sort);
			state.setSelectedFilters(tempSelected);
		}
		setRefreshFilters("sort");
	}

	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		if (dialog != null) {
			int width = ViewGroup.LayoutParams.MATCH_PARENT;
			int height = ViewGroup.LayoutParams.MATCH_PARENT;
			dialog.getWindow().setLayout(width, height);
		}
	}
	
	/**
	 * Implemented by the parent fragment or activity to receive the final state and filter list
	 * when Apply is pressed.
	 */
	public interface ActionListener {
		void onResult(S_PreSetValues state, ArrayList<S_Filters> filters);
	}

}
