/*
 * Course search page. init connects the course listing view model to the loading bar, the paging
 * row, the empty state, error messages and the result list, then initializes it. fetch(0) clears
 * the list, checks the term's length, and sends a "search_courses" init-view request whose result
 * reaches onInitViewResult. That callback loads the filter presets and asks for the first page.
 * Later pages call getCourses directly with skip set to the number of items shown. Each page the
 * view model delivers is appended to state.items, and a click opens the course card.
 */
package core.schoox.globalSearch;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import core.schoox.R;
import core.schoox.courseListing.S_CourseListItem;
import core.schoox.courseListing.ViewModel_CourseListing;
import core.schoox.course_card.Activity_CourseCard;
import core.schoox.general_filtering_sorting_dialog.Network_InitView;
import core.schoox.general_filtering_sorting_dialog.S_InitView;
import core.schoox.general_filtering_sorting_dialog.S_PreSetValues;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_RecentSearches;

import java.util.ArrayList;
import java.util.List;

public class Fragment_GlobalSearchPageCourses extends Fragment_GlobalSearchPage implements Network_InitView.OnResultListener {
    /**
     * Asks for the next page once the last visible item is within 5 of the end.
     */
    private static final int VISIBILITY_THRESHOLD = 5;

    /*Data*/
    ViewModel_CourseListing viewModel;
    private S_PreSetValues sPreSetValues;

    /*Lifecycle methods*/

    public static Fragment_GlobalSearchPageCourses newInstance(State state) {
        final Bundle args = new Bundle();
        args.putSerializable(STATE, state);

        final Fragment_GlobalSearchPageCourses fragment = new Fragment_GlobalSearchPageCourses();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void init(View v) {
        // Puts the course image above the empty-state text.
        emptyStateButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.no_course_image, 0, 0);

        // The view model belongs to this fragment. The observers follow the view lifecycle, so
        // each new view registers its own when init runs again.
        viewModel = new ViewModelProvider(this).get(ViewModel_CourseListing.class);

        viewModel.getLoadingLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean shouldShow) {
                if (shouldShow == null)
                    return;

                // INVISIBLE keeps the bar's space in the layout.
                loadingBar.setVisibility(shouldShow ? View.VISIBLE : View.INVISIBLE);
            }
        });
        viewModel.getPagingLoadingLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean loading) {
                if (loading == null)
                    return;

                // The adapter's loading flag drives the span lookup, which makes the last row span
                // the full width. The full refresh redraws the list with or without that row.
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

                // Only true shows an error message. false leaves the screen unchanged.
                if (shouldShow)
                    Utils.showErrorCrouton(getSchooxActivity());
            }
        });
        viewModel.getCourseItemListLiveData().observe(getViewLifecycleOwner(), new Observer<List<S_CourseListItem>>() {
            @Override
            public void onChanged(List<S_CourseListItem> courses) {
                if (courses == null)
                    return;

                // An empty page sends no event and records no recent search. Each page sends its
                // own size, not the running total. The recent entry turns '+' back into spaces, so
                // "java+basics" is stored as "java basics".
                if (!courses.isEmpty()) {
                    sendSearchEvent(state.searchTerm, courses.size());
                    Utils_RecentSearches.add(state.searchTerm.replace("+", " "));
                }

                // Pages are appended to state.items. fetch(0) starts a fresh list before the first
                // page, and onInitViewResult again just before it asks for that page.
                state.items.addAll(S_GlobalSearchResultItem.fromCourses(courses));
                adapter.setData(state.items);
            }
        });

        /*Data*/
        this.sPreSetValues = new S_PreSetValues();

        // Runs after every observer is attached.
        viewModel.initialize();
    }

    /*Network methods*/

    @Override
    public void fetch(final int skip) {
        // The list is cleared before the length check, so a term that is too short shows the empty
        // state over an empty list.
        if (skip == 0) {
            state.items = new ArrayList<>();
            adapter.setData(state.items);
        }

        // For example, "ab" has length 2, which is below 3, so no request is made. An empty term
        // shows "Results will be shown here".
        if (TextUtils.isEmpty(state.searchTerm) || state.searchTerm.length() < MINIMUM_SEARCH_CHARS) {
            toggleEmptyState(true);
            return;
        }

        if (skip == 0) {
            // The first page waits for the init-view result, which onInitViewResult turns into
            // presets before it requests skip 0. postValue shows the loading bar through the
            // observer.
            new Network_InitView.InitView("search_courses", this, "", "").execute();
            viewModel.getLoadingLiveData().postValue(true);
            return;
        }

        final int academyId = state.academyId != 0 ? state.academyId : 0;

        // Later pages send the shown item count as skip, the same term, the academy and the
        // filters chosen in the current presets.
        viewModel.getCourses(state.userId, true, skip, state.searchTerm, "0", academyId, 0, "",
                "courses", sPreSetValues.getSelectedFilters(), "");
    }

    @Override
    public void onInitViewResult(String result) {
        // A null or empty result, or one that does not parse into values, keeps the current
        // presets, which start as a fresh S_PreSetValues. The list starts again here, so what an
        // earlier term's requests or an earlier init result added since fetch(0) is not shown
        // with the new first page.
        if (result != null && !"".equalsIgnoreCase(result)) {
            S_InitView s_initView = S_InitView.fromJSONGeneral(result);
            if (s_initView != null && s_initView.getValues() != null)
                this.sPreSetValues = s_initView.getValues();
        }
        state.items = new ArrayList<>();
        adapter.setData(state.items);

        final int academyId = state.academyId != 0 ? state.academyId : 0;

        // The first page uses the presets just loaded, or the earlier ones when parsing gave none.
        viewModel.getCourses(state.userId, true, 0, state.searchTerm, "0", academyId, 0, "",
                "courses", sPreSetValues.getSelectedFilters(), "");
    }

    /*UI methods*/
    protected void toggleEmptyState(boolean show) {
        // An empty term gets the neutral prompt. A term that is short or found nothing gets the
        // "no courses" text.
        if (TextUtils.isEmpty(state.searchTerm)) {
            this.emptyStateButton.setText(Utils.getMobileText("Results will be shown here"));
        } else {
            this.emptyStateButton.setText(Utils.getMobileText("No courses to show"));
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
        // indexOf gives the item's position in the current list, 0 for the first item and -1 when
        // it is not found.
        this.sendSearchResultClickEvent(state.searchTerm, state.items.indexOf(item));

        final Intent intent = new Intent(getActivity(), Activity_CourseCard.class);
        final Bundle args = new Bundle();
        // The card gets the id, title and image from the item, and the progress and coupon from
        // the wrapped S_CourseListItem. That cast works for items built by fromCourses.
        args.putInt("courseId", (int) item.id);
        args.putString("courseTitle", item.title);
        args.putString("imageUrl", item.imageUrl);
        args.putInt("progress", ((S_CourseListItem) item.wrapped).getProgress());
        args.putString("coupon", ((S_CourseListItem) item.wrapped).getCouponCode());
        intent.putExtras(args);
        startActivity(intent);
    }
}
