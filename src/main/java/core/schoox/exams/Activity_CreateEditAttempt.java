/*
 * Lets a user create a new exam attempt or edit an existing one by choosing a date, entering the
 * points scored and an optional message, then sending them to the server. onCreate loads the
 * launch values from the intent or from saved state, then setupDate and init build the views, and
 * only after that is the total-points value parsed so the percentage can be computed. A text
 * watcher on the points field recomputes the percentage and the passed or failed label as the user
 * types, and the save button sends a create or edit request chosen by the action string. Both
 * request callbacks finish the screen with RESULT_OK on success and re-enable the save button
 * otherwise.
 */
package core.schoox.exams;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import core.schoox.R;
import core.schoox.profile.DatePickerFragment;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import java.util.Calendar;
import java.util.Date;

public class Activity_CreateEditAttempt extends SchooxActivity implements DatePickerFragment.OnDateSetListener {
    public static final String ARG_SETTINGS = "settings";
    public static final String ARG_EXAM_ID = "examId";
    public static final String ARG_USER_ID = "userId";
    public static final String ARG_ATTEMPT_ID = "attemptId";
    public static final String ARG_ACTION = "action";
    public static final String ARG_MY_DASHBOARD = "myDashboard";
    public static final String ARG_DATE_TIMESTAMP = "date_timestamp";
    public static final String ARG_STATUS_VALUE = "statusValue";
    public static final String ARG_STATUS_TEXT = "statusText";
    public static final String ARG_POINTS_GET = "pointsGet";
    public static final String ARG_POINTS_ALL = "pointsAll";
    public static final String ARG_COMMENT = "comment";
    public static final String ACTION_NEW_ATTEMPT = "create";
    public static final String ACTION_EDIT_ATTEMPT = "edit";
    public static final int REQUEST_NEW_ATTEMPT = 101;
    public static final int REQUEST_EDIT_ATTEMPT = 102;
    /**
     * Tag handed to the date picker; onDateSet does not look at the tag, so this screen reacts the
     * same way to any picker result.
     */
    public static final int TAG_EXAM_DATE = 1;
    /**
     * Current time captured by setupDate; it is the default date when none was passed and is
     * handed to the date picker each time it opens.
     */
    private Date maxDate;
    /**
     * Selected date in yyyy-MM-dd form, the form sent with either request, while dateTimestamp
     * holds the same date in milliseconds for display and saved state.
     */
    private String date;
    private long dateTimestamp;
    private String statusValue;
    private String statusText;
    private String pointsGet;
    private String pointsAll;
    /**
     * Parsed total points; it stays 0 until the end of onCreate, and while it is 0
     * setPercentageValue does nothing.
     */
    private int pointsAllValue;
    /**
     * Last computed integer percentage, compared against the pass score from settings to choose
     * the status label.
     */
    private int totalPercentageValue;
    private long examId;
    private long userId;
    private long attemptId;
    private String action;
    private boolean myDashboard;
    private TextView dateTextView;
    private TextView statusTextView;
    private TextView totalPercentageTextView;
    private EditText newPointsEditText;
    private String comment;
    private EditText commentEditText;
    private S_Settings settings;
    /**
     * On success the caller gets RESULT_OK and the screen closes; on failure or cancel only the
     * save button is re-enabled, so the user can retry with all entered values still in place.
     */
    private Network_Exams.CallbackNewExamAttempt callbackNewExamAttempt = new Network_Exams.CallbackNewExamAttempt() {
        @Override
        public void onSuccess(AsyncTask asyncTask, Object result) {
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void onFail(AsyncTask asyncTask, Object result) {
            findViewById(R.id.button_save).setEnabled(true);
        }

        @Override
        public void onCancel(AsyncTask asyncTask) {
            findViewById(R.id.button_save).setEnabled(true);
        }
    };
    /**
     * Same handling as the create callback, used for edit requests.
     */
    private Network_Exams.CallbackEditExamAttempt callbackEditExamAttempt = new Network_Exams.CallbackEditExamAttempt() {
        @Override
        public void onSuccess(AsyncTask asyncTask, Object result) {
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void onFail(AsyncTask asyncTask, Object result) {
            findViewById(R.id.button_save).setEnabled(true);
        }

        @Override
        public void onCancel(AsyncTask asyncTask) {
            findViewById(R.id.button_save).setEnabled(true);
        }
    };
    /**
     * Points currently entered in the field; saveAttempt sends this value, not pointsGet.
     */
    private int newPointsValue;
    private int acadId;

    /**
     * Order matters here: the watcher is attached before the field is filled with pointsGet, so
     * filling it already runs the watcher once, and the status label is then reset from the
     * incoming statusText and statusValue.
     */
    private void init() {
        TextView sectionTitleScore = (TextView) findViewById(R.id.section_title_attempt_score);
        sectionTitleScore.setText(Utils.getMobileText("Score"));
        newPointsValue = Integer.parseInt(pointsGet);
        totalPercentageTextView = (TextView) findViewById(R.id.text_view_score_value);
        totalPercentageTextView.setText(pointsGet + "%");
        statusTextView = (TextView) findViewById(R.id.text_view_status);
        newPointsEditText = (EditText) findViewById(R.id.edit_text_points_get);
        newPointsEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field counts as zero points, so clearing the field shows 0% rather than
                // failing to parse.
                String newPointsStr = (editable.toString().isEmpty()) ? "0" : editable.toString();
                newPointsValue = Integer.parseInt(newPointsStr);
                // A value above the total clears the field, which runs this watcher again with
                // empty text; for example typing 25 out of 20 ends with newPointsValue 0 and 0%
                // shown.
                if (newPointsValue > Integer.parseInt(pointsAll)) {
                    newPointsEditText.setText("");
                } else {
                    setPercentageValue(Integer.parseInt(newPointsStr));
                    // The pass score is kept as a string in settings and parsed on every change; a
                    // percentage equal to it counts as passed, so 10 of 20 gives 50 and passes a
                    // pass score of 50.
                    if (totalPercentageValue >= Integer.parseInt(settings.getPassScore())) {
                        statusTextView.setText(settings.getWordingPassed());
                        statusTextView.setTextColor(getResources().getColor(R.color.ribbon_green));
                    } else {
                        statusTextView.setText(settings.getWordingFailed());
                        statusTextView.setTextColor(getResources().getColor(R.color.exam_red));
                    }
                }
            }
        });
        // Writing the starting points here triggers afterTextChanged above.
        newPointsEditText.setText(pointsGet);

