/*
 * Shows event results for one tab of the global search page. fetch(page) clears the list on page 0
 * and shows the empty state when the term is too short. Otherwise page 0 first requests the
 * "search_events" init view, and onInitViewResult loads the filter presets from it and asks the
 * view model for page 0. Later pages go straight to the view model with the stored presets. init
 * must run before fetch, because it creates viewModel and sPreSetValues and wires the view model's
 * LiveData to the loading bar, paging spinner, empty state, error crouton and the appended result
 * list.
 */
package core.schoox.globalSearch;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import core.schoox.R;
import core.schoox.eventListing.S_AcademyEvent;
import core.schoox.eventListing.ViewModel_EventListing;
import core.schoox.events.eventBundle.Activity_EventBundle;
import core.schoox.events.eventCard.Activity_EventCard;
import core.schoox.general_filtering_sorting_dialog.Network_InitView;
import core.schoox.general_filtering_sorting_dialog.S_InitView;
import core.schoox.general_filtering_sorting_dialog.S_PreSetValues;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_RecentSearches;

import java.util.ArrayList;
import java.util.List;

public class Fragment_GlobalSearchPageEvents extends Fragment_GlobalSearchPage implements Network_InitView.OnResultListener {

    /**
     * Handed to the base page through getVisibilityThreshold.
     */
    private static final int VISIBILITY_THRESHOLD = 5;

    ViewModel_EventListing viewModel;

    /**
     * Filter presets from the latest init response. They start empty in init, and their selected
     * filters go with every events request.
     */
    private S_PreSetValues sPreSetValues;

    /**
     * The state travels as a serializable argument under "state" and may be null.
     */
    public static Fragment_GlobalSearchPageEvents newInstance(@Nullable State state) {
        Bundle args = new Bundle();

        args.putSerializable("state", state);
        Fragment_GlobalSearchPageEvents fragment = new Fragment_GlobalSearchPageEvents();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void fetch(int page) {
        // Page 0 starts a new search, so the old results are dropped before anything is requested.
        if (page == 0) {
            state.items = new ArrayList<>();
            adapter.setData(state.items);
        }

        // No request is made for a term below MINIMUM_SEARCH_CHARS. A single letter, for example,
        // only shows the empty state.
        if (TextUtils.isEmpty(state.searchTerm) || state.searchTerm.length() < MINIMUM_SEARCH_CHARS) {
            toggleEmptyState(true);
        } else {
            if (page == 0) {
                // The events request for page 0 is made later in onInitViewResult. The loading
                // flag is posted here because the view model has not been asked yet.
                new Network_InitView.InitView("search_events", this, "", "").execute();
                viewModel.getLoadingLiveData().postValue(true);
            } else {
                // Later pages reuse whatever presets the last init response left.
                viewModel.getEvents(state.userId,true,page,state.searchTerm,0,state.academyId,0,"",sPreSetValues.getSelectedFilters() );
            }
        }
    }

    @Override
    protected int getVisibilityThreshold() {
        return VISIBILITY_THRESHOLD;
    }

    @Override
    protected void init(View root) {
        emptyStateButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.no_events_phone, 0, 0);
        viewModel = new ViewModelProvider(this).get(ViewModel_EventListing.class);

        viewModel.getLoadingLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean value) {
                if (value == null) {
                    return;
                }

                loadingBar.setVisibility(value ? View.VISIBLE : View.INVISIBLE);
            }
        });

        viewModel.getPagingLoadingLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean value) {
                if (value == null) {
                    return;
                }

                adapter.setLoading(value);
                adapter.notifyDataSetChanged();
            }
        });

        viewModel.getEmptyStateLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean value) {
                if (value == null) {
                    return;
                }

                // Empty is shown only when the adapter holds no items, so an empty later page
                // keeps the earlier pages visible.
                toggleEmptyState(value && adapter.getItems().size() == 0);
            }
        });

        viewModel.getErrorLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean value) {
                if (value != null && value) {
                    Utils.showErrorCrouton(getSchooxActivity());
                }
            }
        });

        viewModel.getEventItemListLiveData().observe(getViewLifecycleOwner(), new Observer<List<S_AcademyEvent>>() {
            @Override
            public void onChanged(@Nullable List<S_AcademyEvent> items) {
                if (items == null) {
                    return;
                }

                if (!items.isEmpty()) {
                    // Only non-empty pages are reported and saved as recent searches, with "+"
                    // turned back into spaces.
                    sendSearchEvent(state.searchTerm, items.size());
                    Utils_RecentSearches.add(state.searchTerm.replace("+", " "));
                }

                // Pages are appended. The list is reset by fetch(0), and again by onInitViewResult
                // just before it asks for page 0.
                state.items.addAll(S_GlobalSearchResultItem.fromEvents(items));
                adapter.setData(state.items);
            }
        });

        sPreSetValues = new S_PreSetValues();
        viewModel.initialize();
    }

    @Override
    protected void onItemSelected(S_GlobalSearchResultItem item) {
        // The reported position is the item's index in state.items, or -1 if it is no longer
        // there.
        sendSearchResultClickEvent(state.searchTerm,state.items.indexOf(item));

        S_AcademyEvent event = (S_AcademyEvent) item.wrapped;

        Intent i;
        Bundle bundle = new Bundle();
        // A positive bundle id opens the bundle screen, with the event id as master_id and
        // starting at sequential index 0. Any other value opens the single event card.
        if (event.getBundleId() > 0) { //open bundle card
            bundle.putLong("master_id", event.getId());
            bundle.putInt("sequential_index", 0);
            bundle.putInt("type", event.getType());
            i = new Intent(getActivity(), Activity_EventBundle.class);
        } else {
            bundle.putLong("eventId", event.getId());
            bundle.putInt("eventType", event.getType());
            i = new Intent(getActivity(), Activity_EventCard.class);
        }
        i.putExtras(bundle);
        startActivity(i);
    }

    @Override
    public void onInitViewResult(String result) {
        // A null or empty init response keeps the current presets, but the first page is still
        // requested. The list starts again here, so what an earlier term's requests or an earlier
        // init result added since fetch(0) is not shown with the new first page.
        if (result != null && !"".equalsIgnoreCase(result)) {
            S_InitView sInitView = S_InitView.fromJSONGeneral(result);
            // The presets change only when the response parses and carries values.
            if (sInitView != null && sInitView.getValues() != null) {
                sPreSetValues = sInitView.getValues();
            }
        }
        state.items = new ArrayList<>();
        adapter.setData(state.items);

        viewModel.getEvents(state.userId,true,0,state.searchTerm,0,state.academyId,0,"",sPreSetValues.getSelectedFilters());

    }

    /**
     * A term that is not empty but too short still gets "No events to show", because only an empty
     * term gets the placeholder text.
     */
    protected void toggleEmptyState(boolean show) {
        if (TextUtils.isEmpty(state.searchTerm)) {
            emptyStateButton.setText(Utils.getMobileText("Results will be shown here"));
        } else {
            emptyStateButton.setText(Utils.getMobileText("No events to show"));
        }

        emptyStateButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }
}
