/*
 * Shows a curriculum's steps (courses, polls and events) in a RecyclerView, grouped into sections.
 * An activity-scoped ViewModel_Curriculum publishes each page through curriculumStepsLiveData, and
 * setData keeps requesting the next page while the server reports more. Once no more are reported,
 * setData groups the steps with getStepsWithSections and hands them to the adapter. Local
 * broadcasts registered in onAttach reach updateProgress, which either reloads from offset 0 or
 * requests one course's progress. The second observer patches that progress into the adapter's
 * sections, using updateCourseId and updateSectionId. Adapter clicks open the course, event, poll
 * or supplemental screens.
 */
package core.schoox.curricula;

import android.annotation.SuppressLint;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.S_Course;
import core.schoox.course_card.Activity_CourseCard;
import core.schoox.course_card.S_CPoll;
import core.schoox.course_card.S_CPollProgress;
import core.schoox.course_card.S_LectureProgress;
import core.schoox.events.eventBundle.Activity_EventBundle;
import core.schoox.events.eventCard.Activity_EventCard;
import core.schoox.exams.S_ExamProgress;
import core.schoox.polls.Activity_Poll;
import core.schoox.polls.S_Poll;
import core.schoox.supplemental_materials.Activity_Supplemental;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class Fragment_CurriculumSteps extends SchooxFragment
    implements Adapter_CurriculumStepsParent.CurriculumCardParentListener {

  public static final String ARG_CURRICULUM_ID = "curriculumId";
  public static final String ARG_IS_ENROLLED = "isEnrolled";
  private static final int VISIBILITY_THRESHOLD = 5;

  /**
   * Obtained in onAttach from the activity's ViewModelProvider, so it exists before onViewCreated
   * subscribes and is shared with other fragments of the same activity.
   */
  private ViewModel_Curriculum viewModel;
  private Adapter_CurriculumStepsParent adapter;
  private LinearLayoutManager linearLayoutManager;
  /**
   * Zero means the first page is being shown or reloaded, which drives the full-screen spinner and
   * the empty state. Any other value is the step count passed as the next page's offset, so
   * loading is shown in the adapter instead.
   */
  private int offset = 0;

  private long curriculumId;
  private RecyclerView recycler;
  private ProgressBar loadingBar;

  private RelativeLayout infoContainer;
  private ImageView infoImageView;
  private TextView infoMessage;
  private RelativeLayout infoEventsContainer;

  private LinearLayout emptyStateContainer;
  private TextView emptyMessage;
  private ImageView closeEventInfo;

  /**
   * The last response accepted by setData; setupEventLabel, allEventsRegistered and updateProgress
   * all read it, and it is null after an error or a null result.
   */
  private S_CurriculumSteps curriculumSteps;
  private boolean hasMore = false;
  // -1 until the first page arrives, then 1 if that page reported more steps, else 0
  private int hasMoreSavedValue = -1;
  /**
   * Stored by updateProgress so the single-course observer knows which section and course to patch
   * when the result arrives.
   */
  private int updateCourseId;
  private int updateSectionId;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Nullable @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_curriculum_steps, null);

    // An id from the saved state wins over the one newInstance put in the arguments.
    if (savedInstanceState != null && savedInstanceState.containsKey(ARG_CURRICULUM_ID))
      curriculumId = savedInstanceState.getLong(ARG_CURRICULUM_ID);
    else if (getArguments() != null)
      curriculumId = getArguments().getLong(ARG_CURRICULUM_ID);

    loadingBar = view.findViewById(R.id.loading_bar);
    loadingBar.setVisibility(View.VISIBLE);

    infoContainer = view.findViewById(R.id.info_container);
    infoContainer.setVisibility(View.GONE);
    infoImageView = view.findViewById(R.id.info_image_view);
    infoMessage = view.findViewById(R.id.info_message);

    infoEventsContainer = view.findViewById(R.id.info_container_events);
    infoEventsContainer.setVisibility(View.GONE);
    closeEventInfo = view.findViewById(R.id.close_event_info);
    TextView infoMessageEvents = view.findViewById(R.id.info_message_events);
    infoMessageEvents.setText(Utils.getMobileText(
        "Enrolling in a Learning path won't automatically register you for its events. To reserve your spot, find the events you want and register separately."));
    // Dismissing the events notice records it for this curriculum through Utils, which
    // setupEventLabel later checks with Utils.showCurriculumEventDialog.
    closeEventInfo.setOnClickListener(v -> {
      infoEventsContainer.setVisibility(View.GONE);
      Utils.updateCurriculumEventDialog(curriculumId);
    });

    recycler = view.findViewById(R.id.recycler);

    emptyStateContainer = view.findViewById(R.id.empty_state_container);
    emptyMessage = view.findViewById(R.id.empty_state_text_view);
    emptyMessage.setText(Utils.getMobileText("No steps to show"));

    return view;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // A null value or a response with a status message clears the data. While loading, the first
    // page shows the full-screen spinner and later pages toggle the adapter's loading row. Only
    // finished responses reach setData.
    viewModel.curriculumStepsLiveData.observe(getViewLifecycleOwner(), steps -> {
      if (steps == null) {
        setData(null);
        return;
      }

      if (offset == 0) {
        if (steps.isLoading()) {
          loadingBar.setVisibility(View.VISIBLE);
          emptyStateContainer.setVisibility(View.GONE);
        } else
          loadingBar.setVisibility(View.GONE);
      } else if (adapter != null) {
        adapter.setLoading(steps.isLoading());
        adapter.notifyDataSetChanged();
      }

      if (!steps.isLoading()) {
        // A status message that survives sanitizing is treated as an error, even if the response
        // also carries steps.
        if (Utils.sanitizeString(steps.getStatusMessage()) != null) {
          Utils.showErrorCrouton(getActivity());
          setData(null);
        } else
          setData(steps);
      }
    });

    // Patches only the section whose id is updateSectionId and, inside it, the course whose id is
    // updateCourseId, stopping at the first match of each. Then it redraws the whole list.
    viewModel.updateSingleCourseProgressLiveData.observe(getViewLifecycleOwner(), s -> {
      if (s == null) return;
      if (adapter != null) {
        for (S_StepsSection section : adapter.getData()) {
          if (section.getId() == updateSectionId) {
            // The cast drops any fractional part, so a section progress of 66.7 is stored as 66.
            section.setSectionProgress((int) s.getSectionProgress());

            for (S_CurriculumStepCourse course : section.getCourses()) {
              if (course.getId() == updateCourseId) {
                course.setProgress((int) s.getCourseProgress());
                course.setTotalTime(s.getCourseTotalTime());
                break;
              }
            }
            break;
          }
        }

        adapter.notifyDataSetChanged();
      }
    });
  }

  private void setData(S_CurriculumSteps data) {
    // When a later page fails, the steps from the previous response are regrouped and kept on
    // screen instead of blanking the list; sections start selected unless the first page reported
    // more.
    if (data == null && offset != 0 && curriculumSteps != null && adapter != null)
      adapter.setData(getStepsWithSections(curriculumSteps.getSteps(), hasMoreSavedValue != 1));
    curriculumSteps = data;

    if (curriculumSteps == null) {
      loadingBar.setVisibility(View.GONE);
      if (offset == 0) {
        emptyStateContainer.setVisibility(View.VISIBLE);
        recycler.setVisibility(View.GONE);
      }
      return;
    }

    // An empty step list counts as empty only for the first page; the empty state and hidden
    // recycler are not used for later pages.
    if ((curriculumSteps.getSteps() == null || curriculumSteps.getSteps().isEmpty())
        && offset == 0) {
      emptyStateContainer.setVisibility(View.VISIBLE);
      recycler.setVisibility(View.GONE);
      return;
    }

    hasMore = curriculumSteps.isHasMore();
    emptyStateContainer.setVisibility(View.GONE);
    recycler.setVisibility(View.VISIBLE);
    // The banner appears for mandatory or scheduled curricula, and when both flags are set the
    // mandatory text wins.
    infoContainer.setVisibility(
        curriculumSteps.isMandatory() || curriculumSteps.isHasScheduler() ? View.VISIBLE : View.GONE);
    if (curriculumSteps.isMandatory())
      infoMessage.setText(Utils.getMobileText("Steps cannot be skipped"));
    else if (curriculumSteps.isHasScheduler())
      infoMessage.setText(Utils.getMobileText("Steps will be available after some days"));

    // A new adapter and layout manager are created only for the first page or when none is
    // attached, so later pages keep the adapter whose loading row the observer toggles.
    if (adapter == null || offset == 0 || recycler.getAdapter() == null) {
      adapter =
          new Adapter_CurriculumStepsParent((SchooxActivity) getActivity(), this, curriculumSteps.isShowProgress());
      linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
      recycler.setLayoutManager(linearLayoutManager);
      recycler.setAdapter(adapter);
    }

    setupEventLabel();

    // Tells other screens the curriculum's current progress and total time; the id is narrowed to
    // int and the progress to float.
    Intent i = new Intent("updateCurriculaProgress");
    i.putExtra("curriculumId", (int) viewModel.getCurriculumId());
    i.putExtra("curriculumProgress", (float) curriculumSteps.getProgress());
    i.putExtra("curriculumTotalTime", curriculumSteps.getTotalTimeString());
    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(i);

    // Fixed by the first page alone, so a curriculum that needed paging keeps the value 1 through
    // every later page and every later regroup.
    if (hasMoreSavedValue == -1) hasMoreSavedValue = curriculumSteps.isHasMore() ? 1 : 0;

    // Keep requesting the next page until the server reports no more steps, then show them all
    if (hasMore) {
      loadingBar.setVisibility(View.VISIBLE);
      // The step at the end of a page that reports more gives its disabled flag and progress for
      // the next request. A poll or an event has no progress, so a completed one counts as 100.
      offset = curriculumSteps.getSteps().size();
      // Example: a first page of 20 steps reporting more sets offset to 20 and reads the step at
      // index 19; any step that is neither a poll nor an event is cast to a course.
      S_Step course = curriculumSteps.getSteps().get(offset - 1);
      if (course instanceof S_CurriculumStepPoll)
        viewModel.getCurriculumSteps(offset, ((S_CurriculumStepPoll) course).isDisabled(),
            ((S_CurriculumStepPoll) course).isCompleted() ? 100 : 0);
      else if (course instanceof S_CurriculumStepEvent)
        viewModel.getCurriculumSteps(offset, ((S_CurriculumStepEvent) course).isDisabled(),
            ((S_CurriculumStepEvent) course).isCompleted() ? 100 : 0);
      else
        viewModel.getCurriculumSteps(
            offset, ((S_CurriculumStepCourse) course).isDisabled(), ((S_CurriculumStepCourse) course).getProgress());
    } else {
      loadingBar.setVisibility(View.GONE);
      // With no more pages, the sections are built from this response's steps and start selected
      // only when the first page already held everything.
      adapter.setData(getStepsWithSections(curriculumSteps.getSteps(), hasMoreSavedValue != 1));
    }
  }

  // Groups the flat step list into sections, creating each section from its first step
  private List<S_StepsSection> getStepsWithSections(List<S_Step> stepsResponse, boolean isSelected) {
    List<S_StepsSection> sections = new ArrayList<>();
    // Starting at 0 means steps whose section id is 0, before any other section appears, never
    // open a section and are skipped by the null check below.
    long sectionId = 0;
    S_StepsSection section = null;
    for (int i = 0; i < stepsResponse.size(); i++) {
      S_Step step = stepsResponse.get(i);
      if (step.getSectionId() != sectionId) {
        sectionId = step.getSectionId();
        // A section id seen earlier reuses its existing section, so steps in sections 5, 7, 5
        // yield two sections, with the third step added back to section 5.
        for (int j = 0; j < sections.size(); j++)
          if (sections.get(j).getId() == sectionId) {
            section = sections.get(j);
            break;
          } else
            section = null;

        // A new section takes its title, progress and kind from its first step; a course section
        // titled "Default Section", in any case, is marked as the default one.
        if (section == null) {
          section = new S_StepsSection();
          section.setId(step.getSectionId());
          section.setTitle(step.getSectionName());
          section.setSectionProgress(step.getSectionProgress());
          section.setType("section");
          section.setSelected(isSelected);
          String type = step.getType();
          if (type.equalsIgnoreCase("course")) {
            section.setCourseSection(true);
            section.setDefaultSection("Default Section".equalsIgnoreCase(section.getTitle()));
            section.setPollSection(false);
          } else if (type.equalsIgnoreCase("poll")) {
            section.setCourseSection(false);
            section.setDefaultSection(false);
            section.setPollSection(true);
          } else {
            section.setCourseSection(false);
            section.setDefaultSection(false);
            section.setPollSection(false);
          }
          sections.add(section);
        }
      }

      // The step's type picks the list it joins, and any type other than course or poll is cast to
      // an event.
      if (section != null) {
        String type = step.getType();
        if (type.equalsIgnoreCase("course"))
          section.addCourse(((S_CurriculumStepCourse) step));
        else if (type.equalsIgnoreCase("poll"))
          section.addPoll(((S_CurriculumStepPoll) step));
        else
          section.addEvent(((S_CurriculumStepEvent) step));
      }
    }
    return sections;
  }

  /**
   * Shows the events notice only when the user is enrolled, the steps contain an ilt_event or
   * vc_event, some event is still unregistered and Utils says the notice was not dismissed.
   * Otherwise it is hidden, including when there are no events.
   */
  private void setupEventLabel() {
    if (curriculumSteps == null) return;

    boolean allEventsRegistered = allEventsRegistered();

    for (S_Step step : curriculumSteps.getSteps()) {
      boolean isEvent = step.getType().equalsIgnoreCase("ilt_event") || step.getType().equalsIgnoreCase("vc_event");
      if (viewModel.isEnrolled()
          && isEvent
          && !allEventsRegistered
          && Utils.showCurriculumEventDialog(curriculumId)) {
        infoEventsContainer.setVisibility(View.VISIBLE);
        return;
      }
    }

    infoEventsContainer.setVisibility(View.GONE);
  }

  /**
   * Returns true when every ilt_event or vc_event step is registered, and also when there are no
   * events at all. It returns false when no response is held.
   */
  private boolean allEventsRegistered() {
    if (curriculumSteps == null) return false;

    for (S_Step step : curriculumSteps.getSteps()) {
      boolean isEvent = step.getType().equalsIgnoreCase("ilt_event") || step.getType().equalsIgnoreCase("vc_event");

      boolean isRegistered = false;
      if (isEvent) {
        isRegistered = ((S_CurriculumStepEvent) step).isRegistered();
      }

      if (isEvent && !isRegistered) {
        return false;
      }
    }

    return true;
  }

  /**
   * A curriculum flagged for reload is fetched again from offset 0 with no disabled flag and
   * progress 0. Otherwise the first course step with the given id triggers a single-course
   * progress request, and the second observer in onViewCreated applies the result.
   */
  private void updateProgress(int courseId, int courseProgress) {
    Utils.log("Updating Progress!!!");
    if (curriculumSteps != null) {
      if (curriculumSteps.isReloadCurriculum()) {
        offset = 0;
        viewModel.getCurriculumSteps(0, false, 0);
        return;
      }
      for (S_Step step : curriculumSteps.getSteps()) {
        if (step.getType().equalsIgnoreCase("course") && step.getId() == courseId) {
          updateCourseId = courseId;
          updateSectionId = (int) step.getSectionId();
          viewModel.updateSingleCourseProgress(courseId, (int) step.getSectionId());
          break;
        }
      }
    }
  }

  /**
   * Each action reads its own serializable extra and ignores a null one. Course, lecture, exam and
   * course-poll updates go through updateProgress, while a standalone poll update always reloads
   * the list from the first page.
   */
  private BroadcastReceiver courseStatusReceiver = new BroadcastReceiver() {
    @SuppressLint("NotifyDataSetChanged") @Override
    public void onReceive(Context context, Intent intent) {

      if (intent.getAction().equalsIgnoreCase("update-course-from-server")) {
        S_Course s = (S_Course) intent.getSerializableExtra("course");
        if (s != null) {
          Utils.log("Fragment_CurriculumPrerequisites: update-course-from-server");
          Utils.log(Integer.toString(s.getID()));
          Utils.log(Integer.toString((int) s.getProgress()));
          updateProgress(s.getID(), (int) s.getProgress());
        }
      } else if (intent.getAction().equalsIgnoreCase("update-lecture")) {
        S_LectureProgress s = (S_LectureProgress) intent.getSerializableExtra("progressObject");
        if (s != null) {
          Utils.log("Fragment_CurriculumPrerequisites: update-lecture");
          Utils.log(Integer.toString(s.getCourseId()));
          Utils.log(Integer.toString(s.getCourseProgress()));
          updateProgress(s.getCourseId(), s.getCourseProgress());
        }
      } else if (intent.getAction().equalsIgnoreCase("update-exam")) {
        S_ExamProgress s = (S_ExamProgress) intent.getSerializableExtra("examProgress");
        if (s != null) {
          Utils.log("Fragment_CurriculumPrerequisites: update-exam");
          Utils.log(Integer.toString(s.getCourseId()));
          Utils.log(Integer.toString(s.getCourseProgress()));
          updateProgress(s.getCourseId(), s.getCourseProgress());
        }
      } else if (intent.getAction().equalsIgnoreCase("update-poll")) {
        S_CPollProgress s = (S_CPollProgress) intent.getSerializableExtra("pollProgressObject");
        if (s != null) {
          Utils.log("Fragment_CurriculumPrerequisites: update-poll");
          Utils.log(Integer.toString(s.getCourseId()));
          Utils.log(Integer.toString(s.getCourseProgress()));
          updateProgress(s.getCourseId(), s.getCourseProgress());
        }
      } else if (intent.getAction().equalsIgnoreCase("update-standalone-poll")) {
        S_CPoll s = (S_CPoll) intent.getSerializableExtra("pollStatus");
        if (s != null) {
          Utils.log("Fragment_CurriculumPrerequisites: update-standalone-poll");

          offset = 0;
          viewModel.getCurriculumSteps(0, false, 0);
        }
      }
    }
  };

  /**
   * A retake course opens the course card in retake mode, and any other course opens in enrolled
   * mode; the id is narrowed to int.
   */
  @Override
  public void onCourseClick(S_CurriculumStepCourse course) {
    boolean skipCourse = course.isRetake();

    Intent intent = new Intent(getActivity(), Activity_CourseCard.class);
    Bundle bundle = new Bundle();
    bundle.putInt("courseId", (int) course.getId());
    bundle.putInt("mode", skipCourse ? Activity_CourseCard.MODE_RETAKE : Activity_CourseCard.MODE_ENROLLED);
    bundle.putString("courseTitle", course.getTitle());
    bundle.putString("imageUrl", course.getImage());
    bundle.putInt("progress", course.getProgress());

    intent.putExtras(bundle);
    startActivity(intent);
  }

  /**
   * Events inside a bundle open the bundle screen with type 0 for ilt_event or 1 otherwise,
   * starting at index 0. Other events open the event card with the matching event type.
   */
  @Override
  public void onEventClick(S_CurriculumStepEvent stepEvent) {
    Intent intent;
    Bundle bundle = new Bundle();
    if (stepEvent.isPartOfBundle()) {
      if (stepEvent.getType().equalsIgnoreCase("ilt_event")) bundle.putInt("type", 0);
      else bundle.putInt("type", 1);

      bundle.putLong("master_id", (int) stepEvent.getId());
      bundle.putInt("sequential_index", 0);
      intent = new Intent(getActivity(), Activity_EventBundle.class);
    } else {
      if (stepEvent.getType().equalsIgnoreCase("ilt_event")) bundle.putInt("eventType", Activity_EventCard.ILT_EVENT);
      else bundle.putInt("eventType", Activity_EventCard.VC_EVENT);

      bundle.putLong("eventId", (int) stepEvent.getId());
      intent = new Intent(getActivity(), Activity_EventCard.class);
    }
    intent.putExtras(bundle);
    startActivity(intent);
  }

  @Override
  public void onPollClick(S_CurriculumStepPoll stepPoll) {
    // A completed poll whose stats cannot be viewed is blocked with a message; any other poll is
    // copied into an S_Poll and opened as a standalone poll.
    if (stepPoll.isCompleted() && !stepPoll.canViewStats()) {
      Utils.showCrouton(getActivity(), Utils.getMobileText("You have already completed this poll"));
      return;
    }

    S_Poll poll = new S_Poll();
    poll.setTitle(stepPoll.getTitle());
    poll.setPollId((int) stepPoll.getId());
    poll.setDescription(stepPoll.getDescription());
    poll.setQuestionsNum(stepPoll.getNumOfQuestions());
    poll.setCompleted(stepPoll.isCompleted());
    poll.setShowStats(stepPoll.canViewStats());
    poll.setOpenEnded(stepPoll.isOpenEnded());
    poll.setIndex(0);
    poll.setCanTakePoll(stepPoll.canTakePoll());

    Intent i = new Intent(getActivity(), Activity_Poll.class);
    i.putExtra("poll", poll);
    i.putExtra("isStandalone", true);
    startActivity(i);
  }

  @Override
  public void onSupplementalSelected(S_CurriculumStepCourse course) {
    Intent i = new Intent(getActivity(), Activity_Supplemental.class);
    i.putExtra(Activity_Supplemental.TAG_COURSE, course.getId());
    i.putExtra(Activity_Supplemental.ARG_CURRICULUM_ID, viewModel.getCurriculumId());

    startActivity(i);
  }

  @Override
  public void scrollToPosition(int defaultPosition) {

  }

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    // The ViewModel comes from the activity's store, so it must be fetched here before
    // onViewCreated observes it.
    viewModel = new ViewModelProvider(requireActivity()).get(ViewModel_Curriculum.class);
    IntentFilter filter = new IntentFilter();
    filter.addAction("update-lecture");
    filter.addAction("update-course-from-server");
    filter.addAction("update-exam");
    filter.addAction("update-poll");
    filter.addAction("update-standalone-poll");
    // The receiver listens for the five progress actions handled in courseStatusReceiver for as
    // long as the fragment is attached, and is unregistered in onDetach.
    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(courseStatusReceiver, filter);
  }

  @Override
  public void onDetach() {
    super.onDetach();
    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(courseStatusReceiver);
  }

  /**
   * Puts the curriculum id in the arguments, where onCreateView reads it when no saved id is
   * present.
   */
  public static Fragment_CurriculumSteps newInstance(long curriculumId) {
    Fragment_CurriculumSteps fragment = new Fragment_CurriculumSteps();

    Bundle args = new Bundle();
    args.putLong(ARG_CURRICULUM_ID, curriculumId);
    fragment.setArguments(args);
    return fragment;
  }
}
