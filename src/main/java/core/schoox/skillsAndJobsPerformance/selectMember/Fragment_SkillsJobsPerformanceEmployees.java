/*
 * Lists academy members and collects the ones the user taps, with the host activity supplying the
 * data. The host must implement OnMemberListInteractionListener, which onAttach requires, and
 * onActivityCreated asks it for the first page through onFirstCall. The host answers through
 * setResults, and through setMoreResults for each page that scrolling requests with the current
 * list size as offset. Taps come from the adapter into onEmployeeSelected, which adds the member
 * to selectedEmployees, a list kept across recreation, and reports the member and the new count to
 * the host. An optional header shows a unit or job title, and tapping it or its back button asks
 * the host to remove this fragment.
 */
package core.schoox.skillsAndJobsPerformance.selectMember;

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

import core.schoox.AcademyRatingType;
import core.schoox.R;
import core.schoox.job_training.S_ManageUnit;
import core.schoox.utils.LoadMoreListView;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;

import java.util.ArrayList;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnMemberListInteractionListener}
 * interface.
 */
public class Fragment_SkillsJobsPerformanceEmployees extends SchooxFragment implements Adapter_SkillsJobsPerformanceEmployees.OnEmployeeSelectedListener {

    private static final String ARG_COLUMN_COUNT = "column-count";
    private static final String SINGLE_SELECTION = "singleSelection";
    private int mColumnCount = 1;
    private OnMemberListInteractionListener listener;
    private LoadMoreListView listView;
    private TextView name;
    private ImageView decor;
    private RelativeLayout headerRelative;
    private ImageButton backButton;
    /**
     * Shared with the adapter; setMoreResults appends to it, and its size is the offset for the
     * next page.
     */
    private ArrayList<S_AcadMember> list;
    private Adapter_SkillsJobsPerformanceEmployees adapter;
    private ProgressBar loadingBar;
    private Button noMember;
    /**
     * Set by the host with each result; when false, a load-more request is finished at once
     * without asking the host.
     */
    private boolean doLoadMore;

    /**
     * Comes from newInstance or, after recreation, from the saved state; onEmployeeSelected needs
     * it non-null.
     */
    private ArrayList<S_AcadMember> selectedEmployees;

    /**
     * Passed to each adapter when it is built, so setAcademyRatingType must run before
     * onCreateView or setResults builds one.
     */
    private AcademyRatingType academyRatingType;

    public static Fragment_SkillsJobsPerformanceEmployees newInstance(int columnCount,
                                                                      boolean showHeader,
                                                                      S_ManageUnit unit,
                                                                      int type,
                                                                      ArrayList<S_AcadMember> selectedEmployees,
                                                                      boolean singleSelection) {
        Fragment_SkillsJobsPerformanceEmployees fragment = new Fragment_SkillsJobsPerformanceEmployees();
        // Kept in a field, not in the arguments, so after recreation only onSaveInstanceState
        // brings it back.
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
     * used to get created with list without get members from server
     *
     * @param members
     */
    public static Fragment_SkillsJobsPerformanceEmployees newInstance(ArrayList<S_AcadMember> members) {
        Fragment_SkillsJobsPerformanceEmployees fragment = new Fragment_SkillsJobsPerformanceEmployees();
        fragment.list = members;
        fragment.selectedEmployees = new ArrayList<>();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, 1);
        // A type of -1 and a false showHeader make onActivityCreated use the one-argument
        // onFirstCall and hide the header.
        args.putInt("type", -1);
        args.putBoolean("showHeader", false);
        args.putSerializable("unit", null);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean getUserVisibleHint() {
        // Each query of the visibility hint also refreshes the rows. If the list holds a wrapped
        // adapter, the cast fails and the exception is only logged.
        try {
            if (listView != null && listView.getAdapter() != null) {
                ((Adapter_SkillsJobsPerformanceEmployees) listView.getAdapter()).notifyDataSetChanged();
            }
        } catch (Exception e) {
            Utils.log(e);
        }
        return super.getUserVisibleHint();
    }

    public void notifyChanges() {
        // The direct cast works when the list holds this adapter itself. When the list wraps it in
        // a HeaderViewListAdapter, the cast throws and the catch unwraps it instead.
        if (listView != null && listView.getAdapter() != null) {
            try{
                ((Adapter_SkillsJobsPerformanceEmployees) listView.getAdapter()).notifyDataSetChanged();
            } catch (Exception e) {
                ((Adapter_SkillsJobsPerformanceEmployees) ((HeaderViewListAdapter) listView.getAdapter()).
                        getWrappedAdapter()).
                        notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With a header, the host also gets the unit and the type, so it can load that unit's or
        // that job's members.
        if (getArguments().getBoolean("showHeader")) {
            listener.onFirstCall(this, (S_ManageUnit) getArguments().getSerializable("unit"), getArguments().getInt("type"));
        } else {
            listener.onFirstCall(this);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that does not implement the interface stops the attach with a RuntimeException.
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
        if(savedInstanceState != null) {
            // Replaces whatever newInstance set, restoring the selections made before recreation.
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
        // A header needs a non-null "unit" argument, since its title is read from it here.
        if (getArguments().getBoolean("showHeader")) {
            headerRelative.setVisibility(View.VISIBLE);
            backButton = (ImageButton) view.findViewById(R.id.back_button);
            name = (TextView) view.findViewById(R.id.name);
            name.setText(((S_ManageUnit) getArguments().getSerializable("unit")).getTitle());
            decor = (ImageView) view.findViewById(R.id.decor);
            // The type picks the indicator: the job icon for ARG_TYPE_JOBS, and the unit icon for
            // any other value.
            if (getArguments().getInt("type") == Fragment_SkillsJobsPerformanceUnitsOrJobs.ARG_TYPE_JOBS) {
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
        // The spinner shows until results arrive, either from the list given below or from a later
        // setResults or setMoreResults.
        loadingBar.setVisibility(View.VISIBLE);
        listView = (LoadMoreListView) view.findViewById(R.id.list);
        listView.setVisibility(View.GONE);
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override public void onLoadMore() {
                // The request passes list.size() as the start, so with 20 members loaded the host
                // is asked for rows from 20 on. It needs list to be set already by newInstance or
                // setResults.
                if (doLoadMore) {
                    listener.onLoadMore(Fragment_SkillsJobsPerformanceEmployees.this, (S_ManageUnit)
                            getArguments().
                                    getSerializable("unit"), getArguments().
                            getInt("type", -1), list.size());
                } else {
                    // Ending the load here stops the list from waiting on a page the host will
                    // never send.
                    listView.onLoadMoreComplete();
                }
            }
        });
        // A list given to newInstance is shown at once and an empty one shows the no-members
        // button. When list is null the spinner stays until the host calls setResults.
        if (list != null && list.size() > 0) {
            adapter = new Adapter_SkillsJobsPerformanceEmployees(getContext(), list, this, academyRatingType);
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
    public void onEmployeeSelected(S_AcadMember employee) {
        // A member already selected is not appended again, so the size counts each member once.
        if (!selectedEmployees.contains(employee)) {
            selectedEmployees.add(employee);
        }
        // Both callbacks fire on every tap, even for a member already selected; the count goes to
        // the host before the member does.
        listener.onNewSize(selectedEmployees.size());
        listener.onEmployeeSelected(employee);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate, so selections survive recreation.
        outState.putSerializable("selected", selectedEmployees);
    }

    @Override
    public void onStart() {
        super.onStart();
        // headerRelative is set in every onCreateView, but backButton only when showHeader is
        // true. Both taps send the same removal request with this fragment's type.
        if (headerRelative != null) {
            headerRelative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.log("pressed");
                    listener.removeUnitOrJobEmployees(Fragment_SkillsJobsPerformanceEmployees.this, getArguments().getInt("type"));
                }
            });
        }

        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.log("pressed");
                    listener.removeUnitOrJobEmployees(Fragment_SkillsJobsPerformanceEmployees.this, getArguments().getInt("type"));
                }
            });
        }
    }

