/*
 * Shows a paged, vertically scrolling list of member vignettes, optionally under a header that
 * names a unit or job. The fragment fetches nothing itself: it asks a listener for the first page
 * when it is created fresh. When scrolling comes within five rows of the end, it asks the listener
 * for more, passing the current item count as the offset. The listener answers through updateData,
 * which replaces or extends the shared selectedEmployees list and hands it to the adapter. The
 * adapter's loading flag and the doLoadMore field together hold back repeat page requests, and
 * header or back-button taps ask the listener to remove this unit's or job's list.
 */
package core.schoox.dashboard.employees.vignette;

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
import java.util.List;

public class Fragment_VignettesDashboardMembers extends Fragment implements Adapter_VignettesDashboardMembers.OnEmployeeSelectedListener {

    /**
     * Distance from the end that triggers the next page; e.g. with 20 rows loaded and last visible
     * position 15, 15 + 5 >= 20 calls loadMore(20).
     */
    private static final int VISIBILITY_THRESHOLD = 5;
    private static final String SINGLE_SELECTION = "singleSelection";
    private static final String ARG_COLUMN_COUNT = "column-count";
    private int mColumnCount = 1;
    /**
     * Rows shown in the list: replaced by a first page (offset 0), appended to by later pages, and
     * saved across state restoration under "selected".
     */
    private List<S_MemberVignette> selectedEmployees;
    private boolean singleSelection;
    /**
     * Set by newInstance, replaced in onAttach when the parent fragment implements the interface,
     * and set to null in onDetach.
     */
    private OnMemberListInteractionListener listener;
    private Button noMember;
    private ProgressBar loadingBar;
    private RecyclerView recyclerView;
    private RelativeLayout headerRelative;
    private ImageButton backButton;
    private TextView name;
    private ImageView decor;
    private Adapter_VignettesDashboardMembers adapter;
    /**
     * Last paging flag given to updateData; it is forced to false after a failed or empty page,
     * which makes loadMore do nothing until a later update sets it again.
     */
    private boolean doLoadMore;

    private Context mContext;

    public Fragment_VignettesDashboardMembers() {
    }

