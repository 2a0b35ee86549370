/*
 * Shows a list of members, either for a unit or job with a header naming it or from a list given
 * up front, and lets the user tap members to select them. The host activity must implement
 * OnMemberListInteractionListener: the fragment asks it for data through onFirstCall and
 * onLoadMore, and the host pushes results back with setResults, setMoreResults or showSpinner. The
 * fragment keeps its list shared with the adapter, so appending to it and notifying the adapter
 * updates the rows. Taps collect in selectedEmployees and are reported to the host with the new
 * count.
 */
package core.schoox.course_card.enrollRequests;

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

import core.schoox.R;
import core.schoox.job_training.S_ManageUnit;
import core.schoox.utils.LoadMoreListView;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;

import java.util.ArrayList;

/**
 * A fragment representing a list of Items.
 * <p />
 * Activities containing this fragment MUST implement the {@link OnMemberListInteractionListener}
 * interface.
 */
public class Fragment_Employees extends SchooxFragment implements Adapter_Employees.OnEmployeeSelectedListener {

    private static final String ARG_COLUMN_COUNT = "column-count";
    private static final String SINGLE_SELECTION = "singleSelection";
    private int mColumnCount = 1;
    private OnMemberListInteractionListener listener;

    private Adapter_Employees adapter;

    /**
     * Set by setResults and setMoreResults, and read by the load-more listener to decide whether
     * to ask the host for another page.
     */
    private boolean doLoadMore;

    private boolean searchMode;

    private Button noMember;

    private ProgressBar loadingBar;

    private LoadMoreListView listView;
    private TextView name;

    private ImageView decor;

    private RelativeLayout headerRelative;

    private ImageButton backButton;

    /**
     * Null until setResults gets a non-empty result, unless the one-argument newInstance presets
     * it. It is the same list object the adapter shows.
     */
    private ArrayList<S_AcadMember> list;
    /**
     * Not stored in the arguments. It is restored from the saved state in onCreate when the
     * fragment is recreated.
     */
    private ArrayList<S_AcadMember> selectedEmployees;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public Fragment_Employees() {
    }

