/*
 * Edits an existing coaching session. It reads a serialized edit-data object from the intent, or
 * from saved state after recreation, and fills the form with the session's duration, date, start
 * time, topic, form, review setting, location, description and custom fields. Past sessions and
 * completed drafts get read-only scheduling, topic, form and location controls. User picks update
 * shared fields (selectedTimestamp, selectedHour, selectedMinute, selectedDurationMinutes), and
 * setStartEndTimeValues recombines them into the RFC 3339 startTime and endTime strings. On Done,
 * the location is checked, then a confirmation dialog or a recurring-options dialog chooses the
 * edit URL. editSession hands everything to the view model, and when its LiveData reports
 * completion the screen broadcasts a listing refresh and finishes with RESULT_OK.
 */
package core.schoox.coaching.coaching_card;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.coaching.coaching_new_session.Activity_CoachingCheckSchedule;
import core.schoox.coaching.coaching_new_session.Activity_CoachingSelectForm;
import core.schoox.coaching.coaching_new_session.Activity_CoachingSelectTopic;
import core.schoox.coaching.coaching_new_session.S_CoachingNewSessionCustomFieldValue;
import core.schoox.coaching.coaching_new_session.S_CoachingNewSessionCustomFieldsResponse;
import core.schoox.coaching.coaching_new_session.S_CoachingSessionDurationValues;
import core.schoox.coaching.coaching_new_session.S_CoachingSessionReviewParticipants;
import core.schoox.coaching.coaching_new_session.S_SelectionItem;
import core.schoox.coaching.coaching_new_session.S_SelectionListingResponse;
import core.schoox.profile.DatePickerFragment;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.BottomSheetAction;
import core.schoox.utils.Fragment_BottomSheetActions;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;
import core.schoox.utils.schooxSingleSelectionAlertDialog.S_SchooxSingleSelectionOption;
import core.schoox.utils.schooxSingleSelectionAlertDialog.SchooxSingleSelectionAlertDialog;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Receives callbacks from the date picker, the time picker, the bottom sheets, the custom-field
 * adapter and both confirmation dialog types; each callback writes into the session-data fields
 * below.
 */
