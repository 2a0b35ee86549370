/*
 * Shows a paged list of skill assessment requests for one academy, fetched with the Network tasks
 * and drawn through one of two adapters chosen by the admin flag. A Serializable ViewModel holds
 * the loaded requests, the current filters, the paging flag, the academy id, the admin flag and
 * the mode. It is built from the fragment arguments on first creation and restored from saved
 * state after that. Each fetch asks for the page that starts at the current list size, and
 * onResult appends that page, updates the load-more footer and redraws. New filters, a successful
 * return from editing, or a pause as a non-admin empty the list, so the next fetch starts again at
 * offset zero.
 */
package core.schoox.skillsTrackRequest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.skillsManualAssessment.Adapter_RequestAssessmentList;
import core.schoox.skillsManualAssessment.S_AssessmentRequest;
import core.schoox.skillsRequestAssessment.Activity_RequestAssessment;
import core.schoox.skillsTrackRequest.selectMember.Activity_SelectMember;
import core.schoox.utils.AbstractRecyclerViewFooterAdapter;
import core.schoox.utils.LoadMoreListView;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class Fragment_TrackRequestsList
        extends Fragment_TrackRequestsFilterable
        implements Network.GetRequestsDelegate, LoadMoreListView.OnLoadMoreListener, Adapter_TrackRequestsUsers.ActionListener, Adapter_RequestAssessmentList.ActionListener {
    /**
     * Keys for the arguments Bundle and for the saved instance state; GROUP and INDIVIDUAL are the
     * two allowed mode values.
     */
    public static final String VIEW_MODEL = "viewModel";
    public static final String ACADEMY_ID = "academyId";
    public static final String IS_ADMIN = "isAdmin";
    public static final String TRACK_REQUESTS_FILTERS = "TrackRequestsFilter";
    public static final String MODE = "mode";
    public static final String GROUP = "group";
    public static final String INDIVIDUAL = "individual";

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView emptyState;


    private ViewModel viewModel;
    /**
     * Registered in a field initializer because registerForActivityResult has to run before the
     * fragment is created; every result of the edit screen goes to onRequestResult.
     */
    ActivityResultLauncher requestAssessmentRequest = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        onRequestResult(result);
    });


    /**
     * Source-only lint check that limits a mode argument to GROUP or INDIVIDUAL; it has no effect
     * at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({GROUP, INDIVIDUAL})
    public @interface Mode {

    }

    /**
     * Everything the screen needs to survive recreation. onSaveInstanceState stores it whole, so
     * every field, including each S_Request in the list, has to stay Serializable.
     */
    static class ViewModel implements Serializable {
        private List<S_Request> requests;

        private TrackRequestFilters trackRequestFilters;

        private boolean hasMore;

        private long academyId;

        private boolean isAdmin;

        private String mode;

        TrackRequestFilters getTrackRequestFilters() {
            return trackRequestFilters;
        }

        void setTrackRequestFilters(TrackRequestFilters trackRequestFilters) {
            this.trackRequestFilters = trackRequestFilters;
        }

        List<S_Request> getRequests() {
            return requests;
        }

        void setRequests(List<S_Request> requests) {
            this.requests = requests;
        }

        boolean hasMore() {
            return hasMore;
        }

        void setHasMore(boolean hasMore) {
            this.hasMore = hasMore;
        }

        long getAcademyId() {
            return academyId;
        }

        void setAcademyId(long academyId) {
            this.academyId = academyId;
        }

        public boolean isAdmin() {
            return isAdmin;
        }

        public void setAdmin(boolean admin) {
            isAdmin = admin;
        }

        public String getMode() {
            return mode;
        }

        public void setMode(String mode) {
            this.mode = mode;
        }
    }

    /**
     * Only puts the values into the arguments Bundle; onCreate turns them into the ViewModel the
     * first time the fragment is created.
     */
    public static Fragment_TrackRequestsList newInstance(long academyId, boolean isAdmin, TrackRequestFilters trackRequestFilters, @Mode String mode) {
        Fragment_TrackRequestsList fragment_trackRequestsList = new Fragment_TrackRequestsList();
        Bundle arguments = new Bundle();
        arguments.putLong(ACADEMY_ID, academyId);
        arguments.putBoolean(IS_ADMIN, isAdmin);
        arguments.putSerializable(TRACK_REQUESTS_FILTERS, trackRequestFilters);
        arguments.putString(MODE, mode);
        fragment_trackRequestsList.setArguments(arguments);
        return fragment_trackRequestsList;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null saved state means a fresh fragment, so the ViewModel comes from the arguments;
        // otherwise the saved ViewModel is reused along with its loaded pages and filters.
        if (savedInstanceState == null) {
            Bundle arguments = getArguments();

            viewModel = new ViewModel();
            viewModel.setTrackRequestFilters((TrackRequestFilters) arguments.getSerializable(TRACK_REQUESTS_FILTERS));
            viewModel.setAcademyId(arguments.getLong(ACADEMY_ID));
            viewModel.setRequests(new ArrayList<>());
            // Starts as true so that the first fetchNextPageOfData call is not skipped.
            viewModel.setHasMore(true);
            viewModel.setAdmin(arguments.getBoolean(IS_ADMIN));
            // If the mode is missing or null, the fragment falls back to INDIVIDUAL and sends the
            // plain GetRequests call.
            viewModel.setMode(arguments.getString(MODE, INDIVIDUAL));
        } else {
            viewModel = (ViewModel) savedInstanceState.getSerializable(VIEW_MODEL);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_skill_track_request_list_view, container, false);
        initBindings(view);
        return view;
    }

    private void initBindings(View view) {
        Context context = getContext();

        emptyState = view.findViewById(R.id.empty_state_text_view);
        emptyState.setText(Utils.getMobileText("No requests to show"));
        progressBar = view.findViewById(R.id.progress_bar);
        recyclerView = view.findViewById(R.id.recycler_view);

        // The admin adapter receives the ViewModel's own request list. The non-admin adapter gets
        // a list converted to S_AssessmentRequest, so renderList has to convert again on every
        // redraw.
        if (viewModel.isAdmin()) {
            recyclerView.setAdapter(new Adapter_TrackRequestsUsers(recyclerView, viewModel.requests, this, this));
        } else {
            recyclerView.setAdapter(new Adapter_RequestAssessmentList(recyclerView, S_AssessmentRequest.fromRequest(viewModel.requests), this, this));
        }

        LinearLayoutManager recyclerViewLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(recyclerViewLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, recyclerViewLayoutManager.getOrientation());
        // The divider drawable is tinted before it is attached, so every row separator uses
        // divider_color.
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.horizontal_divider);
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, R.color.divider_color));
        dividerItemDecoration.setDrawable(drawable);
        recyclerView.addItemDecoration(dividerItemDecoration);
    }

    private void fetchNextPageOfData() {
        // hasMore comes from the last server reply; once it is false, load-more and resume calls
        // do nothing until something sets it back to true.
        if (!viewModel.hasMore()) {
            return;
        }

        emptyState.setVisibility(View.GONE);
        requestSent();

        // The page offset is the number of requests already held. For example, after two pages of
        // 20 the next call sends offset 40.
        TrackRequestFilters trackRequestFilters = viewModel.getTrackRequestFilters();

        // In group mode the filter's field is passed as both the sort and the group, and its
        // search text is passed as the group value.
        if (viewModel.getMode().equals(GROUP)) {
            getSchooxActivity()
                    .addTask(
                            new Network.GetRequestForGroup(this, trackRequestFilters.field, trackRequestFilters.direction, trackRequestFilters.field, trackRequestFilters.search, viewModel.getAcademyId(), viewModel.getRequests().size())
                                    .execute()
                    );
        } else {
            getSchooxActivity()
                    .addTask(
                            new Network.GetRequests(this, trackRequestFilters.field, trackRequestFilters.direction, trackRequestFilters.search, viewModel.getAcademyId(), viewModel.getRequests().size())
                                    .execute()
                    );
        }


    }

    private void renderList() {
        progressBar.setVisibility(View.GONE);
        // For admins the adapter gets the ViewModel list and a full refresh. Otherwise the list is
        // converted again and handed to refresh.
        if (viewModel.isAdmin()) {
            Adapter_TrackRequestsUsers adapter = ((Adapter_TrackRequestsUsers) recyclerView.getAdapter());
            adapter.setItems(viewModel.getRequests());
            adapter.notifyDataSetChanged();
        } else {
            ((Adapter_RequestAssessmentList) recyclerView.getAdapter()).refresh(S_AssessmentRequest.fromRequest(viewModel.getRequests()));
        }

        // The empty-state text shows only after a render that finds no requests;
        // fetchNextPageOfData hides it again while a request is in flight.
        emptyState.setVisibility(viewModel.getRequests().size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBegin() {
        // The full-screen spinner appears only for the first page, so loading more items does not
        // cover rows that are already shown.
        if (viewModel.getRequests().size() == 0) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    void setTrackRequestFilters(TrackRequestFilters trackRequestFilters) {
        viewModel.setTrackRequestFilters(trackRequestFilters);
        viewModel.setHasMore(true);
        viewModel.getRequests().clear();
        dropPendingReplies();
        fetchNextPageOfData();
    }

    @Override
    public void onCancel() {
        // Replies that replyIsCurrent rejects are ignored, so a cancelled task cannot redraw the
        // list.
        if (!replyIsCurrent()) {
            return;
        }
        renderList();
    }

    @Override
    public void onResult(S_RequestsResponse result) {
        if (!replyIsCurrent()) {
            return;
        }
        // A null result means the response could not be parsed. The already loaded rows are kept
        // and redrawn, and an error message is shown.
        if (result == null) {
            Utils.showErrorCrouton(getSchooxActivity());
            renderList();
            return;
        }
        viewModel.getRequests().addAll(result.requests);
        viewModel.setHasMore(result.hasMore);

        // Both adapter types are cast to AbstractRecyclerViewFooterAdapter here, so both must
        // extend it or this line throws.
        AbstractRecyclerViewFooterAdapter adapter = ((AbstractRecyclerViewFooterAdapter) recyclerView.getAdapter());
        if (result.hasMore) {
            adapter.enableLoadMore();
        } else {
            adapter.disableLoadMore();
        }

        renderList();
    }

    @Override
    public void onLoadMore() {
        fetchNextPageOfData();
    }

    @Override
    public void onRequestSelected(S_Request request) {
        editRequest(request);
    }

    /**
     * On success the list is only emptied. The refetch happens in onResume, which finds the list
     * empty and asks again from offset 0.
     */
    private void onRequestResult(ActivityResult activityResult) {
        if (activityResult.getResultCode() == Activity.RESULT_OK) {
            viewModel.getRequests().clear();
            viewModel.setHasMore(true);
        }
    }

    public void editRequest(S_Request request) {
        Intent intent = new Intent(getSchooxActivity(), Activity_RequestAssessment.class);
        intent.putExtra("academyId", viewModel.academyId);
        intent.putExtra("requestId", request.getId());
        // The request keeps its date as an RFC 3339 string, and the edit screen receives it
        // converted to a timestamp.
        intent.putExtra("date", Utils_DateTime.parseTimestampFromStringRFC3339WithTimezone(request.getDate()));
        intent.putExtra("frequency", request.getFrequency());
        requestAssessmentRequest.launch(intent);
    }

    @Override
    public void onOpenRequestDetails(S_AssessmentRequest request) {
        // For admins this callback does nothing; only non-admin rows open member selection.
        if (viewModel.isAdmin()) {
            return;
        }
        Intent intent = new Intent(getSchooxActivity(), Activity_SelectMember.class);
        intent.putExtra("acadId", viewModel.academyId);
        intent.putExtra("date", request.getStartDate());
        intent.putExtra("id", request.getDatesId());
        startActivity(intent);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the whole ViewModel, so onCreate can restore the loaded pages without fetching
        // them again.
        outState.putSerializable(VIEW_MODEL, viewModel);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Non-admins always arrive here with an empty list after onPause, so this render briefly
        // shows the empty state before the fetch hides it.
        if (!viewModel.isAdmin()) {
            renderList();
        }
        if (viewModel.getRequests().size() == 0) {
            fetchNextPageOfData();
        } else {
            renderList();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Non-admin data is dropped on every pause, so each resume reloads it from the first page;
        // admins keep their loaded pages.
        if (!viewModel.isAdmin()) {
            viewModel.getRequests().clear();
            viewModel.setHasMore(true);
            dropPendingReplies();
        }
    }
}
