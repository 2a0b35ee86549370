/*
 * Shows one tab of units or jobs, chosen by the "type" argument, in a list backed by
 * Adapter_Units, and opens the members of a tapped entry. onCreateView restores items from saved
 * state or arguments, falling back to the parent Fragment_SearchAcadMembers's results for the
 * type, and keeps a copy as backup. The parent can push fresh data through updateItems(list),
 * filter the rows with updateItems(search), and undo a filter with resetSearch. Each of these
 * keeps items pointing at the rows the adapter shows, so click positions index the right unit.
 */
package core.schoox.job_training;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import core.schoox.R;
import core.schoox.utils.LoadMoreListView;
import core.schoox.utils.Utils;

import java.util.ArrayList;

public class Fragment_ManageUnits extends Fragment {
	
	ArrayList<S_ManageUnit> items = new ArrayList<S_ManageUnit>();
	ArrayList<S_ManageUnit> backup = new ArrayList<S_ManageUnit>();
	private View rootView;
	private LoadMoreListView list;
	private String type;
	private Button noResults;
	private ProgressBar progressBar;
	private int trainingId;
	private String trainingTitle;
	private boolean canSeeEvaluation;
	
	/**
	 * Does nothing until onCreateView has found the list view. If several units have id 0, only
	 * the last one found is dropped.
	 */
	public void updateItems(ArrayList<S_ManageUnit> list){
		if (this.list == null)
			return;
		S_ManageUnit toRemove = null;
		for (S_ManageUnit u : list){
			if (u.getId() == 0){
				toRemove = u;
			}
		}
		if (toRemove != null){
			// This removes the entry from the caller's own list, not from a copy.
			list.remove(toRemove);
		}
		this.items = list;
		// A shallow copy, so later filtering of items cannot shrink the backup used by
		// resetSearch.
		this.backup = (ArrayList<S_ManageUnit>) list.clone();

		// The list view's getAdapter returns the Adapter_Units itself, not its footer wrapper.
		// clear/addAll refill the adapter's backup list; resetSearch shows it in place of an
		// earlier search's rows, as items now holds every new unit.
		if (this.list.getAdapter() != null) {
			((Adapter_Units) this.list.getAdapter()).clear();
			((Adapter_Units) this.list.getAdapter()).addAll(list);
			((Adapter_Units) this.list.getAdapter()).resetSearch();
		} else {
			// The first delivery builds the adapter on the same list object that items now holds.
			this.list.setAdapter(new Adapter_Units(getActivity(),
					R.layout.jt_unit_job_row, list));
			this.list.onLoadMoreComplete();
		}
		if (list.size() > 0) {
			progressBar.setVisibility(View.GONE);
			noResults.setVisibility(View.GONE);
			this.list.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
			noResults.setVisibility(View.VISIBLE);
			this.list.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Filters through the adapter and adopts the returned list, which is the adapter's own items
	 * list, so clicks index the visible rows. Does nothing until the view and adapter exist. When
	 * nothing matches, the no-results button shows and items keeps its previous list.
	 */
	public void updateItems(String search){
		if (rootView == null)
			return;
		if (this.list == null){
			this.list = (LoadMoreListView) this.rootView.findViewById(android.R.id.list);
		}
		if (this.list == null ||  this.list.getAdapter() == null)
			return;
		ArrayList<S_ManageUnit> list = ((Adapter_Units) this.list.getAdapter()).update(search);
		if (list.isEmpty()){
			progressBar.setVisibility(View.GONE);
			noResults.setVisibility(View.VISIBLE);
			return;
		}
		noResults.setVisibility(View.GONE);
		this.items = list;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// Inflated with no parent, so layout params from the container are not applied to the root
		// view.
		this.rootView = inflater.inflate(R.layout.fragment_acad_members, null);
		this.list = (LoadMoreListView) this.rootView.findViewById(android.R.id.list);
		this.list.setOnItemClickListener(this.listListener);
		this.progressBar = ((ProgressBar) this.rootView.findViewById(R.id.loading_bar));
		this.progressBar.setVisibility(View.VISIBLE);
		this.list.setVisibility(View.GONE);
		
		// Saved state wins over arguments. backup is not read back; it is rebuilt from items
		// below.
		if (savedInstanceState == null) {
			// no saved instance state, get values from arguments
			this.items = (ArrayList<S_ManageUnit>) getArguments().getSerializable("items");
			this.type = getArguments().getString("type");
			this.trainingId = getArguments().getInt("trainingid");
			this.trainingTitle = getArguments().getString("training");
			this.canSeeEvaluation = getArguments().getBoolean("canseeevaluation");
		} else {
			this.type = savedInstanceState.getString("type");
			this.items = (ArrayList<S_ManageUnit>) savedInstanceState.getSerializable("items");
			this.trainingId = savedInstanceState.getInt("trainingid");
			this.trainingTitle = savedInstanceState.getString("training");
			this.canSeeEvaluation = savedInstanceState.getBoolean("canseeevaluation");
		}

		// Only "job" and "unit" pick a no-results button, and type must not be null or equals
		// throws.
		if (this.type.equals("job")){
			this.noResults = (Button) this.rootView.findViewById(R.id.no_jobs);
			this.noResults.setVisibility(View.GONE);
			this.noResults.setText(Utils.getMobileText("No jobs found"));
		}
		else if (this.type.equals("unit")){
			this.noResults = (Button) this.rootView.findViewById(R.id.no_units);
			this.noResults.setVisibility(View.GONE);
			this.noResults.setText(Utils.getMobileText("No units found"));
		}
		if (this.items == null)
			this.items = ((Fragment_SearchAcadMembers) getParentFragment()).getResults(this.type);
		if (this.items != null){
			this.backup = (ArrayList<S_ManageUnit>) this.items.clone();
			this.list.setAdapter(new Adapter_Units(getActivity(), R.layout.jt_unit_job_row, this.items));
			this.progressBar.setVisibility(View.GONE);
			this.list.setVisibility(View.VISIBLE);
			// An empty list hides the list view and shows the no-results button instead.
			if (this.items.isEmpty()) {
				this.progressBar.setVisibility(View.GONE);
				this.list.setVisibility(View.GONE);
				this.noResults.setVisibility(View.VISIBLE);;
			}
		}
		
		return this.rootView;
	}

	private AdapterView.OnItemClickListener listListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Clicks at or past the end of items are ignored.
			if (position >= items.size())
				return;
			Fragment fragment = new Fragment_UnitMembers();
			Bundle args = new Bundle();
			args.putString("type", type);
			args.putString("value", items.get(position).getTitle());
			args.putInt("id", items.get(position).getId());
			args.putInt("trainingid", trainingId);
			args.putString("training", trainingTitle);
			args.putBoolean("canseeevaluation", canSeeEvaluation);
			fragment.setArguments(args);
			// The tapped entry's members screen replaces content_frame and is pushed on the back
			// stack under "search", so Back returns here.
			FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.content_frame, fragment);
			fragmentTransaction.addToBackStack("search");
			fragmentTransaction.commit();
		}
	};
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// items is saved, which may be a filtered subset if a search is active.
		outState.putSerializable("items", this.items);
		outState.putSerializable("backup", this.backup);
		outState.putString("type", this.type);
		outState.putInt("trainingid", this.trainingId);
		outState.putString("training", this.trainingTitle);
		outState.putBoolean("canseeevaluation", this.canSeeEvaluation);
	}

	public void resetSearch() {
		if (list == null){
			this.list = (LoadMoreListView) this.rootView.findViewById(android.R.id.list);
		}
		// items becomes a copy of backup, while the adapter shows its own full list. Their rows
		// line up only while both hold the same units in the same order.
		this.items = (ArrayList<S_ManageUnit>)this.backup.clone();
		if (this.list.getAdapter() != null) {
			((Adapter_Units) this.list.getAdapter()).resetSearch();
		}
		noResults.setVisibility(View.GONE);
		
	}

}