    /**
     * Listener and list are kept as plain fields; column count, type, header flag, unit and
     * selection mode go into the arguments bundle, which onCreate, onCreateView and the click
     * handlers read back.
     */
    public static Fragment_VignettesDashboardMembers newInstance(int columnCount, boolean showHeader, S_ManageUnit unit,int type, List<S_MemberVignette> selectedEmployees, boolean singleSelection, OnMemberListInteractionListener listener) {
        Fragment_VignettesDashboardMembers fragment = new Fragment_VignettesDashboardMembers();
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

    @Override
    public boolean getUserVisibleHint() {
        try{
            if(recyclerView != null){
                if(recyclerView.getAdapter() != null){
                    ((Adapter_VignettesDashboardMembers)recyclerView.getAdapter()).notifyDataSetChanged();
                }
            }
        }catch (Exception e){
            Utils.log(e);
        }
        return super.getUserVisibleHint();
    }

    /**
     * Lets the host redraw the list after changing shared items, provided the view and its adapter
     * already exist.
     */
    public void notifyChanges(){
        if(recyclerView != null){
            if(recyclerView.getAdapter() != null){
                ((Adapter_VignettesDashboardMembers)recyclerView.getAdapter()).notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The first-page request goes out only when there is no saved state.
        if(savedInstanceState == null){
            // With a header, the unit and type from the arguments are passed so the listener can
            // load that unit's or job's members.
            if(getArguments().getBoolean("showHeader")){
                listener.onFirstCall(this, (S_ManageUnit)getArguments().getSerializable("unit"), getArguments().getInt("type"));
            }else{
                listener.onFirstCall(this);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Utils.log("onAttach");
        mContext = context;
        // A parent fragment that implements the listener takes over from the one given to
        // newInstance.
        if (getParentFragment() instanceof OnMemberListInteractionListener) {
            listener = (OnMemberListInteractionListener) getParentFragment();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.log("onCreate");
        if(savedInstanceState != null){
            // Reads back the list stored by onSaveInstanceState under the same key.
            selectedEmployees = (List<S_MemberVignette>) savedInstanceState.getSerializable("selected");
        }
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
            // A missing flag means multi-selection.
            singleSelection = getArguments().getBoolean(SINGLE_SELECTION, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Utils.log("onCreateView");
        View v = inflater.inflate(R.layout.fragment_share_with_header_dashboard, container, false);
        headerRelative = v.findViewById(R.id.header);
        // The header shows the unit title; type 2 picks the job indicator image and any other type
        // the unit indicator.
        if(getArguments().getBoolean("showHeader")){
            headerRelative.setVisibility(View.VISIBLE);
            backButton = v.findViewById(R.id.back_button);
            name = v.findViewById(R.id.name);
            name.setText(((S_ManageUnit)getArguments().getSerializable("unit")).getTitle());
            decor = v.findViewById(R.id.decor);
            if(getArguments().getInt("type") == 2){
                decor.setImageResource(R.drawable.job_indicator_phone);
            }else{
                decor.setImageResource(R.drawable.unit_indicator_phone);
            }
        }else{
            headerRelative.setVisibility(View.GONE);
        }
        loadingBar = (ProgressBar) v.findViewById(R.id.loading_bar);
        noMember = (Button) v.findViewById(R.id.no_members);
        // Starts in the loading state, with the empty message hidden and the spinner shown until
        // updateData or showSpinner(false) changes it.
        noMember.setVisibility(View.GONE);

        loadingBar.setVisibility(View.VISIBLE);

        recyclerView = (RecyclerView) v.findViewById(R.id.list);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Requests the next page when the list is scrolled near its end
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int totalItemCount = linearLayoutManager.getItemCount();

                // Runs on every scroll event near the end, so the isLoading check here and again
                // in loadMore keeps one position from sending several requests.
                if((linearLayoutManager.findLastVisibleItemPosition()+VISIBILITY_THRESHOLD) >= totalItemCount) {
                    if (!adapter.isLoading()) {
                        loadMore(totalItemCount);
                    }
                }
            }
        });
        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onEmployeeRemoved(S_MemberVignette employee) {
        // Matches by id, not by object, removes only the first match and reports the new size; an
        // id that isn't present changes nothing.
        for(int i=0;i<selectedEmployees.size();i++){
            if(selectedEmployees.get(i).getId().equals(employee.getId())){
                selectedEmployees.remove(i);
                listener.onNewSize(selectedEmployees.size());
                return;
            }
        }
    }

    @Override
    public void onEmployeeSelected(S_MemberVignette item) {
        listener.onEmployeeSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The cast succeeds only when the runtime list class implements Serializable, as ArrayList
        // does.
        outState.putSerializable("selected", (Serializable) selectedEmployees);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Click handlers are attached here because the views exist after onCreateView; backButton
        // is looked up only when the header is shown, hence its null check.
        if(headerRelative != null){
            headerRelative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.log("pressed");
                    // Header and back button send the same removal request, with the type taken
                    // from the arguments.
                    listener.removeUnitOrJobEmployees(Fragment_VignettesDashboardMembers.this, getArguments().getInt("type"));
                }
            });
        }
        if(backButton != null){
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.log("pressed");
                    listener.removeUnitOrJobEmployees(Fragment_VignettesDashboardMembers.this, getArguments().getInt("type"));
                }
            });
        }
    }

    private void loadMore(int offset){
        // The adapter is marked as loading and redrawn before the listener is called; the flag
        // stays set until updateData clears it. A missing type argument is sent as -1.
        if(!adapter.isLoading() && this.doLoadMore){
            adapter.setLoading(true);
            adapter.notifyDataSetChanged();
            listener.onLoadMore(Fragment_VignettesDashboardMembers.this, (S_ManageUnit)getArguments().getSerializable("unit"), getArguments().getInt("type", -1), offset);
        }
    }

    public void remove(){
        try{
            // Any exception from building or committing the transaction is logged and ignored.
            getFragmentManager().beginTransaction().remove(Fragment_VignettesDashboardMembers.this).commit();
        }catch (Exception e){
            Utils.log(e);
        }

    }

    /**
     * True hides the list and the empty message and shows the spinner; false only hides the
     * spinner and leaves list visibility to updateData.
     */
    public void showSpinner(boolean value){
        if(value){
            recyclerView.setVisibility(View.GONE);
            noMember.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
        }else{
            loadingBar.setVisibility(View.GONE);
        }
    }

    public void updateData(final List<S_MemberVignette> employees, boolean doLoadMore, boolean isFiltered, int offset){

        // A null list means a failed load: an error is shown and paging stops. On the first page
        // the empty message replaces the list, and on later pages the adapter just leaves the
        // loading state.
        if(employees == null){
            Utils.showErrorCrouton(getActivity());
            this.doLoadMore = false;
            if(offset == 0){
                noMember.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }else{
                adapter.setLoading(false);
                adapter.notifyDataSetChanged();
            }
            return;
        }

        this.doLoadMore = doLoadMore;
        // The adapter is created on the first non-null response and reused for later pages.
        if(adapter == null){
            adapter = new Adapter_VignettesDashboardMembers();
            recyclerView.setAdapter(adapter);
        }


        if(!employees.isEmpty()){
            noMember.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);


            adapter.setLoading(false);

            // Offset 0 adopts the listener's list as the shared list, so later pages are appended
            // into that same list; e.g. a first page of 20 followed by a page of 20 at offset 20
            // leaves 40 rows.
            if(offset == 0){
                selectedEmployees = employees;
            }else{
                selectedEmployees.addAll(employees);
            }
            adapter.setData(getActivity(), selectedEmployees, Fragment_VignettesDashboardMembers.this);
        }else{
            // An empty page also stops paging; on the first page the message text depends on
            // whether a filter was applied.
            this.doLoadMore = false;
            if(offset == 0){
                noMember.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                if (!isFiltered) {
                    noMember.setText(Utils.getMobileText("No employees found"));
                } else {
                    noMember.setText(Utils.getMobileText("Please use search or filters to find team members"));
                }
            }else{
                adapter.setLoading(false);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Host-side callbacks: each onFirstCall or onLoadMore request is expected to be answered by
     * calling updateData on the fragment passed in, with the same offset.
     */
    public interface OnMemberListInteractionListener extends Serializable {
        void onEmployeeSelected(S_MemberVignette employee);
        void onNewSize(int size);
        void onLoadMore(Fragment_VignettesDashboardMembers fragment, S_ManageUnit unit, int type, int offset);
        void onFirstCall(Fragment_VignettesDashboardMembers fragment);
        void onFirstCall(Fragment_VignettesDashboardMembers fragment, S_ManageUnit unit,int type);
        void removeUnitOrJobEmployees(Fragment_VignettesDashboardMembers fragment,int type);
    }
}
