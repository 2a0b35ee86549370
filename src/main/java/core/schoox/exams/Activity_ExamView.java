/*
 * Runs one exam attempt on screen. It restores or receives the exam, picks the question to resume
 * at, shows one question fragment at a time in the content frame, and grades each submitted answer
 * locally before queuing it for sync. The answer being edited is held in userAttemptNow, a copy of
 * the current question's stored attempt, which the submit listener scores and writes back onto the
 * question. The current question index lives on the exam's last attempt rather than in a field, so
 * it travels with the exam through saved state. Navigation, the see-all list, the submit page and
 * the results page are all shown by toggling visibility on shared containers, and a chronometer
 * tick enforces an optional time limit.
 */
package core.schoox.exams;

import androidx.core.content.ContextCompat;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.course_card.image_viewer.S_Image;
import core.schoox.db.offline.Database_Offline;
import core.schoox.db.offline.R_ExamAnswerSync;
import core.schoox.db.offline.R_ExamTimeSpentSync;
import core.schoox.db.offline.Repository_Offline;
import core.schoox.db.offline.SyncService;
import core.schoox.image_viewer.Activity_ImageViewer;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_FirebaseAnalytics;
import core.schoox.utils.Utils_String;
import core.schoox.utils.crouton.Crouton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;

public class Activity_ExamView extends SchooxActivity implements SchooxAlertDialogFragment.DialogActionListener, Adapter_ExamQuestions.QuestionListener {
	/**
	 * Set to this activity in onCreate so the anonymous listeners below can reach it, since inside
	 * them `this` is the listener.
	 */
	private Activity_ExamView thisContext;
    /**
     * Opens the image viewer for imageToShow, which a caller must first set through
     * setImageToShowUrl; when the sanitised value is null an error crouton is shown instead of
     * starting the viewer.
     */
    public View.OnClickListener viewImageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (Utils.sanitizeString(imageToShow) != null) {
                Intent f = new Intent(thisContext, Activity_ImageViewer.class);
                Bundle b = new Bundle();
                S_Image image = new S_Image(imageToShow);
                b.putSerializable("image", image);
                f.putExtras(b);
                thisContext.startActivity(f);
            } else {
                Utils.showErrorCrouton(thisContext);
            }
        }
    };
	/**
	 * View id of the fill-the-gaps field edited last, or -1 when none. On submit, -1 makes a
	 * fill-the-gaps question refuse with a toast, and otherwise the id doubles as the gap index
	 * into the answers array.
	 */
	protected int lastEditedId = -1;
	/**
	 * Restored from saved state. When true, onCreate opens the results page, the submit button is
	 * hidden, and back or home leave without asking for confirmation.
	 */
	protected boolean isShowingResults = false;
	protected S_Exam exam = null;
    /**
     * Static, so question code can read it without an activity reference; displayQuestion copies
     * it from the question being shown.
     */
    public static boolean showNumbering;

    /**
     * Static like showNumbering, and likewise overwritten from the current question's rating type
     * each time displayQuestion runs.
     */
    public static int answersRatingType;
    protected final static int ANSWERS_RATING_TYPE_ALPHABETICAL = 1;
    protected final static int ANSWERS_RATING_TYPE_NUMERIC = 2;
    protected final static int ANSWERS_RATING_TYPE_ALPHABETICAL_ALPHABETICAL = 10;
    protected final static int ANSWERS_RATING_TYPE_NUMERIC_NUMERIC = 11;
    protected final static int ANSWERS_RATING_TYPE_ALPHABETICAL_NUMERIC = 12;
    protected final static int ANSWERS_RATING_TYPE_NUMERIC_ALPHABETICAL = 13;

	/**
	 * Question type codes, matched against S_Question.getType() in displayQuestion, showFeedback,
	 * the submit listener and sendAnswerToAPIAsync. Performance review (99) reuses the
	 * multiple-choice fragment, but the submit listener always grades it as correct.
	 */
	protected final static int QUESTION_PERFORMANCE_REVIEW = 99;
	protected final static int QUESTION_MULTIPLE_CHOICE = 1;
	protected final static int QUESTION_MULTIPLE_ANSWER = 2;
	protected final static int QUESTION_TRUE_OR_FALSE = 3;
	protected final static int QUESTION_FILL_THE_GAPS = 4;
	protected final static int QUESTION_MATCHING = 5;
	protected final static int QUESTION_OPEN_ENDED = 6;

	/**
	 * Display status codes, stored in an attempt's status and listed per question in
	 * questionsStatus for the adapter. SELECTED marks the open question, while SKIP, NOT_YET and
	 * NOT_YET_ACCESSIBLE are derived in refreshQuestionsStatus for questions without an attempt.
	 */
	protected static final int STATUS_SELECTED = 0;
	protected static final int STATUS_CORRECT = 1;
	protected static final int STATUS_WRONG = 2;
	protected final static int STATUS_SKIP = 3;
	protected final static int STATUS_NOT_YET = 4;
	protected static final int STATUS_ANSWERED = 5;
	protected static final int STATUS_NOT_YET_ACCESSIBLE = 6;

	/**
	 * Grading outcomes kept in an attempt's realstatus. They can differ from the displayed status:
	 * when scores are hidden, a correct or wrong answer is shown as STATUS_ANSWERED.
	 */
	protected static final int REAL_STATUS_CORRECT = 1;
	protected static final int REAL_STATUS_WRONG = 2;
	protected static final int REAL_STATUS_SKIPPED = 3;
	protected static final int REAL_STATUS_NOT_YET = 4;

	/**
	 * Each id serves as both the dialog's fragment tag and the action string that
	 * onDialogActionClicked switches on.
	 */
	protected static final String DIALOG_UNSUBMITTED = "question_unsubmitted";
	protected static final String DIALOG_UNSUBMITTED_FINISH_BUTTON = "question_unsubmitted_finish";

	/**
	 * Highest question index displayed so far; it only grows. In non-skip mode, questions past it
	 * without an attempt are NOT_YET_ACCESSIBLE.
	 */
	protected int maxQuestion;
	protected Button btnNextQuestion, btnPreviousQuestion, btnSubmit;
	protected RelativeLayout questionContainer;
	/**
	 * True while the submit page is shown. updateSeeAllView reads it to keep the question header
	 * and footer hidden, and it is saved and restored with the instance state.
	 */
	protected boolean isShowingSubmit;
	protected Adapter_ExamQuestions adapter;
	protected TextView textViewSeeAll;
	private RelativeLayout btnSeeAll;
	protected TextView sectionNumber;
	private RecyclerView questionsList;
	private LinearLayout footerContainer;
	protected RelativeLayout seeAllContainer;
	protected Chronometer chronometer;
	protected FrameLayout examContentFrame;
	protected LinearLayout feedbackContainer;
	private RelativeLayout sectionContainer;
	private TextView remaining, sectionName;
	protected ImageView imgSeeAll;
	private ScrollView feedbackScrollContainer;
	/**
	 * Present only in layouts that contain the info frame; when it is non-null it hosts the exam
	 * info fragment and is hidden again on the results page.
	 */
	protected View infoFrameTablet;
	protected View shadow;
	/**
	 * These keys are shared by the launching intent extras, the saved instance state and the info
	 * fragment's arguments.
	 */
	private static final String ARG_EXAM = "exam";
	private static final String ARG_ACADEMY = "academy";
	private static final String ARG_SUBMIT = "submit";
	private static final String ARG_RESULTS = "results";
	private static final String ARG_GO_BACK_MODE = "gobackmode";
	private static final String ARG_ATTEMPT_TIME = "attemptTime";
	private static final String ARG_ATTEMPT_START = "attemptStart";
	private static final String ARG_HIDE = "hide";
	private static final String ARG_IS_VIDEO_EXAM = "is_video_exam";
	private static final String ARG_MODE = "mode";
	private static final String ARG_ATTEMPT_NOW = "attemptNow";
	private static final String DIALOG_TIME_FINISHED = "finished";
	/**
	 * Only the sections that at least one question references, built by clearEmptySections;
	 * section numbers shown to the user index into this filtered list.
	 */
	private ArrayList<S_ExamSection> examSections;
	private RelativeLayout btnSkipToEnd;
	private RelativeLayout timerFrameContainer;
	private TextView noTimerTitle;
	private ImageView imgClock;
	private String imageToShow;
	private TextView questionNum;
	private TextView textViewSkipToEnd;
	/**
	 * Question to open once the user confirms leaving an unsubmitted answer; -1 means none, and
	 * displayQuestion then stays on the current question.
	 */
	private int dialogSelectQuestionAfterOK = -1;
	/**
	 * Time budget in milliseconds from which each chronometer tick subtracts the displayed elapsed
	 * time.
	 */
	private long remainingMillis;
	private long millisStarted = 0;
	/**
	 * Wall-clock start of the current foreground session, set in onStart and onResume. onPause
	 * zeroes it after reporting the session, so a second pause before the next resume reports
	 * nothing.
	 */
	protected long attemptStart;
	protected long attemptTime;
	/**
	 * Reset each time a question fragment is placed; getCurrentQuestionSpendTime measures from
	 * here.
	 */
	private long currentQuestionStartMillis = 0;
	/**
	 * When true, after a submit the next question opened is the first later one without a counted
	 * answer, instead of simply the next index.
	 */
	private boolean goBackMode = false;
	private String mode;
	private boolean isVideoExam;
	/**
	 * Working copy of the open question's attempt, or null when that question has none yet; it is
	 * saved across recreation under ARG_ATTEMPT_NOW.
	 */
	private S_AbstractAttempt userAttemptNow = null;
	protected String academyName;

	/**
	 * Records when the instance was created, exposed through getExamStartMillis.
	 */
	public Activity_ExamView() {
		millisStarted = System.currentTimeMillis();
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		thisContext = this;
		// Assumes the intent always carries extras; mode is taken from it even on recreation
		// because mode is not saved in the instance state.
		Bundle f = getIntent().getExtras();
		mode = f.getString(ARG_MODE);
		if (savedInstanceState != null) {
			academyName = savedInstanceState.getString(ARG_ACADEMY);
			exam = (S_Exam) savedInstanceState.getSerializable(ARG_EXAM);
			goBackMode = savedInstanceState.getBoolean(ARG_GO_BACK_MODE);
			userAttemptNow = (S_AbstractAttempt) savedInstanceState.getSerializable(ARG_ATTEMPT_NOW);
			isShowingResults = savedInstanceState.getBoolean(ARG_RESULTS);
			isShowingSubmit = savedInstanceState.getBoolean(ARG_SUBMIT);
			attemptTime = savedInstanceState.getLong(ARG_ATTEMPT_TIME);
			attemptStart = savedInstanceState.getLong(ARG_ATTEMPT_START);
			isVideoExam = savedInstanceState.getBoolean(ARG_IS_VIDEO_EXAM);
		} else {
			academyName = f.getString(ARG_ACADEMY);
			exam = (S_Exam) f.getSerializable(ARG_EXAM);
			isVideoExam = f.getBoolean(ARG_IS_VIDEO_EXAM, false);
		}
		setContentView(R.layout.exam_view);
		// The callback is registered before any dialog can appear; it gets disabled before the
		// back press is re-dispatched, so the confirmation is not shown twice.
		getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
		initializeActionBar(academyName);
		initializeUI();
		initializeListeners();
		clearEmptySections(exam.getExamSections());
		initializeQuestions();
		// Fills questionsStatus before it is handed to the adapter constructor below.
		refreshQuestionsStatus(true);
		updateSeeAllView(false);
		questionsList.setLayoutManager(new LinearLayoutManager(this));
		adapter = new Adapter_ExamQuestions(questionsStatus, maxQuestion, exam.getQuestions(), examSections, this);
		questionsList.setAdapter(adapter);
    }

    /**
     * Keeps, in their original order, the sections that at least one question references by
     * section id; sectionHasQuestions ensures each section is added once even though the inner
     * loop keeps scanning. Example: sections with ids 1, 2, 3 and questions in sections 1, 1, 3
     * yield the sections with ids 1 and 3. Null or empty input leaves an empty list, never null.
     */
    private void clearEmptySections(ArrayList<S_ExamSection> examSections) {
		boolean sectionHasQuestions;
		this.examSections = new ArrayList<>();
		if (examSections != null && !examSections.isEmpty()) {
			for (int i = 0; i < examSections.size(); i++) {
				sectionHasQuestions = false;
				for (int j = 0; j < exam.getQuestions().size(); j++) {
					if (exam.getQuestions().get(j).getSectionId() == examSections.get(i).getId()) {
						if (!sectionHasQuestions) {
							this.examSections.add(examSections.get(i));
							sectionHasQuestions = true;
						}
					}
				}
			}
		}
	}

	/**
	 * Chooses where the attempt resumes. A question counts as done when it has an attempt whose
	 * real status is not WRONG, or whose question does not require a correct response. Example: q0
	 * correct, q1 wrong and requiring a correct answer, q2 unanswered gives currentQuestion 1 with
	 * both flags false, so q1 opens. If nothing is answered or nothing is pending, displayQuestion
	 * gets -1 and keeps the index already on the last attempt, which initializeUI may have moved.
	 */
	private void initializeQuestions() {
		boolean allCorrect = true, noneAnswered = true;
		int currentQuestion = -1;
		setSectionContainerVisibility(View.VISIBLE);
		for (int q = 0; q < exam.getQuestions().size(); q++) {
			if (exam.getQuestions().get(q).getAttempt() != null) {
				noneAnswered = false;
				if (exam.getQuestions().get(q).getAttempt().getRealstatus() != REAL_STATUS_WRONG || !exam.getQuestions().get(q).isRequireCorrectResponse()) {
					continue;
				}
			}
			// first question that is unanswered or still needs a correct answer
			if (currentQuestion == -1)
				currentQuestion = q;
			// Unanswered questions also clear this flag, so it really means that no question is
			// still pending.
			allCorrect = false;
		}
		if (currentQuestion == -1) {
			currentQuestion = 0;
		}
		// Results and submit flags come only from saved state, and they take precedence over
		// resuming a question.
		if (isShowingResults) {
			displayResultsPage();
		} else if (isShowingSubmit) {
			displaySubmitPage();
		} else {
			if (allCorrect || noneAnswered) {
				displayQuestion(false, false, -1);
			} else {
				setCurrentQuestion(currentQuestion);
				displayQuestion(false, false, currentQuestion);
			}
		}
	}

	public void setExam(S_Exam exam) {
		this.exam = exam;
	}

	/**
	 * Linear search of the filtered section list; it returns -1 when the id is not among the
	 * sections that have questions.
	 */
	protected int getSectionIndexById(int sectionId) {
		for (int l = 0; l < examSections.size(); l++) {
			if (examSections.get(l).getId() == sectionId)
				return l;
		}
		return -1;
	}

	/**
	 * The index is stored on the exam's last attempt, so it needs a non-null last attempt and is
	 * persisted wherever the exam is.
	 */
	public int getCurrentQuestion() {
		return exam.getLastAttempt().getCurrentlyEditingQuestion();
	}

	/**
	 * Reads the last attempt, mutates it and sets it back, keeping the exam as the only owner of
	 * the current index.
	 */
	public void setCurrentQuestion(int currentQuestion) {
		S_ExamAttempt a = exam.getLastAttempt();
		a.setCurrentlyEditingQuestion(currentQuestion);
		exam.setLastAttempt(a);
	}

	/**
	 * Binds the views, attaches the info fragment on layouts that have an info frame, shows
	 * prev/next only in skip mode, and configures the timer. The last loop then moves the current
	 * index to the last graded question.
	 */
	protected void initializeUI() {
		Fragment f = null;
		examContentFrame = (FrameLayout) findViewById(R.id.exam_content_frame);
		infoFrameTablet = findViewById(R.id.info_content_frame);
		if (infoFrameTablet != null) {
			f = new Fragment_ExamInfo();
			Bundle b = new Bundle();
			b.putSerializable(ARG_EXAM, exam);
			b.putBoolean(ARG_HIDE, true);
			b.putBoolean(ARG_IS_VIDEO_EXAM, isVideoExam);
			f.setArguments(b);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.info_content_frame, f);
			// Allows state loss, so the info fragment can be committed even while the activity
			// state is being saved.
			ft.commitAllowingStateLoss();
		}
		sectionContainer = (RelativeLayout) findViewById(R.id.section_container);
		questionContainer = (RelativeLayout) findViewById(R.id.question_container);
		feedbackScrollContainer = (ScrollView) findViewById(R.id.container_feedback_scroll);
		feedbackContainer = (LinearLayout) findViewById(R.id.container_feedback);
		timerFrameContainer = (RelativeLayout) findViewById(R.id.timer_frame);
		footerContainer = (LinearLayout) findViewById(R.id.footer_exam);
		seeAllContainer = (RelativeLayout) findViewById(R.id.see_all_container);
		btnSeeAll = (RelativeLayout) findViewById(R.id.btn_see_all);
		btnSkipToEnd = (RelativeLayout) findViewById(R.id.finish_button);
		btnNextQuestion = (Button) findViewById(R.id.next_button);
		btnPreviousQuestion = (Button) findViewById(R.id.previous_button);
		btnSubmit = (Button) findViewById(R.id.submit_button);
		textViewSkipToEnd = (TextView) findViewById(R.id.tv_skip_to_end);
		questionNum = (TextView) findViewById(R.id.question_no);
		noTimerTitle = (TextView) findViewById(R.id.no_timer);
		remaining = (TextView) findViewById(R.id.remaining);
		sectionName = (TextView) findViewById(R.id.section_name);
		sectionNumber = (TextView) findViewById(R.id.section_number);
		textViewSeeAll = (TextView) findViewById(R.id.tv_see_all);
		imgSeeAll = (ImageView) findViewById(R.id.img_see_all);
		imgClock = (ImageView) findViewById(R.id.clock_image);
		shadow = (View) findViewById(R.id.shadow);
		chronometer = (Chronometer) findViewById(R.id.chronometer);
		questionsList = (RecyclerView) findViewById(R.id.questions_list);
		setSectionContainerVisibility(View.VISIBLE);
		questionContainer.setVisibility(View.VISIBLE);
		if (exam.isSkipMode()) {
			btnNextQuestion.setVisibility(View.VISIBLE);
			btnPreviousQuestion.setVisibility(View.VISIBLE);
		} else {
			btnNextQuestion.setVisibility(View.GONE);
			btnPreviousQuestion.setVisibility(View.GONE);
		}
		if (isShowingResults) {
			btnSubmit.setVisibility(View.INVISIBLE);
		}
		btnNextQuestion.setText(Utils.getMobileText("Next"));
		btnPreviousQuestion.setText(Utils.getMobileText("Prev"));
		btnSubmit.setText(Utils.getMobileText("Submit"));
		textViewSkipToEnd.setText(Utils.getMobileText("Skip to End"));
		noTimerTitle.setText(Utils.getMobileText("No time limit"));
		// Without a time limit, the clock icon and the "No time limit" label replace the
		// countdown; the chronometer still starts below but no tick listener is set.
		if (!exam.getHasTimeLimit()) {
			imgClock.setVisibility(View.VISIBLE);
			noTimerTitle.setVisibility(View.VISIBLE);
			remaining.setVisibility(View.INVISIBLE);
		} else {
			noTimerTitle.setVisibility(View.GONE);
			remaining.setVisibility(View.VISIBLE);
			// A positive stored remainder resumes the countdown, a negative one means time already
			// ran out and shows the results dialog at once, and zero means a fresh attempt.
			// Example of the fresh case: a limit of "00:30:00" with the chronometer at "00:00"
			// gives 1,800,000 − 0 = 1,800,000 ms.
			if (exam.getLastAttempt().getRemainingMillis() != 0) {
				if (exam.getLastAttempt().getRemainingMillis() > 0) {
					remainingMillis = exam.getLastAttempt().getRemainingMillis();
				} else {
					moveToResults();
				}
			} else {
				remainingMillis = getMillis(exam.getTimeLimit()) - getMillis(chronometer.getText().toString());
			}
			// On each tick, the elapsed time parsed from the chronometer text is subtracted from
			// remainingMillis. Example: remainingMillis 90,000 with the text "01:30" leaves 0,
			// which triggers moveToResults; that call stops the chronometer, which halts further
			// ticks.
			chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
				@Override
				public void onChronometerTick(Chronometer chronometerView) {
					long currentMillis = getMillis(chronometer.getText().toString());
					long remainingTime = remainingMillis - currentMillis;
					if (remainingTime > 0) {
						updateRemainingTime(Utils.getStringFromMillis(remainingTime));
					} else {
						moveToResults();
					}
				}
			});
		}
		chronometer.start();
		// The last question whose attempt is graded correct or wrong becomes current. Example: q0
		// correct, q1 skipped, q2 wrong sets the index to 2; initializeQuestions may still
		// override it.
		for (int s = 0; s < exam.getQuestions().size(); s++) {
			if (exam.getQuestions().get(s).getAttempt() != null) {
				if (exam.getQuestions().get(s).getAttempt().getRealstatus() == REAL_STATUS_CORRECT || exam.getQuestions().get(s).getAttempt().getRealstatus() == REAL_STATUS_WRONG) {
					setCurrentQuestion(s);
				}
			}
		}
	}

	protected void updateRemainingTime(String string) {
		remaining.setText(string);
		remaining.setVisibility(View.VISIBLE);
	}

	/**
	 * Only INVISIBLE counts as disabled; a GONE or VISIBLE button returns true, and the button's
	 * enabled flag is not checked.
	 */
	public boolean isSubmitEnabled() {
		return !(btnSubmit.getVisibility() == View.INVISIBLE);
	}

	/**
	 * The section header acts as the see-all toggle: it opens the list when the list is hidden and
	 * closes it when it is shown.
	 */
	private void initializeListeners() {
		sectionContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateSeeAllView(seeAllContainer.getVisibility() != View.VISIBLE);
			}
		});
		btnNextQuestion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				displayNextQuestion(true);
			}
		});
		btnPreviousQuestion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				displayPreviousQuestion(true);
			}
		});
		// An enabled, visible submit button is taken as an answer not yet submitted, so the user
		// must confirm first; OK reaches skipToEnd through onDialogActionClicked.
		btnSkipToEnd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (btnSubmit.getVisibility() == View.VISIBLE && btnSubmit.isEnabled()) {
					updateSeeAllView(false);
					new SchooxAlertDialogFragment.Builder().setId(DIALOG_UNSUBMITTED_FINISH_BUTTON).setMessage(Utils.getMobileText("You\u2019ll leave this question unanswered. Continue?")).setOk(Utils.getMobileText("OK")).setCancel(Utils.getMobileText("Cancel")).build().show(getSupportFragmentManager(), DIALOG_UNSUBMITTED_FINISH_BUTTON);
				} else {
					updateSeeAllView(false);
					skipToEnd();
				}
			}
		});
		btnSubmit.setOnClickListener(submitListener);
	}

	public boolean isGoBackMode() {
		return goBackMode;
	}

	/**
	 * Besides storing the flag, this makes the section name visible.
	 */
	public void setGoBackMode(boolean goBackMode) {
		sectionName.setVisibility(View.VISIBLE);
		this.goBackMode = goBackMode;
	}

	public S_Exam getExam() {
		return exam;
	}

	protected void skipToEnd() {
		displaySubmitPage();
	}

	/**
	 * Opening the list hides the question header, content, shadow and footer and refreshes the
	 * adapter, so it needs the adapter built in onCreate. Closing it brings the content back, but
	 * on the submit page the header, footer and shadow stay hidden.
	 */
	protected void updateSeeAllView(boolean showAll) {
		if (showAll) {
			imgSeeAll.setRotation(180);
			textViewSeeAll.setText(Utils.getMobileText("Close"));
			questionContainer.setVisibility(View.GONE);
			examContentFrame.setVisibility(View.GONE);
			shadow.setVisibility(View.GONE);
			footerContainer.setVisibility(View.GONE);
			seeAllContainer.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
		} else {
			imgSeeAll.setRotation(0);
			textViewSeeAll.setText(Utils.getMobileText("See All"));
			examContentFrame.setVisibility(View.VISIBLE);
			seeAllContainer.setVisibility(View.GONE);
			if (isShowingSubmit) {
				footerContainer.setVisibility(View.GONE);
				shadow.setVisibility(View.GONE);
				questionContainer.setVisibility(View.GONE);
			} else {
				footerContainer.setVisibility(View.VISIBLE);
				shadow.setVisibility(View.VISIBLE);
				questionContainer.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Stops the chronometer and shows a non-cancelable dialog; the results page appears only when
	 * its OK reaches onDialogActionClicked.
	 */
	protected void moveToResults() {
		updateSeeAllView(false);
		chronometer.stop();
		DialogFragment dialog = new SchooxAlertDialogFragment.Builder().setId(DIALOG_TIME_FINISHED).setMessage(Utils.getMobileText("You reached the exam time limit. You will now see your results")).setOk(Utils.getMobileText("OK")).build();
		dialog.show(getSupportFragmentManager().beginTransaction(), DIALOG_TIME_FINISHED);
		dialog.setCancelable(false);
	}

	@Override
	public void onDialogActionClicked(String action, boolean isActionPositive, Serializable arg) {
		if (DIALOG_TIME_FINISHED.equals(action) && isActionPositive) {
			displayResultsPage();
		}

		if (DIALOG_UNSUBMITTED.equals(action) && isActionPositive) {
			displayQuestion(false, false, dialogSelectQuestionAfterOK);
		}

		// Cancelling the unsubmitted-answer prompt drops the pending target, so the user stays on
		// the current question.
		if (DIALOG_UNSUBMITTED.equals(action) && !isActionPositive) {
			dialogSelectQuestionAfterOK = -1;
		}
		if (DIALOG_UNSUBMITTED_FINISH_BUTTON.equals(action) && isActionPositive) {
			skipToEnd();
		}
		// For the leave-exam dialog, the callback is disabled first so that re-dispatching back
		// runs the default handling instead of reopening the dialog.
		if ("SchooxAlertDialogFragment".equals(action) && isActionPositive) {
			onBackPressedCallback.setEnabled(false);
			getOnBackPressedDispatcher().onBackPressed();
		}
	}

	/**
	 * Shows the question at selectedQuestion, or the current one when it is -1. It returns true
	 * only when checkAnswer is set and feedback is shown. It returns false in every other case,
	 * including when it opens the unsubmitted-answer prompt and postpones navigation until the
	 * user confirms.
	 */
	protected boolean displayQuestion(boolean checkAnswer, boolean unSubmittedDialog, int selectedQuestion) {
		if (unSubmittedDialog && btnSubmit.getVisibility() == View.VISIBLE && btnSubmit.isEnabled()) {
			dialogSelectQuestionAfterOK = selectedQuestion;
			new SchooxAlertDialogFragment.Builder().setId(DIALOG_UNSUBMITTED).setMessage(Utils.getMobileText("You’ll leave this question unanswered. Continue?")).setOk(Utils.getMobileText("OK")).setCancel(Utils.getMobileText("Cancel")).build().show(getSupportFragmentManager(), DIALOG_UNSUBMITTED);
			return false;
		} else {
			dialogSelectQuestionAfterOK = -1;
		}
		if (selectedQuestion != -1) {
			setCurrentQuestion(selectedQuestion);
		}
		questionContainer.setVisibility(View.VISIBLE);
		setSectionContainerVisibility(View.VISIBLE);
		// In non-skip mode prev stays hidden, and next appears only when the selected question
		// already has an attempt whose status is neither NOT_YET nor NOT_YET_ACCESSIBLE, that is,
		// when the user is revisiting it.
		if (exam.isSkipMode()) {
			btnNextQuestion.setVisibility(View.VISIBLE);
			// Keyed on selectedQuestion, so a redisplay with -1 hides prev even when the current
			// index is above 0.
			btnPreviousQuestion.setVisibility(selectedQuestion > 0 ? View.VISIBLE : View.GONE);
		} else {
			btnNextQuestion.setVisibility(View.GONE);
			btnPreviousQuestion.setVisibility(View.GONE);
			if (selectedQuestion != -1 && exam.getQuestions().get(selectedQuestion).getAttempt() != null) {
				int selectedQuestionStatus = exam.getQuestions().get(selectedQuestion).getAttempt().getStatus();
				if (selectedQuestionStatus != STATUS_NOT_YET_ACCESSIBLE && selectedQuestionStatus != STATUS_NOT_YET) {
					btnNextQuestion.setVisibility(View.VISIBLE);
				}
			}
		}
		// Skip to end is available when the exam allows it, or when no questions remain unanswered
		// and this is not a feedback display.
		if (exam.getSkipToEndEnabled() || (exam.getUnansweredQuestions() == 0 && !checkAnswer)) {
			btnSkipToEnd.setVisibility(View.VISIBLE);
		} else {
			btnSkipToEnd.setVisibility(View.GONE);
		}
		// Disabled on every display; the enabled state is what later signals a pending answer to
		// the unsubmitted checks.
		btnSubmit.setEnabled(false);

		// maxQuestion only grows, which unlocks questions for refreshQuestionsStatus and
		// onQuestionSelected.
		if (getCurrentQuestion() > maxQuestion) {
			maxQuestion = getCurrentQuestion();
		}
		if (examSections != null && !examSections.isEmpty()) {
			// Example: a question in the second of three non-empty sections shows "Section 2 of
			// 3".
			int currentIndex = getSectionIndexById(exam.getQuestions().get(getCurrentQuestion()).getSectionId());
			sectionName.setText(examSections.get(currentIndex).getTitle());
			sectionNumber.setVisibility(View.VISIBLE);
			sectionNumber.setText(String.format(Utils.getMobileText("Section %d of %d"), currentIndex + 1, examSections.size()));
		}
		questionNum.setText(String.format(Utils.getMobileText("Question %d"), getCurrentQuestion() + 1));

		if (!exam.getQuestions().isEmpty()) {
			setAnswersRatingType(exam.getQuestions().get(getCurrentQuestion()).getAnswersRatingType());
			setShowNumbering(exam.getQuestions().get(getCurrentQuestion()).getShowNumbering());
			Fragment f = null;
			// Cleared before the status refresh so that closing see-all restores the question
			// header and footer.
			isShowingSubmit = false;
			refreshQuestionsStatus(true);
			S_Question question = exam.getQuestions().get(getCurrentQuestion());

			// Each type gets its fragment, and userAttemptNow becomes a copy of the stored
			// attempt, so edits do not touch the question until submit stores them. A question
			// without an attempt throws NullPointerException on copy(), which is caught and leaves
			// userAttemptNow null.
			switch (question.getType()) {
				case QUESTION_MULTIPLE_CHOICE:
					f = new Fragment_MultipleChoiceExam();
					try {
						userAttemptNow = ((S_MultipleAttempt) question.getAttempt()).copy();
					} catch (NullPointerException npe) {
						userAttemptNow = null;
					}
					break;
				case QUESTION_MULTIPLE_ANSWER:
					f = new Fragment_MultipleSelectionExam();
					try {
						userAttemptNow = ((S_MultipleAttempt) question.getAttempt()).copy();
					} catch (NullPointerException npe) {
						userAttemptNow = null;
					}
					break;
				case QUESTION_TRUE_OR_FALSE:
					f = new Fragment_TrueFalseExam();
					try {
						userAttemptNow = ((S_MultipleAttempt) question.getAttempt()).copy();
					} catch (NullPointerException npe) {
						userAttemptNow = null;
					}
					break;
				case QUESTION_FILL_THE_GAPS:
					f = new Fragment_FillGapExam();
					try {
						userAttemptNow = ((S_FillGapAttempt) question.getAttempt()).copy();
					} catch (NullPointerException npe) {
						userAttemptNow = null;
					}
					break;
				case QUESTION_MATCHING:
					f = new Fragment_MatchingExam();
					try {
						userAttemptNow = ((S_MultipleAttempt) question.getAttempt()).copy();
					} catch (NullPointerException npe) {
						userAttemptNow = null;
					}
					break;
				case QUESTION_OPEN_ENDED:
					f = new Fragment_OpenEndedQuestion();
					try {
						userAttemptNow = ((S_OpenEndedAttempt) question.getAttempt()).copy();
					} catch (NullPointerException npe) {
						userAttemptNow = null;
					}
					break;
				case QUESTION_PERFORMANCE_REVIEW:
					f = new Fragment_MultipleChoiceExam();
					try {
						userAttemptNow = ((S_MultipleAttempt) question.getAttempt()).copy();
					} catch (NullPointerException npe) {
						userAttemptNow = null;
					}
					break;
			}
			// The fragment is placed after userAttemptNow is set, and the question timer restarts
			// here, so time spent counts from this display.
			getSupportFragmentManager().beginTransaction().replace(R.id.exam_content_frame, f).commit();
			currentQuestionStartMillis = System.currentTimeMillis();
			// In feedback mode the stored attempt's feedback is shown; otherwise any earlier
			// feedback is hidden.
			if (checkAnswer) {
				showFeedback(exam.getQuestions().get(getCurrentQuestion()).getAttempt());
				return true;
			} else {
				feedbackContainer.setVisibility(View.GONE);
				feedbackScrollContainer.setVisibility(View.GONE);
			}
		}
		return false;
	}

	/**
	 * Sums pointsGained over attempts that are neither skipped nor not yet, and compares the
	 * percentage against the last attempt's pass score. Example: score 15 out of a full score of
	 * 20 gives 75.0, which passes at 70. With a full score of 0, double division gives Infinity,
	 * which passes for any positive score, or NaN for a score of 0, which fails. It also records
	 * the current question id as the last one.
	 */
	protected void calculateTotalPoints() {
		int score = 0;
		boolean pass = false;
		for (int p = 0; p < exam.getQuestions().size(); p++) {
			if (exam.getQuestions().get(p).getAttempt() != null) {
				if (exam.getQuestions().get(p).getAttempt().getRealstatus() != REAL_STATUS_SKIPPED && exam.getQuestions().get(p).getAttempt().getRealstatus() != REAL_STATUS_NOT_YET) {
					score += exam.getQuestions().get(p).getAttempt().getPointsGained();
				}
			}
		}
		float newGrade = (float) (score * 100.0 / exam.getLastAttempt().getFullScore());
		if (newGrade >= exam.getLastAttempt().getPassScore()) {
			pass = true;
		}
		S_ExamAttempt a = exam.getLastAttempt();
		a.setScore(score);
		a.setPassResult(pass);
		a.setLastQuestionId(exam.getQuestions().get(getCurrentQuestion()).getId());
		exam.setLastAttempt(a);
	}

	/**
	 * On the last question, a pending answer triggers the confirmation dialog; otherwise totals
	 * are computed only when scores are viewable, and the submit page opens. The checkAnswer flag
	 * is passed as the unsubmitted-dialog argument, so the next button prompts before leaving a
	 * pending answer.
	 */
	protected void displayNextQuestion(boolean checkAnswer) {
		if (getCurrentQuestion() == exam.getQuestions().size() - 1) {
			if (btnSubmit.getVisibility() == View.VISIBLE && btnSubmit.isEnabled()) {
				updateSeeAllView(false);
				new SchooxAlertDialogFragment.Builder().setId(DIALOG_UNSUBMITTED_FINISH_BUTTON).setMessage(Utils.getMobileText("You\u2019ll leave this question unanswered. Continue?")).setOk(Utils.getMobileText("OK")).setCancel(Utils.getMobileText("Cancel")).build().show(getSupportFragmentManager(), DIALOG_UNSUBMITTED_FINISH_BUTTON);
			} else {
				if (exam.isCanViewScore()) {
					calculateTotalPoints();
				}
				displaySubmitPage();
			}
		} else {
			refreshQuestionsStatus(true);
			if (getCurrentQuestion() < exam.getQuestions().size() - 1)
				displayQuestion(false, checkAnswer, getCurrentQuestion() + 1);
		}
	}

	/**
	 * A no-op on the first question; like next, it passes its flag as the unsubmitted-dialog
	 * argument.
	 */
	protected void displayPreviousQuestion(boolean checkAnswer) {
		if (getCurrentQuestion() == 0)
			return;
		refreshQuestionsStatus(true);
		displayQuestion(false, checkAnswer, getCurrentQuestion() - 1);
	}

	/**
	 * A null section list hides the header whatever visibility is requested; once
	 * clearEmptySections has run, the list is never null.
	 */
	private void setSectionContainerVisibility(int visibility) {
		if (examSections == null) {
			sectionContainer.setVisibility(View.GONE);
		} else {
			sectionContainer.setVisibility(visibility);
		}
	}

	/**
	 * Hides the navigation, timer and header, replaces the content with the results fragment,
	 * stops the chronometer, and sends an "exam_completed" analytics event carrying the exam title
	 * and id.
	 */
	void displayResultsPage() {
		if (infoFrameTablet != null) {
			infoFrameTablet.setVisibility(View.GONE);
		}
		setSectionContainerVisibility(View.GONE);
		questionContainer.setVisibility(View.GONE);
		footerContainer.setVisibility(View.GONE);
		btnPreviousQuestion.setVisibility(View.GONE);
		btnNextQuestion.setVisibility(View.GONE);
		btnSkipToEnd.setVisibility(View.GONE);
		noTimerTitle.setVisibility(View.GONE);
		timerFrameContainer.setVisibility(View.GONE);
		Fragment f = new Fragment_ExamResults();
		getSupportFragmentManager().beginTransaction().replace(R.id.exam_content_frame, f).commit();

		btnSubmit.setVisibility(View.INVISIBLE);
		remaining.setVisibility(View.INVISIBLE);
		chronometer.stop();
		Bundle b = new Bundle();
		b.putString("asset_name", exam.getTitle());
		b.putLong("asset_id", exam.getId());
		Utils_FirebaseAnalytics.sendFirebaseEvent("exam_completed", b);
	}

	/**
	 * One display status per question in exam order, rebuilt in place by refreshQuestionsStatus
	 * and handed to the adapter in onCreate.
	 */
	private ArrayList<Integer> questionsStatus = new ArrayList<>();
    /**
     * Keyed by question id, holding whatever value callers store through setOrderingAppearance.
     */
    private HashMap<Integer, Object> orderingAppearance = new HashMap<>();

    /**
     * For each question: the current one (when included) is SELECTED. Without an attempt, an
     * earlier question is SKIP; a later one is NOT_YET in skip mode or up to maxQuestion, and
     * NOT_YET_ACCESSIBLE beyond that. Otherwise the attempt's stored status is used. Example,
     * non-skip with current 2, maxQuestion 3 and six unanswered questions: SKIP, SKIP, SELECTED,
     * NOT_YET, NOT_YET_ACCESSIBLE, NOT_YET_ACCESSIBLE.
     */
    protected void refreshQuestionsStatus(boolean includeCurrentQuestion) {
		questionsStatus.clear();
		int currentQuestion = getCurrentQuestion();
		for (int f = 0; f < exam.getQuestions().size(); f++) {
			if (includeCurrentQuestion && currentQuestion == f) {
				// The list holds exactly f entries at this point, so inserting at index f is the
				// same as appending.
				questionsStatus.add(f, STATUS_SELECTED);
			} else if (exam.getQuestions().get(f).getAttempt() == null) {
				if (f < currentQuestion) {
					questionsStatus.add(STATUS_SKIP);
				} else if (exam.isSkipMode() || f <= maxQuestion) {
					questionsStatus.add(STATUS_NOT_YET);
				} else {
					questionsStatus.add(STATUS_NOT_YET_ACCESSIBLE);
				}
			} else {
				questionsStatus.add(exam.getQuestions().get(f).getAttempt().getStatus());
			}
		}
	}

	/**
	 * Uses includeCurrentQuestion false so that the last open question shows its real status on
	 * the summary instead of SELECTED.
	 */
	protected void displaySubmitPage() {
		isShowingSubmit = true;
		refreshQuestionsStatus(false);
		Fragment f = new Fragment_ExamSubmit();
		getSupportFragmentManager().beginTransaction().replace(R.id.exam_content_frame, f).commit();
		btnSubmit.setVisibility(View.INVISIBLE);
		shadow.setVisibility(View.GONE);
		feedbackContainer.setVisibility(View.GONE);
		feedbackScrollContainer.setVisibility(View.GONE);
		setSectionContainerVisibility(View.VISIBLE);
		sectionName.setText(Utils.getMobileText("Sections"));
		sectionNumber.setVisibility(View.GONE);
		questionContainer.setVisibility(View.GONE);
		btnSkipToEnd.setVisibility(View.GONE);
	}

	@Override
	public void onQuestionSelected(int position, boolean checkAnswer) {
		int currentQuestionStatus;
		try {
			currentQuestionStatus = exam.getQuestions().get(position).getAttempt().getRealstatus();
		} catch (NullPointerException ne) {
			// A missing attempt is treated as STATUS_NOT_YET, whose value equals
			// REAL_STATUS_NOT_YET, so the check below treats it as unreached.
			currentQuestionStatus = STATUS_NOT_YET;
		}
		if (!exam.isSkipMode() && (currentQuestionStatus == REAL_STATUS_SKIPPED || currentQuestionStatus == REAL_STATUS_NOT_YET) && position > maxQuestion) {
			if (exam.isCanViewScore() && position - 1 >= 0) {
				if (questionHasFeedback(exam.getQuestions().get(position - 1)) && exam.getQuestions().get(position - 1).getAttempt() != null) {
					displayQuestion(false, false, position);
				}
			}
		} else {
			displayQuestion(false, true, position);
		}
		updateSeeAllView(false);
	}

	/**
	 * True when any answer of the question has non-empty feedback text; an answer whose
	 * getFeedback() returns null would throw here.
	 */
	private boolean questionHasFeedback(S_Question question) {
		if (question.getAnswers() != null && !question.getAnswers().isEmpty()) {
			for (S_AbstractAnswer a : question.getAnswers()) {
				if (!a.getFeedback().isEmpty()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Builds one feedback row for each relevant answer: the chosen answer for multiple choice and
	 * true/false, each gap for fill-the-gaps, each selected answer for multiple answer, and each
	 * position for matching. Open-ended and performance review questions add no rows. Rows are
	 * revealed only when scores are viewable, and then navigation is shown and submit hidden.
	 */
	private void showFeedback(S_AbstractAttempt attempt) {
		feedbackScrollContainer.setVisibility(View.GONE);
		feedbackContainer.removeAllViews();
		if (attempt != null) {
			switch (exam.getQuestions().get(getCurrentQuestion()).getType()) {
				case QUESTION_MULTIPLE_CHOICE:
					int selectedAttempt = ((S_MultipleAttempt) attempt).getAnswers().get(0);
					S_MultipleAnswer ma = (S_MultipleAnswer) exam.getQuestions().get(getCurrentQuestion()).getAnswers().get(selectedAttempt);
					addFeedback(exam.getQuestions().get(getCurrentQuestion()).getAnswers().get(selectedAttempt).getFeedback(), ma.isCorrect(), "");
					break;
				case QUESTION_FILL_THE_GAPS:
					// Example: the possible texts ["Paris"] and the input " paris " match, because
					// both sides are trimmed and compared without regard to case.
					for (int answerIndex = 0; answerIndex < ((S_FillGapAttempt) attempt).getAnswers().length; answerIndex++) {
						String inputAnswer = ((S_FillGapAttempt) attempt).getAnswers()[answerIndex];
						if (inputAnswer == null) {
							inputAnswer = "";
						}
						String[] possibleTextsTemp = new String[((S_FillGapAnswer) exam.getQuestions().get(getCurrentQuestion()).getAnswers().get(answerIndex)).getPossibleTexts().size()];
						for (int l = 0; l < ((S_FillGapAnswer) exam.getQuestions().get(getCurrentQuestion()).getAnswers().get(answerIndex)).getPossibleTexts().size(); l++) {
							possibleTextsTemp[l] = ((S_FillGapAnswer) exam.getQuestions().get(getCurrentQuestion()).getAnswers().get(answerIndex)).getPossibleTexts().get(l);
						}
						boolean correct = false;
						for (int f2 = 0; f2 < possibleTextsTemp.length; f2++) {
							if (inputAnswer.trim().equalsIgnoreCase(possibleTextsTemp[f2].trim())) {
								correct = true;
								break;
							}
						}
						addFeedback(exam.getQuestions().get(getCurrentQuestion()).getAnswers().get(answerIndex).getFeedback(), correct, String.valueOf(answerIndex + 1) + ". ");
					}
					break;
				case QUESTION_MULTIPLE_ANSWER:
					if (((S_MultipleAttempt) attempt).getAnswers().size() > 0) {
						for (int answerIndex2 = 0; answerIndex2 < exam.getQuestions().get(getCurrentQuestion()).getAnswers().size(); answerIndex2++) {
							if (((S_MultipleAttempt) attempt).getAnswers().contains(answerIndex2)) {
								S_MultipleAnswer ma2 = (S_MultipleAnswer) exam.getQuestions().get(getCurrentQuestion()).getAnswers().get(answerIndex2);
								addFeedback(exam.getQuestions().get(getCurrentQuestion()).getAnswers().get(answerIndex2).getFeedback(), ma2.isCorrect(), Utils_String.getChar(answerIndex2) + ". ");
							}
						}
					}
					break;
				case QUESTION_TRUE_OR_FALSE:
					// A stored value of 1 maps to answer index 1; any other value maps to index 0.
					if (((S_MultipleAttempt) attempt).getAnswers().get(0).equals(1)) {
						S_MultipleAnswer ma3 = (S_MultipleAnswer) exam.getQuestions().get(getCurrentQuestion()).getAnswers().get(1);
						addFeedback(exam.getQuestions().get(getCurrentQuestion()).getAnswers().get(1).getFeedback(), ma3.isCorrect(), "");
					} else {
						S_MultipleAnswer ma4 = (S_MultipleAnswer) exam.getQuestions().get(getCurrentQuestion()).getAnswers().get(0);
						addFeedback(exam.getQuestions().get(getCurrentQuestion()).getAnswers().get(0).getFeedback(), ma4.isCorrect(), "");
					}
					break;
				case QUESTION_MATCHING:
					if (((S_MultipleAttempt) attempt).getAnswers().size() > 0) {
						for (int answerIndex3 = 0; answerIndex3 < ((S_MultipleAttempt) attempt).getAnswers().size(); answerIndex3++) {
							int selectedAnswer = ((S_MultipleAttempt) attempt).getAnswers().get(answerIndex3);
							// A position is correct when the index chosen for it equals the
							// position. Example: choices [0, 2, 1] mark only the first row as
							// correct.
							if (selectedAnswer == answerIndex3) {
								addFeedback(exam.getQuestions().get(getCurrentQuestion()).getAnswers().get(answerIndex3).getFeedback(), true, Utils_String.getChar(answerIndex3) + ". ");
							} else {
								addFeedback(exam.getQuestions().get(getCurrentQuestion()).getAnswers().get(answerIndex3).getFeedback(), false, Utils_String.getChar(answerIndex3) + ". ");
							}
						}
					}
					break;
			}
			// A non-null first child means addFeedback added at least one row, since empty
			// feedback adds nothing.
			if (feedbackContainer.getChildAt(0) != null) {
				if (exam.isCanViewScore()) {
					btnPreviousQuestion.setVisibility(getCurrentQuestion() > 0 ? View.VISIBLE : View.GONE);

					btnNextQuestion.setVisibility(View.VISIBLE);
					feedbackContainer.setVisibility(View.VISIBLE);
					feedbackScrollContainer.setVisibility(View.VISIBLE);

					btnSubmit.setVisibility(View.INVISIBLE);
				}
			} else {
				feedbackContainer.setVisibility(View.GONE);
				feedbackScrollContainer.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Empty feedback adds no row. Otherwise a row with a success or required icon is inflated, and
	 * its text is the caller's mark (such as "2. ") followed by the feedback, with links enabled.
	 */
	private void addFeedback(String feedback, boolean correct, String mark) {
		if (!feedback.isEmpty()) {
			View v = LayoutInflater.from(this).inflate(R.layout.exam_feedback_item, null);
			ImageView feedbackIcon = (ImageView) v.findViewById(R.id.feedback_icon);
			feedbackIcon.setImageDrawable(ContextCompat.getDrawable(this, correct ? R.drawable.icon_succeed : R.drawable.required_icon));
			TextView textViewFeedback = (TextView) v.findViewById(R.id.tv_feedback);
			Utils.addUrlEnabledMessage(textViewFeedback, mark + feedback);
			feedbackContainer.addView(v);
		}
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
        Crouton.cancelAllCroutons();

    }

    /**
     * Turns "H:MM:SS" or "MM:SS" text into milliseconds; any other shape yields 0. Example:
     * "1:02:03" gives 3600 + 120 + 3 = 3723 s, that is 3,723,000 ms, and "02:30" gives 150,000. A
     * parse failure is logged and keeps the partial sum, so "05:xx" gives 300,000.
     */
    private long getMillis(String duration) {
		long millis = 0;
		String[] values = duration.split(":");
		try {
			if (values.length == 3) {
				millis += Integer.parseInt(values[0]) * 60L * 60;
				millis += Integer.parseInt(values[1]) * 60L;
				millis += Integer.parseInt(values[2]);
			} else if (values.length == 2) {
				millis += Integer.parseInt(values[0]) * 60L;
				millis += Integer.parseInt(values[1]);
			}
		} catch (NumberFormatException n) {
			Utils.log(n);
		}
		return millis * 1000;
	}

	/**
	 * Until results are shown, back asks before leaving the unfinished attempt; on results the
	 * callback disables itself and lets the default back handling run.
	 */
	private final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
		@Override
		public void handleOnBackPressed() {
			if (!isShowingResults) {
				new SchooxAlertDialogFragment.Builder().setId("SchooxAlertDialogFragment").setMessage(Utils.getMobileText("Attempt will remain unfinished. Leave exam?")).setOk(Utils.getMobileText("OK")).setCancel(Utils.getMobileText("Cancel")).build().show(getSupportFragmentManager(), "SchooxAlertDialogFragment");
			} else {
				setEnabled(false);
				getOnBackPressedDispatcher().onBackPressed();
			}
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			if (!isShowingResults) {
				new SchooxAlertDialogFragment.Builder().setId("SchooxAlertDialogFragment").setMessage(Utils.getMobileText("Attempt will remain unfinished. Leave exam?")).setOk(Utils.getMobileText("OK")).setCancel(Utils.getMobileText("Cancel")).build().show(getSupportFragmentManager(), "SchooxAlertDialogFragment");
				return true;
			}
            finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Grades the open question and moves on. It stores the time spent, scores userAttemptNow by
	 * type (returning early with a toast when the answer is incomplete), maps the real status to a
	 * display status, stores the attempt on the question, queues it for sync, then shows feedback
	 * or advances.
	 */
	private View.OnClickListener submitListener = new View.OnClickListener() {

		public void onClick(View v) {
			if (!isShowingResults) {
				if (userAttemptNow != null) {
					// In whole seconds, including time spent on earlier visits to the same
					// question.
					userAttemptNow.setSpendTime((int) getCurrentQuestionSpendTime() / 1000);
				}
				boolean correct = false;
				// For true/false, the chosen answer's score is awarded whether it is correct or
				// wrong; an out-of-range index marks the answer skipped with 0 points.
				if (exam.getQuestions().get(getCurrentQuestion()).getType() == QUESTION_TRUE_OR_FALSE) {
					int points = 0;
					if (((S_MultipleAttempt) userAttemptNow).getAnswers() == null || ((S_MultipleAttempt) userAttemptNow).getAnswers().size() == 0) {
						Toast.makeText(thisContext, Utils.getMobileText("Answer question to submit"), Toast.LENGTH_LONG).show();
						return;
					} else {
						try {
							if (((S_MultipleAttempt) userAttemptNow).getAnswers().get(0).equals(1)) {
								if (((S_MultipleAnswer) exam.getQuestions().get(getCurrentQuestion()).getAnswers().get(1)).isCorrect()) {
									points = ((S_MultipleAnswer) exam.getQuestions().get(getCurrentQuestion()).getAnswers().get(1)).getScore();
									((S_MultipleAttempt) userAttemptNow).setRealstatus(REAL_STATUS_CORRECT);
								} else {
									points = ((S_MultipleAnswer) exam.getQuestions().get(getCurrentQuestion()).getAnswers().get(1)).getScore();
									((S_MultipleAttempt) userAttemptNow).setRealstatus(REAL_STATUS_WRONG);
								}
							} else {
								if (((S_MultipleAnswer) exam.getQuestions().get(getCurrentQuestion()).getAnswers().get(0)).isCorrect()) {
									points = ((S_MultipleAnswer) exam.getQuestions().get(getCurrentQuestion()).getAnswers().get(0)).getScore();
									((S_MultipleAttempt) userAttemptNow).setRealstatus(REAL_STATUS_CORRECT);
								} else {
									points = ((S_MultipleAnswer) exam.getQuestions().get(getCurrentQuestion()).getAnswers().get(0)).getScore();
									((S_MultipleAttempt) userAttemptNow).setRealstatus(REAL_STATUS_WRONG);
								}
							}
						} catch (IndexOutOfBoundsException ie) {
							((S_MultipleAttempt) userAttemptNow).setRealstatus(REAL_STATUS_SKIPPED);
						}
                        ((S_MultipleAttempt) userAttemptNow).setPointsGained(points);
                    }
				} else if (exam.getQuestions().get(getCurrentQuestion()).getType() == QUESTION_MULTIPLE_CHOICE) {
					// Same scoring as true/false: the chosen answer's score is awarded either way,
					// and only the real status tells correct from wrong.
					int points = 0;
					if (((S_MultipleAttempt) userAttemptNow).getAnswers() == null || ((S_MultipleAttempt) userAttemptNow).getAnswers().size() == 0) {
						Toast.makeText(thisContext, Utils.getMobileText("Answer question to submit"), Toast.LENGTH_LONG).show();
						return;
					} else {
						try {
							int selectedAttempt = ((S_MultipleAttempt) userAttemptNow).getAnswers().get(0);
							S_MultipleAnswer mAnswer = (S_MultipleAnswer) exam.getQuestions().get(getCurrentQuestion()).getAnswers().get(selectedAttempt);
							if (mAnswer.isCorrect()) {
								points = mAnswer.getScore();
								((S_MultipleAttempt) userAttemptNow).setRealstatus(REAL_STATUS_CORRECT);
							} else {
								points = mAnswer.getScore();
								((S_MultipleAttempt) userAttemptNow).setRealstatus(REAL_STATUS_WRONG);
							}
						} catch (IndexOutOfBoundsException ie) {
							((S_MultipleAttempt) userAttemptNow).setRealstatus(REAL_STATUS_SKIPPED);
						}
                        ((S_MultipleAttempt) userAttemptNow).setPointsGained(points);
                    }
				} else if (exam.getQuestions().get(getCurrentQuestion()).getType() == QUESTION_MULTIPLE_ANSWER) {
					// Every answer counts: a selected correct answer or an unselected incorrect
					// one adds its score, and any other combination makes the question wrong.
					// Example: A correct (2), B incorrect (1), C correct (2) with A and B selected
					// gives +2 for A, while B and C each make it wrong, so the question scores 2
					// points and is wrong.
					int points = 0;
					if (((S_MultipleAttempt) userAttemptNow).getAnswers() == null || ((S_MultipleAttempt) userAttemptNow).getAnswers().size() == 0) {
						Toast.makeText(thisContext, Utils.getMobileText("Answer question to submit"), Toast.LENGTH_LONG).show();
						return;
					} else {
						if (((S_MultipleAttempt) userAttemptNow).getAnswers().size() > 0) {
							correct = true;
							for (int a = 0; a < exam.getQuestions().get(getCurrentQuestion()).getAnswers().size(); a++) {
								try {
									if (((S_MultipleAttempt) userAttemptNow).getAnswers().contains(a)) {
										S_MultipleAnswer mAnswer = (S_MultipleAnswer) exam.getQuestions().get(getCurrentQuestion()).getAnswers().get(a);
										if (mAnswer.isCorrect()) {
											points += mAnswer.getScore();
										} else {
											correct = false;
										}
									} else {
										S_MultipleAnswer mAnswer = (S_MultipleAnswer) exam.getQuestions().get(getCurrentQuestion()).getAnswers().get(a);
										if (!mAnswer.isCorrect()) {
											points += mAnswer.getScore();
										} else {
											correct = false;
										}
									}
								} catch (NullPointerException ne) {
									((S_MultipleAttempt) userAttemptNow).setRealstatus(REAL_STATUS_SKIPPED);
								}
							}
							if (correct) {
								((S_MultipleAttempt) userAttemptNow).setRealstatus(REAL_STATUS_CORRECT);
							} else {
								((S_MultipleAttempt) userAttemptNow).setRealstatus(REAL_STATUS_WRONG);
							}
							S_MultipleQuestion mQuestion = (S_MultipleQuestion) exam.getQuestions().get(getCurrentQuestion());
							// All-or-nothing replaces the summed points: the question's full
							// points when fully correct, otherwise 0.
							if (mQuestion.isAllOrNothing()) {
								if (correct) {
									points = mQuestion.getPoints();
									((S_MultipleAttempt) userAttemptNow).setPointsGained(points);
								} else {
									((S_MultipleAttempt) userAttemptNow).setPointsGained(0);
								}
							} else {
								((S_MultipleAttempt) userAttemptNow).setPointsGained(points);
							}
						} else {
							((S_MultipleAttempt) userAttemptNow).setRealstatus(REAL_STATUS_SKIPPED);
						}
					}
				} else if (exam.getQuestions().get(getCurrentQuestion()).getType() == QUESTION_MATCHING) {
					int points = 0;
					// A partial match (fewer choices than answers) or any -1 entry is rejected
					// with a toast. An empty list falls through and is recorded as skipped with no
					// points set.
					if ((((S_MultipleAttempt) userAttemptNow).getAnswers().size() != 0
							&& ((S_MultipleAttempt) userAttemptNow).getAnswers().size() < exam.getQuestions().get(getCurrentQuestion()).getAnswers().size())
							|| ((S_MultipleAttempt) userAttemptNow).getAnswers().contains(-1)) {
						Toast.makeText(thisContext, Utils.getMobileText("Match all answers to continue"), Toast.LENGTH_LONG).show();
						return;
					} else if (((S_MultipleAttempt) userAttemptNow).getAnswers().size() > 0) {
						correct = true;
						// Each position whose choice equals the position adds that answer's score,
						// so partially correct matchings still earn points.
						for (int position = 0; position < ((S_MultipleAttempt) userAttemptNow).getAnswers().size(); position++) {
							int tempPos = ((S_MultipleAttempt) userAttemptNow).getAnswers().get(position);
							if (tempPos == position) {
								points += exam.getQuestions().get(getCurrentQuestion()).getAnswers().get(position).getScore();
							} else {
								correct = false;
							}
						}
						if (((S_MultipleAttempt) userAttemptNow).getAnswers().size() < exam.getQuestions().get(getCurrentQuestion()).getAnswers().size()) {
							correct = false;
						}
						if (correct) {
							((S_MultipleAttempt) userAttemptNow).setRealstatus(REAL_STATUS_CORRECT);
						} else {
							((S_MultipleAttempt) userAttemptNow).setRealstatus(REAL_STATUS_WRONG);
						}
                        ((S_MultipleAttempt) userAttemptNow).setPointsGained(points);
                    } else {
						((S_MultipleAttempt) userAttemptNow).setRealstatus(REAL_STATUS_SKIPPED);
					}
				} else if (exam.getQuestions().get(getCurrentQuestion()).getType() == QUESTION_FILL_THE_GAPS) {
					// Submit is refused when the answers array is shorter than the gap count, or
					// when no field has been edited. Otherwise the last edited field's trimmed
					// text is copied into the slot whose index is its view id.
					int realPoints = 0;
					boolean isEveryCorrect = true, isEmpty = true;
					if (((S_FillGapAttempt) userAttemptNow).getAnswers().length < ((S_FillGapQuestion) exam.getQuestions().get(getCurrentQuestion())).getGapCount()) {
						Toast.makeText(thisContext, Utils.getMobileText("Fill all the gaps to continue"), Toast.LENGTH_LONG).show();
						return;
					} else if (lastEditedId != -1) {
						EditText et = (EditText) findViewById(lastEditedId);
						if (((S_FillGapAttempt) userAttemptNow).getAnswers() == null) {
							((S_FillGapAttempt) userAttemptNow).setAnswers(new String[et.getId() + 1]);
						} else if (((S_FillGapAttempt) userAttemptNow).getAnswers().length < et.getId() + 1) {
							for (int i = ((S_FillGapAttempt) userAttemptNow).getAnswers().length; i < et.getId() + 1; i++) {
								((S_FillGapAttempt) userAttemptNow).getAnswers()[i] = "";
							}
						}
						((S_FillGapAttempt) userAttemptNow).getAnswers()[et.getId()] = et.getText().toString().trim();
					} else {
						Toast.makeText(thisContext, Utils.getMobileText("Fill all the gaps to continue"), Toast.LENGTH_LONG).show();
						return;
					}
					// Each gap with a case-insensitive, trimmed match against any of its possible
					// texts adds that gap's score and jumps to the next gap; a gap with no match
					// clears isEveryCorrect.
					nextAnswer:
					for (int l = 0; l < ((S_FillGapAttempt) userAttemptNow).getAnswers().length; l++) {
						String inputAnswer = ((S_FillGapAttempt) userAttemptNow).getAnswers()[l];
						if (inputAnswer == null) {
							inputAnswer = "";
						}
						if (inputAnswer.length() > 0) {
							isEmpty = false;
						}
						String[] possibleTextsTemp = new String[((S_FillGapAnswer) exam.getQuestions().get(getCurrentQuestion()).getAnswers().get(l)).getPossibleTexts().size()];
						for (int l2 = 0; l2 < ((S_FillGapAnswer) exam.getQuestions().get(getCurrentQuestion()).getAnswers().get(l)).getPossibleTexts().size(); l2++) {
							possibleTextsTemp[l2] = ((S_FillGapAnswer) exam.getQuestions().get(getCurrentQuestion()).getAnswers().get(l)).getPossibleTexts().get(l2);
						}
						for (int f2 = 0; f2 < possibleTextsTemp.length; f2++) {
							if (inputAnswer.trim().equalsIgnoreCase(possibleTextsTemp[f2].trim())) {
								realPoints += ((S_FillGapAnswer) exam.getQuestions().get(getCurrentQuestion()).getAnswers().get(l)).getScore();
								continue nextAnswer;
							}
						}
						isEveryCorrect = false;
					}
					if (((S_FillGapAttempt) userAttemptNow).getAnswers().length < exam.getQuestions().get(getCurrentQuestion()).getAnswers().size()) {
						isEveryCorrect = false;
					}
					// When every gap is empty, the question is skipped and no points are set;
					// otherwise the summed points are stored even when the question is wrong.
					if (isEmpty) {
						((S_FillGapAttempt) userAttemptNow).setRealstatus(REAL_STATUS_SKIPPED);
					} else {
						if (isEveryCorrect) {
							((S_FillGapAttempt) userAttemptNow).setRealstatus(REAL_STATUS_CORRECT);
						} else {
							((S_FillGapAttempt) userAttemptNow).setRealstatus(REAL_STATUS_WRONG);
						}
                        ((S_FillGapAttempt) userAttemptNow).setPointsGained(realPoints);
                    }
				} else if (exam.getQuestions().get(getCurrentQuestion()).getType() == QUESTION_OPEN_ENDED) {
					// Any non-empty text earns the question's full points and is marked correct.
					if (((S_OpenEndedAttempt) userAttemptNow).getAnswerText() == null || ((S_OpenEndedAttempt) userAttemptNow).getAnswerText().length() == 0) {
						Toast.makeText(thisContext, Utils.getMobileText("Answer question to submit"), Toast.LENGTH_LONG).show();
						return;
					} else {
						int points = 0;
						try {
							points = exam.getQuestions().get(getCurrentQuestion()).getPoints();
							userAttemptNow.setRealstatus(REAL_STATUS_CORRECT);
						} catch (IndexOutOfBoundsException ie) {
							userAttemptNow.setRealstatus(REAL_STATUS_SKIPPED);
						}
                        userAttemptNow.setPointsGained(points);
                    }
				} else if (exam.getQuestions().get(getCurrentQuestion()).getType() == QUESTION_PERFORMANCE_REVIEW) {
					// Performance review awards the chosen answer's score and always records the
					// answer as correct unless the index is out of range.
					int points = 0;
					if (((S_MultipleAttempt) userAttemptNow).getAnswers() == null || ((S_MultipleAttempt) userAttemptNow).getAnswers().size() == 0) {
						Toast.makeText(thisContext, Utils.getMobileText("Answer question to submit"), Toast.LENGTH_LONG).show();
						return;
					} else {
						try {
							int selectedAttempt = ((S_MultipleAttempt) userAttemptNow).getAnswers().get(0);
							S_MultipleAnswer mAnswer = (S_MultipleAnswer) exam.getQuestions().get(getCurrentQuestion()).getAnswers().get(selectedAttempt);
							points = mAnswer.getScore();
							((S_MultipleAttempt) userAttemptNow).setRealstatus(REAL_STATUS_CORRECT);
						} catch (IndexOutOfBoundsException ie) {
							((S_MultipleAttempt) userAttemptNow).setRealstatus(REAL_STATUS_SKIPPED);
						}
                        ((S_MultipleAttempt) userAttemptNow).setPointsGained(points);
                    }
				}
				// With scores viewable, the display status copies the real status; with scores
				// hidden, correct and wrong both show as STATUS_ANSWERED. Example: a wrong answer
				// with hidden scores shows status 5.
				if (exam.isCanViewScore()) {
					userAttemptNow.setStatus(userAttemptNow.getRealstatus());
				} else if (userAttemptNow.getRealstatus() == REAL_STATUS_CORRECT || userAttemptNow.getRealstatus() == REAL_STATUS_WRONG) {

                    userAttemptNow.setStatus(STATUS_ANSWERED);
				} else {
					userAttemptNow.setStatus(userAttemptNow.getRealstatus());
				}
				// Outside skip mode, a skipped result is recorded as wrong, and it is displayed as
				// answered when scores are hidden.
				if (!exam.isSkipMode() && userAttemptNow.getRealstatus() == REAL_STATUS_SKIPPED) {
					userAttemptNow.setRealstatus(REAL_STATUS_WRONG);
					userAttemptNow.setStatus(STATUS_WRONG);
					if (!exam.isCanViewScore()) {
						userAttemptNow.setStatus(STATUS_ANSWERED);
					}
				}
				// Stores userAttemptNow itself on the question; the next displayQuestion replaces
				// the working copy with a fresh copy.
				exam.getQuestions().get(getCurrentQuestion()).setAttempt(userAttemptNow);
				// a wrong answer to a video exam question that requires a correct response is not sent
				if (isVideoExam && exam.getQuestions().get(getCurrentQuestion()).getAttempt() != null && exam.getQuestions().get(getCurrentQuestion()).getAttempt().getRealstatus() == REAL_STATUS_WRONG && exam.getQuestions().get(getCurrentQuestion()).isRequireCorrectResponse()) {
					} else {
					sendAnswerToAPIAsync();
				}
				// With viewable scores and feedback, the same question is redisplayed in feedback
				// mode. Otherwise the last question computes totals and opens the submit page
				// whether or not scores are viewable.
				if (exam.isCanViewScore() && questionHasFeedback(exam.getQuestions().get(getCurrentQuestion()))) {
					displayQuestion(true, false, -1);
				} else {
					if (getCurrentQuestion() == exam.getQuestions().size() - 1) {
						calculateTotalPoints();
						displaySubmitPage();
					} else {
						refreshQuestionsStatus(true);
						if (goBackMode) {
							// Looks for the first later question that has no attempt or whose real
							// status is 3 (skipped) or 4 (not yet). If there is none, the score is
							// computed against the sum of all question points and the exam's own
							// pass score. Example: points 5, 5, 10 with 5, 0, 10 gained gives
							// 15/20, that is 75.
							int remainingQuestionIndex = -1;
							for (int f = getCurrentQuestion() + 1; f < exam.getQuestions().size(); f++) {
								if (exam.getQuestions().get(f).getAttempt() != null && exam.getQuestions().get(f).getAttempt().getRealstatus() != 3
										&& exam.getQuestions().get(f).getAttempt().getRealstatus() != 4) {
									continue;
								}
								remainingQuestionIndex = f;
								break;
							}
							if (remainingQuestionIndex == -1) {
								int score = 0;
								for (int a = 0; a < exam.getQuestions().size(); a++) {
									if (exam.getQuestions().get(a).getAttempt() != null && exam.getQuestions().get(a).getAttempt().getRealstatus() != 3
											&& exam.getQuestions().get(a).getAttempt().getRealstatus() != 4) {
										score += exam.getQuestions().get(a).getAttempt().getPointsGained();
									}
								}
								int fullScore = 0;
								for (S_Question q : exam.getQuestions()) {
									fullScore += q.getPoints();
								}
								float newGrade = (float) ((score * 100.0) / fullScore);
								boolean pass = false;
								if (newGrade >= exam.getPassScore()) {
									pass = true;
								}
								S_ExamAttempt a = exam.getLastAttempt();
								a.setScore(score);
								a.setFullScore(fullScore);
								a.setPassResult(pass);
								a.setLastQuestionId(exam.getQuestions().get(getCurrentQuestion()).getId());
								exam.setLastAttempt(a);
								displaySubmitPage();
							} else {
								displayQuestion(false, false, remainingQuestionIndex);
							}
						} else {
							// Without go-back mode the next index opens, with no unsubmitted
							// prompt since the answer was just submitted.
							displayQuestion(false, false, getCurrentQuestion() + 1);
						}
					}
				}
			}
		}
	};

	/**
	 * Milliseconds since the question was shown, plus earlier stored seconds times 1000. Example:
	 * shown 40 s ago with 25 s stored gives 65,000. A missing attempt falls back to 0 through the
	 * broad catch.
	 */
	public long getCurrentQuestionSpendTime() {
		long previousSpentTime = 0;
		try {
			previousSpentTime = exam.getQuestions().get(getCurrentQuestion()).getAttempt().getSpendTime();
		} catch (Exception e) {
		}
		return (System.currentTimeMillis() - getCurrentQuestionStartMillis() + previousSpentTime * 1000);
	}

	@Override
	public void onResume() {
		super.onResume();
		attemptStart = System.currentTimeMillis();
	}

	/**
	 * Builds a sync record from the current question's stored attempt, which must be non-null
	 * here. A single chosen index is sent as a number for multiple choice, true/false and
	 * performance review, with an empty string when there is none; multiple answer, matching and
	 * fill-the-gaps are sent as JSON arrays, and open-ended as its text. The record is saved
	 * offline, the unsubmitted counter is incremented and a sync is requested.
	 */
	protected void sendAnswerToAPIAsync() {
		R_ExamAnswerSync examAnswer = new R_ExamAnswerSync();
		examAnswer.setUserId(Utils.getUserId());
		S_Question question = exam.getQuestions().get(getCurrentQuestion());
		examAnswer.setExamId(exam.getId());
		examAnswer.setAttemptId(exam.getLastAttempt().getAttemptId());
		examAnswer.setQuestionId(question.getId());
		examAnswer.setQuestionType(question.getType());
		examAnswer.setStatus(question.getAttempt().getStatus());
		examAnswer.setRealStatus(question.getAttempt().getRealstatus());
		examAnswer.setPoints(question.getAttempt().getPointsGained());
		examAnswer.setSpendTime(question.getAttempt().getSpendTime());
		examAnswer.setSectionId(question.getSectionId());
		examAnswer.setIsLocked(0);
		switch (question.getType()) {
			case QUESTION_MULTIPLE_CHOICE: {
				S_MultipleAttempt mAttempt = (S_MultipleAttempt) question.getAttempt();
				if (mAttempt.getAnswers() != null && mAttempt.getAnswers().size() > 0) {
					examAnswer.setAnswerAsNumber(mAttempt.getAnswers().get(0));
				} else {
					examAnswer.setAnswerAsString("");
				}
				break;
			}
			case QUESTION_MULTIPLE_ANSWER: {
				S_MultipleAttempt mAttempt = (S_MultipleAttempt) question.getAttempt();
				JSONArray array = new JSONArray();
				// The selected indices are serialised in the iteration order of the attempt's
				// answer collection.
				Iterator<Integer> mIterator = mAttempt.getAnswers().iterator();
				while (mIterator.hasNext()) {
					int position = mIterator.next();
					array.put(position);
				}
                examAnswer.setAnswerAsArray(array.toString());
                break;
            }
			case QUESTION_OPEN_ENDED: {
				S_OpenEndedAttempt mAttempt = (S_OpenEndedAttempt) question.getAttempt();
                examAnswer.setAnswerAsString(mAttempt.getAnswerText());
                break;
            }
			case QUESTION_TRUE_OR_FALSE: {
				S_MultipleAttempt mAttempt = (S_MultipleAttempt) question.getAttempt();
				if (mAttempt.getAnswers() != null && mAttempt.getAnswers().size() > 0) {
					examAnswer.setAnswerAsNumber(mAttempt.getAnswers().get(0));
				} else {
					examAnswer.setAnswerAsString("");
				}
				break;
			}
			case QUESTION_FILL_THE_GAPS: {
				S_FillGapAttempt mAttempt = (S_FillGapAttempt) question.getAttempt();
				// Gap answers are serialised in gap order, one entry per slot of the answers
				// array.
				String answers = new JSONArray(Arrays.asList(mAttempt.getAnswers())).toString();
				examAnswer.setAnswerAsArray(answers);
				break;
			}
			case QUESTION_MATCHING: {
				S_MultipleAttempt mAttempt = (S_MultipleAttempt) question.getAttempt();
				JSONArray array = new JSONArray();
				Iterator<Integer> mIterator = mAttempt.getAnswers().iterator();
				while (mIterator.hasNext()) {
					int position = mIterator.next();
					array.put(position);
				}
                examAnswer.setAnswerAsArray(array.toString());
                break;
            }
			case QUESTION_PERFORMANCE_REVIEW: {
				S_MultipleAttempt mAttempt = (S_MultipleAttempt) question.getAttempt();
				if (mAttempt.getAnswers() != null && mAttempt.getAnswers().size() > 0) {
					examAnswer.setAnswerAsNumber(mAttempt.getAnswers().get(0));
				} else {
					examAnswer.setAnswerAsString("");
				}
				break;
			}
		}
		Repository_Offline repository = new Repository_Offline(
				Database_Offline.getDatabase(Application_Schoox.getInstance()).DaoOffline());
		repository.saveExamAnswerSync(examAnswer);
		SyncService service = SyncService.getInstance();
		service.setUnsubmittedDataCount(service.getUnsubmittedDataCount() + 1);
		service.sync(true, false, true);
	}

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putSerializable(ARG_EXAM, exam);
		savedInstanceState.putBoolean(ARG_GO_BACK_MODE, goBackMode);
		savedInstanceState.putSerializable(ARG_ATTEMPT_NOW, userAttemptNow);
		savedInstanceState.putBoolean(ARG_RESULTS, isShowingResults);
		savedInstanceState.putBoolean(ARG_SUBMIT, isShowingSubmit);
		savedInstanceState.putString(ARG_ACADEMY, academyName);
		savedInstanceState.putLong(ARG_ATTEMPT_START, attemptStart);
		savedInstanceState.putLong(ARG_ATTEMPT_TIME, attemptTime);
		savedInstanceState.putBoolean(ARG_IS_VIDEO_EXAM, isVideoExam);
	}

	/**
	 * The URL that viewImageListener opens; it must be set before that listener fires.
	 */
	public void setImageToShowUrl(String imageUrl) {
		this.imageToShow = imageUrl;
	}

	private void write(S_Exam exam){
	}

	@Override
	protected void onStart() {
		super.onStart();
		attemptStart = System.currentTimeMillis();
	}

    @Override
    protected void onStop() {
        super.onStop();
        write(exam);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isShowingResults && attemptStart > 0) {
            attemptTime = System.currentTimeMillis() - attemptStart;
            attemptStart = 0;
			R_ExamTimeSpentSync timeSpentData = new R_ExamTimeSpentSync();
			timeSpentData.setIsLocked(0);
			timeSpentData.setUserId(Utils.getUserId());
			timeSpentData.setAttemptId(exam.getLastAttempt().getAttemptId());
			timeSpentData.setTimeSpent(attemptTime / 1000);
			Repository_Offline repository = new Repository_Offline(
					Database_Offline.getDatabase(Application_Schoox.getInstance()).DaoOffline());
			repository.saveExamTimeSpentSync(timeSpentData);
			SyncService service = SyncService.getInstance();
			service.setUnsubmittedDataCount(service.getUnsubmittedDataCount() + 1);
			service.sync(true, false, true);
        }
    }

    public S_AbstractAttempt getUserAttemptNow() {
		return userAttemptNow;
	}

	public void setUserAttemptNow(S_AbstractAttempt userAttempt) {
		this.userAttemptNow = userAttempt;
	}

	/**
	 * Base time for getCurrentQuestionSpendTime, reset whenever a question fragment is placed.
	 */
	public long getCurrentQuestionStartMillis() {
		return currentQuestionStartMillis;
	}

	/**
	 * Static, so the value set for the last displayed question is seen by any reader in the
	 * process.
	 */
	public static void setAnswersRatingType(int answersRatingType) {
		Activity_ExamView.answersRatingType = answersRatingType;
	}

	public static void setShowNumbering(boolean showNumbering) {
		Activity_ExamView.showNumbering = showNumbering;
	}

	public long getExamStartMillis() {
		return millisStarted;
	}

	/**
	 * Returns the live map, so callers that change it change the activity's copy.
	 */
	public HashMap<Integer, Object> getOrderingAppearance() {
		return orderingAppearance;
	}

	public void setOrderingAppearance(int questionId, Object order) {
		this.orderingAppearance.put(questionId, order);
	}

}
