/*
 * Screen for creating a new assessment request for a list of academy members, or for editing or
 * deleting an existing one. Its state comes from the launching intent's extras on first start and
 * from the saved bundle after recreation, through the same keys. A request id above zero switches
 * the screen into edit mode. Send, save and a confirmed delete each call one view model method and
 * observe the LiveData it returns. A true result sets RESULT_OK and finishes the screen, while a
 * false result shows an error crouton.
 */
package core.schoox.skillsRequestAssessment;

import androidx.core.content.ContextCompat;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.transition.TransitionManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import core.schoox.R;
import core.schoox.profile.DatePickerFragment;
import core.schoox.skillsRequestAssessment.selectMember.S_AcadMember;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;


import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Also receives the delete confirmation from SchooxAlertDialogFragment and the picked day from
 * DatePickerFragment through onDateSet.
 */
public class Activity_RequestAssessment extends SchooxActivity implements SchooxAlertDialogFragment.DialogActionListener, DatePickerFragment.OnDateSetListener {
    private RelativeLayout bottomContainer;
    private RelativeLayout recurringMasterContainer;
    /**
     * Initial state of the repeat switch, read from the bundle and applied once the views exist.
     */
    private boolean repeated;
    public static final String ACADEMY_ID = "academyId";
    public static final String REQUEST_ID = "requestId";
    public static final String FREQUENCY = "frequency";
    public static final String DATE = "date";
    /**
     * Has no public constant, unlike the other keys, and is written by onSaveInstanceState; when a
     * bundle lacks it, repeated stays false.
     */
    private static final String REPEATED = "repeated";
    private FrameLayout bottomSaveContainer;
    private ImageButton imageButton;
    private Button recurringButtonUp;
    private Button recurringButtonDown;
    /**the repeat interval in months */
    private TextView recurringEditTextView;
    private TextView startingDateTextView;
    private TextView startingDateEditTextView;
    /**means 'Repeat this request'*/
    private SwitchCompat repeatRequestSwitch;
    private TextView repeatRequestEveryTextView;
    private TextView repeatRequestMonthsTextView;
    private TextView shareInfoTextView;
    private ViewModel_RequestAssessment viewModel;
    /**
     * Members the request is addressed to; each member's userId is sent. When this is null, the
     * summary line is left unset.
     */
    private ArrayList<S_AcadMember> employees;
    private EditText messageEditText;
    private Button saveButton;
    public static final String EMPLOYEES = "employees";
    private long academyId;
    /**used for {@link #viewModel}
     * long request Id for edit option*/
    private long requestId;
    /**repeat interval of the request being edited*/
    private int frequency;
    /**
     * Chosen start date in milliseconds, kept across recreation. A value of 0 means no date was
     * picked, and onCreate then shows today's date.
     */
    private long date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones are locked to portrait, while tablets keep free rotation.
        if (!Utils.isTablet())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_request_assessment);
        viewModel = new ViewModelProvider(this).get(ViewModel_RequestAssessment.class);
        // Must run before the views are set up, because they read repeated, requestId, frequency
        // and date from the fields filled here.
        restoreInstance(savedInstanceState == null ? getIntent().getExtras() : savedInstanceState);
        startingDateTextView = findViewById(R.id.starting_date_text_view);
        startingDateTextView.setText(Utils.getMobileText("Starting Date:"));

        startingDateEditTextView = findViewById(R.id.starting_date_edit_text_view);
        startingDateEditTextView.setHint("set date...");
        startingDateEditTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shown text is passed so the picker opens on the date already displayed.
                Activity_RequestAssessment.this.openDatePicker((String) startingDateEditTextView.getText());
            }
        });
        repeatRequestSwitch = findViewById(R.id.repeat_request_switch);
        repeatRequestSwitch.setText(Utils.getMobileText("Repeat this request"));

        repeatRequestSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Animates the counter row as it is shown or hidden.
                TransitionManager.beginDelayedTransition(recurringMasterContainer);
                if (b)
                    recurringMasterContainer.setVisibility(View.VISIBLE);
                else
                    recurringMasterContainer.setVisibility(View.GONE);

            }
        });
        recurringMasterContainer = findViewById(R.id.recurring_master_container);
        // Sets the row to match the restored switch state before setChecked runs, because
        // setChecked with an unchanged value does not call the listener.
        if (repeated) {
            recurringMasterContainer.setVisibility(View.VISIBLE);
        } else
            recurringMasterContainer.setVisibility(View.GONE);
        repeatRequestEveryTextView = findViewById(R.id.repeat_request_every_text_view);
        repeatRequestEveryTextView.setText(Utils.getMobileText("Every"));
        recurringButtonUp = findViewById(R.id.recurring_button_up);
        recurringButtonUp.setText("\u25B2");
        recurringButtonUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counter has no upper bound; for example, 3 becomes 4.
                int numberOfDays = Integer.parseInt(recurringEditTextView.getText().toString());
                numberOfDays++;
                recurringEditTextView.setText(String.valueOf(numberOfDays));
            }
        });
        recurringButtonDown = findViewById(R.id.recurring_button_down);
        recurringButtonDown.setText("\u25BC");
        recurringButtonDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int numberOfDays = Integer.parseInt(recurringEditTextView.getText().toString());
                // Clamps at 1 so the interval never drops below one: 2 becomes 1, and 1 stays 1.
                if (numberOfDays > 1)
                    numberOfDays--;
                else
                    numberOfDays = 1;
                recurringEditTextView.setText(String.valueOf(numberOfDays));
            }
        });
        recurringEditTextView = findViewById(R.id.recurring_edit_text_view);
        // A restored frequency is shown only after recreation, where onSaveInstanceState wrote the
        // counter value. On first launch the counter starts at 1, and edit mode below overrides it
        // with the given frequency.
        recurringEditTextView.setText(savedInstanceState != null && frequency > 0 ? String.valueOf(frequency) : "1");
        messageEditText = findViewById(R.id.message_edit_text);
        messageEditText.setHint(Utils.getMobileText("Write a message…"));
        // The message box is shown only for a new request; updateRequestAssessment takes no
        // message.
        messageEditText.setVisibility(requestId > 0 ? View.GONE : View.VISIBLE);
        repeatRequestMonthsTextView = findViewById(R.id.repeat_request_months_text_view);
        repeatRequestMonthsTextView.setText(Utils.getMobileText("months"));
        shareInfoTextView = findViewById(R.id.share_info_text_view);
        // Produces text such as "Request assessment from 12 employees", with the count in bold
        // green.
        if (employees != null)
            shareInfoTextView.setText(generateBottomTitle(employees.size()));
        imageButton = findViewById(R.id.send_button);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shown date is reformatted to yyyy-MM-dd before sending. The interval is
                // parsed from the counter text, or 0 when the request does not repeat.
                viewModel.sendRequestAssessment(academyId, Utils_DateTime.getDateFormattedFromRFC3339WithTimezone(startingDateEditTextView.getText().toString(), "yyyy-MM-dd"), messageEditText.getText().toString(), repeatRequestSwitch.isChecked() ? Integer.parseInt(recurringEditTextView.getText().toString()) : 0, employees).observe(Activity_RequestAssessment.this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean result) {
                        // A null value carries no result yet, so it is skipped rather than shown
                        // as an error.
                        if (result == null)
                            return;
                        if (result) {
                            setResult(RESULT_OK);
                            finish();
                        } else
                            Utils.showErrorCrouton(Activity_RequestAssessment.this);
                    }
                });
            }
        });

        bottomContainer = findViewById(R.id.bottom_container);
        // A new request uses this bar. In edit mode it is hidden and bottomSaveContainer is shown
        // instead.
        bottomContainer.setVisibility(requestId > 0 ? View.GONE : View.VISIBLE);

        bottomSaveContainer = findViewById(R.id.bottom_save_container);

        saveButton = findViewById(R.id.save_button);
        saveButton.setText(Utils.getMobileText("Edit"));
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        initializeActionBar("Request Assessments");
        // Runs after recurringMasterContainer is found, since the switch listener touches it.
        repeatRequestSwitch.setChecked(repeated);
        // A kept date is UTC midnight of the chosen day, so it is formatted in UTC to show that
        // same day. Otherwise the current moment is shown.
        if (date > 0)
            startingDateEditTextView.setText(Utils_DateTime.getDateFormatted(date, TimeZone.getTimeZone("UTC")));
        else
            fillStartDate(getMinDateAvailable());
        // Edit mode forces the switch on, which leaves the counter row visible, and then hides the
        // switch so the request stays repeating. As a result, save() always sends the counter
        // value. After recreation, frequency is the value saved from the counter, so an edited
        // interval is kept.
        if (requestId > 0) {/* in this case it edit mode*/
            bottomSaveContainer.setVisibility(View.VISIBLE);
            repeatRequestSwitch.setChecked(true);
            repeatRequestSwitch.setClickable(false);
            repeatRequestSwitch.setVisibility(View.GONE);
            recurringEditTextView.setText(String.valueOf(frequency));
        } else
            bottomSaveContainer.setVisibility(View.GONE);
    }

    /**
     * Uses the default formatting of Utils_DateTime, not the UTC formatting used for a kept date.
     */
    private void fillStartDate(long date) {
        startingDateEditTextView.setText(Utils_DateTime.getDateFormatted(date));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        // The delete action exists only in edit mode; for a new request the menu stays empty,
        // though true is still returned.
        if (requestId > 0) {
            inflater.inflate(R.menu.activity_request_assessment, menu);
            // Tints the delete icon to the toolbar title color.
            menu.findItem(R.id.delete).setIcon(Utils.colorDrawable(Application_Schoox.getInstance(), R.drawable.ic_delete, Utils.getToolbarTitleColor()));
        }
        return true;
    }


    /**
     * The offsets assume the parts are joined by single spaces. Take "Request assessment" (18
     * characters), "from" (4) and a count of 12. Then firstIndex is 19, and the first bold span
     * covers 0 to 18. The count span runs from 19 + 1 + 4 = 24 to 19 + 4 + 2 + 1 = 26, which is
     * exactly "12". Translated texts shift these offsets through their lengths.
     */
    private SpannableString generateBottomTitle(int randomCools) {
        String requestsAssessment = Utils.getMobileText("Request assessment");
        String from = Utils.getMobileText("from");
        String employees = Utils.getMobileText("employees");
        String numOfEmployee = String.valueOf(randomCools);
        SpannableString span = new SpannableString(requestsAssessment + " " + from + " " + numOfEmployee + " " + employees);
        int firstIndex = requestsAssessment.length() + 1;
        int secondIndex = from.length();
        int thirdIndex = numOfEmployee.length();
        span.setSpan(new StyleSpan(Typeface.BOLD), 0, requestsAssessment.length(), 0);
        span.setSpan(new StyleSpan(Typeface.BOLD), firstIndex + 1 + secondIndex, firstIndex + secondIndex + thirdIndex + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.intense_green)), firstIndex + 1 + secondIndex, firstIndex + secondIndex + thirdIndex + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return span;
    }

    /**
     * Returns the current moment in milliseconds; the Calendar round trip leaves the value
     * unchanged. It serves both as the picker's earliest day and as the default start date.
     */
    private long getMinDateAvailable() {
        Date today = new Date(System.currentTimeMillis());
        Calendar cal = Calendar.getInstance();
        cal.setTime(today);
        return cal.getTime().getTime();
    }

    private void openDatePicker(String dateSelected) {
        // Parses the shown text and reformats it as "MMM d, yyyy" for the picker, whose earliest
        // allowed day is now. The picker answers through onDateSet.
        Date date = Utils_DateTime.parseDateFromString(dateSelected);
        Utils_DateTime.openDatePicker(Utils_DateTime.getDateFormatted(date, "MMM d, yyyy"), getMinDateAvailable(), -1L, this,
                getSupportFragmentManager());
    }

    @Override
    public void onDateSet(long seconds, long type) {
        // The picker reports seconds, and fillStartDate takes milliseconds. The date is kept as
        // UTC midnight of the picked day, as onCreate shows a kept date in UTC.
        this.date = seconds * 1000 + Utils_DateTime.getSchooxTimeZone().getOffset(seconds * 1000);
        fillStartDate(seconds * 1000);
    }

    /**
     * Reads each field from either the intent extras or the saved state. Missing numeric keys
     * default to 0: a requestId of 0 means a new request, and a date of 0 means no chosen date.
     */
    private void restoreInstance(Bundle savedInstanceState) {
        employees = (ArrayList<S_AcadMember>) savedInstanceState.getSerializable(EMPLOYEES);
        repeated = savedInstanceState.getBoolean(REPEATED, false);
        academyId = savedInstanceState.getLong(ACADEMY_ID, 0);
        requestId = savedInstanceState.getLong(REQUEST_ID, 0);
        frequency = savedInstanceState.getInt(FREQUENCY, 0);
        date = savedInstanceState.getLong(DATE, 0);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(EMPLOYEES, employees);
        // Saves the switch's current state rather than the initial repeated value, so a toggle by
        // the user survives recreation.
        outState.putBoolean(REPEATED, repeatRequestSwitch.isChecked());
        outState.putLong(ACADEMY_ID, academyId);
        outState.putLong(REQUEST_ID, requestId);
        // Saves the counter text as frequency, so a changed interval is shown again after
        // recreation.
        outState.putInt(FREQUENCY, Integer.parseInt(recurringEditTextView.getText().toString()));
        // Only a picked or restored date is saved. When there is none, 0 is stored and today's
        // date is shown again.
        outState.putLong(DATE, date);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Deleting asks for confirmation first, and the choice comes back through
        // onDialogActionClicked.
        if (item.getItemId() == R.id.delete) {
            SchooxAlertDialogFragment fragment = new SchooxAlertDialogFragment.Builder()
                    .setId("SchooxAlertDialogFragment")
                    .setMessage(Utils.getMobileText("This action cannot be undone. Continue?"))
                    .setOk(Utils.getMobileText("OK"))
                    .setCancel(Utils.getMobileText("Cancel"))
                    .build();
            fragment.show(getSupportFragmentManager(), "SchooxAlertDialogFragment");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void save() {
        // Turns the shown text back into a Date so it can be sent as yyyy-MM-dd.
        Date date = Utils_DateTime.parseDateFromString(startingDateEditTextView.getText().toString());
        // The interval is 0 when the counter row is hidden, though edit mode keeps it shown.
        // Unlike the send path, a null result here shows the error crouton.
        viewModel.updateRequestAssessment(requestId, Utils_DateTime.getDateFormatted(date, "yyyy-MM-dd"), recurringMasterContainer.getVisibility() != View.VISIBLE ? 0 : Integer.valueOf(recurringEditTextView.getText().toString()), academyId).observe(this, (Observer<Boolean>) result -> {
            if (result != null && result) {
                setResult(RESULT_OK);
                finish();
            } else
                Utils.showErrorCrouton(Activity_RequestAssessment.this);
        });
    }

    @Override
    public void onDialogActionClicked(String id, boolean isActionButton, Serializable result) {
        // Only the OK button deletes. The dialog id is not checked, since this screen shows a
        // single dialog.
        if (!isActionButton)
            return;
        viewModel.deleteRequestAssessment(requestId, academyId).observe(this, (Observer<Boolean>) result1 -> {
            if (result1 != null && result1) {
                setResult(RESULT_OK);
                finish();
            } else
                Utils.showErrorCrouton(Activity_RequestAssessment.this);
        });
    }

}
