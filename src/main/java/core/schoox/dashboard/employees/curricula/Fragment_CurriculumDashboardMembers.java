/*
 * Shows a paged list of curriculum members, optionally under a header for a unit or job. The host
 * supplies the data. refresh calls listener.onFirstCall, and scrolling near the end calls
 * onLoadMore with the current item count. The host answers through updateData, which creates the
 * adapter the first time and then replaces or extends selectedEmployees, the same list that is
 * shown and saved in instance state. Picking a member or its tools starts
 * Activity_DashboardCurriculumTools through requestEdit. A success result reloads the list and
 * sends a local broadcast. listener must be set, through newInstance or onAttach, before refresh
 * or loadMore runs.
 */
package core.schoox.dashboard.employees.curricula;

import android.content.Context;
import android.content.Intent;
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

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import core.schoox.R;
import core.schoox.dashboard.employees.course.S_Member;
import core.schoox.dashboard.employees.member.curriculum.S_CurriculumSettingsResult;
import core.schoox.dashboard.employees.member.curriculum.ViewModel_MemberDashboardCurriculum;
import core.schoox.dashboard.employees.tools.curriculum.Activity_DashboardCurriculumTools;
import core.schoox.job_training.S_ManageUnit;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Fragment_CurriculumDashboardMembers extends Fragment implements Adapter_CurriculumDashboardMembers.OnEmployeeSelectedListener {

    private static final String ARG_COLUMN_COUNT = "column-count";
    private static final String SINGLE_SELECTION = "singleSelection";
    /**
     * Tag of the bottom-sheet dialog that onPause closes if it is showing.
     */
    private static final String DIALOG_MEMBER_DASHBOARD_CURRICULUM_ACTIONS_TAG = "Dialog_MemberDashboardCurriculumOptions";
    private OnMemberListInteractionListener listener;
    private RecyclerView recyclerView;
    private ProgressBar loadingBar;
    private Button noMember;
    private ImageView decor;
    private ImageButton backButton;
    private TextView name;

    private List<S_Member> selectedEmployees;
    private ViewModel_MemberDashboardCurriculum viewModel;
    /**
     * Registered as a field initializer so the launcher exists before the fragment starts, as the
     * Activity Result API requires.
     */
    ActivityResultLauncher requestEdit = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    handleRequestEditResult(result);
                }
            });

    private int mColumnCount = 1;
    private int curriculumId;
    private String curriculumName;
    private List<S_Member> list;
    private Adapter_CurriculumDashboardMembers adapter;
    /**
     * Paging gate. It starts false, so loadMore does nothing until updateData reports that more
     * pages exist.
     */
    private boolean doLoadMore;

    /**
     * Example: with 20 items loaded and last visible position 15, 20 <= 15 + 5 holds, so
     * loadMore(20) is called.
     */
    private static final int VISIBILITY_THRESHOLD = 5;
    private Context mContext;
    private RelativeLayout headerRelative;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public Fragment_CurriculumDashboardMembers() {
    }

    /**
     * Only Activity_DashboardCurriculumTools.RESULT_CODE_EDIT_SUCCESS (200) is acted on. It reloads the list the same way as refresh, and sends a
     * local broadcast with the action "updateCurriculumListing".
     */
    private void handleRequestEditResult(ActivityResult result) {
        if (result.getResultCode() == Activity_DashboardCurriculumTools.RESULT_CODE_EDIT_SUCCESS) {
            refresh();
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("updateCurriculumListing"));
        }
    }

    private void loadMore(int offset) {
        // onScrolled fires many times per fling. The loading flag lets only one page request go
        // out until updateData clears it.
        if (!adapter.isLoading() && doLoadMore) {
            // Set before calling the host. updateData turns it off again on success, failure or an
            // empty page.
            adapter.setLoading(true);
            adapter.notifyDataSetChanged();
            // Reads type with default -1, while refresh reads it with default 0.
            listener.onLoadMore(this, (S_ManageUnit) getArguments().getSerializable("unit"), getArguments().getInt("type", -1), offset);
        }
    }


    /**
     * @return A new instance of fragment Fragment_CurriculumDashboardMembers.
     */
    public static Fragment_CurriculumDashboardMembers newInstance(int columnCount, boolean showHeader, S_ManageUnit unit, int type, List<S_Member> selectedEmployees, boolean singleSelection, OnMemberListInteractionListener listener2, int curriculumId, String curriculumName, boolean tabletMode, int acadId) {
        // selectedEmployees and listener are plain fields, not arguments, so they are lost when
        // the system recreates the fragment. onCreate restores the selection from saved state, and
        // onAttach restores the listener from the parent fragment, or the parent's parent, that
        // implements it.
        Fragment_CurriculumDashboardMembers fragment = new Fragment_CurriculumDashboardMembers();
        fragment.selectedEmployees = selectedEmployees;
        fragment.listener = listener2;
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        args.putInt("type", type);
        args.putBoolean("showHeader", showHeader);
        args.putSerializable("unit", unit);
        args.putBoolean(SINGLE_SELECTION, singleSelection);
        args.putInt("curriculumId", curriculumId);
        args.putString("curriculumName", curriculumName);
        args.putBoolean("tabletMode", tabletMode);
        args.putInt("acadId", acadId);
        fragment.setArguments(args);
        return fragment;
    }

    private void refresh() {
        // showHeader picks the onFirstCall overload. Only the header variant passes the unit and
        // type.
        if (getArguments().getBoolean("showHeader")) {
            listener.onFirstCall(this, (S_ManageUnit) getArguments().getSerializable("unit"), getArguments().getInt("type"));
        } else {
            listener.onFirstCall(this);
        }
    }

    @Override
    public boolean getUserVisibleHint() {
        try {
            if (recyclerView != null && recyclerView.getAdapter() != null) {
                ((Adapter_CurriculumDashboardMembers) recyclerView.getAdapter()).notifyDataSetChanged();
            }
        } catch (Exception ex) {
            Utils.log(ex);
        }
        return super.getUserVisibleHint();
    }


    /**
     * Lets the host redraw the rows after changing member objects without new data.
     */
    public void notifyChanges() {
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            ((Adapter_CurriculumDashboardMembers) recyclerView.getAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads on a fresh start, and after recreation while this instance has no adapter yet and
        // a listener is set.
        if (savedInstanceState == null || (adapter == null && listener != null)) {
            refresh();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Utils.log("onAttach");
        mContext = context;
        // When the parent fragment (or, inside a unit or job list, the listing that holds that
        // list) implements the interface, it replaces any listener given to newInstance, so a
        // recreated fragment has it again.
        Fragment parent = getParentFragment();
        // Climbs one extra level only when the direct parent does not implement the interface.
        if (parent != null && !(parent instanceof OnMemberListInteractionListener)) {
            parent = parent.getParentFragment();
        }
        if (parent instanceof OnMemberListInteractionListener) {
            listener = (OnMemberListInteractionListener) parent;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.log("onCreate");
        if (savedInstanceState != null) {
            // Restores the list written in onSaveInstanceState. It stays null if nothing was
            // saved.
            selectedEmployees = (ArrayList<S_Member>) savedInstanceState.getSerializable("selected");
        }
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
            // Missing arguments default to id 0 and an empty name. The id is later sent to the
            // tools screen.
            curriculumId = getArguments().getInt("curriculumId", 0);
            curriculumName = getArguments().getString("curriculumName", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Utils.log("onCreateView");
        View view = inflater.inflate(R.layout.fragment_share_with_header_dashboard, container, false);
        viewModel = new ViewModelProvider(this).get(ViewModel_MemberDashboardCurriculum.class);
        headerRelative = view.findViewById(R.id.header);
        // The header needs the "unit" argument, because its title is read from it without a null
        // check.
        if (getArguments().getBoolean("showHeader")) {
            headerRelative.setVisibility(View.VISIBLE);
            backButton = view.findViewById(R.id.back_button);
            name = view.findViewById(R.id.name);
            name.setText((((S_ManageUnit) getArguments().getSerializable("unit")).getTitle()));
            decor = view.findViewById(R.id.decor);
            // Type 2 shows the job_indicator_phone drawable, and any other type shows the unit
            // one.
            if (getArguments().getInt("type") == 2) {
                decor.setImageResource(R.drawable.job_indicator_phone);
            } else {
                decor.setImageResource(R.drawable.unit_indicator_phone);
            }
        } else {
            headerRelative.setVisibility(View.GONE);
        }
        loadingBar = view.findViewById(R.id.loading_bar);
        noMember = view.findViewById(R.id.no_members);
        // The view starts with the loading bar shown and the empty message hidden, until the host
        // calls showSpinner or updateData.
        noMember.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);

        recyclerView = view.findViewById(R.id.list);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Asks for the next page once the last visible row comes within VISIBILITY_THRESHOLD of
        // the end.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                           @Override
                           public void onScrolled(RecyclerView recyclerView2, int dx, int dy) {
                               super.onScrolled(recyclerView2, dx, dy);
                               int totalItemCount = linearLayoutManager.getItemCount();
                               // The item count goes to the host through loadMore and comes
                               // back as offset in updateData. There, 0 means a fresh
                               // first page.
                               if (totalItemCount <= linearLayoutManager.findLastVisibleItemPosition() + VISIBILITY_THRESHOLD && !adapter.isLoading()) {
                                   loadMore(totalItemCount);
                               }
                           }
                       }

        );
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the host is not held after detach. onAttach sets it again when the fragment
        // is reattached.
        listener = null;
    }

    @Override
    public void onEmployeeRemoved(S_Member employee) {
        // Matches by id and removes only the first match, then reports the new size. If no id
        // matches, the host is not called.
        for (int i = 0; i < selectedEmployees.size(); i++) {
            if (selectedEmployees.get(i).getId() == employee.getId()) {
                selectedEmployees.remove(i);
                listener.onNewSize(selectedEmployees.size());
                break;
            }
        }
    }

    @Override
    public void onEmployeeSelected(S_Member employee) {
        Utils.log("onEmployeeSelected");
        Intent intent = new Intent(getActivity(), Activity_DashboardCurriculumTools.class);
        Bundle bundle = new Bundle();
        bundle.putLong("userId", employee.getId());
        // curriculumId is an int but is stored as a long extra, so the receiver must read it with
        // getLong.
        bundle.putLong("curriculumId", curriculumId);
        intent.putExtras(bundle);
        // Goes through the same launcher as the tools path, so its result reaches
        // handleRequestEditResult.
        requestEdit.launch(intent);
    }

    @Override
    public void onEmployeeToolsSelected(S_Member employee) {
        Intent intent = new Intent(getActivity(), Activity_DashboardCurriculumTools.class);
        Bundle bundle = new Bundle();
        bundle.putLong("userId", employee.getId());
        bundle.putLong("curriculumId", curriculumId);
        intent.putExtras(bundle);
        requestEdit.launch(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Looks the dialog up in the activity's fragment manager by tag and dismisses it, so it
        // does not outlive the pause.
        if (getActivity().getSupportFragmentManager().findFragmentByTag(DIALOG_MEMBER_DASHBOARD_CURRICULUM_ACTIONS_TAG) != null) {
            ((BottomSheetDialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag(DIALOG_MEMBER_DASHBOARD_CURRICULUM_ACTIONS_TAG)).dismiss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the displayed list. It must be Serializable, which holds for ArrayList and for a
        // null value.
        outState.putSerializable("selected", (Serializable) selectedEmployees);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listeners are set on each start. headerRelative exists even when hidden, but backButton
        // exists only when showHeader was true.
        if (headerRelative != null) {
            headerRelative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.log("pressed");
                    // The header tap and the back button both ask the host to remove this member
                    // list for the current type.
                    listener.removeUnitOrJobEmployees(Fragment_CurriculumDashboardMembers.this, getArguments().getInt("type"));
                }
            });
        }

        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.log("pressed");
                    listener.removeUnitOrJobEmployees(Fragment_CurriculumDashboardMembers.this, getArguments().getInt("type"));
                }
            });
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any value emitted on errorCode shows the error message, whatever its number.
        viewModel.errorCode.observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                Utils.showErrorCrouton(getActivity());
            }
        });
        viewModel.curriculumSettingsLiveData.observe(getViewLifecycleOwner(), new Observer<S_CurriculumSettingsResult>() {
            @Override
            public void onChanged(S_CurriculumSettingsResult result) {
                // Status 0 or 1 reloads the list, but only after the first data has created the
                // adapter. Any other status, or no adapter yet, shows an error.
                if (adapter != null && (result.getStatus() == 0 || result.getStatus() == 1)) {
                    refresh();
                } else {
                    Utils.showErrorCrouton(getActivity());
                }
            }
        });
    }

    public void remove() {
        try {
            // A commit after state is saved throws IllegalStateException. That and any other
            // failure is logged, not thrown.
            getFragmentManager().beginTransaction().remove(this).commit();
        } catch (Exception ex) {
            Utils.log(ex);
        }
    }

    public void showSpinner(boolean show) {
        if (show) {
            // Showing the spinner hides both the list and the empty message. Hiding it only hides
            // the bar and leaves the other views as they were.
            recyclerView.setVisibility(View.GONE);
            noMember.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
        } else {
            loadingBar.setVisibility(View.GONE);
        }
    }

    /**
     * offset 0 marks the first page, which replaces the list. Any other value appends. A
     * null list counts as failure and an empty list as the end, and both stop paging. The empty
     * message shows only on the first page, with its text chosen by searchfilter.
     */
    public void updateData(List<S_Member> list, boolean doLoadMore, boolean searchfilter, int offset) {
        if (list == null) {
            Utils.showErrorCrouton(getActivity());
            this.doLoadMore = false;
            if (offset == 0) {
                noMember.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                // On a later page the list is already visible, so only the loading row is turned
                // off.
                adapter.setLoading(false);
                adapter.notifyDataSetChanged();
            }
        } else {
            this.doLoadMore = doLoadMore;
            // Created lazily on the first non-null result. loadMore and the scroll listener use it
            // without a null check.
            if (adapter == null) {
                adapter = new Adapter_CurriculumDashboardMembers();
                recyclerView.setAdapter(adapter);
            }
            if (!list.isEmpty()) {
                noMember.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter.setLoading(false);
                if (offset == 0) {
                    // The first page adopts the host's list instance itself, and later pages call
                    // addAll on it. Example: offset 0 with 20 members, then offset 20 with 15,
                    // leaves 35 entries.
                    this.selectedEmployees = list;
                } else {
                    this.selectedEmployees.addAll(list);
                }
                // The whole accumulated list is passed again on every page, not only the new rows.
                adapter.setData(getActivity(), selectedEmployees, this);
            } else {
                this.doLoadMore = false;
                if (offset == 0) {
                    noMember.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    if (!searchfilter) {
                        String text = "No employees found";
                        noMember.setText(Utils.getMobileText(text));
                    } else {
                        noMember.setText(Utils.getMobileText("Please use search or filters to find team members"));
                    }
                } else {
                    adapter.setLoading(false);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Callbacks through which the host loads, pages and manages the member list.
     */
    public interface OnMemberListInteractionListener extends Serializable {
        void onFirstCall(Fragment_CurriculumDashboardMembers fragment);

        void onFirstCall(Fragment_CurriculumDashboardMembers fragment, S_ManageUnit unit, int type);

        /**
         * offset is the adapter's current item count, and the host passes it back to updateData
         * unchanged.
         */
        void onLoadMore(Fragment_CurriculumDashboardMembers fragment, S_ManageUnit unit, int type, int offset);

        void removeUnitOrJobEmployees(Fragment_CurriculumDashboardMembers members, int type);

        /**
         * Called with the remaining selection size after onEmployeeRemoved drops a member.
         */
        void onNewSize(int size);

        void onEmployeeSelected(S_Member employee);
    }
}
