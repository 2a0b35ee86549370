/*
 * Shows a paged list of exam members and hands every data request to an
 * OnMemberListInteractionListener. The first page is requested through listener.onFirstCall, from
 * onActivityCreated or when the local broadcast "update_exam_attempt" arrives. The listener
 * answers through updateData, which creates the adapter on first use and either replaces or
 * extends the shared selectedEmployees list according to the offset. Scrolling near the end calls
 * loadMore, which asks for the next page with the current item count as offset. Paging is gated by
 * doLoadMore together with the adapter's loading flag, and tapping a member opens
 * Activity_DashboardExamTools for that user.
 */
package core.schoox.dashboard.employees.exam;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.dashboard.employees.tools.exam.Activity_DashboardExamTools;
import core.schoox.job_training.S_ManageUnit;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Fragment_ExamsDashboardMembers extends Fragment implements Adapter_ExamsDashboardMembers.OnEmployeeSelectedListener {

    private static final String SINGLE_SELECTION = "singleSelection";
    private static final String ARG_COLUMN_COUNT = "column-count";
    private static final String ARG_EXAM_ID = "examId";

    /**
     * Every loaded member, and also the list the adapter displays. updateData replaces it on
     * offset 0 and appends to it otherwise, and it is saved as "selected" in instance state.
     */
    private List<S_MemberExam> selectedEmployees;

    /**
     * Comes either from newInstance or from onAttach when the parent fragment implements the
     * interface, and every data request goes through it.
     */
    private OnMemberListInteractionListener listener;
    private Adapter_ExamsDashboardMembers adapter;
    private Context mContext;

    private RecyclerView recyclerView;
    private RelativeLayout headerRelative;

    private int mColumnCount = 1;
    private ProgressBar loadingBar;
    private Button noMember;
    private int examId;

    private ImageButton backButton;
    private TextView name;
    private ImageView decor;

    /**
     * Set by updateData, and forced to false after a failed or empty page so scrolling stops
     * requesting more.
     */
    private boolean doLoadMore;

    /**
     * Paging starts when the last visible position plus this value reaches the item count. For
     * example, with 20 items and last visible position 15, 20 <= 15 + 5 is true, so a load is
     * requested.
     */
    private static final int VISIBILITY_THRESHOLD = 5;
    private boolean singleSelection;

    /**
     * Reloads from the first page on the "update_exam_attempt" local broadcast, using the same
     * header-dependent branching as onActivityCreated.
     */
    private BroadcastReceiver updateMemberStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getArguments().getBoolean("showHeader"))
                listener.onFirstCall(Fragment_ExamsDashboardMembers.this, (S_ManageUnit) getArguments().getSerializable("unit"), getArguments().getInt("type"));
            else
                listener.onFirstCall(Fragment_ExamsDashboardMembers.this);
        }
    };

    /**
     * The adapter's loading flag blocks a second request while one is pending. It is set and the
     * list is redrawn before the listener is called, and updateData clears it again. The offset
     * passed on is the number of items already shown.
     */
    private void loadMore(int totalItemCount) {
        if (!adapter.isLoading() && doLoadMore) {
            adapter.setLoading(true);
            adapter.notifyDataSetChanged();
            listener.onLoadMore(this, (S_ManageUnit) getArguments().getSerializable("unit"), getArguments().getInt("type", -1), totalItemCount);
        }
    }

    public Fragment_ExamsDashboardMembers() {
    }

    /**
     * selectedEmployees and listener go into fields, not the Bundle, so they are lost when the
     * fragment is recreated. onCreate restores the list from saved state, and onAttach can supply
     * the listener only from a parent fragment.
     */
    public static Fragment_ExamsDashboardMembers newInstance(int examId, int columnCount, boolean showHeader, S_ManageUnit unit, int type, List<S_MemberExam> selectedEmployees, boolean singleSelection, OnMemberListInteractionListener listener) {
        Fragment_ExamsDashboardMembers fragment = new Fragment_ExamsDashboardMembers();
        fragment.selectedEmployees = selectedEmployees;
        fragment.listener = listener;
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        args.putInt("type", type);
        args.putBoolean("showHeader", showHeader);
        args.putSerializable("unit", unit);
        args.putBoolean(SINGLE_SELECTION, singleSelection);
        args.putInt(ARG_EXAM_ID, examId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Uses each query of the visibility hint as a chance to redraw the adapter, and any exception
     * during that refresh is only logged.
     */
    @Override
    public boolean getUserVisibleHint() {
        try {
            if (recyclerView != null && recyclerView.getAdapter() != null) {
                ((Adapter_ExamsDashboardMembers) recyclerView.getAdapter()).notifyDataSetChanged();
            }
        } catch (Exception e) {
            Utils.log(e);
        }
        return super.getUserVisibleHint();
    }

    /**
     * Does nothing until updateData has created and attached the adapter.
     */
    public void notifyChanges() {
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            ((Adapter_ExamsDashboardMembers) recyclerView.getAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first page is requested on a fresh start, and again on restore because no adapter
        // survives recreation.
        if (savedInstanceState == null || adapter == null) {
            if (getArguments().getBoolean("showHeader"))
                listener.onFirstCall(this, (S_ManageUnit) getArguments().getSerializable("unit"), getArguments().getInt("type"));
            else
                listener.onFirstCall(this);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Utils.log("onAttach");
        mContext = context;
        // A parent fragment that implements the interface replaces any listener given to
        // newInstance.
        if (getParentFragment() instanceof OnMemberListInteractionListener)
            listener = (OnMemberListInteractionListener) getParentFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.log("onCreate");
        if (savedInstanceState != null) {
            selectedEmployees = (ArrayList<S_MemberExam>) savedInstanceState.getSerializable("selected");
            examId = savedInstanceState.getInt(ARG_EXAM_ID);
        }
        // Arguments are read after the saved state, so when arguments exist their examId wins over
        // the restored one.
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
            singleSelection = getArguments().getBoolean(SINGLE_SELECTION, false);
            examId = getArguments().getInt(ARG_EXAM_ID);
        }
        // Registered here and unregistered in onDetach through the application instance.
        // LocalBroadcastManager.getInstance returns one manager per application, so both calls
        // reach the same manager.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateMemberStatusReceiver, new IntentFilter("update_exam_attempt"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Utils.log("onCreateView");
        View view = inflater.inflate(R.layout.fragment_share_with_header_dashboard, container, false);
        headerRelative = (RelativeLayout) view.findViewById(R.id.header);
        // When the header is shown, the "unit" argument is dereferenced for its title, so it must
        // be non-null. A type of 2 selects the job indicator, and any other value selects the unit
        // indicator.
        if (getArguments().getBoolean("showHeader")) {
            headerRelative.setVisibility(View.VISIBLE);
            backButton = (ImageButton) view.findViewById(R.id.back_button);
            name = (TextView) view.findViewById(R.id.name);
            name.setText(((S_ManageUnit) getArguments().getSerializable("unit")).getTitle());
            decor = (ImageView) view.findViewById(R.id.decor);
            if (getArguments().getInt("type") == 2)
                decor.setImageResource(R.drawable.job_indicator_phone);
            else
                decor.setImageResource(R.drawable.unit_indicator_phone);
        } else
            headerRelative.setVisibility(View.GONE);

        loadingBar = (ProgressBar) view.findViewById(R.id.loading_bar);
        noMember = (Button) view.findViewById(R.id.no_members);
        // The view starts in the loading state, with only the spinner visible, until updateData or
        // showSpinner changes it.
        noMember.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);

        recyclerView = (RecyclerView) view.findViewById(R.id.list);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The adapter's loading flag is checked here and again inside loadMore, so scroll
                // events during a pending load do nothing.
                if (linearLayoutManager.getItemCount() <= (linearLayoutManager.findLastVisibleItemPosition() + VISIBILITY_THRESHOLD))
                    if (!adapter.isLoading())
                        loadMore(linearLayoutManager.getItemCount());
            }
        });

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LocalBroadcastManager.getInstance(Application_Schoox.getInstance()).unregisterReceiver(updateMemberStatusReceiver);
    }

    @Override
    public void onEmployeeRemoved(S_MemberExam employee) {
        // Members are matched by id, and only the first match is removed before the new size is
        // reported. If no member matches, nothing changes and the listener is not told.
        for (int i = 0; i < selectedEmployees.size(); i++) {
            S_MemberExam selEmployee = selectedEmployees.get(i);
            if (selEmployee.getId() == employee.getId()) {
                selectedEmployees.remove(i);
                listener.onNewSize(selectedEmployees.size());
                return;
            }
        }
    }

    /**
     * Opens the exam tools screen for this member's id and this fragment's exam, passing examId as
     * a long and no preselected tab.
     */
    @Override
    public void onEmployeeSelected(S_MemberExam employee) {
        Bundle bundle = new Bundle();
        bundle.putLong("examId", examId);
        bundle.putLong("userId", employee.getId());
        bundle.putBoolean("myDashboard", false);
        bundle.putString("preselectedTab", null);
        Intent intent = new Intent(getActivity(), Activity_DashboardExamTools.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate so the loaded list survives recreation.
        outState.putSerializable("selected", (java.io.Serializable) selectedEmployees);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clicks on the header or on the back button both ask the listener to remove this list.
        // backButton is only found when the header is shown, so otherwise it stays null and gets
        // no listener.
        if (headerRelative != null) {
            headerRelative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.log("pressed");
                    listener.removeUnitOrJobEmployees(Fragment_ExamsDashboardMembers.this, getArguments().getInt("type"));
                }
            });
        }

        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.log("pressed");
                    listener.removeUnitOrJobEmployees(Fragment_ExamsDashboardMembers.this, getArguments().getInt("type"));
                }
            });
        }
    }

    /**
     * Any exception from the commit is logged instead of being thrown to the caller.
     */
    public void remove() {
        try {
            getFragmentManager().beginTransaction().remove(this).commit();
        } catch (Exception e) {
            Utils.log(e);
        }
    }

    /**
     * Hiding the spinner does not make the list visible again. updateData does that when it
     * receives a non-empty page.
     */
    public void showSpinner(boolean show) {
        if (show) {
            recyclerView.setVisibility(View.GONE);
            noMember.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
        } else
            loadingBar.setVisibility(View.GONE);
    }

    /**
     * Extends Serializable, so implementations must be serializable as well.
     */
    public interface OnMemberListInteractionListener extends Serializable {

        void onFirstCall(Fragment_ExamsDashboardMembers fragment, S_ManageUnit unit, int type);

        void onFirstCall(Fragment_ExamsDashboardMembers fragment);

        void onEmployeeSelected(S_MemberExam employee);

        void onNewSize(int size);

        void removeUnitOrJobEmployees(Fragment_ExamsDashboardMembers fragment, int type);

        void onLoadMore(Fragment_ExamsDashboardMembers fragment, S_ManageUnit unit, int type, int offset);
    }

    /**
     * A null members list means the request failed: an error is shown, paging stops, and on offset
     * 0 the empty-state button appears, otherwise only the loading state is cleared. A non-empty
     * page shows the list and replaces or extends selectedEmployees. For example, offset 0 with 20
     * members replaces the list, and offset 20 with 10 members grows it to 30. An empty page stops
     * paging.
     */
    public void updateData(List<S_MemberExam> members, boolean doLoadMore, boolean hasFilters, int offset) {
        if (members == null) {
            Utils.showErrorCrouton(getActivity());
            this.doLoadMore = false;
            if (offset == 0) {
                noMember.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                adapter.setLoading(false);
                adapter.notifyDataSetChanged();
            }
        } else {
            this.doLoadMore = doLoadMore;
            if (adapter == null) {
                adapter = new Adapter_ExamsDashboardMembers();
                recyclerView.setAdapter(adapter);
            }
            if (!members.isEmpty()) {
                noMember.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter.setLoading(false);
                // On offset 0 the caller's list object itself becomes selectedEmployees, so later
                // appends also change that caller's list.
                if (offset == 0)
                    selectedEmployees = members;
                else
                    selectedEmployees.addAll(members);
                adapter.setData(getActivity(), selectedEmployees, Fragment_ExamsDashboardMembers.this);
            } else {
                this.doLoadMore = false;
                if (offset == 0) {
                    noMember.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    // On an empty first page, the message depends on hasFilters: without filters
                    // it reports that no employees were found, and with filters it prompts for
                    // search or filters.
                    if (!hasFilters) {
                        String msg = Utils.getMobileText("No employees found");
                        noMember.setText(msg);
                    } else
                        noMember.setText(Utils.getMobileText("Please use search or filters to find team members"));
                } else {
                    adapter.setLoading(false);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