public class Activity_CoachingEditSession extends SchooxActivity
        implements DatePickerFragment.OnDateSetListener, TimePickerDialog.OnTimeSetListener, Fragment_BottomSheetActions.BottomSheetListener, Adapter_CoachingEditSessionCustomField.ActionListener, SchooxAlertDialogFragment.DialogActionListener, SchooxSingleSelectionAlertDialog.DialogActionListener {

    /**
     * Key used both for the incoming intent extra and for the saved-state bundle, so onCreate can
     * read the edit data from either source.
     */
    public static final String ARG_EDIT_SESSION_DATA = "edit_session_data";
    public static final String POST_PARAM_OBJECT = "post_param_object";
    public static final String POST_PARAM_URL = "post_param_url";

    /**
     * These tags come back in onBottomSheetActionSelected and decide which value the picked action
     * string updates.
     */
    private final static String TAG_DROPDOWN_SELECT_DURATION = "bottomSheetDuration";
    private final static String TAG_DROPDOWN_SELECT_RATING_TYPE = "bottomSheetRating";
    private final static String TAG_DROPDOWN_SELECT_CUSTOM_FIELD_VALUE = "bottomSheetCustomField";

    private LinearLayout loadingBar;
    private TextView userName;
    private ImageView userImage;
    private TextView timezoneInfo;
    private TextView selectDurationHeader;
    private TextView selectDurationLabel;
    private TextView selectDuration;
    private TextView selectDateHeader;
    private TextView selectDateLabel;
    private TextView selectDate;
    private TextView checkScheduleButton;
    private TextView selectStartTimeHeader;
    private TextView selectStartTimeLabel;
    private TextView selectStartTime;
    private TextView selectCoachingTopicHeader;
    private TextView selectCoachingTopicLabel;
    private TextView selectCoachingTopicButton;
    private TextView selectFormHeader;
    private TextView selectedFormLabel;
    private TextView selectFormButton;
    private TextView reviewHeader;
    private TextView reviewLabel;
    private TextView selectedReviewType;
    private Switch allowReviewSwitch;
    private TextView locationHeader;
    private TextView locationLabel;
    private TextView locationError;
    private TextView location;
    private TextView descriptionHeader;
    private TextView descriptionHeaderSubtitle;
    private EditText description;
    Button buttonDone;

    private Geocoder geocoder;
    /**
     * Place fields requested from the autocomplete screen (name, address, coordinates); assigned
     * in onCreate before any location tap can build the intent.
     */
    private List<Place.Field> fields;

    /**
     * Duration choices whose action string is the minute count, parsed back to an int when one is
     * picked.
     */
    private ArrayList<BottomSheetAction> actions;
    /**
     * Review-participant choices whose action string is the review type number.
     */
    private ArrayList<BottomSheetAction> reviewParticipants;

    /**
     * Review type shown and held in reviewType until the saved rate type or a bottom-sheet pick
     * replaces it.
     */
    private static final int DEFAULT_VALUE_SESSION_RATE_TYPE = 1;
    /**
     * Tag handed to the date picker and checked in onDateSet, so only this picker's result changes
     * the session date.
     */
    private static final int TYPE_SELECT_SESSION_DATE = 201;

    /**
     * Dialog ids passed to the builders and matched in the two onDialogActionClicked overloads.
     */
    public static final String SIMPLE_EDIT_DIALOG = "simple_edit_dialog";
    public static final String RECURRING_EDIT_DIALOG = "recurring_edit_dialog";

    private ViewModel_CoachingCard viewModel;

    /**
     * Start non-null, but a topic result can set selectedTopic to null and a new topic always sets
     * selectedForm to null; editSession then sends -1 for that id.
     */
    private S_SelectionItem selectedTopic = new S_SelectionItem();
    private S_SelectionItem selectedForm = new S_SelectionItem();

    // Session data
    private long selectedTimestamp;
    /**
     * Start time on a 24-hour clock, seeded in onCreate from the saved start and replaced by
     * onTimeSet.
     */
    private int selectedHour;
    private int selectedMinute;
    /**
     * Sent to the server only while the review switch is on; otherwise editSession sends -1.
     */
    private int reviewType = DEFAULT_VALUE_SESSION_RATE_TYPE;
    private String selectedAddress;
    private double selectedLongitude;
    private double selectedLatitude;
    private String selectedCity;
    private String selectedCountry;
    /**
     * RFC 3339 strings sent on save; they begin as the saved values and are rebuilt by
     * setStartEndTimeValues whenever date, time or duration changes.
     */
    private String startTime;
    private String endTime;
    /**
     * Session length used to compute endTime from the start minute.
     */
    private int selectedDurationMinutes;

    /**
     * Field id and text view of the custom-field dropdown that is open, remembered because the
     * bottom-sheet callback carries only the action and tag.
     */
    private long selectedFieldId;
    /**
     * Custom-field values sent on save, seeded from the saved session and then kept up to date by
     * the adapter callbacks.
     */
    private ArrayList<S_CoachingNewSessionCustomFieldValue> customFieldValues = new ArrayList<>();
    private S_CoachingEditSessionData editSessionData;

    private String timezoneInfoMessage;

    private TextView dropdownTextView;

    /**
     * Written by checkInputData and read by the Done handler right after.
     */
    boolean canCreateSession = true;

    /**
     * Confirming the plain edit dialog saves through the session's single edit URL; a cancel sends
     * nothing.
     */
    @Override
    public void onDialogActionClicked(String id, boolean confirmed, Serializable data) {
        if (id.equalsIgnoreCase(SIMPLE_EDIT_DIALOG)) {
            if (confirmed) {
                editSession(editSessionData.getEditCoachingSessionURL());
            }
        }
    }

    /**
     * The recurring dialog reports the chosen option id, which editRecurring maps to one of the
     * three recurring edit URLs.
     */
    @Override
    public void onDialogActionClicked(String id, boolean confirmed, S_SchooxSingleSelectionOption selectedOption) {
        if (id.equalsIgnoreCase(RECURRING_EDIT_DIALOG)) {
            if (confirmed && selectedOption != null) {
                int selectedId = selectedOption.getOptionId();
                editRecurring(selectedId);
            }
        }
    }


    /**
     * Both RFC 3339 strings are parsed to millisecond timestamps and their difference is
     * integer-divided into minutes; an end before the start gives a negative count.
     */
    private int calculateSessionDuration(String startDay, String endDay) {

        long start = Utils_DateTime.parseTimestampFromStringRFC3339(startDay);
        long end = Utils_DateTime.parseTimestampFromStringRFC3339(endDay);

        long diff = end - start;
        // Seconds are dropped. A 90-minute gap is 5,400,000 ms, which gives 90.
        return (int) (diff / 60000L);
    }

    /**
     * Same minute count as calculateSessionDuration, formatted as a label, e.g. a 45-minute gap
     * gives "45 min".
     */
    private String calculateSessionDurationText(String startDay, String endDay) {

        long start = Utils_DateTime.parseTimestampFromStringRFC3339(startDay);
        long end = Utils_DateTime.parseTimestampFromStringRFC3339(endDay);

        long diff = end - start;
        int minutes = (int) (diff / 60000L);

        return minutes + " min";
    }


    /**
     * A usable single-session edit URL means the session is not recurring, so a plain confirmation
     * is enough; otherwise the user picks which occurrences to change.
     */
    private void checkEditType() {
        if (Utils.sanitizeString(editSessionData.getEditCoachingSessionURL()) != null) {
            showSimpleEditDialog();
        } else {
            showMultipleOptionEditDialog();
        }
    }

    /**
     * Location is the only required field. An empty location turns the box red and shows the
     * error. This method does not clear that state; the location result handler clears it after a
     * pick.
     */
    private void checkInputData() {
        if (location.getText().toString().isEmpty()) {
            location.setBackground(ContextCompat.getDrawable(Application_Schoox.getInstance(), R.drawable.red_border_radius_big));
            locationError.setVisibility(View.VISIBLE);
        }
        canCreateSession = !location.getText().toString().isEmpty();
    }

    /**
     * Maps the dialog's option tag to its URL; an id matching no option sends no request.
     */
    private void editRecurring(int editOptionSelected) {
        if (S_RecurringEditDeleteSessionOptions.SPECIFIC.getTag() == editOptionSelected) {
            editSession(editSessionData.getEditCoachingSessionSpecific());
        } else if (S_RecurringEditDeleteSessionOptions.THIS_AND_FUTURE.getTag() == editOptionSelected) {
            editSession(editSessionData.getEditCoachingSessionThisAndAllFuture());
        } else if (S_RecurringEditDeleteSessionOptions.ALL.getTag() == editOptionSelected) {
            editSession(editSessionData.getEditCoachingSessionAll());
        }
    }

    /**
     * Missing topic or form becomes -1, and review type becomes -1 when the switch is off.
     * Recurrence and coachee id pass through unchanged from the edit data.
     */
    private void editSession(String editCoachingSessionUrl) {
        long topicId = selectedTopic == null ? -1 : selectedTopic.getId();
        long formId = selectedForm == null ? -1 : selectedForm.getId();
        viewModel.editSession(editCoachingSessionUrl, editSessionData.getEditUserId(), topicId, formId, description.getText().toString(), allowReviewSwitch.isChecked() ? reviewType : -1, startTime, endTime, 0, selectedAddress, selectedLongitude, selectedLatitude, selectedCity, selectedCountry, editSessionData.getEditRecurrence(), customFieldValues);

    }

    /**
     * Sets localized labels and the listeners that do not depend on the session. It needs
     * instantiateUI to have run first, and setDataToUI later overwrites some of these defaults.
     */
    private void initializeUI() {
        selectDurationHeader.setText(Utils.getMobileText("Select Duration"));
        selectDurationLabel.setText(Utils.getMobileText("How long the session will last in minutes"));

        actions = new ArrayList<>();
        for (S_CoachingSessionDurationValues durationValues : S_CoachingSessionDurationValues.values()) {
            actions.add(new BottomSheetAction(durationValues.getText(), String.valueOf(durationValues.getMinutes())));
        }

        selectDateHeader.setText(Utils.getMobileText("Selected Date"));
        selectDateLabel.setText(Utils.getMobileText("When it will take place"));
        // The hint shows today's date in the app's date format.
        selectDate.setHint(String.format(Utils.getMobileText("e.g. %s"), Utils_DateTime.getDateFormatted(new java.util.Date(System.currentTimeMillis()))));

        checkScheduleButton.setText(Utils.getMobileText("Check Schedule"));

        selectStartTimeHeader.setText(Utils.getMobileText("Select Start Time"));
        selectStartTimeLabel.setText(Utils.getMobileText("Choose available time for both"));
        selectStartTime.setHint(Utils.getMobileText("e.g. 04:00 PM"));

        selectCoachingTopicHeader.setText(Utils.getMobileText("Select Coaching Topic"));
        selectCoachingTopicLabel.setText(Utils.getMobileText("Without Topic"));
        selectCoachingTopicButton.setText(Utils.getMobileText("Select"));

        selectFormHeader.setText(Utils.getMobileText("Select Form"));

        selectedFormLabel.setText(Utils.getMobileText("None Selected"));

        selectFormButton.setText(Utils.getMobileText("Select"));

        reviewHeader.setText(Utils.getMobileText("Allow Review"));
        reviewLabel.setText(Utils.getMobileText("Users can review and rate the session"));

        reviewParticipants = new ArrayList<>();
        for (S_CoachingSessionReviewParticipants reviewParticipant : S_CoachingSessionReviewParticipants.values()) {
            reviewParticipants.add(new BottomSheetAction(reviewParticipant.getText(), String.valueOf(reviewParticipant.getReviewType())));
        }

        // Default label; setDataToUI replaces it when the saved session has reviews enabled.
        selectedReviewType.setText(S_CoachingSessionReviewParticipants.findBy(DEFAULT_VALUE_SESSION_RATE_TYPE).getText());

        selectedReviewType.setOnClickListener(v -> show(Fragment_BottomSheetActions.newInstance(reviewParticipants, TAG_DROPDOWN_SELECT_RATING_TYPE)));
        // Only hides or shows the review-type picker; reviewType is kept, so switching back on
        // restores the last choice.
        allowReviewSwitch.setOnCheckedChangeListener((compoundButton, checked) -> {
            if (checked) {
                selectedReviewType.setVisibility(View.VISIBLE);
            } else {
                selectedReviewType.setVisibility(View.GONE);
            }
        });

        locationHeader.setText(Utils.getMobileText("Location"));
        locationLabel.setText(Utils.getMobileText("Where the session will take place"));

        locationError.setText(Utils.getMobileText("Fill location to continue"));
        location.setHint(Utils.getMobileText("e.g. 19 Broadway Avenue, New York"));

        descriptionHeader.setText(Utils.getMobileText("Description"));
        descriptionHeaderSubtitle.setText(Utils.getMobileText("(Optional)"));
        description.setHint(Utils.getMobileText("The description will be visible to learner."));
        // While a finger is down, the parent view is told not to intercept touches, so a long
        // description scrolls inside the box. ACTION_UP releases it, and returning false lets the
        // EditText handle the event as usual.
        description.setOnTouchListener((v, event) -> {
            description.getParent().requestDisallowInterceptTouchEvent(true);
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                description.getParent().requestDisallowInterceptTouchEvent(false);
            }
            return false;
        });

        buttonDone.setVisibility(View.VISIBLE);
        buttonDone.setText(Utils.getMobileText("Done"));
        // Validation runs first; the keyboard is hidden and a dialog shown only when the location
        // is filled.
        buttonDone.setOnClickListener(v -> {
            checkInputData();
            if (canCreateSession) {
                hideKeyboard();
                checkEditType();
            }
        });
    }

    /**
     * Binds the view fields; it must run before initializeUI and setDataToUI, which use them.
     */
    private void instantiateUI() {
        loadingBar = findViewById(R.id.loading_bar);
        userName = findViewById(R.id.tv_user_name);
        userImage = findViewById(R.id.riv_user_image);
        timezoneInfo = findViewById(R.id.tv_timezone_info);
        selectDurationHeader = findViewById(R.id.tv_select_duration_header);
        selectDurationLabel = findViewById(R.id.tv_select_duration_label);
        selectDuration = findViewById(R.id.tv_select_duration);
        selectDateHeader = findViewById(R.id.tv_selected_date_header);
        selectDateLabel = findViewById(R.id.tv_selected_date_label);
        selectDate = findViewById(R.id.tv_selected_date);
        checkScheduleButton = findViewById(R.id.tv_check_schedule_button);
        selectStartTimeHeader = findViewById(R.id.tv_select_start_time_header);
        selectStartTimeLabel = findViewById(R.id.tv_select_start_time_label);
        selectStartTime = findViewById(R.id.tv_select_start_time);
        selectCoachingTopicHeader = findViewById(R.id.tv_select_coaching_topic_header);
        selectCoachingTopicLabel = findViewById(R.id.tv_select_coaching_topic_label);
        selectCoachingTopicButton = findViewById(R.id.tv_select_topic_button);
        selectFormHeader = findViewById(R.id.tv_select_form_header);
        selectedFormLabel = findViewById(R.id.tv_select_form_label);
        selectFormButton = findViewById(R.id.tv_select_form_button);
        reviewHeader = findViewById(R.id.tv_review_user_header);
        reviewLabel = findViewById(R.id.tv_review_label);
        selectedReviewType = findViewById(R.id.tv_select_review_participants);
        allowReviewSwitch = findViewById(R.id.switch_review);
        locationHeader = findViewById(R.id.tv_location_header);
        locationLabel = findViewById(R.id.tv_location_label);
        locationError = findViewById(R.id.tv_location_error);
        location = findViewById(R.id.auto_complete_location);
        descriptionHeader = findViewById(R.id.tv_description_header);
        descriptionHeaderSubtitle = findViewById(R.id.tv_description_header_subtitle);
        description = findViewById(R.id.et_description);
        buttonDone = findViewById(R.id.done_button);
    }


    /**
     * Seeds selectedForm from the saved session, so the form picker gets it as the current
     * selection and an unchanged form keeps its id on save.
     */
    private void selectForm() {
        selectedForm.setTitle(editSessionData.getEditFormTitle());
        selectedForm.setId(editSessionData.getEditFormId());
        selectedForm.setSelected(true);
    }

    /**
     * Same seeding for the topic; selectTopic is called even when the saved title is empty.
     */
    private void selectTopic() {
        selectedTopic.setTitle(editSessionData.getEditTopicTitle());
        selectedTopic.setId(editSessionData.getEditTopicId());
        selectedTopic.setSelected(true);
    }


    /**
     * Local broadcast inside the app so any registered listing screen can reload after the edit.
     */
    private void sendCoachingListingBroadcast() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        manager.sendBroadcast(new Intent("update-coaching-listing"));
    }

    /**
     * An existing entry for the field is updated, or removed when the new value is empty. The
     * return right after the removal ends the for-each before the iterator advances again. A field
     * not yet listed is added only when Utils.sanitizeString accepts the value. For example, with
     * field 5 = "A", calling (5, "") removes it, while (7, "B") appends a new entry.
     */
    private void setCustomFieldValues(long fieldId, String value) {
        S_CoachingNewSessionCustomFieldValue customFieldValue = new S_CoachingNewSessionCustomFieldValue();

        if (!customFieldValues.isEmpty()) {
            for (S_CoachingNewSessionCustomFieldValue fieldValue : customFieldValues) {
                if (fieldValue.getFieldId() == fieldId) {
                    if (value.isEmpty()) {
                        customFieldValues.remove(fieldValue);
                    } else {
                        fieldValue.setValue(value);
                    }
                    return;
                }
            }
        }

        if (Utils.sanitizeString(value) != null) {
            customFieldValue.setFieldId(fieldId);
            customFieldValue.setValue(value);
            customFieldValues.add(customFieldValue);
        }
    }

    /**
     * With no custom fields, the list is hidden. Otherwise the adapter is built and the saved
     * values are loaded into both the adapter's display and customFieldValues, so fields the user
     * leaves untouched are still sent on save.
     */
    private void setCustomFieldsData(S_CoachingNewSessionCustomFieldsResponse response) {
        RecyclerView customFields = findViewById(R.id.recycler_view_custom_fields);

        if (response == null || response.getCustomFields() == null || response.getCustomFields().isEmpty()) {
            customFields.setVisibility(View.GONE);
            return;
        }

        Adapter_CoachingEditSessionCustomField adapter = new Adapter_CoachingEditSessionCustomField(getSupportFragmentManager(), this);
        adapter.setData(response.getCustomFields());
        customFields.setLayoutManager(new LinearLayoutManager(this));
        customFields.setAdapter(adapter);
        customFields.setVisibility(View.VISIBLE);

        if (editSessionData != null && editSessionData.getEditCustomFields() != null && !editSessionData.getEditCustomFields().isEmpty()) {
            ArrayList<S_CoachingNewSessionCustomFieldValue> savedCustomFieldValues = new ArrayList<>();
            for (int i = 0; i < editSessionData.getEditCustomFields().size(); i++) {
                S_CoachingNewSessionCustomFieldValue customFieldValue = new S_CoachingNewSessionCustomFieldValue();
                customFieldValue.setFieldId((editSessionData.getEditCustomFields().get(i)).getCoachingCardCustomFieldValue().getFieldId());
                customFieldValue.setValue(editSessionData.getEditCustomFields().get(i).getCoachingCardCustomFieldValue().getValue());
                savedCustomFieldValues.add(customFieldValue);
                this.customFieldValues.add(customFieldValue);
            }
            adapter.fillData(savedCustomFieldValues);
        }
    }

    /**
     * Fills every control from editSessionData. Each editable control checks isPastDate() or
     * isCompletedDraft(); if either is true, the control is greyed, its click listener is removed
     * and it is disabled.
     */
    private void setDataToUI() {
        // User data
        userName.setText(editSessionData.getEditUserName());
        Picasso.get()
                .load(editSessionData.getEditUserImage())
                .error(R.drawable.no_user_image)
                .into(userImage);

        // Timezone info
        timezoneInfoMessage = "All times will be set in your time zone: " + Utils_DateTime.getSchooxTimeZone().getID() + " " + Utils_DateTime.getSchooxTimeZone().getDisplayName(true, TimeZone.SHORT);
        // The assembled sentence, including the zone id and short name, is passed through the
        // mobile-text lookup as a whole.
        timezoneInfoMessage = Utils.getMobileText(timezoneInfoMessage);
        timezoneInfo.setText(timezoneInfoMessage);

        // Duration
        selectDuration.setText(calculateSessionDurationText(editSessionData.getEditStartDay(), editSessionData.getEditEndDay()));
        // Kept as minutes so later date or time changes can rebuild endTime.
        selectedDurationMinutes = calculateSessionDuration(editSessionData.getEditStartDay(), editSessionData.getEditEndDay());

        if (editSessionData.isPastDate() || editSessionData.isCompletedDraft()) {
            selectDuration.setBackground(ContextCompat.getDrawable(Activity_CoachingEditSession.this, R.drawable.oval_grey_corners_disabled));
            selectDuration.setOnClickListener(null);
            selectDuration.setEnabled(false);
        } else {
            selectDuration.setOnClickListener(v -> show(Fragment_BottomSheetActions.newInstance(actions, TAG_DROPDOWN_SELECT_DURATION)));
            selectDuration.setEnabled(true);
        }

        // Selected Date
        selectDate.setText(Utils_DateTime.getDateFormattedFromRFC3339WithTimezone(editSessionData.getEditStartDay()));
        // Holds the saved start instant; setStartEndTimeValues uses only its day part and replaces
        // hour and minute.
        selectedTimestamp = Utils_DateTime.parseTimestampFromStringRFC3339WithTimezone(editSessionData.getEditStartDay());

        // Session start and end time
        startTime = editSessionData.getEditStartDay();
        endTime = editSessionData.getEditEndDay();

        // Check schedule button
        checkScheduleButton.setOnClickListener(view -> {
            Intent intent = new Intent(Activity_CoachingEditSession.this, Activity_CoachingCheckSchedule.class);
            intent.putExtra("coachId", Application_Schoox.getInstance().getStoredUserId());
            intent.putExtra("coacheeId", editSessionData.getEditUserId());
            intent.putExtra("coacheeName", editSessionData.getEditUserName());
            intent.putExtra("selectedTimestamp", selectedTimestamp);
            startActivity(intent);
        });

        if (editSessionData.isPastDate() || editSessionData.isCompletedDraft()) {
            selectDate.setBackground(ContextCompat.getDrawable(Activity_CoachingEditSession.this, R.drawable.oval_grey_corners_disabled));
            selectDate.setOnClickListener(null);
            selectDate.setEnabled(false);
        } else {
            selectDate.setOnClickListener(v -> {
                TextView startDateTextView = (TextView) v;
                // The date text is reformatted to "MMM d, yyyy" so the picker opens on the shown
                // date.
                String dateString = Utils_DateTime.getDateFormattedFromRFC3339WithTimezone(startDateTextView.getText().toString(), "MMM d, yyyy");
                Utils_DateTime.openDatePicker(dateString, -1, -1, TYPE_SELECT_SESSION_DATE, Activity_CoachingEditSession.this, getSupportFragmentManager());
            });
            selectDate.setEnabled(true);

        }
        // Select start time
        selectStartTime.setText(Utils_DateTime.getTimeFormatted(Utils_DateTime.parseTimestampFromStringRFC3339WithTimezone(editSessionData.getEditStartDay())));

        if (editSessionData.isPastDate() || editSessionData.isCompletedDraft()) {
            selectStartTime.setBackground(ContextCompat.getDrawable(Activity_CoachingEditSession.this, R.drawable.oval_grey_corners_disabled));
            selectStartTime.setOnClickListener(null);
            selectStartTime.setEnabled(false);
        } else {
            selectStartTime.setOnClickListener(v -> {
                // The picker opens on the current selectedHour and selectedMinute in 12-hour mode,
                // because the last argument is is24HourView = false.
                TimePickerDialog timePickerDialog = new TimePickerDialog(Activity_CoachingEditSession.this, Activity_CoachingEditSession.this, selectedHour, selectedMinute, false);
                timePickerDialog.show();
            });

            selectStartTime.setEnabled(true);
        }

        // Topic
        if (Utils.sanitizeString(editSessionData.getEditTopicTitle()) != null) {
            selectCoachingTopicLabel.setText(editSessionData.getEditTopicTitle());
        }

        selectTopic();

        if (editSessionData.isPastDate() || editSessionData.isCompletedDraft()) {
            selectCoachingTopicButton.setVisibility(View.GONE);
            selectCoachingTopicButton.setOnClickListener(null);
        } else {
            selectCoachingTopicButton.setVisibility(View.VISIBLE);
            selectCoachingTopicButton.setOnClickListener(view -> {
                Intent intent = new Intent(Activity_CoachingEditSession.this, Activity_CoachingSelectTopic.class);
                // The current topic is passed so the picker can mark it as selected.
                intent.putExtra("selectedTopic", selectedTopic);
                requestSelectTopic.launch(intent);
            });
        }

        //Form
        if (Utils.sanitizeString(editSessionData.getEditFormTitle()) != null) {
            selectedFormLabel.setText(editSessionData.getEditFormTitle());
        }

        selectForm();

        if (editSessionData.isPastDate() || editSessionData.isCompletedDraft()) {
            selectFormButton.setVisibility(View.GONE);
            selectFormButton.setOnClickListener(null);
        } else {
            selectFormButton.setVisibility(View.VISIBLE);
            selectFormButton.setOnClickListener(view -> {
                Intent intent = new Intent(Activity_CoachingEditSession.this, Activity_CoachingSelectForm.class);
                // The form list is requested for the current topic id, or -1 when no topic is
                // held.
                intent.putExtra("topicId", selectedTopic == null ? -1 : selectedTopic.getId());
                intent.putExtra("selectedForm", selectedForm);
                requestSelectForm.launch(intent);
            });
        }

        // Review
        allowReviewSwitch.setChecked(editSessionData.getEditRateType() > 0);

        if (editSessionData.getEditRateType() > 0) {
            selectedReviewType.setVisibility(View.VISIBLE);
            reviewType = S_CoachingSessionReviewParticipants.findBy(editSessionData.getEditRateType()).getReviewType();
            selectedReviewType.setText(S_CoachingSessionReviewParticipants.findBy(editSessionData.getEditRateType()).getText());
        } else {
            selectedReviewType.setVisibility(View.GONE);
        }

        // Location
        location.setText(editSessionData.getEditAddress());

        // Copies saved address and coordinates into the selected* fields, so a save without a new
        // pick keeps the original location.
        setUpLocation();

        if (editSessionData.isPastDate() || editSessionData.isCompletedDraft()) {
            location.setBackground(ContextCompat.getDrawable(Activity_CoachingEditSession.this, R.drawable.oval_grey_corners_disabled));
            location.setOnClickListener(null);
            location.setEnabled(false);
        } else {
            location.setOnClickListener(v -> {
                // Disabled at once so a second tap cannot launch another picker while one is open.
                // The result handler enables it again.
                location.setEnabled(false);

                // Opens the autocomplete overlay asking only for the name, address and coordinates
                // in fields.
                Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.OVERLAY, fields).build(Activity_CoachingEditSession.this);

                requestSelectLocation.launch(intent);

            });

            location.setEnabled(true);
        }
        // Description
        if (Utils.sanitizeString(editSessionData.getEditDescription()) != null) {
            description.setText(editSessionData.getEditDescription());
        }
    }

    /**
     * The day comes from selectedTimestamp, and hour and minute are replaced, leaving seconds as
     * they were. The end minute is the start minute plus the duration, and Calendar's default
     * lenient mode carries the overflow. For example, 14:50 with 30 minutes sets minute 80, which
     * rolls to 15:20; a late start can roll into the next day.
     */
    private void setStartEndTimeValues(int selectedHour, int selectedMinute) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(selectedTimestamp));

        calendar.set(Calendar.HOUR_OF_DAY, selectedHour);
        calendar.set(Calendar.MINUTE, selectedMinute);

        startTime = Utils_DateTime.getDateFormattedRFC3339(calendar.getTimeInMillis());

        int endMinutes = selectedMinute + selectedDurationMinutes;
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), selectedHour, endMinutes);

        endTime = Utils_DateTime.getDateFormattedRFC3339(calendar.getTimeInMillis());
    }

    /**
     * Only non-empty strings and non-zero coordinates are copied; anything else leaves the field
     * at its current value, so a saved latitude of exactly 0 is treated as absent.
     */
    private void setUpLocation() {
        if (Utils.sanitizeString(editSessionData.getEditAddress()) != null) {
            selectedAddress = editSessionData.getEditAddress();
        }

        if (editSessionData.getEditLongitude() != 0) {
            selectedLongitude = editSessionData.getEditLongitude();
        }

        if (editSessionData.getEditLatitude() != 0) {
            selectedLatitude = editSessionData.getEditLatitude();
        }

        if (Utils.sanitizeString(editSessionData.getEditCity()) != null) {
            selectedCity = editSessionData.getEditCity();
        }

        if (Utils.sanitizeString(editSessionData.getEditCountry()) != null) {
            selectedCountry = editSessionData.getEditCountry();
        }
    }

    /**
     * Builds one option for each recurring edit URL that is present, in the order specific,
     * this-and-future, all; each option id is the same tag editRecurring matches on.
     */
    private ArrayList<S_SchooxSingleSelectionOption> setUpRecurringEditOptions() {
        ArrayList<S_SchooxSingleSelectionOption> options = new ArrayList<>();

        if (Utils.sanitizeString(editSessionData.getEditCoachingSessionSpecific()) != null) {
            S_SchooxSingleSelectionOption option = new S_SchooxSingleSelectionOption();
            option.setOptionId(S_RecurringEditDeleteSessionOptions.SPECIFIC.getTag());
            option.setOptionTitle(S_RecurringEditDeleteSessionOptions.SPECIFIC.getText());
            options.add(option);
        }

        if (Utils.sanitizeString(editSessionData.getEditCoachingSessionThisAndAllFuture()) != null) {
            S_SchooxSingleSelectionOption option = new S_SchooxSingleSelectionOption();
            option.setOptionId(S_RecurringEditDeleteSessionOptions.THIS_AND_FUTURE.getTag());
            option.setOptionTitle(S_RecurringEditDeleteSessionOptions.THIS_AND_FUTURE.getText());
            options.add(option);
        }

        if (Utils.sanitizeString(editSessionData.getEditCoachingSessionAll()) != null) {
            S_SchooxSingleSelectionOption option = new S_SchooxSingleSelectionOption();
            option.setOptionId(S_RecurringEditDeleteSessionOptions.ALL.getTag());
            option.setOptionTitle(S_RecurringEditDeleteSessionOptions.ALL.getText());
            options.add(option);
        }

        return options;
    }

    /**
     * The single-selection dialog opens with the specific-occurrence option preselected, and its
     * choice arrives in the S_SchooxSingleSelectionOption overload of onDialogActionClicked.
     */
    private void showMultipleOptionEditDialog() {
        SchooxSingleSelectionAlertDialog.Builder dialogBuilder = new SchooxSingleSelectionAlertDialog.Builder();
        SchooxSingleSelectionAlertDialog dialog = dialogBuilder
                .setId(RECURRING_EDIT_DIALOG)
                .setMessage(Utils.getMobileText("Edit recurring session?"))
                .setOk(Utils.getMobileText("SAVE"))
                .setPreselectedId(S_RecurringEditDeleteSessionOptions.SPECIFIC.getTag())
                .setData(setUpRecurringEditOptions())
                .build();

        dialog.show(getSupportFragmentManager(), RECURRING_EDIT_DIALOG);
    }

    /**
     * Converts a 24-hour value to a 12-hour label: 0:05 gives "12:05 AM", 9:30 gives "09:30 AM",
     * 12:00 gives "12:00 PM" and 15:07 gives "03:07 PM".
     */
    private void showSelectedStartTime(int hour, int minute) {
        String time = "";
        if (hour == 0) {
            time = "12:" + checkDigit(minute) + " AM";
        } else if (hour < 12) {
            time = checkDigit(hour) + ":" + checkDigit(minute) + " AM";
        } else if (hour == 12) {
            time = checkDigit(hour) + ":" + checkDigit(minute) + " PM";
        } else {
            time = checkDigit(hour - 12) + ":" + checkDigit(minute) + " PM";
        }

        selectStartTime.setText(time);
    }

    /**
     * Plain save or cancel prompt; the answer arrives in the Serializable overload of
     * onDialogActionClicked.
     */
    private void showSimpleEditDialog() {
        SchooxAlertDialogFragment.Builder builder = new SchooxAlertDialogFragment.Builder();
        SchooxAlertDialogFragment dialogFragment = builder
                .setTheme(R.style.AppCompatAlertDialogStyleNoTitleBackground)
                .setId(SIMPLE_EDIT_DIALOG)
                .setMessage(Utils.getMobileText("Edit session?"))
                .setCancel(Utils.getMobileText("CANCEL"))
                .setOk(Utils.getMobileText("SAVE"))
                .build();

        dialogFragment.show(getSupportFragmentManager(), SIMPLE_EDIT_DIALOG);
    }

    /**
     * On OK, the returned topic replaces the current one. The form is then cleared, because the
     * form picker is filtered by topic id, and the label asks for a new pick.
     */
    ActivityResultLauncher<Intent> requestSelectTopic = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null && result.getData().getExtras() != null) {
            Bundle extras = result.getData().getExtras();
            selectedTopic = (S_SelectionItem) extras.getSerializable("selectedTopic");
            if (selectedTopic != null) {
                if (selectCoachingTopicLabel != null) {
                    selectCoachingTopicLabel.setText(selectedTopic.getTitle());
                    selectCoachingTopicLabel.setTextColor(ContextCompat.getColor(this, R.color.black_text));
                }
            }
            selectedForm = null;
            if (selectedFormLabel != null) {
                selectedFormLabel.setText(Utils.getMobileText("None selected"));
            }
        }
    });

    /**
     * On OK, the returned form replaces the current one; a cancelled pick leaves the previous form
     * in place.
     */
    ActivityResultLauncher<Intent> requestSelectForm = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null && result.getData().getExtras() != null) {
            Bundle extras = result.getData().getExtras();
            selectedForm = (S_SelectionItem) extras.getSerializable("selectedForm");
            if (selectedForm != null) {
                selectedFormLabel.setText(selectedForm.getTitle());
                selectedFormLabel.setTextColor(ContextCompat.getColor(this, R.color.black_text));
            }
        }
    });

    /**
     * The location box is enabled again first, so it comes back even after a cancel. From a picked
     * place, the address and coordinates are kept, and the geocoder's first result supplies city
     * and country. If the geocoder throws IOException, the error is logged and the earlier city
     * and country stay. The label is the address alone when it already contains the name,
     * otherwise "name - address", e.g. "Cafe - 1 Main St". It is empty when either part is null.
     */
    ActivityResultLauncher<Intent> requestSelectLocation = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        location.setEnabled(true);
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null && result.getData().getExtras() != null) {
            Place place = Autocomplete.getPlaceFromIntent(result.getData());
            selectedAddress = place.getAddress();
            try {
                if (place.getLatLng() != null) {
                    selectedLongitude = place.getLatLng().longitude;
                    selectedLatitude = place.getLatLng().latitude;
                    List<Address> addresses = geocoder.getFromLocation(place.getLatLng().latitude, place.getLatLng().longitude, 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        selectedCity = addresses.get(0).getLocality();
                        selectedCountry = addresses.get(0).getCountryName();
                    }

                }

            } catch (IOException e) {
                Utils.log(e);
            }

            String locationName = "";
            if (place.getAddress() != null && place.getName() != null) {
                locationName = place.getAddress().contains(place.getName()) ? place.getAddress() : place.getName() + " - " + place.getAddress();
            }

            location.setText(locationName);
            location.setBackground(ContextCompat.getDrawable(Application_Schoox.getInstance(), R.drawable.grey_border_radius_big));
            location.setEnabled(true);
            locationError.setVisibility(View.GONE);
        }
    });


    /**
     * Zero-pads values 0 to 9 to two characters, e.g. 7 gives "07" and 12 stays "12".
     */
    public String checkDigit(int number) {
        return number <= 9 ? "0" + number : String.valueOf(number);
    }

    /**
     * The adapter reports a typed value, which goes through the same update-or-add rules as
     * dropdown picks.
     */
    @Override
    public void onAddValue(S_CoachingNewSessionCustomFieldValue customFieldValue) {
        setCustomFieldValues(customFieldValue.getFieldId(), customFieldValue.getValue());
    }

    /**
     * For rating and duration, the action string is a number parsed back to its enum entry. A new
     * duration rebuilds both time strings from the current day, hour and minute. For a custom
     * field, the action is the value text itself, written to the text view remembered in
     * onCustomFieldDropdown.
     */
    @Override
    public void onBottomSheetActionSelected(String action, String tag, Serializable serializable) {
        switch (tag) {
            case TAG_DROPDOWN_SELECT_RATING_TYPE:
                reviewType = S_CoachingSessionReviewParticipants.findBy(Integer.parseInt(action)).getReviewType();
                selectedReviewType.setText(S_CoachingSessionReviewParticipants.findBy(Integer.parseInt(action)).getText());
                break;
            case TAG_DROPDOWN_SELECT_DURATION:
                selectedDurationMinutes = S_CoachingSessionDurationValues.findBy(Integer.parseInt(action)).getMinutes();
                selectDuration.setText(S_CoachingSessionDurationValues.findBy(Integer.parseInt(action)).getText());
                setStartEndTimeValues(selectedHour, selectedMinute);

                break;
            case TAG_DROPDOWN_SELECT_CUSTOM_FIELD_VALUE:
                dropdownTextView.setText(action);
                setCustomFieldValues(selectedFieldId, action);
                break;
        }
    }

    /**
     * Order matters here. Places is initialized if needed, then fields and geocoder are set up,
     * and the edit data is read from the intent or saved state. The start hour and minute are
     * seeded before the UI is built. The observers are registered before the custom-field request
     * is made.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coaching_edit_session);

        viewModel = new ViewModelProvider(Activity_CoachingEditSession.this).get(ViewModel_CoachingCard.class);

        try {
            if (!Places.isInitialized()) {
                SharedPreferences prefs = Utils.getAuthSettings(this);
                // A missing key or unreadable JSON is caught and only logged, which leaves Places
                // uninitialized.
                JSONObject obj = new JSONObject(prefs.getString("newAcademiesJson", ""));
                if (obj.has("googleAPIKey")) {
                    String apiKey = obj.optString("googleAPIKey", "");
                    Places.initialize(Application_Schoox.getInstance(), apiKey);
                }
            }

        } catch (Exception e) {
            Utils.log(e);
        }

        fields = Arrays.asList(Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG);
        geocoder = new Geocoder(this, Locale.getDefault());

        if (savedInstanceState == null) {
            // editSessionData is used right below without a null check, so the intent must carry
            // ARG_EDIT_SESSION_DATA.
            editSessionData = (S_CoachingEditSessionData) getIntent().getSerializableExtra(ARG_EDIT_SESSION_DATA);
        } else {
            editSessionData = (S_CoachingEditSessionData) savedInstanceState.getSerializable(ARG_EDIT_SESSION_DATA);
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Utils_DateTime.parseTimestampFromStringRFC3339WithTimezone(editSessionData.getEditStartDay()));

        selectedHour = calendar.get(Calendar.HOUR_OF_DAY);
        selectedMinute = calendar.get(Calendar.MINUTE);

        initializeActionBar(Utils.getMobileText("Edit Coaching Session"));
        instantiateUI();
        initializeUI();
        setDataToUI();

        // A null response just hides the loading bar; once loading ends, the fields are rendered.
        viewModel.coachingCardEditSessionCustomFieldsData.observe(this, response -> {
            S_CoachingNewSessionCustomFieldsResponse editSessionCustomFieldsResponse = response;
            if (editSessionCustomFieldsResponse == null) {
                loadingBar.setVisibility(View.GONE);
                return;
            }
            loadingBar.setVisibility(editSessionCustomFieldsResponse.isLoading() ? View.VISIBLE : View.GONE);
            if (!editSessionCustomFieldsResponse.isLoading()) {
                setCustomFieldsData(editSessionCustomFieldsResponse);
            }
        });

        // A null response shows an error and keeps the screen open. Any non-null response that has
        // finished loading broadcasts the refresh, sets RESULT_OK and closes the screen.
        viewModel.coachingEditSessionLiveData.observe(this, response -> {
            S_SelectionListingResponse editSessionResponse = response;
            if (editSessionResponse == null) {
                Utils.showErrorCrouton(this);
                return;
            }
            loadingBar.setVisibility(editSessionResponse.isLoading() ? View.VISIBLE : View.GONE);
            if (!editSessionResponse.isLoading()) {
                sendCoachingListingBroadcast();
                setResult(Activity.RESULT_OK);
                finish();
            }
        });

        viewModel.getCustomFields();
    }

    /**
     * Remembers which text view and field the dropdown is for, then offers each allowed value with
     * the value text as both label and action.
     */
    @Override
    public void onCustomFieldDropdown(TextView textView, ArrayList<S_CoachingNewSessionCustomFieldValue> customFieldValues, long fieldId) {
        dropdownTextView = textView;
        selectedFieldId = fieldId;

        ArrayList<BottomSheetAction> actions = new ArrayList<>();
        for (S_CoachingNewSessionCustomFieldValue customFieldValue : customFieldValues) {
            actions.add(new BottomSheetAction(customFieldValue.getValue(), customFieldValue.getValue()));
        }

        show(Fragment_BottomSheetActions.newInstance(actions, TAG_DROPDOWN_SELECT_CUSTOM_FIELD_VALUE));
    }

    /**
     * The picker reports seconds, so the value is multiplied by 1000 before it is shown and
     * stored. The times are then rebuilt for the new day with the current hour, minute and
     * duration.
     */
    @Override
    public void onDateSet(long timestamp, long tag) {
        if ((int) tag == TYPE_SELECT_SESSION_DATE) {
            selectDate.setText(Utils_DateTime.getDateFormatted(timestamp * 1000));
            selectedTimestamp = timestamp * 1000;
            setStartEndTimeValues(selectedHour, selectedMinute);
        }
    }

    /**
     * Removes only the first entry with this field id; the return right after the removal stops
     * the index loop.
     */
    @Override
    public void onRemoveValue(long fieldId) {
        for (int i = 0; i < customFieldValues.size(); i++) {
            if (customFieldValues.get(i).getFieldId() == fieldId) {
                customFieldValues.remove(i);
                return;
            }
        }
    }

    /**
     * Stores the edit data under the same key that onCreate reads back after recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(ARG_EDIT_SESSION_DATA, editSessionData);
    }

    /**
     * Stores the picked time, shows it as a 12-hour label and rebuilds startTime and endTime on
     * the current day.
     */
    @Override
    public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
        this.selectedHour = selectedHour;
        this.selectedMinute = selectedMinute;
        showSelectedStartTime(selectedHour, selectedMinute);
        setStartEndTimeValues(selectedHour, selectedMinute);
    }
}
