/*
 * Shows a paged list of members for a unit or job, optionally under a header with the unit title.
 * The fragment loads nothing itself. It asks its OnMemberListInteractionListener for the first
 * page in onActivityCreated and for later pages from a scroll listener. The listener answers by
 * calling updateData with the rows, whether more pages exist, and the offset. updateData keeps a
 * single growing list, creates the adapter on the first result, and switches between the list, the
 * spinner and the empty-state button. The listener comes from newInstance or from a parent
 * fragment in onAttach, and it is cleared in onDetach.
 */
package core.schoox.dashboard.employees.member;

import android.content.Context;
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.dashboard.employees.S_Member;
import core.schoox.job_training.S_ManageUnit;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Fragment_MembersDashboard extends Fragment implements Adapter_MemberDashboard.OnEmployeeSelectedListener {

    private static final String ARG_COLUMN_COUNT = "column-count";

    private static final String SINGLE_SELECTION = "singleSelection";

    private ImageButton backButton;
    private TextView name;
    private ImageView decor;
    private RelativeLayout headerRelative;

    private int mColumnCount = 1;
    private Button noMember;
    /**
     * Holds every loaded row: the first page's list object with all later pages appended to it. It
     * is saved to and restored from the instance state.
     */
    private List<S_Member> selectedEmployees;
    private boolean hideStats;
    private boolean singleSelection;
    private OnMemberListInteractionListener listener;
    private RecyclerView recyclerView;
    private ProgressBar loadingBar;
    private Context mContext;
    private Adapter_MemberDashboard adapter;
    /**
     * How many rows before the end of the list trigger the next page. With 30 items and the last
     * visible position at 25, 30 <= 25 + 5 holds, so a load starts.
     */
    private static final int VISIBILITY_THRESHOLD = 5;
    private static final String ARG_HIDE_STATS = "hideStats";
    /**
     * Set by updateData from the listener's answer, and cleared when a page comes back null or
     * empty; while false, loadMore does nothing.
     */
    private boolean doLoadMore;
    private boolean complianceDashboard;

    /**
     * The adapter's loading flag guards against overlapping requests. It is set and the adapter
     * redrawn before the listener is asked for rows starting at offset, and updateData clears it
     * again. A type missing from the arguments is sent as -1.
     */
    private void loadMore(int offset) {
        if (!adapter.isLoading() && doLoadMore) {
            adapter.setLoading(true);
            adapter.notifyDataSetChanged();
            listener.onLoadMore(this, (S_ManageUnit) getArguments().getSerializable("unit"), getArguments().getInt("type", -1), offset);
        }
    }

    /**
     * selectedEmployees and listener live only on the instance; every other option goes into the
     * arguments bundle, which is kept when the fragment is recreated.
     */
    public static Fragment_MembersDashboard newInstance(int columnCount, boolean showHeader, S_ManageUnit unit, int type, List<S_Member> selectedEmployees, boolean singleSelection, boolean complianceDashboard, boolean hideStats, OnMemberListInteractionListener listener) {
        Fragment_MembersDashboard fragment = new Fragment_MembersDashboard();
        fragment.selectedEmployees = selectedEmployees;
        fragment.listener = listener;

        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        args.putInt("type", type);
        args.putBoolean("showHeader", showHeader);
        args.putSerializable("unit", unit);
        args.putBoolean(SINGLE_SELECTION, singleSelection);
        args.putBoolean("complianceDashboard", complianceDashboard);
        args.putBoolean(ARG_HIDE_STATS, hideStats);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean getUserVisibleHint() {
        try {
            if (recyclerView != null && recyclerView.getAdapter() != null) {
                ((Adapter_MemberDashboard) recyclerView.getAdapter()).notifyDataSetChanged();
            }
        } catch (Exception e) {
            Utils.log(e);
        }

        return super.getUserVisibleHint();
    }


    /**
     * Redraws the current rows without changing the data; it does nothing before the list and its
     * adapter exist.
     */
    public void notifyChanges() {
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            ((Adapter_MemberDashboard) recyclerView.getAdapter()).notifyDataSetChanged();
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With a header, the unit and type are passed so the listener can load that unit's
        // members; otherwise the one-argument overload is used.
        if (getArguments().getBoolean("showHeader")) {
            listener.onFirstCall(this, (S_ManageUnit) getArguments().getSerializable("unit"), getArguments().getInt("type"));
        } else {
            listener.onFirstCall(this);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Utils.log("onAttach");
        mContext = context;
        // A parent fragment that implements the interface replaces any listener given to
        // newInstance. This is also the only way a listener is set again after the fragment is
        // recreated.
        if (getParentFragment() instanceof OnMemberListInteractionListener) {
            listener = (OnMemberListInteractionListener) getParentFragment();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.log("onCreate");

        if (savedInstanceState != null) {
            // The cast matches what onSaveInstanceState stores. hideStats read here is overwritten
            // just below whenever arguments exist, so the arguments take precedence.
            selectedEmployees = (ArrayList<S_Member>) savedInstanceState.getSerializable("selected");
            hideStats = savedInstanceState.getBoolean(ARG_HIDE_STATS);
        }

        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
            singleSelection = getArguments().getBoolean(SINGLE_SELECTION, false);
            complianceDashboard = getArguments().getBoolean("complianceDashboard");
            hideStats = getArguments().getBoolean(ARG_HIDE_STATS, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Utils.log("onCreateView");
        View view = inflater.inflate(R.layout.fragment_share_with_header_dashboard, container, false);

        headerRelative = (RelativeLayout) view.findViewById(R.id.header);
        if (getArguments().getBoolean("showHeader")) {
            headerRelative.setVisibility(View.VISIBLE);

            backButton = (ImageButton) view.findViewById(R.id.back_button);
            name = (TextView) view.findViewById(R.id.name);
            name.setText(((S_ManageUnit) getArguments().getSerializable("unit")).getTitle());
            decor = (ImageView) view.findViewById(R.id.decor);
            // Type 2 picks one indicator icon, and every other type picks the other.
            if (getArguments().getInt("type") == 2) {
                decor.setImageResource(R.drawable.job_indicator_phone);
            } else {
                decor.setImageResource(R.drawable.unit_indicator_phone);
            }
        } else {
            headerRelative.setVisibility(View.GONE);
        }

        loadingBar = (ProgressBar) view.findViewById(R.id.loading_bar);
        noMember = (Button) view.findViewById(R.id.no_members);
        noMember.setVisibility(View.GONE);
        // The spinner stays visible until updateData switches views or showSpinner(false) hides
        // it.
        loadingBar.setVisibility(View.VISIBLE);
        recyclerView = (RecyclerView) view.findViewById(R.id.list);


        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Request the next page when the end of the list comes within the threshold
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int totalItemCount = linearLayoutManager.getItemCount();
                int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();

                if (totalItemCount <= lastVisiblePosition + VISIBILITY_THRESHOLD) {
                    if (!adapter.isLoading()) {
                        // The item count serves as the offset of the next page; loadMore repeats
                        // the loading check and also requires doLoadMore.
                        loadMore(totalItemCount);
                    }
                }
            }
        });

        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onEmployeeSelected(S_Member employee) {
        listener.onEmployeeSelected(employee);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list is cast to Serializable, so it has to be a serializable list type such as
        // ArrayList for the save to succeed.
        outState.putSerializable("selected", (Serializable) selectedEmployees);
        outState.putBoolean(ARG_HIDE_STATS, hideStats);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Click handlers are attached here because backButton is bound only when the header is
        // shown. Both the header and the back button ask the listener to remove this list for its
        // type.
        if (headerRelative != null) {
            headerRelative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.log("pressed");
                    listener.removeUnitOrJobEmployees(Fragment_MembersDashboard.this, getArguments().getInt("type"));
                }
            });
        }

        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.log("pressed");
                    listener.removeUnitOrJobEmployees(Fragment_MembersDashboard.this, getArguments().getInt("type"));
                }
            });
        }
    }

    public void remove() {
        try {
            // Any exception from the transaction is logged rather than rethrown.
            getFragmentManager().beginTransaction().remove(this).commit();
        } catch (Exception e) {
            Utils.log(e);
        }
    }

    /**
     * Showing the spinner hides both the list and the empty button. Hiding it leaves them as they
     * are, so updateData has to show whichever one applies.
     */
    public void showSpinner(boolean showSpinner) {
        if (showSpinner) {
            recyclerView.setVisibility(View.GONE);
            noMember.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
        } else {
            loadingBar.setVisibility(View.GONE);
        }
    }

    public void updateData(List<S_Member> employees, boolean doLoad, boolean searching, int offset) {
        // A null list means the load failed: an error is shown and paging stops. For a later page
        // only the loading flag is cleared and the existing rows stay. For the first page the
        // empty button appears with whatever text it already had.
        if (employees == null) {
            Utils.showErrorCrouton(getActivity());
            doLoadMore = false;
            if (offset != 0) {
                adapter.setLoading(false);
                adapter.notifyDataSetChanged();
                return;
            }
            noMember.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            return;
        }

        doLoadMore = doLoad;
        // The adapter is created once, on the first non-null result, and is reused for every later
        // page.
        if (adapter == null) {
            adapter = new Adapter_MemberDashboard();
            recyclerView.setAdapter(adapter);
        }

        if (!employees.isEmpty()) {
            noMember.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setLoading(false);

            // offset of 0 means the first page, and the passed list itself is kept. Later
            // pages are appended to that same list: a first page of 20 and a second of 20 give 40
            // rows.
            if (offset == 0) {
                this.selectedEmployees = employees;
            } else {
                this.selectedEmployees.addAll(employees);
            }

            adapter.setData(getActivity(), selectedEmployees, complianceDashboard, hideStats, this);
        } else {
            // An empty page ends paging. On the first page the message depends on whether a search
            // is active; on later pages only the loading flag is cleared.
            doLoadMore = false;
            if (offset == 0) {
                noMember.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                if (!searching) {
                    String message = Utils.getMobileText("No employees found");
                    noMember.setText(message);
                } else {
                    noMember.setText(Utils.getMobileText("Please use search or filters to find team members"));
                }
            } else {
                adapter.setLoading(false);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Extends Serializable, so an implementing object can itself be written into a Bundle.
     */
    public interface OnMemberListInteractionListener extends Serializable {

        void onFirstCall(Fragment_MembersDashboard fragment, S_ManageUnit holder, int type);

        void onFirstCall(Fragment_MembersDashboard fragment);

        void onLoadMore(Fragment_MembersDashboard fragment, S_ManageUnit unit, int type, int offset);

        void onEmployeeSelected(S_Member employee);

        void removeUnitOrJobEmployees(Fragment_MembersDashboard fragment, int type);

        void onNewSize(int size);

    }
}
