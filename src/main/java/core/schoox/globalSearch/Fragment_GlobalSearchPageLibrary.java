/*
 * Shows content library results for one tab of the global search page, and handles the library
 * terms gate. fetch(page) follows the same path as the events tab: page 0 goes through the
 * "search_library" init view and onInitViewResult, and later pages go straight to the view model
 * with the stored presets. init binds the terms panel, creates the view model and sPreSetValues,
 * and observes loading, paging, empty, error, item, terms and acceptance LiveData. When terms
 * arrive, the panel is shown. Accepting posts to the view model, and a true result hides the panel
 * and restarts the search at page 0. Selecting a result opens the element card.
 */
package core.schoox.globalSearch;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import core.schoox.R;
import core.schoox.content_library.S_LibraryElement;
import core.schoox.content_library.content_card.Activity_ElementCard;
import core.schoox.general_filtering_sorting_dialog.Network_InitView;
import core.schoox.general_filtering_sorting_dialog.S_InitView;
import core.schoox.general_filtering_sorting_dialog.S_PreSetValues;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_RecentSearches;

import java.util.ArrayList;
import java.util.List;

import androidx.core.util.Pair;

public class Fragment_GlobalSearchPageLibrary extends Fragment_GlobalSearchPage implements Network_InitView.OnResultListener {

    private static final int VISIBILITY_THRESHOLD = 5;
    private static final int PAGE_SIZE = 20;

    ViewModel_GlobalSearchPageLibrary viewModel;

    private RelativeLayout termsRelative;
    private TextView termsText, termsLink;
    /**
     * Set by showTerms to whether the terms panel is currently shown.
     */
    private boolean readTerms;
    /**
     * Filter presets from the latest init response. They start empty in init and are sent with
     * every library request, and with terms acceptance.
     */
    private S_PreSetValues sPreSetValues;

    public static Fragment_GlobalSearchPageLibrary newInstance(@Nullable State state) {
        Bundle args = new Bundle();

        args.putSerializable("state", state);
        Fragment_GlobalSearchPageLibrary fragment = new Fragment_GlobalSearchPageLibrary();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void fetch(int page) {
        if (page == 0) {
            state.items = new ArrayList<>();
            adapter.setData(state.items);
        }

        // No request is made for a term below MINIMUM_SEARCH_CHARS. Only the empty state is shown.
        if (TextUtils.isEmpty(state.searchTerm) || state.searchTerm.length() < MINIMUM_SEARCH_CHARS) {
            toggleEmptyState(true);
        } else {
            if (page == 0) {
                // The library request for page 0 is made in onInitViewResult. The loading flag is
                // posted now so the bar shows while the init call runs.
                new Network_InitView.InitView("search_library", this, "", "").execute();
                viewModel.getLoadingLiveData().postValue(true);
            } else {
                // Later pages use the presets from the last init response, and the group id as
                // well as the academy id.
                viewModel.getLibraryItems(state.userId, state.academyId, state.groupId, page, state.searchTerm, sPreSetValues.getSelectedFilters());
            }
        }
    }

    @Override
    protected int getVisibilityThreshold() {
        return VISIBILITY_THRESHOLD;
    }

    @Override
    protected void init(View root) {
        termsRelative = root.findViewById(R.id.terms_relative);
        termsText = root.findViewById(R.id.terms_message);
        termsLink = root.findViewById(R.id.terms_link);
        termsLink.setText(Utils.getMobileText("Read Terms"));

        termsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showTerms stores the terms link in this view's tag. With no tag, or an empty
                // one, the click does nothing.
                String url = (String) v.getTag();
                if (url == null || url.length() == 0)
                    return;

                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browserIntent);
            }
        });

        Button termsAccept = root.findViewById(R.id.terms_accept);
        termsAccept.setText(Utils.getMobileText("Accept"));

        termsAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acceptance is sent for the current academy. The getTermsAccepted observer below
                // reacts to the outcome.
                viewModel.acceptTerms(state.academyId, sPreSetValues.getSelectedFilters());
            }
        });

        emptyStateButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.no_content_available_phone, 0, 0);
        viewModel = new ViewModelProvider(this).get(ViewModel_GlobalSearchPageLibrary.class);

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
                // leaves the earlier results visible.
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

        viewModel.getLibraryItemListLiveData().observe(getViewLifecycleOwner(), new Observer<List<S_LibraryElement>>() {
            @Override
            public void onChanged(@Nullable List<S_LibraryElement> items) {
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
                state.items.addAll(S_GlobalSearchResultItem.fromLibraryItems(items));
                adapter.setData(state.items);
            }
        });

        // A terms payload carries the message in first and the link in second. Showing it means the library
        // is restricted for this search.
        viewModel.getTermsLiveData().observe(getViewLifecycleOwner(), new Observer<Pair>() {
            @Override
            public void onChanged(@Nullable Pair value) {
                if (value == null) {
                    return;
                }
                showTerms(true, (String) value.first, (String) value.second);
            }
        });

        viewModel.getTermsAccepted().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean value) {
                // Only a true result hides the panel. A false or null result leaves the terms on
                // screen.
                if (value != null && value) {
                    showTerms(false, null, null);
                    // Restarts the search from page 0, so results blocked by the terms are
                    // requested again.
                    fetch(0);
                }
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

        S_LibraryElement event = (S_LibraryElement) item.wrapped;
        Intent i;
        i = new Intent(getSchooxActivity(), Activity_ElementCard.class);
        i.putExtra("element_id", event.getId());
        // The element is marked as group content only when a state exists and its group id is
        // positive.
        i.putExtra("group_content", state != null && state.groupId > 0);
        startActivity(i);
    }

    /**
     * s1 is the message text and s2 the link. The link is kept in the link view's tag for its
     * click handler. Hiding uses GONE, so the panel stops taking space.
     */
    public void showTerms(boolean show, String s1, String s2) {
        readTerms = show;
        if (show) {
            termsText.setText(s1);
            termsLink.setTag(s2);
            termsRelative.setVisibility(View.VISIBLE);
        } else {
            termsRelative.setVisibility(View.GONE);
        }
    }

    /**
     * A term that is not empty but too short still gets "No items found", because only an empty
     * term gets the placeholder text.
     */
    protected void toggleEmptyState(boolean show) {
        if (TextUtils.isEmpty(state.searchTerm)) {
            emptyStateButton.setText(Utils.getMobileText("Results will be shown here"));
        } else {
            emptyStateButton.setText(Utils.getMobileText("No items found"));
        }

        emptyStateButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onInitViewResult(String result) {
        // A null or empty init response keeps the current presets, but the first page is still
        // requested. The list starts again here, so what an earlier term's requests or an earlier
        // init result added since fetch(0) is not shown with the new first page.
        if (result != null && !"".equalsIgnoreCase(result)) {
            S_InitView sInitView = S_InitView.fromJSONGeneral(result);
            if (sInitView != null && sInitView.getValues() != null) {
                // The presets are replaced only when the response parses and carries values.
                // Otherwise the earlier ones stay.
                sPreSetValues = sInitView.getValues();
            }
        }
        state.items = new ArrayList<>();
        adapter.setData(state.items);

        // The page 0 request sends the group id as well as the academy id. This matches the paging
        // request in fetch.
        viewModel.getLibraryItems(state.userId, state.academyId, state.groupId, 0, state.searchTerm,sPreSetValues.getSelectedFilters());

    }
}