        TextView textViewPointsAll = (TextView) findViewById(R.id.text_view_points_all);
        textViewPointsAll.setText(String.format(Utils.getMobileText("out of %s points"), pointsAll));

        TextView textViewPassScore = (TextView) findViewById(R.id.text_view_pass_score);
        textViewPassScore.setText("\u2022 " + String.format(Utils.getMobileText("Pass Score: %s%%"), settings.getPassScore()));

        // Replaces whatever status the watcher just set with the status received at launch; only a
        // statusValue of "1" is shown green, any other value red.
        statusTextView.setText(statusText);
        statusTextView.setTextColor(getResources().getColor((statusValue.equalsIgnoreCase("1") ? R.color.ribbon_green : R.color.exam_red)));


        TextView titleMessage = (TextView) findViewById(R.id.title_message);
        titleMessage.setText(Utils.getMobileText("Message"));
        TextView titleOptional = (TextView) findViewById(R.id.title_optional);
        titleOptional.setText(Utils.getMobileText("Optional"));
        commentEditText = (EditText) findViewById(R.id.edit_text_comment);
        commentEditText.setHint(Utils.getMobileText("Write here\u2026"));

        // A null comment leaves the field empty with its hint visible.
        if (comment != null) {
            commentEditText.setText(comment);
        }

        Button saveButton = (Button) findViewById(R.id.button_save);
        saveButton.setText(Utils.getMobileText("Save"));

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled while the request runs, so repeated taps cannot
                // start duplicate requests.
                saveButton.setEnabled(false);

