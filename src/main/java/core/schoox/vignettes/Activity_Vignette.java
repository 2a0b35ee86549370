/*
 * Runs a vignette exam screen that may need a PIN and may run against a time limit. The user
 * starts, restarts, resumes or retakes an attempt, works through sections of questions, then
 * finishes and sees a result. A Serializable State holds the ids, the current section index, the
 * sections loaded so far, the attempt id and the start time. State is restored from the saved
 * bundle or the launching intent and its values go into every ViewModel_Vignette call. Results
 * return through LiveData observers, which update State and start the next request; each
 * navigation button saves the current section's answers first, and the save observer then acts on
 * the action code.
 */
package core.schoox.vignettes;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import core.schoox.R;
import core.schoox.course_card.S_CVignette;
import core.schoox.databinding.ActivityVignetteBinding;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Activity_Vignette extends SchooxActivity implements SchooxAlertDialogFragment.DialogActionListener {

    /**
     * Each dialog constant is used both as the builder id and as the fragment tag, and
     * onDialogActionClicked switches on the id to decide what OK does.
     */
    private static final String DIALOG_LEAVE = "dialogLeave";
    private static final String DIALOG_WRONG_PASSWORD = "dialogWrongPassword";
    private static final String DIALOG_TIME_FINISHED = "dialogTimeFinished";

    /**
     * Key used for the State both in the launching intent's extras and in the saved-instance
     * bundle.
     */
    public static final String STATE = "state";

    private ActivityVignetteBinding binding;
    private State state;
    private ViewModel_Vignette viewModel;
    private EditText etPassword;
    private Adapter_SectionItems adapter;

    /**
     * Serializable so the whole session can go into a Bundle in onSaveInstanceState and survive
     * activity recreation; sections are keyed by section index, which is 1-based once an attempt
     * has loaded.
     */
    public static class State implements Serializable {

        final long academyId;
        final long userId;
        final S_CVignette vignette;
        final Map<Integer, S_Section> sections;
        /**
         * Holds NO_SECTION until an attempt response arrives; from then on it is kept at 1 or
         * higher.
         */
        int currentSectionIndex;
        int totalSections;
        long attemptId;
        /**
         * Copied from the initial-attempt settings; when true, Next and Finish stay enabled
         * whatever has been answered.
         */
        boolean canSkipSections;
        /**
         * Reset whenever a finished attempt response arrives; saveSection measures the elapsed
         * seconds from this value.
         */
        long startTime;

        static final int NO_SECTION = 0;

        public State(long academyId, long userId, S_CVignette vignette) {
            currentSectionIndex = NO_SECTION;
            this.academyId = academyId;
            this.userId = userId;
            this.vignette = vignette;
            sections = new LinkedHashMap<>();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no saved bundle this is a fresh launch, so the State must come from the intent
        // extra under STATE; after recreation the saved copy is used instead, which keeps the
        // section progress.
        state = savedInstanceState == null ? (State) getIntent().getSerializableExtra(STATE) : (State) savedInstanceState.getSerializable(STATE);
        // Phones are locked to portrait, while tablets may rotate.
        if(!Utils.isTablet())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_vignette);
        // The ViewModel is scoped to this activity, so its LiveData and pending requests outlive a
        // rotation; setting the lifecycle owner lets the layout's data-bound views follow that
        // LiveData.
        viewModel = new ViewModelProvider(this).get(ViewModel_Vignette.class);
        binding.setLifecycleOwner(this);
        binding.setViewModel(viewModel);
        etPassword = findViewById(R.id.et_password);
        // The title takes the vignette's incremented index; if getIncrementedIndex returns 3, the
        // format yields "Vignette 3".
        initializeActionBar(String.format(Utils.getMobileText("Vignette %d"), state.vignette.getIncrementedIndex()));
        // The adapter is created in initUIBindings before initViewModelBindings registers
        // observers, because the section observer calls adapter.refresh.
        initUI();
        initUIBindings();
        initViewModelBindings();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The initial attempt request is sent here, after onCreate has registered every observer,
        // so its result reaches them; the PIN field's current text goes with it.
        viewModel.makeInitialAttempt(state.academyId, state.userId, state.vignette.getId(), etPassword.getText().toString());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the live State, including the cached sections and answers, so onCreate can
        // restore it.
        outState.putSerializable(STATE, state);
    }

    private void initUI() {
        ViewCompat.setElevation(binding.topContainerRelativeLayout, 20.0F);
    }

    private void initUIBindings() {
        // The start, restart, resume and retake buttons share one rule: when a PIN is required, a
        // non-null sanitized PIN is sent and anything else brings up the wrong-PIN dialog; when no
        // PIN is required, an empty string is sent.
        binding.startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(viewModel.getHasPasswordRequired().getValue() && etPassword.getText().toString() != null) {
                    hideKeyboard();
                    if(Utils.sanitizeString(etPassword.getText().toString()) != null) {
                        viewModel.makeAttemptStart(state.academyId, state.userId, state.vignette.getId(), etPassword.getText().toString());
                    } else {
                        showWrongPasswordDialog();
                    }
                } else {
                    viewModel.makeAttemptStart(state.academyId, state.userId, state.vignette.getId(), "");
                }
            }
        });

        binding.restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(viewModel.getHasPasswordRequired().getValue() && etPassword.getText().toString() != null) {
                    hideKeyboard();
                    if(Utils.sanitizeString(etPassword.getText().toString()) != null) {
                        viewModel.makeAttemptRestart(state.academyId, state.userId, state.vignette.getId(), etPassword.getText().toString());
                    } else {
                        showWrongPasswordDialog();
                    }
                } else {
                    viewModel.makeAttemptRestart(state.academyId, state.userId, state.vignette.getId(), "");
                }
            }
        });

        binding.resumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(viewModel.getHasPasswordRequired().getValue() && etPassword.getText().toString() != null) {
                    hideKeyboard();
                    if(Utils.sanitizeString(etPassword.getText().toString()) != null) {
                        viewModel.makeAttemptResume(state.academyId, state.userId, state.vignette.getId(), etPassword.getText().toString());
                    } else {
                        showWrongPasswordDialog();
                    }
                } else {
                    viewModel.makeAttemptResume(state.academyId, state.userId, state.vignette.getId(), "");
                }
            }
        });

        binding.retakeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(viewModel.getHasPasswordRequired().getValue() && etPassword.getText().toString() != null) {
                    hideKeyboard();
                    if(Utils.sanitizeString(etPassword.getText().toString()) != null) {
                        viewModel.makeAttemptRetake(state.academyId, state.userId, state.vignette.getId(), etPassword.getText().toString());
                    } else {
                        showWrongPasswordDialog();
                    }
                } else {
                    viewModel.makeAttemptRetake(state.academyId, state.userId, state.vignette.getId(), "");
                }
            }
        });

        // Data binding leaves a view field null when that view exists only in some layout
        // variants, so the listener is attached only when the button is present.
        if(binding.viewStoryButton != null)
            binding.viewStoryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewModel.goToStory(state.currentSectionIndex, state.totalSections);
                }
            });

        binding.backToSectionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests the current section again, and the section observer then shows it.
                getSection(state.currentSectionIndex);
            }
        });

        binding.backToSectionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSection(state.currentSectionIndex);
            }
        });

        binding.leaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Answers are saved before moving on; the save observer performs the navigation
                // once the ViewModel reports the action. A section missing from the map is saved
                // with no answers.
                int index = state.currentSectionIndex;
                S_Section currentSection = state.sections.get(index);
                saveSection(index, currentSection, ViewModel_Vignette.ACTION_LEAVE);
            }
        });

        binding.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = state.currentSectionIndex;
                S_Section currentSection = state.sections.get(index);
                saveSection(index, currentSection, ViewModel_Vignette.ACTION_NEXT_SECTION);
            }
        });

        binding.previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = state.currentSectionIndex;
                S_Section currentSection = state.sections.get(index);
                saveSection(index, currentSection, ViewModel_Vignette.ACTION_PREVIOUS_SECTION);
            }
        });

        binding.finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = state.currentSectionIndex;
                S_Section currentSection = state.sections.get(index);
                saveSection(index, currentSection, ViewModel_Vignette.ACTION_FINISH);
            }
        });

        adapter = new Adapter_SectionItems();
        // Counts answered questions while storing the new answer. The matching question is always
        // counted, and the others count only when their answer is not -1. Example: with three
        // questions, one answered earlier, answering a second gives 2 of 3, so Next is enabled
        // only when sections can be skipped.
        adapter.setListener(new Adapter_SectionItems.ActionListener() {
            @Override
            public void onAnswerSelected(int sectionIndex, int questionId, int answerId) {
                int answersSelected = 0;
                S_Section section = state.sections.get(sectionIndex);
                List<S_Section.Question> questions = section.getQuestions();
                for (S_Section.Question question : questions) {
                    if(question.getId() == questionId)
                        question.setAnswer(answerId);
                    else
                        if(question.getAnswer() == -1)
                            continue;
                    answersSelected++;
                }
                adapter.refresh(section);
                boolean hasAnsweredAll = questions.size() == answersSelected;
                viewModel.getHasNextButtonEnabled().setValue(state.canSkipSections || hasAnsweredAll);
                // Finish needs every question answered and the current section to be the last one,
                // for example section 4 of 4, unless skipping is allowed.
                viewModel.getHasFinishButtonEnabled().setValue(state.canSkipSections || (hasAnsweredAll && state.currentSectionIndex == state.totalSections));
            }
        });

        binding.sectionRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        binding.sectionRecyclerView.setAdapter(adapter);
    }

    private void initViewModelBindings() {
        viewModel.getMakeAttemptLiveData().observe(this, new Observer<Response_Attempt>() {
            @Override
            public void onChanged(Response_Attempt attempt) {
                // A null attempt means the request failed. With a PIN required, an online device
                // shows the wrong-PIN dialog and an offline one shows the error crouton through
                // showError; with no PIN required nothing is shown.
                if(attempt == null) {
                    if(viewModel.getHasPasswordRequired().getValue()) {
                        if(Utils.isNetworkAvailable(Activity_Vignette.this)) {
                            showWrongPasswordDialog();
                        } else if(!Utils.isNetworkAvailable(Activity_Vignette.this)){
                            viewModel.setShowError(true);
                        }
                    }
                } else if (!attempt.isLoading()) {
                    state.currentSectionIndex = attempt.getAttempt().getCurrent();
                    if (state.currentSectionIndex < 1)
                        state.currentSectionIndex = 1;
                    state.attemptId = attempt.getAttempt().getId();
                    state.totalSections = attempt.getStory().getSections();
                    // The clock restarts with each finished attempt response, so saved times count
                    // from here.
                    state.startTime = System.currentTimeMillis();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // After 100 ms the scroll view moves to just below the story title, by
                            // which time the view has been laid out and getBottom() has a
                            // position.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    binding.scrollView.smoothScrollTo(0, binding.storyTitleTextView.getBottom());
                                }
                            }, 100);
                        }
                    });
                }
            }
        });
        viewModel.getMakeInitialAttemptLiveData().observe(this, new Observer<S_InitializeAttempt>() {
            @Override
            public void onChanged(S_InitializeAttempt attempt) {
                if(attempt == null)
                    return;
                // Only the skip setting is kept from the initial attempt; it is applied later in
                // onAnswerSelected and goToSection.
                state.canSkipSections = attempt.getVignette().getSettings().canSkipSections();
            }
        });
        viewModel.getSectionLiveData().observe(this, new Observer<S_Section>() {
            @Override
            public void onChanged(S_Section section) {
                if(section == null)
                    return;
                // The returned section sets the current index, is cached by that index for later
                // saves, is redrawn, and is passed to goToSection with the total and the skip
                // flag.
                state.currentSectionIndex = section.getIndex();
                state.sections.put(state.currentSectionIndex, section);
                adapter.refresh(section);
                viewModel.goToSection(section, state.totalSections, state.canSkipSections);
            }
        });
        viewModel.getAttemptFinishLiveData().observe(this, new Observer<S_AttemptProgress>() {
            @Override
            public void onChanged(S_AttemptProgress s_attemptProgress) {
                // The report is requested when finishing completes and also when the result is
                // null, so a failed finish still leads to a report request.
                if(s_attemptProgress == null || !s_attemptProgress.isLoading())
                    getReport();
            }
        });
        viewModel.getSaveSectionLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer action) {
                if(action != null) {
                    if(action == ViewModel_Vignette.ACTION_NEXT_SECTION) {
                        // Pre-increment moves the index before the request, so from section 2 the
                        // call asks for section 3.
                        getSection(++state.currentSectionIndex);
                    } else if(action == ViewModel_Vignette.ACTION_PREVIOUS_SECTION) {
                        // Previous from section 1 has no earlier section to load, so it returns to
                        // the story view and leaves the index at 1.
                        if(state.currentSectionIndex == 1) {
                            goToStory(state.currentSectionIndex);
                        } else {
                            state.currentSectionIndex -= 1;
                            getSection(state.currentSectionIndex);
                        }
                    } else if(action == ViewModel_Vignette.ACTION_LEAVE) {
                        // The leave dialog appears only after the answers are saved; its Yes
                        // closes the activity.
                        showLeaveDialog();
                    } else if(action == ViewModel_Vignette.ACTION_FINISH) {
                        finishStory();
                    } else if(action == ViewModel_Vignette.ACTION_FINISH_NO_RESULT) {
                        // FINISH_NO_RESULT comes from the time-limit save and leads to the
                        // non-cancelable time-finished dialog.
                        showTimePassedDialog();
                    }
                }
            }
        });
        viewModel.getGetReportLiveData().observe(this, new Observer<S_GetReport>() {
            @Override
            public void onChanged(S_GetReport report) {
                if(report != null) {
                    // With stats present the icon and score colour show pass or fail; without
                    // stats a checked icon is shown, with the same colour as a pass.
                    if (report.getStats() != null) {
                        boolean isPassed = report.getStats().isPassed();
                        binding.resultImageView.setImageDrawable(ContextCompat.getDrawable(Activity_Vignette.this, isPassed ? R.drawable.content_approve_check : R.drawable.exam_failed));
                        binding.userScoreTextView.setTextColor(Color.parseColor(isPassed ? "#6bb130" : "#9e0b0f"));
                    } else {
                        binding.resultImageView.setImageDrawable(ContextCompat.getDrawable(Activity_Vignette.this, R.drawable.icon_checked_ipad));
                        binding.userScoreTextView.setTextColor(Color.parseColor("#6bb130"));
                    }
                    // Vignette progress, when present, is broadcast under "vignette-exam" through
                    // the application context's LocalBroadcastManager, so receivers outside this
                    // activity can update.
                    if(report.getUpdateVignette() != null) {
                        Intent intent = new Intent("vignette-exam");
                        intent.putExtra("vignetteProgress", report.getUpdateVignette());
                        LocalBroadcastManager.getInstance(Application_Schoox.getInstance()).sendBroadcast(intent);
                    }
                }
            }
        });
        viewModel.getTimePassed().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Any non-null value, true or false, saves the current section with
                // FINISH_NO_RESULT.
                if(aBoolean == null)
                    return;
                int index = state.currentSectionIndex;
                S_Section currentSection = state.sections.get(index);
                saveSection(index, currentSection, ViewModel_Vignette.ACTION_FINISH_NO_RESULT);
            }
        });
        viewModel.getShowError().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean showError) {
                // Null or true shows the crouton, then resets the value to false; the false value
                // that follows is ignored, which ends the cycle.
                if(showError == null || showError) {
                    Utils.showErrorCrouton(Activity_Vignette.this);
                    viewModel.setShowError(false);
                }
            }
        });
    }

    /**
     * Each of these helpers adds the academy, user and vignette ids from State, and attempt-based
     * ones also pass state.attemptId.
     */
    private void goToStory(int currentSectionIndex) {
        viewModel.goToStory(currentSectionIndex, state.totalSections);
    }

    private void getSection(int index) {
        viewModel.getSection(state.academyId, state.userId, state.vignette.getId(), index);
    }

    private void finishStory() {
        viewModel.finishStory(state.academyId, state.userId, state.vignette.getId(), state.attemptId);
    }

    private void getReport() {
        viewModel.getReport(state.academyId, state.userId, state.vignette.getId(), state.attemptId);
    }

    /**
     * Builds a question-id to answer-id map in question order, with -1 passed through for
     * unanswered questions. A null section sends an empty map. The time is in whole seconds from
     * startTime: 95,400 ms elapsed gives 95.
     */
    private void saveSection(int index, S_Section section, int action) {
        Map<Integer, Integer> answers = new LinkedHashMap<>();
        if(section != null) {
            for (S_Section.Question question : section.getQuestions())
                answers.put(question.getId(), question.getAnswer());
        }
        long timeTaken = (System.currentTimeMillis() - state.startTime) / 1000;
        viewModel.saveSection(state.academyId, state.userId, state.vignette.getId(), index, answers, timeTaken, action);
    }

    private void showLeaveDialog() {
        // A confirmation dialog with Yes and No; only Yes reaches onDialogActionClicked with isOk
        // true and closes the screen.
        new SchooxAlertDialogFragment.Builder()
                .setId(DIALOG_LEAVE)
                .setMessage(Utils.getMobileText("This action cannot be undone. Continue?"))
                .setOk(Utils.getMobileText("Yes"))
                .setCancel(Utils.getMobileText("No"))
                .build()
                .show(getSupportFragmentManager(), DIALOG_LEAVE);
    }

    private void showTimePassedDialog() {
        DialogFragment fragment = new SchooxAlertDialogFragment.Builder()
                .setId(DIALOG_TIME_FINISHED)
                .setMessage(Utils.getMobileText("Your time is finished"))
                .setOk(Utils.getMobileText("OK"))
                .build();
        fragment.show(getSupportFragmentManager(), DIALOG_TIME_FINISHED);
        // Not cancelable, so it can only be closed with OK, which finishes the activity.
        fragment.setCancelable(false);
    }

    private void showWrongPasswordDialog() {
        DialogFragment fragment = new SchooxAlertDialogFragment.Builder()
                .setId(DIALOG_WRONG_PASSWORD)
                .setMessage(Utils.getMobileText("Wrong PIN"))
                .setOk("OK")
                .build();
        fragment.show(getSupportFragmentManager(), DIALOG_WRONG_PASSWORD);
        // The wrong-PIN dialog can be dismissed freely, and the PIN field is cleared so a new PIN
        // must be typed.
        fragment.setCancelable(true);
        etPassword.setText("");
    }

    @Override
    public void onDialogActionClicked(String id, boolean isOk, Serializable data) {
        // Only OK acts: leave and time-finished close the activity, and OK on the wrong-PIN dialog
        // only dismisses it.
        if(isOk) {
            switch (id) {
                case DIALOG_LEAVE:
                case DIALOG_TIME_FINISHED:
                    finish();
                    break;
            }
        }
    }
}
