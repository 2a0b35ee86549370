/*
 * Shows a paged list of academy destinations and passes the tapped academy to an ActionListener.
 * The fragment-scoped ViewModel_ContentCard loads pages, and its LiveData delivers each
 * S_DestinationsResponse to setData. setData handles missing, loading, failed, empty and filled
 * responses, adding each new page to the destinations list it keeps. A scroll listener asks for
 * the next page near the end of the list while hasMore is true, and the adapter's loading flag
 * blocks duplicate requests until setData clears it.
 */
package core.schoox.content_library.content_card;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class Fragment_AddToAcademyAcademiesListing extends SchooxFragment implements Adapter_AddToAcademies.ActionListener {
    /**
     * A new page is requested once the last visible position is within 5 items of the total count.
     */
    private static final int VISIBILITY_THRESHOLD = 5;

    private LinearLayoutManager layoutManager;
    private Fragment_AddToAcademyAcademiesListing.ActionListener listener;
    private Adapter_AddToAcademies adapter;
    private ViewModel_ContentCard viewModel;
    /**
     * Start index of the latest page request; 0 means the first page, which alone drives the
     * full-screen loading bar.
     */
    private int offset = 0;
    /**
     * Copied from the latest response; scroll paging asks for more only while it is true.
     */
    private boolean hasMore = false;
    /**
     * Builds up across pages and lives on the fragment instance, so it outlasts a recreated view.
     */
    private ArrayList<S_Destination> destinations = new ArrayList<>();
    /**
     * LiveData redelivers its last value to a new observer, for example after the view is
     * recreated. Comparing against this reference stops that same page from being appended twice.
     */
    private S_DestinationsResponse lastResponse;

    // Views
    private RecyclerView recyclerView;
    private ProgressBar loadingBar;
    private RelativeLayout emptyStateLayout;
    private TextView emptyStateMessage;
    private ImageView emptyStateIcon;

    public interface ActionListener {
        void onAcademyClicked(final S_Destination clickedAcademy);
    }

    public static Fragment_AddToAcademyAcademiesListing newInstance(Fragment_AddToAcademyAcademiesListing.ActionListener listener) {
        Fragment_AddToAcademyAcademiesListing fragment = new Fragment_AddToAcademyAcademiesListing();
        // The listener lives only in this field, not in the arguments bundle. A recreated fragment
        // takes it from its host in onAttach.
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Falls back to the host only when newInstance gave no listener and the context implements
        // the interface.
        if (listener == null && context instanceof ActionListener) {
            listener = (ActionListener) context;
        }
        // Scoped to this fragment, so the ViewModel and its LiveData survive configuration
        // changes.
        this.viewModel = new ViewModelProvider(this).get(ViewModel_ContentCard.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_share_to_academy_academies_listing, null);
        initialize(v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Bound to the view's lifecycle, so the observer is removed when the view is destroyed.
        viewModel.contentAcademiesDestinationsLiveData.observe(getViewLifecycleOwner(), new Observer<S_DestinationsResponse>() {
            @Override
            public void onChanged(S_DestinationsResponse response) {
                setData(response);
            }
        });

        // Loads the first page only when nothing is held yet; with existing destinations, the
        // redelivered LiveData value rebinds the list instead.
        if (destinations.isEmpty())
            viewModel.getContentAcademyDestinations(offset, "academies");
    }

    private void setData(S_DestinationsResponse response) {
        if (response == null) {
            emptyStateLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            loadingBar.setVisibility(View.GONE);
            return;
        }

        // Only the first page toggles the loading bar; later pages rely on the adapter's loading
        // flag.
        if (offset == 0) {
            loadingBar.setVisibility(response.isLoading() ? View.VISIBLE : View.GONE);
        }

        // While a request is in flight, only the loading bar may change.
        if (response.isLoading())
            return;

        // Status -1000 shows the response's own message instead of the generic error.
        if (response.getStatus() == -1000) {
            emptyStateLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            Utils.showCrouton(getActivity(), response.getStatusMessage());
            return;
        }

        // Any other non-empty status message counts as a failure and shows the generic error
        // crouton.
        if (Utils.sanitizeString(response.getStatusMessage()) != null) {
            emptyStateLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            Utils.showErrorCrouton(getActivity());
            return;
        }

        // A null or empty page shows the empty state only if no earlier pages are in the list,
        // and it takes hasMore from the response.
        if (response.getDestinations() == null || response.getDestinations().isEmpty()) {
            adapter.setLoading(false);
            hasMore = response.isMore();
            if (destinations.isEmpty()) {
                emptyStateLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyStateLayout.setVisibility(View.GONE);

            // Example: a page of 20 arrives and is added; the view is recreated and the same
            // response object is redelivered, so destinations stays at 20 instead of 40.
            if (response != lastResponse)
                destinations.addAll(response.getDestinations());
            lastResponse = response;

            adapter.setLoading(false);
            // The adapter always gets the same growing list, so it shows every page loaded so far.
            adapter.setData(destinations);

            hasMore = response.isMore();
        }

    }

    private void initialize(View v) {
        // ------------------ Progress Bar ---------------
        loadingBar = v.findViewById(R.id.loading_bar_academies_listing);

        // ---------------------- Layout Views ---------------------
        emptyStateLayout = v.findViewById(R.id.academies_listing_empty_state_layout);
        // ------------------------ Text Views ------------------------------------
        emptyStateMessage = v.findViewById(R.id.academies_listing_empty_state_message);
        emptyStateMessage.setText(Utils.getMobileText("No Academies to show"));
        // ----------------------- Image Views -------------------------------
        emptyStateIcon = v.findViewById(R.id.academies_listing_empty_state_icon);
        emptyStateIcon.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.acad_empty));

        // ------------------------ Recycler Views ---------------------------
        recyclerView = v.findViewById(R.id.academies_listing_recycler);
        adapter = new Adapter_AddToAcademies(this, "acad_listing");
        recyclerView.setAdapter(adapter);

        // A one-span grid lays rows out as a single column; the span lookup returns 1 in both
        // branches.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                if (adapter.isLoading() && position == adapter.getItemCount() - 1)
                    return 1;
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // lastVisibleItem holds the total item count, while currentTotalCount holds the
                // last visible position. Example: 20 items with position 15 visible gives 20 <= 15
                // + 5, so a request starts at offset 20.
                int lastVisibleItem = layoutManager.getItemCount();
                int currentTotalCount = layoutManager.findLastVisibleItemPosition();
                // Request the next page once the list nears its end.
                if (hasMore && lastVisibleItem <= currentTotalCount + VISIBILITY_THRESHOLD) {
                    // The loading flag stays set until setData handles the response, so repeated
                    // scroll events trigger only one request.
                    if (!adapter.isLoading()) {
                        adapter.setLoading(true);
                        offset = lastVisibleItem;
                        viewModel.getContentAcademyDestinations(offset, "academies");
                    }
                }
            }
        });
    }

    @Override
    public void onAcademyDestinationClicked(S_Destination clickedAcademy) {
        // Forwards the tapped destination unchanged to the host's listener.
        listener.onAcademyClicked(clickedAcademy);
    }

    @Override
    public void onAcademyCategoryUnSelected(int category) {

    }

    @Override
    public void onAcademyCategorySelected(int category) {

    }
}
