/*
 * Shows one member's career path: a header with photo, name and job progress, then a paged list of
 * courses. The fragment reads its State from its arguments or saved state, asks the view model for
 * a page at an offset, and observes the view model's response and loading LiveData. The first
 * non-empty page creates the adapter, and later pages are appended to it. Scrolling near the end
 * requests the next page while the adapter is marked as loading. Tapping a course that has a time
 * opens the course tools screen on the steps tab.
 */
package core.schoox.dashboard.employees.member.career_path;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.dashboard.employees.tools.course.Activity_DashboardCourseTools;
import core.schoox.dashboard.employees.tools.course.S_DashboardCourseToolsTabs;
import core.schoox.profile.Utils_Profile;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class Fragment_MemberDashboardCareerPath extends Fragment implements Adapter_MemberDashboardCareerPath.ActionListener {

    /**
     * Key for State in both the arguments and the saved instance state, so parseBundle can read
     * either bundle with it.
     */
    private static final String STATE = "state";
    /**
     * The next page is requested once the last visible item is within this many positions of the
     * end.
     */
    private static final int VISIBILITY_THRESHOLD = 5;
    /**
     * Offset of the first page; a response with this offset replaces the list and decides whether
     * the empty state is shown.
     */
    private static final int OFFSET = 0;
    private View rootView;
    private Fragment_MemberDashboardCareerPath thisFragment;
    private Adapter_MemberDashboardCareerPath adapter;
    private State state;
    private LinearLayoutManager linearLayoutManager;
    private List<S_Course> data = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * Set from each response and cleared after an empty page or an error, which stops loadMore
     * from requesting further pages.
     */
    private boolean hasMore;
    private ProgressBar progressBar;
    /**
     * The adapter is created lazily by the response observer on the first non-empty page, and this
     * flag records that it exists.
     */
    private boolean adapterInitialized = false;
    private RelativeLayout emptyState;
    private ViewModel_MemberDashboardCareerPath viewModel;

    public Fragment_MemberDashboardCareerPath() {
    }

    /**
     * The offset is stored in the view model before the request because the view model reads it
     * only when the request actually runs.
     */
    private void getData(int offset, boolean showProgressBar) {
        viewModel.setOffset(offset);
        viewModel.getCareerCourses(state.academyId, state.memberId, state.past, state.jobId, showProgressBar);
    }

    /**
     * Relies on state being set in onCreate; it runs from onCreateView, before onViewCreated
     * registers the observers that receive the first page.
     */
    private void initView() {

        rootView.findViewById(R.id.upper_container).setVisibility(View.GONE);
        rootView.findViewById(R.id.fm_settings_ph).setVisibility(View.GONE);
        rootView.findViewById(R.id.stats_career_linear_layout).setVisibility(View.VISIBLE);

        ((ProgressBar) rootView.findViewById(R.id.career_progress_progress_bar)).setProgress((int) state.jobProgress);
        ((TextView) rootView.findViewById(R.id.career_progress_text_view)).setText(new DecimalFormat("0.##").format(state.jobProgress) + " %");
        rootView.findViewById(R.id.stats_relative_layout).setVisibility(View.GONE);


        ImageView memberImage = rootView.findViewById(R.id.icon);
        TextView name = rootView.findViewById(R.id.name);
        String fullName = state.memberName + " " + state.memberSurname;
        name.setText(fullName);

        name.setText(fullName);

        progressBar = rootView.findViewById(R.id.loading_bar);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Spacing of 6 dp between items; see VerticalSpaceItemDecoration for how the first item
        // gets double.
        recyclerView.addItemDecoration(new VerticalSpaceItemDecoration(Utils.dp(getActivity(), 6)));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // request the next page once the last visible item comes close to the end of the list
                int totalItemCount = linearLayoutManager.getItemCount();
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Example: with 20 items loaded and item 15 the last visible, 20 <= 15 + 5, so a
                // page starting at offset 20 is requested.
                if (totalItemCount <= (lastVisibleItem + VISIBILITY_THRESHOLD)) {
                    if (!adapter.isLoading()) loadMore(totalItemCount);
                }
            }
        });

        // On a first view the field is still null here, so the list has no adapter until the
        // observer creates one.
        recyclerView.setAdapter(adapter);

        emptyState = rootView.findViewById(R.id.empty_state);

        Picasso.get().load(state.memberPhoto).error(R.drawable.no_user_image).into(memberImage);

        memberImage.setOnClickListener(v -> Utils_Profile.goToProfile(getContext(), state.memberId));

        // Only the first page shows the full-screen progress bar; later pages rely on the
        // adapter's loading state instead.
        getData(OFFSET, true);

        Button courseImage = rootView.findViewById(R.id.no_course_image);
        courseImage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.no_course_image, 0, 0);
        courseImage.setText(Utils.getMobileText("No courses to show"));
    }

    /**
     * Asks for the page that starts at the given offset, which the scroll listener passes as the
     * item count. setLoading plus notifyDataSetChanged lets the adapter redraw in its loading
     * state before the request goes out.
     */
    private void loadMore(int offset) {
        if (!adapter.isLoading()) {
            if (hasMore) {
                adapter.setLoading(true);
                adapter.notifyDataSetChanged();
                getData(offset, false);
            }
        }
    }

    /**
     * State goes through the arguments bundle so it is restored when the system recreates the
     * fragment.
     */
    public static Fragment_MemberDashboardCareerPath newInstance(State state) {
        Fragment_MemberDashboardCareerPath fragment = new Fragment_MemberDashboardCareerPath();
        Bundle args = new Bundle();
        args.putSerializable(STATE, state);
        fragment.setArguments(args);
        return fragment;
    }

    private void parseBundle(Bundle bundle) {
        state = (State) bundle.getSerializable(STATE);
    }

    /**
     * Offset 0 replaces the list and controls the empty state; any other offset appends to the
     * list or just ends the loading state.
     */
    private void updateData(Response_CareerCourses response) {

        if (response == null) {
            Utils.showErrorCrouton(getActivity());
            hasMore = false;
            if (response.getOffset() == OFFSET) {
                emptyState.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        } else {
            hasMore = response.isMore();
            if (response.getCourseList() != null && !response.getCourseList().isEmpty()) {
                emptyState.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter.setLoading(false);
                if (response.getOffset() == OFFSET) {
                    // The first page's list becomes data itself, so later pages are added into
                    // that same list object.
                    data = response.getCourseList();
                } else {
                    data.addAll(response.getCourseList());
                }
                adapter.setData(data);
            } else {
                // An empty page ends paging; on the first page it shows the empty state, otherwise
                // it clears the loading state set by loadMore.
                hasMore = false;
                if (response.getOffset() == OFFSET) {
                    emptyState.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    adapter.setLoading(false);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes precedence over the arguments; both hold State under the same key.
        parseBundle(savedInstanceState == null ? getArguments() : savedInstanceState);
        // Scoped to this fragment, so the view model and its LiveData outlive view recreation.
        viewModel = new ViewModelProvider(this).get(ViewModel_MemberDashboardCareerPath.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Utils.log("onCreateView");
        thisFragment = this;
        rootView = inflater.inflate(R.layout.fragment_members_dashboard_career_path, container, false);
        initView();
        return rootView;
    }

    @Override
    public void onOpenSteps(S_Course course) {
        // Courses without a time are ignored on tap; S_Course leaves time null when the JSON lacks
        // it or holds "null".
        if (course.getTime() == null)
            return;
        Intent intent = new Intent(getActivity(), Activity_DashboardCourseTools.class);
        Bundle bundle = new Bundle();
        bundle.putLong("courseId", course.getId());
        bundle.putLong("userId", state.memberId);
        bundle.putBoolean("isArchived", false);
        bundle.putString("preselectedTab", S_DashboardCourseToolsTabs.STEPS.getId());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(STATE, state);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Observing with the view lifecycle owner drops these observers when the view is
        // destroyed, and the observers are registered again with the next view.
        viewModel.getResponseCareerCourses().observe(getViewLifecycleOwner(), coursesResponse -> {
            if (coursesResponse != null) {
                // An empty list before the adapter exists shows the empty state without calling
                // updateData.
                if (!coursesResponse.getCourseList().isEmpty()) {
                    if (!adapterInitialized) {
                        // The adapter receives this fragment as its listener only when fromMember
                        // is false; otherwise it receives null.
                        adapter = new Adapter_MemberDashboardCareerPath(getContext(), state.fromMember, state.fromMember ? null : thisFragment);
                        recyclerView.setAdapter(adapter);
                        adapterInitialized = true;
                        progressBar.setVisibility(View.GONE);
                    }
                    updateData(coursesResponse);
                } else if (adapterInitialized) {
                    updateData(coursesResponse);
                } else {
                    emptyState.setVisibility(View.VISIBLE);
                }
            } else {
                Utils.showErrorCrouton(getActivity());
                // A failed later page stops paging and clears the loading row that loadMore set.
                hasMore = false;
                if (adapterInitialized) {
                    adapter.setLoading(false);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // Swaps the full-screen progress bar and the list; the view model posts true only for
        // requests that asked for the bar, and false when any response arrives.
        viewModel.getLoadingLiveData().observe(getViewLifecycleOwner(), shouldDisplayLoading -> {
            if (shouldDisplayLoading != null) {
                progressBar.setVisibility(shouldDisplayLoading ? View.VISIBLE : View.GONE);
                recyclerView.setVisibility(shouldDisplayLoading ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * Serializable so it can be put into the arguments and saved-state bundles; every field is
     * final and set once in the constructor.
     */
    static public class State implements Serializable {

        final long academyId;
        final boolean past;
        final int jobId;
        final double jobProgress;
        final int memberType;
        final long memberId;
        final String memberPhoto;
        final String memberName;
        final String memberSurname;
        final boolean fromMember;
        final int tpGroupId;

        public State(long academyId, boolean past, int jobId, double jobProgress, int memberType, long memberId, String memberPhoto, String memberName, String memberSurname, boolean fromMember, int tpGroupId) {
            this.academyId = academyId;
            this.past = past;
            this.jobId = jobId;
            this.jobProgress = jobProgress;
            this.memberType = memberType;
            this.memberId = memberId;
            this.memberPhoto = memberPhoto;
            this.memberName = memberName;
            this.memberSurname = memberSurname;
            this.fromMember = fromMember;
            this.tpGroupId = tpGroupId;
        }
    }

    /**
     * Adds a bottom gap under every item and a doubled top gap above the first one.
     */
    private class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

        private final int mVerticalSpaceHeight;

        private VerticalSpaceItemDecoration(int mVerticalSpaceHeight) {
            this.mVerticalSpaceHeight = mVerticalSpaceHeight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // With the 6 dp passed in initView, the first item gets 12 dp above it and every item
            // 6 dp below.
            if (parent.getChildAdapterPosition(view) == 0)
                outRect.top = mVerticalSpaceHeight * 2;
            outRect.bottom = mVerticalSpaceHeight;
        }
    }
}
