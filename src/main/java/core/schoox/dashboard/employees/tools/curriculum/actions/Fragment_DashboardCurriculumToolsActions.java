/*
 * Builds a screen of admin actions on one member's learning path: unassign, with an option to
 * exclude from assignment rules, mark as completed, oblige to retake, change the due date, and
 * change completion info and comment. Loading, saving, unassigning and the completion-date check
 * run through an activity-scoped view model, and this fragment reacts to its four LiveData
 * streams. Each action button carries an integer tag. The tag becomes the id of a confirmation
 * dialog, and onDialogActionClicked reads it back to pick the call. The settings object from the
 * last finished load is shared state: the date pickers and the form fields write into it before it
 * is sent back.
 */
package core.schoox.dashboard.employees.tools.curriculum.actions;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import core.schoox.R;
import core.schoox.dashboard.employees.member.S_CheckCompletionDateResult;
import core.schoox.dashboard.employees.tools.S_UnassignResult;
import core.schoox.dashboard.employees.tools.curriculum.S_CurriculumSettings;
import core.schoox.dashboard.employees.tools.curriculum.ViewModel_DashboardCurriculumTools;
import core.schoox.profile.DatePickerFragment;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Receives confirmation results from SchooxAlertDialogFragment and picked dates from
 * DatePickerFragment. Both callbacks are routed by the integer tags below.
 */
public class Fragment_DashboardCurriculumToolsActions extends SchooxFragment implements SchooxAlertDialogFragment.DialogActionListener, DatePickerFragment.OnDateSetListener {

    /**
     * These keys are used for both the arguments Bundle and the saved instance state, so
     * onCreateView can read the ids and names from either with the same code.
     */
    public static final String ARG_CURRICULUM_ID = "curriculumId";
    public static final String ARG_USER_ID = "userId";
    public static final String ARG_USER_NAME = "userName";
    public static final String ARG_USER_SURNAME = "userSurname";

    private View root;
    private TextView emptyStateTextView;
    private LinearLayout loadingBar;
    private CheckBox excludeCheckbox;
    /**
     * Dates are kept only as displayed text in these views; updateCurriculumSettingsData parses
     * that text back when a save is sent, and an empty view becomes timestamp 0.
     */
    private TextView textViewChangeDueDate, textViewChangeDueDateRetake, textViewCompletionDate;
    private EditText editTextCurriculumComment;
    private RelativeLayout sectionInfo; private TextView infoLabel;

    private ViewModel_DashboardCurriculumTools viewModel;

    /**
     * Holds the most recent settings whose isLoading() was false. It is null until the first such
     * value arrives, and onDateSet and updateCurriculumSettingsData change this same object in
     * place.
     */
    private S_CurriculumSettings curriculumSettings;
    /**
     * Holds the five action buttons. initializeUI fills it, and setData gives every entry its
     * click listener, so the buttons do nothing until settings have loaded once.
     */
    private final ArrayList<Button> actionButtonsList = new ArrayList<>();

    private long curriculumId;
    private long userId;
    private String memberName;
    private String memberSurname;
    /**
     * Set from the loaded settings in setData and read by the radio group listener to decide
     * whether the info notice appears.
     */
    private boolean hasLinkedIn = false;

    /**
     * Each tag serves three roles: a View tag on buttons or date fields, a dialog id as its
     * decimal string, and a date picker tag. TAG_OBLIGE_TO_RETAKE is both a button tag and a
     * date-field tag; the two never meet, because buttons go to setData's listener and the field
     * goes to dateListener.
     */
    public static final int TAG_MARK_AS_COMPLETED_CURRICULUM = 1;
    public static final int TAG_MARK_AS_COMPLETED_CURRICULUM_AND_COURSES = 2;
    public static final int TAG_OBLIGE_TO_RETAKE = 3;
    public static final int TAG_COMPLETION_DATE = 4;
    public static final int TAG_CHANGE_COMPLETION_INFO = 5;
    public static final int TAG_UNASSIGN = 6;
    public static final int TAG_UNASSIGN_AND_EXCLUDE = 7;
    public static final int TAG_CHANGE_DUE_DATE = 8;
    public static final int TAG_CHANGE_DUE_DATE_DATE = 9;

