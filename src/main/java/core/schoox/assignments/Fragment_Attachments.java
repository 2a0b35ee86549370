/*
 * Collects the optional settings that accompany an assign, unassign, share or announcement action:
 * due date, future assignment date, message, attachments, prerequisites, exclusion checkboxes,
 * high priority and a send-to-inbox copy. Every edit is pushed at once to an ActionListener, and
 * the fragment does not keep a form model. showFrames runs once per view creation and decides from
 * type, action and extraData which sections appear and what defaults the listener gets.
 * Attachments go from the document picker to the parser, the MIME check and Utils_Upload, whose
 * callbacks insert or replace entries in listFiles by transfer id. A finished upload is saved
 * through the activity-scoped view model, and its live data result either marks the file ready or
 * removes it. listener and viewModel must be set before onCreateView, either by newInstance or by
 * onAttach.
 */
package core.schoox.assignments;

import java.io.File;
import kotlin.io.FilesKt;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.TransitionManager;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;

import core.schoox.R;
import core.schoox.content_library.S_PendingFile;
import core.schoox.profile.DatePickerFragment;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;
import core.schoox.utils.Utils_File;
import core.schoox.utils.Utils_String;
import core.schoox.utils.Utils_Upload;
import core.schoox.utils.recyclerView.GridSpacingItemDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Acts as its own date-picker, attachment-row, alert-dialog and upload callback, so every one of
 * those flows reports back into this fragment's shared state.
 */
