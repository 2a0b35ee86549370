/*
 * Shows a profile's pending credit requests as a paged list, with actions to view credit rules,
 * add external credits, download a credit or cancel a pending one. Responses arrive through
 * profileCreditsResponseLiveData of an activity-scoped ViewModel_Profile. setData either replaces
 * the held response when offset is 0 or appends the new page to it, then sets offset to the number
 * of rows now held. Scrolling near the end requests the page at that offset. A cancel records the
 * row position, and the cancel LiveData removes that row. An OK result from the add-credits screen
 * resets offset to 0 and reloads from the start.
 */
package core.schoox.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import core.schoox.R;
import core.schoox.credits.add.Activity_AddExternalCreditsCertificates;
import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;

import androidx.activity.result.contract.ActivityResultContracts;

/**
 * The adapter is built with this fragment as its ActionListener, so row taps reach
 * onDownloadCredit and onCancelPending.
 */
public class Fragment_ProfileCredits extends SchooxFragment implements Adapter_CreditsRequests.ActionListener {

    private ViewModel_Profile viewModel;
    private CoordinatorLayout coordinator;
    private LinearLayout mainContainer;
    private Button btnViewRules;
    private LinearLayout emptyStateContainer;
    private RecyclerView listViewPendingRequests;
    private TextView tvCreditRequirementRules;
    private TextView tvPendingRequests;
    private TextView tvEmptyState;
    private LinearLayoutManager layoutManager;
    private ProgressBar loadingBar;

    private Adapter_CreditsRequests adapter;
    /**
     * Holds the accumulated response: its request list grows with each page and shrinks on cancel.
     * It stays null until the first setData, and the add button and scroll paging only work after
     * that.
     */
    private S_ProfileCreditsResponse profileCreditsResponse;
    private FloatingActionButton addCredits;

    private long userId;
    private boolean isMyProfile;
    private long academyId;
    private View rootView;


    /**
     * A page is requested when the item count is at most the last visible position plus 5: with 20
     * items and position 15 visible, 20 <= 20 triggers a load.
     */
    private static final int VISIBILITY_THRESHOLD = 5;
    /**
     * The offset passed to the next page request; setData sets it to the adapter's row count.
     */
    private int offset;
    /**
     * The last response passed to setData, so that one delivered again is not merged twice.
     */
    private S_ProfileCreditsResponse lastAppliedResponse;

    /**
     * -1 means no cancel is waiting for its response.
     */
    private int cancelPosition;
    private int savedPosition;

    private void downloadFile(String filename, String downloadUrl) {
        // A URL that sanitizeString returns as null shows an error instead of starting a download.
        if (Utils.sanitizeString(downloadUrl) == null) {
            Utils.showErrorCrouton(getActivity());
        } else {
            Utils.downloadExternal(getContext(), downloadUrl, filename, null, true);
        }
    }