    /**
     * Set by newInstance, or taken from the host context in onAttach when it is still null.
     */
    private ActionListener listener;

    /**
     * Callbacks to the host: one when a settings save finishes loading, and one when the user
     * confirms a result dialog for an unassign that returned status 200.
     */
    public interface ActionListener {
        void onSaveCurriculumSettings();
        void onUnassignCompleted();
    }

    public Fragment_DashboardCurriculumToolsActions() {
    }

    /**
     * The listener is kept in a field, not in the arguments Bundle, because only the ids and names
     * are written there; a recreated instance takes it from the host in onAttach.
     */
    public static Fragment_DashboardCurriculumToolsActions newInstance(long curriculumId, long userId, String userName, String userSurname, ActionListener listener) {
        Fragment_DashboardCurriculumToolsActions fragment = new Fragment_DashboardCurriculumToolsActions();
        Bundle args = new Bundle();
        args.putLong(ARG_CURRICULUM_ID, curriculumId);
        args.putLong(ARG_USER_ID, userId);
        args.putString(ARG_USER_NAME, userName);
        args.putString(ARG_USER_SURNAME, userSurname);
        fragment.setArguments(args);

        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The provider is keyed to the activity, so this fragment shares the view model instance
        // with anything else in the same activity that asks for this class.
        viewModel = new ViewModelProvider(requireActivity()).get(ViewModel_DashboardCurriculumTools.class);
        // A listener passed to newInstance takes priority; the context is only a fallback when it
        // implements ActionListener.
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

        // The inflation passes no parent, so the layout is not attached here; the fragment
        // framework adds the returned view itself.
        root = inflater.inflate(R.layout.fragment_dashboard_curriculum_tools_actions, null);
        // Saved state is checked before the arguments. When both exist, the values written by
        // onSaveInstanceState are used.
        if (savedInstanceState != null) {
            curriculumId = savedInstanceState.getLong(ARG_CURRICULUM_ID);
            userId = savedInstanceState.getLong(ARG_USER_ID);
            memberName = savedInstanceState.getString(ARG_USER_NAME);
            memberSurname = savedInstanceState.getString(ARG_USER_SURNAME);
        } else if (getArguments() != null) {
            curriculumId = getArguments().getLong(ARG_CURRICULUM_ID);
            userId = getArguments().getLong(ARG_USER_ID);
            memberName = getArguments().getString(ARG_USER_NAME);
            memberSurname = getArguments().getString(ARG_USER_SURNAME);
        }

        loadingBar = root.findViewById(R.id.loading_bar);
        sectionInfo = root.findViewById(R.id.section_info);
        infoLabel = root.findViewById(R.id.text_view_info);
        infoLabel.setText(Utils.getMobileText("This learning path contains at least one LinkedIn Learning course. Marking this course as complete will update the progress in your academy, but it won't update in LinkedIn Learning."));
        // A value that is still loading only shows the bar. A finished value replaces
        // curriculumSettings and redraws every section, so each later load re-applies all
        // visibility rules and field contents.
        viewModel.curriculumSettingsLiveData.observe(getViewLifecycleOwner(), value -> {
            S_CurriculumSettings response = value;

            if (response != null) {
                loadingBar.setVisibility(response.isLoading() ? View.VISIBLE : View.GONE);
                if (!response.isLoading()) {
                    curriculumSettings = response;
                    setData(response);
                }
            }
        });

        // The bar is set visible for every value, finished ones included. Only a finished value
        // notifies the host, and a null listener here would throw.
        viewModel.saveCurriculumSettingsLiveData.observe(getViewLifecycleOwner(), value -> {
            S_NetworkResponse response = value;

            if (response != null) {
                loadingBar.setVisibility(View.VISIBLE);
                if (!response.isLoading()) {
                    listener.onSaveCurriculumSettings();
                }
            }
        });

        // A finished unassign always produces the result dialog, whatever its status;
        // showUnassignAlertDialog decides whether the host is told.
        viewModel.unassignFromCurriculumLiveData.observe(getViewLifecycleOwner(), value -> {
            S_UnassignResult response = value;

            if (response != null) {
                loadingBar.setVisibility(response.isLoading() ? View.VISIBLE : View.GONE);
                if (!response.isLoading()) {
                    showUnassignAlertDialog(response);
                }
            }
        });

        // This is the first step of the change-completion-info flow. The confirmation dialog opens
        // only when the check returns status 1, with the returned message as its text. Any other
        // status ends the flow silently.
        viewModel.checkCurriculumCompletionDateLiveData.observe(getViewLifecycleOwner(), value -> {
            S_CheckCompletionDateResult response = value;

            if (response != null) {
                loadingBar.setVisibility(response.isLoading() ? View.VISIBLE : View.GONE);
                if (!response.isLoading()) {
                    if (response.getStatus() == 1) {
                        // The dialog gets curriculumSettings, which was already updated from the
                        // form by checkCurriculumCompletionDate before the check was requested.
                        showAlertDialog(curriculumSettings, response.getMessage(), TAG_CHANGE_COMPLETION_INFO);
                    }
                }
            }
        });

        // This runs after the observers are registered, but the observer callbacks reach the views
        // only on the main thread after this method returns, so initializeUI has set them up by
        // then.
        initializeUI();

        return root;
    }

