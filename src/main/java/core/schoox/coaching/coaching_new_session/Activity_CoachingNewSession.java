/*
 * Runs a form screen that schedules a new coaching session with one chosen person, whose id, name,
 * photo and optional start day arrive as Intent extras. The screen is built only once the view
 * model reports that the custom fields have finished loading. Each change of date, start time or
 * duration recomputes the RFC 3339 start and end strings and asks the view model for a
 * double-booking check, which shows or hides a warning. Topic, form and place come back from other
 * activities through result launchers. Duration, review type and custom-field choices come back
 * from bottom sheets, told apart by tag. Done requires a location, then submits everything; a
 * finished create broadcasts "update-coaching-listing", returns RESULT_OK and closes.
 */
package core.schoox.coaching.coaching_new_session;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.activity.result.ActivityResultLauncher;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.content.ContextCompat;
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

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.profile.DatePickerFragment;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.BottomSheetAction;
import core.schoox.utils.Fragment_BottomSheetActions;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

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
 * Acts as the listener for the date picker, the time picker dialog, the bottom sheets and the
 * custom-field adapter, so every picked value flows back into this activity's fields.
 */
public class Activity_CoachingNewSession extends SchooxActivity implements DatePickerFragment.OnDateSetListener, TimePickerDialog.OnTimeSetListener, Fragment_BottomSheetActions.BottomSheetListener, Adapter_CoachingNewSessionCustomField.ActionListener {

    //Arguments saved in Bundle
    public static final String ARG_SELECTED_USER_ID = "selectedUserId";
    public static final String ARG_SELECTED_USER_IMAGE = "selectedUserImage";
    public static final String ARG_SELECTED_USER_NAME = "selectedUserName";
    public static final String ARG_SELECTED_TIMESTAMP = "selectedTimestamp";

    /**
     * Progress overlay driven by the loading flag of the custom-field and create-session
     * responses.
     */
    private LinearLayout loadingBar;

    /**
     * Holds the custom-field, create-session and double-booking LiveData; the activity observes
     * all three in onCreate.
     */
    private ViewModel_CoachingCreateSession viewModel;

    private long selectedUserId;
    private String selectedUserImageURL;
    private String selectedUserName;
    /**
     * RFC 3339 start of the session, rebuilt by setStartEndTimeValues from the chosen day plus
     * selectedHour and selectedMinute.
     */
    private String startTime;
    /**
     * RFC 3339 end of the session: the start plus selectedDurationMinutes.
     */
    private String endTime;
    private int selectedDurationMinutes;
    /**
     * Milliseconds of the chosen day; 0 means nothing was chosen, and every reader then falls back
     * to the current time.
     */
    private long selectedTimestamp = 0;
    /**
     * Starts as the current hour of day (0–23) and changes only in onTimeSet.
     */
    private int selectedHour;
    private int selectedMinute;
    private S_SelectionItem selectedTopic;
    private S_SelectionItem selectedForm;
    /**
     * Review type sent when the review switch is on; starts at 1, the same value the review
     * dropdown shows by default.
     */
    private int reviewType = 1;
    /**
     * One entry per custom field id, kept by setCustomFieldValues and sent as-is with the new
     * session.
     */
    private ArrayList<S_CoachingNewSessionCustomFieldValue> customFieldValues = new ArrayList<>();

    //Views
    private TextView selectDate;
    private TextView selectedFormLabel;
    private TextView selectedReviewType;
    private Switch allowReviewSwitch;
    private EditText description;
    private TextView location, locationError;
    private TextView selectStartTime;
    private TextView doubleBookingWarningMessage;
    private TextView selectCoachingTopicLabel;
    private TextView selectDuration;
    /**
     * Text view of the custom-field dropdown opened last; the custom-field bottom-sheet result is
     * written here.
     */
    private TextView dropdownTextView;

    /**
     * Set only by the place picker result; together with the coordinates, city and country it is
     * sent with the session.
     */
    private String selectedAddress;
    private double selectedLatitude;
    private double selectedLongitude;
    private String selectedCity;
    private String selectedCountry;


