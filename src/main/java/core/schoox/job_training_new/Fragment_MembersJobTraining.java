/*
 * Shows a list of members that loads in pages, but never fetches data itself: it asks a listener
 * for each page, and the listener answers by calling setResults and then setMoreResults. The first
 * request goes out in onActivityCreated. It is repeated whenever an "update-ojt-tasks" local
 * broadcast arrives. It carries the unit and type only when the header is shown. The member list
 * is shared with the adapter, so appending to it and notifying is enough to show new rows.
 * Selection events from the adapter go to the listener, and removals also shrink
 * selectedEmployees.
 */
package core.schoox.job_training_new;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import core.schoox.R;
import core.schoox.job_training.S_ManageUnit;
import core.schoox.utils.LoadMoreListView;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class Fragment_MembersJobTraining extends Fragment implements Adapter_MemberJobTraining.OnEmployeeSelectedListener {

    /**
     * Bundle keys; the other arguments use the literal keys "type", "showHeader" and "unit".
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    private static final String SINGLE_SELECTION = "singleSelection";

    /**
     * Set by newInstance, replaced in onAttach when the parent fragment implements the interface,
     * and set to null in onDetach; the callbacks below assume it is non-null.
     */
    private OnMemberListInteractionListener listener;
    private LoadMoreListView listView;
    /**
     * Null until the first setResults; after that it is the same object the adapter holds.
     */
    private List<S_Member> list;
    private ProgressBar loadingBar;
    private Button noMember;
    /**
     * Taken from the latest setResults or setMoreResults; when false, a load-more request is
     * closed at once without asking the listener.
     */
    private boolean doLoadMore;

    private Context mContext;
    private Adapter_MemberJobTraining adapter;
    private RelativeLayout headerRelative;
    private ImageButton backButton;
    private TextView name;
    private ImageView decor;
    /**
     * Comes from newInstance, or from saved state after recreation; onEmployeeRemoved edits it in
     * place.
     */
    private List<S_Member> selectedEmployees;
    private Fragment_MembersJobTraining thisFragment;
    private int mColumnCount = 1;
    private boolean singleSelection;

    /**
     * Repeats the same first call as onActivityCreated, so the listener reloads from the start.
     */
    private BroadcastReceiver updateMemberStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utils.log("updateMemberStatusReceiver");
            if (getArguments().getBoolean("showHeader"))
                listener.onFirstCall(Fragment_MembersJobTraining.this, (S_ManageUnit) getArguments().getSerializable("unit"), getArguments().getInt("type"));
            else
                listener.onFirstCall(Fragment_MembersJobTraining.this);
        }
    };

    /**
     * selectedEmployees and listener are stored as plain fields, not in the Bundle, so a fragment
     * rebuilt by the system gets them back only from saved state or from a parent that implements
     * the listener.
     */
    public static Fragment_MembersJobTraining newInstance(int columnCount, boolean showHeader, S_ManageUnit unit, int type, List<S_Member> selectedEmployees, boolean singleSelection, OnMemberListInteractionListener listener) {
        Fragment_MembersJobTraining fragment = new Fragment_MembersJobTraining();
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
        // Each time the hint is read the adapter is refreshed; a failure is only logged.
        try {
            notifyChanges();
        } catch (Exception e) {
            Utils.log(e);
        }
        return super.getUserVisibleHint();
    }

    /**
     * Tries the adapter as-is first; if the list view has wrapped it in a HeaderViewListAdapter,
     * the cast throws and the catch notifies the wrapped adapter instead.
     */
    public void notifyChanges() {
        if (listView != null) {
            if (listView.getAdapter() != null) {
                try {
                    ((Adapter_MemberJobTraining) listView.getAdapter()).notifyDataSetChanged();
                } catch (Exception e) {
                    ((Adapter_MemberJobTraining) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With the header shown, the unit and type from the arguments go with the request;
        // otherwise the listener gets only this fragment.
        if (getArguments().getBoolean("showHeader"))
            listener.onFirstCall(this, (S_ManageUnit) getArguments().getSerializable("unit"), getArguments().getInt("type"));
        else
            listener.onFirstCall(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Utils.log("onAttach");
        mContext = context;
        // If the parent does not implement the interface, the listener passed to newInstance is
        // kept.
        if (getParentFragment() instanceof OnMemberListInteractionListener)
            listener = (OnMemberListInteractionListener) getParentFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.log("onCreate");
        if (savedInstanceState != null) {
            // Replaces the list from newInstance with the one saved in onSaveInstanceState.
            selectedEmployees = (ArrayList<S_Member>) savedInstanceState.getSerializable("selected");
        }

        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
            singleSelection = getArguments().getBoolean(SINGLE_SELECTION, false);
        }
        // Registered in onCreate and unregistered in onDestroy, so broadcasts are still received
        // while the view is torn down and rebuilt.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                updateMemberStatusReceiver, new IntentFilter("update-ojt-tasks"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Utils.log("onCreateView");
        View view = inflater.inflate(R.layout.fragment_members_job_training, container, false);
        headerRelative = (RelativeLayout) view.findViewById(R.id.header);
        // With the header shown, the "unit" argument must be non-null, because its title is read
        // here.
        if (getArguments().getBoolean("showHeader")) {
            headerRelative.setVisibility(View.VISIBLE);
            backButton = (ImageButton) view.findViewById(R.id.back_button);
            name = (TextView) view.findViewById(R.id.name);
            name.setText(((S_ManageUnit) getArguments().getSerializable("unit")).getTitle());
            decor = (ImageView) view.findViewById(R.id.decor);
            // The jobs type shows the job indicator; every other type shows the unit indicator.
            if (getArguments().getInt("type") == Fragment_ShareToUnitsOrJobs.ARG_TYPE_JOBS)
                decor.setImageResource(R.drawable.job_indicator_phone);
            else
                decor.setImageResource(R.drawable.unit_indicator_phone);
        } else {
            headerRelative.setVisibility(View.GONE);
        }
        // Starting state: spinner visible, list and empty-state button hidden until results
        // arrive.
        loadingBar = (ProgressBar) view.findViewById(R.id.loading_bar);
        noMember = (Button) view.findViewById(R.id.no_members);
        noMember.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
        listView = (LoadMoreListView) view.findViewById(R.id.list);
        listView.setVisibility(View.GONE);
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The current list size is the offset of the next page, so with 20 rows loaded the
                // listener gets currentSize 20; a missing type is sent as -1.
                if (doLoadMore)
                    listener.onLoadMore(Fragment_MembersJobTraining.this, (S_ManageUnit) getArguments().getSerializable("unit"), getArguments().getInt("type", -1), list.size());
                else
                    listView.onLoadMoreComplete();
            }
        });
        // When the view is recreated after results have already loaded, the kept list is rebound
        // to a new adapter without asking the listener again.
        if (list != null) {
            if (list.size() > 0) {
                adapter = new Adapter_MemberJobTraining(mContext, list, Fragment_MembersJobTraining.this);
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
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateMemberStatusReceiver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onEmployeeRemoved(S_Member member) {
        // Matches by id, removes only the first match and then reports the new size; if nothing
        // matches, the listener is not called.
        for (int i = 0; i < selectedEmployees.size(); i++) {
            if (selectedEmployees.get(i).getId() == member.getId()) {
                selectedEmployees.remove(i);
                listener.onNewSize(selectedEmployees.size());
                break;
            }
        }
    }

    @Override
    public void onEmployeeSelected(S_Member member) {
        listener.onEmployeeSelected(member);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // selectedEmployees must be a Serializable list, or this cast throws.
        outState.putSerializable("selected", (Serializable) selectedEmployees);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both the whole header and the back button send the same removal request with this
        // fragment's type; backButton is only found when the header is shown.
        if (headerRelative != null)
            headerRelative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.log("pressed");
                    listener.removeUnitOrJobEmployees(Fragment_MembersJobTraining.this, getArguments().getInt("type"));
                }
            });
        if (backButton != null)
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.log("pressed");
                    listener.removeUnitOrJobEmployees(Fragment_MembersJobTraining.this, getArguments().getInt("type"));
                }
            });
    }

    public void remove() {
        try {
            // Any exception from the transaction is only logged, and the fragment then stays in
            // place.
            getFragmentManager().beginTransaction().remove(this).commit();
        } catch (Exception e) {
            Utils.log(e);
        }
    }

    /**
     * Appends to the same list the adapter holds, so notifying is enough and no new adapter is
     * built. Needs an earlier setResults, or this.list is null.
     */
    public void setMoreResults(List<S_Member> list, boolean doLoadMore) {
        // Shows the list and hides the spinner and the empty message even when the new page is
        // empty.
        listView.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
        noMember.setVisibility(View.GONE);

        this.doLoadMore = doLoadMore;
        // Growing the shared list is what makes the new rows appear once the adapter is notified
        // below.
        this.list.addAll(list);

        if (listView != null)
            listView.onLoadMoreComplete();
        try {
            ((Adapter_MemberJobTraining) listView.getAdapter()).notifyDataSetChanged();
        } catch (Exception e) {
            ((Adapter_MemberJobTraining) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
        }
    }

    public void setResults(List<S_Member> list, boolean doLoadMore, boolean useFilter) {
        Utils.log("setResults");
        loadingBar.setVisibility(View.GONE);
        this.doLoadMore = doLoadMore;
        // An empty result also replaces this.list and the adapter, so a later load-more starts
        // from the new list.
        this.list = list;
        if (listView != null) {
            // A new adapter is built on every setResults, which puts the list view back at its
            // first page.
            adapter = new Adapter_MemberJobTraining(mContext, this.list, Fragment_MembersJobTraining.this);
            listView.setAdapter(adapter);
        }
        if (!list.isEmpty()) {
            if (listView != null)
                listView.setVisibility(View.VISIBLE);
            noMember.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            noMember.setVisibility(View.VISIBLE);
            // useFilter only picks the empty-state text: with no filter, "no employees"; with a
            // filter, a prompt to search or filter.
            if (!useFilter) {
                String text = Utils.getMobileText("No Employees to show");
                noMember.setText(text);
            } else {
                String text = Utils.getMobileText("Please use search or filters to find team members");
                noMember.setText(text);
            }
        }
    }

    /**
     * Hides both the list and the empty message while a new request is pending; the next
     * setResults hides the spinner again.
     */
    public void showSpinner() {
        listView.setVisibility(View.GONE);
        noMember.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
    }

    /**
     * Callbacks the fragment depends on for loading, paging, selection and removal; it extends
     * Serializable, but newInstance keeps it in a field rather than in the arguments.
     */
    public interface OnMemberListInteractionListener extends Serializable {
        void onEmployeeSelected(S_Member member);

        void onFirstCall(Fragment_MembersJobTraining fragment_membersJobTraining);

        void onFirstCall(Fragment_MembersJobTraining fragment_membersJobTraining, S_ManageUnit unit, int type);

        void onNewSize(int newSize);

        void onLoadMore(Fragment_MembersJobTraining fragment_membersJobTraining, S_ManageUnit unit, int type, int currentSize);

        void removeUnitOrJobEmployees(Fragment_MembersJobTraining fragment_membersJobTraining, int type);
    }
}
