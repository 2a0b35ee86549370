/*
 * Shows one of three selection listings, chosen by typeList: forms, academy topics or personal
 * topics. Their data comes from a ViewModel_CoachingCreateSession shared with the hosting
 * activity. The fragment observes the LiveData that matches typeList, merges each response into
 * selectionItems and hands that list to Adapter_SelectionItem. When a scroll nears the end, it
 * asks the ActionListener for the next page. Selections from the adapter are passed unchanged to
 * the ActionListener, and academy topics may get a leading "Without Topic" entry.
 */
package core.schoox.coaching.coaching_new_session;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;

import java.util.ArrayList;

public class Fragment_GeneralSelectionListing extends SchooxFragment implements Adapter_SelectionItem.ActionListener {
	public static final int ACADEMY_TOPICS_LISTING = 1;
	private static final String ARG_TYPE_LIST = "typeList";
	/**
	 * Id of the placeholder entry that addDefaultOption puts first.
	 */
	private static final int DEFAULT_OPTION_ID = -1;
	public static final int FORMS_LISTING = 0;
	public static final int PERSONAL_TOPICS_LISTING = 2;
	/**
	 * Number of rows before the end at which the next page is requested.
	 */
	private static final int VISIBILITY_THRESHOLD = 5;
	private Adapter_SelectionItem adapterSelectionItem;
	private LinearLayout emptyState;
	private ActionListener listener;
	private boolean loadMore;
	private String loadMoreURL;
	private LinearLayout loadingBar;
	/**
	 * Position from which the next page is requested; it is set to the item count on scroll and
	 * then replaced by the offset of each finished response.
	 */
	private int offset;
	private RecyclerView recyclerView;
	private ArrayList<S_SelectionItem> selectionItems = new ArrayList();
	private int typeList;
	private ViewModel_CoachingCreateSession viewModel;

	public interface ActionListener {
		void onItemSelection(S_SelectionItem s_SelectionItem);

		void onLoadMore(String loadMoreURL, int offset);
	}

	/**
	 * The placeholder is always inserted at index 0, so it stays at the top of the list.
	 */
	private void addDefaultOption(String title) {
		S_SelectionItem s_SelectionItem = new S_SelectionItem();
		s_SelectionItem.setId(DEFAULT_OPTION_ID);
		s_SelectionItem.setTitle(title);
		this.selectionItems.add(0, s_SelectionItem);
	}

	private void clearList() {
		int size = this.selectionItems.size();
		this.selectionItems.clear();
		// The removed range uses the size read before clear(), since the list is empty afterwards.
		this.adapterSelectionItem.notifyItemRangeRemoved(0, size);
		this.adapterSelectionItem.setLoading(false);
	}

