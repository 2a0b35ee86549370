/*
 * Shows the actions that can be taken on one user's course (unassign, unlock, mark complete,
 * oblige to retake, change the due date and edit completion info) and sends the confirmed ones to
 * a ViewModel shared with the host activity. onCreateView reads the course and user ids,
 * subscribes to the ViewModel's LiveData streams and builds the fixed labels. Each time loaded
 * course settings arrive, setData shows only the sections those settings allow and wires the
 * button clicks. A click opens a confirmation dialog whose id is the action tag, and
 * onDialogActionClicked turns a confirmed tag into an unassign, unlock or save call. Completion
 * data first goes through a server check, and that check's result is what opens its dialog; picked
 * dates come back through onDateSet, and finished operations are reported to the ActionListener.
 */
package core.schoox.dashboard.employees.tools.course.actions;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import core.schoox.R;
import core.schoox.dashboard.employees.tools.S_UnassignResult;
import core.schoox.dashboard.employees.tools.course.S_CourseSettings;
import core.schoox.dashboard.employees.tools.course.ViewModel_DashboardCourseTools;
import core.schoox.profile.DatePickerFragment;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import androidx.core.content.ContextCompat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements the dialog and date-picker callbacks itself, so confirmations and picked dates are
 * routed back into this fragment, where they are told apart by tag or mode.
 */
public class Fragment_DashboardCourseToolsActions extends SchooxFragment implements SchooxAlertDialogFragment.DialogActionListener, DatePickerFragment.OnDateSetListener {

    /**
     * These keys are used both for the creation arguments and for the saved instance state, so one
     * restore path in onCreateView reads either bundle.
     */
    private static final String ARG_COURSE_ID = "courseId";
    private static final String ARG_USER_ID = "userId";

    /**
     * Each tag value serves three roles: a view tag on action buttons, the confirmation dialog id
     * in string form, and the date-picker mode, so the values must stay distinct.
     * TAG_COMPLETION_DATE identifies the completion date picker, while TAG_COMPLETION_DATA
     * identifies saving the whole completion section.
     */
    public static final int TAG_MARK_AS_COMPLETE = 1;
    public static final int TAG_OBLIGATE_RETAKE = 2;
    public static final int TAG_CHANGE_DUE_DATE = 3;
    public static final int TAG_COMPLETION_DATE = 4;
    public static final int TAG_COMPLETION_DATA = 5;
    public static final int TAG_UNASSIGN = 6;
    /**
     * Never set on a view; onDialogActionClicked passes it to unassignFromCourse instead of
     * TAG_UNASSIGN when the exclude checkbox is checked.
     */
    public static final int TAG_UNASSIGN_AND_EXCLUDE = 7;
    public static final int TAG_UNLOCK = 8;

    private ViewModel_DashboardCourseTools viewModel;
    private View root;
    private ActionListener listener;
    private LinearLayout loadingBar;
    private RelativeLayout go1section;
    private TextView textViewChangeDueDate, go1InfoLabel, textViewExternalId, textViewRetakeCourseChangeDueDate, emptyStateTextView, textViewCompletionDate, textViewCompletionTime;
    private EditText editTextCourseComment;
    private CheckBox excludeCheckbox;
    /**
     * Last settings that finished loading; the course-settings observer and onDateSet write to it,
     * and the completion-check observer builds its dialog from it, so it is the same object
     * setData's click handlers hold.
     */
    private S_CourseSettings courseSettings;
    /**
     * Filled by initializeUI; setData later gives every button in it a click listener that
     * dispatches on the button's tag.
     */
    private ArrayList<Button> actionButtonsList;
    private long courseId;
    private long userId;
    /**
     * Set by setData; it switches the mark-as-complete confirmation text and the OK label in
     * showAlertDialog.
     */
    private boolean hasEstimatedTime;

    /**
     * Callbacks to the host once a save, an unassign confirmed as successful, or an unlock has
     * finished.
     */
    public interface ActionListener {
        void onSaveCourseSettings();

