/*
 * Shows a paged list of members for a unit or job, or a list given up front, and hands loading and
 * selection to the host activity through OnMemberListInteractionListener. The host must implement
 * that interface: onAttach stores it and onActivityCreated asks it for the first page. The host
 * answers with setResults, then with setMoreResults when the LoadMoreListView reaches its end
 * while doLoadMore is set. Rows tapped in Adapter_Employees are appended to selectedEmployees,
 * which is carried through recreation in the saved state. The header and back button ask the host
 * to drop this fragment, and remove() takes it out of the fragment manager.
 */
package core.schoox.credits.admin_user_list_requests;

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

public class Fragment_Employees extends SchooxFragment implements Adapter_Employees.OnEmployeeSelectedListener {
    private static final String ARG_COLUMN_COUNT = "column-count";
    private static final String SINGLE_SELECTION = "singleSelection";
    private int mColumnCount = 1;
    private OnMemberListInteractionListener listener;
    private Button noMember;
    private ImageView decor;
    private ImageButton backButton;
    private Adapter_Employees adapter;
    private RelativeLayout headerRelative;
    private TextView name;
    private ProgressBar loadingBar;

    private ArrayList<S_AcadMember> selectedEmployees;

    /**
     * Set by the latest setResults or setMoreResults. When false, a load-more request from the
     * list is ended at once without asking the host.
     */
    private boolean doLoadMore;

    /**
     * These are the rows the adapter shows: setResults replaces the list and setMoreResults
     * appends to it. Its size is the offset sent with each load-more request.
     */
    private ArrayList<S_AcadMember> list;

    private LoadMoreListView listView;

    public Fragment_Employees() {
    }