    public void remove() {
        try {
            // Any exception from building or committing the transaction is logged instead of
            // thrown.
            getFragmentManager().beginTransaction().remove(this).commit();
        } catch (Exception e) {
            Utils.log(e);
        }
    }

    public void setAcademyRatingType(AcademyRatingType academyRatingType) {
        this.academyRatingType = academyRatingType;
    }

    /**
     * The new rows are appended to the list the adapter already shares, so a single notify shows
     * them; list and the views must already exist.
     */
    public void setMoreResults(ArrayList<S_AcadMember> employees, boolean doLoadMore) {
        listView.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
        noMember.setVisibility(View.GONE);
        this.doLoadMore = doLoadMore;
        list.addAll(employees);
        if (listView != null) {
            listView.onLoadMoreComplete();
        }
        // Same unwrap fallback as notifyChanges, for a list whose adapter is wrapped in a
        // HeaderViewListAdapter.
        try {
            ((Adapter_SkillsJobsPerformanceEmployees) listView.getAdapter()).notifyDataSetChanged();
        } catch (Exception e) {
            ((Adapter_SkillsJobsPerformanceEmployees) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * A non-empty result replaces the list and builds a new adapter with the current rating type.
     * An empty result keeps the old list and only hides the rows.
     */
    public void setResults(ArrayList<S_AcadMember> employees, boolean doLoadMore, boolean selectWithSearch) {
        loadingBar.setVisibility(View.GONE);
        this.doLoadMore = doLoadMore;
        if (employees.size() > 0) {
            list = employees;
            if (listView != null) {
                adapter = new Adapter_SkillsJobsPerformanceEmployees(getContext(), list, this, academyRatingType);
                listView.setAdapter(adapter);
                listView.setVisibility(View.VISIBLE);
            }

            noMember.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            noMember.setVisibility(View.VISIBLE);
            // selectWithSearch decides which hint the empty state shows: a prompt to pick a unit
            // or search, or plain "no members".
            if (!selectWithSearch) {
                noMember.setText(Utils.getMobileText("No Team Members found"));
            } else {
                noMember.setText(Utils.getMobileText("Select unit or use search to find team members"));
            }
        }
    }

    /**
     * Puts the fragment back in its loading state until the next setResults or setMoreResults.
     */
    public void showSpinner() {
        listView.setVisibility(View.GONE);
        noMember.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnMemberListInteractionListener {
        /**
         * Called once the activity exists, for a fragment built without a header.
         */
        void onFirstCall(Fragment_SkillsJobsPerformanceEmployees fragment);
        void onFirstCall(Fragment_SkillsJobsPerformanceEmployees fragment, S_ManageUnit unit, int type);
        /**
         * The start value is the number of members already loaded.
         */
        void onLoadMore(Fragment_SkillsJobsPerformanceEmployees fragment, S_ManageUnit unit, int type, int start);
        void onEmployeeSelected(S_AcadMember member);
        void onNewSize(int size);
        /**
         * Called from the header and the back button, so the host can take this fragment away, for
         * example through remove.
         */
        void removeUnitOrJobEmployees(Fragment_SkillsJobsPerformanceEmployees fragment, int type);
    }
}
