/*
 * Learning-path search page built the same way as the course page, using the curricula listing
 * view model. fetch(0) clears the list, returns to the empty state when the term is under three
 * characters, and otherwise sends a "search_curricula" init-view request. onInitViewResult loads
 * the filter presets from that request and asks for the first page. Scrolling asks for later pages
 * with skip set to the number of items shown. Each delivered page is appended to state.items and
 * shown, and a click opens the curriculum card with the wrapped curriculum's id.
 */
package core.schoox.globalSearch;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import core.schoox.R;
import core.schoox.curricula.Activity_CurriculumCardNew;
import core.schoox.curriculaListing.S_Curriculum;
import core.schoox.curriculaListing.ViewModel_CurriculaListing;
import core.schoox.general_filtering_sorting_dialog.Network_InitView;
import core.schoox.general_filtering_sorting_dialog.S_InitView;
import core.schoox.general_filtering_sorting_dialog.S_PreSetValues;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_RecentSearches;

import java.util.ArrayList;
import java.util.List;

public class Fragment_GlobalSearchPageCurricula extends Fragment_GlobalSearchPage implements Network_InitView.OnResultListener {
    /**
     * More is requested once the last visible item is within 5 of the end.
     */
    private static final int VISIBILITY_THRESHOLD = 5;

    /*Data*/
    ViewModel_CurriculaListing viewModel;
    private S_PreSetValues sPreSetValues;

    /*Lifecycle methods*/

    public static Fragment_GlobalSearchPageCurricula newInstance(State state) {
        final Bundle args = new Bundle();
        args.putSerializable(STATE, state);

        final Fragment_GlobalSearchPageCurricula fragment = new Fragment_GlobalSearchPageCurricula();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void init(View v) {
        // Puts the curriculum image above the empty-state text.
        emptyStateButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.no_curriculum_image_phone, 0, 0);

        // The view model is scoped to this fragment, and the observers are tied to the view
        // lifecycle, so a new view attaches fresh ones.
        viewModel = new ViewModelProvider(this).get(ViewModel_CurriculaListing.class);

        viewModel.getLoadingLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean shouldShow) {
                if (shouldShow == null)
                    return;

                // INVISIBLE rather than GONE keeps the layout from shifting.
                loadingBar.setVisibility(shouldShow ? View.VISIBLE : View.INVISIBLE);
            }
        });
        viewModel.getPagingLoadingLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean loading) {
                if (loading == null)
                    return;

                // When the flag is true, the span lookup gives the adapter's last position the
                // full width. The full refresh adds or removes that row.
                adapter.setLoading(loading);
                adapter.notifyDataSetChanged();
            }
        });
        viewModel.getEmptyStateLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean shouldShow) {
                if (shouldShow == null)
                    return;

                toggleEmptyState(shouldShow);
            }
        });
        viewModel.getErrorLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean shouldShow) {
                if (shouldShow == null)
                    return;

                // Only a true value shows the error message.
                if (shouldShow)
                    Utils.showErrorCrouton(getSchooxActivity());
            }
        });
        viewModel.getCurriculumItemListLiveData().observe(getViewLifecycleOwner(), new Observer<List<S_Curriculum>>() {
            @Override
            public void onChanged(List<S_Curriculum> curricula) {
                if (curricula == null)
                    return;

                // Empty pages neither log an event nor add a recent search. The stored recent term
                // has '+' turned back into spaces, so "sales+path" becomes "sales path".
                if (!curricula.isEmpty()) {
                    sendSearchEvent(state.searchTerm, curricula.size());
                    Utils_RecentSearches.add(state.searchTerm.replace("+", " "));
                }

                // Results are appended. Only fetch(0), and onInitViewResult just before it asks for
                // the first page, replace the list.
                state.items.addAll(S_GlobalSearchResultItem.fromCurricula(curricula));
                adapter.setData(state.items);
            }
        });

        /*Data*/
        this.sPreSetValues = new S_PreSetValues();

        // Runs after all observers are attached.
        viewModel.initialize();
    }

    /*Network methods*/

    @Override
    public void fetch(final int skip) {
        // Clearing before the length check means a term that is too short never leaves old results
        // on screen.
        if (skip == 0) {
            state.items = new ArrayList<>();
            adapter.setData(state.items);
        }

        // For example, "hr" has length 2 and stops here with the empty state shown.
        if (TextUtils.isEmpty(state.searchTerm) || state.searchTerm.length() < MINIMUM_SEARCH_CHARS) {
            toggleEmptyState(true);
            return;
        }

        if (skip == 0) {
            // The first page is requested from onInitViewResult after the presets arrive, and the
            // loading bar is shown until then.
            new Network_InitView.InitView("search_curricula", this, "", "").execute();
            viewModel.getLoadingLiveData().postValue(true);
            return;
        }

        final int academyId = state.academyId != 0 ? state.academyId : 0;

        // Later pages pass the item count as skip, together with the term, the academy and the
        // selected filters.
        viewModel.getCurricula(state.userId, true, skip, state.searchTerm, 0, academyId, 0, "", sPreSetValues.getSelectedFilters());

    }

    @Override
    public void onInitViewResult(String result) {
        // A null, empty or unparsable result leaves the existing presets in place. The list starts
        // again here, so what an earlier term's requests or an earlier init result added since
        // fetch(0) is not shown with the new first page.
        if (result != null && !"".equalsIgnoreCase(result)) {
            S_InitView s_initView = S_InitView.fromJSONGeneral(result);
            if (s_initView != null && s_initView.getValues() != null)
                this.sPreSetValues = s_initView.getValues();
        }
        state.items = new ArrayList<>();
        adapter.setData(state.items);

        final int academyId = state.academyId != 0 ? state.academyId : 0;

        // The first page has skip 0 and uses the presets just loaded or the ones kept from before.
        viewModel.getCurricula(state.userId, true, 0, state.searchTerm, 0, academyId, 0, "", sPreSetValues.getSelectedFilters());
    }

    /*UI methods*/
    protected void toggleEmptyState(boolean show) {
        // An empty term shows the neutral prompt. Any other term that reaches the empty state
        // shows the "no learning paths" text.
        if (TextUtils.isEmpty(state.searchTerm)) {
            this.emptyStateButton.setText(Utils.getMobileText("Results will be shown here"));
        } else {
            this.emptyStateButton.setText(Utils.getMobileText("No learning paths to show"));
        }

        this.emptyStateButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /*Pagination methods*/

    @Override
    protected int getVisibilityThreshold() {
        return VISIBILITY_THRESHOLD;
    }

    @Override
    protected void onItemSelected(S_GlobalSearchResultItem item) {
        // The position comes from indexOf on the current list, 0 for the first item.
        this.sendSearchResultClickEvent(state.searchTerm, state.items.indexOf(item));

        final Bundle arguments = new Bundle();
        // The card's id comes from the wrapped S_Curriculum, so the item must come from
        // fromCurricula. The value passes through intValue before putLong stores it.
        arguments.putLong("id", Long.valueOf(((S_Curriculum) item.wrapped).getId()).intValue());

        final Intent intent = new Intent(getActivity(), Activity_CurriculumCardNew.class);
        intent.putExtras(arguments);
        startActivity(intent);
    }
}