    /**
     * The arguments carry the header flag, the unit or job and the type. selectedEmployees is kept
     * only in the field; after recreation onCreate takes it from the saved state.
     */
    public static Fragment_Employees newInstance(int columnCount, boolean showHeader, S_ManageUnit unitOrJob, int type, ArrayList<S_AcadMember> selectedEmployees, boolean singleSelection) {
        Fragment_Employees fragment = new Fragment_Employees();
        fragment.selectedEmployees = selectedEmployees;
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        args.putInt("type", type);
        args.putBoolean("showHeader", showHeader);
        args.putSerializable("unit", unitOrJob);
        args.putBoolean(SINGLE_SELECTION, singleSelection);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a fragment with no header from a known list, which onCreateView shows at once. The
     * type of -1 and the null unit are what later load-more requests pass to the host.
     */
    public static Fragment_Employees newInstance(ArrayList<S_AcadMember> list) {
        Fragment_Employees fragment = new Fragment_Employees();
        fragment.list = list;
        fragment.selectedEmployees = new ArrayList<S_AcadMember>();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, 1);
        args.putInt("type", -1);
        args.putBoolean("showHeader", false);
        args.putSerializable("unit", null);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean getUserVisibleHint() {

        // The adapter is refreshed every time visibility is queried. If the list view holds a
        // wrapping adapter, the cast throws and the error is only logged.
        try {

            if (listView != null && listView.getAdapter() != null)
                ((Adapter_Employees) listView.getAdapter()).notifyDataSetChanged();
        } catch (Exception e) {
            Utils.log(e);
        }

        return super.getUserVisibleHint();
    }

    public void notifyChanges() {

        if (listView == null || listView.getAdapter() == null)
            return;
        // The direct cast fails when the list view has wrapped the adapter in a
        // HeaderViewListAdapter, so the fallback unwraps it before notifying.
        try {
            ((Adapter_Employees) listView.getAdapter()).notifyDataSetChanged();
        } catch (Exception e) {
            ((Adapter_Employees) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // With a header, the host receives the unit and type so it can load that unit's or job's
        // members. Without one, the host decides what to load. This runs after onAttach, so the
        // listener is already set.
        if (getArguments().getBoolean("showHeader")) {
            listener.onFirstCall(this, (S_ManageUnit) getArguments().getSerializable("unit"), getArguments().getInt("type"));
        } else {
            listener.onFirstCall(this);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface stops the fragment at attach time instead
        // of failing later on a callback.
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

        // Selections saved in onSaveInstanceState replace whatever newInstance put in the field.
        if (savedInstanceState != null) {
            selectedEmployees = (ArrayList<S_AcadMember>) savedInstanceState.getSerializable("selected");
        }


        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_performance_with_header, container, false);

        headerRelative = (RelativeLayout) view.findViewById(core.schoox.R.id.header);

        // A header requires a non-null "unit". The jobs type shows the job indicator; any other type
        // shows the unit indicator.
        if (getArguments().getBoolean("showHeader")) {
            headerRelative.setVisibility(View.VISIBLE);
            backButton = (ImageButton) view.findViewById(core.schoox.R.id.back_button);
            name = (TextView) view.findViewById(core.schoox.R.id.name);
            name.setText(((S_ManageUnit) getArguments().getSerializable("unit")).getTitle());
            decor = (ImageView) view.findViewById(R.id.decor);
            if (getArguments().getInt("type") == Fragment_UnitsOrJobs.ARG_TYPE_JOBS)
                decor.setImageResource(core.schoox.R.drawable.job_indicator_phone);
            else
                decor.setImageResource(core.schoox.R.drawable.unit_indicator_phone);
        } else {
            headerRelative.setVisibility(View.GONE);
        }

        loadingBar = (ProgressBar) view.findViewById(R.id.loading_bar);
        noMember = (Button) view.findViewById(R.id.no_members);

        noMember.setVisibility(View.GONE);

        // The view starts in the loading state, with the list and the empty-state button hidden
        // until results arrive or a preset list is shown below.
        loadingBar.setVisibility(View.VISIBLE);

        listView = (LoadMoreListView) view.findViewById(R.id.list);
        listView.setVisibility(View.GONE);
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The current row count is the offset for the next page. For example, after 20
                // rows the host is asked for members starting at 20. The type falls back to -1
                // when it is absent.
                if (doLoadMore)
                    listener.onLoadMore(Fragment_Employees.this, (S_ManageUnit) getArguments().getSerializable("unit"), getArguments().getInt("type", -1), list.size());

                else
                    listView.onLoadMoreComplete();
            }
        });


        // A preset non-empty list is shown immediately and a preset empty one goes straight to the
        // empty state. With no list, the spinner stays until setResults is called.
        if (list != null && list.size() > 0) {
            adapter = new Adapter_Employees(getContext(), list, this);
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
        // The host reference is dropped on detach and set again by the next onAttach.
        listener = null;
    }

    @Override
    public void onEmployeeSelected(S_AcadMember newEmployee) {
        // The selection list only grows: tapping the same member twice adds it twice. The host
        // hears the new count before it hears the member.
        selectedEmployees.add(newEmployee);
        listener.onNewSize(selectedEmployees.size());
        listener.onEmployeeSelected(newEmployee);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("selected", selectedEmployees);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The click handlers are attached here because the views exist only after onCreateView.
        // backButton is non-null only when the header was built, and both handlers send the same
        // request with this fragment's type.
        if (headerRelative != null) {
            headerRelative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.log("pressed");
                    listener.removeUnitOrJobEmployees(Fragment_Employees.this, getArguments().getInt("type"));

                }
            });
        }
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.log("pressed");
                    listener.removeUnitOrJobEmployees(Fragment_Employees.this, getArguments().getInt("type"));

                }
            });
        }
    }

    public void remove() {
        try {
            // Any exception from the transaction is logged rather than thrown.
            getFragmentManager().beginTransaction().remove(Fragment_Employees.this).commit();
        } catch (Exception e) {
            Utils.log(e);
        }

    }

    public void setMoreResults(ArrayList<S_AcadMember> moreEmployees, boolean doLoadMoreNew) {

        // The page is appended to the list in place. The adapter uses that same list, so notifying
        // it is enough, and onLoadMoreComplete lets the list ask for another page.
        listView.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
        noMember.setVisibility(View.GONE);

        doLoadMore = doLoadMoreNew;
        list.addAll(moreEmployees);
        if (listView != null)
            listView.onLoadMoreComplete();
        try {
            ((Adapter_Employees) listView.getAdapter()).notifyDataSetChanged();
        } catch (Exception e) {
            ((Adapter_Employees) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
        }
    }


    /**
     * A non-empty result replaces the list and builds a new adapter. An empty result keeps the
     * previous list, so later load-more offsets still use its size.
     */
    public void setResults(ArrayList<S_AcadMember> newEmployees, boolean _doLoadMore, boolean isRemovable) {

        loadingBar.setVisibility(View.GONE);
        doLoadMore = _doLoadMore;
        if (newEmployees.size() > 0) {
            list = newEmployees;
            if (listView != null) {
                adapter = new Adapter_Employees(getContext(), list, this);
                listView.setAdapter(adapter);
                listView.setVisibility(View.VISIBLE);
            }
            noMember.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            noMember.setVisibility(View.VISIBLE);

            // isRemovable picks the empty-state message: a prompt to choose a unit or search when
            // true, and a plain not-found message when false.
            if (!isRemovable)

                noMember.setText(Utils.getMobileText("No Team Members found"));

            else
                noMember.setText(Utils.getMobileText("Select unit or use search to find team members"));

        }

    }

    /**
     * Returns the view to the loading state before a new query; setResults or setMoreResults
     * leaves it.
     */
    public void showSpinner() {
        listView.setVisibility(View.GONE);
        noMember.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
    }

    /**
     * Every parameter named position is given the fragment's type argument, not a row index.
     * placeFrom is given the current list size.
     */
    public interface OnMemberListInteractionListener {
        void onLoadMore(Fragment_Employees fragment, S_ManageUnit s_manageUnit, int position, int placeFrom);

        void onFirstCall(Fragment_Employees fragment);

        void onFirstCall(Fragment_Employees fragment, S_ManageUnit unitOrJob, int position);

        void onNewSize(int size);

        void onEmployeeSelected(S_AcadMember item);

        void removeUnitOrJobEmployees(Fragment_Employees fragment, int position);
    }
}
