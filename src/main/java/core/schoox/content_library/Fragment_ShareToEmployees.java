/*
 * A fragment that lists team members so the user can pick who to share with, showing a spinner, an
 * empty message or a pageable list. The picks go into selectedEmployees, which newInstance or
 * shareSelection make the same list object the host holds. Once the activity exists it asks the
 * host through OnMemberListInteractionListener for the first page. The host answers with
 * setResults, then setMoreResults for each later page, and showSpinner while it fetches.
 * Adapter_ShareEmployees reports each pick or removal back here, and this fragment passes the new
 * count on to the host.
 */
package core.schoox.content_library;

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
import core.schoox.job_training.S_AcadMember;
import core.schoox.job_training.S_ManageUnit;
import core.schoox.utils.LoadMoreListView;
import core.schoox.utils.Utils;

import java.util.ArrayList;

import androidx.core.view.ViewCompat;

public class Fragment_ShareToEmployees extends Fragment implements Adapter_ShareEmployees.OnEmployeeSelectedListener {

    private static final String SINGLE_SELECTION = "singleSelection";
    private static final String ARG_COLUMN_COUNT = "column-count";
    private int mColumnCount = 1;
    private LoadMoreListView listView;
    private ArrayList<S_AcadMember> list;
    /**
     * Held by reference, so adds and removes here are seen by the host without copying.
     */
    private ArrayList<S_AcadMember> selectedEmployees;
    /**
     * Whether another page may exist; set from each setResults or setMoreResults call, and when
     * false a load-more request ends at once without asking the host.
     */
    private boolean doLoadMore;
    private OnMemberListInteractionListener listener;
    private ProgressBar loadingBar;
    private Button noMember;
    private Adapter_ShareEmployees adapter;
    private RelativeLayout headerRelative;
    private Fragment_ShareToEmployees thisFragment;
    private ImageView decor;
    private TextView name;
    private ImageButton backButton;
    private boolean singleSelection;

