/*
 * Shows a user's followed career paths in one academy: a job picker, the job's strength, the
 * academy and unit ranks, and the average, manual and automated scores with their skill lists. The
 * fragment's State arrives serialized in the arguments bundle, or in the saved instance state
 * after recreation. The ViewModel is asked for career paths as soon as the view is built, and
 * LiveData observers registered in onViewCreated render each result. Picking a job, unfollowing,
 * or a local UPDATE_VIEW broadcast sends a new request, and the observers patch state.data and
 * redraw. If the response has no jobs, the fragment hides itself and pushes a choose-career-path
 * fragment onto the back stack.
 */
package core.schoox.career_path.my_career_path;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import core.schoox.R;
import core.schoox.S_Academy;
import core.schoox.career_path.choose.Activity_ChooseCareerPath;
import core.schoox.career_path.choose.Fragment_ChooseCareerPath;
import core.schoox.career_path.preview_path.Activity_PreviewPath;
import core.schoox.career_path.preview_path.Fragment_PreviewPath;
import core.schoox.utils.CircleProgress;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_String;

import java.io.Serializable;
import java.util.List;

public class Fragment_MyCareerPath extends SchooxFragment {

    /**
     * Key for State in the arguments and in saved instance state, and also the extra key used when
     * launching the preview activity.
     */
    private static final String STATE = "state";
    private ViewModel_MyCareerPath viewModel;
    /**
     * Shared by every click handler and observer. data and job stay null until the first
     * career-path response is rendered, so handlers that read state.data rely on that response
     * having arrived.
     */
    private State state;
    private CircleProgress skillsProgress;
    private TextView skillsProgressTextView;
    private TextView skillsTextView;
    private Button viewPathButton;
    private Button unfollowPathButton;
    private RelativeLayout academyInfoContainer;
    private TextView academyRankTextView;
    private TextView academyNameRankTextView;
    private RelativeLayout unitInfoContainer;
    private LinearLayout rankInfoContainer;
    private TextView unitRankTextView;
    private TextView unitNameRankTextView;
    private TextView averageScoreNameTextView;
    private TextView averageScorePercentTextView;
    private TextView manualAssessmentTitleTextView;
    private TextView manualAssessmentPercentTitleTextView;
    private TextView automatedAssessmentTitleTextView;
    private TextView automatedAssessmentPercentTitleTextView;
    private RecyclerView manualAssessmentSkillsRecyclerView;
    private RecyclerView automatedAssessmentSkillsRecyclerView;
    private Adapter_Skills adapterSkillsManual;
    private Adapter_Skills adapterSkillsAutomated;
    private TextView toolTipTextView;
    private FloatingActionButton addButton;
    private RelativeLayout mainContainer;
    private ImageView arrowImageView;
    private TextView currentJobTitleTextView;
    private FrameLayout currentJobContainer;
    private FrameLayout loadingContainer;
    private FrameLayout jobRecyclerViewContainer;
    private RecyclerView jobRecyclerView;
    private Adapter_Jobs adapterJobs;
    private TextView currentJobSubtitleTextView;
    /**
     * Action name that makes this fragment reload its career paths when sent through
     * LocalBroadcastManager.
     */
    public static final String UPDATE_VIEW = "updateView";

