/*
 * Shows one user's progress through the steps of a course in six sections (lectures, exams,
 * on-the-job trainings, events, polls, vignettes), each a vertical list with its own adapter. Data
 * comes from an activity-scoped ViewModel_DashboardCourseTools: one LiveData delivers the step
 * lists and another delivers the outcome of an admin save. A lecture option either opens a
 * completion-time dialog or asks for confirmation first, and both paths end in
 * viewModel.saveByAdmin. When the save result arrives, the lecture row is updated and the host's
 * ActionListener is told.
 */
package core.schoox.dashboard.employees.tools.course.steps;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.dashboard.employees.course_steps.Dialog_EditCompletionTime;
import core.schoox.dashboard.employees.course_steps.S_CourseSteps;
import core.schoox.dashboard.employees.course_steps.S_SaveByAdminResult;
import core.schoox.dashboard.employees.tools.course.ViewModel_DashboardCourseTools;
import core.schoox.job_training_new.job_training_card.Activity_JobTraining;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import java.io.Serializable;
import java.util.List;

/**
 * Implements the callbacks of the lecture and job-training adapters and of the two dialogs, so
 * choices made in rows and dialogs come back to methods here.
 */
public class Fragment_DashboardCourseToolsSteps extends SchooxFragment implements Adapter_StepLecture.StepsListener, SchooxAlertDialogFragment.DialogActionListener,
        Adapter_StepJobTraining.ActionListener, Dialog_EditCompletionTime.OnCompletionTimeSelected{
    private TextView lectureHeader, examHeader, jtHeader, eventHeader, vignetteHeader, pollHeader, go1InfoLabel;
    /**
     * Set in onAttach from the activity's store, so it exists before onCreateView registers its
     * observers.
     */
    private ViewModel_DashboardCourseTools viewModel;
    private LinearLayout lectureParent, examParent, jtParent, eventParent, vignetteParent, pollParent, loadingBar;
    private RecyclerView lectureRecycler, examRecycler, jtRecycler, eventRecycler, vignetteRecycler, pollRecycler;
    private RelativeLayout emptyState, go1section;
    /**
     * Read from the arguments in onCreateView; userId is sent as the trainee in every save and in
     * the job-training launch.
     */
    private long courseId, userId;
    private String userName, userPhoto;
    /**
     * Kept for the save-result observer; it stays null until setupLectures runs, which happens
     * only when the lecture list has items.
     */
    private Adapter_StepLecture lectureAdapter;
    private static final String DIALOG_STEP_LECTURE_OPTION_TAG = "DialogStepLectureOption";
    private static final String ARG_COURSE_ID = "courseId";
    private static final String ARG_USER_ID = "userId";
    private static final String ARG_USER_PHOTO = "userPhoto";
    private static final String ARG_USER_NAME = "userName";

    private boolean  fromCareer;

    private boolean isMyDashboard;

    private ActionListener listener;


    @Override
    public void onOptionSelected( String which, S_StepLecture stepLecture,int position) {
        if (which.equalsIgnoreCase("completionTime")) {
            Dialog_EditCompletionTime dialogCompletionTimePicker= Dialog_EditCompletionTime.newInstance(stepLecture,this);
            // The dialog gets this fragment as its callback. Back presses and outside touches do
            // not dismiss it, and showing it requires the host to be a SchooxActivity.
            dialogCompletionTimePicker.setCancelable(false);
            ((SchooxActivity)getActivity()).show(dialogCompletionTimePicker);
        } else {
            showAlertDialog(which,stepLecture);
        }
    }

    /**
     * Saves at once, with no confirmation step; the lecture's time string is converted to seconds
     * by Utils_DateTime and sent with the academy, course, user and lecture position.
     */
    @Override
    public void onOptionSelected(S_StepLecture stepLecture) {
        viewModel.saveByAdmin(Application_Schoox.getInstance().getCurrentAcademy().getAcademyID(), 1,courseId,stepLecture.getId(), Utils_DateTime.convertStringTimeToSec(stepLecture.getTime()),userId, stepLecture.getPosition());

    }


    /**
     * Binds the six section containers, lists and headers plus the empty-state and Go1 views, and
     * sets their texts through Utils.getMobileText. It runs after the observers are registered,
     * which works because LiveData delivers to a lifecycle owner only once it is started, and that
     * happens after onCreateView returns.
     */
    private void initializeUI(View v) {

        lectureParent = (LinearLayout) v.findViewById(R.id.lecture_main);
        lectureRecycler = (RecyclerView) v.findViewById(R.id.lecture_recycler);
        lectureHeader = (TextView) v.findViewById(R.id.tv_lectures_header);
        lectureHeader.setText(Utils.getMobileText("Lectures"));

        examParent = (LinearLayout) v.findViewById(R.id.exams_main);
        examRecycler = (RecyclerView) v.findViewById(R.id.exams_recycler);
        examHeader = (TextView) v.findViewById(R.id.tv_exams_header);
        examHeader.setText(Utils.getMobileText("Exams"));

        jtParent = (LinearLayout) v.findViewById(R.id.jt_main);
        jtRecycler = (RecyclerView) v.findViewById(R.id.jt_recycler);
        jtHeader = (TextView) v.findViewById(R.id.tv_jt_header);
        jtHeader.setText(Utils.getMobileText("On-the-Job Trainings"));

        eventParent = (LinearLayout) v.findViewById(R.id.event_main);
        eventRecycler = (RecyclerView) v.findViewById(R.id.event_recycler);
        eventHeader = (TextView) v.findViewById(R.id.tv_event_header);
        eventHeader.setText(Utils.getMobileText("Events"));

        vignetteParent = (LinearLayout) v.findViewById(R.id.vignette_main);
        vignetteRecycler = (RecyclerView) v.findViewById(R.id.vignette_recycler);
        vignetteHeader = (TextView) v.findViewById(R.id.tv_vignette_header);
        vignetteHeader.setText(Utils.getMobileText("Vignettes"));

        pollParent = (LinearLayout) v.findViewById(R.id.poll_main);
        pollRecycler = (RecyclerView) v.findViewById(R.id.poll_recycler);
        pollHeader = (TextView) v.findViewById(R.id.tv_poll_header);
        pollHeader.setText(Utils.getMobileText("Polls"));

        emptyState=v.findViewById(R.id.empty_state);

        TextView emptyStateLabel=v.findViewById(R.id.tv_empty_state_message);
        emptyStateLabel.setText(Utils.getMobileText("No steps to show"));

        go1section=v.findViewById(R.id.section_go1_info);
        go1InfoLabel=v.findViewById(R.id.text_view_go1_info);
    }

    /**
     * Course, user, photo and name go into the arguments bundle. The listener is only stored on
     * this instance and is not part of the bundle; a recreated instance takes it from the host in
     * onAttach.
     */
    public static Fragment_DashboardCourseToolsSteps newInstance(long courseId,long userId, String userPhoto,String userName,ActionListener listener ) {
        Fragment_DashboardCourseToolsSteps dashboardCourseToolsStepsFragment = new Fragment_DashboardCourseToolsSteps();

        Bundle args = new Bundle();
        args.putLong(ARG_COURSE_ID, courseId);
        args.putLong(ARG_USER_ID, userId);
        args.putString(ARG_USER_PHOTO, userPhoto);
        args.putString(ARG_USER_NAME, userName);
        dashboardCourseToolsStepsFragment.setArguments(args);
        dashboardCourseToolsStepsFragment.listener = listener;
        return dashboardCourseToolsStepsFragment;
    }

    /**
     * Builds each section whose list has items and hides each empty one. Every list must be
     * non-null because each is asked isEmpty. Here sections are only ever set to GONE and the
     * empty state only to VISIBLE, never the reverse.
     */
    private void setData(S_CourseSteps courseSteps) {
        // No data received: show the empty state
        if (courseSteps == null) {
            emptyState.setVisibility(View.VISIBLE);
            return;
        }

        if (!courseSteps.getLectureList().isEmpty()) setupLectures(courseSteps.getLectureList()); else lectureParent.setVisibility(View.GONE);
        if (!courseSteps.getExamList().isEmpty()) setupExams(courseSteps.getExamList()); else examParent.setVisibility(View.GONE);
        if (!courseSteps.getJtList().isEmpty()) setupJobTrainings(courseSteps.getJtList()); else jtParent.setVisibility(View.GONE);
        if (!courseSteps.getEventList().isEmpty()) setupEvents(courseSteps.getEventList()); else eventParent.setVisibility(View.GONE);
        if (!courseSteps.getPollList().isEmpty()) setupPolls(courseSteps.getPollList()); else pollParent.setVisibility(View.GONE);
        if (!courseSteps.getVignetteList().isEmpty()) setupVignettes(courseSteps.getVignetteList()); else vignetteParent.setVisibility(View.GONE);

        // The empty state appears only when all six lists are empty; a single exam is enough to
        // keep it hidden.
        if(courseSteps.getLectureList().isEmpty()&&courseSteps.getPollList().isEmpty()&&courseSteps.getVignetteList().isEmpty()&& courseSteps.getJtList().isEmpty() && courseSteps.getExamList().isEmpty() && courseSteps.getEventList().isEmpty()){
            emptyState.setVisibility(View.VISIBLE);
        }
    }

    /**
     * All six setup methods follow this pattern: a vertical LinearLayoutManager, a new adapter
     * over the list, and nested scrolling turned off so the RecyclerView does not take part in
     * nested scrolling with an enclosing scrolling view.
     */
    private void setupEvents(List<S_StepEvent> events) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        eventRecycler.setLayoutManager(linearLayoutManager);
        Adapter_StepEvent adapter = new Adapter_StepEvent(getActivity(), events);
        eventRecycler.setAdapter(adapter);
        eventRecycler.setNestedScrollingEnabled(false);
    }

    private void setupExams(List<S_StepExam> exams) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        examRecycler.setLayoutManager(linearLayoutManager);
        Adapter_StepExam adapter = new Adapter_StepExam(getActivity(), exams, userId,isMyDashboard);
        examRecycler.setAdapter(adapter);
        examRecycler.setNestedScrollingEnabled(false);
    }

    private void setupJobTrainings(List<S_StepJobTraining> jobTrainings) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        jtRecycler.setLayoutManager(linearLayoutManager);
        // Passing this means the adapter's selections arrive in onJobTrainingSelect.
        Adapter_StepJobTraining adapter = new Adapter_StepJobTraining(getActivity(), jobTrainings,this);
        jtRecycler.setAdapter(adapter);
        jtRecycler.setNestedScrollingEnabled(false);
    }

    /**
     * Only the first lecture decides the info banner; setData calls this only for a non-empty
     * list, so get(0) is valid.
     */
    private void setupLectures(List<S_StepLecture> lectures) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        lectureRecycler.setLayoutManager(linearLayoutManager);
        lectureAdapter = new Adapter_StepLecture(getActivity(), lectures,fromCareer,this,isMyDashboard);
        lectureRecycler.setAdapter(lectureAdapter);
        lectureRecycler.setNestedScrollingEnabled(false);
        // Go1 is tested before LinkedIn, so a first lecture flagged as both shows the Go1 text;
        // with neither flag the banner is hidden.
        if(lectures.get(0).isGo1()){
            go1section.setVisibility(View.VISIBLE);
            go1InfoLabel.setText(Utils.getMobileText("Marking this course as complete will update your progress in your academy, but it won\u2019t update in Go1."));
        }else { if(lectures.get(0).isLinkedIn()){
            go1section.setVisibility(View.VISIBLE);
            go1InfoLabel.setText(Utils.getMobileText("Marking this course as complete will update your progress in your academy, but it won\u2019t update in LinkedIn."));
        }else
            go1section.setVisibility(View.GONE);
        }
    }

    private void setupPolls(List<S_StepPoll> polls) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        pollRecycler.setLayoutManager(linearLayoutManager);
        Adapter_StepPoll adapter = new Adapter_StepPoll(getActivity(), polls);
        pollRecycler.setAdapter(adapter);
        pollRecycler.setNestedScrollingEnabled(false);
    }

    private void setupVignettes(List<S_StepVignette> vignettes) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        vignetteRecycler.setLayoutManager(linearLayoutManager);
        Adapter_StepVignette adapter = new Adapter_StepVignette(getActivity(), vignettes);
        vignetteRecycler.setAdapter(adapter);
        vignetteRecycler.setNestedScrollingEnabled(false);
    }

    /**
     * The option name becomes both the dialog id and its fragment tag, and the lecture goes along
     * as data; onDialogActionClicked gets the id back and casts the data to S_StepLecture. The
     * child fragment manager ties the dialog to this fragment.
     */
    private void showAlertDialog(String name, S_StepLecture stepLecture){

        new SchooxAlertDialogFragment.Builder()
                .setId(name)
                .setMessage(Utils.getMobileText("This cannot be undone. Continue?"))
                .setOk(Utils.getMobileText("OK"))
                .setCancel(Utils.getMobileText("Cancel"))
                .setData(stepLecture)
                .build()
                .show(getChildFragmentManager(),name);
    }

    /**
     * The ViewModel comes from the activity, so it outlives this view and is shared with anything
     * else that asks the same activity for ViewModel_DashboardCourseTools. A listener given to
     * newInstance wins; the host is used only when none was given and it implements
     * ActionListener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        viewModel = new ViewModelProvider(requireActivity()).get(ViewModel_DashboardCourseTools.class);
        if (listener == null && context instanceof ActionListener) {
            listener = (ActionListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Without arguments, the ids stay 0 and the strings null. Both observers use
     * getViewLifecycleOwner, so they stop with this view and a recreated view registers new ones.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard_course_tools_steps, null);
        // The arguments are kept by the fragment manager, so a recreated instance reads the same
        // values from them.
        if (getArguments() != null) {
            courseId = getArguments().getLong(ARG_COURSE_ID);
            userId = getArguments().getLong(ARG_USER_ID);
            userPhoto = getArguments().getString(ARG_USER_PHOTO);
            userName =getArguments().getString(ARG_USER_NAME);
        }

        loadingBar = (LinearLayout) view.findViewById(R.id.loading_bar);

        viewModel.dashboardCourseToolsStepsLiveData.observe(getViewLifecycleOwner(), courseSteps -> {
            // A null value shows the empty state. Otherwise the loading bar follows isLoading, and
            // the lists are rebuilt only once loading is false, so a loading value never reaches
            // setData.
            if(courseSteps==null) {
                setData(null);
            } else {
                loadingBar.setVisibility(courseSteps.isLoading() ? View.VISIBLE : View.GONE);
                if(!courseSteps.isLoading()) {
                    setData(courseSteps);
                }
            }
        });

        // When a save finishes, the matching lecture row is updated and the host is told. This
        // relies on lectureAdapter having been set by setupLectures and on listener having been
        // passed to newInstance or taken from the host in onAttach.
        viewModel.dashboardCourseToolsSaveByAdminStepsLiveData.observe(getViewLifecycleOwner(), result -> {
            loadingBar.setVisibility(result.isLoading() ? View.VISIBLE : View.GONE);
            if(!result.isLoading()) {
                lectureAdapter.updateItem(result);
                listener.onSaveByAdmin();
            }
        });
        initializeUI(view);
        return view;
    }


    /**
     * Cancel does nothing. On OK, only the id "mark", matched with exact case, starts the save,
     * using the same arguments as the completion-time path; other confirmed ids are ignored here.
     */
    @Override
    public void onDialogActionClicked(String id, boolean isOk, Serializable data) {
        if (isOk){
            S_StepLecture stepLecture = (S_StepLecture) data;
            if ("mark".equals(id)) {
                viewModel.saveByAdmin(Application_Schoox.getInstance().getCurrentAcademy().getAcademyID(), 1,courseId,stepLecture.getId(), Utils_DateTime.convertStringTimeToSec(stepLecture.getTime()),userId, stepLecture.getPosition());
            }
        }
    }

    /**
     * Opens Activity_JobTraining for the chosen training, with the viewed user as trainee_id and
     * jt_type 0.
     */
    @Override
    public void onJobTrainingSelect(S_StepJobTraining stepJobTraining,int position) {
        Intent intent = new Intent(getActivity(), Activity_JobTraining.class);
        Bundle b = new Bundle();
        b.putLong("id", stepJobTraining.getId());
        b.putLong("trainee_id",userId);
        b.putLong("jt_type",0L);
        intent.putExtras(b);
        startActivity(intent);
    }

    /**
     * Implemented by whoever created or hosts this fragment; onSaveByAdmin fires after each save
     * result that has finished loading, whatever that result holds.
     */
    public interface ActionListener{

        void onSaveByAdmin();
    }
}
