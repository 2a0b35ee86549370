/*
 * Fills a course info summary (progress, time spent, due date, completion count, enrolment,
 * retake, expiration and completion dates) from the activity-scoped
 * ViewModel_DashboardCourseTools. onAttach fetches the shared ViewModel, onCreateView registers a
 * LiveData observer and binds the views through initializeUI, and every non-loading emission runs
 * setData. setData writes each value, hides rows whose text ends up empty via showHideInfo, and
 * then calls onLoadingCompleted on the ActionListener, which comes from newInstance or, failing
 * that, from the hosting activity.
 */
package core.schoox.dashboard.employees.tools.course.info;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import core.schoox.R;
import core.schoox.dashboard.employees.tools.course.S_InitDashboardCourseTools;
import core.schoox.dashboard.employees.tools.course.ViewModel_DashboardCourseTools;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

public class Fragment_DashboardCourseToolsInfo extends SchooxFragment
{
  private View root;

  private ViewModel_DashboardCourseTools viewModel;

  private ProgressBar progressBar;
  private TextView progressPercentage;

  private TextView timeSpent;

  private TextView dueForLabel;
  private TextView dueFor;
  private ImageView dueDateImg;
  /**
   * Captured in initializeUI from the inflated layout, so setData can put back the normal look
   * after a later emission shows the due date as no longer due.
   */
  private ColorStateList dueForDefaultColors;
  private ColorStateList dueForLabelDefaultColors;
  private Drawable dueDateDefaultImg;

  private TextView completedTimes;

  private TextView totalTime;

  private TextView enrollDate;

  private TextView lastRetakeDate;

  private TextView expirationDate;

  private TextView completionDate;

  private LinearLayout totalCompletionsViewMore;

  private ActionListener listener;
  private LinearLayout lockedContainer;
  private LinearLayout requiredContainer;

  /**
   * The listener is held only in a field, not in the arguments Bundle, so a fragment the framework
   * recreates with the no-arg constructor starts with a null listener; setData covers that case.
   */
  public static Fragment_DashboardCourseToolsInfo newInstance(ActionListener actionListener)
  {
    Fragment_DashboardCourseToolsInfo fragment_dashboardCourseToolsInfo = new Fragment_DashboardCourseToolsInfo();
    fragment_dashboardCourseToolsInfo.setArguments(new Bundle());
    fragment_dashboardCourseToolsInfo.listener = actionListener;
    return fragment_dashboardCourseToolsInfo;
  }