    /**
     * Registered in onAttach and unregistered in onDetach. Any broadcast matching UPDATE_VIEW
     * refetches the paths, and the result comes back through the getGetCareerPathsLiveData
     * observer.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            viewModel.getCareerPaths(state.academy.getAcademyID(), state.userId);
        }
    };

    /**
     * Called from onCreateView, which runs after onCreate has set state and viewModel, so both are
     * non-null here. Binds the views, sets localized labels through Utils.getMobileText, attaches
     * the adapters, wires the click handlers, and then fires the first request.
     */
    private void initView(View parentView) {
        Context context = getContext();
        skillsTextView = parentView.findViewById(R.id.skills_text_view);
        skillsTextView.setText(Utils.getMobileText("Your Job Strength"));
        skillsProgress = parentView.findViewById(R.id.skills_progress);
        skillsProgressTextView = parentView.findViewById(R.id.skills_progress_text_view);
        viewPathButton = parentView.findViewById(R.id.view_path_button);
        viewPathButton.setText(Utils.getMobileText("View Path"));
        unfollowPathButton = parentView.findViewById(R.id.unfollow_path_button);
        unfollowPathButton.setText(Utils.getMobileText("Unfollow Path"));
        academyRankTextView = parentView.findViewById(R.id.academy_rank_text_view);
        academyNameRankTextView = parentView.findViewById(R.id.academy_name_rank_text_view);
        academyInfoContainer = parentView.findViewById(R.id.academy_info_container);
        unitInfoContainer = parentView.findViewById(R.id.unit_info_container);
        rankInfoContainer = parentView.findViewById(R.id.rank_info_container);
        unitRankTextView = parentView.findViewById(R.id.unit_rank_text_view);
        unitNameRankTextView = parentView.findViewById(R.id.unit_name_rank_text_view);
        averageScoreNameTextView = parentView.findViewById(R.id.average_score_name_text_view);
        averageScoreNameTextView.setText(Utils.getMobileText("Average Score"));
        averageScorePercentTextView = parentView.findViewById(R.id.average_score_percent_text_view);
        manualAssessmentTitleTextView = parentView.findViewById(R.id.manual_assessment_title_text_view);
        manualAssessmentTitleTextView.setText(Utils.getMobileText("From My Managers"));
        manualAssessmentPercentTitleTextView = parentView.findViewById(R.id.manual_assessment_percent_title_text_view);
        automatedAssessmentTitleTextView = parentView.findViewById(R.id.automated_assessment_title_text_view);
        automatedAssessmentTitleTextView.setText(Utils.getMobileText("From Online Training"));
        automatedAssessmentPercentTitleTextView = parentView.findViewById(R.id.automated_assessment_percent_title_text_view);
        toolTipTextView = parentView.findViewById(R.id.tool_tip_text_view);
        toolTipTextView.setText(Utils.getMobileText("Choose a new career path"));
        addButton = parentView.findViewById(R.id.add_button);
        loadingContainer = parentView.findViewById(R.id.loading_container);
        mainContainer = parentView.findViewById(R.id.main_container);
        arrowImageView = parentView.findViewById(R.id.arrow_image_view);
        currentJobTitleTextView = parentView.findViewById(R.id.current_job_title_text_view);
        currentJobSubtitleTextView = parentView.findViewById(R.id.current_job_subtitle_text_view);
        currentJobContainer = parentView.findViewById(R.id.current_job_container);
        jobRecyclerView = parentView.findViewById(R.id.job_recycler_view);
        jobRecyclerViewContainer = parentView.findViewById(R.id.job_recycler_view_container);
        manualAssessmentSkillsRecyclerView = parentView.findViewById(R.id.manual_assessment_skills_recycler_view);
        automatedAssessmentSkillsRecyclerView = parentView.findViewById(R.id.automated_assessment_skills_recycler_view);

        adapterJobs = new Adapter_Jobs();
        adapterSkillsManual = new Adapter_Skills();
        // Both skill adapters get the same list in renderJob; this flag is the only setting that
        // differs between them.
        adapterSkillsManual.setManual(true);
        adapterSkillsAutomated = new Adapter_Skills();
        adapterSkillsAutomated.setManual(false);

        // The skill lists do not take part in nested scrolling with a scrolling parent.
        manualAssessmentSkillsRecyclerView.setNestedScrollingEnabled(false);
        automatedAssessmentSkillsRecyclerView.setNestedScrollingEnabled(false);

        // Initial look: the content stays invisible until the first response is rendered, and the
        // job list starts closed with the arrow pointing down.
        mainContainer.setVisibility(View.INVISIBLE);
        arrowImageView.setBackgroundResource(R.drawable.arrow_down);
        jobRecyclerViewContainer.setVisibility(View.GONE);
        jobRecyclerView.setAdapter(adapterJobs);
        jobRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        manualAssessmentSkillsRecyclerView.setAdapter(adapterSkillsManual);
        manualAssessmentSkillsRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        automatedAssessmentSkillsRecyclerView.setAdapter(adapterSkillsAutomated);
        automatedAssessmentSkillsRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));

        // Picking a job stores it, sends a setJob request, closes the list, and renders the list
        // item at once. The setJobs observer later swaps in the server's copy of that job and
        // renders it again.
        adapterJobs.setListener(new Adapter_Jobs.ActionListener() {
            @Override
            public void onJobSelected(S_Job job) {
                state.job = job;
                viewModel.setJob(state.academy.getAcademyID(), state.userId, state.job.getId());
                TransitionManager.beginDelayedTransition(currentJobContainer);
                jobRecyclerViewContainer.setVisibility(View.GONE);
                arrowImageView.setBackgroundResource(R.drawable.arrow_down);
                renderJob(job);
            }
        });

        // A tap on the open list's container, outside any row, closes the list without changing
        // the selection.
        jobRecyclerViewContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TransitionManager.beginDelayedTransition(currentJobContainer);
                jobRecyclerViewContainer.setVisibility(View.GONE);
                arrowImageView.setBackgroundResource(R.drawable.arrow_down);
            }
        });

        currentJobContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With zero or one job there is nothing to switch to, so the tap is ignored.
                // renderData hides the arrow in the same case.
                if (state.data.getPaths().getJobs().size() <= 1)
                    return;
                TransitionManager.beginDelayedTransition(currentJobContainer);
                // Here the list toggles between VISIBLE and INVISIBLE, while the other handlers
                // close it with GONE. Both count as not VISIBLE, so the next tap reopens it either
                // way. The arrow is set from the visibility as read back after the change.
                jobRecyclerViewContainer.setVisibility(jobRecyclerViewContainer.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                arrowImageView.setBackgroundResource(jobRecyclerViewContainer.getVisibility() == View.VISIBLE ? R.drawable.arrow_up : R.drawable.arrow_down);
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), Activity_ChooseCareerPath.class);
                Bundle bundle = new Bundle();
                // Sends every job in the response, not only the followed paths, packed as the
                // choose screen's State under the key "allJobs".
                bundle.putSerializable("allJobs", new Fragment_ChooseCareerPath.State(state.academy.getAcademyID(), state.userId, state.data.getAllJobs()));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        unfollowPathButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is hidden and the list closed before the server answers. The unfollow
                // observer shows the button again when the returned value is false.
                viewModel.unfollow(state.academy.getAcademyID(), state.userId, state.job.getId());
                unfollowPathButton.setVisibility(View.GONE);
                jobRecyclerViewContainer.setVisibility(View.GONE);
            }
        });

        viewPathButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getSchooxActivity(), Activity_PreviewPath.class);
                Bundle bundle = new Bundle();
                // The preview screen uses its own S_Job type, so only the id, the name and the
                // primary-job flag are copied over. The State's other two arguments are passed as
                // false and -1.
                core.schoox.career_path.preview_path.S_Job job = new core.schoox.career_path.preview_path.S_Job();
                job.setId(state.job.getId());
                job.setName(state.job.getName());
                job.setMyJob(state.job.isMyJob());
                bundle.putSerializable(STATE, new Fragment_PreviewPath.State(false, state.academy.getAcademyID(), state.userId, job, -1));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // The request goes out before onViewCreated attaches the observers. LiveData still hands
        // its latest value to an observer when it starts observing.
        viewModel.getCareerPaths(state.academy.getAcademyID(), state.userId);
    }

    /**
     * The State is serialized into the arguments, and onCreate reads it back through parseBundle.
     */
    public static Fragment_MyCareerPath newInstance(State state) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(STATE, state);
        Fragment_MyCareerPath fragment = new Fragment_MyCareerPath();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void parseBundle(Bundle bundle) {
        state = (State) bundle.getSerializable(STATE);
    }

    /**
     * Stores the response in state, fills the job list, sizes it, and fills in the rank section.
     * It does not change the selected job; renderJob handles that.
     */
    private void renderData(Response_GetCareerPath careerPath) {
        state.data = careerPath;

        List<S_Job> jobs = careerPath.getPaths().getJobs();

        adapterJobs.refresh(jobs);

        arrowImageView.setVisibility(jobs.size() > 1 ? View.VISIBLE : View.INVISIBLE);

        // Each job row is counted as 56dp. Up to five jobs the list is sized to fit them all;
        // above five it is capped at 5.5 rows. For example, 3 jobs give 168dp, and 8 jobs give 56
        // × 5.5 = 308dp, so half of the sixth row shows.
        double heightInDp = jobs.size() > 5 ? 5.5 : jobs.size();
        int heightInPx = Utils.dp(getContext(), (int) (56 * heightInDp));
        ViewGroup.LayoutParams layoutParams = jobRecyclerView.getLayoutParams();
        layoutParams.height = heightInPx;
        jobRecyclerView.setLayoutParams(layoutParams);

        // The academy name is set even when the leaderboard is off and its container is hidden.
        S_Rank academy = careerPath.getPaths().getAcademy();
        academyNameRankTextView.setText(academy.getName());

        // The academy's leaderboard flag decides whether any rank is shown. When it is off, both
        // the academy and unit containers are hidden.
        if (state.academy.hasLeaderBoard()) {
            academyInfoContainer.setVisibility(View.VISIBLE);
            academyRankTextView.setText(Utils_String.ordinal(academy.getRank()));

            if (careerPath.getPaths().getStores() != null && !careerPath.getPaths().getStores().isEmpty()) {
                unitInfoContainer.setVisibility(View.VISIBLE);
                // Only the first store in the list is shown as the unit.
                S_Rank unit = careerPath.getPaths().getStores().get(0);
                unitNameRankTextView.setText(unit.getName());
                unitRankTextView.setText(Utils_String.ordinal(unit.getRank()));

                // When both ranks are 0 the whole rank row is hidden, even though the ordinal
                // texts were just set. Without stores, the rank row keeps whatever visibility it
                // had before.
                if (academy.getRank() == 0 && unit.getRank() == 0) {
                    rankInfoContainer.setVisibility(View.GONE);
                } else {
                    rankInfoContainer.setVisibility(View.VISIBLE);
                }
            } else {
                unitInfoContainer.setVisibility(View.GONE);
            }
        } else {
            unitInfoContainer.setVisibility(View.GONE);
            academyInfoContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the job section from one job. Called on the first response, on a local pick, and when
     * the server returns an updated job.
     */
    private void renderJob(S_Job job) {
        // Primary Job
        state.job = job;
        currentJobTitleTextView.setText(job.getName());
        currentJobSubtitleTextView.setText(Utils.getMobileText("Primary Job"));
        // The "Primary Job" subtitle shows only for the user's own job, and the unfollow button
        // shows only for jobs that are not the user's own.
        currentJobSubtitleTextView.setVisibility(job.isMyJob() ? View.VISIBLE : View.GONE);

        // Job Strength
        skillsProgress.setProgress(job.getYourSkill());
        skillsProgressTextView.setText(job.getYourSkill() + "%");
        unfollowPathButton.setVisibility(job.isMyJob() ? View.GONE : View.VISIBLE);

        // Average Score
        int averageScore = job.getScores().getAverage();
        int automated = job.getScores().getAutomated();
        int manual = job.getScores().getManual();
        // A score of 0 is shown as "-" instead of "0%". For example, an average of 72 shows as
        // "72%", and 0 shows as "-".
        averageScorePercentTextView.setText(averageScore == 0 ? "-" : averageScore + "%");
        automatedAssessmentPercentTitleTextView.setText(automated == 0 ? "-" : automated + "%");
        manualAssessmentPercentTitleTextView.setText(manual == 0 ? "-" : manual + "%");

        // Manual / automated assessment skills
        adapterSkillsManual.refresh(job.getSkills());
        adapterSkillsAutomated.refresh(job.getSkills());
    }

    /**
     * The receiver is tied to attach and detach, so reload broadcasts are handled only while the
     * fragment is attached.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        IntentFilter filter = new IntentFilter();
        filter.addAction(UPDATE_VIEW);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, filter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the saved State wins over the arguments, so the last response and the
        // selected job come back instead of the initial empty State.
        Bundle bundle = savedInstanceState == null ? getArguments() : savedInstanceState;
        parseBundle(bundle);
        // Scoped to this fragment, so the ViewModel and its LiveData outlive configuration changes
        // and keep their last values.
        viewModel = new ViewModelProvider(this).get(ViewModel_MyCareerPath.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_my_career_path, null);
        initView(parentView);
        return parentView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The whole State is written, including the last response and the selected job, so
        // everything it holds must be Serializable.
        outState.putSerializable(STATE, state);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only a true value acts here: it hides the content and shows the loader. A false value
        // leaves both views as they are, and the other observers hide the loader later.
        viewModel.getInitialLoadingLiveData().observe(getViewLifecycleOwner(), aBoolean -> {
            if (aBoolean == null) return;
            mainContainer.setVisibility(aBoolean ? View.INVISIBLE : mainContainer.getVisibility());
            loadingContainer.setVisibility(aBoolean ? View.VISIBLE : loadingContainer.getVisibility());
        });
        viewModel.getLoadingLiveData().observe(getViewLifecycleOwner(), aBoolean -> {
            if (aBoolean == null) return;
            // A false value hides the loader, also when the request failed.
            loadingContainer.setVisibility(aBoolean ? View.VISIBLE : View.INVISIBLE);

        });
        viewModel.getGetCareerPathsLiveData().observe(getViewLifecycleOwner(), response -> {
            // A null response is taken as a failed request: an error crouton is shown and the
            // current screen is left as it is.
            if (response == null) {
                Utils.showErrorCrouton(getSchooxActivity());
                return;
            }

            // No followed paths: the choose fragment is added over this one in content_frame while
            // this fragment is hidden. Back pops the transaction and shows this fragment again.
            if (response.getPaths().getJobs().isEmpty()) {
                FragmentManager fm = getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                Fragment_ChooseCareerPath f = Fragment_ChooseCareerPath.newInstance(new Fragment_ChooseCareerPath.State(
                        state.academy.getAcademyID(), state.userId, response.getAllJobs()));
                ft.addToBackStack("myCareer");
                ft.hide(this);
                ft.add(R.id.content_frame, f);
                ft.commit();
            } else {
                renderData(response);
                // After every reload, including one started by a broadcast or an unfollow, the
                // first job is rendered, so the selection resets to the top of the list.
                renderJob(response.getPaths().getJobs().get(0));
                mainContainer.setVisibility(View.VISIBLE);
                loadingContainer.setVisibility(View.INVISIBLE);
            }
        });
        viewModel.getSetJobsLiveData().observe(getViewLifecycleOwner(), job -> {
            if (job == null) {
                Utils.showErrorCrouton(getSchooxActivity());
                return;
            }

            // The job in the list with the same id is replaced by the server's copy, so a later
            // reopen or rerender shows the new values. If no id matches, the list stays unchanged
            // and only the returned job is rendered.
            List<S_Job> jobs = state.data.getPaths().getJobs();
            for (int i = 0; i < jobs.size(); i++) {
                if (jobs.get(i).getId() == job.getId()) {
                    jobs.set(i, job);
                    break;
                }
            }

            renderData(state.data);
            renderJob(job);

            loadingContainer.setVisibility(View.INVISIBLE);
        });
        // Writes the returned boolean into the current job's myJob flag in the cached list, sets
        // the unfollow button from the same value, and then reloads all paths, whose response
        // overwrites the cached data.
        viewModel.getUnfollow().observe(getViewLifecycleOwner(), isUnfollowed -> {
            if (isUnfollowed == null) {
                Utils.showErrorCrouton(getSchooxActivity());
                return;
            }
            List<S_Job> jobs = state.data.getPaths().getJobs();
            for (S_Job job : jobs) {
                if (job.getId() == state.job.getId()) {
                    job.setMyJob(isUnfollowed);
                }
            }
            unfollowPathButton.setVisibility(isUnfollowed ? View.GONE : View.VISIBLE);
            viewModel.getCareerPaths(state.academy.getAcademyID(), state.userId);
        });
    }

    /**
     * Serializable so it can travel in bundles. academy and userId are fixed when it is built;
     * data and job are filled in as responses are rendered.
     */
    public static class State implements Serializable {
        Response_GetCareerPath data;
        S_Job job;
        final S_Academy academy;
        final long userId;

        public State(S_Academy academy, long userId) {
            this.academy = academy;
            this.userId = userId;
        }
    }
}