                saveAttempt(action);
            }
        });
    }

    /**
     * Both requests carry the sanitized message text, the current newPointsValue and the
     * yyyy-MM-dd date, and only the edit request also carries attemptId; results arrive in the
     * matching callback field.
     */
    private void saveAttempt(String action) {
        switch (action) {
            case ACTION_NEW_ATTEMPT:
                Network_Exams.NewExamAttempt newExamAttempt = new Network_Exams.NewExamAttempt(callbackNewExamAttempt, acadId, examId, Utils.sanitizeString(commentEditText.getText().toString()), myDashboard, newPointsValue, userId, date);
                newExamAttempt.execute();
                break;
            case ACTION_EDIT_ATTEMPT:
                Network_Exams.EditExamAttempt editExamAttempt = new Network_Exams.EditExamAttempt(callbackEditExamAttempt, acadId, attemptId, Utils.sanitizeString(commentEditText.getText().toString()), examId, myDashboard, newPointsValue, userId, date);
                editExamAttempt.execute();
                break;
            // An action other than the two constants starts no request.
            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_edit_attempt);

        // The academy id comes from the application's current academy rather than from the intent,
        // and is sent with both requests.
        acadId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();

        // On first launch values come from the intent, where missing extras default to 0 for the
        // ids and the timestamp and to true for myDashboard; after recreation the same keys are
        // read back from the bundle written in onSaveInstanceState.
        if (savedInstanceState == null) {
            action = getIntent().getStringExtra(ARG_ACTION);
            myDashboard = getIntent().getBooleanExtra(ARG_MY_DASHBOARD, true);
            examId = getIntent().getLongExtra(ARG_EXAM_ID, 0);
            userId = getIntent().getLongExtra(ARG_USER_ID, 0);
            attemptId = getIntent().getLongExtra(ARG_ATTEMPT_ID, 0);
            dateTimestamp = getIntent().getLongExtra(ARG_DATE_TIMESTAMP, 0);
            pointsGet = getIntent().getStringExtra(ARG_POINTS_GET);
            pointsAll = getIntent().getStringExtra(ARG_POINTS_ALL);
            statusValue = getIntent().getStringExtra(ARG_STATUS_VALUE);
            statusText = getIntent().getStringExtra(ARG_STATUS_TEXT);
            comment = getIntent().getStringExtra(ARG_COMMENT);
            settings = (S_Settings) getIntent().getSerializableExtra(ARG_SETTINGS);
        } else {
            action = savedInstanceState.getString(ARG_ACTION);
            myDashboard = savedInstanceState.getBoolean(ARG_MY_DASHBOARD);
            examId = savedInstanceState.getLong(ARG_EXAM_ID);
            userId = savedInstanceState.getLong(ARG_USER_ID);
            attemptId = savedInstanceState.getLong(ARG_ATTEMPT_ID);
            dateTimestamp = savedInstanceState.getLong(ARG_DATE_TIMESTAMP, 0);
            pointsGet = savedInstanceState.getString(ARG_POINTS_GET);
            pointsAll = savedInstanceState.getString(ARG_POINTS_ALL);
            statusValue = savedInstanceState.getString(ARG_STATUS_VALUE);
            statusText = savedInstanceState.getString(ARG_STATUS_TEXT);
            comment = savedInstanceState.getString(ARG_COMMENT);
            settings = (S_Settings) savedInstanceState.getSerializable(ARG_SETTINGS);
        }

        // The action string only picks the title here and is matched without regard to case, so
        // any value other than "create" gets the edit title, while saveAttempt matches the action
        // exactly.
        if (action.equalsIgnoreCase(ACTION_NEW_ATTEMPT)) {
            initializeActionBar(Utils.getMobileText("Create Attempt"));
        } else {
            initializeActionBar(Utils.getMobileText("Edit Attempt"));
        }

        // setupDate and init must both run before setPercentageValue, which writes to the
        // percentage view that init looks up.
        setupDate();
        init();
        // pointsAllValue is only set here, after init, so the percentage computation during init
        // was skipped; this call computes it for the starting points, e.g. 7 of 20 shows 35%.
        int points = Integer.parseInt(pointsGet);
        pointsAllValue = Integer.parseInt(pointsAll);
        setPercentageValue(points);
    }

    /**
     * Integer division truncates, so 1 of 3 gives 33; a zero total leaves both the stored value
     * and the view unchanged, which avoids dividing by zero.
     */
    private void setPercentageValue(int points) {
        if (pointsAllValue != 0) {
            totalPercentageValue = (points * 100) / pointsAllValue;
            totalPercentageTextView.setText(totalPercentageValue + "%");
        }
    }

    private void setupDate() {
        Calendar calendar = Calendar.getInstance();
        maxDate = calendar.getTime();

        // A zero timestamp, the default when the caller passed none, means today.
        if (dateTimestamp == 0) {
            dateTimestamp = maxDate.getTime();
        }

        date = Utils_DateTime.getDateFormatted(dateTimestamp, "yyyy-MM-dd");
        TextView startDateTitleTextView = (TextView) findViewById(R.id.section_title_attempt_date);
        startDateTitleTextView.setText(Utils.getMobileText("Date"));
        dateTextView = (TextView) findViewById(R.id.attempt_date);
        // The view shows the date in Utils_DateTime's default format, while date keeps the fixed
        // yyyy-MM-dd form.
        dateTextView.setText(Utils_DateTime.getDateFormatted(dateTimestamp));
        dateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current selection is passed to the picker in seconds, matching the seconds
                // that onDateSet receives back.
                Utils_DateTime.openDatePicker(dateTimestamp / 1000, -1, maxDate.getTime(), TAG_EXAM_DATE, Activity_CreateEditAttempt.this, getSupportFragmentManager());
            }
        });
    }

    @Override
    public void onDateSet(long mSeconds, long tag) {
        // The picker result is in seconds; it is stored in milliseconds, and both the request date
        // and the displayed text are refreshed from it.
        dateTimestamp = mSeconds * 1000;
        date = Utils_DateTime.getDateFormatted(dateTimestamp, "yyyy-MM-dd");
        dateTextView.setText(Utils_DateTime.getDateFormatted(dateTimestamp));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved values are the launch values plus the chosen date; pointsGet and comment are never
        // updated from the edit fields, so the bundle holds the values the screen opened with.
        outState.putString(ARG_ACTION, action);
        outState.putLong(ARG_ATTEMPT_ID, attemptId);
        outState.putLong(ARG_EXAM_ID, examId);
        outState.putBoolean(ARG_MY_DASHBOARD, myDashboard);
        outState.putLong(ARG_USER_ID, userId);
        outState.putLong(ARG_DATE_TIMESTAMP, dateTimestamp);
        outState.putString(ARG_STATUS_VALUE, statusValue);
        outState.putString(ARG_STATUS_TEXT, statusText);
        outState.putString(ARG_POINTS_GET, pointsGet);
        outState.putString(ARG_POINTS_ALL, pointsAll);
        outState.putString(ARG_COMMENT, comment);
        outState.putSerializable(ARG_SETTINGS, settings);
    }
}