public class Fragment_Attachments extends SchooxFragment implements
        DatePickerFragment.OnDateSetListener,
        Adapter_Attachments.ActionListener,
        SchooxAlertDialogFragment.DialogActionListener,
        Utils_Upload.UploadListener {
    /**
     * Tags are handed to the date picker and returned unchanged in onDateSet, which treats 2 as
     * the future date and any other value as the due date.
     */
    public static final int TAG_DUE_DATE = 1;
    public static final int TAG_FUTURE_ASSIGNMENT_DATE = 2;
    /**
     * Serves as both the dialog id and the fragment-manager tag of the no-network alert.
     */
    public static final String NO_NET_DIALOG_TAG = "noNetDialog";

    /**
     * Obtained from the activity's ViewModelProvider in onAttach, so it is shared across the
     * activity and is already set when onCreateView runs.
     */
    private ViewModel_Assignments viewModel;
    private LinearLayout selectDateContainer;
    private TextView dueDateTitle;
    private TextView optionalDate;
    private RelativeLayout dueDateContainer;
    private TextView completedLabel;
    private EditText tvDaysNumber;
    private Button arrowUp;
    private Button arrowDown;
    private TextView dayLabel;
    private TextView specificDate;
    private Switch swSpecificDate;
    private LinearLayout dateContainer;
    private TextView dateLabel;
    private TextView tvDueDate;
    private TextView invalidDueDate;
    private LinearLayout messageContainer;
    private TextView messageTitle;
    private TextView optionalMessage;
    private EditText message;
    private LinearLayout attachmentsContainer;
    private TextView attachmentsTitle;
    private TextView optionalAttachments;
    private RecyclerView attachmentsRecycler;
    private Adapter_Attachments adapter;
    private LinearLayout addAttachmentsButton;
    private TextView tvAddAttachments;
    private LinearLayout futureAssignmentContainer;
    private TextView tvFutureAssignmentTitle;
    private TextView tvFutureAssignmentTitleOptional;
    private TextView tvFutureAssignmentMessage;
    private TextView futureAssignmentDate;
    private LinearLayout switchPrerequisitesContainer;
    private TextView tvPrerequisitesTitle;
    private TextView tvPrerequisites;
    private Switch swPrerequisites;
    private LinearLayout switchCompletedContainer;
    private RelativeLayout completeContainer;
    private TextView tvCompleted;
    private CheckBox checkBoxCompleted;
    private RelativeLayout assignmentRulesContainer;
    private TextView tvAssignmentRules;
    private CheckBox checkBoxAssignmentRules;
    private RelativeLayout switchUnassignContainer;
    private TextView tvUnassign;
    private CheckBox checkBoxUnassign;
    private LinearLayout highPriorityContainer;
    private TextView highPriorityTitle;
    private TextView optionalHighPriority;
    private RelativeLayout highPriorityDateContainer;
    private TextView announcementLabel;
    private EditText tvDay1;
    private Button arrowUp1;
    private Button arrowDown1;
    private TextView dayLabel1;
    private TextView highPriority;
    private Switch swHighPriority;
    private LinearLayout switchSendToInboxContainer;
    private TextView tvSendToInboxTitle;
    private TextView tvSendToInbox;
    private Switch swSendToInbox;

    /**
     * Sent with every saveFile call in onCompleted to identify the item the attachments belong to.
     */
    private long id;
    private String action;
    private String type;
    /**
     * Held in seconds as returned by the picker, and multiplied by 1000 wherever it is formatted.
     */
    private long dueDateTimestamp;
    /**
     * Held in seconds and stays 0 until a future date is picked; dueDateValidationCheck only
     * compares it when the future-date text is non-empty.
     */
    private long futureAssignmentDateTimestamp;
    private S_ExtraData extraData;
    private ActionListener listener;
    /**
     * Keyed by transfer id: upload callbacks insert or replace entries, and every change is copied
     * to the adapter and the listener.
     */
    private ArrayList<S_PendingFile> listFiles;
    /**
     * Remembers the file whose metadata save is in flight, so a null save result knows which row
     * to drop.
     */
    private S_PendingFile lastPendingFileSaving;
    private int selectionsCount;

    /**
     * Upserts by transfer id and keeps the row's position. For example, with [A(7), B(9)] a
     * progress update for transfer 9 replaces index 1 in place, while transfer 12 is appended.
     */
    private void addFileInList(S_PendingFile file) {
        boolean added = false;
        if (!listFiles.isEmpty()) {
            for (int i = 0; i < listFiles.size(); i++) {
                if (listFiles.get(i).getTransferId() == file.getTransferId()) {
                    listFiles.remove(i);
                    listFiles.add(i, file);
                    added = true;
                    break;
                }
            }
            if (!added) {
                listFiles.add(file);
            }
        } else {
            listFiles.add(file);
        }
        // The button state is re-evaluated first, so a new file under 100% progress disables
        // saving right away.
        checkButton(listFiles);
        // Only newly appended rows are animated; replacing an existing row on every progress tick
        // would otherwise start a transition each time.
        if (getView() != null && !added) {
            TransitionManager.beginDelayedTransition(getActivity().findViewById(R.id.coordinator));
        }
        adapter.setData(listFiles);
        listener.setFileList(listFiles);
    }

    /**
     * Saving stays disabled while any file is below 100% progress. Otherwise the visibility of the
     * invalid-date label decides, so that label is the stored result of the last date validation.
     */
    private void checkButton(ArrayList<S_PendingFile> listFiles) {
        for (S_PendingFile file : listFiles) {
            if (file.getProgress() < 100) {
                listener.setEnableButton(false);
                return;
            }
        }
        if (invalidDueDate.getVisibility() == View.VISIBLE) {
            listener.setEnableButton(false);
        } else {
            listener.setEnableButton(true);
        }
    }

    /**
     * Both arguments are in seconds, so comparing them as Date values keeps the right order. The
     * due date is only invalid when a future date is shown, a due date is shown, dueDate is not -1
     * and the due date falls before the future date. For example, future 1,700,086,400 and due
     * 1,700,000,000 gives invalid.
     */
    private void dueDateValidationCheck(long futureDate, long dueDate) {
        if (!futureAssignmentDate.getText().toString().isEmpty()) {
            if (tvDueDate.getText().toString().isEmpty()) {
                showInvalidDueDate(false);
                listener.setEnableButton(!hasUploadingProcess());
            } else {
                // Callers pass -1 in days-count mode, where a count of days cannot be compared
                // against a calendar date.
                if (dueDate == -1) {
                    showInvalidDueDate(false);
                    listener.setEnableButton(!hasUploadingProcess());
                } else {
                    Date date = new Date(futureDate);
                    if (new Date(dueDate).before(date)) {
                        showInvalidDueDate(true);
                        listener.setEnableButton(false);
                    } else {
                        showInvalidDueDate(false);
                        listener.setEnableButton(!hasUploadingProcess());
                    }
                }
            }
        } else {
            showInvalidDueDate(false);
            listener.setEnableButton(!hasUploadingProcess());
        }
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params from XML are not applied against
        // a container.
        View view = inflater.inflate(R.layout.fragment_attachments, null);
        // Saved state wins over the arguments, so values written by onSaveInstanceState take
        // effect after recreation.
        if (savedInstanceState != null) {
            action = savedInstanceState.getString("action");
            type = savedInstanceState.getString("type");
            id = savedInstanceState.getLong("id", 0L);
            extraData = (S_ExtraData) savedInstanceState.getSerializable("extra_data");
            selectionsCount = savedInstanceState.getInt("selectionsCount");
        } else {
            action = getArguments().getString("action");
            type = getArguments().getString("type");
            // Falls back to the field's current value, which is still the default 0 at this point.
            id = getArguments().getLong("id", this.id);
            extraData = (S_ExtraData) getArguments().getSerializable("extra_data");
            selectionsCount = getArguments().getInt("selectionsCount");
        }
        // The file list starts empty on every view creation and is not restored from saved state.
        listFiles = new ArrayList<>();
        // A placeholder so that a save failure before any completion still has a non-null file to
        // pass to removeFileFromList.
        lastPendingFileSaving = new S_PendingFile();
        // Views must be bound before showFrames, which sets their visibility and reports defaults
        // to the listener.
        initialize(view);
        showFrames(extraData);
        // A fresh live data is created before onViewCreated observes it, so a result left from an
        // earlier view is not delivered again.
        viewModel.createNewUploadFileLiveData();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Observed with the view lifecycle owner, so results arriving while no view exists are
        // held until the next view observes them.
        viewModel.getUploadFileLiveData().observe(getViewLifecycleOwner(), new Observer<S_SaveFileResult>() {
            @Override
            public void onChanged(S_SaveFileResult data) {
                // A saved result is turned into a ready-to-use file at 100% progress. Because the
                // transfer id matches the uploading row, addFileInList replaces that row instead
                // of adding a duplicate.
                if (data != null) {
                    S_PendingFile file = new S_PendingFile();
                    file.setTransferId((int) data.getTransferId());
                    file.setStatus(S_PendingFile.UPLOAD_STATUS_READY_TO_USE);
                    file.setFilepickerFilename(data.getOriginal());
                    // The size arrives as a string and is parsed as a double; a non-numeric value
                    // throws NumberFormatException.
                    file.setSize(Double.parseDouble(data.getSize()));
                    file.setFilename(data.getFilename());
                    file.setFilePath(data.getFilepath());
                    file.setProgress(100);
                    addFileInList(file);
                } else {
                    // A null result means the metadata save failed, so the row of the file last
                    // sent to saveFile is dropped and an error crouton is shown.
                    removeFileFromList(lastPendingFileSaving);
                    Utils.showErrorCrouton(getActivity());
                }
            }
        });
    }

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the fragment reaches STARTED. The uri is null when the user backs out of the picker.
     */
    ActivityResultLauncher requestPickFile = registerForActivityResult(new ActivityResultContracts.OpenDocument(), uri -> {
        if (uri != null) {
            // The file is parsed off the main thread, then the result is posted to the main looper
            // because the crouton and the upload start touch the UI.
            new Utils_File.ParseFileAsyncTask(getActivity(), uri, file -> {
                new Handler(getActivity().getMainLooper()).post(() -> {
                    // The escaped filename feeds both the extension check and the upload. The MIME
                    // type comes from the uri, and both must pass isAllowedMimeTypeForUpload.
                    final String filename = Utils_String.escapeFilename(file.getName());
                    String mime = Utils_File.getMIMEType(Application_Schoox.getInstance().getApplicationContext(), uri);
                    Utils.log("mime:" + mime);
                    if (!Utils_File.isAllowedMimeTypeForUpload(mime, FilesKt.getExtension(new File(filename)))) {
                        Utils.showCrouton(getActivity(), Utils.getMobileText("File type not supported"));
                    } else {
                        // Registers this fragment as the upload listener, so progress, status,
                        // cancel and completion all come back to the callbacks below.
                        Utils_Upload.getInstance().upload(file, filename, Utils_Upload.TYPE_CONTENT, false, false, Fragment_Attachments.this, null, "");
                    }
                });
            }).execute();
        }
    });

    /**
     * Binds every view, fills labels with localized text from Utils.getMobileText and wires all
     * listeners. type must be non-null here because it is dereferenced with equalsIgnoreCase.
     */
    private void initialize(View view) {
        Context context = getContext();
        selectDateContainer = view.findViewById(R.id.select_date_container);
        dueDateTitle = view.findViewById(R.id.tv_due_date_title);
        dueDateTitle.setText(Utils.getMobileText("Due Date"));
        optionalDate = view.findViewById(R.id.tv_optional_date);
        optionalDate.setText(Utils.getMobileText("Optional"));
        dueDateContainer = view.findViewById(R.id.due_date_container);
        completedLabel = view.findViewById(R.id.tv_completed_label);
        tvDaysNumber = view.findViewById(R.id.tv_day);
        tvDaysNumber.setHint(Utils.getMobileText("e.g. 10"));
        arrowUp = view.findViewById(R.id.arrow_up);
        arrowUp.setText("\u25B2");
        arrowDown = view.findViewById(R.id.arrow_down);
        arrowDown.setText("\u25BC");
        dayLabel = view.findViewById(R.id.tv_day_label);
        dayLabel.setText(Utils.getMobileText("days"));
        specificDate = view.findViewById(R.id.tv_specific_date);
        specificDate.setText(Utils.getMobileText("Set an exact date as Due Date"));
        swSpecificDate = view.findViewById(R.id.sw_specific_date);
        dateContainer = view.findViewById(R.id.date_container);
        dateLabel = view.findViewById(R.id.tv_date_label);
        tvDueDate = view.findViewById(R.id.tv_date);
        tvDueDate.setHint(String.format(Utils.getMobileText("e.g. %s"), Utils_DateTime.getDateFormatted(new Date(System.currentTimeMillis()))));
        invalidDueDate = view.findViewById(R.id.label_invalid_due_date);
        invalidDueDate.setText(Utils.getMobileText("Invalid due date"));
        messageContainer = view.findViewById(R.id.message_container);
        messageTitle = view.findViewById(R.id.tv_message_title);
        messageTitle.setText(Utils.getMobileText("Message"));
        optionalMessage = view.findViewById(R.id.tv_optional_message);
        optionalMessage.setText(Utils.getMobileText("Optional"));
        // The "Optional" tag is hidden for announcements; that type also turns the message border
        // red and grey below.
        optionalMessage.setVisibility(type.equalsIgnoreCase("announcements") ? View.GONE : View.VISIBLE);
        message = view.findViewById(R.id.et_message);
        message.setHint(Utils.getMobileText("This message will be included in the email notification"));
        attachmentsContainer = view.findViewById(R.id.attachments_container);
        attachmentsTitle = view.findViewById(R.id.tv_attachments_title);
        attachmentsTitle.setText(Utils.getMobileText("Attachments"));
        optionalAttachments = view.findViewById(R.id.tv_optional_attachments);
        optionalAttachments.setText(Utils.getMobileText("Optional"));
        attachmentsRecycler = view.findViewById(R.id.attachments_recycler);
        LinearLayoutManager llm = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        attachmentsRecycler.setLayoutManager(llm);
        GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(1, Utils.dp(getContext(), 10), true);
        attachmentsRecycler.addItemDecoration(decoration);
        adapter = new Adapter_Attachments(this);
        attachmentsRecycler.setAdapter(adapter);
        addAttachmentsButton = view.findViewById(R.id.add_attachments_button);
        tvAddAttachments = view.findViewById(R.id.tv_add_attachments);
        tvAddAttachments.setText(Utils.getMobileText("Add Attachments"));
        futureAssignmentContainer = view.findViewById(R.id.future_assignments_container);
        tvFutureAssignmentTitle = view.findViewById(R.id.tv_future_assignment_title);
        tvFutureAssignmentTitle.setText(Utils.getMobileText("Future Assignment"));
        tvFutureAssignmentTitleOptional = view.findViewById(R.id.tv_future_assignment_title_optional);
        tvFutureAssignmentTitleOptional.setText(Utils.getMobileText("Optional"));
        tvFutureAssignmentMessage = view.findViewById(R.id.tv_future_assignment);
        // Only course and curriculum get wording here; other types keep whatever text the layout
        // supplies.
        if (type.equalsIgnoreCase("course")) {
            tvFutureAssignmentMessage.setText(Utils.getMobileText("The course will be assigned on"));
        } else if (type.equalsIgnoreCase("curriculum")) {
            tvFutureAssignmentMessage.setText(Utils.getMobileText("The learning path will be assigned on"));
        }
        futureAssignmentDate = view.findViewById(R.id.text_view_future_assignment_date);
        futureAssignmentDate.setHint(String.format(Utils.getMobileText("e.g. %s"), Utils_DateTime.getDateFormatted(new Date(System.currentTimeMillis()))));
        switchPrerequisitesContainer = view.findViewById(R.id.switch_prerequisites_container);
        tvPrerequisitesTitle = view.findViewById(R.id.tv_prerequisites_title);
        tvPrerequisitesTitle.setText(Utils.getMobileText("Prerequisites"));
        tvPrerequisites = view.findViewById(R.id.tv_prerequisites);
        tvPrerequisites.setText(Utils.getMobileText("Assign also all prerequisites"));
        swPrerequisites = view.findViewById(R.id.sw_prerequisites);
        switchCompletedContainer = view.findViewById(R.id.switch_completed_course_container);
        completeContainer = view.findViewById(R.id.rl_complete_course_container);
        tvCompleted = view.findViewById(R.id.tv_completed_course);
        if (type.equalsIgnoreCase("course")) {
            tvCompleted.setText(Utils.getMobileText("Exclude team members that have completed the course"));
        } else if (type.equalsIgnoreCase("curriculum")) {
            tvCompleted.setText(Utils.getMobileText("Exclude team members that have completed the learning path"));
        }
        checkBoxCompleted = view.findViewById(R.id.checkbox_completed_course);
        assignmentRulesContainer = view.findViewById(R.id.rl_assignment_rules_container);
        tvAssignmentRules = view.findViewById(R.id.tv_assignment_rules);
        tvAssignmentRules.setText(Utils.getMobileText("Exclude from assignment rules"));
        checkBoxAssignmentRules = view.findViewById(R.id.checkbox_assignment_rules);
        switchUnassignContainer = view.findViewById(R.id.switch_unassign_container);
        tvUnassign = view.findViewById(R.id.tv_unassign);
        tvUnassign.setText(Utils.getMobileText("Unassign team members once due date is missed"));
        checkBoxUnassign = view.findViewById(R.id.checkbox_unassign);
        highPriorityContainer = view.findViewById(R.id.high_priority_container);
        highPriorityTitle = view.findViewById(R.id.tv_high_priority_title);
        highPriorityTitle.setText(Utils.getMobileText("High Priority"));
        optionalHighPriority = view.findViewById(R.id.tv_optional_high_priority);
        optionalHighPriority.setText(Utils.getMobileText("Optional"));
        highPriorityDateContainer = view.findViewById(R.id.high_priority_date_container);
        announcementLabel = view.findViewById(R.id.tv_announcement_label);
        announcementLabel.setText(Utils.getMobileText("The announcement will stay in high priority for"));
        tvDay1 = view.findViewById(R.id.tv_day1);
        tvDay1.setHint(Utils.getMobileText("e.g. 10"));
        arrowUp1 = view.findViewById(R.id.arrow_up1);
        arrowUp1.setText("\u25B2");
        arrowDown1 = view.findViewById(R.id.arrow_down1);
        arrowDown1.setText("\u25BC");
        dayLabel1 = view.findViewById(R.id.tv_day_label1);
        dayLabel1.setText(Utils.getMobileText("days"));
        highPriority = view.findViewById(R.id.tv_high_priority);
        highPriority.setText(Utils.getMobileText("High Priority"));
        swHighPriority = view.findViewById(R.id.sw_high_priority);
        switchSendToInboxContainer = view.findViewById(R.id.switch_send_to_inbox_container);
        tvSendToInboxTitle = view.findViewById(R.id.tv_send_to_inbox_title);
        tvSendToInboxTitle.setText(Utils.getMobileText("Send copy to inbox?"));
        tvSendToInbox = view.findViewById(R.id.tv_send_to_inbox);
        tvSendToInbox.setText(Utils.getMobileText("This will be sent in recipients' inbox and they will get a notification. Continue?"));
        swSendToInbox = view.findViewById(R.id.sw_send_to_inbox);
        if (type.equalsIgnoreCase("course")) {
            completedLabel.setText(Utils.getMobileText("The course has to be completed in"));
            dateLabel.setText(Utils.getMobileText("The course has to be completed by"));
        } else if (type.equalsIgnoreCase("curriculum")) {
            completedLabel.setText(Utils.getMobileText("The learning path has to be completed in:"));
            dateLabel.setText(Utils.getMobileText("The learning path has to be completed by:"));
        }
        // Each checkbox or switch forwards its state with the shown flag set to true, because the
        // user can only toggle a visible control.
        checkBoxUnassign.setOnCheckedChangeListener((buttonView, isChecked) -> {
            listener.setUnassignUsers(true, isChecked);
        });
        checkBoxCompleted.setOnCheckedChangeListener((buttonView, isChecked) -> {
            listener.setExcludeCompleted(true, isChecked);
        });
        checkBoxAssignmentRules.setOnCheckedChangeListener((buttonView, isChecked) -> {
            listener.setExcludeFromAssignmentRulesCompleted(true, isChecked);
        });
        swPrerequisites.setOnCheckedChangeListener((buttonView, isChecked) -> {
            listener.setIncludePrerequisites(true, isChecked);
        });
        swSendToInbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            listener.setSendCopyInbox(true, isChecked);
        });
        // Switches between days-count mode and exact-date mode and re-reports the due date in the
        // format of the new mode.
        swSpecificDate.setOnCheckedChangeListener((buttonView, isChecked) -> {
            TransitionManager.beginDelayedTransition(getActivity().findViewById(R.id.coordinator));
            if (isChecked) {
                dueDateContainer.setVisibility(View.GONE);
                dateContainer.setVisibility(View.VISIBLE);
                // Tag 2 carries a yyyy-MM-dd date built from the stored seconds, or an empty
                // string when no date has been picked yet.
                listener.setDueDate(2, tvDueDate.getText().toString().isEmpty() ? "" : Utils_DateTime.getDateFormatted(dueDateTimestamp * 1000L, "yyyy-MM-dd"));
                showUnassignContainer(!tvDueDate.getText().toString().isEmpty());
                // Exact-date mode compares the picked due date against the future date.
                dueDateValidationCheck(futureAssignmentDateTimestamp, dueDateTimestamp);
            } else {
                dueDateContainer.setVisibility(View.VISIBLE);
                dateContainer.setVisibility(View.GONE);
                // Days mode reports the raw count under tag 1 and validates with -1, which clears
                // any invalid-date state left from exact-date mode.
                listener.setDueDate(TAG_DUE_DATE, tvDaysNumber.getText().toString());
                showUnassignContainer(!tvDaysNumber.getText().toString().isEmpty());
                dueDateValidationCheck(futureAssignmentDateTimestamp, -1);
            }
        });
        tvDueDate.setOnClickListener(v -> {
            // The stored due date in seconds is passed as the initial value, with tomorrow as the
            // minimum date and TAG_DUE_DATE so onDateSet routes the result to the due date.
            Utils_DateTime.openDatePicker(dueDateTimestamp, getMinDateAvailable(), -1, TAG_DUE_DATE, this, getParentFragmentManager());
        });
        addAttachmentsButton.setOnClickListener(v -> {
            Utils.log("upload file called");
            openUploadFilePicker();
        });
        // Empty becomes 1; otherwise adds one with no upper bound, so "9" becomes "10". The text
        // watcher then reports the new value.
        arrowUp.setOnClickListener(v -> {
            String s = tvDaysNumber.getText().toString();
            if (s.isEmpty()) {
                tvDaysNumber.setText("1");
            } else {
                long newValue = Long.parseLong(s)+1;
                tvDaysNumber.setText(String.valueOf(newValue));
            }
        });
        // An empty field stays empty. Going down from "1" reaches 0, which is written as empty so
        // the watcher reports no due date.
        arrowDown.setOnClickListener(v -> {
            String s = tvDaysNumber.getText().toString();
            if (!s.isEmpty()) {
                long newValue = Long.parseLong(s)-1;
                newValue = Math.abs(newValue);
                if (newValue == 0) {
                    tvDaysNumber.setText("");
                } else {
                    tvDaysNumber.setText(String.valueOf(newValue));
                }
            }
        });
        message.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For announcements, typing non-empty text restores the grey border and undoes
                // showMessageErrorBackground. Every edit, including clearing, is forwarded to the
                // listener.
                if (type.equalsIgnoreCase("announcements") && !s.toString().isEmpty()) {
                    message.setBackground(ContextCompat.getDrawable(Application_Schoox.getInstance(), R.drawable.grey_border_radius_big));
                }
                listener.setMessage(s.toString());
            }
        });
        tvDaysNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty count reports an empty due date and hides the unassign option.
                if (s.toString().equalsIgnoreCase("")) {
                    listener.setDueDate(TAG_DUE_DATE, "");
                    showUnassignContainer(false);
                } else if (s.toString().startsWith("0")) {
                    tvDaysNumber.setText("");
                    showUnassignContainer(false);
                } else {
                    listener.setDueDate(TAG_DUE_DATE, s.toString());
                    showUnassignContainer(true);
                }
            }
        });
        // Same as arrowUp but capped: at 999 a press does nothing.
        arrowUp1.setOnClickListener(v -> {
            String s = tvDay1.getText().toString();
            if (s.isEmpty()) {
                tvDay1.setText("1");
            } else {
                long newValue = Long.parseLong(s)+1;
                if (newValue <= 999) {
                    tvDay1.setText(String.valueOf(newValue));
                }
            }
        });
        arrowDown1.setOnClickListener(v -> {
            String s = tvDay1.getText().toString();
            if (s.isEmpty()) {
                tvDay1.setText("");
            } else {
                long newValue = Long.parseLong(s)-1;
                newValue = Math.abs(newValue);
                if (newValue == 0) {
                    tvDay1.setText("");
                } else {
                    tvDay1.setText(String.valueOf(newValue));
                }
            }
        });
        tvDay1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty high-priority count is reported as "1", so the listener never receives
                // an empty duration from a cleared field.
                if (s.toString().equalsIgnoreCase("")) {
                    listener.setHighPriority(true, true, "1");
                } else if (s.toString().startsWith("0")) {
                    tvDay1.setText("");
                    listener.setHighPriority(true, true, "");
                } else if (s.length() > 3 || Integer.parseInt(s.toString()) > 999) {
                    tvDay1.setText("999");
                } else {
                    listener.setHighPriority(true, true, s.toString());
                }
            }
        });
        swHighPriority.setOnCheckedChangeListener((buttonView, isChecked) -> {
            showHighPriorityDateContainer(isChecked);
        });
        // The minimum is this moment tomorrow, the same value getMinDateAvailable gives through a
        // different Calendar field.
        futureAssignmentDate.setOnClickListener(v -> {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            Date tomorrow = calendar.getTime();
            Utils_DateTime.openDatePicker(futureAssignmentDateTimestamp, tomorrow.getTime(), -1, TAG_FUTURE_ASSIGNMENT_DATE, this, getParentFragmentManager());
        });
    }

    /**
     * Returns now plus one calendar day in milliseconds. For example, called at 10:00 it returns
     * 10:00 tomorrow.
     */
    private long getMinDateAvailable() {
        Date currentDate = new Date(System.currentTimeMillis());
        Calendar c = Calendar.getInstance();
        c.setTime(currentDate);
        c.add(Calendar.DAY_OF_MONTH, 1);
        return c.getTime().getTime();
    }

    private void openUploadFilePicker() {
        // Without a network the picker is not opened. The alert's button lands in
        // onDialogActionClicked, which takes no action, so the dialog only informs the user.
        if (!Utils.isNetworkAvailable()) {
            new SchooxAlertDialogFragment.Builder()
                    .setId(NO_NET_DIALOG_TAG)
                    .setMessage(Utils.getMobileText("An internet connection is required"))
                    .setOk(Utils.getMobileText("OK"))
                    .setData(null)
                    .build().show(getChildFragmentManager(), NO_NET_DIALOG_TAG);
            return;
        }
        Utils_File.pickFile(requestPickFile);
    }

    /**
     * The listener is set directly on the instance and is not stored in the bundle. After the
     * system recreates the fragment, only onAttach can supply one, from the hosting context.
     */
    public static Fragment_Attachments newInstance(int selectionsCount, String action, long id, String type, S_ExtraData extraData, ActionListener listener) {
        Fragment_Attachments fragment = new Fragment_Attachments();
        fragment.listener = listener;
        Bundle args = new Bundle();
        args.putString("action", action);
        args.putString("type", type);
        args.putInt("selectionsCount", selectionsCount);
        args.putSerializable("extra_data", extraData);
        args.putLong("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // These four keys are the ones onCreateView reads back before it falls back to the
        // arguments.
        outState.putString("action", action);
        outState.putString("type", type);
        outState.putSerializable("extra_data", extraData);
        outState.putLong("id", id);
        super.onSaveInstanceState(outState);
    }

    /**
     * Decides which sections are visible and, for each section it handles, tells the listener
     * whether it is shown along with its default checked state, so the listener's flags follow the
     * visible UI.
     */
    private void showFrames(S_ExtraData extraData) {
        if (extraData != null) {
            // Course or curriculum unassign shows only the exclusion checkboxes allowed by
            // extraData. The parent container appears if either checkbox does, and dates,
            // prerequisites, high priority and inbox are hidden.
            if ((type.equalsIgnoreCase("course") || type.equalsIgnoreCase("curriculum")) && "unassign".equalsIgnoreCase(action)) {
                completeContainer.setVisibility(extraData.isExcludeCompletedShow() ? View.VISIBLE : View.GONE);
                listener.setExcludeCompleted(extraData.isExcludeCompletedShow(), false);
                assignmentRulesContainer.setVisibility(extraData.isExcludeFromAssignmentRulesShow() ? View.VISIBLE : View.GONE);
                listener.setExcludeFromAssignmentRulesCompleted(extraData.isExcludeFromAssignmentRulesShow(), false);
                if (completeContainer.getVisibility() == View.VISIBLE || assignmentRulesContainer.getVisibility() == View.VISIBLE) {
                    switchCompletedContainer.setVisibility(View.VISIBLE);
                } else {
                    switchCompletedContainer.setVisibility(View.GONE);
                }
                switchPrerequisitesContainer.setVisibility(View.GONE);
                listener.setIncludePrerequisites(false, false);
                selectDateContainer.setVisibility(View.GONE);
                futureAssignmentContainer.setVisibility(View.GONE);
                highPriorityContainer.setVisibility(View.GONE);
                listener.setHighPriority(false, false, "");
                switchSendToInboxContainer.setVisibility(View.GONE);
                listener.setSendCopyInbox(false, false);
            } else {
                // For every other case with extraData, each section follows its own flag. The
                // inbox copy defaults to checked whenever it is shown.
                selectDateContainer.setVisibility(extraData.isDueDateShow() ? View.VISIBLE : View.GONE);
                futureAssignmentContainer.setVisibility(extraData.isFutureAssignmentShow() ? View.VISIBLE : View.GONE);
                switchPrerequisitesContainer.setVisibility(extraData.isIncludePrerequisitesShow() ? View.VISIBLE : View.GONE);
                listener.setIncludePrerequisites(extraData.isIncludePrerequisitesShow(), false);
                switchCompletedContainer.setVisibility(View.GONE);
                listener.setExcludeCompleted(false, false);
                highPriorityContainer.setVisibility(extraData.isHighPriorityShow() ? View.VISIBLE : View.GONE);
                listener.setHighPriority(extraData.isHighPriorityShow(), false, "");
                switchSendToInboxContainer.setVisibility(extraData.isAsMessageShow() ? View.VISIBLE : View.GONE);
                listener.setSendCopyInbox(extraData.isAsMessageShow(), extraData.isAsMessageShow());
            }
            messageContainer.setVisibility(extraData.isMessageShow() ? View.VISIBLE : View.GONE);
            attachmentsContainer.setVisibility(extraData.isShowAttachment() ? View.VISIBLE : View.GONE);
        } else {
            // Without extraData, this unassign check matches course only, so a curriculum unassign
            // falls into the next branch and shows the date sections.
            if (type.equalsIgnoreCase("course") && "unassign".equalsIgnoreCase(action)) {
                selectDateContainer.setVisibility(View.GONE);
                futureAssignmentContainer.setVisibility(View.GONE);
                highPriorityContainer.setVisibility(View.GONE);
                listener.setHighPriority(false, false, "");
                switchSendToInboxContainer.setVisibility(View.GONE);
                listener.setSendCopyInbox(false, false);
            } else if (type.equalsIgnoreCase("course") || type.equalsIgnoreCase("curriculum")) {
                selectDateContainer.setVisibility(View.VISIBLE);
                futureAssignmentContainer.setVisibility(View.VISIBLE);
                highPriorityContainer.setVisibility(View.GONE);
                listener.setHighPriority(false, false, "");
                switchSendToInboxContainer.setVisibility(View.GONE);
                listener.setSendCopyInbox(false, false);
            } else if (type.equalsIgnoreCase("event_assign") || type.equalsIgnoreCase("event_unassign") || type.equalsIgnoreCase("event_notify") ||
                    type.equalsIgnoreCase("virtual_assign") || type.equalsIgnoreCase("virtual_unassign") || type.equalsIgnoreCase("virtual_notify") ||
                    type.equalsIgnoreCase("event") || type.equalsIgnoreCase("virtual") || type.equalsIgnoreCase("courseAnnouncement") ||
                    type.equalsIgnoreCase("group") || type.equalsIgnoreCase("tpAnnouncement") ||
                    action.equalsIgnoreCase("share_advanced") || action.equalsIgnoreCase("share_with_group") ||
                    type.equalsIgnoreCase("inviteEnroll") || type.equalsIgnoreCase("inviteToTp") ||
                    type.equalsIgnoreCase("ojt_assign") || type.equalsIgnoreCase("ojt_unassign") || type.equalsIgnoreCase("ojt_retake")) {
                selectDateContainer.setVisibility(View.GONE);
                futureAssignmentContainer.setVisibility(View.GONE);
                highPriorityContainer.setVisibility(View.GONE);
                listener.setHighPriority(false, false, "");
                switchSendToInboxContainer.setVisibility(View.GONE);
                listener.setSendCopyInbox(false, false);
            } else if (type.equalsIgnoreCase("announcements")) {
                selectDateContainer.setVisibility(View.GONE);
                futureAssignmentContainer.setVisibility(View.GONE);
                highPriorityContainer.setVisibility(View.VISIBLE);
                listener.setHighPriority(true, false, "");
                switchSendToInboxContainer.setVisibility(View.VISIBLE);
                listener.setSendCopyInbox(true, true);
            }
            // Without extraData, message and attachments are always shown, and prerequisites and
            // the completed exclusions are always hidden and reported off.
            messageContainer.setVisibility(View.VISIBLE);
            attachmentsContainer.setVisibility(View.VISIBLE);
            switchPrerequisitesContainer.setVisibility(View.GONE);
            listener.setIncludePrerequisites(false, false);
            switchCompletedContainer.setVisibility(View.GONE);
            listener.setExcludeCompleted(false, false);
        }
        // The unassign option always starts hidden; it only appears once a due date is entered.
        showUnassignContainer(false);
    }

    /**
     * Takes milliseconds. It shows the localized date and reports the same day as yyyy-MM-dd under
     * tag 2.
     */
    private void fillDueDate(long dueDate) {
        tvDueDate.setText(Utils_DateTime.getDateFormatted(dueDate));
        listener.setDueDate(2, tvDueDate.getText().toString().isEmpty() ? "" : Utils_DateTime.getDateFormatted(dueDate, "yyyy-MM-dd"));
        showUnassignContainer(true);
    }

    @Override
    public void onDateSet(long seconds, long tag) {
        // The picker returns seconds, so they are multiplied by 1000 for formatting. The stored
        // timestamps stay in seconds.
        if (tag == TAG_FUTURE_ASSIGNMENT_DATE) {
            // Picking a future date also renames the save button and flags the action as a future
            // assignment; nothing here reverts those.
            futureAssignmentDateTimestamp = seconds;
            futureAssignmentDate.setText(Utils_DateTime.getDateFormatted(seconds*1000));
            listener.setSaveButtonTitle(Utils.getMobileText("Schedule Assignment"));
            listener.setFutureDate(!futureAssignmentDate.getText().toString().isEmpty() ? Utils_DateTime.getDateFormatted(futureAssignmentDateTimestamp*1000, "yyyy-MM-dd") : "");
            listener.isFutureAssignment(true);
        } else {
            dueDateTimestamp = seconds;
            fillDueDate(seconds*1000);
        }
        // In days mode, -1 is passed so the check does not compare a stale exact date left behind
        // while its switch is off.
        dueDateValidationCheck(futureAssignmentDateTimestamp, swSpecificDate.isChecked() ? dueDateTimestamp : -1);
    }

    /**
     * The receiver of every setting. In the calls here, the first boolean of the two-flag methods
     * says whether the section is shown and the second whether it is checked. setDueDate uses tag
     * 1 for a days count and tag 2 for a yyyy-MM-dd date, with "" meaning none.
     */
    public interface ActionListener {
        void setDueDate(int tag, String dueDate);
        void setMessage(String message);
        void setEnableButton(boolean enable);
        void setUnassignUsers(boolean unassign, boolean checked);
        void setExcludeCompleted(boolean exclude, boolean checked);
        void setExcludeFromAssignmentRulesCompleted(boolean exclude, boolean checked);
        void setFutureDate(String date);
        void setIncludePrerequisites(boolean include, boolean checked);
        void setHighPriority(boolean highPriority, boolean check, String date);
        void setSaveButtonTitle(String title);
        void isFutureAssignment(boolean isFutureAssignment);
        void setFileList(ArrayList<S_PendingFile> files);
        void setSendCopyInbox(boolean send, boolean checked);
    }

    /**
     * The row disappears locally and the uploader is told to drop the transfer by id.
     */
    @Override
    public void onDelete(S_PendingFile file) {
        removeFileFromList(file);
        Utils_Upload.getInstance().remove(file.getTransferId());
    }

    @Override
    public void onCancelUpload(S_PendingFile file) {
        removeFileFromList(file);
        Utils_Upload.getInstance().remove(file.getTransferId());
    }

    /**
     * Removes only the first row whose transfer id matches. When nothing matches, the button
     * state, adapter and listener are still refreshed with the unchanged list.
     */
    private void removeFileFromList(S_PendingFile file) {
        for (int i = 0; i < listFiles.size(); i++) {
            if (listFiles.get(i).getTransferId() == file.getTransferId()) {
                listFiles.remove(i);
                break;
            }
        }
        checkButton(listFiles);
        if (getView() != null) {
            TransitionManager.beginDelayedTransition(getActivity().findViewById(R.id.coordinator));
        }
        adapter.setData(listFiles);
        listener.setFileList(listFiles);
    }

    /**
     * Uses the same under-100% test as checkButton; it gates re-enabling saving after a date
     * check.
     */
    private boolean hasUploadingProcess() {
        for (S_PendingFile file : listFiles) {
            if (file.getProgress() < 100) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDialogActionClicked(String id, boolean positive, Serializable data) {

    }

    /**
     * The uploader itself reports the cancellation, so only the local row is removed.
     */
    @Override
    public void onCanceled(S_PendingFile file) {
        removeFileFromList(file);
    }

    @Override
    public void onProgressUpdate(S_PendingFile file) {
        addFileInList(file);
    }

    /**
     * Only IN_PROGRESS and FAILED states update the row, matched by enum name ignoring case.
     * Completion arrives through onCompleted, and other states are ignored.
     */
    @Override
    public void onStatusChanged(S_PendingFile file, TransferState newState) {
        if (TransferState.IN_PROGRESS.name().equalsIgnoreCase(newState.name()) ||
                TransferState.FAILED.name().equalsIgnoreCase(newState.name())) {
            addFileInList(file);
        }
    }

    @Override
    public void onCompleted(S_PendingFile file) {
        // Stored before the save starts so the observer can remove this row if the save returns
        // null.
        lastPendingFileSaving = file;
        // The size is truncated to an int, so 2048.7 is sent as 2048. The transfer id ties the
        // saved result back to this row.
        viewModel.saveFile(id, file.getFilepickerFilename(), file.getFilename(),
                file.getSize().intValue(), file.getMimeType(), file.getTransferId());
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Scoped to the activity, so the live data created in onCreateView belongs to a view model
        // that outlives this fragment's views.
        viewModel = new ViewModelProvider(requireActivity()).get(ViewModel_Assignments.class);
        // A listener passed through newInstance wins; the hosting context is only used when none
        // was given and it implements ActionListener.
        if (listener == null && context instanceof ActionListener) {
            listener = (ActionListener) context;
        }
    }

    private void showHighPriorityDateContainer(boolean isShow) {
        // Has an effect only for announcements; it toggles the days row and reports the checked
        // state with an empty duration.
        if (type.equalsIgnoreCase("announcements")) {
            TransitionManager.beginDelayedTransition(getActivity().findViewById(R.id.coordinator));
            highPriorityDateContainer.setVisibility(isShow ? View.VISIBLE : View.GONE);
            listener.setHighPriority(true, isShow, "");
        }
    }

    /**
     * Lets a caller mark the message as missing; for announcements the text watcher restores the
     * grey border once text is typed.
     */
    public void showMessageErrorBackground() {
        message.setBackground(ContextCompat.getDrawable(Application_Schoox.getInstance(), R.drawable.red_border_radius_big));
    }

    /**
     * The label's visibility set here is what checkButton later reads to decide whether saving is
     * allowed.
     */
    private void showInvalidDueDate(boolean show) {
        if (show) {
            invalidDueDate.setVisibility(View.VISIBLE);
            tvDueDate.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.red_border_radius_big));
        } else {
            invalidDueDate.setVisibility(View.GONE);
            tvDueDate.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.grey_border_radius_big));
        }
    }

    /**
     * Has an effect only when type is course and action is "assing". extraData is dereferenced
     * when show is true, so this path expects it to be set.
     */
    private void showUnassignContainer(boolean show) {
        if (type.equalsIgnoreCase("course") && "assing".equalsIgnoreCase(action)) {
            boolean isVisible = switchUnassignContainer.getVisibility() == View.VISIBLE ? true : false;
            // Animates only when the visibility actually flips, avoiding a transition on every
            // keystroke in the days field.
            if ((isVisible && !show) || (!isVisible && show)) {
                TransitionManager.beginDelayedTransition(getActivity().findViewById(R.id.coordinator));
            }
            // Shown only with a due date entered and when extraData allows it; when hidden, the
            // listener is told the option is unavailable and unchecked.
            if (show && extraData.isUnassignUsersDueDateShow()) {
                switchUnassignContainer.setVisibility(View.VISIBLE);
                listener.setUnassignUsers(true, checkBoxUnassign.isChecked());
            } else {
                switchUnassignContainer.setVisibility(View.GONE);
                listener.setUnassignUsers(false, false);
            }
        }
    }
}
