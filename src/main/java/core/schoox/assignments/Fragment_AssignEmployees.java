/*
 * Shows a paged, single-column list of employees to pick for an assignment and reports the picked
 * set to a host listener. Pages arrive as JSON strings through an activity-scoped
 * ViewModel_Assignments. The first page replaces the list and later pages are appended; each
 * page's hasMore flag arms a scroll listener that asks the listener for the next page. Every
 * parsed page passes through markAssigned, which, depending on action and type, disables members
 * who already hold the assignment. The selection lives in selectedEmployees, is handed to the
 * adapter with each page, is changed by the adapter's callbacks, and is saved with action and type
 * across recreation.
 */
package core.schoox.assignments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.job_training.S_AcadMember;
import core.schoox.utils.JsonParser;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_AssignEmployees extends SchooxFragment implements Adapter_AssignEmployees.ActionListener {

    /**
     * Number of rows before the end of the list at which the next page is requested; with 40 items
     * and row 35 last visible, 40 <= 35 + 5 triggers a request.
     */
    private static final int VISIBILITY_THRESHOLD = 5;
    private RecyclerView mRecyclerView;
    private Adapter_AssignEmployees mAdapter;
    /**
     * All loaded members in display order; a first page replaces it and each later page is added
     * to it.
     */
    private ArrayList<S_AcadMember> members = new ArrayList<>();
    /**
     * Employees picked so far, given to the adapter through setData and sent whole to the listener
     * after each add or removal.
     */
    private ArrayList<S_AcadMember> selectedEmployees = new ArrayList<>();
    private ProgressBar progressBar;
    /**
     * Set in newInstance and kept in neither the arguments nor the saved state, so a fragment
     * rebuilt from saved state takes it from its host in onAttach when the host implements it.
     */
    private ActionListener listener;
    private String type;
    private String action;
    private LinearLayout emptyStateContainer;
    private TextView emptyMessage;
    private ViewModel_Assignments viewModel;
    /**
     * Copied from the last reply's hasMore flag; while it is false the scroll listener never asks
     * for more.
     */
    private boolean hasMore = false;


    /**
     * Callbacks to the host: the full selection after each change, and a request for the page that
     * starts at the given item count.
     */
    public interface ActionListener {
        void updateSelectedEmployees(ArrayList<S_AcadMember> employees);
        void loadMore(int position);
    }

    /**
     * Action and type go into the arguments so they survive recreation, but the listener is only
     * held in the field.
     */
    public static Fragment_AssignEmployees newInstance(String action, String type, ActionListener listener) {
        Fragment_AssignEmployees fragment = new Fragment_AssignEmployees();
        fragment.listener = listener;
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity scope lets this fragment share the member pages and the loader flag with
        // whatever posts them.
        viewModel = new ViewModelProvider(requireActivity()).get(ViewModel_Assignments.class);
        // A listener passed to newInstance takes precedence over the host.
        if (listener == null && context instanceof ActionListener) {
            listener = (ActionListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_assign_employees, null);
        // After recreation the saved bundle takes precedence over the arguments and also restores
        // the selection, which the arguments never hold.
        if (savedInstanceState != null) {
            action = savedInstanceState.getString("action");
            type = savedInstanceState.getString("type");
            selectedEmployees = (ArrayList<S_AcadMember>) savedInstanceState.getSerializable("selected");
        } else {
            action = getArguments().getString("action");
            type = getArguments().getString("type");
        }

        // Must run after action and type are set, because the adapter is built with them.
        initialize(v);
        return v;
    }


    @Override
    public void onEmployeeRemoved(S_AcadMember employee) {
        // Matches by user id rather than by object identity, so a restored or re-parsed copy of a
        // selected member is still found; only the first match is removed, and the listener is
        // told only when a match exists.
        for (int i = 0; i < selectedEmployees.size(); ++i) {
            if (selectedEmployees.get(i).getUserId() == employee.getUserId()) {
                selectedEmployees.remove(i);
                listener.updateSelectedEmployees(selectedEmployees);
                break;
            }
        }
    }

    @Override
    public void onEmployeeSelected(S_AcadMember employee) {
        // Nothing checks for duplicates here, so the adapter must not report the same employee
        // twice.
        selectedEmployees.add(employee);
        listener.updateSelectedEmployees(selectedEmployees);
    }

    private void initialize(View v) {
        getContext();
        progressBar = v.findViewById(R.id.loading_bar);
        emptyStateContainer = v.findViewById(R.id.empty_state_container);
        emptyMessage = v.findViewById(R.id.empty_state_text_view);
        emptyMessage.setText(Utils.getMobileText("No employees available"));
        mRecyclerView = v.findViewById(R.id.list);
        mAdapter = new Adapter_AssignEmployees(this, action, type);
        mRecyclerView.setAdapter(mAdapter);
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mAdapter.isLoading() ? (position == mAdapter.getItemCount() - 1 ? 1 : 1) : 1;
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int itemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // ask for the next page once the end of the list comes within the threshold
                if (hasMore && (itemCount <= lastVisibleItem + VISIBILITY_THRESHOLD) && !mAdapter.isLoading()) {
                    // Set before calling out, so further scroll events do nothing until a reply
                    // clears the flag.
                    mAdapter.setLoading(true);
                    // The item count is the offset of the next page; with 20 rows loaded, the
                    // request is for position 20.
                    listener.loadMore(itemCount);
                }
            }
        });
    }

    /**
     * Returns an empty list for null input. Otherwise it returns the same list, changed in place
     * unless the action is unassign, announcement or share_advanced, ignoring case. In that case
     * every member gets the label chosen by type and is disabled exactly when isAlready is true;
     * type event_notify gives Registered, and a type not listed keeps Already Enrolled.
     */
    private ArrayList<S_AcadMember> markAssigned(ArrayList<S_AcadMember> members) {
        if (members == null) {
            return new ArrayList<>();
        }
        if (!("unassign".equalsIgnoreCase(this.action) || "announcement".equalsIgnoreCase(this.action)) && !"share_advanced".equalsIgnoreCase(this.action)) {
            String mobileText = Utils.getMobileText("Already Enrolled");
            // type must be non-null here, because equalsIgnoreCase is called on it.
            if (this.type.equalsIgnoreCase("course") || this.type.equalsIgnoreCase("curriculum")) {
                mobileText = Utils.getMobileText("Already Enrolled");
            } else if (this.type.equalsIgnoreCase("event_assign") || this.type.equalsIgnoreCase("event_unassign") || this.type.equalsIgnoreCase("virtual_assign") || this.type.equalsIgnoreCase("virtual_unassign")) {
                mobileText = Utils.getMobileText("Already Registered");
            } else if (this.type.equalsIgnoreCase("event_notify") || this.type.equalsIgnoreCase("virtual_notify")) {
                mobileText = Utils.getMobileText("Registered");
            } else if (this.type.equalsIgnoreCase("event") || this.type.equalsIgnoreCase("virtual")) {
                mobileText = Utils.getMobileText("Already Invited");
            } else if (this.type.equalsIgnoreCase("badge")) {
                mobileText = Utils.getMobileText("Already Awarded");
            } else if (this.type.equalsIgnoreCase("group") || this.type.equalsIgnoreCase("group_register")) {
                mobileText = Utils.getMobileText("Already Team Member");
            } else if (this.type.equalsIgnoreCase("ojt_assign")) {
                mobileText = Utils.getMobileText("Already Assigned");
            }
            for (S_AcadMember member : members) {
                member.setDisabled(member.isAlready());
                member.setDisabledMessage(mobileText);
            }
        }
        return members;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Observing with the view lifecycle stops these callbacks when the view is destroyed, so
        // they never touch stale views.
        viewModel.getMembersLiveData().observe(this.getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String members) {
                // Every reply, empty or not, hides the loader.
                viewModel.getLoadersVisibleLiveData().postValue(false);
                // A null or empty string leaves the adapter and hasMore as they were and shows
                // only the empty state.
                if (members == null || "".equalsIgnoreCase(members)) {
                    mRecyclerView.setVisibility(View.INVISIBLE);
                    emptyStateContainer.setVisibility(View.VISIBLE);
                } else {
                    // A first page replaces the whole list instead of adding to it.
                    Fragment_AssignEmployees.this.members = markAssigned(JsonParser.parseMembersForShare(members));
                    if (Fragment_AssignEmployees.this.members != null && Fragment_AssignEmployees.this.members.size() > 0) {
                        mAdapter.setLoading(false);
                        mAdapter.setData(Fragment_AssignEmployees.this.members, selectedEmployees);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        emptyStateContainer.setVisibility(View.INVISIBLE);
                    } else {
                        mRecyclerView.setVisibility(View.INVISIBLE);
                        emptyStateContainer.setVisibility(View.VISIBLE);
                        // When the reply holds no members, its showMessage flag chooses between a
                        // hint to use search or filters and the plain empty text.
                        boolean needsSearch = false;
                        try {
                            needsSearch = new JSONObject(members).optBoolean("showMessage", false);
                        } catch (JSONException e1) {
                            Utils.log(e1);
                        }
                        emptyMessage.setText(needsSearch ? Utils.getMobileText("Please use search or filters to find team members") : Utils.getMobileText("No employees available"));
                    }

                    try {
                        // Read in both branches, so an empty first page with hasMore false stops
                        // paging.
                        hasMore = new JSONObject(members).optBoolean("hasMore", false);
                    } catch (JSONException e) {
                        Utils.log(e);
                    }
                }
            }
        });
        viewModel.getMoreMembersLiveData().observe(this.getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String members) {
                viewModel.getLoadersVisibleLiveData().postValue(false);
                // Cleared before anything else, so an empty reply still lets later scrolling ask
                // again.
                mAdapter.setLoading(false);
                if (members == null || "".equalsIgnoreCase(members)) {
                    // An empty reply only redraws; members and hasMore stay unchanged, so the next
                    // scroll repeats the request.
                    mAdapter.notifyDataSetChanged();
                } else {
                    // Added after the existing rows in arrival order; members repeated across
                    // pages are not filtered out.
                    Fragment_AssignEmployees.this.members.addAll(markAssigned(JsonParser.parseMembersForShare(members)));
                    mAdapter.setData(Fragment_AssignEmployees.this.members, selectedEmployees);
                    try {
                        hasMore = new JSONObject(members).optBoolean("hasMore", false);
                    } catch (JSONException e) {
                        Utils.log(e);
                    }
                }
            }
        });
        // Drives the progress bar from the shared flag, which both page observers set to false.
        viewModel.getLoadersVisibleLiveData().observe(this.getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean visible) {
                progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys match the ones read back in onCreateView.
        outState.putSerializable("selected", selectedEmployees);
        outState.putString("action", action);
        outState.putString("type", type);
        super.onSaveInstanceState(outState);
    }
}
