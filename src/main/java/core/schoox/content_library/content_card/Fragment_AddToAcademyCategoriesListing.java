/*
 * Lets the user choose up to ten categories of an academy and share a content element to them. A
 * fragment-scoped view model supplies pages of category destinations. Each page is appended to one
 * list, which the adapter draws together with the current selection. Scrolling near the end
 * requests the next page, starting at the current item count. Adapter callbacks add or remove
 * category ids and enable Done only while one to ten are selected. Done sends the ids to the view
 * model, a successful result shows a non-cancelable notice, and confirming that notice sends a
 * local broadcast.
 */
package core.schoox.content_library.content_card;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

public class Fragment_AddToAcademyCategoriesListing extends SchooxFragment implements Adapter_AddToAcademies.ActionListener, SchooxAlertDialogFragment.DialogActionListener {
    private RelativeLayout emptyStateLayout;
    private ImageView emptyStateIcon;
    private TextView emptyStateMessage;
    private ProgressBar loadingBar;
    private CardView doneLayout;
    private TextView doneMessage;
    private Button doneButton;
    private RecyclerView recyclerView;
    private Adapter_AddToAcademies adapter;
    /**
     * Holds every page loaded so far; the adapter is always handed this same growing list.
     */
    private ArrayList<S_Destination> destinations = new ArrayList<>();
    /**
     * Selected category ids in the order they were chosen; it is passed to both the adapter and
     * the share request.
     */
    private ArrayList<Integer> selectedDestinations = new ArrayList<>();
    private ViewModel_ContentCard viewModel;
    /**
     * How many items from the end of the list the last visible item may be before the next page is
     * requested.
     */
    private static final int VISIBILITY_THRESHOLD = 5;
    private LinearLayoutManager layoutManager;
    /**
     * Item count at the last page request; zero means the first page, which alone drives the
     * full-screen loading bar.
     */
    private int offset = 0;
    /**
     * Copied from each successful page; the scroll listener asks for more only while it is true.
     */
    private boolean hasMore = false;
    private long academyId;
    private int elementId;

    /**
     * Stores the ids directly on the new instance's fields, which every load and share call then
     * reads.
     */
    public static Fragment_AddToAcademyCategoriesListing newInstance(int id, int elementId) {
        Fragment_AddToAcademyCategoriesListing fragment = new Fragment_AddToAcademyCategoriesListing();
        fragment.academyId = id;
        fragment.elementId = elementId;
        return fragment;
    }

