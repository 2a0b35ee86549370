/*
 * Shows the information screen for one exam before it is taken: description, instructions,
 * settings, previous and best attempts, and the action buttons the exam's state allows.
 * onCreateView reads the S_Exam and flags from saved state or arguments, binds views in
 * initializeUI, and then calls setData. setData picks start, retake, resume or restart and stores
 * that choice in mode. Pressing a start or resume button sends mode, the password text and the
 * chosen dropdown id through Network_Exams.SendData; onAnswerReceived then parses the reply into
 * the exam and opens the exam activity. The View Results button instead fetches the best attempt's
 * questions and opens Activity_QuestionResults.
 */
package core.schoox.exams;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.BottomSheetAction;
import core.schoox.utils.Fragment_BottomSheetActions;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;
import core.schoox.utils.Utils_FirebaseAnalytics;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class Fragment_ExamInfo.
 */
public class Fragment_ExamInfo extends SchooxFragment implements Network_Exams.OnAnswerListener, Fragment_BottomSheetActions.BottomSheetListener
{
    /**
     * Bundle keys shared by saved state, fragment arguments and the extras of the activities this
     * fragment starts; "exam" carries the S_Exam in state and arguments but the question list in
     * the results intent.
     */
    private static final String ARG_EXAM_QUESTIONS = "exam";
    private static final String ARG_TITLE = "title";
    private static final String ARG_HIDE = "hide";
    private static final String ARG_BY_ADMIN = "byAdmin";
    private static final String ARG_EXAM_SECTIONS = "sections";
    /**
     * Read in onCreateView and passed on in the exam extras; in onAnswerReceived it picks
     * Activity_VideoExamView over Activity_ExamView.
     */
    private static final String ARG_IS_VIDEO_EXAM = "is_video_exam";

    private View rootView;
    private RelativeLayout bar;
    private LinearLayout dropdownLayout;
    /**
     * Exam being shown; onAnswerReceived fills it with sections, questions and a new last attempt
     * before handing it to the exam activity.
     */
    private S_Exam exam;
    /**
     * Section list sent with both the results launch and the exam launch; onAnswerReceived
     * replaces its contents with the sections of the attempt just started.
     */
    private ArrayList<S_ExamSection> examSections;

    private Button startButton;
    private Button resumeButton;
    private Button viewResult;
    private EditText passwordField;
    private RelativeLayout passwordLayout;
    private TextView message;
    private TextView lastAttemptTitle;
    private TextView lastAttemptDate;

    //exam settings
    private TextView settingsTitle;

    private TextView timeLimitTitle;
    private TextView timeLimitSetting;
    private TextView skipQuestionsTitle;
    private TextView skipQuestionsSetting;
    private TextView realTimeTitle;
    private TextView realTimeSetting;
    private TextView retakeExamTitle;
    private TextView retakeExamSetting;
    private TextView waitingTimeTitle;
    private TextView waitingTimeSetting;
    private TextView finalScoreTitle;
    private TextView finalScoreSetting;
    /**
     * Action chosen by setData, one of the MODE_ constants, and sent with every start or resume
     * request, whichever button was pressed.
     */
    private String mode;
    private LinearLayout instructionsSection;
    private LinearLayout bestAttempt;
    private LinearLayout attemptsLayout;
    private ImageView pendingIcon;
    private ImageView bestPassedIcon;

