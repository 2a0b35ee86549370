/*
 * A fragment that shows a paged list of members to pick from, optionally under a header naming a
 * unit or job, and keeps the running selection. The host activity must implement
 * OnMemberListInteractionListener. Once the activity exists, the fragment asks the host for its
 * first page through onFirstCall. The host answers with setResults, and later pages arrive through
 * setMoreResults after onLoadMore requests them using the current list size as the offset.
 * Adapter_Employees reports picks and removals back here, each change is passed to the host
 * through onNewSize, and the selection survives recreation through the saved instance state.
 */
package core.schoox.skillsRequestAssessment.selectMember;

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

    /**
     * Read from the arguments in onCreate; stays 1 when there are no arguments.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    private int mColumnCount = 1;
    private OnMemberListInteractionListener listener;
    private static final String SINGLE_SELECTION="singleSelection";

    /**
     * The same list instance is handed to every Adapter_Employees built here, so the adapter and
     * this fragment see one shared selection. It is set by a factory and replaced from saved state
     * in onCreate.
     */
    private ArrayList<S_AcadMember> selectedEmployees;

    private RelativeLayout headerRelative;
    private ImageView decor;
    private TextView name;
    private ImageButton backButton;

    private LoadMoreListView listView;
    private ProgressBar loadingBar;
    private Button noMember;
    private Adapter_Employees adapter;

    /**
     * Rows on screen. It is set by the list-only factory or replaced by setResults, and
     * setMoreResults appends to it. Its size is the offset sent with each onLoadMore request.
     */
    private ArrayList<S_AcadMember> list;
    /**
     * Whether the host said more pages exist. It is false until the first result, so reaching the
     * end of the list before then just completes the load-more.
     */
    private boolean doLoadMore;

    public Fragment_Employees() {
    }

    @SuppressWarnings("unused")
    public static Fragment_Employees newInstance(int columnCount, boolean showHeader, S_ManageUnit unit, int type, ArrayList<S_AcadMember> selectedEmployees, boolean singleSelection) {
        Fragment_Employees fragment = new Fragment_Employees();
        // The selection is kept in a field, not in the Bundle, so after recreation it comes back
        // only through onSaveInstanceState and onCreate.
        fragment.selectedEmployees=selectedEmployees;
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        args.putInt("type",type);
        args.putBoolean("showHeader",showHeader);
        args.putSerializable("unit",unit);
        args.putBoolean(SINGLE_SELECTION,singleSelection);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * List-only variant: type -1, no header, no unit. The given list is shown directly in
     * onCreateView without waiting for the host.
     */
    public static Fragment_Employees newInstance(ArrayList<S_AcadMember> list1) {
        Fragment_Employees fragment = new Fragment_Employees();
        fragment.list=list1;
        fragment.selectedEmployees=new ArrayList<>();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, 1);
        args.putInt("type",-1);
        args.putBoolean("showHeader",false);
        args.putSerializable("unit",null);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public boolean getUserVisibleHint() {
        // Each time the hint is queried, the adapter is refreshed. If the cast fails, for example
        // because the adapter is wrapped, the exception is only logged.
        try {
            if (listView!=null)
                if (listView.getAdapter()!=null)
                    ((Adapter_Employees) listView.getAdapter()).notifyDataSetChanged();
        } catch (Exception e) {
            Utils.log(e);
        }
        return super.getUserVisibleHint();
    }

    /**
     * Refreshes the rows. It first tries the adapter directly and falls back to the adapter inside
     * a HeaderViewListAdapter. It does nothing before the view or adapter exists.
     */
    public void notifyChanges(){
        if (listView!=null) {
            if (listView.getAdapter() != null) {
                try {
                    ((Adapter_Employees) listView.getAdapter()).notifyDataSetChanged();
                } catch (Exception e) {
                    // the adapter is wrapped when the list has header or footer views
                    ((Adapter_Employees)((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The showHeader argument picks the onFirstCall overload; only the header variant passes
        // the unit and type to the host.
        if (getArguments().getBoolean("showHeader"))
            listener.onFirstCall(this,(S_ManageUnit) getArguments().getSerializable("unit"),getArguments().getInt("type"));
        else
            listener.onFirstCall(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the listener fails at once with a
        // RuntimeException.
        if (context instanceof OnMemberListInteractionListener) {
            listener = (OnMemberListInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved selection replaces the one given to the factory, because field values are lost
        // when the fragment is recreated.
        if (savedInstanceState != null) {
            selectedEmployees= (ArrayList<S_AcadMember>) savedInstanceState.getSerializable("selected");
        }
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_performance_with_header, container, false);

        headerRelative=(RelativeLayout)view.findViewById(R.id.header);
        // With a header, the unit title is shown, and the indicator image is the job one only for
        // ARG_TYPE_JOBS; every other type gets the unit image.
        if (getArguments().getBoolean("showHeader")) {
            headerRelative.setVisibility(View.VISIBLE);
            backButton = (ImageButton) view.findViewById(R.id.back_button);
            name = (TextView) view.findViewById(R.id.name);
            S_ManageUnit currentUnit = (S_ManageUnit) getArguments().getSerializable("unit");
            name.setText(currentUnit.getTitle());
            decor = (ImageView) view.findViewById(R.id.decor);
            if (getArguments().getInt("type") == Fragment_UnitsOrJobs.ARG_TYPE_JOBS) {
                decor.setImageResource(R.drawable.job_indicator_phone);
            } else {
                decor.setImageResource(R.drawable.unit_indicator_phone);
            }
        }else
            headerRelative.setVisibility(View.GONE);

        loadingBar = (ProgressBar) view.findViewById(R.id.loading_bar);
        noMember = (Button) view.findViewById(R.id.no_members);
        noMember.setVisibility(View.GONE);
        // Default state is spinner on, list and no-members button hidden, until results arrive or
        // a preset list is shown below.
        loadingBar.setVisibility(View.VISIBLE);

        listView = (LoadMoreListView) view.findViewById(R.id.list);

        listView.setVisibility(View.GONE);
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener(){

            @Override
            public void onLoadMore() {
                // Example: with 20 rows loaded and more available, the host is asked for the next
                // page at offset 20. Otherwise the footer is closed at once.
                if (doLoadMore) {
                    listener.onLoadMore(Fragment_Employees.this, (S_ManageUnit) getArguments().getSerializable("unit"),getArguments().getInt("type",-1),list.size());
                } else {
                    listView.onLoadMoreComplete();
                }
            }
        });

        // Only the list-only factory sets list before this point. A list of three members shows
        // the list immediately, and an empty list shows the no-members button. With a null list
        // the spinner stays until setResults.
        if (list!=null) {
            if (list.size() > 0) {
                adapter=new Adapter_Employees(getContext(), list, selectedEmployees, Fragment_Employees.this);
                listView.setAdapter(adapter);
                listView.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);
                noMember.setVisibility(View.GONE);
            } else if (list.size() == 0) {
                loadingBar.setVisibility(View.GONE);
                noMember.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onEmployeeRemoved(S_AcadMember p) {
        // Matches by userId rather than by object identity and removes only the first match. When
        // nothing matches, the host is not notified.
        for (int i=0;i<selectedEmployees.size();i++){
            S_AcadMember member=selectedEmployees.get(i);
            if (member.userId==p.userId){
                selectedEmployees.remove(i);
                listener.onNewSize(selectedEmployees.size());
                break;
            }
        }
    }

    @Override
    public void onEmployeeSelected(S_AcadMember p) {
        // Members flagged as already chosen are ignored. Otherwise the member is appended without
        // a duplicate check, and the host receives the new size before the member itself.
        if (p.already)
            return;
        selectedEmployees.add(p);
        listener.onNewSize(selectedEmployees.size());
        listener.onEmployeeSelected(p);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the shared selection so onCreate can restore it after recreation.
        outState.putSerializable("selected",selectedEmployees);
    }

    public interface OnMemberListInteractionListener {
        void onFirstCall(Fragment_Employees fragment);
        void onFirstCall(Fragment_Employees fragment, S_ManageUnit unit, int type);
        void onEmployeeSelected(S_AcadMember p);
        void removeUnitOrJobEmployees(Fragment_Employees fragment, int type);
        void onLoadMore(Fragment_Employees fragment, S_ManageUnit unit, int type, int i);
        void onNewSize(int size);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both the header and the back button ask the host to remove the unit or job employees.
        // backButton exists only when the header is shown, and the click listeners are set again
        // on every start.
        if (headerRelative!=null)
            headerRelative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.log("pressed");
                    listener.removeUnitOrJobEmployees(Fragment_Employees.this,getArguments().getInt("type"));
                }
            });
        if (backButton!=null)
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.log("pressed");
                    listener.removeUnitOrJobEmployees(Fragment_Employees.this,getArguments().getInt("type"));
                }
            });
    }

    public void remove() {
        try {
            // Any exception from the removal transaction is logged rather than thrown.
            getFragmentManager().beginTransaction().remove(this).commit();
        } catch (Exception e){
            Utils.log(e);
        }
    }

    /**
     * Appends a page to the existing list; it needs list to be set already, either by setResults
     * or by the list-only factory. It shows the list, ends the load-more footer, and refreshes the
     * adapter directly or through the header wrapper.
     */
    public void setMoreResults(ArrayList<S_AcadMember> list1, boolean doLoadMore1) {
        listView.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
        noMember.setVisibility(View.GONE);
        doLoadMore=doLoadMore1;
        list.addAll(list1);
        if (listView!=null) {
            listView.onLoadMoreComplete();
        }
        try {
            ((Adapter_Employees) listView.getAdapter()).notifyDataSetChanged();
        } catch (Exception e) {
            ((Adapter_Employees)((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * A non-empty page replaces list and builds a new adapter that shares the same selection list.
     * An empty page hides the list and shows the button instead. Its text becomes a prompt to pick
     * a unit or search when showUnitHint is true, and a no-members message otherwise.
     */
    public void setResults(ArrayList<S_AcadMember> list1, boolean doLoadMore1, boolean showUnitHint) {
        loadingBar.setVisibility(View.GONE);
        doLoadMore=doLoadMore1;

        if (list1.size()>0) {
            list=list1;
            if (listView!=null) {
                adapter=new Adapter_Employees(getContext(), list, selectedEmployees, Fragment_Employees.this);
                listView.setAdapter(adapter);
                listView.setVisibility(View.VISIBLE);
            }
            noMember.setVisibility(View.GONE);
        }else {
            listView.setVisibility(View.GONE);
            noMember.setVisibility(View.VISIBLE);
            if (!showUnitHint)
                noMember.setText(Utils.getMobileText("No Team Members found"));
            else
                noMember.setText(Utils.getMobileText("Select unit or use search to find team members"));
        }
    }
    /**
     * Puts the view back into its loading state, for example before a new first page is requested.
     */
    public void showSpinner(){
        listView.setVisibility(View.GONE);
        noMember.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
    }
}