    /**
     * Without a preset list the fragment shows its spinner until the host delivers results. The
     * selection list passed in is kept by reference, so selections land in the caller's list.
     */
    public static Fragment_Employees newInstance(int columnCount, boolean showHeader, S_ManageUnit unit, int type
        , ArrayList<S_AcadMember> selectedEmployees, boolean singleSelection) {
        Fragment_Employees fragment = new Fragment_Employees();
        fragment.selectedEmployees = selectedEmployees;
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
     * Presets the list to show, so onCreateView can fill the rows at once. Type -1 and a hidden
     * header mean onActivityCreated calls the one-argument onFirstCall.
     */
    public static Fragment_Employees newInstance(ArrayList<S_AcadMember> selectedEmployees) {
        Fragment_Employees fragment = new Fragment_Employees();
        fragment.list = selectedEmployees;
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
     * Each time the framework reads the visibility hint, the rows are also refreshed. Any failure
     * of the direct cast is only logged here.
     */
    @Override
    public boolean getUserVisibleHint() {
        try {
            if(listView != null && listView.getAdapter() != null) {
                ((Adapter_Employees) listView.getAdapter()).notifyDataSetChanged();
            }
        } catch (Exception e) {
            Utils.log(e);
        }
        return super.getUserVisibleHint();
    }

    public void notifyChanges() {
        if(listView != null && listView.getAdapter() != null) {
            // If the ListView has wrapped the adapter in a HeaderViewListAdapter, the direct cast
            // fails and the wrapped adapter is notified instead.
            try {
                ((Adapter_Employees) listView.getAdapter()).notifyDataSetChanged();
            } catch (Exception e) {
                ((Adapter_Employees) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
            }

            noMember.setVisibility(list.isEmpty() ? View.VISIBLE : View.INVISIBLE);
            listView.setVisibility(!list.isEmpty() ? View.VISIBLE : View.INVISIBLE);
            // The text follows the search mode that setResults last used.
            noMember.setText(Utils.getMobileText(searchMode ? "Select unit or use search to find employees" : "No Pending Enrollment Requests"));
        }
    }

    /**
     * Asks the host for the first data, passing the unit and type only when the header is shown,
     * since those arguments are set only by the longer newInstance.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(getArguments().getBoolean("showHeader")) {
            listener.onFirstCall(this, (S_ManageUnit) getArguments().getSerializable("unit"), getArguments().getInt("type"));
        } else {
            listener.onFirstCall(this);
        }
    }

    /**
     * Fails fast if the host cannot receive the callbacks every other step relies on.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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

        // On recreation the saved selection replaces whatever newInstance had set.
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
        // The header is built only when requested. backButton therefore stays null otherwise, and
        // onStart checks for that.
        if(getArguments().getBoolean("showHeader")) {
            headerRelative.setVisibility(View.VISIBLE);
            backButton = (ImageButton) view.findViewById(R.id.back_button);
            name = (TextView) view.findViewById(R.id.name);
            name.setText(((S_ManageUnit) getArguments().getSerializable("unit")).getTitle());
            decor = (ImageView) view.findViewById(R.id.decor);
            // The jobs type gets the job indicator drawable. Every other type gets the unit one.
            if(getArguments().getInt("type") == Fragment_UnitsOrJobs.ARG_TYPE_JOBS) {
                decor.setImageResource(R.drawable.job_indicator_phone);
            } else {
                decor.setImageResource(R.drawable.unit_indicator_phone);
            }
        } else {
            headerRelative.setVisibility(View.GONE);
        }

        loadingBar = (ProgressBar) view.findViewById(R.id.loading_bar);
        noMember = (Button) view.findViewById(R.id.no_members);
        noMember.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.pending_empty_state, 0, 0);
        noMember.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);

        listView = (LoadMoreListView) view.findViewById(R.id.list);
        listView.setVisibility(View.GONE);
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // The offset sent to the host is the number of items already shown. After
                // setResults with 3 items, the next request passes offset 3. When no more pages
                // are expected, the footer state is ended at once.
                if(doLoadMore) {
                    listener.onLoadMore(Fragment_Employees.this, (S_ManageUnit) getArguments().getSerializable("unit"), getArguments().getInt("type", -1), list.size());
                } else {
                    listView.onLoadMoreComplete();
                }
            }
        });

        // A preset list shows immediately. An empty one shows the empty-state button. A null list
        // leaves the spinner running until the host responds.
        if(list != null && list.size() > 0) {
            adapter = new Adapter_Employees(getContext(), list, this);
            listView.setAdapter(adapter);
            listView.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
            noMember.setVisibility(View.GONE);
        } else if(list != null && list.size() == 0) {
            loadingBar.setVisibility(View.GONE);
            noMember.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Drops the host reference so the fragment does not keep the activity after detaching.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Appends the member even if it is already selected, then reports the new count before the
     * member itself.
     */
    @Override
    public void onEmployeeSelected(S_AcadMember employee) {
        selectedEmployees.add(employee);
        listener.onNewSize(selectedEmployees.size());
        listener.onEmployeeSelected(employee);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("selected", selectedEmployees);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listeners are set on each start. Both the header and the back button ask the host to
        // remove this unit's or job's list.
        if(headerRelative != null) {
            headerRelative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.log("pressed");
                    listener.removeUnitOrJobEmployees(Fragment_Employees.this, getArguments().getInt("type"));
                }
            });
        }
        if(backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.log("pressed");
                    listener.removeUnitOrJobEmployees(Fragment_Employees.this, getArguments().getInt("type"));
                }
            });
        }
    }

    /**
     * Exceptions from the transaction are logged and not thrown.
     */
    public void remove() {
        try {
            getFragmentManager().beginTransaction().remove(this).commit();
        } catch (Exception e) {
            Utils.log(e);
        }
    }

    /**
     * If several entries share the id, the last one found is chosen. If none matches, the list is
     * left alone but the view is still refreshed.
     */
    public void removeMember(long userId) {
        S_AcadMember employee = null;
        for(S_AcadMember e : list) {
            if(e.userId == userId) {
                employee = e;
            }
        }

        if(employee != null) {
            list.remove(employee);
        }
        notifyChanges();

    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnMemberListInteractionListener {
        void onFirstCall(Fragment_Employees fragment);
        void onFirstCall(Fragment_Employees fragment, S_ManageUnit unit, int type);
        void removeUnitOrJobEmployees(Fragment_Employees fragment, int type);
        void onNewSize(int newSize);
        void onLoadMore(Fragment_Employees fragment, S_ManageUnit unit, int type, int offset);
        void onEmployeeSelected(S_AcadMember user);
    }

    /**
     * Requires list to be set and the views created. The new page is appended to the shared list,
     * so the existing adapter only needs a notify and the scroll position is kept.
     */
    public void setMoreResults(ArrayList<S_AcadMember> users, boolean doLoadMore) {

        listView.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
        noMember.setVisibility(View.GONE);
        this.doLoadMore = doLoadMore;
        list.addAll(users);
        if (listView != null) {
            listView.onLoadMoreComplete();
        }
        try {
            ((Adapter_Employees) listView.getAdapter()).notifyDataSetChanged();
        } catch (Exception e) {
            ((Adapter_Employees) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * A non-empty result replaces the list and gets a fresh adapter. An empty one keeps the
     * previous list, hides the rows and shows the empty message chosen by the search flag.
     */
    public void setResults(ArrayList<S_AcadMember> employee, boolean doLoadMore, boolean search) {
        loadingBar.setVisibility(View.GONE);
        this.doLoadMore = doLoadMore;
        this.searchMode = search;
        if (employee.size() > 0) {
            this.list = employee;
            if (listView != null) {
                adapter = new Adapter_Employees(getContext(), employee, this);
                listView.setAdapter(adapter);
                listView.setVisibility(View.VISIBLE);
            }
            noMember.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            noMember.setVisibility(View.VISIBLE);
            if(!search) {
                noMember.setText(Utils.getMobileText("No Pending Enrollment Requests"));
            } else {
                noMember.setText(Utils.getMobileText("Select unit or use search to find employees"));
            }
        }
    }

    /**
     * Hides the rows and the empty message while the host loads new data. A later setResults hides
     * the spinner again.
     */
    public void showSpinner(){
        listView.setVisibility(View.GONE);
        noMember.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
    }

}
