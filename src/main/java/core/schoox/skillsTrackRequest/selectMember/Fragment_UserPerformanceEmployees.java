/*
 * Shows a list of members, either handed in at creation or delivered later by the host, under an
 * optional header for a unit or job, and reports selection, paging and back taps to the host,
 * which must implement OnMemberListInteractionListener. onAttach captures the host. Each onResume
 * asks it for data through onFirstCall, and the host answers through setResults, setMoreResults or
 * showSpinner. Scrolling to the end calls onLoadMore with the current row count while doLoadMore
 * is true. Tapping a row adds the member to selectedEmployees, which survives recreation through
 * the saved instance state.
 */
package core.schoox.skillsTrackRequest.selectMember;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import core.schoox.R;
import core.schoox.job_training.S_ManageUnit;
import core.schoox.utils.LoadMoreListView;
import core.schoox.utils.Utils;

import java.util.ArrayList;

public class Fragment_UserPerformanceEmployees extends Fragment implements Adapter_UserPerformanceEmployees.OnEmployeeSelectedListener {
    private static final String SINGLE_SELECTION = "singleSelection";
    private static final String ARG_COLUMN_COUNT = "column-count";
    private int mColumnCount = 1;
    private OnMemberListInteractionListener listener;
    private LoadMoreListView listView;
    private ArrayList<S_AcadMember> list;
    /**
     * Set by the host in setResults or setMoreResults. It decides whether reaching the end of the
     * list requests another page.
     */
    private boolean doLoadMore;
    private ProgressBar loadingBar;
    private Button noMember;
    private Adapter_UserPerformanceEmployees adapter;
    /**
     * The members tapped so far, in tap order. Adding does not check for repeats, so tapping one
     * row twice counts it twice.
     */
    private ArrayList<S_AcadMember> selectedEmployees;
    private ImageButton backButton;
    private TextView name;
    private ImageView decor;
    private RelativeLayout headerRelative;

    public Fragment_UserPerformanceEmployees() {
    }

