/*
 * Lets the user search a paged list of destinations (courses, learning paths, groups or events,
 * depending on the chosen option) and pick up to ten of them to add one element to. newInstance
 * sets the element, option, destination, addition type and callback before the fragment attaches.
 * The view model's destinations LiveData feeds setData, which appends each page and tracks hasMore
 * for the scroll listener. The user's picks collect in selectedDestinations through the adapter
 * callbacks. Done sends them through addContentAs, whose result arrives in addToDestinationsData
 * and, on success, reaches the caller through ActionListener.onSuccessfulAddTo.
 */
package core.schoox.content_library.content_card;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Receives select and unselect callbacks from the destinations adapter and keeps the chosen ids in
 * selectedDestinations.
 */
public class Fragment_AddToListing extends SchooxFragment implements Adapter_AddToDestinations.ActionListener {
    /**
     * Scoped to this fragment, so both LiveData streams and their last values belong to this
     * screen.
     */
    private ViewModel_ContentCard viewModel;

    private ActionListener listener;
    private EditText searchBox;
    private RelativeLayout addToInfoLayout;
    private ImageView addToInfoIcon;
    private TextView addToInfoText;

    private RelativeLayout addToEmptyLayout;
    private ImageView addToEmptyIcon;
    private TextView addToEmptyMessage;

    private ProgressBar addToLoadingBar;
    private RecyclerView addToRecycler;
    private Adapter_AddToDestinations addToDestinationsAdapter;
    private LinearLayoutManager addToLayoutManager;

    private LinearLayout addToDoneLayout;
    private TextView addToErrorMessage;
    private Button addToDoneButton;

    /**
     * Wall-clock time in milliseconds before which a pending search must not run; every edit
     * pushes it forward.
     */
    private long readyToSearch;
    private Handler threadHandler;

    /**
     * Read once when the fragment object is built, so it names the academy that was current at
     * that moment.
     */
    private long academyId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();
    /**
     * Accumulates every page loaded so far for the current search; the adapter is given this whole
     * list each time.
     */
    private ArrayList<S_Destination> destinations = new ArrayList<>();
    /**
     * Destination ids in the order they were picked; sent as-is to addContentAs when Done is
     * pressed.
     */
    private ArrayList<Integer> selectedDestinations = new ArrayList<>();
    private String search = "";
    /**
     * Start position of the next page request; 0 means the first page, which also decides how
     * empty and loading states show.
     */
    private int offset = 0;
    /**
     * Set from the last page response; while it is false, the scroll listener requests no more
     * pages.
     */
    private boolean hasMore;

    private String destination;
    private int optionId;
    private String additionType;
    private int elementId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Created here so it exists before onViewCreated registers its observers and sends the
        // first request.
        viewModel = new ViewModelProvider(this).get(ViewModel_ContentCard.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_to_listing, null);

        initializeUi(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Observers are bound to the view lifecycle, so they stop when the view is destroyed even
        // if the fragment itself lives on.
        viewModel.contentDestinationsLiveData.observe(getViewLifecycleOwner(), new Observer<S_DestinationsResponse>() {
            @Override
            public void onChanged(S_DestinationsResponse sDestinationsResponse) {
                setData(sDestinationsResponse);
            }
        });

        viewModel.contentAddToDestinationsLiveData.observe(getViewLifecycleOwner(), new Observer<S_AddShareToDestinationsResponse>() {
            @Override
            public void onChanged(S_AddShareToDestinationsResponse sAddShareToDestinationsResponse) {
                addToDestinationsData(sAddShareToDestinationsResponse);
            }
        });

        // First page request, with the empty search and offset 0.
        viewModel.getContentDestinations(search, offset, destination, academyId);
    }

    @Override
    public void onDestinationSelected(S_Destination selectedDestination) {
        selectedDestinations.add(selectedDestination.getId());

        addToDoneButton.setEnabled(true);

        if (selectedDestinations.size() > 10) {
            addToDoneButton.setEnabled(false);
        }
    }

    @Override
    public void onDestinationUnSelected(S_Destination selectedDestination) {
        for (int i = 0; i < selectedDestinations.size(); i++) {
            if (selectedDestinations.get(i) == selectedDestination.getId()) {
                selectedDestinations.remove(i);

                break;
            }
        }

        if (selectedDestinations.isEmpty() || selectedDestinations.size() > 10) {
            addToDoneButton.setEnabled(false);
        } else {
            addToDoneButton.setEnabled(true);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Once detached, the null checks in searchRequest and addToDestinationsData skip the
        // callbacks.
        if (listener != null) {
            listener = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void initializeUi(View view) {
        searchBox = view.findViewById(R.id.add_to_search);
        searchBox.setHint(Utils.getMobileText("Search"));
        searchBox.addTextChangedListener(textWatcher);

        // Handler for the debounced search posts in the text watcher.
        threadHandler = new Handler();

        addToInfoLayout = view.findViewById(R.id.add_to_info_layout);
        addToInfoIcon = view.findViewById(R.id.add_to_info_icon);
        addToInfoIcon.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.info_icon_grey));
        addToInfoText = view.findViewById(R.id.add_to_info_message);
        addToInfoText.setText(Utils.getMobileText("The new Lecture created will be set as \u201cPrivate\u201d"));

        addToEmptyLayout = view.findViewById(R.id.add_to_empty_state_layout);
        addToEmptyLayout.setVisibility(View.GONE);
        addToEmptyIcon = view.findViewById(R.id.add_to_empty_state_icon);
        addToEmptyIcon.setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.cours_empty));
        addToEmptyMessage = view.findViewById(R.id.add_to_empty_state_message);