    /**
     * MODE_START and MODE_RESUME also serve as button tags, which the click listener compares to
     * tell the two buttons apart.
     */
    private static final String MODE_START = "start";
    private static final String MODE_RETAKE = "retake";
    private static final String MODE_RESUME = "resume";
    private static final String MODE_RESTART = "restart";
    private TextView instructionTitle;
    private TextView instructionText;
    private TextView dropdownTitle;
    private TextView selectReviewerTitle;
    private TextView dropdownTitleSelected;
    /**
     * Title and id of the chosen dropdown option, set either from an option the exam marks as
     * selected or from the bottom sheet; a non-empty selectedId is what enables the action buttons
     * when a dropdown exists.
     */
    private String selectedTitle;
    private String selectedId;
    private TextView passwordText;
    /**
     * When true the screen is read-only: hideButtons runs after setData and removes the timer bar,
     * the password and the dropdown.
     */
    private boolean hideButtons = false;
    private TextView previousTitle;
    private TextView attempts;
    private TextView noAttempts;
    private TextView bestTitle;
    private TextView bestScoreTitle;
    private TextView bestResultTitle;
    private TextView bestFullScore;
    private TextView bestMessageScore;
    private TextView bestScore;
    private TextView examDescription;
    /**
     * Becomes true once setData finds an option already marked selected in the exam data; the
     * dropdown then shows that title and no longer opens the bottom sheet.
     */
    private boolean isSelected = false;
    private boolean isVideoExam = false;
    private TextView actionMessage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.exam_info_view, container, false);

        // A recreated fragment takes its state from onSaveInstanceState rather than the arguments,
        // so sections rebuilt by onAnswerReceived survive recreation.
        if (savedInstanceState != null)
        {
            exam = (S_Exam) savedInstanceState.getSerializable(ARG_EXAM_QUESTIONS);
            isVideoExam = savedInstanceState.getBoolean(ARG_IS_VIDEO_EXAM, false);

            examSections = (ArrayList<S_ExamSection>) savedInstanceState.getSerializable(ARG_EXAM_SECTIONS);

            hideButtons = savedInstanceState.getBoolean(ARG_HIDE);
        }
        else
        {
            exam = (S_Exam) getArguments().getSerializable(ARG_EXAM_QUESTIONS);
            isVideoExam = getArguments().getBoolean(ARG_IS_VIDEO_EXAM, false);
            // On first creation the sections come from the exam itself.
            examSections = exam.getExamSections();

            try
            {
                hideButtons = getArguments().getBoolean(ARG_HIDE);

            }
            catch (Exception e)
            {
                // A failure while reading the flag is only logged and leaves hideButtons false.
                Utils.log(e);
            }
        }

        // Order matters: views are bound first, setData fills them and binds passwordLayout, and
        // only then may hideButtons hide that layout.
        initializeUI();

        setData();

        if (hideButtons)
        {
            hideButtons();
        }

        Utils.resetOfflineDialog(getActivity());

        return rootView;
    }

    /**
     * Hides the timer bar, password and dropdown, and fills in description and instructions.
     */
    private void hideButtons()
    {
        // Depends on setData having run, because passwordLayout is looked up only there; setting
        // the instruction text here does not change the visibility setData chose for the
        // instructions section.
        bar.setVisibility(View.GONE);

        Utils.addUrlEnabledMessage(examDescription, exam.getDescription());


        instructionTitle.setText(Utils.getMobileText("Instructions"));
        Utils.addUrlEnabledMessage(instructionText, exam.getInstructions());
        passwordLayout.setVisibility(View.GONE);
        dropdownLayout.setVisibility(View.GONE);

    }

    /**
     * Initializes the ui.
     */
    private void initializeUI()
    {
        // Binds every view setData uses except passwordLayout; this must run before setData, which
        // writes to all of these fields.
        bar = (RelativeLayout) rootView.findViewById(R.id.timer_frame);
        dropdownLayout = (LinearLayout) rootView.findViewById(R.id.dropdown_layout);

        instructionsSection = (LinearLayout) rootView.findViewById(R.id.instructions_section);
        bestAttempt = (LinearLayout) rootView.findViewById(R.id.best_attempt_column);
        attemptsLayout = (LinearLayout) rootView.findViewById(R.id.score_summary);

        startButton = (Button) rootView.findViewById(R.id.start_button);
        resumeButton = (Button) rootView.findViewById(R.id.resume_button);
        viewResult = (Button) rootView.findViewById(R.id.right_arrow);
        passwordField = (EditText) rootView.findViewById(R.id.password_field);

        pendingIcon = (ImageView) rootView.findViewById(R.id.pending_icon);
        bestPassedIcon = (ImageView) rootView.findViewById(R.id.best_passed_icon);

        examDescription = (TextView) rootView.findViewById(R.id.exam_description);
        instructionTitle = (TextView) rootView.findViewById(R.id.instructions_title);
        instructionText = (TextView) rootView.findViewById(R.id.instructions_text);
        dropdownTitle = (TextView) rootView.findViewById(R.id.dropdown_title);
        dropdownTitleSelected = (TextView) rootView.findViewById(R.id.dropdown_title_selected);
        selectReviewerTitle = (TextView) rootView.findViewById(R.id.select_reviewer_title);

        passwordText = (TextView) rootView.findViewById(R.id.password_message);
        message = (TextView) rootView.findViewById(R.id.message);
        previousTitle = (TextView) rootView.findViewById(R.id.previous_attempt_title);
        attempts = (TextView) rootView.findViewById(R.id.attempts);
        noAttempts = (TextView) rootView.findViewById(R.id.no_attempts);
        lastAttemptTitle = (TextView) rootView.findViewById(R.id.last_attempt_title);
        lastAttemptDate = (TextView) rootView.findViewById(R.id.last_attempt_date);
        bestTitle = (TextView) rootView.findViewById(R.id.best_attempt_title);
        bestScore = (TextView) rootView.findViewById(R.id.best_no_score);
        bestScoreTitle = (TextView) rootView.findViewById(R.id.best_score_title);
        bestResultTitle = (TextView) rootView.findViewById(R.id.best_result_title);
        bestFullScore = (TextView) rootView.findViewById(R.id.best_percent_score);
        bestMessageScore = (TextView) rootView.findViewById(R.id.best_message_score);
        examDescription = (TextView) rootView.findViewById(R.id.exam_description);

        settingsTitle = (TextView) rootView.findViewById(R.id.exam_settings_tittle);

        /*settings*/

        timeLimitTitle = (TextView) rootView.findViewById(R.id.time_limit);
        timeLimitSetting = (TextView) rootView.findViewById(R.id.time_limit_set);

        skipQuestionsTitle = (TextView) rootView.findViewById(R.id.skip_questions);
        skipQuestionsSetting = (TextView) rootView.findViewById(R.id.skip_questions_set);

        realTimeTitle = (TextView) rootView.findViewById(R.id.real_time);
        realTimeSetting = (TextView) rootView.findViewById(R.id.real_time_set);

        retakeExamTitle = (TextView) rootView.findViewById(R.id.retake_exam);
        retakeExamSetting = (TextView) rootView.findViewById(R.id.retake_exam_set);

        waitingTimeTitle = (TextView) rootView.findViewById(R.id.waiting_time);
        waitingTimeSetting = (TextView) rootView.findViewById(R.id.waiting_time_set);

        finalScoreTitle = (TextView) rootView.findViewById(R.id.final_score);
        finalScoreSetting = (TextView) rootView.findViewById(R.id.final_score_set);

        actionMessage = (TextView) rootView.findViewById(R.id.message_action);
    }

    /**
     * Sets the data.
     */
    private void setData()
    {
        // Deletes any exam<id>.dat file in the app's internal files directory each time the data
        // is drawn, including when a dropdown choice redraws the screen.
        File examFileToBeDeleted = new File(getActivity().getFilesDir(), "exam" + exam.getId() + ".dat");

        if (examFileToBeDeleted.exists())
        {
            examFileToBeDeleted.delete();
        }

        // The dropdown section appears only when the exam has options; with options present, start
        // and resume stay disabled until some option id is chosen.
        if (exam.getDropDownOptions() != null)
        {
            dropdownLayout.setVisibility(View.VISIBLE);

            selectReviewerTitle.setText(Utils.getMobileText("Person to review:"));
            dropdownTitle.setVisibility(View.VISIBLE);
            // A dropdown title of one character or less is treated as missing and replaced by the
            // generic prompt.
            if (exam.getDropdownTitle() != null && exam.getDropdownTitle().length() > 1)
            {
                dropdownTitle.setText(exam.getDropdownTitle());
            }
            else
            {
                dropdownTitle.setText(Utils.getMobileText("Select an option"));
            }

            // Each tap rebuilds the bottom sheet from the current options and attaches each option
            // as the extra that onBottomSheetActionSelected casts back.
            dropdownLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    ArrayList<BottomSheetAction> actions = new ArrayList<>();
                    for (S_DropDownOption option : exam.getDropDownOptions())
                    {
                        actions.add(new BottomSheetAction(option.getTitle(), option.getId(), option));
                    }

                    Fragment_BottomSheetActions.newInstance(actions).show(getChildFragmentManager(), "dropdown");
                }
            });

            // An option marked selected in the exam data overrides any bottom-sheet pick and locks
            // the dropdown by removing its click listener; if several options are marked, the last
            // one in the list is kept.
            for (S_DropDownOption option : exam.getDropDownOptions())
            {
                if (option.isSelected())
                {
                    selectedTitle = option.getTitle();
                    selectedId = option.getId();
                    isSelected = true;
                    dropdownLayout.setOnClickListener(null);

                }
            }
            // A preselected option is shown in the separate selected view; a bottom-sheet pick
            // stays in the dropdown title, recoloured black.
            if (selectedTitle != null && !selectedTitle.isEmpty())
            {
                if (isSelected)
                {
                    dropdownTitle.setVisibility(View.GONE);
                    dropdownTitleSelected.setVisibility(View.VISIBLE);
                    dropdownTitleSelected.setText(selectedTitle);
                }
                else
                {
                    dropdownTitle.setVisibility(View.VISIBLE);
                    dropdownTitleSelected.setVisibility(View.GONE);
                    dropdownTitle.setText(selectedTitle);
                    dropdownTitle.setTextColor(rootView.getResources().getColor(R.color.black_text));
                }

            }
            // Both buttons always share one state, so neither can be pressed before a choice
            // exists.
            if (selectedId != null && !selectedId.isEmpty())
            {
                startButton.setEnabled(true);
                resumeButton.setEnabled(true);
                startButton.setActivated(true);
                resumeButton.setActivated(true);

            }
            else
            {
                startButton.setEnabled(false);
                resumeButton.setEnabled(false);
                startButton.setActivated(false);
                resumeButton.setActivated(false);
            }
        }
        else
        {
            dropdownLayout.setVisibility(View.GONE);
        }

        // passwordLayout is bound here rather than in initializeUI, so hideButtons and the
        // branches below rely on this line having run.
        passwordLayout = (RelativeLayout) rootView.findViewById(R.id.password_layout);

        // The flag controls only visibility; the click listener sends whatever text is in the
        // field either way.
        if (exam.isPasswordRequired())
        {
            passwordLayout.setVisibility(View.VISIBLE);
            passwordText.setText(Utils.getMobileText("Password is required to start"));
            passwordField.setHint(Utils.getMobileText("type password"));
        }
        else
        {
            passwordLayout.setVisibility(View.GONE);
        }

        message.setVisibility(View.GONE);

        // Buttons are chosen in priority order: start, then retake, then resume. The first enabled
        // flag sets mode, and the later flags are not checked.
        if (exam.isStartButtonEnabled())
        {
            resumeButton.setVisibility(View.GONE);
            actionMessage.setText(Utils.getMobileText("Start the exam when you're ready"));
            actionMessage.setVisibility(View.VISIBLE);
            startButton.setText(Utils.getMobileText("Start"));
            startButton.setVisibility(View.VISIBLE);
            mode = MODE_START;
        }
        else if (exam.isRetakeButtonEnabled())
        {
            resumeButton.setVisibility(View.GONE);
            actionMessage.setText(Utils.getMobileText("Retake the exam to improve your score"));
            actionMessage.setVisibility(View.VISIBLE);
            startButton.setText(Utils.getMobileText("Retake"));
            startButton.setVisibility(View.VISIBLE);
            mode = MODE_RETAKE;
        }
        else if (exam.isResumeButtonEnabled())
        {
            // Resume gets its own button; mode starts as resume and switches to restart when
            // restart is also allowed.
            resumeButton.setVisibility(View.VISIBLE);
            resumeButton.setText(Utils.getMobileText("Resume"));
            startButton.setVisibility(View.GONE);
            mode = MODE_RESUME;

            // With restart allowed, both buttons show, the start button is relabelled Restart, and
            // mode becomes restart, which either button will then send.
            if (exam.isRestartButtonEnabled())
            {
                actionMessage.setVisibility(View.GONE);
                startButton.setText(Utils.getMobileText("Restart"));
                startButton.setVisibility(View.VISIBLE);
                mode = MODE_RESTART;
            }
            else
            {
                actionMessage.setText(Utils.getMobileText("Resume the ongoing exam"));
                actionMessage.setVisibility(View.VISIBLE);
                // Because the start button is hidden in this case, the resume button's end margin
                // is set to zero.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) resumeButton.getLayoutParams();
                params.setMarginEnd(0);
                resumeButton.setLayoutParams(params);
                startButton.setVisibility(View.GONE);
            }
        }
        else
        {
            // No action is possible here: every button and the password are hidden, and at most an
            // explanatory message shows.
            actionMessage.setVisibility(View.GONE);
            startButton.setVisibility(View.GONE);
            resumeButton.setVisibility(View.GONE);
            passwordLayout.setVisibility(View.GONE);

            // Example: a wait of 0 seconds with a retake limit of 3 shows Max attempts reached. A
            // positive wait with time left shows the countdown. A positive wait with no time left
            // shows no message unless the next check applies.
            if (exam.getWaitSeconds() == 0)
            {
                message.setVisibility(View.VISIBLE);
                message.setText(showMessage(exam.getRetakeLimit()));
            }
            else if (exam.getRemainingWaitSeconds() > 0)
            {
                message.setVisibility(View.VISIBLE);
                message.setText(String.format(Utils.getMobileText("You must wait before retaking this exam. The exam will become available in %s"), Utils_DateTime.getTimeRemainingToString(exam.getRemainingWaitSeconds())));
            }

            // Runs after the wait checks, so when attempts equal the limit, its message replaces a
            // countdown.
            if (exam.getAttempts() == exam.getRetakeLimit())
            {
                message.setVisibility(View.VISIBLE);
                message.setText(showMessage(exam.getRetakeLimit()));
            }
        }

        // Tags are fixed whatever the label says, so the start button counts as a non-resume press
        // even when it reads Retake or Restart; the tag decides analytics and which button gets
        // disabled.
        startButton.setTag(MODE_START);
        startButton.setOnClickListener(startButtonListener);

        resumeButton.setTag(MODE_RESUME);
        resumeButton.setOnClickListener(startButtonListener);

        // The attempt summary appears only after at least one attempt; a single attempt is shown
        // as one phrase, more as a label plus the count.
        if (exam.getAttempts() != 0)
        {
            attemptsLayout.setVisibility(View.VISIBLE);

            previousTitle.setText(Utils.getMobileText("Previous Attempts"));
            if (exam.getAttempts() == 1)
            {
                attempts.setVisibility(View.GONE);
                noAttempts.setText(Utils.getMobileText("1 Attempt"));
            }
            else
            {
                attempts.setVisibility(View.VISIBLE);
                attempts.setText(Utils.getMobileText("Total Attempts:"));
                noAttempts.setText(String.valueOf(exam.getAttempts()));
            }
            lastAttemptTitle.setText(String.format("%s:", Utils.getMobileText("Last attempt")));
            // A pending last attempt shows its progress text in red with a pending icon instead of
            // a date.
            if (exam.getLastAttempt() != null && exam.getLastAttempt().getProgress() != null)
            {
                lastAttemptTitle.setVisibility(View.VISIBLE);
                if (exam.getLastAttempt().getProgress().equalsIgnoreCase("pending"))
                {
                    lastAttemptDate.setText(exam.getLastAttempt().getProgress());
                    lastAttemptDate.setTextColor(rootView.getResources().getColor(R.color.red_text));

                    pendingIcon.setImageResource(R.drawable.ic_exam_lecture_pending);
                }
                else
                {
                    // The stored timestamp is in seconds and is multiplied by 1000 to give the
                    // milliseconds the formatter takes.
                    String date = Utils_DateTime.getDateTimeFormatted(exam.getLastAttempt().getDateInfoTimestamp() * 1000L);

                    lastAttemptDate.setText(date);
                }
            }
            else
            {
                lastAttemptTitle.setVisibility(View.GONE);
                lastAttemptDate.setVisibility(View.GONE);
            }
        }
        else
        {
            attemptsLayout.setVisibility(View.GONE);
        }

        // The best-attempt section is shown only for a graded attempt, not a pending one, and is
        // hidden again at the end when the exam does not let scores be seen.
        if (exam.getBestAttempt() != null && !exam.getBestAttempt().getProgress().equalsIgnoreCase("pending"))
        {
            bestAttempt.setVisibility(View.VISIBLE);

            bestTitle.setText(Utils.getMobileText("Best Attempt"));
            bestScoreTitle.setText(Utils.getMobileText("High Score:"));
            bestScore.setText(exam.getBestAttempt().getScore() + "/" + exam.getBestAttempt().getFullScore());
            bestResultTitle.setText(Utils.getMobileText("Best Result:"));
            String percentScore = "";
            String result;
            // The percentage is score over full score times 100, floored. Example: a score of 7
            // out of 9 gives 700/900 = 0.777…, times 100 is 77.7, shown as "77% - ".
            percentScore = (int) Math.floor(((exam.getBestAttempt().getScore() * 100.00) / (exam.getBestAttempt().getFullScore() * 100.00)) * 100) + "% - ";

            // Any progress other than pass is drawn as a failure; a result text from the exam
            // data, when present, replaces the default Pass or Failed label.
            if (exam.getBestAttempt().getProgress().equalsIgnoreCase("pass"))
            {
                bestFullScore.setTextColor(getResources().getColor(R.color.ribbon_green));
                bestMessageScore.setTextColor(getResources().getColor(R.color.ribbon_green));

                if (Utils.sanitizeString(exam.getBestAttempt().getResultText()) != null)
                {
                    result = exam.getBestAttempt().getResultText();
                }
                else
                {
                    result = Utils.getMobileText("Pass");
                }

                bestPassedIcon.setImageResource(R.drawable.ic_exam_lecture_passed);

            }
            else
            {
                bestFullScore.setTextColor(getResources().getColor(R.color.exam_red));
                bestMessageScore.setTextColor(getResources().getColor(R.color.exam_red));

                if (Utils.sanitizeString(exam.getBestAttempt().getResultText()) != null)
                {
                    result = exam.getBestAttempt().getResultText();
                }
                else
                {
                    result = Utils.getMobileText("Failed");
                }

                bestPassedIcon.setImageResource(R.drawable.exam_failed);

            }
            bestFullScore.setText(percentScore);
            bestMessageScore.setText(result);

            // View Results needs an attempt id above 0; the button is disabled while details load
            // and is re-enabled by each callback outcome.
            if (exam.getBestAttempt().getAttemptId() > 0)
            {
                viewResult.setText(Utils.getMobileText("View Results"));
                viewResult.setVisibility(View.VISIBLE);
                viewResult.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        viewResult.setEnabled(false);
                        getExamDetails();
                    }
                });
            }
            else
            {
                viewResult.setVisibility(View.GONE);
            }
        }
        else
        {
            bestAttempt.setVisibility(View.GONE);
        }

        // Description and instructions are hidden whenever sanitizeString returns null for them.
        if (Utils.sanitizeString(exam.getDescription()) == null)
        {
            examDescription.setVisibility(View.GONE);
        }
        else
        {
            examDescription.setVisibility(View.VISIBLE);
            Utils.addUrlEnabledMessage(examDescription, exam.getDescription());
        }

        settingsTitle.setText(Utils.getMobileText("Exam Settings"));

        timeLimitTitle.setText(Utils.getMobileText("Time Limit:"));

        skipQuestionsTitle.setText(Utils.getMobileText("Skip Questions:"));

        realTimeTitle.setText(Utils.getMobileText("Real-Time Score:"));
        retakeExamTitle.setText(Utils.getMobileText("Attempts Allowed:"));
        waitingTimeTitle.setText(Utils.getMobileText("Waiting Time:"));

        finalScoreTitle.setText(Utils.getMobileText("Final Score:"));

        // Example: a time limit of "01:30" is shown as "1h 30m ".
        if (exam.getHasTimeLimit())
        {
            timeLimitSetting.setText(getTimetoString(exam.getTimeLimit()));
        }
        else
        {
            timeLimitSetting.setText(Utils.getMobileText("No"));
        }

        // A limit of 0 without retake mode, or any positive limit, shows a number: 1 when retake
        // mode is off, otherwise the limit. Everything else shows Unlimited. Example: retake mode
        // with limit 3 gives "3", with limit 0 gives Unlimited, and a negative limit gives
        // Unlimited in either mode.
        if ((exam.getRetakeLimit() == 0 && !exam.isRetakeMode()) || exam.getRetakeLimit() > 0)
        {
            retakeExamSetting.setText(!exam.isRetakeMode() ? "1" : String.valueOf(exam.getRetakeLimit()));
        }
        else
        {
            retakeExamSetting.setText(Utils.getMobileText("Unlimited"));
        }

        drawYesNo(skipQuestionsSetting, exam.isSkipMode());
        drawYesNo(realTimeSetting, exam.isCanViewScore());
        // Waiting Time shows only Yes or No, based on whether any wait is configured.
        drawYesNo(waitingTimeSetting, exam.getWaitSeconds() > 0 ? true : false);
        drawYesNo(finalScoreSetting, exam.getSeeScoreSetting());

        if (Utils.sanitizeString(exam.getInstructions()) == null)
        {
            instructionsSection.setVisibility(View.GONE);
        }
        else
        {
            instructionsSection.setVisibility(View.VISIBLE);
            instructionTitle.setText(Utils.getMobileText("Instructions"));
            Utils.addUrlEnabledMessage(instructionText, exam.getInstructions());
        }

        // Runs last so that it overrides the best-attempt visibility set above.
        if (!exam.getSeeScoreSetting())
        {
            bestAttempt.setVisibility(View.GONE);
        }

    }


    /*Setup yes/no text*/
    private void drawYesNo(TextView textView, boolean value)
    {
        if (value)
        {
            textView.setText(Utils.getMobileText("Yes"));
        }
        else
        {
            textView.setText(Utils.getMobileText("No"));
        }
    }

    /* Turns an "HH:MM..." time limit into "Hh Mm " text, dropping a leading zero of the hours. */
    private String getTimetoString(String timeLimit)
    {
        StringBuilder returnString = new StringBuilder();

        String[] separated = timeLimit.split(":");
        // Hours made only of zeros print as 0h. Otherwise the first two characters are used with a
        // leading zero dropped, so "01" gives "1h " and "12" gives "12h ".
        if (!separated[0].replace("0", "").equals(""))
        {
            char[] cnt = separated[0].toCharArray();
            String firstCharacter = String.valueOf(cnt[0]).equals("0") ? "" : String.valueOf(cnt[0]);
            returnString.append(firstCharacter + String.valueOf(cnt[1]) + "h ");
        }
        else
        {
            returnString.append("0h ");
        }

        // Minutes are copied exactly as given, so "00:05" ends as "0h 05m ".
        returnString.append(separated[1] + "m ");

        return String.valueOf(returnString);
    }

    /**
     * Start button listener.
     */
    private View.OnClickListener startButtonListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            // Which button was pressed comes from its tag, not from mode; only that button is
            // disabled until onAnswerReceived re-enables it.
            boolean resumeMode = v.getTag().equals(MODE_RESUME);

            enableButtons(false, resumeMode);

            // Resuming is not reported to analytics; start, retake and restart presses all are.
            if (!resumeMode)
            {
                Utils.sendGAAction(Application_Schoox.getInstance(), "course card", "exam", "start");

                Bundle bundle = new Bundle();
                bundle.putString("asset_name", exam.getTitle());
                bundle.putLong("asset_id", exam.getId());

                Utils_FirebaseAnalytics.sendFirebaseEvent("exam_enrolled", bundle);
            }

            // The field's text is sent even when the exam needs no password; pass is null only if
            // the field or its text is missing.
            String pass;
            if (passwordField != null && passwordField.getText() != null)
            {
                pass = passwordField.getText().toString();

            }
            else
            {
                pass = null;
            }

            // The request carries the screen-wide mode, the pressed button's resume flag and
            // selectedId, which stays null when the exam has no dropdown; the reply arrives in
            // onAnswerReceived.
            new Network_Exams.SendData(exam.getId(), mode, Fragment_ExamInfo.this, resumeMode, exam.isPasswordRequired(), pass, selectedId).execute();
        }
    };


    /**
     * Enable buttons.
     *
     * @param state      the state
     * @param resumeMode the resume mode
     */
    private void enableButtons(boolean state, boolean resumeMode)
    {
        // Changes only the button that matches resumeMode, so the other button keeps its state.
        if (resumeMode)
        {
            resumeButton.setEnabled(state);
            resumeButton.setClickable(state);
        }
        else
        {
            startButton.setEnabled(state);
            startButton.setClickable(state);
        }
    }

    private void getExamDetails()
    {
        // Requests the questions of the best attempt for the stored user; this is reachable only
        // after setData found a best attempt with a positive id.
        new Network_Exams.GetExamDetails(callbackExamDetails, exam.getId(), Application_Schoox.getInstance().getStoredUserId(), exam.getBestAttempt().getAttemptId()).execute();
    }

    /**
     * Callback for exam details.
     */
    private Network_Exams.CallbackExamDetails callbackExamDetails = new Network_Exams.CallbackExamDetails<String, Object>()
    {

        @Override
        public void onCancel(AsyncTask task)
        {
            // Cancellation re-enables the button without showing any message.
            viewResult.setEnabled(true);
        }

        @Override
        public void onFail(AsyncTask task, Object errorMessage)
        {
            Utils.showErrorCrouton(getActivity());
            viewResult.setEnabled(true);
        }

        @Override
        public void onSuccess(AsyncTask task, String result)
        {
            try
            {
                JSONObject jsonResponse = new JSONObject(result);

                // A reply with a message key means the details cannot be shown, so the dialog
                // appears instead of the results screen.
                if (jsonResponse.has("message"))
                {
                    showNotAvailableDialog();
                }
                else
                {
                    // This local named exam holds the parsed question list and hides the exam
                    // field inside this method.
                    ArrayList<S_Question> exam = Parser_Exams.parseExamQuestions(jsonResponse.getJSONArray("questions"));

                    // byAdmin defaults to false when the reply does not include it.
                    boolean byAdmin = jsonResponse.optBoolean(ARG_BY_ADMIN, false);

                    Intent intent = new Intent(getActivity(), Activity_QuestionResults.class);

                    Bundle bundle = new Bundle();

                    bundle.putSerializable(ARG_EXAM_QUESTIONS, exam);
                    bundle.putSerializable(ARG_EXAM_SECTIONS, getExamSections());
                    bundle.putString(ARG_TITLE, Utils.getMobileText("Results"));
                    bundle.putBoolean(ARG_BY_ADMIN, byAdmin);

                    intent.putExtras(bundle);

                    startActivity(intent);
                }


            }
            catch (JSONException e)
            {
                // A malformed reply is only logged; the button is still re-enabled below.
                Utils.log(e);
            }

            // Runs on every success path, including the not-available dialog and a JSON error.
            viewResult.setEnabled(true);
        }
    };

    /**
     * Gets the exam sections.
     *
     * @return the exam sections
     */
    private ArrayList<S_ExamSection> getExamSections()
    {
        return examSections;
    }

    private void showNotAvailableDialog()
    {

        new SchooxAlertDialogFragment.Builder()
                .setId("SchooxAlertDialogFragment")
                .setMessage(Utils.getMobileText("Details are not available"))
                .setOk(Utils.getMobileText("OK"))
                .build()
                .show(getActivity().getSupportFragmentManager(), "SchooxAlertDialogFragment");
    }

    private String showMessage(int retakeLimit)
    {

        // A positive retake limit means the allowed attempts are used up; otherwise the no-retake
        // text is returned.
        if (retakeLimit > 0)
        {
            return (Utils.getMobileText("Max attempts reached"));
        }
        else
        {
            return (Utils.getMobileText("You cannot retake this exam"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Saves exactly what onCreateView reads back. The dropdown choice is not saved, so after
        // recreation only an option marked selected in the exam data is restored.
        super.onSaveInstanceState(outState);

        outState.putSerializable(ARG_EXAM_QUESTIONS, exam);
        outState.putSerializable(ARG_EXAM_SECTIONS, examSections);

        outState.putBoolean(ARG_HIDE, hideButtons);
        outState.putBoolean(ARG_IS_VIDEO_EXAM, isVideoExam);
    }

    @Override
    public void onAnswerReceived(String result, boolean resumeMode)
    {
        if (result != null)
        {
            try
            {

                JSONObject json = new JSONObject(result);

                // Any error whose text mentions password, in any letter case, is shown as a wrong
                // PIN, and the field is cleared so the user can type it again.
                if (json.has("error") && json.optString("error").toLowerCase().contains("password"))
                {
                    SchooxAlertDialogFragment alertDialog = new SchooxAlertDialogFragment.Builder()
                            .setId("wrong_password")
                            .setMessage(Utils.getMobileText("Wrong PIN"))
                            .setOk("OK")
                            .build();

                    alertDialog.setCancelable(true);
                    ((SchooxActivity) getActivity()).show(alertDialog);
                    passwordField.setText("");
                }
                else
                {
                    // optInt yields 0 when attempt_id is absent, which leads to the unavailable
                    // message below.
                    int attemptId = json.optInt("attempt_id");

                    exam.setSkipToEndEnabled(json.optBoolean("skip_to_end"));
                    // When the reply lists sections, the current list is cleared and refilled in
                    // place; otherwise a new list with one default section of id 0 replaces it.
                    examSections.clear();
                    if (json.has("sections"))
                    {
                        JSONArray jsonSections = json.optJSONArray("sections");

                        for (int i = 0; i < jsonSections.length(); i++)
                        {
                            JSONObject sectionJson = jsonSections.getJSONObject(i);

                            S_ExamSection section = new S_ExamSection();
                            section.setId(sectionJson.optInt("id"));
                            section.setTitle(sectionJson.optString("title"));

                            examSections.add(section);
                        }
                    }
                    else
                    {
                        examSections = new ArrayList<>();
                        S_ExamSection section = new S_ExamSection();
                        section.setId(0);
                        section.setTitle(Utils.getMobileText("Default section"));
                        examSections.add(section);
                    }

                    // The exam carries the rebuilt sections into the exam activity.
                    exam.setExamSections(examSections);

                    // Parse video data if present
                    if (json.has("videoData"))
                    {
                        // A missing url or thumbnail becomes an empty string.
                        JSONObject videoData = json.optJSONObject("videoData");
                        if (videoData != null)
                        {
                            exam.setVideoUrl(videoData.optString("url", ""));
                            exam.setVideoThumbnail(videoData.optString("thumbnail", ""));
                        }
                    }


                    // Both an attempt id above 0 and at least one question are needed. If the
                    // questions array is missing, this line throws JSONException and the catch
                    // below shows the error message.
                    if (attemptId > 0 && json.getJSONArray("questions").length() > 0)
                    {
                        // A new last-attempt object replaces the old one. full_score and
                        // pass_percentage are required and throw if absent, while the remaining
                        // fields fall back to defaults.
                        exam.setLastAttempt(new S_ExamAttempt());
                        exam.getLastAttempt().setFullScore(json.getInt("full_score"));

                        Calendar calendar = Calendar.getInstance();

                        // date_start is in seconds and is converted to milliseconds; when it is
                        // absent the result is 0, the epoch.
                        calendar.setTimeInMillis(json.optLong("date_start") * 1000);

                        exam.getLastAttempt().setDateStart((GregorianCalendar) calendar);
                        exam.setQuestions(Parser_Exams.parseExamQuestions(json.getJSONArray("questions")));
                        exam.getLastAttempt().setRemainingMillis(json.optLong("remainingMillis"));

                        //check if we want new questions or keep previous
                        if (!resumeMode)
                        {
                            // A non-resume start drops the attempt data attached to the parsed
                            // questions; only resuming keeps it.
                            emptyQuestionsAttempt();
                        }
                        exam.getLastAttempt().setAttemptId(attemptId);

                        exam.getLastAttempt().setPassScore(json.getInt("pass_percentage"));
                        // The previous score and previous question count default to 0 when absent.
                        exam.getLastAttempt().setPreviousCorrectPoints(json.optInt("previousScore", 0));
                        exam.getLastAttempt().setPreviousCorrectQuestionsNum(json.optInt("previousQuestionsNum", 0));

                        Intent intent;

                        if (isVideoExam)
                        {
                            intent = new Intent(Application_Schoox.getInstance(), Activity_VideoExamView.class);
                        }
                        else
                        {
                            intent = new Intent(Application_Schoox.getInstance(), Activity_ExamView.class);

                        }

                        // The activity is started from the application context, which Android
                        // allows only with FLAG_ACTIVITY_NEW_TASK.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Bundle bundle = new Bundle();

                        bundle.putBoolean(ARG_IS_VIDEO_EXAM, isVideoExam);
                        bundle.putSerializable(ARG_EXAM_QUESTIONS, exam);

                        if (getActivity() != null)
                        {
                            // Requires the host to be an AppCompatActivity whose action bar has a
                            // title, which is passed on as the academy name.
                            bundle.putString("academy", ((AppCompatActivity) getActivity()).getSupportActionBar().getTitle().toString());
                        }
                        else
                        {
                            bundle.putString("academy", "");
                        }

                        bundle.putString("mode", mode);

                        intent.putExtras(bundle);

                        // The host activity is finished after the launch, so leaving the exam does
                        // not return to this screen.
                        Application_Schoox.getInstance().startActivity(intent);
                        if (getActivity() != null)
                        {
                            getActivity().finish();
                        }

                    }
                    else
                    {
                        Utils.showCrouton(getActivity(), Utils.getMobileText("Exam is unavailable. Please try again later"));

                    }
                }
            }
            catch (JSONException e)
            {
                Utils.log(e);
                // Parse errors, including missing required keys, end in the generic error message.
                Utils.showErrorCrouton(getActivity());
            }

        }
        else
        {
            Utils.showErrorCrouton(getActivity());
        }

        // Runs on every path, even after the host has been finished, so the pressed button is
        // usable again.
        enableButtons(true, resumeMode);
    }

    private void emptyQuestionsAttempt()
    {
        // Clears the attempt on each question that was just parsed from the reply into the exam.
        for (S_Question question : exam.getQuestions())
        {
            question.setAttempt(null);
        }
    }

    @Override
    public void onBottomSheetActionSelected(String id, String actionID, Serializable extra)
    {

        // The extra is the S_DropDownOption attached when the sheet was built. selectedId takes
        // the id the sheet reports, and setData then redraws the whole screen, which enables the
        // action buttons once that id is non-empty.
        S_DropDownOption option = (S_DropDownOption) extra;
        selectedTitle = option.getTitle();
        selectedId = id;
        setData();
    }
}
