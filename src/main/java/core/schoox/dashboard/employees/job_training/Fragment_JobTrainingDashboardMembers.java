/*
 * Shows a paged, scrollable list of members for one unit or job, optionally under a header with
 * the unit title, and leaves all data loading to an OnMemberListInteractionListener. The listener
 * comes from newInstance or from the parent fragment on attach. A fresh start in
 * onActivityCreated, or any "update-ojt-tasks" local broadcast, asks it for the first page, and
 * scrolling near the end asks it for the next one. The listener answers through updateData, which
 * replaces or extends selectedEmployees and passes that list to the adapter; removals reported by
 * the adapter keep the list and the listener's count in step.
 */
package core.schoox.dashboard.employees.job_training;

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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.job_training.S_ManageUnit;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class Fragment_JobTrainingDashboardMembers extends Fragment implements Adapter_JobTrainingDashboardMembers.OnEmployeeSelectedListener {


    private static final String SINGLE_SELECTION = "singleSelection";
    private List<S_MemberJT2> list;
    private Context mContext;
    private ImageView decor;
    private Button noMember;
    private RelativeLayout headerRelative;
    private ImageButton backButton;
    private TextView name;
    /**
     * Members on screen: the first page replaces it in updateData, later pages append to it,
     * onCreate restores it from saved state and onEmployeeRemoved shrinks it.
     */
    private List<S_MemberJT2> selectedEmployees;
    private boolean singleSelection;
    private RecyclerView recyclerView;
    private Adapter_JobTrainingDashboardMembers adapter;
    private static final String ARG_COLUMN_COUNT = "column-count";
    private int mColumnCount = 1;
    private OnMemberListInteractionListener listener;
    /**
     * Whether another page may be requested; each updateData call sets it, and a failed or empty
     * page forces it false so loadMore stops asking.
     */
    private boolean doLoadMore;
    /**
     * Paging starts once the last visible item is within five positions of the end of the list.
     */
    private static final int VISIBILITY_THRESHOLD = 5;
    private ProgressBar loadingBar;

    /**
     * Each query of the visibility hint also redraws the adapter's rows; any exception is only
     * logged.
     */
    @Override
    public boolean getUserVisibleHint() {
        try {
            if (recyclerView != null && recyclerView.getAdapter() != null) {
                ((Adapter_JobTrainingDashboardMembers) recyclerView.getAdapter()).notifyDataSetChanged();
            }
        } catch (Exception e) {
            Utils.log(e);
        }
        return super.getUserVisibleHint();
    }

    /**
     * Redraws rows without changing data; it does nothing until updateData has created and set the
     * adapter.
     */
    public void notifyChanges(){
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            ((Adapter_JobTrainingDashboardMembers) recyclerView.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * selectedEmployees and listener go into fields, not the arguments bundle; after recreation
     * the list comes back from saved state in onCreate and the listener from the parent fragment
     * in onAttach.
     */
    @SuppressWarnings("unused")
    public static Fragment_JobTrainingDashboardMembers newInstance(int columnCount, boolean withHeader, S_ManageUnit unit, int type, List<S_MemberJT2> selectedEmployees, boolean singleSelection, OnMemberListInteractionListener listener) {
        Fragment_JobTrainingDashboardMembers fragment = new Fragment_JobTrainingDashboardMembers();
        fragment.selectedEmployees = selectedEmployees;
        fragment.listener = listener;
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        args.putInt("type", type);
        args.putBoolean("showHeader", withHeader);
        args.putSerializable("unit", unit);
        args.putBoolean(SINGLE_SELECTION, singleSelection);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Any exception from the transaction is only logged.
     */
    public void remove() {
        try {
            getFragmentManager().beginTransaction().remove(this).commit();
        } catch (Exception e) {
            Utils.log(e);
        }
    }

    /**
     * Reloads from the first page through the same onFirstCall overload that onActivityCreated
     * uses. With no listener and a parent that does not implement the interface, the broadcast is
     * ignored.
     */
    private BroadcastReceiver updateMemberStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utils.log("updateMemberStatusReceiver");
            if(listener == null){
                if(getParentFragment() instanceof OnMemberListInteractionListener){
                    listener = (OnMemberListInteractionListener)getParentFragment();
                }else{
                    return;
                }
            }

            if(getArguments().getBoolean("showHeader")){
                listener.onFirstCall(Fragment_JobTrainingDashboardMembers.this, (S_ManageUnit)getArguments().getSerializable("unit"), getArguments().getInt("type"));
            }else{
                listener.onFirstCall(Fragment_JobTrainingDashboardMembers.this);
            }
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.log("onCreate");
        // A saved list takes the place of the one passed to newInstance.
        if(savedInstanceState != null){
            selectedEmployees = (ArrayList)savedInstanceState.getSerializable("selected");
        }
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
            singleSelection = getArguments().getBoolean(SINGLE_SELECTION, false);
        }
        // Registered here and unregistered in onDestroy, so the receiver stays registered while
        // the view is destroyed and rebuilt.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                updateMemberStatusReceiver,
                new IntentFilter("update-ojt-tasks"));
    }

    /**
     * Turning it on hides both the list and the empty message; turning it off hides only the
     * spinner, leaving updateData to show the list or the message. The views must already exist
     * from onCreateView.
     */
    public void showSpinner(boolean active){
        if(active){
            recyclerView.setVisibility(View.GONE);
            noMember.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
        }else{
            loadingBar.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        Utils.log("onCreateView");
        final View view = inflater.inflate(R.layout.fragment_share_with_header_dashboard, container, false);
        headerRelative = (RelativeLayout)view.findViewById(R.id.header);
        // The header, title and back button are set up only when showHeader is true, and then the
        // unit argument must be present because its title is read here.
        if(getArguments().getBoolean("showHeader")){
            headerRelative.setVisibility(View.VISIBLE);
            backButton = view.findViewById(R.id.back_button);
            name = (TextView) view.findViewById(R.id.name);
            name.setText(((S_ManageUnit) getArguments().getSerializable("unit")).getTitle());
            decor = (ImageView) view.findViewById(R.id.decor);
            // Type 2 picks the job icon; any other type picks the unit icon.
            if (getArguments().getInt("type") == 2) {
                decor.setImageResource(R.drawable.job_indicator_phone);
            } else {
                decor.setImageResource(R.drawable.unit_indicator_phone);
            }
        }else{
            headerRelative.setVisibility(View.GONE);
        }

        loadingBar = (ProgressBar)view.findViewById(R.id.loading_bar);
        noMember = view.findViewById(R.id.no_members);
        noMember.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
        recyclerView = (RecyclerView)view.findViewById(R.id.list);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int totalItemCount = linearLayoutManager.getItemCount();
                // Example: with 20 items and last visible position 15, 20 <= 15 + 5 holds, so
                // loadMore(20) asks for the page starting at offset 20.
                if (totalItemCount <= linearLayoutManager.findLastVisibleItemPosition() + VISIBILITY_THRESHOLD) {
                        //End of list
                    if (!adapter.isLoading()) {
                        loadMore(totalItemCount);
                    }
                }
            }
        });

        return view;
    }

    /**
     * The offset is passed on to the listener unchanged.
     */
    private void loadMore(int offset) {
        // Setting the loading flag before calling the listener keeps repeated scroll events from
        // sending the same request twice. updateData clears the flag when the page arrives or
        // fails. Here type falls back to -1 if it is absent.
        if (!adapter.isLoading() && doLoadMore) {
            adapter.setLoading(true);
            adapter.notifyDataSetChanged();
            listener.onLoadMore(this, (S_ManageUnit)getArguments().getSerializable("unit"), getArguments().getInt("type", -1), offset);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both click handlers are set again on every start. Tapping the header or the back button
        // asks the listener to remove this view for the type in the arguments. backButton is null
        // when there is no header.
        if(headerRelative != null){
            headerRelative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.log("pressed");
                    listener.removeUnitOrJobEmployees(Fragment_JobTrainingDashboardMembers.this, getArguments().getInt("type"));
                }
            });
        }
        if(backButton != null){
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.log("pressed");
                    listener.removeUnitOrJobEmployees(Fragment_JobTrainingDashboardMembers.this, getArguments().getInt("type"));
                }
            });
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Utils.log("onAttach");
        mContext = context;
        // A parent that implements the interface replaces any listener given to newInstance.
        if (getParentFragment() instanceof OnMemberListInteractionListener) {
            listener = (OnMemberListInteractionListener) getParentFragment();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first page is requested only on a fresh start; a restored fragment relies on the
        // list from saved state instead.
        if(savedInstanceState == null){
            if(getArguments().getBoolean("showHeader")){
                listener.onFirstCall(this, (S_ManageUnit)getArguments().getSerializable("unit"), getArguments().getInt("type"));
            }else{
                listener.onFirstCall(this);
            }
        }
    }

    /**
     * Loads one page into the list. offset of 0 marks the first page, which replaces the
     * list; any other value appends to it. A null newList is a failed load: it shows an error and
     * stops further paging.
     */
    public void updateData(List<S_MemberJT2> newList, boolean doLoadMore, boolean search, int offset) {
        if(newList == null){
            Utils.showErrorCrouton(getActivity());
            this.doLoadMore = false;
            // A failed first page shows the empty message in place of the list; a failed later
            // page only clears the adapter's loading flag.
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
        // The adapter is created on the first page that arrives, so before that notifyChanges and
        // getUserVisibleHint have nothing to refresh.
        if(adapter == null){
            adapter = new Adapter_JobTrainingDashboardMembers();
            recyclerView.setAdapter(adapter);
        }

        if(!newList.isEmpty()){
            noMember.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setLoading(false);
            if(offset == 0){
                // The first page keeps the caller's list object itself and later pages are added
                // into it, so that list must be mutable and stays shared with the caller.
                selectedEmployees = newList;
            }else{
                selectedEmployees.addAll(newList);
            }
            adapter.setData(getActivity(), selectedEmployees, this);
        }else{
            // An empty page ends paging even if the caller passed doLoadMore true.
            this.doLoadMore = false;
            if(offset == 0){
                noMember.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                // A non-search load shows "No employees found"; a search load shows a prompt to
                // use search or filters. Both texts go through Utils.getMobileText.
                if(!search){
                    String message = "No employees found";
                    String mes = Utils.getMobileText(message);
                    noMember.setText(mes);
                }else{
                    String message = "Please use search or filters to find team members";
                    String mes = Utils.getMobileText(message);
                    noMember.setText(mes);
                }
            }else{
                adapter.setLoading(false);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        // Stored as Serializable here and read back as an ArrayList in onCreate.
        outState.putSerializable("selected", (Serializable)selectedEmployees);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach; the broadcast receiver takes the parent fragment again if a later
        // broadcast needs a listener.
        listener = null;
    }

    @Override
    public void onDestroy() {
        // Uses the context kept in onAttach.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(updateMemberStatusReceiver);
        super.onDestroy();
    }

    @Override
    public void onEmployeeSelected(S_MemberJT2 employee) {
        listener.onEmployeeSelected(employee);
    }


    @Override
    public void onEmployeeRemoved(S_MemberJT2 employee) {
        // Matches by id, removes only the first match and reports the new size; if nothing
        // matches, nothing changes and no size is reported.
        for(int i = 0; i < selectedEmployees.size(); i++){
            if(selectedEmployees.get(i).getId() == employee.getId()){
                selectedEmployees.remove(i);
                listener.onNewSize(selectedEmployees.size());
                return;
            }
        }
    }

    /**
     * The listener type is Serializable.
     */
    public interface OnMemberListInteractionListener extends Serializable{
        void onEmployeeSelected(S_MemberJT2 uni);
        void onLoadMore(Fragment_JobTrainingDashboardMembers fragment, S_ManageUnit unit, int type, int offset);
        void onNewSize(int size);
        void onFirstCall(Fragment_JobTrainingDashboardMembers fragment, S_ManageUnit unit, int type);
        void onFirstCall(Fragment_JobTrainingDashboardMembers fragment);
        void removeUnitOrJobEmployees(Fragment_JobTrainingDashboardMembers fragment, int type);
    }
}
