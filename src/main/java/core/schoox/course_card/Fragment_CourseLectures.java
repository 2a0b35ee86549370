/*
 * Shows a course's steps in a list, together with banners for prerequisites, Udemy sync info and
 * unregistered events, and passes taps on steps and supplemental items to the hosting activity.
 * The host must implement OnLectureFragmentInteraction and receives this fragment in
 * onActivityCreated. Data arrives through setResults, which stores every flag in fields and then
 * creates or updates the adapter and the banners. Until then the loading bar stays visible and the
 * list hidden. A local broadcast receiver, registered in onAttach and removed in onDetach,
 * re-checks the event banner when enrollment changes.
 */
package core.schoox.course_card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import core.schoox.R;
import core.schoox.db.offline.R_Lecture;
import core.schoox.prerequisites.Activity_Prerequisites;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.Map;

public class Fragment_CourseLectures extends SchooxFragment implements AdapterView.OnItemClickListener, Adapter_Lectures.OnSupplementalInteractionListener {

    private ArrayList<S_LectureAbstract> steps;
    private ListView lv;
    private OnLectureFragmentInteraction mListener;
    private Adapter_Lectures adapter;
    private ProgressBar progressBar;
    private Button noLectures;
    private View rootView;
    private int mode;
    private boolean managed, prerequisite, isEnrolled;
    private int courseId;
    private RelativeLayout prerequisitesParent;
    private TextView prerequisitesTitle;
    private TextView prerequisitesSubtitle;
    private ImageView prerequisitesImage;
    private ImageView prerequisitesArrow;
    private boolean allPrerequisitesCompleted;
    private boolean isStudent;
    private boolean retake;
    private boolean isTpLocked;
    private boolean isMandatoryForTp;
    private boolean isPrerequisiteForTp;
    private boolean isArchived;
    private boolean isUdemy;
    private boolean isGo1;
    private boolean isLinkedIn;
    private RelativeLayout udemyInfo;
    private TextView udemyLabel;
    private ImageView udemyInfoImage;
    private RelativeLayout eventInfo;
    private ImageView closeEventInfo;
    private String imageURL;
    /**
     * Keyed by step id as a Long; onItemClick calls get on it directly, so setResults must have
     * supplied a non-null map before any step can be tapped.
     */
    private Map<Long, R_Lecture> offlineLectureIds;
    private LinearLayout progressLayout;
    private TextView tvProgress;

    /**
     * Cleared on each accepted tap and set back by a Handler 1000 ms later, so a second tap within
     * that second is ignored.
     */
    private boolean isEnableToClick = true;


    /**
     * Set at the start of setupEventLabel, so the event banner is evaluated at most once per
     * fragment instance, whether setResults or the broadcast triggers it.
     */
    private boolean eventLabelInitialized = false;


    public Fragment_CourseLectures() {
        // Required empty public constructor
    }

    public static Fragment_CourseLectures newInstance() {
        return new Fragment_CourseLectures();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mListener was assigned in onAttach, which runs before this callback, so it is non-null
        // here and the host gets a reference to this instance.
        mListener.onFragmentRegistered(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any context that does not implement the interface fails immediately with a
        // RuntimeException, instead of failing later on a null listener.
        if (context instanceof OnLectureFragmentInteraction) {
            mListener = (OnLectureFragmentInteraction) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnLectureFragmentInteraction");
        }

        // Both actions lead to the same event-banner check in courseStatusReceiver; onDetach
        // unregisters this receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("enroll-course");
        intentFilter.addAction("enroll-course-pending");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(courseStatusReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_lectures, container, false);
        // Empty placeholder until setResults replaces it with the real list.
        steps = new ArrayList<>();

        noLectures = (Button) rootView.findViewById(R.id.no_lectures);
        noLectures.setText(Utils.getMobileText("No steps to show"));

        progressBar = (ProgressBar) rootView.findViewById(R.id.loading_bar);
        // Loading state: the bar is shown and the list hidden until fillAdapter swaps them.
        progressBar.setVisibility(View.VISIBLE);
        lv = (ListView) rootView.findViewById(android.R.id.list);
        lv.setVisibility(View.GONE);

        // prerequisites
        prerequisitesParent = (RelativeLayout) rootView.findViewById(R.id.rltv_prerequirisites);
        prerequisitesTitle = (TextView) rootView.findViewById(R.id.tv_prereq_title);
        prerequisitesSubtitle = (TextView) rootView.findViewById(R.id.tv_prereq_subtitle);
        prerequisitesImage = (ImageView) rootView.findViewById(R.id.iv_prereq);
        prerequisitesArrow = (ImageView) rootView.findViewById(R.id.iv_prereq_arrow);
        prerequisitesParent.setOnClickListener(prerequisiteListener);

        udemyInfo = (RelativeLayout) rootView.findViewById(R.id.rltv_udemy_info);
        udemyInfoImage = (ImageView) rootView.findViewById(R.id.image_view_udemy_info);
        udemyInfoImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.info));