	private void initializeUI(View view) {
		this.loadingBar = (LinearLayout) view.findViewById(R.id.loading_bar);
		this.emptyState = (LinearLayout) view.findViewById(R.id.empty_state_container);
		((TextView) view.findViewById(R.id.empty_state_text_view)).setText(Utils.getMobileText("No data to show"));
		this.adapterSelectionItem = new Adapter_SelectionItem();
		this.adapterSelectionItem.setListener(this);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
		this.recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
		this.recyclerView.setLayoutManager(linearLayoutManager);
		this.recyclerView.setAdapter(this.adapterSelectionItem);
		this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrolled(RecyclerView recyclerView, int i, int i2) {
				super.onScrolled(recyclerView, i, i2);
				int totalItemCount = linearLayoutManager.getItemCount();
				// With 20 rows and row 15 the last one visible, 15 + 5 = 20 reaches the count and
				// a request goes out with offset 20; the adapter's loading flag blocks repeat
				// requests until a response resets it.
				int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition() + VISIBILITY_THRESHOLD;
				// Request the next page once the end of the list comes within the threshold
				if (Fragment_GeneralSelectionListing.this.loadMore && totalItemCount <= lastVisibleItem && !Fragment_GeneralSelectionListing.this.adapterSelectionItem.isLoading()) {
					Fragment_GeneralSelectionListing.this.offset = totalItemCount;
					Fragment_GeneralSelectionListing.this.adapterSelectionItem.setLoading(true);
					Fragment_GeneralSelectionListing.this.listener.onLoadMore(Fragment_GeneralSelectionListing.this.loadMoreURL, totalItemCount);
				}
			}
		});
		// Only the LiveData for this typeList is observed; any other value leaves the list with no
		// data source.
		int i = this.typeList;
		if (i != FORMS_LISTING) {
			if (i != ACADEMY_TOPICS_LISTING) {
				if (i != PERSONAL_TOPICS_LISTING) {
					return;
				}
				// Observing with the view lifecycle owner stops updates once the fragment's view
				// is destroyed.
				this.viewModel.coachingPersonalTopicsListingLiveData.observe(getViewLifecycleOwner(), response -> setData(response));
				return;
			}
			this.viewModel.coachingAcademyTopicsListingLiveData.observe(getViewLifecycleOwner(), response -> setData(response));
			return;
		}
		this.viewModel.coachingFormsListingLiveData.observe(getViewLifecycleOwner(), response -> setData(response));
	}

	public static Fragment_GeneralSelectionListing newInstance(int typeList, ActionListener actionListener) {
		Fragment_GeneralSelectionListing fragment_GeneralSelectionListing = new Fragment_GeneralSelectionListing();
		// The type goes into the arguments so onCreateView can read it back; the listener is held
		// only in a field.
		Bundle bundle = new Bundle();
		fragment_GeneralSelectionListing.setArguments(bundle);
		bundle.putInt(ARG_TYPE_LIST, typeList);
		fragment_GeneralSelectionListing.listener = actionListener;
		fragment_GeneralSelectionListing.setArguments(bundle);
		return fragment_GeneralSelectionListing;
	}

	private void setData(S_SelectionListingResponse s_SelectionListingResponse) {
		// A null response stops paging and shows the empty state in place of the list.
		if (s_SelectionListingResponse == null) {
			Utils.showErrorCrouton(getActivity());
			this.loadMore = false;
			this.emptyState.setVisibility(View.VISIBLE);
			this.recyclerView.setVisibility(View.GONE);
			this.loadingBar.setVisibility(View.GONE);
			return;
		}
		// The full-screen loading bar is used only for the first page or when no further paging is
		// expected; later pages rely on the adapter's loader row.
		if (this.offset == 0 || !this.loadMore) {
			this.loadingBar.setVisibility(s_SelectionListingResponse.isLoading() ? View.VISIBLE : View.GONE);
		}
		// While a response is still loading, only the loading bar changes.
		if (!s_SelectionListingResponse.isLoading()) {
			this.offset = s_SelectionListingResponse.getOffset();
			this.loadMore = s_SelectionListingResponse.isLoadMore();
			this.loadMoreURL = s_SelectionListingResponse.getLoadMoreURL();
			String search = s_SelectionListingResponse.getSearch();
			if (s_SelectionListingResponse.getSelectionItems() == null || s_SelectionListingResponse.getSelectionItems().isEmpty()) {
				this.loadMore = false;
				// For academy topics, a search that is part of the "Without Topic" text leaves
				// that placeholder as the only entry; a search of "top" matches "without topic"
				// because both are lower-cased. Otherwise an empty first page shows the empty
				// state, and an empty later page just removes the loader row.
				if (this.typeList != ACADEMY_TOPICS_LISTING || Utils.sanitizeString(search) == null || !Utils.getMobileText("Without Topic").toLowerCase().contains(search.toLowerCase())) {
					if (s_SelectionListingResponse.getOffset() == 0) {
						this.emptyState.setVisibility(View.VISIBLE);
						this.recyclerView.setVisibility(View.GONE);
						return;
					}
					this.adapterSelectionItem.setLoading(false);
					this.adapterSelectionItem.notifyDataSetChanged();
					return;
				}
				clearList();
				addDefaultOption(Utils.getMobileText("Without Topic"));
				this.adapterSelectionItem.setData(this.selectionItems);
				this.emptyState.setVisibility(View.GONE);
				this.recyclerView.setVisibility(View.VISIBLE);
				return;
			}
			this.emptyState.setVisibility(View.GONE);
			this.recyclerView.setVisibility(View.VISIBLE);
			this.adapterSelectionItem.setLoading(false);
			if (s_SelectionListingResponse.getOffset() == 0) {
				// The first page replaces the list with a copy of the response's list, and the
				// placeholder is inserted into it. Later pages are appended.
				this.selectionItems = new ArrayList<>(s_SelectionListingResponse.getSelectionItems());
				// On the first page of academy topics, an empty search, or one that matches the
				// placeholder text, puts "Without Topic" first.
				if (this.typeList == ACADEMY_TOPICS_LISTING && (search.isEmpty() || (Utils.sanitizeString(search) != null && Utils.getMobileText("Without Topic").toLowerCase().contains(search.toLowerCase())))) {
					addDefaultOption(Utils.getMobileText("Without Topic"));
				}
			} else {
				this.selectionItems.addAll(s_SelectionListingResponse.getSelectionItems());
			}
			// The adapter receives this same list, so appended pages appear through its notify.
			this.adapterSelectionItem.setData(this.selectionItems);
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The ViewModel is scoped to the activity, so the activity and its other fragments see the
		// same instance.
		this.viewModel = new ViewModelProvider(requireActivity()).get(ViewModel_CoachingCreateSession.class);
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
		View inflate = layoutInflater.inflate(R.layout.fragment_general_selection_listing, (ViewGroup) null);
		// A saved state takes precedence over the arguments for the list type.
		if (bundle != null) {
			this.typeList = bundle.getInt(ARG_TYPE_LIST);
		} else if (getArguments() != null) {
			this.typeList = getArguments().getInt(ARG_TYPE_LIST);
		}
		// With no listener passed through newInstance, for example after the fragment is
		// recreated, the activity itself is used; it must then implement ActionListener or the
		// cast fails.
		if (this.listener == null) {
			this.listener = (ActionListener) getActivity();
		}
		return inflate;
	}

	@Override
	public void onItemSelection(S_SelectionItem s_SelectionItem) {
		this.listener.onItemSelection(s_SelectionItem);
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		// Saved so that onCreateView can restore the list type.
		bundle.putInt(ARG_TYPE_LIST, this.typeList);
		super.onSaveInstanceState(bundle);
	}

	@Override
	public void onViewCreated(View view, Bundle bundle) {
		super.onViewCreated(view, bundle);
		initializeUI(view);
	}
}