    public static Fragment_ShareToEmployees newInstance(int columnCount, boolean showHeader, S_ManageUnit unit, int type, ArrayList<S_AcadMember> selected, boolean singleSelection, Fragment_ShareToEmployees.OnMemberListInteractionListener listener) {
        Fragment_ShareToEmployees fragment = new Fragment_ShareToEmployees();
        fragment.selectedEmployees = selected;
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

    public static Fragment_ShareToEmployees newInstance(int columnCount, boolean showHeader, S_ManageUnit unit, int type, ArrayList<S_AcadMember> selected, boolean singleSelection) {
        Fragment_ShareToEmployees fragment = new Fragment_ShareToEmployees();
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
     * Builds a fragment whose rows are known up front, so onCreateView shows them at once. It has
     * no header and type -1, and since no single-selection flag is stored, onCreate reads false.
     */
    public static Fragment_ShareToEmployees newInstance(ArrayList<S_AcadMember> list) {
        Fragment_ShareToEmployees fragment = new Fragment_ShareToEmployees();
        fragment.list = list;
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
     * Each time the visibility hint is read, the adapter is told to redraw so selection marks made
     * elsewhere show. Any failure is only logged.
     */
    @Override
    public boolean getUserVisibleHint() {
        try {
            if (listView != null && listView.getAdapter() != null)
                ((Adapter_ShareEmployees) listView.getAdapter()).notifyDataSetChanged();
        } catch (Exception e) {
            Utils.log(e);
        }
        return super.getUserVisibleHint();
    }

    /**
     * Makes the host's list the one selections go to, as newInstance does.
     */
    public void shareSelection(ArrayList<S_AcadMember> selected) {
        selectedEmployees = selected;
    }

    /**
     * The list view may wrap the adapter in a HeaderViewListAdapter, in which case the direct cast
     * throws and the catch refreshes the wrapped adapter instead.
     */
    public void notifyChanges() {
        if (listView != null && listView.getAdapter() != null) {
            try {
                ((Adapter_ShareEmployees) listView.getAdapter()).notifyDataSetChanged();
            } catch (Exception e) {
                ((Adapter_ShareEmployees) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With a header the host gets the unit and type so it can load that unit's or job's
        // members; without one it gets only the fragment.
        if (getArguments().getBoolean("showHeader"))
            listener.onFirstCall(this, (S_ManageUnit) getArguments().getSerializable("unit"), getArguments().getInt("type"));
        else
            listener.onFirstCall(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Replaces any listener given to newInstance with the host context, so the host must
        // implement the interface or attaching fails.
        if (context instanceof OnMemberListInteractionListener) {
            listener = (OnMemberListInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the selection is whatever the saved state returns; shareSelection can
        // point it back at the host's list.
        if (savedInstanceState != null) {
            selectedEmployees = (ArrayList<S_AcadMember>) savedInstanceState.getSerializable("selected");
        }
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
            singleSelection = getArguments().getBoolean(SINGLE_SELECTION, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_with_header, container, false);
        headerRelative = view.findViewById(R.id.header);
        if (getArguments().getBoolean("showHeader")) {
            headerRelative.setVisibility(View.VISIBLE);
            backButton = view.findViewById(R.id.back_button);
            name = view.findViewById(R.id.name);
            // The header expects a non-null unit whenever showHeader is true.
            name.setText(((S_ManageUnit) getArguments().getSerializable("unit")).getTitle());
            decor = view.findViewById(R.id.decor);
            if (getArguments().getInt("type") == Fragment_ShareToUnitsOrJobs.ARG_TYPE_JOBS)
                decor.setImageResource(R.drawable.job_indicator_phone);
            else
                decor.setImageResource(R.drawable.unit_indicator_phone);
        } else {
            headerRelative.setVisibility(View.GONE);
        }
        loadingBar = view.findViewById(R.id.loading_bar);
        noMember = view.findViewById(R.id.no_members);
        noMember.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
        listView = view.findViewById(R.id.list);
        listView.setVisibility(View.GONE);
        // The offset sent to the host is the number of rows already loaded, so with 20 members
        // shown the next request starts at 20.
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (doLoadMore)
                    listener.onLoadMore(Fragment_ShareToEmployees.this, (S_ManageUnit) getArguments().getSerializable("unit"), getArguments().getInt("type", -1), list.size());
                else
                    listView.onLoadMoreComplete();
            }
        });
        ViewCompat.setNestedScrollingEnabled(listView, true);
        // A non-empty list from newInstance shows at once, and an empty one shows the no-members
        // message. A null list leaves the spinner up until the host calls setResults.
        if (list != null && list.size() > 0) {
            adapter = new Adapter_ShareEmployees(getContext(), list, selectedEmployees, this, singleSelection);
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
    public void onEmployeeRemoved(S_AcadMember member) {
        // Matches on user id rather than object identity and removes only the first match. The
        // host hears the new size only when something was removed.
        for (int i = 0; i < selectedEmployees.size(); i++) {
            if (selectedEmployees.get(i).getUserId() == member.getUserId()) {
                selectedEmployees.remove(i);
                listener.onNewSize(selectedEmployees.size());
                return;
            }
        }
    }

    @Override
    public void onEmployeeSelected(S_AcadMember member) {
        // A disabled member is not added, but the host is still told the current size and which
        // member was tapped.
        if (!member.isDisabled())
            selectedEmployees.add(member);
        listener.onNewSize(selectedEmployees.size());
        listener.onEmployeeSelected(member);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("selected", selectedEmployees);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The header and the back button both ask the host to drop this unit's or job's member
        // list.
        if (headerRelative != null) {
            headerRelative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.log("pressed");
                    listener.removeUnitOrJobEmployees(Fragment_ShareToEmployees.this, getArguments().getInt("type"));
                }
            });
        }
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.log("pressed");
                    listener.removeUnitOrJobEmployees(Fragment_ShareToEmployees.this, getArguments().getInt("type"));
                }
            });
        }
    }

    /**
     * Any failure, such as no fragment manager once detached, is only logged.
     */
    public void remove() {
        try {
            getFragmentManager().beginTransaction().remove(this).commit();
        } catch (Exception e) {
            Utils.log(e);
        }
    }

    /**
     * Appends to this.list, the same object the adapter was built on, so refreshing the adapter is
     * enough to show the new rows. The refresh falls back to a wrapped adapter as in
     * notifyChanges.
     */
    public void setMoreResults(ArrayList<S_AcadMember> list, boolean doLoadMore) {
        listView.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
        noMember.setVisibility(View.GONE);
        this.doLoadMore = doLoadMore;
        this.list.addAll(list);
        if (listView != null)
            listView.onLoadMoreComplete();
        try {
            ((Adapter_ShareEmployees) listView.getAdapter()).notifyDataSetChanged();
        } catch (Exception e) {
            ((Adapter_ShareEmployees) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
        }
    }

    public void setResults(ArrayList<S_AcadMember> list, boolean doLoadMore, boolean showHint) {
        loadingBar.setVisibility(View.GONE);
        this.doLoadMore = doLoadMore;
        // A non-empty page replaces the rows and builds a fresh adapter over them and the shared
        // selection. An empty page keeps the old list field and only swaps the view to the
        // message.
        if (list.size() > 0) {
            this.list = list;
            if (listView != null) {
                adapter = new Adapter_ShareEmployees(getContext(), this.list, selectedEmployees, this, singleSelection);
                listView.setAdapter(adapter);
                listView.setVisibility(View.VISIBLE);
            }
            noMember.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            noMember.setVisibility(View.VISIBLE);
            // showHint picks a prompt to choose a unit or search, instead of the plain no-members
            // text.
            if (!showHint)
                noMember.setText(Utils.getMobileText("No Team Members found"));
            else
                noMember.setText(Utils.getMobileText("Select unit or use search to find team members"));
        }
    }

    /**
     * Called by the host before a new fetch, hiding both the list and the empty message.
     */
    public void showSpinner() {
        listView.setVisibility(View.GONE);
        noMember.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
    }

    /**
     * Implemented by the host activity. It fetches pages, tracks the selection count and removes
     * this fragment when its header or back button is pressed.
     */
    public interface OnMemberListInteractionListener {
        void onLoadMore(Fragment_ShareToEmployees fragment, S_ManageUnit unit, int type, int offset);

        void onEmployeeSelected(S_AcadMember member);

        void onNewSize(int size);

        void onFirstCall(Fragment_ShareToEmployees fragment);

        void onFirstCall(Fragment_ShareToEmployees fragment, S_ManageUnit unit, int type);

        void removeUnitOrJobEmployees(Fragment_ShareToEmployees fragment, int type);
    }
}