        udemyLabel = (TextView) rootView.findViewById(R.id.text_view_udemy_info);
        udemyLabel.setText(Utils.getMobileText("When does Udemy progress sync? Your Udemy progress syncs every 8 hours. In the meantime, keep exploring unfinished sections of this course on Udemy."));

        eventInfo = (RelativeLayout) rootView.findViewById(R.id.rltv_event_info);
        closeEventInfo = (ImageView) rootView.findViewById(R.id.close_event_info);

        ImageView imageViewEventInfo = (ImageView) rootView.findViewById(R.id.image_view_event_info);
        imageViewEventInfo.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.info));

        TextView textViewEventInfo = (TextView) rootView.findViewById(R.id.text_view_event_info);
        textViewEventInfo.setText(Utils.getMobileText("Enrolling in a course won't automatically register you for its events. To reserve your spot, find the events you want and register separately."));

        // Hides the banner and calls Utils.updateCourseEventDialog for this course;
        // setupEventLabel asks Utils.showCourseEventDialog, with the same id, whether to show the
        // banner.
        closeEventInfo.setOnClickListener(view -> {
            eventInfo.setVisibility(View.GONE);
            Utils.updateCourseEventDialog(courseId);
        });

        progressLayout = rootView.findViewById(R.id.progress_layout);
        // Refreshing overlay is hidden by default; showProgressRefreshing toggles it.
        progressLayout.setVisibility(View.GONE);
        tvProgress = rootView.findViewById(R.id.tv_progress);
        tvProgress.setText(Utils.getMobileText("Refreshing Data"));


        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(courseStatusReceiver);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (isEnableToClick) {
            isEnableToClick = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isEnableToClick = true;
                }
            }, 1000);
            // The step id is widened to long because the map keys are Long; an Integer key would
            // never equal a Long, so every lookup would return null. An expired download blocks
            // the step and shows a message instead.
            R_Lecture lecture = offlineLectureIds.get((long) steps.get(i).getId());
            if (lecture != null && lecture.isExpired()) {
                showErrorDialog(Utils.getMobileText("Some downloads are expired and have become inaccessible. Please download again to continue having offline access"));
                return;
            }
            // The host decides whether the step opens; a null or empty string means success, and
            // any other text is shown as an error dialog.
            String error = mListener.onStepSelected(steps.get(i));
            if (error != null && !"".equalsIgnoreCase(error)) {
                showErrorDialog(error);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows from the adapter's current data on each resume; before the first
        // setResults there is no adapter, so nothing happens.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSupplementalSelected(S_CLecture lecture) {

        // The host returns a status code; only 2 shows a dialog, with the lecture's disabled
        // reason, and only when the course is not managed.
        int result = mListener.onSupplementalSelected(lecture);
        if (result == 2 && !managed) {
            showErrorDialog(lecture.getDisabledReason());
        }
    }

    /**
     * Must run after onCreateView because the helpers it calls use the views found there. It
     * stores all values first, then fills the list, then sets up the prerequisite and Udemy
     * banners. The event banner is set up here only if the user is enrolled and it has not been
     * evaluated yet; otherwise an enrollment broadcast can trigger it later.
     */
    protected void setResults(ArrayList<S_LectureAbstract> steps, Map<Long, R_Lecture> offlineLectureIds,
                              int mode, boolean managed, int courseId,
                              boolean prerequisite, boolean allPrerequisites,
                              boolean isEnrolled,
                              boolean isStudent, boolean retake,
                              boolean isTpLocked, boolean isMandatoryForTp,
                              boolean isPrerequisiteForTp, boolean isArchived,
                              boolean isUdemy,
                              boolean isGo1,
                              boolean isLinkedIn, String imageURL) {
        this.steps = steps;
        this.offlineLectureIds = offlineLectureIds;
        this.mode = mode;
        this.managed = managed;
        this.courseId = courseId;
        this.prerequisite = prerequisite;
        this.allPrerequisitesCompleted = allPrerequisites;
        this.isStudent = isStudent;
        this.isEnrolled = isEnrolled;
        this.retake = retake;
        this.isTpLocked = isTpLocked;
        this.isMandatoryForTp = isMandatoryForTp;
        this.isPrerequisiteForTp = isPrerequisiteForTp;
        this.isArchived = isArchived;
        this.isUdemy = isUdemy;
        this.isGo1 = isGo1;
        this.isLinkedIn = isLinkedIn;
        this.imageURL = imageURL;

        fillAdapter();
        setupPrerequisites();
        setupUdemyLabel();
        if (!eventLabelInitialized && isEnrolled) {
            setupEventLabel();
        }
    }

    private void setupUdemyLabel() {
        if (isUdemy) {
            udemyInfo.setVisibility(View.VISIBLE);
        } else
            udemyInfo.setVisibility(View.GONE);
    }

    /**
     * The banner appears only for courses with prerequisites; setupPrerequisiteView then picks its
     * style and may hide it again.
     */
    private void setupPrerequisites() {
        if (prerequisite) {
            prerequisitesParent.setVisibility(View.VISIBLE);
            setupPrerequisiteView();
        } else {
            prerequisitesParent.setVisibility(View.GONE);
        }
    }

    /**
     * When all prerequisites are completed, the banner ends up hidden even though the green title
     * and arrow are applied. Otherwise it stays visible in red, with subtitle, image and arrow, as
     * the entry point to the prerequisites screen.
     */
    private void setupPrerequisiteView() {
        if (allPrerequisitesCompleted) {
            prerequisitesParent.setVisibility(View.GONE);
            prerequisitesSubtitle.setVisibility(View.GONE);
            prerequisitesParent.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.prerequisite_green));
            prerequisitesImage.setVisibility(View.GONE);
            prerequisitesArrow.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.arrow_green));
            prerequisitesArrow.setVisibility(View.GONE);
            String text = Utils.getMobileText("All prerequisites are completed");
            prerequisitesTitle.setText(text);
            prerequisitesTitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.ribbon_green));
        } else {
            prerequisitesSubtitle.setVisibility(View.VISIBLE);
            prerequisitesImage.setVisibility(View.VISIBLE);
            prerequisitesArrow.setVisibility(View.VISIBLE);
            prerequisitesArrow.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.arrow_red));
            prerequisitesParent.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.prerequisite_red));
            String titleText = Utils.getMobileText("Prerequisites");
            prerequisitesTitle.setText(titleText);
            prerequisitesTitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.exam_red));
            String subtitle = Utils.getMobileText("Steps will be available after you complete prerequisites");
            prerequisitesSubtitle.setText(subtitle);
        }
    }

    /**
     * Returns false at the first step typed "event" (case-insensitive) that is not registered, and
     * true when there are none, including for an empty list. Event steps must be
     * S_CInClassTraining or the cast throws.
     */
    private boolean allEventsRegistered() {
        boolean isEventRegistered = true;
        for (S_LectureAbstract abstractLec : steps) {
            boolean eventType = abstractLec.getStepType().equalsIgnoreCase("event");
            boolean isReg = eventType ? ((S_CInClassTraining) abstractLec).isRegistered() : false;
            if (eventType && !isReg)
                return false;

        }
        return isEventRegistered;
    }

    /**
     * The banner shows only if some event step is unregistered and Utils.showCourseEventDialog
     * allows it for this course. For example, steps [video, registered event, unregistered event]
     * show it if allowed, and [video, registered event] hide it.
     */
    private void setupEventLabel() {
        eventLabelInitialized = true;
        for (S_LectureAbstract abstractLec : steps) {
            boolean eventType = abstractLec.getStepType().equalsIgnoreCase("event");
            if (eventType) {
                if (!allEventsRegistered()) {
                    if (Utils.showCourseEventDialog(courseId)) {
                        eventInfo.setVisibility(View.VISIBLE);
                        return;
                    }

                }
            }
        }
        eventInfo.setVisibility(View.GONE);
    }

    /**
     * A null list shows the empty state. The first call builds the adapter from every flag; later
     * calls push the same values through setters and notify, so the adapter instance and list
     * binding are kept.
     */
    private void fillAdapter() {
        // A null list shows the empty state.
        if (steps == null) {
            lv.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            noLectures.setVisibility(View.VISIBLE);
            return;
        }
        if (adapter == null) {
            adapter = new Adapter_Lectures(getContext(), steps, offlineLectureIds, mode,
                    managed, prerequisite, allPrerequisitesCompleted,
                    isEnrolled,
                    isStudent, isTpLocked, isMandatoryForTp, isPrerequisiteForTp,
                    isUdemy, isGo1,
                    isLinkedIn, imageURL,
                    this);
            lv.setAdapter(adapter);
        } else {
            adapter.setSteps(steps);
            adapter.setAvailableOfflineLectures(offlineLectureIds);
            adapter.setMode(mode);
            adapter.setManaged(managed);
            adapter.setEnrolled(isEnrolled);
            adapter.setStudent(isStudent);
            adapter.setAllPrerequisitesCompleted(allPrerequisitesCompleted);
            adapter.setPrerequisite(prerequisite);
            adapter.setTpLocked(isTpLocked);
            adapter.setMandatoryForTp(isMandatoryForTp);
            adapter.setUdemy(isUdemy);
            adapter.setGo1(isGo1);
            adapter.setLinkedIn(isLinkedIn);
            adapter.setImageURL(imageURL);
            adapter.notifyDataSetChanged();
        }
        // The list is made visible first and then hidden again for an empty list, so zero steps
        // end with only the "No steps to show" button visible.
        lv.setOnItemClickListener(Fragment_CourseLectures.this);
        lv.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        noLectures.setVisibility(View.GONE);
        lv.setVisibility(View.VISIBLE);
        if (steps.size() == 0) {
            lv.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            noLectures.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Shown through the child fragment manager and made non-cancelable, so it closes only through
     * its OK button.
     */
    protected void showErrorDialog(String message) {
        DialogFragment dialog = new SchooxAlertDialogFragment.Builder()
                .setMessage(message).setOk(Utils.getMobileText("OK")).build();
        dialog.show(getChildFragmentManager(), "SchooxAlertDialogFragment");
        dialog.setCancelable(false);
    }

    /**
     * Clicks are ignored once every prerequisite is completed; otherwise they open the
     * prerequisites screen in course mode for this course and the current academy.
     */
    private View.OnClickListener prerequisiteListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (prerequisite && allPrerequisitesCompleted) {
                return;
            }
            Intent intent = new Intent(getActivity(), Activity_Prerequisites.class);
            Bundle mBundle = new Bundle();
            mBundle.putInt("mode", Activity_Prerequisites.MODE_COURSE);
            mBundle.putInt("courseId", courseId);
            mBundle.putInt("academyId", Application_Schoox.getInstance().getCurrentAcademy().getAcademyID());
            intent.putExtras(mBundle);
            startActivity(intent);
        }
    };

    /**
     * Implemented by the host activity; onAttach enforces this.
     */
    protected interface OnLectureFragmentInteraction {
        public String onStepSelected(S_LectureAbstract stepAbstract);

        public int onSupplementalSelected(S_CLecture lecture);

        public void onFragmentRegistered(Fragment_CourseLectures fragment);

    }

    /**
     * Broadcast receiver that sets up the event label when the course enrollment changes
     */
    private final BroadcastReceiver courseStatusReceiver = new BroadcastReceiver() {
        // Acts only before the event banner has been evaluated. If it arrives before setResults,
        // steps is still the empty list from onCreateView, so the banner is hidden and the flag
        // blocks any later evaluation.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equalsIgnoreCase("enroll-course") ||
                        action.equalsIgnoreCase("enroll-course-pending")) {
                    if (!eventLabelInitialized) {
                        setupEventLabel();
                    }
                }
            }
        }
    };

    /**
     * isReload only chooses between the "Reloading Data" and "Refreshing Data" text; when hiding,
     * it is ignored.
     */
    public void showProgressRefreshing(boolean show, boolean isReload) {
        if (show) {
            progressLayout.setVisibility(View.VISIBLE);
            String message = "";
            if (isReload)
                message = Utils.getMobileText("Reloading Data");
            else
                message = Utils.getMobileText("Refreshing Data");
            tvProgress.setText(message);
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws the rows from data the adapter already holds; before setResults creates the adapter,
     * it only logs.
     */
    protected void updateLectureProgress() {
        if (adapter == null) {
            Utils.log("lecture adapter is null");
            return;
        }
        adapter.notifyDataSetChanged();
    }
}
