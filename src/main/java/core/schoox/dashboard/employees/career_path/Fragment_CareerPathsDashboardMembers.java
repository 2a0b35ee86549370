/*
 * Shows a paged list of career-path members under an optional header for a unit or job. The owner
 * is reached through OnMemberListInteractionListener, either passed to newInstance or taken from a
 * parent fragment in onAttach. onActivityCreated asks the owner for the first page, and scrolling
 * near the end asks for more, using the current item count as the offset. The owner answers by
 * calling updateData, which creates the adapter on first use, replaces or appends rows, and
 * chooses between the list, the empty message and stopping the paging. selectedEmployees is both
 * the list handed to the adapter and the state saved and restored when the fragment is recreated.
 */
package core.schoox.dashboard.employees.career_path;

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

public class Fragment_CareerPathsDashboardMembers extends Fragment implements Adapter_CareerPathsDashboardMembers.OnEmployeeSelectedListener {

    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Number of rows left below the last visible one at which the next page is requested.
     */
    private static final int VISIBILITY_THRESHOLD = 5;
    private static final String SINGLE_SELECTION = "singleSelection";
    private int mColumnCount = 1;
    private List<S_MemberCareerPath> list;
    private OnMemberListInteractionListener listener;
    private List<S_MemberCareerPath> selectedEmployees;
    private Adapter_CareerPathsDashboardMembers adapter;
    private RecyclerView recyclerView;
    private boolean doLoadMore;
    private RelativeLayout headerRelative;
    private ImageView decor;
    private TextView name;
    private ImageButton backButton;
    private ProgressBar loadingBar;
    private Button noMember;
    private Context mContext;
    private boolean singleSelection;

    /**
     * Callbacks to the owner. The two onFirstCall forms and onLoadMore request data, onNewSize and
     * onEmployeeSelected report selection changes, and removeUnitOrJobEmployees is sent when the
     * header or the back button is pressed.
     */
    public interface OnMemberListInteractionListener extends Serializable {

        void onFirstCall(Fragment_CareerPathsDashboardMembers thisFragment);

        void onFirstCall(Fragment_CareerPathsDashboardMembers thisFragment, S_ManageUnit unit, int type);

        void onLoadMore(Fragment_CareerPathsDashboardMembers thisFragment, S_ManageUnit unit, int type, int offSet);

        void onNewSize(int selectedEmployees);

        void onEmployeeSelected(S_MemberCareerPath employee);

        void removeUnitOrJobEmployees(Fragment_CareerPathsDashboardMembers thisFragment, int type);
    }

    public Fragment_CareerPathsDashboardMembers() {
    }