        void onUnassignCompleted();

        void onUnlockCourseCompleted();
    }

    /**
     * The listener lives only in a field, not in the arguments bundle, so an instance the system
     * recreates takes it from the host activity in onAttach.
     */
    public static Fragment_DashboardCourseToolsActions newInstance(long courseId, long userId, ActionListener listener) {
        Fragment_DashboardCourseToolsActions fragment = new Fragment_DashboardCourseToolsActions();
        Bundle common = new Bundle();
        common.putLong(ARG_COURSE_ID, courseId);
        common.putLong(ARG_USER_ID, userId);
        fragment.setArguments(common);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        FragmentActivity f = requireActivity();
        // Scoped to the host activity rather than to this fragment, so other fragments of the same
        // activity get the same ViewModel instance and its LiveData.
        viewModel = new ViewModelProvider(f).get(ViewModel_DashboardCourseTools.class);
        // A listener given through newInstance takes priority; the activity is used only when none
        // was set.
        if (listener == null && context instanceof ActionListener) {
            listener = (ActionListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_dashboard_course_tools_actions, null);
        // Saved state takes priority over the arguments; if neither bundle is present, both ids
        // keep their default of 0.
        if (savedInstanceState != null) {
            courseId = savedInstanceState.getLong(ARG_COURSE_ID);
            userId = savedInstanceState.getLong(ARG_USER_ID);
        } else {
            if (getArguments() != null) {
                courseId = getArguments().getLong(ARG_COURSE_ID);
                userId = getArguments().getLong(ARG_USER_ID);
            }
        }

        loadingBar = root.findViewById(R.id.loading_bar);
        go1section = root.findViewById(R.id.section_go1_info);
        go1InfoLabel = root.findViewById(R.id.text_view_go1_info);
        // The loading flag only toggles the progress bar; only a finished result is cached and
        // rendered, so setData never receives a loading placeholder.
        viewModel.courseSettingsLiveData.observe(getViewLifecycleOwner(), courseSettings -> {
            if (courseSettings != null) {
                loadingBar.setVisibility(courseSettings.isLoading() ? View.VISIBLE : View.GONE);
                if (!courseSettings.isLoading()) {
                    this.courseSettings = courseSettings;
                    setData(courseSettings);
                }
            }
        });

        // Every non-null status shows the loading bar; once the status is no longer loading, the
        // host is notified through onSaveCourseSettings.
        viewModel.saveCourseSettingsLiveData.observe(getViewLifecycleOwner(), status -> {
            if (status != null) {
                loadingBar.setVisibility(View.VISIBLE);
                if (!status.isLoading()) {
                    listener.onSaveCourseSettings();
                }
            }
        });

        // Only status 1 opens the confirmation, using the server's message and
        // TAG_COMPLETION_DATA, so confirming it saves through onDialogActionClicked; any other
        // finished status just hides the bar.
        viewModel.checkCourseCompletionDateLiveData.observe(getViewLifecycleOwner(), result -> {
            if (result != null) {
                loadingBar.setVisibility(result.isLoading() ? View.VISIBLE : View.GONE);
                if (!result.isLoading()) {
                    if (result.getStatus() == 1)
                        showAlertDialog(courseSettings, result.getMessage(), TAG_COMPLETION_DATA);
                }
            }
        });

        // Every finished result, successful or not, is shown to the user; showUnassignAlertDialog
        // decides whether the host is told.
        viewModel.unassignFromCourseLiveData.observe(getViewLifecycleOwner(), result -> {
            if (result != null) {
                loadingBar.setVisibility(result.isLoading() ? View.VISIBLE : View.GONE);
                if (!result.isLoading()) {
                    showUnassignAlertDialog(result);
                }
            }
        });

        // The host is notified as soon as unlocking stops loading; the result's status is not
        // checked here.
        viewModel.unlockCourseLiveData.observe(getViewLifecycleOwner(), status -> {
            if (status != null) {
                loadingBar.setVisibility(status.isLoading() ? View.VISIBLE : View.GONE);
                if (!status.isLoading()) {
                    listener.onUnlockCourseCompleted();
                }
            }
        });

        initializeUI(root);
        return root;
    }

    /**
     * Accepts a one-digit hour with two-digit minutes and seconds from 00 to 59. For example,
     * "2:45:09" passes, while "12:00:00" and "2:60:00" fail, turn the text red and disable the
     * completion Save button. Empty text counts as valid and re-enables Save.
     */
    private void checkCompletionTimeValue() {
        Pattern pattern = Pattern.compile("^[0-9]:[0-5][0-9]:[0-5][0-9]$");
        Matcher matcher = pattern.matcher(textViewCompletionTime.getText().toString());
        if (!matcher.matches() && !textViewCompletionTime.getText().toString().isEmpty()) {
            textViewCompletionTime.setTextColor(getResources().getColor(R.color.dark_red));
            Button save = root.findViewById(R.id.action_button_save);
            save.setEnabled(false);
        } else {
            textViewCompletionTime.setTextColor(getResources().getColor(R.color.black_text));
            Button save = root.findViewById(R.id.action_button_save);
            save.setEnabled(true);
        }
    }

    /**
     * Copies the typed completion date, external id and comment into the settings before asking
     * the server to check them. The object is changed in place, so the cached settings field sees
     * the same edits.
     */
    private void checkCourseCompletionDate(S_CourseSettings courseSettings){
        courseSettings = updateCourseSettingsData(courseSettings, TAG_COMPLETION_DATA);
        viewModel.checkCourseCompletionDate(courseSettings, courseId, userId);
    }

    /**
     * Builds only the fixed labels, hints and button tags; click handling that needs loaded
     * settings is attached later in setData. Buttons are collected into actionButtonsList here, so
     * a button not added to it never gets a click listener.
     */
    private void initializeUI(View root) {
        actionButtonsList = new ArrayList<>();
        TextView forceUnassignTitle = root.findViewById(R.id.actions_section_title_unassign);
        forceUnassignTitle.setText(Utils.getMobileText("Remove team member from this course"));
        TextView excludeTitle = root.findViewById(R.id.action_title_unassign_and_exclude);
        excludeTitle.setText(Utils.getMobileText("Exclude from assignment rules"));
        excludeCheckbox = root.findViewById(R.id.check_box_exclude);
        excludeCheckbox.setOnCheckedChangeListener(onCheckedChangeListener);
        Button unassign = root.findViewById(R.id.action_button_unassign);
        unassign.setText(Utils.getMobileText("Unassign"));
        unassign.setTag(TAG_UNASSIGN);
        actionButtonsList.add(unassign);
        TextView unlockCourseTitle = root.findViewById(R.id.actions_section_title_unlock_course);
        unlockCourseTitle.setText(Utils.getMobileText("Course lock"));
        TextView unlockCourseMessage = root.findViewById(R.id.action_title_unlock_course_message);
        unlockCourseMessage.setText(Utils.getMobileText("User missed due date and course has been locked"));
        Button unlockCourse = root.findViewById(R.id.action_button_unlock_course);
        unlockCourse.setText(Utils.getMobileText("Unlock"));
        unlockCourse.setTag(TAG_UNLOCK);
        actionButtonsList.add(unlockCourse);

        TextView markAsCompleteTitle = root.findViewById(R.id.actions_section_title_complete_course);
        markAsCompleteTitle.setText(Utils.getMobileText("Mark Course as Completed"));

        Button markAsComplete = root.findViewById(R.id.action_button_mark_as_completed);
        markAsComplete.setText(Utils.getMobileText("Mark as Completed"));
        markAsComplete.setTag(TAG_MARK_AS_COMPLETE);
        actionButtonsList.add(markAsComplete);

        TextView retakeCourseTitle = root.findViewById(R.id.actions_section_title_retake_course);
        retakeCourseTitle.setText(Utils.getMobileText("Retake course"));
        TextView newDueDate = root.findViewById(R.id.actions_title_retake_course_new_due_date);
        newDueDate.setText(Utils.getMobileText("New due date"));
        textViewRetakeCourseChangeDueDate = root.findViewById(R.id.text_view_retake_course_change_due_date);
        // The hint shows today's date in the app's date format as an input example.
        textViewRetakeCourseChangeDueDate.setHint(String.format(Utils.getMobileText("e.g. %s"), Utils_DateTime.getDateFormatted(new Date(System.currentTimeMillis()))));
        textViewRetakeCourseChangeDueDate.setTag(TAG_OBLIGATE_RETAKE);
        ImageView deleteRetakeCourseChangeDueDate = root.findViewById(R.id.button_retake_course_delete_due_date);
        // Clearing the field makes updateCourseSettingsData store 0 for the retake due date on the
        // next save.
        deleteRetakeCourseChangeDueDate.setOnClickListener((v) -> {
            textViewRetakeCourseChangeDueDate.setText("");
            textViewRetakeCourseChangeDueDate.setHint(String.format(Utils.getMobileText("e.g. %s"), Utils_DateTime.getDateFormatted(new Date(System.currentTimeMillis()))));
        });
        Button obligateRetake = root.findViewById(R.id.action_button_oblige_to_retake);
        obligateRetake.setText(Utils.getMobileText("Oblige to retake"));
        obligateRetake.setTag(TAG_OBLIGATE_RETAKE);
        actionButtonsList.add(obligateRetake);

        TextView changeDueDateTitle = root.findViewById(R.id.actions_section_title_change_due_date);
        changeDueDateTitle.setText(Utils.getMobileText("Change due date"));
        TextView dueDate = root.findViewById(R.id.actions_title_new_due_date);
        dueDate.setText(Utils.getMobileText("New due date"));
        textViewChangeDueDate = root.findViewById(R.id.text_view_change_due_date);
        textViewChangeDueDate.setHint(String.format(Utils.getMobileText("e.g. %s"), Utils_DateTime.getDateFormatted(new Date(System.currentTimeMillis()))));
        textViewChangeDueDate.setTag(TAG_CHANGE_DUE_DATE);
        ImageView deleteChangeDueDate = root.findViewById(R.id.button_delete_due_date);
        // Clearing this field likewise makes the next due-date save store 0.
        deleteChangeDueDate.setOnClickListener((v) -> {
            textViewChangeDueDate.setText("");
            textViewChangeDueDate.setHint(String.format(Utils.getMobileText("e.g. %s"), Utils_DateTime.getDateFormatted(new Date(System.currentTimeMillis()))));
        });
        Button saveChangeDueDate = root.findViewById(R.id.action_button_save_due_date);
        saveChangeDueDate.setText(Utils.getMobileText("Save"));
        saveChangeDueDate.setTag(TAG_CHANGE_DUE_DATE);
        actionButtonsList.add(saveChangeDueDate);

        TextView changeCompletionInfoTitle = root.findViewById(R.id.actions_section_title_change_completion_info);
        changeCompletionInfoTitle.setText(Utils.getMobileText("Change completion info"));
        TextView completionDate = root.findViewById(R.id.actions_title_completion_date);
        completionDate.setText(Utils.getMobileText("Completion Date"));
        textViewCompletionDate = root.findViewById(R.id.text_view_completion_date);
        textViewCompletionDate.setHint(String.format(Utils.getMobileText("e.g. %s"), Utils_DateTime.getDateFormatted(new Date(System.currentTimeMillis()))));
        TextView completionTime = root.findViewById(R.id.actions_title_completion_time);
        completionTime.setText(Utils.getMobileText("Completion Time"));
        textViewCompletionTime = root.findViewById(R.id.text_view_completion_time);
        textViewCompletionTime.setHint(String.format(Utils.getMobileText("e.g. %s"), Utils_DateTime.getDateFormatted(new Date(System.currentTimeMillis()))));
        TextView completionExternalIdTitle = root.findViewById(R.id.actions_title_completion_id);
        completionExternalIdTitle.setText(Utils.getMobileText("Completion External ID"));
        textViewExternalId = root.findViewById(R.id.text_view_completion_id);
        // External id and comment are read back in updateCourseSettingsData only for the
        // TAG_COMPLETION_DATA save.
        textViewExternalId.setHint(Utils.getMobileText("e.g.4326643"));
        TextView commentTitle = root.findViewById(R.id.actions_section_title_comment);
        commentTitle.setText(Utils.getMobileText("Leave an internal message"));
        editTextCourseComment = root.findViewById(R.id.edit_text_comment);
        editTextCourseComment.setHint(Utils.getMobileText("Write message..."));
        Button save = root.findViewById(R.id.action_button_save);
        save.setText(Utils.getMobileText("Save"));
        save.setTag(TAG_COMPLETION_DATA);
        actionButtonsList.add(save);
    }

    /**
     * Only the drawable changes here; the checked state itself is read when an unassign is
     * confirmed.
     */
    private final CompoundButton.OnCheckedChangeListener onCheckedChangeListener = (buttonView, isChecked) -> {
        buttonView.setButtonDrawable(isChecked ? R.drawable.ic_check : R.drawable.ic_uncheck);
    };

    /**
     * Derives each section's visibility from the settings' flags. For example, a completed course
     * with completion permission shows completion info and comment but hides mark-as-complete, and
     * a self-assigned course never shows mark-as-complete.
     */
    private void setData(S_CourseSettings courseSettings) {
        boolean forceUnassignVisible = !courseSettings.isArchived() && courseSettings.isCanForceUnassign();
        boolean excludeVisible = courseSettings.isCanExclude();
        boolean unlockCourseVisible = courseSettings.isCanUnlock();
        boolean retakeCourseVisible = courseSettings.isCanRetake();
        boolean changeDueDateVisible = courseSettings.isCanChangeDue();
        boolean completionInfoVisible = courseSettings.isCourseCompleted() && courseSettings.isCanCompleteCourse();
        boolean completedVisible = !courseSettings.isCourseCompleted() && courseSettings.isCanCompleteCourse() && !courseSettings.isSelf();
        boolean commentVisible = courseSettings.isCourseCompleted() && courseSettings.isCanCompleteCourse();
        boolean isGo1Course = courseSettings.getIsGo1();
        boolean isLinkedInCourse = courseSettings.isLinkedIn();

        root.findViewById(R.id.section_force_unassign).setVisibility(forceUnassignVisible ? View.VISIBLE : View.GONE);
        root.findViewById(R.id.container_exclude).setVisibility(excludeVisible ? View.VISIBLE : View.GONE);
        root.findViewById(R.id.section_unlock_course).setVisibility(unlockCourseVisible ? View.VISIBLE : View.GONE);
        root.findViewById(R.id.section_retake_course).setVisibility(retakeCourseVisible ? View.VISIBLE : View.GONE);
        root.findViewById(R.id.section_change_due_date).setVisibility(changeDueDateVisible ? View.VISIBLE : View.GONE);
        root.findViewById(R.id.section_completion_info).setVisibility(completionInfoVisible ? View.VISIBLE : View.GONE);
        root.findViewById(R.id.section_completed).setVisibility(completedVisible ? View.VISIBLE : View.GONE);
        root.findViewById(R.id.section_comment).setVisibility(commentVisible ? View.VISIBLE : View.GONE);

        // The exclude flag is not part of this check, so exclude permission alone neither shows
        // the actions container nor prevents the empty state.
        root.findViewById(R.id.container_actions).setVisibility(forceUnassignVisible || unlockCourseVisible || retakeCourseVisible || completionInfoVisible || completedVisible || commentVisible || changeDueDateVisible ? View.VISIBLE : View.GONE);

        if (!forceUnassignVisible && !unlockCourseVisible && !retakeCourseVisible && !completionInfoVisible && !completedVisible && !commentVisible && !changeDueDateVisible) {
            root.findViewById(R.id.empty_state_container).setVisibility(View.VISIBLE);
            emptyStateTextView = root.findViewById(R.id.empty_state_text_view);
            emptyStateTextView.setText(Utils.getMobileText("No settings available"));
        } else {
            root.findViewById(R.id.empty_state_container).setVisibility(View.GONE);
        }
        // Any completed time other than "0:00:00" (compared case-insensitively) counts as recorded
        // time, which changes the wording of the confirmations.
        hasEstimatedTime = !courseSettings.getCompletedTime().equalsIgnoreCase("0:00:00");
        // Stored timestamps are in seconds and multiplied by 1000 for formatting; 0 means no date
        // and leaves the field empty so its hint shows.
        textViewRetakeCourseChangeDueDate.setText(courseSettings.getObligeToRetakeDueDateTimestamp() != 0 ? Utils_DateTime.getDateFormatted(courseSettings.getObligeToRetakeDueDateTimestamp() * 1000) : "");
        // The picker starts at the parsed field value in seconds, or at tomorrow when the field is
        // empty; tomorrow's time in milliseconds is also passed, together with this section's tag.
        textViewRetakeCourseChangeDueDate.setOnClickListener(v -> {
            Calendar today = Calendar.getInstance();
            today.add(Calendar.DAY_OF_YEAR, 1);
            long selectedDate = (textViewRetakeCourseChangeDueDate.getText().toString().isEmpty() ? today.getTime().getTime() / 1000 : Utils_DateTime.parseDateFromString(textViewRetakeCourseChangeDueDate.getText().toString()).getTime() / 1000);
            Utils_DateTime.openDatePicker(selectedDate, today.getTime().getTime(), -1L, TAG_OBLIGATE_RETAKE, this, getChildFragmentManager());
        });
        // This field is filled from the same oblige-to-retake timestamp as the retake field, and
        // both pickers write back to that one timestamp in onDateSet.
        textViewChangeDueDate.setText(courseSettings.getObligeToRetakeDueDateTimestamp() != 0 ? Utils_DateTime.getDateFormatted(courseSettings.getObligeToRetakeDueDateTimestamp() * 1000) : "");
        textViewChangeDueDate.setOnClickListener(v -> {
            Calendar today = Calendar.getInstance();
            today.add(Calendar.DAY_OF_YEAR, 1);
            long selectedDate = (textViewChangeDueDate.getText().toString().isEmpty() ? today.getTime().getTime() / 1000 : Utils_DateTime.parseDateFromString(textViewChangeDueDate.getText().toString()).getTime() / 1000);
            Utils_DateTime.openDatePicker(selectedDate, today.getTime().getTime(), -1L, TAG_CHANGE_DUE_DATE, this, getChildFragmentManager());
        });

        textViewCompletionDate.setText(courseSettings.getCompletedDateTimestamp() != 0 ? Utils_DateTime.getDateFormatted(courseSettings.getCompletedDateTimestamp() * 1000) : "");
        textViewCompletionDate.setTag(TAG_COMPLETION_DATE);
        // The picker gets the parsed getCompleted value, or -1 when that string is empty, plus the
        // current time in milliseconds; Long.parseLong throws if getCompleted is not numeric.
        textViewCompletionDate.setOnClickListener(v -> {
            String completedDate;
            completedDate = String.valueOf(System.currentTimeMillis());
            String unlockDate = courseSettings.getCompleted();
            DatePickerFragment datePicker = DatePickerFragment.newInstance(Fragment_DashboardCourseToolsActions.this, TextUtils.isEmpty(unlockDate) ? -1L : Long.parseLong(unlockDate), -1L, Long.parseLong(completedDate), TAG_COMPLETION_DATE);
            datePicker.show(getChildFragmentManager(), "completionDatePicker");
        });

        textViewCompletionTime.setText(courseSettings.getCompletedTime());
        // The completion time can be edited only when isCompleteByAdmin is true; it is then
        // revalidated after every change, which enables or disables the completion Save button.
        if (!courseSettings.isCompleteByAdmin()) {
            textViewCompletionTime.setEnabled(false);
            textViewCompletionTime.setTextColor(ContextCompat.getColor(Application_Schoox.getInstance(), R.color.grey_text));
            textViewCompletionTime.setBackground(ContextCompat.getDrawable(Application_Schoox.getInstance(), R.drawable.transparent_background));
        } else {
            textViewCompletionTime.setEnabled(true);
            textViewCompletionTime.setTextColor(ContextCompat.getColor(Application_Schoox.getInstance(), R.color.black_text));
            textViewCompletionTime.setBackground(ContextCompat.getDrawable(Application_Schoox.getInstance(), R.drawable.grey_border_radius_big));
            textViewCompletionTime.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    checkCompletionTimeValue();
                }
            });
        }
        // The raw value is shown only when sanitizeString returns non-null; otherwise the field is
        // cleared.
        textViewExternalId.setText(Utils.sanitizeString(courseSettings.getExternalId()) != null ? courseSettings.getExternalId() : "");
        editTextCourseComment.setText(Utils.sanitizeString(courseSettings.getCourseComment()) != null ? courseSettings.getCourseComment() : "");
        // The comment is editable only with isCanEditComment, and the disabled background signals
        // when it is not.
        editTextCourseComment.setEnabled(courseSettings.isCanEditComment());
        editTextCourseComment.setBackground(courseSettings.isCanEditComment() ? ContextCompat.getDrawable(Application_Schoox.getInstance(), R.drawable.grey_border_radius_big) : ContextCompat.getDrawable(Application_Schoox.getInstance(), R.drawable.grey_border_radius_big_disabled));

        // Listeners are replaced on each render, so each lambda uses the settings from the latest
        // setData. Completion data goes to the server check first, a retake warns that progress
        // will be reset, and every other tag gets the default confirmation.
        for (Button button : actionButtonsList) {
            button.setOnClickListener(v -> {
                int tag = (int) v.getTag();
                if (tag == TAG_COMPLETION_DATA)
                    checkCourseCompletionDate(courseSettings);
                else {
                    if(tag == TAG_OBLIGATE_RETAKE){
                        String message = Utils.getMobileText("This will reset user’s progress. You can add due date later.");
                        showAlertDialog(courseSettings, message, tag);
                    } else
                        showAlertDialog(courseSettings, null, tag);
                }
            });
        }

        // Go1 takes precedence: a course flagged as both Go1 and LinkedIn shows the Go1 notice.
        if (isGo1Course) {
            go1section.setVisibility(View.VISIBLE);
            go1InfoLabel.setText(Utils.getMobileText("Marking this course as complete will update your progress in your academy, but it won’t update in Go1."));
        } else {
            if (isLinkedInCourse) {
                go1section.setVisibility(View.VISIBLE);
                go1InfoLabel.setText(Utils.getMobileText("Marking this course as complete will update your progress in your academy, but it won’t update in LinkedIn."));
            } else {
                go1section.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Mark-as-complete with recorded time always gets the estimated-duration warning; otherwise
     * the supplied message is used, or a generic "cannot be undone" text when none is given. The
     * OK label is "Yes" only when the tag is not a retake and there is no recorded time, so an
     * unassign on a course with completed time "1:20:00" shows "OK".
     */
    private void showAlertDialog(S_CourseSettings courseSettings, final String message, int tag) {
        String finalMessage;
        if (tag == TAG_MARK_AS_COMPLETE && hasEstimatedTime)
            finalMessage = Utils.getMobileText("The spent time for this course will be stored as the estimated duration. Continue?");
        else {
            if (message == null)
                finalMessage = Utils.getMobileText("This action cannot be undone. Continue?");
            else
                finalMessage = message;
        }
        SchooxAlertDialogFragment dialog = new SchooxAlertDialogFragment.Builder()
                .setId(String.valueOf(tag))
                .setMessage(finalMessage)
                .setOk(Utils.getMobileText(tag != TAG_OBLIGATE_RETAKE && !hasEstimatedTime ? "Yes" : "OK"))
                .setCancel(Utils.getMobileText("Cancel"))
                .setData(courseSettings)
                .build();
        // Both the dialog id and the fragment tag are the action tag as a string, which
        // onDialogActionClicked parses back to an int.
        dialog.show(getChildFragmentManager(), String.valueOf(tag));
    }

    /**
     * The dialog cannot be cancelled, so OK is the only way out; the host is told only when the
     * status is 200, and any other status just shows the message.
     */
    private void showUnassignAlertDialog(S_UnassignResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(result.getMessage());
        builder.setCancelable(false);
        builder.setPositiveButton("OK", (dialog, which) -> {
            if (result.getStatus() == 200) {
                listener.onUnassignCompleted();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Reads the edited views for the given tag into the settings. Dates are parsed to Date and
     * stored as getTime() milliseconds, with 0 for an empty field; other tags leave the object
     * unchanged, and the same instance is returned.
     */
    private S_CourseSettings updateCourseSettingsData(S_CourseSettings courseSettings, int tag) {
        switch (tag) {
            case TAG_OBLIGATE_RETAKE:
                courseSettings.setObligeToRetakeDueDateTimestamp(!textViewRetakeCourseChangeDueDate.getText().toString().isEmpty() ? Utils_DateTime.parseDateFromString(textViewRetakeCourseChangeDueDate.getText().toString()).getTime() : 0);
                break;
            case TAG_CHANGE_DUE_DATE:
                courseSettings.setObligeToRetakeDueDateTimestamp(!textViewChangeDueDate.getText().toString().isEmpty() ? Utils_DateTime.parseDateFromString(textViewChangeDueDate.getText().toString()).getTime() : 0);
                break;
            case TAG_COMPLETION_DATA:
                courseSettings.setCompletedDateTimestamp(!textViewCompletionDate.getText().toString().isEmpty() ? Utils_DateTime.parseDateFromString(textViewCompletionDate.getText().toString()).getTime() : 0);
                courseSettings.setExternalId(textViewExternalId.getText().toString());
                courseSettings.setCourseComment(editTextCourseComment.getText().toString());
                break;
        }
        return courseSettings;
    }

    @Override
    public void onDialogActionClicked(String id, boolean actionOK, Serializable data) {
        int tag = Integer.parseInt(id);
        if (actionOK) {
            if (tag == Fragment_DashboardCourseToolsActions.TAG_UNASSIGN) {
                viewModel.unassignFromCourse(courseId, userId, excludeCheckbox.isChecked() ? TAG_UNASSIGN_AND_EXCLUDE : TAG_UNASSIGN);
            } else if (tag == Fragment_DashboardCourseToolsActions.TAG_UNLOCK) {
                viewModel.unlockCourse((S_CourseSettings) data, courseId, userId);
            } else {
                S_CourseSettings courseSettings = updateCourseSettingsData((S_CourseSettings) data, tag);
                viewModel.saveCourseSettings(courseSettings, courseId, userId, tag);
            }
        }
    }

    @Override
    public void onDateSet(long date, long mode) {
        switch ((int) mode) {
            case TAG_OBLIGATE_RETAKE:
                courseSettings.setObligeToRetakeDueDateTimestamp(date);
                textViewRetakeCourseChangeDueDate.setText(Utils_DateTime.getDateFormatted(date * 1000));
                break;
            case TAG_CHANGE_DUE_DATE:
                courseSettings.setObligeToRetakeDueDateTimestamp(date);
                textViewChangeDueDate.setText(Utils_DateTime.getDateFormatted(date * 1000));
                break;
            case TAG_COMPLETION_DATE:
                courseSettings.setCompletedDateTimestamp(date);
                textViewCompletionDate.setText(Utils_DateTime.getDateFormatted(date * 1000));
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putLong(ARG_COURSE_ID, courseId);
        outState.putLong(ARG_USER_ID, userId);
        super.onSaveInstanceState(outState);
    }
}
