/*
 * Shows one user's steps for one curriculum as expandable section cards. The fragment takes the
 * ViewModel shared through its activity, and once the view exists it observes the steps LiveData,
 * switches the loading and empty views, sorts the sections and hands them to
 * Adapter_CurriculaStepParent. A local broadcast with UPDATE_CURRICULA_PROGRESS makes it ask the
 * ViewModel to reload for the stored user and curriculum; in this class that receiver is the only
 * caller of the load. Tapping a course opens the course tools activity on its steps tab.
 */
package core.schoox.dashboard.employees.tools.curriculum.steps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.dashboard.employees.tools.course.Activity_DashboardCourseTools;
import core.schoox.dashboard.employees.tools.course.S_DashboardCourseToolsTabs;
import core.schoox.dashboard.employees.tools.curriculum.ViewModel_DashboardCurriculumTools;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.recyclerView.GridSpacingItemDecoration;

public class Fragment_DashboardCurriculumToolsSteps extends SchooxFragment implements Adapter_CurriculaStepParent.CurriculumCardParentListener {

    /**
     * Local broadcast action that starts a reload; it is public so other screens can send it.
     */
    public static final String UPDATE_CURRICULA_PROGRESS = "updateCurriculaProgress";
    private static final String ARG_CURRICULUM_ID = "curriculumId";
    private static final String ARG_USER_ID = "userId";
    private static final String ARG_USER_NAME = "userName";
    private static final String ARG_USER_SURNAME = "userSurname";
    private static final String ARG_USER_PHOTO = "userPhoto";
    private static final String ARG_FROM_MEMBER = "fromMember";
    /**
     * Read from saved state first, otherwise from the arguments; they stay 0 if neither has them.
     */
    private long curriculumId, userId;
    private ViewModel_DashboardCurriculumTools viewModel;
    private Adapter_CurriculaStepParent adapter;
    private RelativeLayout loadingBar;
    private RelativeLayout emptyState;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private View rootView;
    /**
     * Reads userId and curriculumId when each broadcast arrives, so a reload uses the ids restored
     * in onCreateView.
     */
    private final BroadcastReceiver curriculaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            viewModel.getCurriculumToolsSteps(userId, curriculumId);
        }
    };

    /**
     * Needs rootView to be inflated already, since every view is looked up in it.
     */
    private void initializeUI() {
        loadingBar = (RelativeLayout) rootView.findViewById(R.id.progress_bar);
        emptyState = (RelativeLayout) rootView.findViewById(R.id.empty_state);
        TextView emptyTextView = rootView.findViewById(R.id.tv_empty_state_message);
        emptyTextView.setText(Utils.getMobileText("No steps to show"));
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        adapter = new Adapter_CurriculaStepParent();
        adapter.setListener(this);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(linearLayoutManager);
        // A single column with 4dp spacing between section cards; the dp value is converted using
        // the application context.
        GridSpacingItemDecoration gridDecor = new GridSpacingItemDecoration(1, Utils.dp(Application_Schoox.getInstance(), 4), true);
        recyclerView.addItemDecoration(gridDecor);
    }

    /**
     * Only the two ids go into the arguments; onCreateView reads them back when there is no saved
     * state.
     */
    public static Fragment_DashboardCurriculumToolsSteps newInstance(long curriculumId, long userId) {
        Fragment_DashboardCurriculumToolsSteps fragment = new Fragment_DashboardCurriculumToolsSteps();
        Bundle args = new Bundle();
        args.putLong(ARG_CURRICULUM_ID, curriculumId);
        args.putLong(ARG_USER_ID, userId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * For null or empty data the empty state is shown and the loading bar hidden. Otherwise the
     * list is sorted in place with S_Section.TypeComparator, and the adapter keeps that same
     * sorted list.
     */
    private void setData(Response_CurriculaAllSections data) {
        if (data == null || data.getSectionList().isEmpty()) {
            emptyState.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            loadingBar.setVisibility(View.GONE);
        } else {
            emptyState.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            data.getSectionList().sort(S_Section.TypeComparator);
            adapter.setData(data.getSectionList());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Scoped to the activity, so every fragment of that activity asking for this class gets
        // the same instance. It is set here, before onCreate registers the receiver that uses it.
        viewModel = new ViewModelProvider(requireActivity()).get(ViewModel_DashboardCurriculumTools.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with the application-wide LocalBroadcastManager and paired with the
        // unregister in onDetach, so the receiver outlives view recreation but not the fragment's
        // attachment.
        LocalBroadcastManager.getInstance(Application_Schoox.getInstance()).registerReceiver(curriculaReceiver, new IntentFilter(UPDATE_CURRICULA_PROGRESS));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_dashboard_curriculum_tools_steps, null);
        // Saved state takes precedence over the arguments after recreation.
        if (savedInstanceState != null) {
            curriculumId = savedInstanceState.getLong(ARG_CURRICULUM_ID);
            userId = savedInstanceState.getLong(ARG_USER_ID);
        } else {
            if (getArguments() != null) {
                curriculumId = getArguments().getLong(ARG_CURRICULUM_ID);
                userId = getArguments().getLong(ARG_USER_ID);
            }
        }
        initializeUI();

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LocalBroadcastManager.getInstance(Application_Schoox.getInstance()).unregisterReceiver(curriculaReceiver);
    }

    @Override
    public void onOpenCourse(S_Course course) {
        // Passes the tapped course's id, this fragment's user id, a non-archived flag and the
        // steps tab to preselect.
        Intent intent = new Intent(getActivity(), Activity_DashboardCourseTools.class);
        Bundle extras = new Bundle();
        extras.putLong("courseId", course.getId());
        extras.putLong("userId", userId);
        extras.putBoolean("isArchived", false);
        extras.putString("preselectedTab", S_DashboardCourseToolsTabs.STEPS.getId());
        intent.putExtras(extras);
        startActivity(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the ids that onCreateView restores before the arguments are read.
        outState.putLong(ARG_USER_ID, userId);
        outState.putLong(ARG_CURRICULUM_ID, curriculumId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Observing with the view lifecycle stops updates when the view is destroyed. A null
        // response shows the empty state. Otherwise the loading bar follows isLoading, and
        // sections are bound only once loading has finished.
        viewModel.getCurriculaStepsSection().observe(getViewLifecycleOwner(), response -> {
            Response_CurriculaAllSections data = (Response_CurriculaAllSections) response;
            if (data == null) {
                setData(null);
                return;
            }
            loadingBar.setVisibility(data.isLoading() ? View.VISIBLE : View.GONE);
            if (!data.isLoading())
                setData(data);
        });
    }

    @Override
    public void scrollToPosition(int position) {
        // Puts the card at the top of the list with an offset of 20 pixels.
        linearLayoutManager.scrollToPositionWithOffset(position, 20);
    }
}