    private void initializeUI() {

        // The list is cleared because onCreateView can run again for a new view on the same
        // instance; otherwise buttons from the old view would stay in the list.
        actionButtonsList.clear();
        TextView titleUnassign = root.findViewById(R.id.actions_section_title_unassign);
        titleUnassign.setText(Utils.getMobileText("Remove team member from this Learning path"));
        TextView titleUnassignAndExclude = root.findViewById(R.id.action_title_unassign_and_exclude);
        titleUnassignAndExclude.setText(Utils.getMobileText("Exclude from assignment rules"));
        excludeCheckbox = root.findViewById(R.id.check_box_exclude);
        // The checkbox state is read later, in both showAlertDialog and onDialogActionClicked, to
        // choose between plain unassign and unassign-and-exclude.
        excludeCheckbox.setOnCheckedChangeListener(onCheckedChangeListener);

        Button unassignButton = root.findViewById(R.id.action_button_unassign);
        unassignButton.setText(Utils.getMobileText("Unassign"));
        unassignButton.setTag(TAG_UNASSIGN);
        actionButtonsList.add(unassignButton);

        TextView titleCompleteCurriculum = root.findViewById(R.id.actions_section_title_complete_curriculum);
        titleCompleteCurriculum.setText(Utils.getMobileText("Complete Learning path"));
        TextView titleOnlyCurriculum = root.findViewById(R.id.actions_title_only_curriculum);
        titleOnlyCurriculum.setText(Utils.getMobileText("Only Learning path"));
        TextView titleCurriculumAndCourses = root.findViewById(R.id.actions_title_curriculum_and_courses);
        titleCurriculumAndCourses.setText(Utils.getMobileText("Learning path and Courses"));
        RadioButton radioButtonOnly = root.findViewById(R.id.radio_button_only_curriculum);
        // The radio button is checked before the group listener is attached below, so this initial
        // selection does not run the listener or touch sectionInfo.
        radioButtonOnly.setChecked(true);

        Button markAsCompleted = root.findViewById(R.id.action_button_mark_as_completed);
        markAsCompleted.setText(Utils.getMobileText("Mark as Completed"));
        markAsCompleted.setTag(TAG_MARK_AS_COMPLETED_CURRICULUM);
        actionButtonsList.add(markAsCompleted);

        RadioGroup radioGroup = root.findViewById(R.id.complete_radio_buttons_group);
        // Switching the option rewrites the mark-as-completed button's tag. The chosen scope
        // therefore travels as the tag (1 or 2) into the dialog id and then into the save call.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {

            if (checkedId == R.id.radio_button_only_curriculum) {
                markAsCompleted.setTag(TAG_MARK_AS_COMPLETED_CURRICULUM);
                sectionInfo.setVisibility(View.GONE);
            } else if (checkedId == R.id.radio_button_curriculum_and_courses) {
                // The LinkedIn notice appears only if the last loaded settings reported LinkedIn
                // content. Leaving this option always hides it again.
                if (hasLinkedIn) sectionInfo.setVisibility(View.VISIBLE);
                markAsCompleted.setTag(TAG_MARK_AS_COMPLETED_CURRICULUM_AND_COURSES);
            }
        });

        TextView titleRetakeCurriculum = root.findViewById(R.id.actions_section_title_retake_curriculum);
        titleRetakeCurriculum.setText(Utils.getMobileText("Retake Learning path"));
        TextView titleRetakeCurriculumNewDueDate = root.findViewById(R.id.actions_title_retake_curriculum_new_due_date);
        titleRetakeCurriculumNewDueDate.setText(Utils.getMobileText("New Due Date"));

        Button obligeToRetake = root.findViewById(R.id.action_button_oblige_to_retake);
        obligeToRetake.setText(Utils.getMobileText("Oblige to Retake"));
        obligeToRetake.setTag(TAG_OBLIGE_TO_RETAKE);
        actionButtonsList.add(obligeToRetake);

        TextView titleChangeDueDate = root.findViewById(R.id.actions_section_title_change_due_date);
        titleChangeDueDate.setText(Utils.getMobileText("Change Due Date"));
        TextView titleNewDueDate = root.findViewById(R.id.actions_title_new_due_date);
        titleNewDueDate.setText(Utils.getMobileText("New Due Date"));
        textViewChangeDueDate = root.findViewById(R.id.text_view_change_due_date);
        textViewChangeDueDate.setHint(String.format(Utils.getMobileText("e.g. %s"), Utils_DateTime.getDateFormatted(new Date(System.currentTimeMillis()))));
        // The date field uses tag 9, separate from the Save button's tag 8, so dateListener and
        // onDateSet can tell this picker apart from the retake one.
        textViewChangeDueDate.setTag(TAG_CHANGE_DUE_DATE_DATE);
        textViewChangeDueDate.setOnClickListener(dateListener);
        ImageView buttonDeleteDueDate = root.findViewById(R.id.button_delete_due_date);
        // Clearing the text makes updateCurriculumSettingsData send 0 as the due date timestamp
        // for this action.
        buttonDeleteDueDate.setOnClickListener(v -> textViewChangeDueDate.setText(""));

        textViewChangeDueDateRetake = root.findViewById(R.id.text_view_retake_curriculum_change_due_date);
        textViewChangeDueDateRetake.setHint(String.format(Utils.getMobileText("e.g. %s"), Utils_DateTime.getDateFormatted(new Date(System.currentTimeMillis()))));
        // The field shares tag 3 with the Oblige to Retake button; here it selects the retake
        // branch of dateListener and onDateSet.
        textViewChangeDueDateRetake.setTag(TAG_OBLIGE_TO_RETAKE);
        textViewChangeDueDateRetake.setOnClickListener(dateListener);
        ImageView buttonDeleteDueDateRetake = root.findViewById(R.id.button_retake_curriculum_delete_due_date);
        buttonDeleteDueDateRetake.setOnClickListener(v -> textViewChangeDueDateRetake.setText(""));

        Button saveDueDate = root.findViewById(R.id.action_button_save_due_date);
        saveDueDate.setText(Utils.getMobileText("Save"));
        saveDueDate.setTag(TAG_CHANGE_DUE_DATE);
        actionButtonsList.add(saveDueDate);

        TextView titleChangeCompletionInfo = root.findViewById(R.id.actions_section_title_change_completion_info);
        titleChangeCompletionInfo.setText(Utils.getMobileText("Change completion info"));
        TextView titleCompletionDate = root.findViewById(R.id.actions_title_completion_date);
        titleCompletionDate.setText(Utils.getMobileText("Completion Date"));
        textViewCompletionDate = root.findViewById(R.id.text_view_completion_date);
        // The completion date field gets a tag but no clear button, unlike the two due-date
        // fields.
        textViewCompletionDate.setTag(TAG_COMPLETION_DATE);
        textViewCompletionDate.setOnClickListener(dateListener);

        TextView titleComment = root.findViewById(R.id.actions_section_title_comment);
        titleComment.setText(Utils.getMobileText("Leave an internal message"));
        editTextCurriculumComment = root.findViewById(R.id.edit_text_comment);
        editTextCurriculumComment.setHint(Utils.getMobileText("Comment..."));

        Button saveInfo = root.findViewById(R.id.action_button_save_comment);
        saveInfo.setText(Utils.getMobileText("Save"));
        saveInfo.setTag(TAG_CHANGE_COMPLETION_INFO);
        actionButtonsList.add(saveInfo);
    }

    /**
     * The parameter shadows the field, and the click listeners created at the end capture this
     * parameter. After every load they are replaced, so each refers to the newest object.
     */
    private void setData(S_CurriculumSettings curriculumSettings) {
        // Each flag joins archive, completion and permission values from the server. For example,
        // a completed, non-archived path with isCanCompleteCurriculum true shows the complete and
        // comment sections but hides change completion info, which needs isCompleted false.
        boolean canShowUnassignSection = !curriculumSettings.isArchived() && curriculumSettings.isCanForceUnassign();
        boolean canShowExcludeSection = curriculumSettings.isCanExclude();
        boolean canShowCompleteSection = curriculumSettings.isCompleted() && curriculumSettings.isCanCompleteCurriculum();
        boolean canShowRetakeSection = !curriculumSettings.isArchived() && curriculumSettings.isCanRetake();
        boolean canShowNewDueDateSection = curriculumSettings.isCanChangeDue();
        boolean canShowChangeCompletionInfoSection = !curriculumSettings.isCompleted() && curriculumSettings.isCanCompleteCurriculum() && !curriculumSettings.isCompleteByAdmin() && !curriculumSettings.isSelf();
        boolean canShowMarkAsCompletedSection = curriculumSettings.isCanCompleteCurriculum() && curriculumSettings.isCanCompleteCourses();
        boolean canShowAddCommentSection = curriculumSettings.isCompleted() && curriculumSettings.isCanCompleteCurriculum();
        // The value is stored but not applied to sectionInfo here; the notice only changes when
        // the radio selection changes.
        hasLinkedIn = curriculumSettings.hasLinkedin();

        root.findViewById(R.id.section_force_unassign).setVisibility(canShowUnassignSection ? View.VISIBLE : View.GONE);
        root.findViewById(R.id.container_exclude).setVisibility(canShowExcludeSection ? View.VISIBLE : View.GONE);
        root.findViewById(R.id.section_completion_info).setVisibility(canShowCompleteSection ? View.VISIBLE : View.GONE);
        root.findViewById(R.id.section_retake_curriculum).setVisibility(canShowRetakeSection ? View.VISIBLE : View.GONE);
        root.findViewById(R.id.section_change_due_date).setVisibility(canShowNewDueDateSection ? View.VISIBLE : View.GONE);
        root.findViewById(R.id.section_completed).setVisibility(canShowChangeCompletionInfoSection ? View.VISIBLE : View.GONE);
        root.findViewById(R.id.actions_title_curriculum_and_courses).setVisibility(canShowMarkAsCompletedSection ? View.VISIBLE : View.GONE);
        root.findViewById(R.id.radio_button_curriculum_and_courses).setVisibility(canShowMarkAsCompletedSection ? View.VISIBLE : View.GONE);
        root.findViewById(R.id.section_comment).setVisibility(canShowAddCommentSection ? View.VISIBLE : View.GONE);

        // The actions container and the empty state follow the same six flags. The exclude and
        // curriculum-and-courses flags are not part of that test, so they alone never keep the
        // container visible.
        root.findViewById(R.id.container_actions).setVisibility(!canShowUnassignSection && !canShowRetakeSection && !canShowCompleteSection && !canShowChangeCompletionInfoSection && !canShowAddCommentSection && !canShowNewDueDateSection ? View.GONE : View.VISIBLE);

        if (!canShowUnassignSection && !canShowRetakeSection && !canShowCompleteSection && !canShowChangeCompletionInfoSection && !canShowAddCommentSection && !canShowNewDueDateSection) {
            root.findViewById(R.id.empty_state_container).setVisibility(View.VISIBLE);
            emptyStateTextView = root.findViewById(R.id.empty_state_text_view);
            emptyStateTextView.setText(Utils.getMobileText("No settings available"));
        } else {
            root.findViewById(R.id.empty_state_container).setVisibility(View.GONE);
        }

        // Both due-date fields start from the same obligeToRetakeDueDate string, and onDateSet
        // writes either picker's choice into that one field.
        textViewChangeDueDateRetake.setText(Utils.sanitizeString(curriculumSettings.getObligeToRetakeDueDate()) != null ? curriculumSettings.getObligeToRetakeDueDate() : "");
        textViewChangeDueDate.setText(Utils.sanitizeString(curriculumSettings.getObligeToRetakeDueDate()) != null ? curriculumSettings.getObligeToRetakeDueDate() : "");
        // The stored completion timestamp is in seconds, hence the multiplication by 1000. A value
        // of 0 means no date and shows empty text.
        textViewCompletionDate.setText(curriculumSettings.getCompletedDateTimestamp() != 0 ? Utils_DateTime.getDateFormatted(curriculumSettings.getCompletedDateTimestamp() * 1000L) : "");
        // The literal text "null" from the server is shown as an empty comment. A null string
        // itself would throw on this call.
        editTextCurriculumComment.setText(!curriculumSettings.getCurriculumComment().equalsIgnoreCase("null") ? curriculumSettings.getCurriculumComment() : "");
        // Editing needs both the edit permission and the completed-by-admin flag, while the border
        // drawable below depends only on the edit permission. A field can therefore look enabled
        // and still be disabled.
        editTextCurriculumComment.setEnabled(curriculumSettings.isCanEditCurriculumComment() && curriculumSettings.isCompleteByAdmin());
        editTextCurriculumComment.setBackground(curriculumSettings.isCanEditCurriculumComment() ? ContextCompat.getDrawable(Application_Schoox.getInstance(), R.drawable.grey_border_radius_big) : ContextCompat.getDrawable(Application_Schoox.getInstance(), R.drawable.grey_border_radius_big_disabled));

        // Setting the listeners again on each load replaces the previous ones rather than adding
        // to them, because a View holds one click listener.
        for (Button b : actionButtonsList) {
            b.setOnClickListener(v -> {
                int tag = (int) v.getTag();
                // Change completion info does not confirm directly; it first asks the server
                // through the completion-date check, and the observer opens the dialog.
                if (tag == TAG_CHANGE_COMPLETION_INFO) {
                    checkCurriculumCompletionDate();
                } else if (tag == TAG_OBLIGE_TO_RETAKE) {
                    showAlertDialog(curriculumSettings, "This will reset user’s progress. You can add due date later.", tag);
                } else {
                    showAlertDialog(curriculumSettings, null, tag);
                }
            });
        }
    }

    private void showAlertDialog(S_CurriculumSettings curriculumSettings, String customMessage, int tag) {
        // The unassign button always carries tag 6. The checkbox decides here whether the dialog
        // id becomes 7, so the message can mention automated assignment rules.
        int dialogTag = tag == TAG_UNASSIGN ? (excludeCheckbox.isChecked() ? TAG_UNASSIGN_AND_EXCLUDE : TAG_UNASSIGN) : tag;
        String message = "";
        switch (dialogTag) {
            case TAG_UNASSIGN:
                message = String.format(Utils.getMobileText("You are about to unassign \"%1$s %2$s\" from this learning path. Are you sure?"), memberName, memberSurname);
                break;
            case TAG_UNASSIGN_AND_EXCLUDE:
                message = String.format(Utils.getMobileText("You are about to unassign \"%1$s %2$s\" from this learning path, even if he matches the criteria of automated assignment rules. Are you sure?"), memberName, memberSurname);
                break;
            default:
                // Actions without a custom text fall back to the generic cannot-be-undone
                // question. Oblige to Retake passes its own text, and change completion info
                // passes the server's message.
                message = customMessage != null ? customMessage : Utils.getMobileText("This cannot be undone. Continue?");
        }

        // The settings object goes into the dialog as its data and comes back through
        // onDialogActionClicked, which then applies the form values to it.
        SchooxAlertDialogFragment dialog = new SchooxAlertDialogFragment.Builder()
                .setId(String.valueOf(dialogTag))
                .setMessage(message)
                .setOk(Utils.getMobileText("OK"))
                .setCancel(Utils.getMobileText("Cancel"))
                .setData(curriculumSettings).build();

        // The dialog lives in the child fragment manager, and its id string is parsed back to the
        // tag in onDialogActionClicked.
        dialog.show(getChildFragmentManager(), String.valueOf(dialogTag));
    }

    @Override
    public void onDialogActionClicked(String tag, boolean ok, Serializable data) {
        // The id is always a decimal tag produced by showAlertDialog. For example, an unassign
        // with the checkbox ticked gives "7", which parses to 7 and enters the unassign branch.
        int dialogTag = Integer.parseInt(tag);
        if (ok) {
            if (dialogTag == TAG_UNASSIGN || dialogTag == TAG_UNASSIGN_AND_EXCLUDE) {
                // The unassign type is taken from the checkbox again at confirmation time, not
                // from the parsed dialog tag.
                viewModel.unassignFromCurriculum(curriculumId, userId, excludeCheckbox.isChecked() ? TAG_UNASSIGN_AND_EXCLUDE : TAG_UNASSIGN);
            } else {
                // For tags 1, 2 and 3 (mark completed, retake) and 5 and 8, the data is updated
                // from the form for the matching tag and saved with that tag. Tags 1 and 2 change
                // no field here; the tag alone tells the view model the scope.
                S_CurriculumSettings d = (S_CurriculumSettings) data;
                S_CurriculumSettings dataToSend = updateCurriculumSettingsData(d, dialogTag);
                viewModel.saveCurriculumSettings(dataToSend, curriculumId, userId, dialogTag);
            }
        }
    }

    private void checkCurriculumCompletionDate() {
        // The form values are written into the shared settings object before the check. The later
        // save applies them again to the object returned by the dialog.
        S_CurriculumSettings dataToSend = updateCurriculumSettingsData(curriculumSettings, TAG_CHANGE_COMPLETION_INFO);
        viewModel.checkCurriculumCompletionDate(dataToSend, curriculumId, userId);
    }

    /**
     * Changes the passed object in place and returns the same reference. Only tags 3, 5 and 8
     * change fields; any other tag returns the object as it was.
     */
    private S_CurriculumSettings updateCurriculumSettingsData(S_CurriculumSettings data, int tag) {

        switch (tag) {
            case TAG_CHANGE_DUE_DATE:
                // The text is parsed with the same yyyy-MM-dd pattern that onDateSet writes. The
                // timestamp comes from Date.getTime(), and empty text gives 0.
                data.setObligeToRetakeDueDateTimestamp(!textViewChangeDueDate.getText().toString().isEmpty() ? Utils_DateTime.parseDateFromString(textViewChangeDueDate.getText().toString(), "yyyy-MM-dd").getTime() : 0);
                break;
            case TAG_OBLIGE_TO_RETAKE:
                data.setObligeToRetakeDueDateTimestamp(!textViewChangeDueDateRetake.getText().toString().isEmpty() ? Utils_DateTime.parseDateFromString(textViewChangeDueDateRetake.getText().toString(), "yyyy-MM-dd").getTime() : 0);
                break;
            case TAG_CHANGE_COMPLETION_INFO:
                // The completion date is parsed without an explicit pattern, which matches the
                // one-argument getDateFormatted used in setData and onDateSet. The comment is
                // copied as typed.
                data.setCompletedDateTimestamp(!textViewCompletionDate.getText().toString().isEmpty() ? Utils_DateTime.parseDateFromString(textViewCompletionDate.getText().toString()).getTime() : 0);
                data.setCurriculumComment(editTextCurriculumComment.getText().toString());
                break;
        }
        return data;
    }

    @Override
    public void onDateSet(long milliseconds, long tag) {
        // The picker returns the long tag given to openDatePicker, narrowed back to the int
        // constants. Tags not listed are ignored.
        int dateTag = (int) tag;
        switch (dateTag) {
            case TAG_OBLIGE_TO_RETAKE:
                // The value given as milliseconds is multiplied by 1000 before formatting, the
                // same scaling setData applies to the stored seconds timestamp. The result is
                // stored as text in yyyy-MM-dd form.
                String dueDate = Utils_DateTime.getDateFormatted(milliseconds * 1000L, "yyyy-MM-dd");
                curriculumSettings.setObligeToRetakeDueDate(dueDate);
                textViewChangeDueDateRetake.setText(dueDate); break;
            case TAG_CHANGE_DUE_DATE_DATE:
                String duedate = Utils_DateTime.getDateFormatted(milliseconds * 1000L, "yyyy-MM-dd");
                curriculumSettings.setObligeToRetakeDueDate(duedate);
                textViewChangeDueDate.setText(duedate); break;
            case TAG_COMPLETION_DATE:
                // The completion date is stored unscaled, matching the seconds-based
                // completedDateTimestamp read in setData, and only scaled for display.
                curriculumSettings.setCompletedDateTimestamp(milliseconds);
                textViewCompletionDate.setText(Utils_DateTime.getDateFormatted(milliseconds * 1000L)); break;
        }
    }

    private void showUnassignAlertDialog(S_UnassignResult response) {
        // The dialog cannot be dismissed by back or an outside tap, so the user must press OK, the
        // only button, to close it.
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        b.setMessage(response.getMessage());
        b.setCancelable(false);
        b.setPositiveButton("OK", (dialogInterface, i) -> {
            // Only status 200 notifies the host. Any other status shows the server message and
            // closes without a callback.
            if (response.getStatus() == 200) listener.onUnassignCompleted();
        });
        AlertDialog dialog = b.create();
        dialog.show();
    }

    /**
     * Opens a date picker for the tapped field, seeded from the current value in
     * curriculumSettings. This assumes settings have loaded, since the field is read without a
     * null check.
     */
    private final View.OnClickListener dateListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int dateTag = (int) view.getTag();
            Calendar c = Calendar.getInstance();
            FragmentManager fragMan = getChildFragmentManager();
            switch (dateTag) {
                case TAG_OBLIGE_TO_RETAKE:
                    // Both due-date pickers pass tomorrow as the second argument and -1 as the
                    // third, and the completion picker passes -1 and now in those two places. The
                    // seed date is parsed from the stored yyyy-MM-dd text and divided by 1000 to
                    // get seconds.
                    c.add(Calendar.DAY_OF_YEAR, 1);
                    Utils_DateTime.openDatePicker(Utils_DateTime.parseDateFromString(curriculumSettings.getObligeToRetakeDueDate(), "yyyy-MM-dd").getTime() / 1000, c.getTime().getTime(), -1, TAG_OBLIGE_TO_RETAKE, Fragment_DashboardCurriculumToolsActions.this, fragMan);
                    break;
                case TAG_CHANGE_DUE_DATE_DATE:
                    c.add(Calendar.DAY_OF_YEAR, 1);
                    Utils_DateTime.openDatePicker(Utils_DateTime.parseDateFromString(curriculumSettings.getObligeToRetakeDueDate(), "yyyy-MM-dd").getTime() / 1000, c.getTime().getTime(), -1, TAG_CHANGE_DUE_DATE_DATE, Fragment_DashboardCurriculumToolsActions.this, fragMan);
                    break;
                case TAG_COMPLETION_DATE:
                    // The completion picker is seeded with the stored seconds timestamp directly.
                    Utils_DateTime.openDatePicker(curriculumSettings.getCompletedDateTimestamp(), -1, c.getTime().getTime(), TAG_COMPLETION_DATE, Fragment_DashboardCurriculumToolsActions.this, fragMan);
            }
        }
    };

    // Default checkbox behavior
    private final CompoundButton.OnCheckedChangeListener onCheckedChangeListener = (compoundButton, isChecked) -> {
        // The checked state is shown by swapping the button drawable, not by the platform's
        // default checkbox image.
        compoundButton.setButtonDrawable(isChecked ? R.drawable.ic_check : R.drawable.ic_uncheck);
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The same keys as the arguments are written, so a recreated view restores the ids and
        // names through the saved-state branch of onCreateView.
        outState.putLong(ARG_CURRICULUM_ID, curriculumId);
        outState.putLong(ARG_USER_ID, userId);
        outState.putString(ARG_USER_NAME, memberName);
        outState.putString(ARG_USER_SURNAME, memberSurname);
        super.onSaveInstanceState(outState);
    }
}
