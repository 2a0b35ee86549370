/*
 * Shows a paged, vertically scrolling list of event members for a unit or job profile, with an
 * optional header naming that unit. A host OnMemberListInteractionListener does all fetching. It
 * is passed to newInstance or taken from the parent fragment in onAttach. It is asked for the
 * first page through onFirstCall once the activity exists, and for further pages through
 * onLoadMore when scrolling nears the end. Results come back through updateData. That method
 * builds the adapter on first use and either replaces or extends selectedEmployees depending on
 * offset. The doLoadMore flag and the adapter's loading flag together decide whether another page
 * may be requested. Selection and removal events from the adapter are forwarded to the listener.
 */
package core.schoox.dashboard.employees.event;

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
import core.schoox.job_training.S_ManageUnit;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself with the adapter as the selection callback through setData, so adapter events
 * arrive in onEmployeeSelected and onEmployeeRemoved.
 */
public class Fragment_EventsDashboardMembers extends Fragment implements Adapter_EventsDashboardMembers.OnEmployeeSelectedListener {

    private static final String ARG_COLUMN_COUNT = "column-count";
    private static final String SINGLE_SELECTION = "singleSelection";
    /**
     * A new page is requested once the last visible position is within this many items of the end.
     * With 20 items and position 15 visible, 20 <= 15 + 5 triggers loadMore(20).
     */
    private static final int VISIBILITY_THRESHOLD = 5;
    private int mColumnCount = 1;

    private Context mContext;
    private RecyclerView recyclerView;
    private ProgressBar loadingBar;
    private Adapter_EventsDashboardMembers adapter;
    private OnMemberListInteractionListener listener;
    /**
     * Holds every loaded page and is the list the adapter shows; it is also saved across
     * recreation under "selected".
     */
    private List<S_MemberEvent> selectedEmployees;
    private RelativeLayout headerRelative;
    private ImageButton backButton;
    private TextView name;
    private ImageView decor;
    private Button noMember;
    private boolean singleSelection;
    /**
     * Stays false until the first updateData sets it, and is cleared when a page is null or empty,
     * which ends paging.
     */
    private boolean doLoadMore;

    /**
     * offset is the number of items already loaded. The loading flag is set before the request so
     * repeated scroll callbacks do not send a second request while one is pending.
     */
    private void loadMore(int offset) {
        if (!adapter.isLoading() && doLoadMore) {
            adapter.setLoading(true);
            adapter.notifyDataSetChanged();
            listener.onLoadMore(this, (S_ManageUnit) getArguments().getSerializable("unit"), getArguments().getInt("type", -1), offset);
        }
    }

    public Fragment_EventsDashboardMembers() {
    }

    /**
     * selectedEmployees and listener go on fields rather than into the Bundle, so after recreation
     * they come back only through onCreate's saved state and onAttach. The unit and type go into
     * the arguments for later requests.
     */
    public static Fragment_EventsDashboardMembers newInstance(int columnCount, boolean showHeader, S_ManageUnit unit, int type, List<S_MemberEvent> selectedEmployees, boolean singleSelection, OnMemberListInteractionListener listener) {
        Fragment_EventsDashboardMembers fragment = new Fragment_EventsDashboardMembers();
        fragment.selectedEmployees = selectedEmployees;
        fragment.listener = listener;
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        args.putInt("type", type);
        args.putBoolean("showHeader", showHeader);
        args.putSerializable("unit", unit);
        args.putBoolean(SINGLE_SELECTION, singleSelection);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Each time the visibility hint is queried, the list is redrawn as a side effect; any
     * exception is only logged.
     */
    @Override
    public boolean getUserVisibleHint() {
        try {
            if (recyclerView != null && recyclerView.getAdapter() != null) {
                ((Adapter_EventsDashboardMembers) recyclerView.getAdapter()).notifyDataSetChanged();
            }
        } catch (Exception ex) {
            Utils.log(ex);
        }
        return super.getUserVisibleHint();
    }

    public void notifyChanges() {
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            ((Adapter_EventsDashboardMembers) recyclerView.getAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs on a fresh creation, and again on restore because no adapter survives recreation.
        // showHeader chooses which onFirstCall overload is used.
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
        // A parent fragment implementing the interface takes precedence over a listener passed to
        // newInstance. After recreation it is the only source of a listener.
        if (getParentFragment() instanceof Fragment_EventsDashboardMembers.OnMemberListInteractionListener)
            listener = (OnMemberListInteractionListener) getParentFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.log("onCreate");
        if (savedInstanceState != null) {
            // Restores the list written by onSaveInstanceState, replacing any list set through
            // newInstance.
            selectedEmployees = (ArrayList<S_MemberEvent>) savedInstanceState.getSerializable("selected");
        }
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
            singleSelection = getArguments().getBoolean(SINGLE_SELECTION, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        Utils.log("onCreateView");
        // The spinner is shown and the empty-state button hidden until the first updateData or
        // showSpinner(false) call.
        View view = inflater.inflate(R.layout.fragment_share_with_header_dashboard, container, false);
        headerRelative = (RelativeLayout) view.findViewById(R.id.header);
        if (getArguments().getBoolean("showHeader")) {
            headerRelative.setVisibility(View.VISIBLE);
            backButton = (ImageButton) view.findViewById(R.id.back_button);
            name = (TextView) view.findViewById(R.id.name);
            // The unit argument is read without a null check whenever the header is shown.
            name.setText(((S_ManageUnit) (getArguments().getSerializable("unit"))).getTitle());
            decor = (ImageView) view.findViewById(R.id.decor);
            // type 2 marks a job profile, anything else a unit
            if (getArguments().getInt("type") == 2) {
                decor.setImageResource(R.drawable.job_indicator_phone);
            } else {
                decor.setImageResource(R.drawable.unit_indicator_phone);
            }
        } else
            headerRelative.setVisibility(View.GONE);
        loadingBar = (ProgressBar) view.findViewById(R.id.loading_bar);
        noMember = (Button) view.findViewById(R.id.no_members);
        noMember.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int totalItemCount = linearLayoutManager.getItemCount();
                // Requests the next page from this listener whenever the list scrolls near its end
                // and the adapter is not loading.
                if (totalItemCount <= linearLayoutManager.findLastVisibleItemPosition() + VISIBILITY_THRESHOLD && !adapter.isLoading()) {
                    loadMore(totalItemCount);
                }
            }
        });
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so no callback reaches a detached host; onAttach sets it again on reattach.
        listener = null;
    }

