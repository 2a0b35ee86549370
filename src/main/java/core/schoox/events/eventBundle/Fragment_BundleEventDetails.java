/*
 * Shows the details tab of a bundle event: its description plus one card for the connected course
 * or learning path, with title, image, archived badge and progress that depends on enrollment. The
 * activity-scoped ViewModel_EventBundle feeds initEventBundleLiveData, which is observed from
 * onViewCreated. While a value reports loading, the spinner stays up; a loaded value goes through
 * setData into updateUI, which reveals the root that initializeUI hid. Four local broadcast
 * receivers, registered in onAttach and removed in onDetach, patch the stored bundle's enrollment
 * flag and redraw progress when an incoming course or curriculum id matches it.
 */
package core.schoox.events.eventBundle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.S_Course;
import core.schoox.course_card.S_CPollProgress;
import core.schoox.course_card.S_LectureProgress;
import core.schoox.emails.Activity_EmailCourseCard;
import core.schoox.emails.Activity_EmailCurriculum;
import core.schoox.exams.S_ExamProgress;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class Fragment_BundleEventDetails extends SchooxFragment {

    /**
     * Broadcast actions for curriculum enrollment changes and curriculum progress changes; each
     * has its own receiver registered in onAttach.
     */
    private static final String UPDATE_CURRICULA = "updateCurricula";
    private static final String UPDATE_CURRICULA_PROGRESS = "updateCurriculaProgress";

    private static final String UPDATE_COURSE_PROGRESS = "UpdateCourseProgress";

    private LinearLayout root;
    private ProgressBar progressBar;

    private ViewModel_EventBundle viewModel;

    /**
     * Last loaded event bundle. It stays null until the first non-loading value arrives, which is
     * why every receiver checks it before use. Receivers also write its enrollment flag, so later
     * redraws read that updated state.
     */
    private S_EventBundle bundle;

    private TextView description;
    private TextView descriptionTitle;

    //course card views
    private LinearLayout courseLayout;
    private TextView courseDescription, goToCourse, courseTitle, courseTextViewArchived, courseProgressText;
    private LinearLayout courseArchived;
    private ImageView coursePicture;
    private ProgressBar courseProgress;

    //curriculum views
    private LinearLayout curriculumLayout;
    private TextView curriculumDescription, goToCurriculum, curriculumTitle, curriculumTextViewArchived, curriculumProgressText;
    private LinearLayout curriculumArchived;
    private ImageView curriculumPicture;
    private ProgressBar curriculumProgress;

    /**
     * Wires the two card buttons. Each listener reads the target id back from the button's tag,
     * which only updateUI sets, and passes the current academy's id along with it.
     */
    private void initializeListeners() {

        goToCurriculum.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), Activity_EmailCurriculum.class);
                Bundle b = new Bundle();
                b.putInt("tpId", (int) v.getTag());
                b.putInt("acadId", Application_Schoox.getInstance().getCurrentAcademy().getAcademyID());
                i.putExtras(b);
                startActivity(i);
            }
        });

        goToCourse.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), Activity_EmailCourseCard.class);
                Bundle b = new Bundle();
                b.putInt("courseid", (int) v.getTag());
                b.putInt("acadId", Application_Schoox.getInstance().getCurrentAcademy().getAcademyID());
                b.putBoolean("fromPush", false);
                i.putExtras(b);
                startActivity(i);
            }
        });

    }

    /**
     * Looks up every view and sets the fixed labels. The root starts hidden and the spinner
     * visible, so nothing half-filled shows before updateUI runs. onCreateView calls this before
     * initializeListeners because the listeners attach to views found here.
     */
    private void initializeUI(View v) {

        root = v.findViewById(R.id.root);
        progressBar = v.findViewById(R.id.progress);
        root.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        descriptionTitle = v.findViewById(R.id.description_title);
        description = v.findViewById(R.id.description);


        courseLayout = v.findViewById(R.id.course_layout);
        curriculumLayout = v.findViewById(R.id.curriculum_layout);


        //Course card ids
        courseDescription = v.findViewById(R.id.course_description);
        goToCourse = v.findViewById(R.id.go_to_course);
        courseTitle = v.findViewById(R.id.course_title);
        coursePicture = v.findViewById(R.id.course_picture);
        courseProgress = v.findViewById(R.id.course_progress);
        courseProgressText = v.findViewById(R.id.course_progress_text);
        courseArchived = v.findViewById(R.id.course_archived_layout);
        courseTextViewArchived = v.findViewById(R.id.course_tv_archived);

        //Curriculum card ids
        curriculumDescription = v.findViewById(R.id.curriculum_description);
        goToCurriculum = v.findViewById(R.id.go_to_curriculum);
        curriculumTitle = v.findViewById(R.id.curriculum_title);
        curriculumPicture = v.findViewById(R.id.curriculum_picture);
        curriculumProgress = v.findViewById(R.id.curriculum_progress);
        curriculumProgressText = v.findViewById(R.id.curriculum_progress_text);
        curriculumArchived = v.findViewById(R.id.curriculum_archived_layout);
        curriculumTextViewArchived = v.findViewById(R.id.curriculum_tv_archived);

        // Cleared here; updateUI later fills it from the bundle description through
        // Utils.addUrlEnabledMessage.
        description.setText("");

        // Fixed labels are fetched through Utils.getMobileText rather than from string resources.
        descriptionTitle.setText(Utils.getMobileText("Description"));
        courseDescription.setText(Utils.getMobileText("Connected Course"));
        goToCourse.setText(Utils.getMobileText("Go to Course"));

        curriculumDescription.setText(Utils.getMobileText("Connected Learning path"));
        goToCurriculum.setText(Utils.getMobileText("Go to Learning path"));

        courseTextViewArchived.setText(Utils.getMobileText("Archived"));
        curriculumTextViewArchived.setText(Utils.getMobileText("Archived"));
    }

    public static Fragment_BundleEventDetails newInstance() {
        return new Fragment_BundleEventDetails();
    }

    /**
     * Stores the loaded bundle first, because updateUI and the receivers all read the field, and
     * then redraws.
     */
    private void setData(S_EventBundle data) {
        this.bundle = data;
        updateUI();
    }

    /**
     * Draws course progress only for an enrolled user. Otherwise the bar and text become
     * INVISIBLE, which keeps their layout space. The text shows the value plus a percent sign and
     * turns green above zero: 45 shows "45%" in green, and 0 shows "0%" in grey. Requires bundle
     * to be set and the views initialized.
     */
    private void updateCourseProgress(int inputProgress) {

        //If enrolled to the connected item, show the progress bar
        if (bundle.isConnectedEnrolled()) {
            courseProgress.setVisibility(View.VISIBLE);
            courseProgress.setProgress(inputProgress);
            courseProgressText.setVisibility(View.VISIBLE);
            courseProgressText.setText("" + inputProgress + "%");
            courseProgressText.setTextColor(getResources().getColor(inputProgress > 0 ? R.color.green_text : R.color.grey_text));
        } else {
            courseProgress.setVisibility(View.INVISIBLE);
            courseProgressText.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Same rules as updateCourseProgress, applied to the learning-path card views.
     */
    private void updateCurriculumProgress(int inputProgress) {

        //If enrolled to the connected item, show the progress bar
        if (bundle.isConnectedEnrolled()) {
            curriculumProgress.setVisibility(View.VISIBLE);
            curriculumProgress.setProgress(inputProgress);
            curriculumProgressText.setVisibility(View.VISIBLE);
            curriculumProgressText.setText("" + inputProgress + "%");
            curriculumProgressText.setTextColor(getResources().getColor(inputProgress > 0 ? R.color.green_text : R.color.grey_text));
        } else {
            curriculumProgress.setVisibility(View.INVISIBLE);
            curriculumProgressText.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Fills the cards from bundle. Both cards draw on the same connected title, image, progress
     * and archived fields. The isConnectedCourse and isConnectedCurriculum flags pick which layout
     * is visible, and a card whose flag is false is GONE.
     */
    private void updateUI() {

        courseLayout.setVisibility(bundle.isConnectedCourse() ? View.VISIBLE : View.GONE);
        curriculumLayout.setVisibility(bundle.isConnectedCurriculum() ? View.VISIBLE : View.GONE);

        Utils.addUrlEnabledMessage(description, bundle.getDescription());

        if (bundle.isConnectedCourse()) {

            // The button listener reads this tag back as the id to open, so it has to be set
            // before the card becomes visible.
            goToCourse.setTag(bundle.getCourseId());
            courseArchived.setVisibility(bundle.isConnectedArchived() ? View.VISIBLE : View.GONE);
            courseTitle.setText(bundle.getConnectedTitle());
            updateCourseProgress(bundle.getConnectedProgress()); // update progress bar

            // An empty image URL skips Picasso, so the view keeps whatever the layout supplies. A
            // failed load falls back to the same default drawable that is used as the placeholder.
            if (!bundle.getConnectedImage().isEmpty()) {
                Picasso.get()
                        .load(bundle.getConnectedImage())
                        .placeholder(R.drawable.course_default_image_phone)
                        .error(R.drawable.course_default_image_phone)
                        .into(coursePicture);
            }

        }

        if (bundle.isConnectedCurriculum()) {

            goToCurriculum.setTag(bundle.getTpId());
            curriculumArchived.setVisibility(bundle.isConnectedArchived() ? View.VISIBLE : View.GONE);
            curriculumTitle.setText(bundle.getConnectedTitle());
            updateCurriculumProgress(bundle.getConnectedProgress());

            if (!bundle.getConnectedImage().isEmpty()) {
                Picasso.get()
                        .load(bundle.getConnectedImage())
                        .placeholder(R.drawable.curriculum_default_image)
                        .error(R.drawable.curriculum_default_image)
                        .into(curriculumPicture);
            }
        }

        //show Root view
        root.setVisibility(View.VISIBLE);

    }

    /**
     * Receivers are registered on attach, before the view exists; each does nothing until data
     * loads because it returns early while bundle is null. Course progress changes arrive through
     * four actions, course enrollment changes through two, and curricula updates through the two
     * constants.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        IntentFilter filter = new IntentFilter();
        filter.addAction("update-lecture");
        filter.addAction("update-exam");
        filter.addAction("update-poll");
        filter.addAction("update-course-from-server");

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateCourseProgressReceiver, filter);

        IntentFilter filterCourseDrop = new IntentFilter();
        filterCourseDrop.addAction("enroll-course");
        filterCourseDrop.addAction("dropout-course");

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateCourseStatusReceiver, filterCourseDrop);

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateCurriculaProgressReceiver, new IntentFilter(UPDATE_CURRICULA_PROGRESS));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateCurriculaReceiver, new IntentFilter(UPDATE_CURRICULA));
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.event_bundle_details, container, false);

        initializeUI(view);
        initializeListeners();
        return view;

    }

    /**
     * Unregisters the same four receivers registered in onAttach; any receiver added there must
     * also be removed here.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateCourseProgressReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateCourseStatusReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateCurriculaProgressReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateCurriculaReceiver);
    }

    /**
     * Tracks enrollment in the connected course. Only an intent whose courseId extra equals the
     * bundle's course id counts. Dropout only clears the flag, so the bars change on the next
     * progress redraw. Enroll sets the flag and redraws at once using the stored progress.
     */
    private final BroadcastReceiver updateCourseStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (bundle == null) {
                return;
            }
            if (action.equalsIgnoreCase("dropout-course")) {
                if (intent.getIntExtra("courseId", 0) == bundle.getCourseId()) {
                    bundle.setConnectedEnrolled(false);
                }
            } else if (action.equalsIgnoreCase("enroll-course")) {
                if (intent.getIntExtra("courseId", 0) == bundle.getCourseId()) {
                    bundle.setConnectedEnrolled(true);
                    Fragment_BundleEventDetails.this.updateCourseProgress(bundle.getConnectedProgress());
                }
            }
        }
    };

    /**
     * Extracts a course id and percentage from whichever of four progress payloads the action
     * carries, each under its own extra name and type. If the payload is missing, both values stay
     * 0, so the update applies only when the bundle's course id is also 0. A match redraws the
     * course bar.
     */
    private final BroadcastReceiver updateCourseProgressReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            int inputProgress = 0;
            int courseId = 0;
            String action = intent.getAction();
            if (action.equalsIgnoreCase("update-course-from-server")) {
                S_Course progressObject = (S_Course) intent.getSerializableExtra("course");
                if (progressObject != null) {
                    courseId = progressObject.getID();
                    // The course progress is cast to int, so any fractional part is dropped; for
                    // example, 66.7 becomes 66.
                    inputProgress = (int) progressObject.getProgress();
                }
            } else if (action.equalsIgnoreCase("update-lecture")) {
                S_LectureProgress lectureProgress = (S_LectureProgress) intent.getSerializableExtra("progressObject");
                if (lectureProgress != null) {
                    courseId = lectureProgress.getCourseId();
                    inputProgress = lectureProgress.getCourseProgress();
                }
            } else if (action.equalsIgnoreCase("update-exam")) {
                S_ExamProgress examProgress = (S_ExamProgress) intent.getSerializableExtra("examProgress");
                if (examProgress != null) {
                    courseId = examProgress.getCourseId();
                    inputProgress = examProgress.getCourseProgress();
                }
            } else if (action.equalsIgnoreCase("update-poll")) {
                S_CPollProgress pollProgress = (S_CPollProgress) intent.getSerializableExtra("pollProgressObject");
                if (pollProgress != null) {
                    courseId = pollProgress.getCourseId();
                    inputProgress = pollProgress.getCourseProgress();
                }
            }

            if (bundle != null && courseId == bundle.getCourseId()) {
                Fragment_BundleEventDetails.this.updateCourseProgress(inputProgress);
            }
        }
    };

    /**
     * Applies learning-path progress when the curriculumId int extra matches the tp id. The float
     * percentage is truncated, so 99.9 draws as 99.
     */
    private final BroadcastReceiver updateCurriculaProgressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (bundle != null && intent.getIntExtra("curriculumId", 0) == bundle.getTpId()) {
                Fragment_BundleEventDetails.this.updateCurriculumProgress((int) intent.getFloatExtra("curriculumProgress", 0));
            }
        }
    };

    /**
     * Handles learning-path enrollment changes. The id is read as a long extra and compared with
     * the tp id. The user counts as enrolled only when enrolled and not pending approval, so
     * enrolled true with pending true hides the bars. The redraw reuses the stored progress, not a
     * value from the intent.
     */
    private final BroadcastReceiver updateCurriculaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (bundle != null && intent.getLongExtra("curriculumId", 0) == bundle.getTpId()) {
                boolean enroll = intent.getBooleanExtra("curriculumEnrolled", false);
                boolean pending = intent.getBooleanExtra("pendingApproval", false);
                bundle.setConnectedEnrolled(!pending && enroll);
                Fragment_BundleEventDetails.this.updateCurriculumProgress(bundle.getConnectedProgress());
            }
        }
    };

    /**
     * Observes the ViewModel scoped to the host activity, so this fragment shares the loaded
     * bundle with the activity's other fragments. It uses the view lifecycle owner, so updates
     * stop once the view is destroyed. A null value shows an error, a loading value keeps the
     * spinner, and a loaded value hides the spinner and fills the UI.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewModel = new ViewModelProvider(requireActivity()).get(ViewModel_EventBundle.class);

        viewModel.initEventBundleLiveData.observe(getViewLifecycleOwner(), new Observer<S_EventBundle>() {

            @Override
            public void onChanged(S_EventBundle value) {
                if (value != null){
                    progressBar.setVisibility(value.isLoading() ? View.VISIBLE : View.GONE);
                    if (!value.isLoading()){
                        setData(value);
                    }
                }else {
                    Utils.showErrorCrouton(getActivity());
                }
            }
        });
    }
}