    private void initialize(View view) {
        doneLayout = view.findViewById(R.id.share_to_academy_done_layout);
        doneMessage = view.findViewById(R.id.share_to_academy_error_message);
        doneMessage.setText(Utils.getMobileText("You can select up to 10 Categories"));
        doneButton = view.findViewById(R.id.share_to_academy_done_button);
        doneButton.setText(Utils.getMobileText("Done"));
        // Stays disabled until the adapter reports a first selection.
        doneButton.setEnabled(false);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before the request so repeated taps send nothing more;
                // shareToDestinationsData re-enables it on failure.
                doneButton.setEnabled(false);
                viewModel.shareContentToDestinations(academyId, selectedDestinations, elementId);
            }
        });
        loadingBar = view.findViewById(R.id.loading_bar_categories_listing);
        emptyStateLayout = view.findViewById(R.id.categories_listing_empty_state_layout);
        emptyStateMessage = view.findViewById(R.id.categories_listing_empty_state_message);
        emptyStateMessage.setText(Utils.getMobileText("No Categories to show"));
        emptyStateIcon = view.findViewById(R.id.categories_listing_empty_state_icon);
        emptyStateIcon.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.cat_empty));
        recyclerView = view.findViewById(R.id.categories_listing_recycler);
        adapter = new Adapter_AddToAcademies(Fragment_AddToAcademyCategoriesListing.this, "cat_listing");
        recyclerView.setAdapter(adapter);
        // One column, and the lookup returns 1 for every position, so the loading row takes the
        // same single span as a category.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter.isLoading()) {
                    if (position == adapter.getItemCount() - 1) {
                        return 1;
                    }
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Here layoutManager is the local GridLayoutManager above, which shadows the field
                // of the same name.
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                if (hasMore) {
                    // load the next page when the end of the list comes near
                    if ((totalItemCount <= lastVisibleItemPosition + VISIBILITY_THRESHOLD) && !adapter.isLoading()) {
                        adapter.setLoading(true);
                        // Example: with 20 items loaded and item 15 last visible, 20 <= 15 + 5, so
                        // the page at offset 20 is requested; the adapter's loading flag blocks
                        // further requests until a response clears it.
                        offset = totalItemCount;
                        viewModel.getContentCategoryDestinations(offset, "academy", academyId);
                    }
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created in onAttach, so the view model exists before initialize wires the Done button
        // and before onViewCreated observes it.
        viewModel = new ViewModelProvider(Fragment_AddToAcademyCategoriesListing.this).get(ViewModel_ContentCard.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_to_academy_categories_listing, null);
        initialize(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both observers are tied to the view lifecycle and registered before the first load, so
        // that response is delivered here.
        viewModel.contentCategoriesDestinationsLiveData.observe(getViewLifecycleOwner(), new Observer<S_DestinationsResponse>() {
            @Override
            public void onChanged(S_DestinationsResponse data) {
                setData(data);
            }
        });
        viewModel.contentShareToDestinationsLiveData.observe(getViewLifecycleOwner(), new Observer<S_AddShareToDestinationsResponse>() {
            @Override
            public void onChanged(S_AddShareToDestinationsResponse data) {
                shareToDestinationsData(data);
            }
        });
        // offset is still 0 at this point, so this requests the first page.
        viewModel.getContentCategoryDestinations(offset, "academy", academyId);
    }

    private void sendSuccessfulAcademyShareBroadcast() {
        // Receivers registered for this action string are notified through the activity's local
        // broadcast manager.
        Intent intent = new Intent("successful-academy-share");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }
    private void showAlertDialog() {
        DialogFragment chatFragment = new SchooxAlertDialogFragment.Builder()
                .setId("general_share_alert_dialog")
                .setMessage(Utils.getMobileText("We're sharing your content. This may take a few minutes."))
                .setOk(Utils.getMobileText("OK"))
                .build();
        chatFragment.show(getChildFragmentManager(), "SchooxAlertDialogFragment");
        // With cancel disabled, the OK button is the only way to close the notice, which leads to
        // onDialogActionClicked.
        chatFragment.setCancelable(false);
    }

    /**
     * Handles each emission of category pages: a null response, loading, error, empty page or new
     * items.
     */
    private void setData(S_DestinationsResponse data) {
        if (data == null) {
            emptyStateLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            loadingBar.setVisibility(View.GONE);
            return;
        }
        // Only the first page toggles the loading bar; later pages rely on the adapter's loading
        // state.
        if (offset == 0) loadingBar.setVisibility(data.isLoading() ? View.VISIBLE : View.GONE);
        if (data.isLoading()) return;

        // A status of -1000 shows the response's own message; the next branch shows a generic
        // error for any other message that sanitizeString does not turn into null. Both paths
        // leave hasMore unchanged, so scrolling can request the same page again.
        if (data.getStatus() == -1000) {
            adapter.setLoading(false);
            if (destinations.isEmpty()) {
                emptyStateLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
            Utils.showCrouton(getActivity(), data.getStatusMessage());
            return;
        }
        if (Utils.sanitizeString(data.getStatusMessage()) != null) {
            adapter.setLoading(false);
            if (destinations.isEmpty()) {
                emptyStateLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
            Utils.showErrorCrouton(getActivity());
            return;
        }
        // An empty or missing page ends paging; the empty state shows only when nothing was loaded.
        if (data.getDestinations() == null || data.getDestinations().isEmpty()) {
            adapter.setLoading(false);
            this.hasMore = false;
            if (destinations.isEmpty()) {
                emptyStateLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
            return;
        }
        recyclerView.setVisibility(View.VISIBLE);
        emptyStateLayout.setVisibility(View.GONE);
        // The adapter gets the whole list and the selection, so items that were selected earlier
        // stay marked after a new page arrives.
        destinations.addAll(data.getDestinations());
        adapter.setLoading(false);
        adapter.setData(destinations, selectedDestinations);
        this.hasMore = data.isMore();
    }

    /**
     * Handles the share result. On failure it re-enables Done so the same selection can be sent
     * again.
     */
    private void shareToDestinationsData(S_AddShareToDestinationsResponse data) {
        if (data == null) {
            loadingBar.setVisibility(View.GONE);
            doneButton.setEnabled(true);
            Utils.showErrorCrouton(getActivity());
            return;
        }
        // This is the same loading bar the first category page uses.
        loadingBar.setVisibility(data.isLoading() ? View.VISIBLE : View.GONE);
        if (data.isLoading()) return;

        if (data.getStatus() == -1000) {
            doneButton.setEnabled(true);
            Utils.showCrouton(getActivity(), data.getStatusMessage());
            return;
        } else if (!data.isSave()) {
            doneButton.setEnabled(true);
            Utils.showErrorCrouton(getActivity());
            return;
        } else if (data.isSave()) {
            showAlertDialog();
        }

    }

    @Override
    public void onAcademyDestinationClicked(S_Destination category) {

    }

    @Override
    public void onAcademyCategorySelected(int categoryId) {
        // Example: an 11th selection briefly enables Done and then disables it because the size is
        // now 11; unselecting one item brings the size back to 10 and enables Done again.
        selectedDestinations.add(categoryId);
        doneButton.setEnabled(true);
        if (selectedDestinations.size() > 10) {
            doneButton.setEnabled(false);
        }

    }

    @Override
    public void onAcademyCategoryUnSelected(int categoryId) {
        for (int i = 0; i < selectedDestinations.size(); i++) {
            if (selectedDestinations.get(i) == categoryId) {
                // remove(int) removes by position, not by value, and break stops after the first
                // matching id.
                selectedDestinations.remove(i);
                break;
            }
        }
        // Done is enabled only when the selection holds between 1 and 10 ids.
        if (selectedDestinations.isEmpty() || selectedDestinations.size() > 10) { doneButton.setEnabled(false); } else {doneButton.setEnabled(true);}
    }

    @Override
    public void onDialogActionClicked(String id, boolean isPositive, Serializable data) {
        // Only a positive answer on the share notice sends the success broadcast; other dialog ids
        // and negative answers are ignored.
        if (isPositive) {
            switch (id) {
                case "general_share_alert_dialog":
                    sendSuccessfulAcademyShareBroadcast();
                    break;
            }
        }
    }
}