    private static final int DEFAULT_VALUE_SESSION_DURATION = 60; //In minutes
    private static final int DEFAULT_VALUE_SESSION_RATE_TYPE = 1;

    /**
     * Place data asked from the autocomplete screen: the name and address make the shown text, and
     * the coordinates feed the reverse geocoding.
     */
    private List<Place.Field> fields;
    private Geocoder geocoder;
    /**
     * Field id of the dropdown opened last, paired with dropdownTextView when its bottom-sheet
     * value comes back.
     */
    private long selectedFieldId;


    /** Type of request */
    private static final int TYPE_SELECT_SESSION_DATE = 201;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coaching_new_session);

        // Scoped to this activity, so the view model and its LiveData survive a rotation.
        viewModel = new ViewModelProvider(Activity_CoachingNewSession.this).get(ViewModel_CoachingCreateSession.class);


        // Places must be set up before the autocomplete intent is built. The key comes from the
        // "newAcademiesJson" string in the stored auth settings. A missing or malformed JSON
        // throws, gets logged, and leaves Places uninitialized.
        try {
            if ( !Places.isInitialized() ){
                SharedPreferences pref = Utils.getAuthSettings(this);
                JSONObject json = new JSONObject(pref.getString("newAcademiesJson", ""));
                if ( json.has("googleAPIKey") ) {
                    String apiKey = json.optString("googleAPIKey", "");
                    Places.initialize(Application_Schoox.getInstance(), apiKey);
                }
            }
        }catch (Exception e){
            Utils.log(e);
        }

        fields = Arrays.asList(Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG);
        geocoder = new Geocoder(this, Locale.getDefault());

        // The default of 60 minutes is passed through the duration enum, so the starting value is
        // one the duration dropdown also offers.
        selectedDurationMinutes = S_CoachingSessionDurationValues.findBy(DEFAULT_VALUE_SESSION_DURATION).getMinutes();
        // Calendar.getInstance is read twice; each read gives the device's current hour or minute.
        selectedHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        selectedMinute = Calendar.getInstance().get(Calendar.MINUTE);

        // A fresh launch reads the Intent. A recreation reads the four values that
        // onSaveInstanceState stored; time of day, duration, topic, form and location go back to
        // the defaults above.
        if (savedInstanceState == null){
            selectedUserId = getIntent().getLongExtra(ARG_SELECTED_USER_ID, 0);
            selectedUserImageURL = getIntent().getStringExtra(ARG_SELECTED_USER_IMAGE);
            selectedUserName = getIntent().getStringExtra(ARG_SELECTED_USER_NAME);

            selectedTimestamp = getIntent().getLongExtra(ARG_SELECTED_TIMESTAMP, 0);
        } else {
            selectedUserId = savedInstanceState.getLong(ARG_SELECTED_USER_ID,0);
            selectedUserImageURL = savedInstanceState.getString(ARG_SELECTED_USER_IMAGE);
            selectedUserName = savedInstanceState.getString(ARG_SELECTED_USER_NAME);
            selectedTimestamp = savedInstanceState.getLong(ARG_SELECTED_TIMESTAMP);
        }
        initializeActionBar(Utils.getMobileText("New Coaching Session"));
        loadingBar = findViewById(R.id.loading_bar);

        // initializeUI runs only from here, after the custom-field request stops loading. Every
        // such response rebuilds the views and their listeners, then fills the custom-field list.
        viewModel.coachingCreateSessionCustomFieldsData.observe(Activity_CoachingNewSession.this, (response) -> {
            if (response == null){
                loadingBar.setVisibility(View.GONE);
                return;
            } else
                loadingBar.setVisibility(response.isLoading() ? View.VISIBLE : View.GONE);

            if (!response.isLoading()){
                initializeUI();
                setCustomFieldsData(response);
            }
        });

        // A null create response closes the screen without a result. A finished one first tells
        // the coaching list to reload, then returns RESULT_OK and finishes.
        viewModel.coachingCreateSessionLiveData.observe(Activity_CoachingNewSession.this, (response) -> {
            if (response == null){
                finish();
                return;
            }

            loadingBar.setVisibility(response.isLoading() ? View.VISIBLE : View.GONE);

            if (!response.isLoading()){
                sendCoachingListingBroadcast();
                setResult(RESULT_OK);
                finish();
            }
        });

        // Only a finished response changes the warning, and it shows only when the server marks
        // the time as conflicting.
        viewModel.coachingDoubleBookingLiveData.observe(Activity_CoachingNewSession.this, (response) -> {
            if (response == null){
                loadingBar.setVisibility(View.GONE);
                return;
            }

            if (!response.isLoading())
                doubleBookingWarningMessage.setVisibility(response.isConflictedSession() ? View.VISIBLE : View.GONE);
        });

        // Starts the flow: the form stays unbuilt until this request reports that it is done.
        viewModel.getCustomFields();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(ARG_SELECTED_USER_ID, selectedUserId);
        outState.putString(ARG_SELECTED_USER_IMAGE, selectedUserImageURL);
        outState.putString(ARG_SELECTED_USER_NAME, selectedUserName);
        outState.putLong(ARG_SELECTED_TIMESTAMP, selectedTimestamp);
    }

    /**
     * Binds every form section to its current field values and wires the pickers. It ends with a
     * double-booking check for the default start and end.
     */
    private void initializeUI() {

        ImageView profilePhotoHolder = findViewById(R.id.riv_user_image);
        Picasso.get().load(selectedUserImageURL)
                .error(R.drawable.no_user_image)
                .into(profilePhotoHolder);

        TextView name = findViewById(R.id.tv_user_name);
        name.setText(selectedUserName);

        TextView timeZone = findViewById(R.id.tv_timezone_info);
        // Shows the time-zone id and its short daylight name from the app's time zone, not the
        // device zone, since session times are set in that zone.
        timeZone.setText(
                String.format(
                        Utils.getMobileText("All times will be set in your time zone: %s")
                        , Utils_DateTime.getSchooxTimeZone().getID() + " " + Utils_DateTime.getSchooxTimeZone().getDisplayName(true, TimeZone.SHORT)
                )
        );

        //Duration

        TextView durationTitle = findViewById(R.id.tv_select_duration_header);
        durationTitle.setText(Utils.getMobileText("Select Duration"));

        TextView durationSubtitle = findViewById(R.id.tv_select_duration_label);
        durationSubtitle.setText(Utils.getMobileText("How long the session will last"));

        // Each duration option carries its minute count as a string; onBottomSheetActionSelected
        // parses it back with Integer.parseInt.
        ArrayList<BottomSheetAction> durationList = new ArrayList<>();
        for (S_CoachingSessionDurationValues value : S_CoachingSessionDurationValues.values())
        {
            durationList.add(new BottomSheetAction(
                    value.getText()
                    , String.valueOf(value.getMinutes())
            ));
        }

        selectDuration = findViewById(R.id.tv_select_duration);
        selectDuration.setText(S_CoachingSessionDurationValues.findBy(DEFAULT_VALUE_SESSION_DURATION).getText());

        selectDuration.setOnClickListener(view -> show(Fragment_BottomSheetActions.newInstance(durationList, TAG_DROPDOWN_SELECT_DURATION)));

        //Selected Date

        TextView selectDateTitle = findViewById(R.id.tv_selected_date_header);
        selectDateTitle.setText(Utils.getMobileText("Selected Date"));

        TextView selectDateSubtitle = findViewById(R.id.tv_selected_date_label);
        selectDateSubtitle.setText(Utils.getMobileText("When it will take place"));

        selectDate = findViewById(R.id.tv_selected_date);
        selectDate.setHint(String.format(Utils.getMobileText("e.g. %s")
                , Utils_DateTime.getDateFormatted(new Date(System.currentTimeMillis()))
        ));
        // With no chosen day it shows today, matching the fallback used in setStartEndTimeValues.
        selectDate.setText(Utils_DateTime.getDateFormatted(selectedTimestamp == 0 ? Calendar.getInstance().getTime().getTime() : selectedTimestamp));

        // The text now shown is parsed back with the "MMM d, yyyy" pattern so the picker opens on
        // the shown day. The picked day returns through onDateSet with TYPE_SELECT_SESSION_DATE.
        selectDate.setOnClickListener(view -> {
            String date = (((TextView) view).getText().toString());
            Utils_DateTime.openDatePicker(
                    Utils_DateTime.getDateFormattedFromRFC3339WithTimezone(date, "MMM d, yyyy")
                    , -1
                    , -1
                    , TYPE_SELECT_SESSION_DATE
                    , Activity_CoachingNewSession.this
                    , getSupportFragmentManager()
            );
        });

        //Check Calendar

        TextView checkScheduleTextView = findViewById(R.id.tv_check_schedule_button);
        checkScheduleTextView.setText(Utils.getMobileText("Check Schedule"));

        // Opens the schedule view for the signed-in coach and this coachee on the chosen day, or
        // on now when no day has been chosen.
        checkScheduleTextView.setOnClickListener(view -> {
            Intent intent = new Intent(Activity_CoachingNewSession.this, Activity_CoachingCheckSchedule.class);
            intent.putExtra("coachId", Application_Schoox.getInstance().getStoredUserId());
            intent.putExtra("coacheeId", selectedUserId);
            intent.putExtra("coacheeName", selectedUserName);
            intent.putExtra("selectedTimestamp", selectedTimestamp == 0 ? System.currentTimeMillis() : selectedTimestamp);
            startActivity(intent);
        });

        // Select Time Session

        TextView selectTimeTitle = findViewById(R.id.tv_select_start_time_header);
        selectTimeTitle.setText(Utils.getMobileText("Select Start Time"));

        TextView selectTimeSubtitle= findViewById(R.id.tv_select_start_time_label);
        selectTimeSubtitle.setText(Utils.getMobileText("Choose an available time slot for both"));

        selectStartTime = findViewById(R.id.tv_select_start_time);
        selectStartTime.setHint(Utils.getMobileText("e.g. 04:00 pm"));
        // The last argument false opens the dialog in 12-hour mode, which matches the AM/PM label
        // built by showSelectedStartTime.
        selectStartTime.setOnClickListener(view -> new TimePickerDialog(Activity_CoachingNewSession.this, Activity_CoachingNewSession.this, selectedHour, selectedMinute, false).show());

        // Works out startTime and endTime before the label is shown, so Done can submit right away
        // with the default time.
        setStartEndTimeValues(selectedHour, selectedMinute);

        showSelectedStartTime(selectedHour, selectedMinute);

        String doubleBookingMessage = Utils.getMobileText("This learner already has a session during this time period, but you can still schedule this session");
        doubleBookingWarningMessage = findViewById(R.id.coaching_double_booking_warning_message);
        doubleBookingWarningMessage.setText(doubleBookingMessage);

        // Select Coaching Topic

        TextView selectCoachingTopicTitleTextView = findViewById(R.id.tv_select_coaching_topic_header);
        selectCoachingTopicTitleTextView.setText(Utils.getMobileText("Select Coaching Topic"));

        selectCoachingTopicLabel = findViewById(R.id.tv_select_coaching_topic_label);
        selectCoachingTopicLabel.setText(Utils.getMobileText("Without Topic"));

        TextView selectCoachingTopicTextView = findViewById(R.id.tv_select_topic_button);
        selectCoachingTopicTextView.setText(Utils.getMobileText("Select"));
        // The current topic goes along so the picker can mark it; the new topic comes back in
        // requestSelectTopic.
        selectCoachingTopicTextView.setOnClickListener(view -> {
            Intent intent = new Intent(Activity_CoachingNewSession.this, Activity_CoachingSelectTopic.class);
            intent.putExtra("selectedTopic", selectedTopic);
            requestSelectTopic.launch(intent);

        });

        // Select Feedback Type

        TextView selectFormTitleTextView = findViewById(R.id.tv_select_form_header);
        selectFormTitleTextView.setText(Utils.getMobileText("Select Form"));

        selectedFormLabel = findViewById(R.id.tv_select_form_label);
        selectedFormLabel.setText(Utils.getMobileText("None selected"));

        TextView selectFormTextView = findViewById(R.id.tv_select_form_button);
        selectFormTextView.setText(Utils.getMobileText("Select"));
        selectFormTextView.setOnClickListener(view -> {
            Intent intent = new Intent(Activity_CoachingNewSession.this, Activity_CoachingSelectForm.class);
            // Sends -1 as the topic id when no topic has been picked.
            intent.putExtra("topicId", selectedTopic == null ? -1L : selectedTopic.getId()); //TODO: Do we need to send topicID?
            intent.putExtra("selectedForm", selectedForm);
            requestSelectForm.launch(intent);
        });

        //Allow Review

        TextView allowReviewTitle = findViewById(R.id.tv_review_user_header);
        allowReviewTitle.setText(Utils.getMobileText("Allow Review"));

        TextView allowReviewSubtitle = findViewById(R.id.tv_review_label);
        allowReviewSubtitle.setText(Utils.getMobileText("Team Members can review and rate the session"));

        // As with duration, each review option carries its review type as a string, which gets
        // parsed back when chosen.
        ArrayList<BottomSheetAction> ratingList = new ArrayList<>();
        for (S_CoachingSessionReviewParticipants value : S_CoachingSessionReviewParticipants.values())
        {
            ratingList.add(new BottomSheetAction(
                    value.getText()
                    , String.valueOf(value.getReviewType())
            ));
        }
        selectedReviewType = findViewById(R.id.tv_select_review_participants);
        // Shows the label for the default review type, which matches the starting value of
        // reviewType.
        selectedReviewType.setText(S_CoachingSessionReviewParticipants.findBy(DEFAULT_VALUE_SESSION_RATE_TYPE).getText());
        selectedReviewType.setOnClickListener(view -> show(Fragment_BottomSheetActions.newInstance(ratingList, TAG_DROPDOWN_SELECT_RATING_TYPE)));

        allowReviewSwitch = findViewById(R.id.switch_review);
        // The review-type dropdown is visible only while the switch is on; createNewSession sends
        // -1 for the review type when the switch is off.
        allowReviewSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked){
                selectedReviewType.setVisibility(View.VISIBLE);
            } else
                selectedReviewType.setVisibility(View.GONE);
        });

        //Location
        TextView locationTitle = findViewById(R.id.tv_location_header);
        locationTitle.setText(Utils.getMobileText("Location"));

        TextView locationSubtitle = findViewById(R.id.tv_location_label);
        locationSubtitle.setText(Utils.getMobileText("Where the session will take place"));

        locationError = findViewById(R.id.tv_location_error);
        locationError.setText(Utils.getMobileText("Fill location to continue"));

        location = findViewById(R.id.auto_complete_location);
        location.setHint(Utils.getMobileText("e.g. 19 Broadway Avenue, New York"));
        // requestSelectLocation enables the view again whatever the result is, so this lock is
        // always released.
        location.setOnClickListener(view -> {

            // disable the EditText until the activity finish to avoid multiple clicks
            location.setEnabled(false);

            // Start the autocomplete intent.
            Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.OVERLAY, fields)
                    .build(Activity_CoachingNewSession.this);
            requestSelectLocation.launch(intent);
        });

        //Description

        TextView descriptionHeaderTitle = findViewById(R.id.tv_description_header);
        descriptionHeaderTitle.setText(Utils.getMobileText("Description"));

        TextView descriptionSubtitle = findViewById(R.id.tv_description_header_subtitle);
        descriptionSubtitle.setText(Utils.getMobileText("Optional"));

        description = findViewById(R.id.et_description);
        description.setHint(Utils.getMobileText("The description will be visible to learner"));
        // While a finger is down on the description, the parent may not intercept the touch, so
        // the multi-line field can scroll inside the outer layout. ACTION_UP gives interception
        // back. Returning false lets the EditText handle the touch as usual.
        description.setOnTouchListener((v, event) -> {
            description.getParent().requestDisallowInterceptTouchEvent(true);
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    description.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
            return false;
        });

        //Done Button
        Button doneButton = findViewById(R.id.done_button);
        doneButton.setVisibility(View.VISIBLE);
        doneButton.setText(Utils.getMobileText("Done"));
        // checkInputData sets canCreateSession before it is read here. The button is disabled
        // before the request so a second tap cannot send a second session.
        doneButton.setOnClickListener(view -> {
            checkInputData();
            if (canCreateSession){
                doneButton.setEnabled(false);
                hideKeyboard();
                createNewSession();
            }
        });

        // Runs a check for the default slot once the warning view exists.
        viewModel.checkDoubleBooking(selectedUserId, startTime, endTime, -1);
    }

    /**
     * Hides the list when the response has no custom fields or an empty list; otherwise it binds a
     * new adapter that reports back through onAddValue and onCustomFieldDropdown.
     */
    private void setCustomFieldsData(S_CoachingNewSessionCustomFieldsResponse response) {
        RecyclerView rvCustomField = findViewById(R.id.recycler_view_custom_fields);
        if (response == null || response.getCustomFields() == null || response.getCustomFields().isEmpty()){
            rvCustomField.setVisibility(View.GONE);
            return;
        }

        Adapter_CoachingNewSessionCustomField adapter = new Adapter_CoachingNewSessionCustomField(getSupportFragmentManager(), Activity_CoachingNewSession.this);
        adapter.setData(response.getCustomFields());
        rvCustomField.setLayoutManager(new LinearLayoutManager(this));
        rvCustomField.setAdapter(adapter);
        rvCustomField.setVisibility(View.VISIBLE);

    }

    /**
     * Tags tell the three bottom sheets apart when their selections arrive in
     * onBottomSheetActionSelected.
     */
    private static final String TAG_DROPDOWN_SELECT_DURATION = "bottomSheetDuration";
    private static final String TAG_DROPDOWN_SELECT_RATING_TYPE = "bottomSheetRating";
    private static final String TAG_DROPDOWN_SELECT_CUSTOM_FIELD_VALUE = "bottomSheetCustomField";

    @Override
    public void onBottomSheetActionSelected(String value, String tag, Serializable arguments) {
        switch (tag){
            case TAG_DROPDOWN_SELECT_DURATION:
                selectedDurationMinutes = S_CoachingSessionDurationValues.findBy(Integer.parseInt(value)).getMinutes();
                selectDuration.setText(S_CoachingSessionDurationValues.findBy(Integer.parseInt(value)).getText());
                setStartEndTimeValues(selectedHour, selectedMinute);
                break;

            case TAG_DROPDOWN_SELECT_RATING_TYPE:
                reviewType = S_CoachingSessionReviewParticipants.findBy(Integer.parseInt(value)).getReviewType();
                selectedReviewType.setText(S_CoachingSessionReviewParticipants.findBy(Integer.parseInt(value)).getText());
                break;

            case TAG_DROPDOWN_SELECT_CUSTOM_FIELD_VALUE:
                dropdownTextView.setText(value);
                setCustomFieldValues(selectedFieldId, value);
                break;
        }
    }

    private void sendCoachingListingBroadcast() {
        Intent intent = new Intent("update-coaching-listing");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Uses -1 for no topic, no form, or review turned off. Location fields keep whatever the last
     * place result set; city and country stay null if geocoding never succeeded.
     */
    private void createNewSession() {
        viewModel.createSession(
                 selectedUserId
                ,selectedTopic == null ? -1L : selectedTopic.getId()
                , selectedForm == null ? -1L : selectedForm.getId()
                , description.getText().toString()
                , allowReviewSwitch.isChecked() ? reviewType : -1
                , startTime
                , endTime
                , 0
                , selectedAddress
                , selectedLongitude
                , selectedLatitude
                , selectedCity
                , selectedCountry
                , customFieldValues
        );
    }

    /**
     * Only the location is required. An empty one turns the field red and shows the error, and the
     * place result removes both again. canCreateSession follows the current text on every call.
     */
    private void checkInputData() {

        if (location.getText().toString().isEmpty()){
            location.setBackground(ContextCompat.getDrawable(Application_Schoox.getInstance(), R.drawable.red_border_radius_big));
            locationError.setVisibility(View.VISIBLE);
        }
        canCreateSession = !location.getText().toString().isEmpty();

    }

    /**
     * Written only by checkInputData and read by the Done button right after that call.
     */
    boolean canCreateSession = true;


    /**
     * Update-or-insert keyed by field id. Example with [{5,"a"}]: (5,"b") updates it in place,
     * (5,"") removes it, and (7,"c") appends a new entry. The return right after remove ends the
     * for-each loop before the iterator moves again, so no ConcurrentModificationException is
     * thrown. An empty value for an unknown id is still appended.
     */
    private void setCustomFieldValues(long fieldId, String value) {

        S_CoachingNewSessionCustomFieldValue customField = new S_CoachingNewSessionCustomFieldValue();

        if (!customFieldValues.isEmpty()){
            for (S_CoachingNewSessionCustomFieldValue field : customFieldValues){
                if (field.getFieldId() == fieldId){
                    if (value.isEmpty())
                        customFieldValues.remove(field);
                    else {
                        field.setValue(value);
                    }
                    return;
                }
            }

        }

        customField.setFieldId(fieldId);
        customField.setValue(value);
        customFieldValues.add(customField);
    }

    @Override
    public void onDateSet(long timestampInSecond, long typeSource) {

        if ((int) typeSource == TYPE_SELECT_SESSION_DATE){
            selectedTimestamp = timestampInSecond * 1000;
            selectDate.setText(Utils_DateTime.getDateFormatted(timestampInSecond * 1000));
            setStartEndTimeValues(selectedHour, selectedMinute);
        }
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
        selectedHour = hour;
        selectedMinute = minute;
        showSelectedStartTime(hour, minute);
        setStartEndTimeValues(hour, minute);
    }

    /**
     * Uses the chosen day, or now when none is set, with the given hour and minute; seconds and
     * milliseconds carry over from that base time. The end sets the minute past 59 and relies on
     * the lenient Calendar to roll it over: 14:45 plus 60 gives minute 105, which becomes 15:45,
     * and 23:30 plus 60 becomes 00:30 the next day. Each call re-runs the double-booking check.
     */
    private void setStartEndTimeValues(int hour, int minute) {
        Calendar start = Calendar.getInstance();
        start.setTime(new Date(selectedTimestamp == 0 ? System.currentTimeMillis() : selectedTimestamp));
        start.set(Calendar.HOUR_OF_DAY, hour);
        start.set(Calendar.MINUTE, minute);
        startTime = Utils_DateTime.getDateFormattedRFC3339(start.getTimeInMillis());

        int minuteEnd = minute + selectedDurationMinutes;
        start.set(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH), hour, minuteEnd);
        endTime = Utils_DateTime.getDateFormattedRFC3339(start.getTimeInMillis());

        viewModel.checkDoubleBooking(selectedUserId, startTime, endTime, -1);

    }

    /**
     * Turns the 24-hour time into a 12-hour label: 0:05 → "12:05 AM", 9:30 → "09:30 AM", 12:00 →
     * "12:00 PM", 15:07 → "03:07 PM".
     */
    private void showSelectedStartTime(int hour, int minute) {
        String time = "";
        if (hour == 0) {
            // 12:05 AM
            hour = 12;
            time = checkDigit(hour) + ":" + checkDigit(minute) + " AM";
        } else if (hour < 12) {
            time = checkDigit(hour) + ":" + checkDigit(minute) + " AM";
        } else if (hour == 12) {
            // 12:00 PM
            time = checkDigit(12) + ":" + checkDigit(minute) + " PM";
        } else {
            // 01-11 PM
            time = checkDigit(hour % 12) + ":" + checkDigit(minute) + " PM";
        }
        selectStartTime.setText(time);
    }

    /**
     * Pads single digits to two places: 7 → "07", while 12 stays "12".
     */
    public String checkDigit(int number) {
        return number <= 9 ? "0" + number : String.valueOf(number);
    }

    @Override
    public void onAddValue(S_CoachingNewSessionCustomFieldValue customFieldValue) {
        setCustomFieldValues(customFieldValue.getFieldId(), customFieldValue.getValue());
    }

    @Override
    public void onCustomFieldDropdown(TextView dropdownTextView, ArrayList<S_CoachingNewSessionCustomFieldValue> options, long customFieldId) {

        this.dropdownTextView = dropdownTextView;
        selectedFieldId = customFieldId;
        ArrayList<BottomSheetAction> list = new ArrayList<>();
        for (S_CoachingNewSessionCustomFieldValue value : options )
        {
            list.add(new BottomSheetAction(
                    value.getValue(),
                    value.getValue()
            ));
        }
        show(Fragment_BottomSheetActions.newInstance(list, TAG_DROPDOWN_SELECT_CUSTOM_FIELD_VALUE));
    }

    /**
     * Takes the form only when RESULT_OK comes with extras; the label turns black once a form is
     * set.
     */
    ActivityResultLauncher requestSelectForm = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == RESULT_OK) {
                    if (result.getData() != null && result.getData().getExtras() != null){
                        selectedForm = (S_SelectionItem) result.getData().getExtras().getSerializable("selectedForm");
                        if (selectedForm != null){
                            selectedFormLabel.setText(selectedForm.getTitle());
                            selectedFormLabel.setTextColor(ContextCompat.getColor(Activity_CoachingNewSession.this, R.color.black_text));
                        }
                    }
                }
            }
    );

    /**
     * Any result that returns a topic also clears the chosen form and resets its label, since
     * forms are picked for the topic id. The label null checks allow for a result that arrives
     * before initializeUI has set those views.
     */
    ActivityResultLauncher requestSelectTopic = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == RESULT_OK) {
                    if (result.getData() != null && result.getData().getExtras() != null){
                        selectedTopic = (S_SelectionItem) result.getData().getExtras().getSerializable("selectedTopic");
                        if (selectedTopic != null) {
                            if (selectCoachingTopicLabel != null){
                                selectCoachingTopicLabel.setText(selectedTopic.getTitle());
                                selectCoachingTopicLabel.setTextColor(ContextCompat.getColor(Activity_CoachingNewSession.this, R.color.black_text));
                            }
                        }
                        selectedForm = null;
                        if (selectedFormLabel != null)
                            selectedFormLabel.setText(Utils.getMobileText("None selected"));

                    }
                }
            }
    );

    //PLACES METOD

    ActivityResultLauncher requestSelectLocation = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Re-enables the field locked by its click listener whether the picker succeeded
                // or was cancelled.
                if (location != null)
                    location.setEnabled(true);
                if (result.getResultCode() == RESULT_OK) {
                    if (result.getData() != null && result.getData().getExtras() != null){
                        Place place = Autocomplete.getPlaceFromIntent(result.getData());
                        selectedAddress = place.getAddress();

                        // Reverse geocoding takes one address from the coordinates to get the city
                        // and country. On IOException the error is logged and both keep their
                        // earlier values.
                        try {
                            if (place.getLatLng() != null){
                                selectedLongitude = place.getLatLng().longitude;
                                selectedLatitude = place.getLatLng().latitude;

                                List<Address> addresses = geocoder.getFromLocation(place.getLatLng().latitude, place.getLatLng().longitude, 1);
                                if (addresses != null && !addresses.isEmpty()) {
                                    selectedCity = addresses.get(0).getLocality();
                                    selectedCountry = addresses.get(0).getCountryName();
                                }
                            }
                        }catch (IOException e){
                            Utils.log(e);
                        }

                        // When the address already contains the place name, only the address is
                        // shown; otherwise the text is "Name - Address", so "Library" at "1 Main
                        // St" shows "Library - 1 Main St". If either the name or the address is
                        // null, the text stays empty and checkInputData still blocks Done.
                        String address = "";
                        if (place.getAddress() != null && place.getName() != null){
                            if (place.getAddress().contains(place.getName())) {
                                address = place.getAddress();
                            } else
                                address = place.getName() + " - " + place.getAddress();
                        }
                        if (location != null) {
                            location.setText(address);

                            // Clears the red border and the error set by checkInputData once a
                            // location is filled in.
                            location.setBackground(ContextCompat.getDrawable(Application_Schoox.getInstance(), R.drawable.grey_border_radius_big));
                            locationError.setVisibility(View.GONE);
                        }

                    }
                }
            }
    );
}