  @Override public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }

  @Override public void onAttach(Context context)
  {
    super.onAttach(context);
    // Scoped to the activity, so this fragment reads the same course data instance as any other
    // screen of that activity.
    this.viewModel = new ViewModelProvider(requireActivity()).get(ViewModel_DashboardCourseTools.class);
  }

  @Override public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
  }

  @Override public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState)
  {
    root = layoutInflater.inflate(R.layout.fragment_dashboard_course_tools_info, null);

    // Emissions that are null or still loading are ignored, so setData only ever sees a finished
    // result.
    viewModel.dashboardCourseToolsLiveData.observe(getViewLifecycleOwner(), s_dashboardCourseTools -> {
      if (s_dashboardCourseTools != null && !s_dashboardCourseTools.isLoading())
      {
        setData(s_dashboardCourseTools);
      }
    });

    // Runs after the observer is registered, which still works because the view lifecycle owner is
    // not yet started here, so LiveData delivers nothing until the view fields below are bound.
    initializeUI();

    return root;
  }

  private void initializeUI()
  {
    // Course progress
    ((TextView)root.findViewById(R.id.title_progress)).setText(Utils.getMobileText("Progress:"));
    progressBar = root.findViewById(R.id.progress_bar);
    progressPercentage = root.findViewById(R.id.tv_progress_percentage);

    // Time spent
    ((TextView)root.findViewById(R.id.title_time_spent)).setText(Utils.getMobileText("Time spent:"));
    timeSpent = root.findViewById(R.id.value_time_spent);

    // Due for
    dueForLabel = root.findViewById(R.id.title_due_date);
    dueForLabel.setText(Utils.getMobileText("Due for:"));
    dueFor = root.findViewById(R.id.value_due_date);
    dueDateImg = root.findViewById(R.id.due_date_image_view);
    dueForDefaultColors = dueFor.getTextColors();
    dueForLabelDefaultColors = dueForLabel.getTextColors();
    dueDateDefaultImg = dueDateImg.getDrawable();

    // Total completions
    ((TextView)root.findViewById(R.id.title_total_completions)).setText(Utils.getMobileText("Completed times:"));
    completedTimes = root.findViewById(R.id.value_total_completions);
    totalCompletionsViewMore = root.findViewById(R.id.total_completions_view_more);

    // Total time
    ((TextView)root.findViewById(R.id.title_total_time)).setText(Utils.getMobileText("Total Time:"));
    totalTime = root.findViewById(R.id.value_total_time);

    // Enrollment date
    ((TextView)root.findViewById(R.id.title_enrollment_date)).setText(Utils.getMobileText("Enroll Date:"));
    enrollDate = root.findViewById(R.id.value_enrollment_date);

    // Last retake date
    ((TextView)root.findViewById(R.id.title_last_retake_date)).setText(Utils.getMobileText("Last Retake Date:"));
    lastRetakeDate = root.findViewById(R.id.value_last_retake_date);

    // Expiration date
    ((TextView)root.findViewById(R.id.title_expiration_date)).setText(Utils.getMobileText("Expiration Date:"));
    expirationDate = root.findViewById(R.id.value_expiration_date);

    // Completion date
    ((TextView)root.findViewById(R.id.title_completion_date)).setText(Utils.getMobileText("Completion Date:"));
    completionDate = root.findViewById(R.id.value_completion_date);

    lockedContainer = root.findViewById(R.id.container_locked);
    requiredContainer = root.findViewById(R.id.container_required);
  }

  /**
   * Views are reused across emissions, so every branch sets visibility, colour or icon explicitly
   * instead of relying on what the last call left behind.
   */
  private void setData(S_InitDashboardCourseTools courseInfo)
  {
    // Progress
    progressBar.setProgress(courseInfo.getProgress());
    String progressValue;
    // For example, a progress of 60 shows "60%" next to a bar set to 60.
    progressValue = courseInfo.getProgress() + "%";
    progressPercentage.setText(progressValue);
    if(courseInfo.isRequired())
    {
      requiredContainer.setVisibility(View.VISIBLE);
      ((TextView)root.findViewById(R.id.tv_required)).setText(Utils.getMobileText("Required"));
    }
    else
    {
      requiredContainer.setVisibility(View.GONE);
    }

    // Time spent
    timeSpent.setText(courseInfo.getTimeProgress());
    // Must follow setText, because showHideInfo decides from the text already in the view.
    showHideInfo(R.id.container_time_spent, R.id.value_time_spent);

    // Due for
    dueFor.setText(Utils.sanitizeString(courseInfo.getDueDate()) == null ? "" : courseInfo.getDueDate());

    showHideInfo(R.id.container_due_date, R.id.value_due_date);
    // Red text and the exclamation icon only when a due date exists and the course is due;
    // otherwise the colours and icon saved in initializeUI come back.
    if(Utils.sanitizeString(courseInfo.getDueDate()) != null && courseInfo.isDue())
    {
      dueFor.setTextColor(ContextCompat.getColor(getContext(), R.color.red_text));
      dueDateImg.setImageResource(R.drawable.exclamation);
      dueForLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.red_text));
    }
    else
    {
      dueFor.setTextColor(dueForDefaultColors);
      dueDateImg.setImageDrawable(dueDateDefaultImg);
      dueForLabel.setTextColor(dueForLabelDefaultColors);
    }

    // Total completions
    completedTimes.setText(String.valueOf(courseInfo.getCompletionsCount()));
    // A count of 1 shows "1" with no "View more" link; 2 or more adds the link, which asks the
    // listener to show past completions.
    if(courseInfo.getCompletionsCount() > 1)
    {
      ((TextView)root.findViewById(R.id.view_more)).setText(Utils.getMobileText("View more"));
      totalCompletionsViewMore.setVisibility(View.VISIBLE);
      totalCompletionsViewMore.setOnClickListener(v -> listener.onShowPastCompletions());
    }
    else
    {
      totalCompletionsViewMore.setVisibility(View.GONE);
    }
    // A count of 0 hides the whole completions row, link included.
    root.findViewById(R.id.container_total_completions).setVisibility(courseInfo.getCompletionsCount() == 0 ? View.GONE : View.VISIBLE);

    // Total time
    totalTime.setText(Utils.sanitizeString(courseInfo.getTotalCourseTime()) == null ? "" : courseInfo.getTotalCourseTime());
    showHideInfo(R.id.container_total_time, R.id.value_total_time);

    // Enrollment date
    enrollDate.setText(courseInfo.getEnrollDateTimestamp() == 0 ? "" : Utils_DateTime.getDateFormatted(courseInfo.getEnrollDateTimestamp() * 1000));
    showHideInfo(R.id.container_enrollment_date, R.id.value_enrollment_date);

    //Last retake date
    lastRetakeDate.setText(courseInfo.getLastRetakeDateTimestamp() == 0 ? "" : Utils_DateTime.getDateFormatted(courseInfo.getLastRetakeDateTimestamp() * 1000));
    showHideInfo(R.id.container_last_retake_date, R.id.value_last_retake_date);

    // Expiration date
    expirationDate.setText(courseInfo.getExpirationDateTimestamp() == 0 ? "" : Utils_DateTime.getDateFormatted(courseInfo.getExpirationDateTimestamp() * 1000));
    showHideInfo(R.id.container_expiration_date, R.id.value_expiration_date);

    // Completion date
    completionDate.setText(courseInfo.getCompletedTimestamp() == 0 ? "" : Utils_DateTime.getDateFormatted(courseInfo.getCompletedTimestamp() * 1000));
    showHideInfo(R.id.container_completion_date, R.id.value_completion_date);

    // Falls back to the hosting activity, which then has to implement ActionListener, or the cast
    // throws.
    if(listener == null)
    {
      listener = (ActionListener)getActivity();
    }

    // Fires on every finished emission, not only the first.
    listener.onLoadingCompleted();

    if(courseInfo.isLocked())
    {
      lockedContainer.setVisibility(View.VISIBLE);
      ((TextView)root.findViewById(R.id.tv_locked)).setText(Utils.getMobileText("Locked"));
      // Runs after the due-date branch, so a locked course always shows the exclamation icon even
      // when the due date is not due.
      dueDateImg.setImageResource(R.drawable.exclamation);
    }
    else
    {
      lockedContainer.setVisibility(View.GONE);
    }
  }

  /**
   * Hides the container when the value text is blank according to Utils.sanitizeString and shows
   * it otherwise, so callers must set the text first.
   */
  private void showHideInfo(int containerId, int valueId)
  {
    TextView tv = root.findViewById(valueId);
    boolean hideInfo = Utils.sanitizeString(tv.getText().toString()) == null;
    LinearLayout infoContainer = root.findViewById(containerId);
    infoContainer.setVisibility(hideInfo ? View.GONE : View.VISIBLE);
  }

  /**
   * Implemented by whoever is passed to newInstance or, if none was, by the hosting activity.
   */
  public interface ActionListener
  {
    void onLoadingCompleted();

    void onShowPastCompletions();
  }
}