    private void initializeListeners() {
        btnViewRules.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), Activity_CreditRules.class);
            intent.putExtra("userId", userId);
            intent.putExtra("acadId", academyId);
            startActivity(intent);
        });

        addCredits.setOnClickListener(v -> {
            // The add screen gets the credit types from the last held response, which is why the
            // button stays hidden until setData has run.
            Activity_AddExternalCreditsCertificates.State state = new Activity_AddExternalCreditsCertificates.State();
            state.setAcademyId(academyId);
            state.setUserId(userId);
            state.setTypes(profileCreditsResponse.getTypes());
            Intent i = new Intent(getActivity(), Activity_AddExternalCreditsCertificates.class);
            i.putExtra("state", state);
            // Launching through mStartForResult sends the result to the callback at the end of the
            // class, which reloads the list.
            mStartForResult.launch(i);
        });

        listViewPendingRequests.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Load the next page once the list is scrolled close to its end
                if (layoutManager.getItemCount() <= (layoutManager.findLastVisibleItemPosition() + VISIBILITY_THRESHOLD)) {
                    // The held response's loading flag blocks repeat requests while scroll events
                    // keep firing; setData clears it when it appends the next page.
                    if (!profileCreditsResponse.isLoading()) {
                        profileCreditsResponse.setLoading(true);
                        viewModel.getProfileCredits(offset, 1);
                    }
                }
            }
        });

    }

    private void initializeTranslations() {
        btnViewRules.setText(Utils.getMobileText("View"));
        tvCreditRequirementRules.setText(Utils.getMobileText("Credit Requirement Rules"));
        tvPendingRequests.setText(Utils.getMobileText("Pending Requests"));
        tvEmptyState.setText(Utils.getMobileText("No Pending Requests"));
    }

    private void initializeUI() {
        coordinator = rootView.findViewById(R.id.coordinator);
        mainContainer = rootView.findViewById(R.id.main_container);
        // The main content and add button stay hidden until setData; the list starts with an empty
        // adapter so paging can attach at once.
        mainContainer.setVisibility(View.GONE);
        addCredits = rootView.findViewById(R.id.add_credits_floating_button);
        addCredits.setVisibility(View.GONE);
        btnViewRules = rootView.findViewById(R.id.btn_view_rules);
        emptyStateContainer = rootView.findViewById(R.id.empty_state_container);
        listViewPendingRequests = rootView.findViewById(R.id.list_view_pending_requests);
        tvCreditRequirementRules = rootView.findViewById(R.id.tv_credit_requirement_rules);
        tvPendingRequests = rootView.findViewById(R.id.tv_pending_requests);
        tvEmptyState = rootView.findViewById(R.id.empty_state_text_view);
        loadingBar = rootView.findViewById(R.id.loading_bar);
        adapter = new Adapter_CreditsRequests(this);
        layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        listViewPendingRequests.setLayoutManager(layoutManager);
        listViewPendingRequests.setAdapter(adapter);
    }

    public static Fragment_ProfileCredits newInstance(long acadId, long userId, boolean isme) {
        Fragment_ProfileCredits fragment = new Fragment_ProfileCredits();

        Bundle args = new Bundle();
        args.putLong("userId", userId);
        args.putBoolean("me", isme);
        args.putLong("acadId", acadId);
        fragment.setArguments(args);
        // offset starts at 0, so the first response setData receives replaces the held data
        // instead of being appended.
        fragment.offset = 0;

        return fragment;
    }

    /**
     * Asking again from offset 0 gives a fresh first page; callers must reset offset to 0 first so
     * setData replaces the data rather than appending.
     */
    private void refreshData() {
        viewModel.getProfileCredits(0, 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_profile_credits, container, false);
        if (savedInstanceState != null) {
            this.userId = savedInstanceState.getLong("userId");
            this.academyId = savedInstanceState.getLong("acadId");
            this.isMyProfile = savedInstanceState.getBoolean("me");
        } else {
            if (getArguments() != null) {
                this.userId = getArguments().getLong("userId");
                this.academyId = getArguments().getLong("acadId");
                this.isMyProfile = getArguments().getBoolean("me");
            }
        }
        // Clears any cancel marker each time a new view is created.
        cancelPosition = -1;
        initializeUI();
        initializeTranslations();
        return rootView;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("userId", userId);
        outState.putLong("acadId", academyId);
        outState.putBoolean("me", this.isMyProfile);
    }

    private void setData(S_ProfileCreditsResponse response) {
        // The add button follows the newest response, even one that was already applied.
        addCredits.setVisibility(response.isShowAddCredits() ? View.VISIBLE : View.GONE);

        // Example: the first response with 10 requests at offset 0 is held and offset becomes 10;
        // the next page of 10 is appended, giving 20 rows and offset 20. If LiveData delivers the
        // same object again, for example to a newly created view, the identity check stops it from
        // being appended twice.
        if (response == lastAppliedResponse) {
            // Already held; it is shown again without being added a second time.
        } else if (offset == 0) {
            profileCreditsResponse = response;
        } else {
            profileCreditsResponse.getRequests().addAll(response.getRequests());
            profileCreditsResponse.setLoading(false);
        }
        lastAppliedResponse = response;

        // With no requests, the empty state is shown and offset keeps its previous value.
        if (profileCreditsResponse.getRequests().size() > 0) {
            adapter.setData(profileCreditsResponse.getRequests());
            adapter.notifyDataSetChanged();
            // Setting offset to the row count makes the next page start after the last row shown.
            offset = adapter.getItemCount();
            tvPendingRequests.setVisibility(View.VISIBLE);
            listViewPendingRequests.setVisibility(View.VISIBLE);
            emptyStateContainer.setVisibility(View.GONE);
        } else {
            tvPendingRequests.setVisibility(View.GONE);
            listViewPendingRequests.setVisibility(View.GONE);
            emptyStateContainer.setVisibility(View.VISIBLE);
        }
        mainContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = new ViewModelProvider(requireActivity()).get(ViewModel_Profile.class);

        viewModel.profileCreditsResponseLiveData.observe(getViewLifecycleOwner(), s_profileCreditsResponse -> {
            if(s_profileCreditsResponse == null) {
                Utils.showErrorCrouton(getActivity());
                return;
            }
            // As in the contacts tab: the spinner follows the loading state, and only a finished
            // response with status 200 reaches setData.
            loadingBar.setVisibility(s_profileCreditsResponse.isLoading() ? View.VISIBLE : View.GONE);
            if (!s_profileCreditsResponse.isLoading()) {
                if (s_profileCreditsResponse.getStatus() == 200) {
                    setData(s_profileCreditsResponse);
                } else {
                    Utils.showErrorCrouton(getActivity());
                }
            }
        });

        // Each emission, including loading ones, updates the spinner and rebinds the list. The row
        // recorded by onCancelPending is removed on the first emission after the cancel, and the
        // marker is then cleared so it is not removed twice.
        viewModel.cancelPendingCreditResponseLiveData.observe(getViewLifecycleOwner(), (S_NetworkResponse s_pendingCredit) -> {
            loadingBar.setVisibility(s_pendingCredit.isLoading() ? View.VISIBLE : View.GONE);
            if (cancelPosition != -1) {
                profileCreditsResponse.getRequests().remove(cancelPosition);
                cancelPosition = -1;
            }
            adapter.setData(profileCreditsResponse.getRequests());
            adapter.notifyDataSetChanged();
        });
        initializeListeners();

    }

    @Override
    public void onDownloadCredit(int adapterPosition) {
        savedPosition = adapterPosition;
        // The request's source is used as the file name and its download value as the URL.
        downloadFile(profileCreditsResponse.getRequests().get(adapterPosition).getSource(), profileCreditsResponse.getRequests().get(adapterPosition).getDownload());
    }

    @Override
    public void onCancelPending(int adapterPosition) {
        cancelPosition = adapterPosition;
        viewModel.cancelPendingCredit(academyId, userId, Long.parseLong(profileCreditsResponse.getRequests().get(adapterPosition).getId()));
    }



    /**
     * Registered as a field initializer, so it exists before the fragment is created, as
     * registerForActivityResult requires; the untyped callback casts and passes the result to the
     * typed overload below.
     */
    ActivityResultLauncher mStartForResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback() {
                @Override
                public void onActivityResult(Object res) {
                    onActivityResult((ActivityResult) res);
                }

                public void onActivityResult(ActivityResult result) {
                    final int resultCode = result.getResultCode();
                    final Intent data = result.getData();

                    // Only an OK result with data reloads: the request count comes from the
                    // "requestCount" extra (0 if absent), and offset goes to 0 so the reloaded
                    // page replaces the list.
                    if (data != null && resultCode == Activity.RESULT_OK) {
                        profileCreditsResponse.setRequestsCount(data.getIntExtra("requestCount", 0));

                        offset = 0;
                        refreshData();
                    }
                }
            });

}
