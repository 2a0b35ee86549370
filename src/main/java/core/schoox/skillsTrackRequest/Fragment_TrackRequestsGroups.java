/*
 * Loads the groups of track requests for an academy and lists them, opening
 * Activity_TrackRequestsList filtered to a group when one is tapped. All state sits in a
 * serializable ViewModel, built from the arguments or restored from saved state. onResume fetches
 * only when no groups are held, and a new filter clears the held groups and fetches again. Fetches
 * go through Network.GetGroups. Its onBegin, onResult and onCancel callbacks use the base class's
 * requestSent and replyIsCurrent counts to ignore replies to requests sent before the last clear.
 */
package core.schoox.skillsTrackRequest;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Fragment_TrackRequestsGroups extends Fragment_TrackRequestsFilterable implements Network.GetGroupsDelegate, Adapter_TrackRequestsGroups.ActionListener {
    public static final String ACADEMY_ID = "academyId";
    public static final String IS_ADMIN = "isAdmin";
    public static final String TRACK_REQUESTS_FILTERS = "TrackRequestsFilter";
    public static final String VIEW_MODEL = "viewModel";
    private Adapter_TrackRequestsGroups adapter;
    private TextView emptyState;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private Fragment_TrackRequestsGroups.ViewModel viewModel;

    /**
     * Holds everything needed to rebuild the page and is saved whole into the bundle under
     * VIEW_MODEL.
     */
    static class ViewModel implements Serializable {
        private long academyId;
        private List<S_GroupValue> groupValues;
        private boolean isAdmin;
        private TrackRequestFilters trackRequestFilters;

        long getAcademyId() {
            return academyId;
        }

        List<S_GroupValue> getGroupValues() {
            return groupValues;
        }

        TrackRequestFilters getTrackRequestFilters() {
            return trackRequestFilters;
        }

        public boolean isAdmin() {
            return isAdmin;
        }

        void setAcademyId(long academyId) {
            this.academyId = academyId;
        }

        public void setAdmin(boolean admin) {
            isAdmin = admin;
        }

        void setGroupValues(List<S_GroupValue> groupValues) {
            this.groupValues = groupValues;
        }

        void setTrackRequestFilters(TrackRequestFilters trackRequestFilters) {
            this.trackRequestFilters = trackRequestFilters;
        }
    }

    /**
     * Shows the spinner when a task starts; renderList hides it again.
     */
    public void onBegin() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void onCancel() {
        // A cancel still counts its request off. A stale one is dropped without touching the list.
        if (!replyIsCurrent()) {
            return;
        }
        renderList();
    }

    public void onResult(String error, List<S_GroupValue> groups) {
        // Example: a fetch from onResume followed by a filter change leaves two requests pending,
        // one of them marked stale. The first reply returns false here, and only the second is
        // shown.
        if (!replyIsCurrent()) {
            return;
        }
        // A null list means the fetch failed: an error is shown and the held groups stay as they
        // were.
        if (groups == null) {
            Utils.showErrorCrouton(getSchooxActivity());
            return;
        }
        // Groups are appended, so the list must be empty before a fresh fetch, as it is at
        // creation and after setTrackRequestFilters.
        viewModel.getGroupValues().addAll(groups);
        renderList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without saved state, the view model comes from the newInstance arguments and starts with
        // an empty group list.
        if (savedInstanceState == null) {
            Bundle args = getArguments();
            viewModel = new ViewModel();
            viewModel.setTrackRequestFilters((TrackRequestFilters) args.getSerializable(TRACK_REQUESTS_FILTERS));
            viewModel.setAcademyId(args.getLong(ACADEMY_ID));
            viewModel.setAdmin(args.getBoolean(IS_ADMIN));
            viewModel.setGroupValues(new ArrayList<S_GroupValue>());
        } else {
            viewModel = (Fragment_TrackRequestsGroups.ViewModel) savedInstanceState.getSerializable(VIEW_MODEL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_skill_track_request_list_view, container, false);
        initBindings(view);
        return view;
    }

    @Override
    public void onGroupSelected(S_GroupValue groupValue) {
        Context context = getContext();
        Intent intent = new Intent(context, Activity_TrackRequestsList.class);
        intent.putExtra(Activity_TrackRequestsList.ACADEMY_ID, viewModel.getAcademyId());
        intent.putExtra(Activity_TrackRequestsList.IS_ADMIN, viewModel.isAdmin());
        // The group goes in the filter's field slot, "asc" in the direction slot, and the group
        // value in the third slot, which the sorting filters leave empty.
        intent.putExtra(Activity_TrackRequestsList.TRACK_REQUESTS_FILTERS, new TrackRequestFilters(groupValue.group, "asc", groupValue.value));
        context.startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty list triggers a fetch, so returning with groups held only redraws. A fetch that
        // yields no groups is repeated on each resume.
        if (viewModel.getGroupValues().size() == 0) {
            fetchGroups();
        } else {
            renderList();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(VIEW_MODEL, viewModel);
    }

    @Override
    void setTrackRequestFilters(TrackRequestFilters trackRequestFilters) {
        viewModel.setTrackRequestFilters(trackRequestFilters);
        // Clearing first lets onResult append into an empty list. dropPendingReplies then marks
        // earlier fetches stale, so their groups are not mixed in.
        viewModel.getGroupValues().clear();
        dropPendingReplies();
        fetchGroups();
    }

    private void fetchGroups() {
        // The empty state is hidden while loading and decided again in renderList.
        emptyState.setVisibility(View.GONE);
        // Counted before the task starts, so its reply or cancel is matched by replyIsCurrent.
        requestSent();
        // The filter's field and direction and the academy id travel in the task's constructor;
        // execute gets an empty string array.
        Network.GetGroups task = new Network.GetGroups(this, viewModel.getTrackRequestFilters().field, viewModel.getTrackRequestFilters().direction, viewModel.getAcademyId());
        getSchooxActivity().addTask(task.execute(new String[0]));
    }

    private void initBindings(View view) {
        Context context = getContext();

        emptyState = (TextView) view.findViewById(R.id.empty_state_text_view);
        emptyState.setText(Utils.getMobileText("No requests to show"));
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        adapter = new Adapter_TrackRequestsGroups(this);
        recyclerView.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Rows are separated by the divider drawable, tinted with the divider colour.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, layoutManager.getOrientation());
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.horizontal_divider);
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, R.color.divider_color));
        dividerItemDecoration.setDrawable(drawable);
        recyclerView.addItemDecoration(dividerItemDecoration);
    }

    /**
     * Packs the arguments that onCreate reads when there is no saved state.
     */
    public static Fragment_TrackRequestsGroups newInstance(long academyId, boolean isAdmin, TrackRequestFilters trackRequestFilters) {
        Fragment_TrackRequestsGroups fragment = new Fragment_TrackRequestsGroups();
        Bundle args = new Bundle();
        args.putLong(ACADEMY_ID, academyId);
        args.putBoolean(IS_ADMIN, isAdmin);
        args.putSerializable(TRACK_REQUESTS_FILTERS, trackRequestFilters);
        fragment.setArguments(args);
        return fragment;
    }

    private void renderList() {
        progressBar.setVisibility(View.GONE);
        // The adapter gets the view model's own list, so groups added later show after the next
        // notify.
        adapter.setItems(viewModel.getGroupValues());
        adapter.notifyDataSetChanged();

        // The empty-state text shows only when no groups are held.
        emptyState.setVisibility(viewModel.getGroupValues().size() == 0 ? View.VISIBLE : View.GONE);
    }
}