    @SuppressWarnings("unused")
    public static Fragment_UserPerformanceEmployees newInstance(int columnCount, boolean showHeader, S_ManageUnit unit, int type, ArrayList<S_AcadMember> selected, boolean singleSelection) {
        Fragment_UserPerformanceEmployees fragment = new Fragment_UserPerformanceEmployees();
        fragment.selectedEmployees = selected;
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
     * Starts with a preloaded list that onCreateView shows at once, with no header, type -1, a
     * null unit and an empty selection.
     */
    public static Fragment_UserPerformanceEmployees newInstance(ArrayList<S_AcadMember> employees) {
        Fragment_UserPerformanceEmployees fragment = new Fragment_UserPerformanceEmployees();
        fragment.list = employees;
        fragment.selectedEmployees = new ArrayList<>();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, 1);
        args.putInt("type", -1);
        args.putBoolean("showHeader", false);
        args.putSerializable("unit", null);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * The adapter must already exist, which means results were shown. Clearing the adapter also
     * empties the list it was built from, because that list is shared.
     */
    public void clear() {
        selectedEmployees.clear();
        adapter.clear();
    }

    @SuppressWarnings("All")
    @Override
    public boolean getUserVisibleHint() {
        try {
            if (listView != null) {
                if (listView.getAdapter() != null) {
                    ((Adapter_UserPerformanceEmployees) listView.getAdapter()).notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            Utils.log(e);
        }

        return super.getUserVisibleHint();
    }

    /**
     * When the ListView has header or footer views, getAdapter returns a HeaderViewListAdapter
     * wrapper. The direct cast then throws, and the catch unwraps the wrapper to reach this
     * adapter.
     */
    public void notifyChanges() {
        if (listView != null) {
            if (listView.getAdapter() != null) {
                try {
                    ((Adapter_UserPerformanceEmployees) listView.getAdapter()).notifyDataSetChanged();
                } catch (Exception e) {
                    ((Adapter_UserPerformanceEmployees) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity is the only place events are sent. Attaching to a context that does
        // not implement the interface fails right away.
        if (context instanceof OnMemberListInteractionListener) {
            listener = (OnMemberListInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved selection replaces whatever list the factory set.
        if (savedInstanceState != null) {
            selectedEmployees = (ArrayList<S_AcadMember>) savedInstanceState.getSerializable("selected");
        }
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_performance_with_header, container, false);
        headerRelative = (RelativeLayout) view.findViewById(R.id.header);
        // When the header is shown, the "unit" argument must be non-null, because its title is
        // read here.
        if (getArguments().getBoolean("showHeader")) {
            headerRelative.setVisibility(View.VISIBLE);
            backButton = (ImageButton) view.findViewById(R.id.back_button);
            name = (TextView) view.findViewById(R.id.name);
            name.setText(((S_ManageUnit) getArguments().getSerializable("unit")).getTitle());
            decor = (ImageView) view.findViewById(R.id.decor);
            // Only the jobs type gets the job icon. Every other type, including -1, gets the unit
            // icon.
            if (getArguments().getInt("type") == Fragment_UserPerformanceUnitsOrJobs.ARG_TYPE_JOBS) {
                decor.setImageResource(R.drawable.job_indicator_phone);
            } else {
                decor.setImageResource(R.drawable.unit_indicator_phone);
            }
        } else {
            headerRelative.setVisibility(View.GONE);
        }
        loadingBar = (ProgressBar) view.findViewById(R.id.loading_bar);
        noMember = (Button) view.findViewById(R.id.no_members);
        // The fragment starts in a loading state, with the list and the empty button hidden until
        // results arrive.
        noMember.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
        listView = (LoadMoreListView) view.findViewById(R.id.list);
        listView.setVisibility(View.GONE);
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (doLoadMore) {
                    // The current row count is passed on, so after a first page of 20 rows the
                    // host is asked with count 20.
                    listener.onLoadMore(Fragment_UserPerformanceEmployees.this, (S_ManageUnit) getArguments().getSerializable("unit"), getArguments().getInt("type", -1), list.size());
                } else {
                    // When no more pages are expected, the load-more state is ended right away so
                    // the list does not stay waiting.
                    listView.onLoadMoreComplete();
                }
            }
        });
        // Applies only to a list preloaded by the second factory. An empty list shows the empty
        // button at once, and a null list keeps the spinner until setResults runs.
        if (list != null && list.size() > 0) {
            adapter = new Adapter_UserPerformanceEmployees(getContext(), list, this);
            listView.setAdapter(adapter);
            listView.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
            noMember.setVisibility(View.GONE);
        } else if (list != null && list.size() == 0) {
            loadingBar.setVisibility(View.GONE);
            noMember.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onEmployeeSelected(S_AcadMember member) {
        // The count is reported before the member is forwarded, so the host sees the new size
        // first.
        selectedEmployees.add(member);
        listener.onNewSize(selectedEmployees.size());
        listener.onEmployeeSelected(member);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume asks the host for data again. The overload is picked by showHeader, and
        // only the header case passes the unit and the type.
        if (getArguments().getBoolean("showHeader")) {
            listener.onFirstCall(this, (S_ManageUnit) getArguments().getSerializable("unit"), getArguments().getInt("type"));
        } else {
            listener.onFirstCall(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("selected", selectedEmployees);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (headerRelative != null) {
            headerRelative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.log("pressed");
                    listener.removeUnitOrJobEmployees(Fragment_UserPerformanceEmployees.this, getArguments().getInt("type"));
                }
            });
        }
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.log("pressed");
                    listener.removeUnitOrJobEmployees(Fragment_UserPerformanceEmployees.this, getArguments().getInt("type"));
                }
            });
        }
    }

    public void remove() {
        try {
            // A failure, such as a commit after the state was saved, is logged instead of thrown.
            getFragmentManager().beginTransaction().remove(this).commit();
        } catch (Exception e) {
            Utils.log(e);
        }
    }

    /**
     * Appends to this.list, which is the list the adapter shows, so this.list must already be set
     * by setResults or the second factory.
     */
    public void setMoreResults(ArrayList<S_AcadMember> list, boolean doMore) {
        listView.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
        noMember.setVisibility(View.GONE);
        doLoadMore = doMore;
        this.list.addAll(list);
        if (listView != null) {
            listView.onLoadMoreComplete();
        }
        // Uses the same wrapper fallback as notifyChanges for a list with header or footer views.
        try {
            ((Adapter_UserPerformanceEmployees) listView.getAdapter()).notifyDataSetChanged();
        } catch (Exception e) {
            ((Adapter_UserPerformanceEmployees) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * A non-empty result replaces the list and builds a new adapter. An empty result keeps the
     * previous list and only swaps the list for the message button, worded by showSelectPrompt.
     */
    public void setResults(ArrayList<S_AcadMember> list, boolean doLoadMore, boolean showSelectPrompt) {
        loadingBar.setVisibility(View.GONE);
        this.doLoadMore = doLoadMore;
        if (list.size() > 0) {
            this.list = list;
            if (listView != null) {
                adapter = new Adapter_UserPerformanceEmployees(getContext(), this.list, this);
                listView.setAdapter(adapter);
                listView.setVisibility(View.VISIBLE);
            }
            noMember.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            noMember.setVisibility(View.VISIBLE);
            if (!showSelectPrompt) {
                noMember.setText(Utils.getMobileText("No Team Members found"));
            } else {
                noMember.setText(Utils.getMobileText("Select unit or use search to find team members"));
            }
        }
    }

    public void showSpinner() {
        // Hides the list and the message so that only the progress bar shows until the next
        // results arrive.
        listView.setVisibility(View.GONE);
        noMember.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
    }

    /**
     * The host gets one onFirstCall per resume: the three-argument form when the header is shown
     * and the one-argument form otherwise.
     */
    public interface OnMemberListInteractionListener {
        void onEmployeeSelected(S_AcadMember member);

        void onNewSize(int size);

        void removeUnitOrJobEmployees(Fragment_UserPerformanceEmployees fragment, int type);

        void onFirstCall(Fragment_UserPerformanceEmployees fragment, S_ManageUnit unit, int type);

        /**
         * count is the number of rows already loaded, taken from list.size().
         */
        void onLoadMore(Fragment_UserPerformanceEmployees fragment, S_ManageUnit unit, int type, int count);

        void onFirstCall(Fragment_UserPerformanceEmployees fragment);
    }
}