        addToLoadingBar = view.findViewById(R.id.add_to_loading_bar);

        addToDoneLayout = view.findViewById(R.id.add_to_done_layout);
        addToErrorMessage = view.findViewById(R.id.add_to_error_message);
        addToDoneButton = view.findViewById(R.id.add_to_done_button);
        addToDoneButton.setText(Utils.getMobileText("Done"));

        // Needs optionId to be set already, which newInstance does before the view is created.
        setUpEmptyState(optionId);

        // Stays off until the first pick, since nothing is selected yet.
        addToDoneButton.setEnabled(false);

        addToDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled straight away so the same picks cannot be sent twice;
                // addToDestinationsData turns it back on only when the request fails.
                addToDoneButton.setEnabled(false);

                viewModel.addContentAs(academyId, selectedDestinations, additionType, elementId);
            }
        });

        addToRecycler = view.findViewById(R.id.add_to_recycler);
        addToDestinationsAdapter = new Adapter_AddToDestinations(this);
        addToRecycler.setAdapter(addToDestinationsAdapter);

        // One column, so every row takes the full width.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (addToDestinationsAdapter.isLoading() && position == addToDestinationsAdapter.getItemCount() - 1) {
                    return 1;
                } else {
                    return 1;
                }
            }
        });

        addToRecycler.setLayoutManager(layoutManager);

        // Loads the next page when the list is scrolled close to its end
        addToRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Counts all rows the adapter reports, not only those on screen.
                int visibleItemCount = layoutManager.getItemCount();
                int pastVisibleItems = layoutManager.findLastVisibleItemPosition();

                // Fetches when the last visible row is within five rows of the end; for example,
                // with 20 rows the next page loads once row 15 is visible.
                if (hasMore && visibleItemCount <= pastVisibleItems + 5) {
                    // The adapter's loading flag acts as the guard against sending a second
                    // request while one page is still pending.
                    if (!addToDestinationsAdapter.isLoading()) {
                        addToDestinationsAdapter.setLoading(true);
                        addToDestinationsAdapter.notifyDataSetChanged();
                        // The next page starts after the rows already counted, so 20 rows give
                        // offset 20.
                        offset = visibleItemCount;

                        viewModel.getContentDestinations(search, offset, destination, academyId);
                    }
                }

            }
        });
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(final Editable s) {
            // Search only once typing has paused for a second
            readyToSearch = System.currentTimeMillis() + 1000;
            // Every edit posts its own callback; only the one that runs after the latest deadline
            // sends a request.
            threadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (System.currentTimeMillis() >= readyToSearch) {
                        searchRequest(s.toString());
                    }
                }
            }, 1000);
        }
    };

    /**
     * Starts a new search from the first page and drops earlier results and picks.
     */
    private void searchRequest(String search) {
        if (listener != null) {
            listener.onHideKeyboard();
        }

        // Must run before the request, because it resets offset to 0 and empties the lists that
        // setData will append to.
        clearResults();

        this.search = search;

        viewModel.getContentDestinations(search, offset, destination, academyId);
    }

    private void clearResults() {
        addToEmptyLayout.setVisibility(View.GONE);
        offset = 0;
        destinations.clear();
        // Old picks are dropped because they may not be in the new result list; Done goes off with
        // them.
        selectedDestinations.clear();
        addToDoneButton.setEnabled(false);
    }

    /**
     * A null response shows the empty state. Status -1000 shows the server's own message, and any
     * other non-empty status message shows a generic error; both keep rows already loaded and let
     * paging try again. An empty list counts as empty only on the first page; an empty later page
     * just updates hasMore.
     */
    private void setData(S_DestinationsResponse response) {
        if (response == null) {
            addToEmptyLayout.setVisibility(View.VISIBLE);
            addToRecycler.setVisibility(View.GONE);
            addToLoadingBar.setVisibility(View.GONE);
        } else {
            // Only the first page uses the full-screen loading bar; later pages rely on the
            // adapter's loading row.
            if (offset == 0) {
                addToLoadingBar.setVisibility(response.isLoading() ? View.VISIBLE : View.GONE);
            }
            // Waits for the final response of this request before changing the list.
            if (response.isLoading()) return;
            if (response.getStatus() == -1000) {
                addToDestinationsAdapter.setLoading(false);
                if (destinations.isEmpty()) {
                    addToEmptyLayout.setVisibility(View.VISIBLE);
                    addToRecycler.setVisibility(View.GONE);
                }

                Utils.showCrouton(getActivity(), response.getStatusMessage());

                return;
            } else if (Utils.sanitizeString(response.getStatusMessage()) != null) {
                addToDestinationsAdapter.setLoading(false);
                if (destinations.isEmpty()) {
                    addToEmptyLayout.setVisibility(View.VISIBLE);
                    addToRecycler.setVisibility(View.GONE);
                }

                Utils.showErrorCrouton(getActivity());

                return;
            } else if ((response.getDestinations() == null || response.getDestinations().isEmpty()) && offset == 0) {
                addToEmptyLayout.setVisibility(View.VISIBLE);
                addToRecycler.setVisibility(View.GONE);

                return;
            }

            // Reached only for a non-empty page, or an empty page after the first.
            addToEmptyLayout.setVisibility(View.GONE);
            addToRecycler.setVisibility(View.VISIBLE);

            // Appends, so a later page adds to earlier ones; searchRequest clears the list before
            // a new first page.
            destinations.addAll(response.getDestinations());

            hasMore = response.isMore();
            // The Private notice shows only when adding a course as a lecture.
            addToInfoLayout.setVisibility(optionId == Activity_ElementAddTo.COURSE_AS_LECTURE ? View.VISIBLE : View.GONE);
            updateRecycler();
        }
    }

    /**
     * Passes the whole list and the current picks so the adapter can redraw, and turns off its
     * loading row so paging can go on.
     */
    private void updateRecycler() {
        addToDestinationsAdapter.setLoading(false);
        addToDestinationsAdapter.setData(destinations, selectedDestinations);

        addToEmptyLayout.setVisibility(View.GONE);
        addToRecycler.setVisibility(View.VISIBLE);
    }

    /**
     * Picks the empty-state icon and texts for the option; other option ids leave the layout
     * defaults.
     */
    private void setUpEmptyState(int optionId) {
        switch (optionId) {
            case Activity_ElementAddTo.COURSE_AS_LECTURE:
            case Activity_ElementAddTo.COURSE_AS_MATERIAL:
                addToEmptyIcon.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.cours_empty));
                addToEmptyMessage.setText(Utils.getMobileText("No Courses to show"));
                addToErrorMessage.setText(Utils.getMobileText("You can select up to 10 Courses"));

                break;
            case Activity_ElementAddTo.CURRICULA_AS_MATERIAL:
                addToEmptyIcon.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.cur_empty));
                addToEmptyMessage.setText(Utils.getMobileText("No Learning paths to show"));
                addToErrorMessage.setText(Utils.getMobileText("You can select up to 10 Learning paths"));

                break;
            case Activity_ElementAddTo.GROUPS:
                addToEmptyIcon.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.group_empty));
                addToEmptyMessage.setText(Utils.getMobileText("No Groups to show"));
                addToErrorMessage.setText(Utils.getMobileText("You can select up to 10 Groups"));

                break;
            case Activity_ElementAddTo.IN_CLASS_TRAINING_MATERIAL:
            case Activity_ElementAddTo.LIVE_SESSION_MATERIAL:
                addToEmptyIcon.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.event_empty));
                addToEmptyMessage.setText(Utils.getMobileText("No Events to show"));
                addToErrorMessage.setText(Utils.getMobileText("You can select up to 10 Events"));

                break;
        }
    }

    /**
     * Handles the result of addContentAs: on any failure Done is enabled again so the user can
     * retry; on success it stays disabled and the caller is told.
     */
    private void addToDestinationsData(S_AddShareToDestinationsResponse response) {
        if (response == null) {
            addToLoadingBar.setVisibility(View.GONE);
            addToDoneButton.setEnabled(true);

            Utils.showErrorCrouton(getActivity());
        } else {
            addToLoadingBar.setVisibility(response.isLoading() ? View.VISIBLE : View.GONE);

            if (response.isLoading()) return;

            if (response.getStatus() == -1000) {
                addToDoneButton.setEnabled(true);

                Utils.showCrouton(getActivity(), response.getStatusMessage());

                return;
            }

            // A response with isSave() false counts as failed even when it has no error status.
            if (!response.isSave()) {
                addToDoneButton.setEnabled(true);

                Utils.showErrorCrouton(getActivity());
            }

            if (response.isSave() && listener != null) {
                listener.onSuccessfulAddTo();
            }
        }
    }

    /**
     * The arguments are stored in plain fields, not in a Bundle, so only a fragment built by this
     * method has them.
     */
    public static Fragment_AddToListing newInstance(
            int elementId, int optionId, String destination, String additionType, ActionListener actionListener
    ) {
        Fragment_AddToListing fragment = new Fragment_AddToListing();
        fragment.elementId = elementId;
        fragment.optionId = optionId;
        fragment.destination = destination;
        fragment.additionType = additionType;
        fragment.listener = actionListener;

        return fragment;
    }

    /**
     * Callbacks to the host: hide the keyboard when a search starts, and report that the addition
     * was saved.
     */
    public interface ActionListener {
        void onHideKeyboard();

        void onSuccessfulAddTo();
    }
}
