/*
 * Shows a curriculum's supplemental materials in a paged vertical list, with a sorting and
 * filtering dialog and a horizontal row of labels for the chosen filters. Data flows through the
 * activity-scoped ViewModel_Curriculum: the filters LiveData sets up presets and requests the
 * first page, and each materials LiveData update goes through setData, which replaces or appends
 * rows depending on the offset field. Requests and the observer share that offset field, so it
 * must be set before each request is made. Scrolling near the end asks for the next page. Tapping
 * a row opens it in a web view activity, and the download button starts an external download.
 */
package core.schoox.curricula;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.general_filtering_sorting_dialog.Dialog_SortingFilteringGeneral;
import core.schoox.general_filtering_sorting_dialog.S_Filters;
import core.schoox.general_filtering_sorting_dialog.S_FiltersOptions;
import core.schoox.general_filtering_sorting_dialog.S_InitView;
import core.schoox.general_filtering_sorting_dialog.S_PreSetValues;
import core.schoox.players.WebsiteViewLollipop;
import core.schoox.supplemental_materials.S_Supplemental;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class Fragment_CurriculumSupplemental extends SchooxFragment
		implements Adapter_CurriculumSupplementalMaterials.ActionListener, Dialog_SortingFilteringGeneral.ActionListener {
	private ArrayList<S_Supplemental> materials;
	private ImageView sortToggle;
	private LinearLayoutManager layoutManager;
	private Adapter_CurriculumSupplementalMaterials adapter;
	/**
	 * A page is requested once the last visible row is within this many rows of the end of the
	 * list.
	 */
	private static final int VISIBILITY_THRESHOLD = 5;
	/**
	 * Taken from the latest response in setData; while false, scrolling asks for nothing more.
	 */
	private boolean hasMore = false;
	private ProgressBar loadingBar;
	/**
	 * Zero means the next response replaces the list; any other value means it is appended. It is
	 * reset to 0 before each first-page request.
	 */
	private int offset = 0;
	private TextView emptyMessage;
	private LinearLayout emptyStateContainer;
	private View divider;
	private ArrayList<S_Filters> filteringSortingList;
	private ArrayList<S_FiltersOptions> selectedFiltersItems;
	private RelativeLayout upperContainer;
	private RecyclerView recyclerView, filtersRecycler;
	private S_PreSetValues sPreSetValues;
	private Adapter_SelectedFiltersLabel selectedFiltersAdapter;
	private ViewModel_Curriculum viewModel;
	/**
	 * Holds the material only between onDownloadPressed and downloadFile, which clears it again.
	 */
	private S_Supplemental materialToDownload;

	public static Fragment_CurriculumSupplemental newInstance() {
		Fragment_CurriculumSupplemental fragment = new Fragment_CurriculumSupplemental();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Scoped to the activity, so this fragment gets the same ViewModel_Curriculum instance as
		// anything else in that activity that asks for it.
		viewModel = new ViewModelProvider(requireActivity()).get(ViewModel_Curriculum.class);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Downloads the pending material, then drops the reference so it is not downloaded twice.
	 */
	private void downloadFile() {

		   downloadMaterial(materialToDownload);

		materialToDownload = null;
	}

	private void downloadMaterial(S_Supplemental material) {
		String requestURI = material.getDownload();
		String fileName = material.getTitle();
		String fileProtocol = material.getFileExtension();
		Utils.downloadExternal(getContext(), requestURI, fileName, fileProtocol, true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_curriculum_supplemental, null);
		materials = new ArrayList<>();
		divider = rootView.findViewById(R.id.divider);
		loadingBar = rootView.findViewById(R.id.loading_bar);
		emptyStateContainer = rootView.findViewById(R.id.empty_state_container);
		emptyMessage = rootView.findViewById(R.id.empty_state_text_view);
		emptyMessage.setText(Utils.getMobileText("No Supplemental Materials to show"));
		recyclerView = rootView.findViewById(R.id.recycler);
		layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new Adapter_CurriculumSupplementalMaterials(this);
		recyclerView.setAdapter(adapter);

		sortToggle = rootView.findViewById(R.id.sorting_toggle);

		// The sort button is tinted with the current academy's skin color.
		Utils.setCustomBackgroundTint(sortToggle, Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());
		filtersRecycler = rootView.findViewById(R.id.filters_recycler);
		upperContainer = rootView.findViewById(R.id.upper_container);
		if (sortToggle != null) {
			sortToggle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				    // Until the filters LiveData has delivered presets and a filter list, tapping
				    // the button does nothing.
				    if(sPreSetValues == null || filteringSortingList == null){
				       return;
					}
					// The filter list is handed over as a new list, so the dialog does not hold
					// this fragment's list; its choices come back through onResult.
					show(Dialog_SortingFilteringGeneral.newInstance(sPreSetValues.copy(),
							new ArrayList<>(filteringSortingList),
							"curricula",
							getLibraryCategory() != null ? String.valueOf(getLibraryCategory().getId()) : "",
							getIsMyTraining() ? "1": ""));
				}
			});
		}

		// Load the next page when the end of the list comes near
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				int totalItemCount = layoutManager.getItemCount();
				int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

				// Example: with 20 rows and row 15 as the last visible one, 20 <= 15 + 5, so the
				// next page is requested at offset 20.
				if (totalItemCount <= (lastVisibleItemPosition + VISIBILITY_THRESHOLD)) {
					// The adapter's loading flag stops repeated scroll events from sending the
					// same page request again while one is still pending.
					if (!adapter.isLoading()) {
						if (hasMore) {
							offset = totalItemCount;
							viewModel.getSupplementalMaterial(sPreSetValues.getSelectedFilters(),
									offset, "");
						}
					}
				}
			}
		});
		// The full-screen bar stays up and the list stays hidden until the first page arrives.
		loadingBar.setVisibility(View.VISIBLE);
		recyclerView.setVisibility(View.GONE);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Both observers are bound to the view's lifecycle, so they stop when the view is
		// destroyed and attach again when it is recreated.
		viewModel.supplementalMaterialsFiltersLiveData.observe(getViewLifecycleOwner(), new Observer<S_InitView>() {
			@Override
			public void onChanged(S_InitView filters) {
				setMaterialFilters(filters);
			}
		});
		viewModel.supplementalMaterialLiveData.observe(getViewLifecycleOwner(), new Observer<S_SupplementalMaterials>() {
			@Override
			public void onChanged(S_SupplementalMaterials supplementalMaterials) {
				// A null update shows the empty state only when the first page was requested; a
				// failed later page leaves the rows already shown.
				if(supplementalMaterials == null){
					setData(null, offset);
				} else {
					// The first page uses the full-screen bar; later pages show loading through
					// the adapter instead.
					if(offset == 0){
						loadingBar.setVisibility(supplementalMaterials.isLoading() ? View.VISIBLE : View.GONE);
					} else {
						Adapter_CurriculumSupplementalMaterials adp = adapter;
						if(adp != null) {
							adp.setLoading(supplementalMaterials.isLoading());
							adapter.notifyDataSetChanged();
						}
					}

					if (!supplementalMaterials.isLoading()) {
						// Any status message that is still non-null after sanitizing is treated as
						// a failure: an error crouton is shown and no rows are added.
						String errorState = Utils.sanitizeString(supplementalMaterials.getStatusMessage());
						if (errorState != null){
							Utils.showErrorCrouton(getActivity());
							setData(null, offset);
						} else {
							setData(supplementalMaterials, offset);
						}
					}
				}
			}
		});
	}

	/**
	 * Builds a new adapter on every call and hides the row when no filter is selected.
	 */
	private void renderFilterSortingView(){
		if(selectedFiltersItems == null || selectedFiltersItems.isEmpty()){
			filtersRecycler.setVisibility(View.GONE);
			return;
		}
		filtersRecycler.setVisibility(View.VISIBLE);
		selectedFiltersAdapter = new Adapter_SelectedFiltersLabel();
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
		filtersRecycler.setNestedScrollingEnabled(false);
		filtersRecycler.setLayoutManager(layoutManager);
		filtersRecycler.setAdapter(selectedFiltersAdapter);
		selectedFiltersAdapter.setData(selectedFiltersItems);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResult(S_PreSetValues sSet, ArrayList<S_Filters> filters) {
		// Called when the dialog closes. The offset returns to 0 so that the response replaces the
		// current rows instead of being appended.
		filteringSortingList = filters;
		sPreSetValues =sSet;
		setupFilterSorting();
		loadingBar.setVisibility(View.VISIBLE);
		recyclerView.setVisibility(View.GONE);
		emptyStateContainer.setVisibility(View.GONE);
		offset = 0;
		viewModel.getSupplementalMaterial(sPreSetValues.getSelectedFilters(), offset,"");
	}

	/**
	 * With no filter setup, both cId and langId are sent as "0", and the sort button and filter
	 * bar are disabled.
	 */
	private void setMaterialFilters(S_InitView initView){
		offset = 0;

		if(initView == null) {
			sPreSetValues = new S_PreSetValues();
			sortToggle.setClickable(false);
			upperContainer.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
			HashMap<String, String> defaultPresets = new HashMap<>();
			defaultPresets.put("cId", "0");
			defaultPresets.put("langId", "0");
			viewModel.getSupplementalMaterial(defaultPresets, 0,"");
			sPreSetValues.setSelectedFilters(defaultPresets);
			return;
		}
		sortToggle.setClickable(true);
		filteringSortingList = initView.getFilters();
		// A missing preset falls back to an empty S_PreSetValues, so getSelectedFilters can still
		// be called on it.
		sPreSetValues =initView.getValues() == null ? new S_PreSetValues() : initView.getValues();
		setupFilterSorting();
		upperContainer.setVisibility(View.VISIBLE);
		divider.setVisibility(View.VISIBLE);
		viewModel.getSupplementalMaterial(sPreSetValues.getSelectedFilters(), 0,"");
	}

	private void setupFilterSorting() {
		// Finds the options that the current presets select. The button's click guard and this
		// step both need sPreSetValues and filteringSortingList to be set first.
		selectedFiltersItems = S_Filters.getSelectedFilters(sPreSetValues.getSelectedFilters(), filteringSortingList);
		if (selectedFiltersItems.isEmpty()) return;
		// Move the language filter to the front
		for(int i = 0; i < selectedFiltersItems.size(); i++){
			S_FiltersOptions selectedFilter = selectedFiltersItems.get(i);
			// Example: [a, langId, b] becomes [langId, a, b] when i is 1. After the move, the loop
			// continues from i + 1.
			if(selectedFilter.getType().equals("langId")){
				selectedFiltersItems.remove(i);
				selectedFiltersItems.add(0, selectedFilter);
			}
		}
	}

	/**
	 * The offset is passed in as a parameter, so a page is judged by the offset it was requested
	 * with.
	 */
	private void setData(S_SupplementalMaterials supplementalMaterials, int offset){
		if(supplementalMaterials == null) {
			if(offset == 0){
				emptyStateContainer.setVisibility(View.VISIBLE);
				recyclerView.setVisibility(View.GONE);
			}
			return;
		}
		renderFilterSortingView();
		// Updated before the rows change, so the next scroll check sees the new value.
		hasMore = supplementalMaterials.hasMore();
		if (offset == 0) {
			// The response's list is kept as is, and later pages are added onto this same list.
			materials = supplementalMaterials.getMaterials();
			if (materials.isEmpty()) {
				emptyStateContainer.setVisibility(View.VISIBLE);
				recyclerView.setVisibility(View.GONE);
			} else {
				emptyStateContainer.setVisibility(View.GONE);
				recyclerView.setVisibility(View.VISIBLE);
				adapter.setDate(materials);
			}
		} else {
			ArrayList<S_Supplemental> newMaterials = supplementalMaterials.getMaterials();
			// An empty later page adds nothing, and hasMore, already taken from it, decides
			// whether scrolling asks again.
			if (newMaterials == null || newMaterials.isEmpty()) return;
			materials.addAll(newMaterials);
			adapter.setDate(materials);
		}
	}

	@Override
	public void onItemSelected(S_Supplemental material) {
		String content = material.getUrl();
		Bundle args = new Bundle();
		// These extras configure WebsiteViewLollipop. Only the url comes from the material; the
		// other values are fixed.
		args.putBoolean("wall", true);
		args.putString("nolecture", Utils.getMobileText("Supplemental Materials"));
		args.putString("sendGA", "content");
		// TED embed links are opened over http
		args.putString("url", content.replace("https://embed.ted.com/talks/", "http://embed.ted.com/talks/"));
		Intent i = new Intent(getActivity(), WebsiteViewLollipop.class);
		i.putExtras(args);
		startActivity(i);
	}

	@Override
	public void onDownloadPressed(S_Supplemental material) {
		// Stored, then downloaded at once through downloadFile.
		materialToDownload = material;
		downloadFile();
	}
}