    /**
     * Keeps the caller's selectedEmployees list object and the listener in fields. Column count,
     * type, header flag, unit and single-selection flag go into the arguments, where later
     * lifecycle methods read them.
     */
    public static Fragment_CareerPathsDashboardMembers newInstance(int columnCount, boolean showHeader, S_ManageUnit unit, int type,
                                                                   List<S_MemberCareerPath> selectedEmployees, boolean singleSelection, OnMemberListInteractionListener listener) {
        Fragment_CareerPathsDashboardMembers fragment = new Fragment_CareerPathsDashboardMembers();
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
     * Keeps the given list and starts with an empty selection, but writes fixed arguments: one
     * column, type -1, no header and no unit. The single-selection flag is not stored, so onCreate
     * reads it as false. No listener is set here, so one can only come from a parent fragment in
     * onAttach.
     */
    public static Fragment_CareerPathsDashboardMembers newInstance(int columnCount, boolean showHeader, Object unit, int type, ArrayList<S_MemberCareerPath> list, boolean singleSelection) {
        Fragment_CareerPathsDashboardMembers fragment = new Fragment_CareerPathsDashboardMembers();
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
     * Every query of the visibility hint also refreshes all adapter rows; a failure there is
     * logged and the normal hint is still returned.
     */
    @Override
    public boolean getUserVisibleHint() {
        try {
            if (recyclerView != null && recyclerView.getAdapter() != null) {
                ((Adapter_CareerPathsDashboardMembers) recyclerView.getAdapter()).notifyDataSetChanged();
            }
        } catch (Exception e) {
            Utils.log(e);
        }

        return super.getUserVisibleHint();
    }

    /**
     * Lets the owner redraw all rows after changing shared data; it does nothing before an adapter
     * is attached.
     */
    public void notifyChanges() {
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            ((Adapter_CareerPathsDashboardMembers) recyclerView.getAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The first load is requested whenever a listener is available, also after a restore.
        // With a header, the unit and the type go along with it.
        if (listener != null) {
            if (getArguments().getBoolean("showHeader")) {
                listener.onFirstCall(Fragment_CareerPathsDashboardMembers.this, (S_ManageUnit) getArguments().getSerializable("unit"), getArguments().getInt("type"));
            } else
                listener.onFirstCall(Fragment_CareerPathsDashboardMembers.this);
        }
    }

    /**
     * A parent fragment that implements the listener replaces any listener given to newInstance.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Utils.log("onAttach");
        mContext = context;
        if (getParentFragment() instanceof OnMemberListInteractionListener) {
            listener = (OnMemberListInteractionListener) getParentFragment();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.log("onCreate");
        // Restores the selection saved in onSaveInstanceState; without saved state, the list set
        // by newInstance is kept.
        if (savedInstanceState != null) {
            selectedEmployees = (ArrayList<S_MemberCareerPath>) savedInstanceState.getSerializable("selected");
        }

        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
            singleSelection = getArguments().getBoolean(SINGLE_SELECTION, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Utils.log("onCreateView");
        final View view = inflater.inflate(R.layout.fragment_share_with_header_dashboard, container, false);

        headerRelative = (RelativeLayout) view.findViewById(R.id.header);
        // With a header, the unit argument must be present, since its title is read at once. Type
        // 2 shows the job indicator and every other type shows the unit indicator.
        if (getArguments().getBoolean("showHeader")) {

            headerRelative.setVisibility(View.VISIBLE);
            backButton = (ImageButton) view.findViewById(R.id.back_button);
            name = (TextView) view.findViewById(R.id.name);
            name.setText(((S_ManageUnit) getArguments().getSerializable("unit")).getTitle());

            decor = (ImageView) view.findViewById(R.id.decor);
            if (getArguments().getInt("type") == 2) {
                decor.setImageResource(R.drawable.job_indicator_phone);
            } else {
                decor.setImageResource(R.drawable.unit_indicator_phone);
            }
        } else {
            headerRelative.setVisibility(View.GONE);
        }

        // The view starts with the spinner visible and the empty message hidden until updateData
        // decides what to show.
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

                // Near the end of the list: request the next page
                if (totalItemCount <= linearLayoutManager.findLastVisibleItemPosition() + VISIBILITY_THRESHOLD
                        && !getAdapter().isLoading()) {
                    loadMore(totalItemCount);
                }
            }
        });

        return view;
    }

    private Adapter_CareerPathsDashboardMembers getAdapter() {
        return adapter;
    }

    /**
     * offset is the current item count, so with 20 rows loaded the owner is asked for rows from
     * offset 20. The loading flag is set before the request so later scroll events are ignored
     * until updateData clears it. doLoadMore turns false once a page comes back empty or fails.
     * The type falls back to -1 if the argument is missing.
     */
    private void loadMore(int offset) {
        if (!adapter.isLoading() && doLoadMore) {
            adapter.setLoading(true);
            adapter.notifyDataSetChanged();
            listener.onLoadMore(Fragment_CareerPathsDashboardMembers.this, (S_ManageUnit) getArguments().getSerializable("unit"), getArguments().getInt("type", -1), offset);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Removes only the first entry with the same id and reports the new size; an element not in
     * the list changes nothing and sends no callback.
     */
    @Override
    public void onEmployeeRemoved(S_MemberCareerPath element) {
        for (int i = 0; i < selectedEmployees.size(); i++) {
            if (selectedEmployees.get(i).getId() == element.getId()) {
                selectedEmployees.remove(i);
                listener.onNewSize(selectedEmployees.size());
                return;
            }
        }
    }

    @Override
    public void onEmployeeSelected(S_MemberCareerPath element) {
        listener.onEmployeeSelected(element);
    }

    private OnMemberListInteractionListener getListener() {
        return listener;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The selection is stored as a Serializable, and onCreate reads it back as an ArrayList.
        outState.putSerializable("selected", (Serializable) selectedEmployees);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (headerRelative != null) {
            headerRelative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.log("pressed");
                    getListener().removeUnitOrJobEmployees(Fragment_CareerPathsDashboardMembers.this, getArguments().getInt("type"));
                }
            });
        }
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.log("pressed");
                    getListener().removeUnitOrJobEmployees(Fragment_CareerPathsDashboardMembers.this, getArguments().getInt("type"));
                }
            });
        }
    }

    /**
     * Removes this fragment through its fragment manager; any exception from the transaction is
     * logged rather than thrown.
     */
    public void remove() {
        try {
            getFragmentManager().beginTransaction().remove(this).commit();
        } catch (Exception e) {
            Utils.log(e);
        }
    }

    /**
     * Showing the spinner hides both the list and the empty message. Hiding it leaves those views
     * as they are, for updateData to set.
     */
    public void showSpinner(boolean visible) {
        if (visible) {
            recyclerView.setVisibility(View.GONE);
            noMember.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
        } else {
            loadingBar.setVisibility(View.GONE);
        }
    }

    public void updateData(List<S_MemberCareerPath> jobsAndUnitsList, boolean doLoadMore, boolean searchFilters, int offset) {
        // null means the request failed, so paging stops. On the first page (offset 0) the empty
        // message replaces the list; at a later offset only the adapter's loading state is
        // cleared.
        if (jobsAndUnitsList == null) {
            Utils.showErrorCrouton(getActivity());
            this.doLoadMore = false;
            if (offset == 0) {
                noMember.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                adapter.setLoading(false);
                adapter.notifyDataSetChanged();
            }
        } else {
            this.doLoadMore = doLoadMore;
            // The adapter is created once, on the first non-null page, and reused for later pages.
            if (adapter == null) {
                adapter = new Adapter_CareerPathsDashboardMembers();
                recyclerView.setAdapter(adapter);
            }
            if (!jobsAndUnitsList.isEmpty()) {
                noMember.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter.setLoading(false);
                // At offset 0 the caller's list object itself becomes the selection, dropping
                // earlier rows; later offsets append to it. For example, pages of 20 at offsets 0
                // and 20 give 40 rows, and the whole list is handed to the adapter again each
                // time.
                if (offset == 0) {
                    selectedEmployees = jobsAndUnitsList;
                } else {
                    selectedEmployees.addAll(jobsAndUnitsList);
                }
                adapter.setData(getActivity(), selectedEmployees, this);
            } else {
                // An empty page ends paging. At offset 0 the empty message depends on
                // searchFilters: false shows the no-employees text and true shows a prompt to use
                // search or filters. At a later offset only the loading state is cleared.
                this.doLoadMore = false;
                if (offset == 0) {
                    noMember.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    if (!searchFilters) {
                        String text = "No employees found";
                        text = Utils.getMobileText(text);
                        noMember.setText(text);
                    } else {
                        String text = "Please use search or filters to find team members";
                        text = Utils.getMobileText(text);
                        noMember.setText(text);
                    }
                } else {
                    adapter.setLoading(false);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

}