    @Override
    public void onEmployeeRemoved(S_MemberEvent member) {
        // Matches by id and removes only the first match, then reports the new count. If no item
        // matches, nothing changes and no count is reported.
        for (int i = 0; i < selectedEmployees.size(); i++) {
            if (selectedEmployees.get(i).getId() == member.getId()) {
                selectedEmployees.remove(i);
                listener.onNewSize(selectedEmployees.size());
                break;
            }
        }
    }

    @Override
    public void onEmployeeSelected(S_MemberEvent person) {
        listener.onEmployeeSelected(person);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("selected", (Serializable) selectedEmployees);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (headerRelative != null) {
            // The header and back button do the same thing: they ask the listener to remove this
            // fragment's unit or job members, passing the type argument. The click handlers are
            // set again on every start.
            headerRelative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.log("pressed");
                    listener.removeUnitOrJobEmployees(Fragment_EventsDashboardMembers.this, getArguments().getInt("type"));
                }
            });
        }
        // backButton is only looked up when the header is shown, so it stays null otherwise.
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.log("pressed");
                    listener.removeUnitOrJobEmployees(Fragment_EventsDashboardMembers.this, getArguments().getInt("type"));
                }
            });
        }
    }

    public void remove() {
        try {
            // A commit after the host's state has been saved throws, and that exception is only
            // logged here.
            getFragmentManager().beginTransaction().remove(this).commit();
        } catch (Exception ex) {
            Utils.log(ex);
        }
    }

    /**
     * Hiding the spinner leaves the list and empty-state button as they are; updateData decides
     * those.
     */
    public void showSpinner(boolean show) {
        if (show) {
            recyclerView.setVisibility(View.GONE);
            noMember.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
        } else {
            loadingBar.setVisibility(View.GONE);
        }
    }

    /**
     * Takes one page of results. offset 0 means the first page. A null list means the request
     * failed: an error is shown and paging stops. An empty list also stops paging.
     */
    public void updateData(List<S_MemberEvent> employees, boolean newDoLoadMore, boolean isSearching, int offset) {
        if (employees == null) {
            Utils.showErrorCrouton(getActivity());
            doLoadMore = false;
            // On a failed first page the empty-state button replaces the list. A failed later page
            // only clears the loading state and keeps the rows already shown.
            if (offset == 0) {
                noMember.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                adapter.setLoading(false);
                adapter.notifyDataSetChanged();
            }
            return;
        }

        doLoadMore = newDoLoadMore;
        // The adapter is created on the first result that is not null, so before that it does not
        // exist.
        if (adapter == null) {
            adapter = new Adapter_EventsDashboardMembers();
            recyclerView.setAdapter(adapter);
        }
        if (!employees.isEmpty()) {
            noMember.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setLoading(false);
            if (offset == 0) {
                // The first page replaces the list reference with the incoming list, and later
                // pages append to it. For example, 20 rows at offset 0 followed by 20 rows at
                // offset 20 give 40 rows.
                selectedEmployees = employees;
            } else {
                selectedEmployees.addAll(employees);
            }
            // Hands the adapter the whole accumulated list and this fragment as its callback on
            // every non-empty page.
            adapter.setData(getActivity(), selectedEmployees, this);
        } else {
            // An empty page always ends paging. On the first page the message depends on
            // isSearching; on later pages only the loading state is cleared.
            doLoadMore = false;
            if (offset == 0) {
                noMember.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                if (isSearching)
                    noMember.setText(Utils.getMobileText("Please use search or filters to find team members"));
                else
                    noMember.setText(Utils.getMobileText("No employees found"));
            } else {
                adapter.setLoading(false);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Extends Serializable, so implementations can be stored in a Bundle.
     */
    public interface OnMemberListInteractionListener extends Serializable {
        void onEmployeeSelected(S_MemberEvent person);

        /**
         * Used when the header is shown, so the host knows which unit or job profile and type to
         * load.
         */
        void onFirstCall(Fragment_EventsDashboardMembers caller, S_ManageUnit unit, int type);

        /**
         * Used when no header is shown; no unit or type is passed.
         */
        void onFirstCall(Fragment_EventsDashboardMembers caller);

        /**
         * Receives the list size after onEmployeeRemoved drops an entry.
         */
        void onNewSize(int size);

        /**
         * offset is the count of items already loaded; the reply is expected back through
         * updateData with the same offset.
         */
        void onLoadMore(Fragment_EventsDashboardMembers caller, S_ManageUnit unit, int type, int offset);

        void removeUnitOrJobEmployees(Fragment_EventsDashboardMembers member, int type);
    }
}
