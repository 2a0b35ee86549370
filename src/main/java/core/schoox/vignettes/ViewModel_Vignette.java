/*
 * Drives the screen for taking a vignette: starting or resuming an attempt, loading and saving
 * sections, finishing, and showing the report. Each UI action writes a Params object into one of
 * six input LiveData. A switchMap on that input starts a request through one of the static network
 * helpers, and a map over the result updates the display LiveData fields as side effects and hands
 * a value to the observer. Every network helper posts a loading placeholder first, then either the
 * parsed response or a built failure object with status -1000. One CountDownTimer, started from an
 * attempt response and cancelled by stopTimer, feeds the remaining-time text and the time-out
 * flag.
 */
package core.schoox.vignettes;

import kotlin.jvm.functions.Function1;

import android.app.Application;
import android.os.CountDownTimer;

import androidx.annotation.IntDef;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;
import core.schoox.utils.Utils_String;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds all display state as MutableLiveData exposed through getters. The public request methods
 * only write inputs, so their results come back through the transformed LiveData returned by
 * getters such as getSectionLiveData.
 */
public class ViewModel_Vignette extends AndroidViewModel {
    /**
     * Display state. The constructor gives most of these a starting value, so the first observer
     * gets an empty string, zero or false. timePassed, userScore, passingScore, resultReviewText,
     * scoreIsVisible, userPassed, hasPreviousButton and hasFinishButton start with no value.
     */
    private MutableLiveData topContainerIsVisible;
    private MutableLiveData sectionText;
    private MutableLiveData elapsedTimeText;
    private MutableLiveData progress;
    private MutableLiveData storyNameText;
    private MutableLiveData storyMessageText;
    private MutableLiveData assumptionText;
    private MutableLiveData vignettePassword;
    private MutableLiveData vignetteWarningMessageText;
    private MutableLiveData backToSectionText;
    private MutableLiveData userScore;
    private MutableLiveData passingScore;
    private MutableLiveData resultReviewText;
    /**
     * The attempt mapping unboxes this as a Boolean, so it relies on the false set in the
     * constructor never being replaced by null.
     */
    public MutableLiveData hasPasswordRequired;
    private MutableLiveData hasResumeButton;
    private MutableLiveData hasRestartButton;
    private MutableLiveData hasStartButton;
    private MutableLiveData hasRetakeButton;
    private MutableLiveData hasBackToSection;
    private MutableLiveData hasTimeLimit;
    private MutableLiveData detailSideVisible;
    private MutableLiveData showError;
    private MutableLiveData isLoading;
    private MutableLiveData isStoryVisible;
    private MutableLiveData sectionsAreVisible;
    private MutableLiveData timePassed;
    private MutableLiveData hasPreviousButton;
    private MutableLiveData hasNextButton;
    private MutableLiveData hasNextButtonEnabled;
    private MutableLiveData resultsAreVisible;
    private MutableLiveData scoreIsVisible;
    private MutableLiveData userPassed;
    private MutableLiveData hasFinishButton;
    private MutableLiveData hasFinishButtonEnabled;
    /**
     * Request triggers. Each holds the latest Params written by a public request method. Writing a
     * new value makes the matching switchMap start a fresh network call.
     */
    private final MutableLiveData inputGetSectionLiveData;
    private final MutableLiveData inputMakeAttemptLiveData;
    private final MutableLiveData inputMakeInitialAttemptLiveData;
    private final MutableLiveData inputSaveProgressLiveData;
    private final MutableLiveData inputAttemptFinishLiveData;
    private final MutableLiveData inputAttemptReportLiveData;
    /**
     * Results of the switchMaps built in the constructor. Their mapping functions, and with them
     * every side effect on the display fields, run only while something observes these.
     */
    private LiveData sectionLiveData;
    private LiveData makeAttemptLiveData;
    private LiveData makeInitialAttemptLiveData;
    private LiveData saveSectionLiveData;
    private LiveData getReportLiveData;
    private LiveData getAttemptFinishLiveData;
    /**
     * Only one timer is kept. A new attempt response cancels the previous one before replacing it,
     * and stopTimer and onCleared cancel it.
     */
    private CountDownTimer countDownTimer;

    /**
     * Passed to saveSection and handed back unchanged by saveSectionLiveData once the save
     * succeeds, so the observer knows which step to take next.
     */
    public static final int ACTION_NOTHING = 0;
    public static final int ACTION_NEXT_SECTION = 1;
    public static final int ACTION_PREVIOUS_SECTION = 2;
    public static final int ACTION_LEAVE = 3;
    public static final int ACTION_FINISH = 4;
    public static final int ACTION_FINISH_NO_RESULT = 5;

    /**
     * Limits ints annotated with NextAction to the six constants at compile time. With SOURCE
     * retention nothing of it remains at runtime.
     */
    @IntDef(value = {
            ACTION_NOTHING,
            ACTION_NEXT_SECTION,
            ACTION_PREVIOUS_SECTION,
            ACTION_LEAVE,
            ACTION_FINISH,
            ACTION_FINISH_NO_RESULT,
    })

    @Retention(RetentionPolicy.SOURCE)
    public @interface NextAction {}

    /**
     * Sets the defaults and wires each input to its network call. The transformed fields must
     * exist before any getter is observed, since the getters return them.
     */
    public ViewModel_Vignette(@androidx.annotation.NonNull Application application) {
        super(application);
        topContainerIsVisible = new MutableLiveData<>();
        sectionText = new MutableLiveData<>();
        elapsedTimeText = new MutableLiveData<>();
        progress = new MutableLiveData<>();
        storyNameText = new MutableLiveData<>();
        storyMessageText = new MutableLiveData<>();
        assumptionText = new MutableLiveData<>();
        vignettePassword = new MutableLiveData<>();
        hasPasswordRequired = new MutableLiveData<>();
        hasResumeButton = new MutableLiveData<>();
        hasRestartButton = new MutableLiveData<>();
        hasStartButton = new MutableLiveData<>();
        hasRetakeButton = new MutableLiveData<>();
        hasBackToSection = new MutableLiveData<>();
        hasTimeLimit = new MutableLiveData<>();
        showError = new MutableLiveData<>();
        isLoading = new MutableLiveData<>();
        isStoryVisible = new MutableLiveData<>();
        sectionsAreVisible = new MutableLiveData<>();
        timePassed = new MutableLiveData<>();
        hasPreviousButton = new MutableLiveData<>();
        hasNextButton = new MutableLiveData<>();
        hasNextButtonEnabled = new MutableLiveData<>();
        detailSideVisible = new MutableLiveData<>();
        resultsAreVisible = new MutableLiveData<>();
        scoreIsVisible = new MutableLiveData<>();
        userPassed = new MutableLiveData<>();
        hasFinishButton = new MutableLiveData<>();
        hasFinishButtonEnabled = new MutableLiveData<>();
        userScore = new MutableLiveData<>();
        passingScore = new MutableLiveData<>();
        resultReviewText = new MutableLiveData<>();
        // With these starting values the first observer receives blank text and false flags
        // instead of nothing, so the views start hidden and empty.
        topContainerIsVisible.setValue(false);
        sectionText.setValue("");
        elapsedTimeText.setValue("");
        progress.setValue(0);
        storyNameText.setValue("");
        storyMessageText.setValue("");
        assumptionText.setValue("");
        vignettePassword.setValue("");
        hasPasswordRequired.setValue(false);
        hasResumeButton.setValue(false);
        hasRestartButton.setValue(false);
        hasStartButton.setValue(false);
        hasRetakeButton.setValue(false);
        hasBackToSection.setValue(false);
        hasTimeLimit.setValue(false);
        showError.setValue(false);
        isLoading.setValue(false);
        isStoryVisible.setValue(false);
        sectionsAreVisible.setValue(false);
        resultsAreVisible.setValue(false);
        detailSideVisible.setValue(false);
        hasFinishButtonEnabled.setValue(false);
        hasNextButton.setValue(false);
        hasNextButtonEnabled.setValue(false);
        // Starts with the "Go to section" wording. goToSection switches it to "Back to section",
        // and a finished attempt response switches it back.
        backToSectionText = new MutableLiveData<>();
        backToSectionText.setValue(Utils.getMobileText("Go to section"));
        vignetteWarningMessageText = new MutableLiveData<>();
        vignetteWarningMessageText.setValue("");

        inputGetSectionLiveData = new MutableLiveData();
        inputMakeAttemptLiveData = new MutableLiveData();
        inputMakeInitialAttemptLiveData = new MutableLiveData();
        inputSaveProgressLiveData = new MutableLiveData();
        inputAttemptFinishLiveData = new MutableLiveData();
        inputAttemptReportLiveData = new MutableLiveData();

        // Each new Params drops the previous section request's LiveData and subscribes to a new
        // one from getSectionNetwork.
        sectionLiveData = Transformations.switchMap(inputGetSectionLiveData,
                new Function1<ViewModel_Vignette.Params, LiveData<S_Section>>() {
            @Override
            public LiveData<S_Section> invoke(final ViewModel_Vignette.Params params) {
                 // A new request is built for every input value, so calling getSection twice with
                 // the same values still sends two calls.
                 LiveData<S_GetSection> getSectionLiveData = getSectionNetwork(
                         params.academyId, params.userId, params.vid, params.sectionIndex);
                return Transformations.map(getSectionLiveData, new Function1<S_GetSection, S_Section>() {
                    @Override
                    public S_Section invoke(S_GetSection response) {
                        // A null response maps to null with no side effects.
                        if (response == null) {
                            return null;
                        }
                        // True while the onWaiting placeholder is delivered, and false once the
                        // parsed response or the failure object arrives.
                        isLoading.setValue(response.isLoading());
                        // Status -1000 is what getSectionNetwork builds on a failed call. It and
                        // status 0 both count as errors, but only once loading has ended, so a
                        // placeholder never raises the error flag.
                        if ((response.getStatus() == 0 || response.getStatus() == -1000)
                                && !response.isLoading()) {
                            showError.setValue(true);
                            return null;
                        } else {
                            if (!response.isLoading()) {
                                String message = response.getMessage();
                                // A non-empty server message is shown as a warning and stops the
                                // countdown, yet the section is still returned below.
                                if (Utils.sanitizeString(message) != null) {
                                    vignetteWarningMessageText.setValue(message);
                                    stopTimer();
                                }
                                // Any finished response that is not an error shows the detail
                                // side.
                                detailSideVisible.setValue(true);
                            } else {
                                // The loading placeholder is passed on as it is, with whatever
                                // section it carries.
                                return response.getSection();
                            }
                        }
                        return response.getSection();
                    }
                });
            }
        });
        // Serves start, resume, restart and retake alike. Params.action says which one, and the
        // password travels with it.
        makeAttemptLiveData = Transformations.switchMap(inputMakeAttemptLiveData,
                new Function1<Params, LiveData<Response_Attempt>>() {
            @Override
            public LiveData<Response_Attempt> invoke(final Params params) {
                LiveData<Response_Attempt> initializeAttemptLiveData = makeAttemptNetwork(
                        params.academyId, params.userId, params.vid, params.action, params.password);
                return Transformations.map(initializeAttemptLiveData,
                        new Function1<Response_Attempt, Response_Attempt>() {
                    @Override
                    public Response_Attempt invoke(Response_Attempt response) {
                        if (response == null) {
                            return null;
                        }
                        isLoading.setValue(response.isLoading());
                        if ((response.getStatus() == 0 || response.getStatus() == -1000)
                                && !response.isLoading()) {
                            // While the password prompt is up, a failed response maps to null
                            // without setting showError, so the prompt stays on screen. Otherwise
                            // errors behave as in the other mappings.
                            if (!(Boolean) hasPasswordRequired.getValue()) {
                                showError.setValue(true);
                            }
                            return null;
                        } else {
                            if (!response.isLoading()) {
                                // Button flags are refreshed from the response extras first. The
                                // fields set after this call, such as topContainerIsVisible, then
                                // override what parseExtra wrote.
                                parseExtra(response.getExtra());
                                S_Story story = response.getStory();
                                // A finished attempt clears the password prompt and shows the
                                // story together with the way back to the sections.
                                hasPasswordRequired.setValue(false);
                                hasBackToSection.setValue(true);
                                storyNameText.setValue(Utils.getMobileText("Story"));
                                storyMessageText.setValue(story.getStory());
                                backToSectionText.setValue(Utils.getMobileText("Go to section"));
                                // Forced on after parseExtra, so the top bar with the section
                                // count and timer shows for every finished attempt.
                                topContainerIsVisible.setValue(true);
                                S_Attempt attempt = response.getAttempt();
                                // A current index below 1 means no section has been reached yet,
                                // so only the total is shown. Current 0 of 5 shows the total 5,
                                // while current 2 of 5 shows section 2 of 5.
                                if (attempt.getCurrent() < 1) {
                                    sectionText.setValue(String.format(Utils.getMobileText("Total sections: %d"),
                                            story.getSections()));
                                } else {
                                    sectionText.setValue(String.format(Utils.getMobileText("Section %d of %d"),
                                            attempt.getCurrent(), story.getSections()));
                                }
                                // Percentage of sections reached, truncated by the int cast.
                                // Current 1 of 3 gives 0.333 times 100, so 33. postValue delivers
                                // on the main thread later, unlike the setValue calls around it.
                                // With zero sections and current 0 the division gives NaN, which
                                // the cast turns into 0.
                                progress.postValue((int) ((attempt.getCurrent() / (double) story.getSections()) * 100));
                                boolean hasTimeLimitValue = story.hasTimeLimit();
                                hasTimeLimit.setValue(hasTimeLimitValue);
                                if (hasTimeLimitValue) {
                                    // remaining is in seconds, as the multiplication by 1000
                                    // shows: 90 gives a 90000 ms countdown ticking every 1000 ms.
                                    // The old timer is stopped first, so two countdowns never
                                    // write elapsedTimeText at the same time.
                                    long remaining = response.getAttempt().getRemaining();
                                    stopTimer();
                                    countDownTimer = new CountDownTimer(remaining * 1000, 1000) {
                                        @Override
                                        public void onTick(long l) {
                                            // onTick receives the milliseconds left. Dividing by
                                            // 1000 truncates to whole seconds, so 89500 shows as
                                            // 89 seconds.
                                            elapsedTimeText.setValue(Utils_String.getStringTime(l / 1000));
                                        }

                                        @Override
                                        public void onFinish() {
                                            // Only signals that time is up. Nothing here ends the
                                            // attempt; the observer of timePassed has to react.
                                            timePassed.setValue(true);
                                        }
                                    }.start();
                                    // Shows the full remaining time at once, before the first tick
                                    // lands.
                                    elapsedTimeText.setValue(Utils_String.getStringTime(remaining));
                                }
                            }
                        }
                        // The response is returned for both loading and success, so observers tell
                        // the two apart with isLoading.
                        return response;
                    }
                });
            }
        });
        // Loads the attempt's opening state: the buttons, the assumption text, any warning, and
        // whether a password is needed.
        makeInitialAttemptLiveData = Transformations.switchMap(inputMakeInitialAttemptLiveData,
                new Function1<Params, LiveData<S_InitializeAttempt>>() {
            @Override
            public LiveData<S_InitializeAttempt> invoke(final Params params) {
                LiveData<S_InitializeAttempt> initializeAttemptLiveData =
                        initializeAttemptNetwork(params.academyId, params.userId, params.vid);
                return Transformations.map(initializeAttemptLiveData,
                        new Function1<S_InitializeAttempt, S_InitializeAttempt>() {
                            @Override
                            public S_InitializeAttempt invoke(S_InitializeAttempt response) {
                                if (response == null) {
                                    return null;
                                }
                                isLoading.setValue(response.isLoading());
                                if ((response.getStatus() == 0 || response.getStatus() == -1000)
                                        && !response.isLoading()) {
                                    showError.setValue(true);
                                    return null;
                                } else {
                                    if (!response.isLoading()) {
                                        // Unlike the attempt mapping, nothing sets
                                        // topContainerIsVisible after parseExtra here, so the
                                        // value parseExtra wrote stands.
                                        parseExtra(response.getExtra());
                                        // The opening view starts on the story summary, with the
                                        // detail side hidden and no way back to sections yet.
                                        detailSideVisible.setValue(false);
                                        isStoryVisible.setValue(true);
                                        hasBackToSection.setValue(false);
                                        assumptionText.setValue(response.getVignette().getAssumption());
                                        // The warning comes from the extras here, not from a
                                        // top-level response message.
                                        String message = response.getExtra().getMessage();
                                        if (Utils.sanitizeString(message) != null) {
                                            vignetteWarningMessageText.setValue(message);
                                            stopTimer();
                                        }
                                        // Only turns the prompt on. A later finished attempt
                                        // response is what turns it off.
                                        if (response.getExtra().getPasswordRequired()) {
                                            vignettePassword.setValue(Utils.getMobileText("Password is required to start"));
                                            hasPasswordRequired.setValue(true);
                                        }
                                    } else {
                                        // Here the loading placeholder maps to null, so observers
                                        // only ever get null or a finished response.
                                        return null;
                                    }
                                }
                                return response;
                            }
                        });
            }
        });
        // Saves one section's answers and elapsed seconds, then reports back the next action the
        // caller asked for.
        saveSectionLiveData = Transformations.switchMap(inputSaveProgressLiveData,
                new Function1<Params, LiveData<Integer>>() {
            @Override
            public LiveData<Integer> invoke(final Params params) {
                LiveData<S_AttemptProgress> saveProgress =
                        saveProgressNetwork(params.academyId, params.userId, params.vid,
                                params.sectionIndex, params.answers, params.sec);
                return Transformations.map(saveProgress,
                        new Function1<S_AttemptProgress, Integer>() {
                    @Override
                    public Integer invoke(S_AttemptProgress response) {
                        if (response == null) {
                            return null;
                        }
                        isLoading.setValue(response.isLoading());
                        if ((response.getStatus() == 0 || response.getStatus() == -1000)
                                && !response.isLoading()) {
                            showError.setValue(true);
                            return null;
                        } else {
                            // Any non-empty status message ends the save with null and stops the
                            // timer. The fixed text that the network helpers put on a failed call
                            // is kept out of the warning.
                            if (!response.isLoading()) {
                                String message = response.getStatusMessage();
                                if (Utils.sanitizeString(message) != null) {
                                    if (!response.getStatusMessage().equals("Communication with server failed")) {
                                        vignetteWarningMessageText.setValue(response.getStatusMessage());
                                    }
                                    stopTimer();
                                    return null;
                                }
                            } else {
                                return null;
                            }
                            // A success with no message gives the observer the nextAction passed
                            // to saveSection. For example, passing ACTION_NEXT_SECTION means the
                            // observer receives 1.
                            return params.nextAction;
                        }
                    }
                });
            }
        });
        // Fetches the report for an attempt and switches the screen to the results view.
        getReportLiveData = Transformations.switchMap(inputAttemptReportLiveData,
                new Function1<Params, LiveData<S_GetReport>>() {
            @Override
            public LiveData<S_GetReport> invoke(final Params params) {
                LiveData<S_GetReport> getReportLiveData =
                        getReportNetwork(params.academyId, params.vid, params.attemptId);
                return Transformations.map(getReportLiveData, new Function1<S_GetReport, S_GetReport>() {
                        @Override
                        public S_GetReport invoke(S_GetReport response) {
                            if (response == null) {
                                return null;
                            }
                            isLoading.setValue(response.isLoading());
                            if ((response.getStatus() == 0 || response.getStatus() == -1000)
                                    && !response.isLoading()) {
                                showError.setValue(true);
                                return null;
                            } else {
                                if (!response.isLoading()) {
                                    String message = response.getStatusMessage();
                                    if (Utils.sanitizeString(message) != null) {
                                        // A server message shows a warning instead of results and
                                        // stops the timer, and the response maps to null.
                                        vignetteWarningMessageText.setValue(response.getStatusMessage());
                                        stopTimer();
                                        return null;
                                    }
                                    // Without stats the user counts as passed, and userScore and
                                    // passingScore keep whatever they held before.
                                    S_GetReport.Stats stats = response.getStats();
                                    if (stats != null) {
                                        // The percent values from the stats are copied to the
                                        // score fields as given.
                                        userScore.setValue(stats.getAttemptScore().getPercent());
                                        passingScore.setValue(stats.getPassingScore().getPercent());
                                        userPassed.setValue(stats.isPassed());
                                    } else {
                                        userPassed.setValue(true);
                                    }
                                    resultReviewText.setValue(response.getSettings().getReview());
                                    // The score is shown unless the report settings ask for it to
                                    // be hidden.
                                    scoreIsVisible.setValue(!response.getSettings().isHideScore());
                                    // Hides the sections, top bar, story and every attempt button,
                                    // so only the results remain on screen.
                                    sectionsAreVisible.setValue(false);
                                    topContainerIsVisible.setValue(false);
                                    hasResumeButton.setValue(false);
                                    hasRestartButton.setValue(false);
                                    hasStartButton.setValue(false);
                                    hasRetakeButton.setValue(false);
                                    hasFinishButton.setValue(false);
                                    resultsAreVisible.setValue(true);
                                    isStoryVisible.setValue(false);
                                } else {
                                    return null;
                                }
                            }
                            return response;
                        }
                });
            }
        });
        // Passes the finish response through unchanged and touches neither isLoading nor
        // showError. isLoading therefore stays at the true set by finishStory until some other
        // mapping writes it.
        getAttemptFinishLiveData =Transformations.switchMap(inputAttemptFinishLiveData,
                new Function1<Params, LiveData<S_AttemptProgress>>() {
            @Override
            public LiveData<S_AttemptProgress> invoke(final Params params) {
                LiveData<S_AttemptProgress> getAttemptFinish = attemptFinishNetwork(
                        params.academyId, params.vid);
                return Transformations.map(getAttemptFinish, new Function1<S_AttemptProgress, S_AttemptProgress>() {
                    @Override
                    public S_AttemptProgress invoke(S_AttemptProgress response) {
                        return response;
                    }
                });
            }
        });
    }

    public LiveData getAttemptFinishLiveData() {
        return getAttemptFinishLiveData;
    }

    public LiveData getGetReportLiveData() {
        return getReportLiveData;
    }

    /**
     * The section mapping runs only while this is observed, so the UI has to observe it to receive
     * the result of getSection.
     */
    public LiveData getSectionLiveData() {
        return sectionLiveData;
    }

    public LiveData getMakeAttemptLiveData() {
        return makeAttemptLiveData;
    }

    public LiveData getMakeInitialAttemptLiveData() {
        return makeInitialAttemptLiveData;
    }

    public LiveData getSaveSectionLiveData() {
        return saveSectionLiveData;
    }

    public LiveData getTopContainerIsVisible() {
        return topContainerIsVisible;
    }

    public LiveData getProgress() {
        return progress;
    }

    public LiveData getElapsedTimeText() {
        return elapsedTimeText;
    }

    public LiveData getSectionText() {
        return sectionText;
    }

    public LiveData getStoryMessageText() {
        return storyMessageText;
    }

    public LiveData getStoryNameText() {
        return storyNameText;
    }

    public LiveData getAssumptionText() {
        return assumptionText;
    }

    public LiveData getVignettePassword() {
        return vignettePassword;
    }

    public LiveData<Boolean> getHasPasswordRequired() {
        return hasPasswordRequired;
    }

    public LiveData getHasResumeButton() {
        return hasResumeButton;
    }

    public LiveData getHasRestartButton() {
        return hasRestartButton;
    }

    public LiveData getHasStartButton() {
        return hasStartButton;
    }

    public MutableLiveData getHasRetakeButton() {
        return hasRetakeButton;
    }

    public LiveData getHasBackToSection() {
        return hasBackToSection;
    }

    public MutableLiveData getHasTimeLimit() {
        return hasTimeLimit;
    }

    public MutableLiveData getShowError() {
        return showError;
    }

    /**
     * Writes the flag directly. The mappings set it to true on errors, and the UI can reset it
     * with false after showing the error.
     */
    public void setShowError(boolean show) {
        if(!show) {
            showError.setValue(false);
        } else {
            showError.setValue(true);
        }
    }

    public LiveData getIsStoryVisible() {
        return isStoryVisible;
    }

    public LiveData getIsLoading() {
        return isLoading;
    }

    /**
     * Sends only the academy, user and vid to initializeAttemptNetwork. In the Params,
     * sectionIndex -1 and action null mark fields this request does not use.
     */
    public void makeInitialAttempt(long academyId, long uid, long vid, String password) {
        // Setting isLoading before writing the input shows loading at once, before the onWaiting
        // placeholder arrives.
        isLoading.setValue(true);
        inputMakeInitialAttemptLiveData.setValue(new Params(academyId, uid, vid, -1, null, password));
    }

    public void makeAttemptStart(long academyId, long uid, long vid, String password) {
        makeAttempt(academyId, uid, vid, "attempt_start", password);
    }

    /**
     * Loads a section by its index. The five-argument Params fills the remaining fields with -1,
     * null and ACTION_NOTHING.
     */
    public void getSection(long academyId, long uid, long vid, long sectionIndex) {
        isLoading.setValue(true);
        inputGetSectionLiveData.setValue(new Params(academyId, uid, vid, sectionIndex, null));
    }

    /**
     * Switches to the question view for one section. Next and Finish are enabled only when every
     * question is answered, or at any time when reviewing answers.
     */
    public void goToSection(S_Section section, int totalSections, boolean reviewAnswers) {
        topContainerIsVisible.setValue(true);
        sectionsAreVisible.setValue(true);
        // An answer of -1 marks an unanswered question. Four questions with three answered gives 4
        // != 3, so the section is not complete. An empty question list counts as complete, since 0
        // == 0.
        boolean completedSection = section.getQuestions().size() == section.getQuestions().stream()
                .filter(question -> question.getAnswer() != -1).count();
        int sectionIndex = section.getIndex();
        backToSectionText.setValue(Utils.getMobileText("Back to section"));
        hasBackToSection.setValue(false);
        sectionText.setValue(String.format(Utils.getMobileText("Section %d of %d"), sectionIndex, totalSections));
        // Uses the same percentage as attempts: section 3 of 4 gives 75.
        progress.postValue((int) ((sectionIndex / (double) totalSections) * 100));
        // With indexes running from 1 to totalSections, Next shows on every section but the last,
        // Previous on every section after the first, and Finish only on the last. So section 1 of
        // 1 shows only Finish.
        hasNextButton.setValue(sectionIndex < totalSections);
        hasNextButtonEnabled.setValue(completedSection || reviewAnswers);
        hasPreviousButton.setValue(sectionIndex > 1);
        hasFinishButton.setValue(sectionIndex == totalSections);
        hasFinishButtonEnabled.setValue(completedSection || reviewAnswers);
    }

    public MutableLiveData getDetailSideVisible() {
        return detailSideVisible;
    }

    public MutableLiveData getTimePassed() { return timePassed; }

    /**
     * Returns from a section to the story view. The section counter and progress stay at the
     * section just left.
     */
    public void goToStory(int sectionIndex, int totalSections) {
        topContainerIsVisible.setValue(true);
        sectionsAreVisible.setValue(false);
        hasBackToSection.setValue(true);
        sectionText.setValue(String.format(Utils.getMobileText("Section %d of %d"),
                sectionIndex, totalSections));
        progress.postValue((int) ((sectionIndex / (double) totalSections) * 100));
    }

    public void makeAttemptResume(long academyId, long userId, long vid, String password) {
        makeAttempt(academyId, userId, vid, "attempt_resume", password);
    }

    public void makeAttemptRestart(long academyId, long uid, long vid, String password) {
        makeAttempt(academyId, uid, vid, "attempt_restart", password);
    }

    public void makeAttemptRetake(long academyId, long uid, long vid, String password) {
        makeAttempt(academyId, uid, vid, "attempt_retake", password);
    }

    /**
     * Shared by the four attempt actions. The action string is sent with the request and is the
     * same string parseExtra matches against the buttons.
     */
    public void makeAttempt(long academyId, long uid, long vid, String action,
                            String password) {
        isLoading.setValue(true);
        inputMakeAttemptLiveData.setValue(new Params(academyId, uid, vid, -1, action, password));
    }

    /**
     * answers and sec are passed to the save request as they are. action should be a NextAction
     * value, and it comes back through saveSectionLiveData on success.
     */
    public void saveSection(long academyId, long userId, long vid, long sectionIndex,
                            Map<Integer, Integer> answers, long sec, int action) {
        isLoading.setValue(true);
        inputSaveProgressLiveData.setValue(new Params(academyId, userId, vid,
                sectionIndex, null, answers, sec, action));
    }

    /**
     * Stops the countdown before finishing, so timePassed cannot fire after the attempt ends.
     * attemptId goes into the four-argument Params.
     */
    public void finishStory(long academyId, long userId, long vid, long attemptId) {
        if (countDownTimer != null) {
            stopTimer();
        }
        isLoading.setValue(true);
        inputAttemptFinishLiveData.setValue(new Params(academyId, userId, vid, attemptId));
    }

    public MutableLiveData getUserPassed() {
        return userPassed;
    }

    public MutableLiveData getVignetteWarningMessageText() { return vignetteWarningMessageText; }

    public MutableLiveData getHasPreviousButton() { return hasPreviousButton; }

    public MutableLiveData getHasNextButtonEnabled() {
        return hasNextButtonEnabled;
    }

    public MutableLiveData getHasFinishButton() {
        return hasFinishButton;
    }

    public MutableLiveData getHasFinishButtonEnabled() {
        return hasFinishButtonEnabled;
    }

    public MutableLiveData getSectionsAreVisible() {
        return sectionsAreVisible;
    }

    /**
     * Unlike the other request methods it does not set isLoading first. The loading flag comes
     * only from the onWaiting placeholder of getReportNetwork.
     */
    public void getReport(long academyId, long userId, long vid, long attemptId) {
        inputAttemptReportLiveData.setValue(new Params(academyId, userId, vid, attemptId));
    }

    public MutableLiveData getBackToSectionText() {
        return backToSectionText;
    }

    public MutableLiveData getResultsAreVisible() {
        return resultsAreVisible;
    }

    public MutableLiveData getResultReviewText() {
        return resultReviewText;
    }

    public MutableLiveData getHasNextButton() {
        return hasNextButton;
    }

    public MutableLiveData getScoreIsVisible() {
        return scoreIsVisible;
    }

    public MutableLiveData getUserScore() {
        return userScore;
    }

    public MutableLiveData getPassingScore() {
        return passingScore;
    }

    /**
     * Bundle of request inputs where every field except password is final. Each constructor sets
     * every final field, using -1, null or 0 for those its request does not need.
     */
    class Params {

        final long academyId;
        final long userId;
        final long vid;
        final long sectionIndex;
        final long sec;
        final String action;
        final Map<Integer, Integer> answers;
        /**
         * Not final. Only the password constructor assigns it, so in every other Params it is
         * null.
         */
        String password;
        final long attemptId;
        /**
         * 0, which is ACTION_NOTHING, in every constructor except the save one.
         */
        @NextAction final int nextAction;

        /**
         * For finish and report requests, which carry an attemptId. sectionIndex and sec are -1.
         */
        Params(long academyId, long userId, long vid, long attemptId) {
            this.academyId = academyId;
            this.userId = userId;
            this.vid = vid;
            this.attemptId = attemptId;
            this.sectionIndex = -1;
            action = null;
            answers = null;
            sec = -1;
            nextAction = 0;
        }

        /**
         * For section loads. attemptId and sec are -1, and answers is null.
         */
        Params(long academyId, long userId, long vid, long sectionIndex, String action) {
            this.academyId = academyId;
            this.userId = userId;
            this.vid = vid;
            this.sectionIndex = sectionIndex;
            attemptId = -1;
            this.action = action;
            answers = null;
            sec = -1;
            nextAction = 0;
        }

        /**
         * For saves. It is the only constructor that carries answers, elapsed seconds and a next
         * action.
         */
        Params(long academyId, long userId, long vid, long sectionIndex, String action,
               Map<Integer, Integer> answers, long sec, int nextAction) {
            this.academyId = academyId;
            this.userId = userId;
            this.vid = vid;
            this.sectionIndex = sectionIndex;
            attemptId = -1;
            this.action = action;
            this.answers = answers;
            this.sec = sec;
            this.nextAction = nextAction;
        }

        /**
         * For the attempt calls, including the initial one, with the password attached.
         */
        Params(long academyId, long userId, long vid, long sectionIndex, String action, String password) {
            this.academyId = academyId;
            this.userId = userId;
            this.vid = vid;
            this.sectionIndex = sectionIndex;
            attemptId = -1;
            this.action = action;
            answers = null;
            sec = -1;
            this.password = password;
            nextAction = 0;
        }
    }

    /**
     * Cancels without clearing the field, so the field keeps the cancelled timer and cancelling it
     * again has no further effect.
     */
    private void stopTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Runs when the ViewModel is discarded. Cancelling here stops a running countdown from
     * updating the LiveData of a ViewModel that is no longer in use.
     */
    @Override
    protected void onCleared() {
        stopTimer();
        super.onCleared();
    }

    /**
     * Sets the attempt-button flags from the extras. A flag is true when any top or bottom button
     * carries that action string and false otherwise, so each call replaces the previous flags.
     */
    private void parseExtra(S_VignetteExtra extra) {
        // Bottom and top buttons are merged into one list, so for the resume, restart, start and
        // retake flags it does not matter which group a button sits in.
        List<S_VignetteExtra.Button> buttons = new ArrayList<>();
        buttons.addAll(extra.getBottomButtons());
        buttons.addAll(extra.getTopButtons());
        boolean hasResume = false;
        boolean hasRestart = false;
        boolean hasStart = false;
        boolean hasTopResume = false;
        boolean hasRetake = false;
        // Matching is exact and case-sensitive. Calling equals on the literal also tolerates a
        // button whose action is null.
        for (S_VignetteExtra.Button button: buttons) {
            if ("attempt_restart".equals(button.getAction())) {
                hasRestart = true;
            } else if ("attempt_start".equals(button.getAction())) {
                hasStart = true;
            } else if ("attempt_resume".equals(button.getAction())) {
                hasResume = true;
            } else if ("attempt_resume".equals(button.getAction())) {
                hasTopResume = true;
            } else if ("attempt_retake".equals(button.getAction())) {
                hasRetake = true;
            }
        }
        hasResumeButton.setValue(hasResume);
        hasRestartButton.setValue(hasRestart);
        hasStartButton.setValue(hasStart);
        topContainerIsVisible.setValue(hasTopResume);
        hasRetakeButton.setValue(hasRetake);
    }

    /**
     * Starts the section request and returns its LiveData at once. The callbacks post a loading
     * placeholder, then either the parsed JSON or a failure object with status -1000, loading
     * false and a fixed message. Every helper below repeats this pattern.
     */
    public static LiveData<S_GetSection> getSectionNetwork(long academyId, long userId, long vID, long sectionIndex) {
        MutableLiveData<S_GetSection> data = new MutableLiveData<>();
        Network_Vignettes.GetSection getSection = new Network_Vignettes.GetSection(
                academyId, userId, vID, sectionIndex, new Utils_Network.NetworkResponse() {
            @Override
            public void onFail(String error) {
                S_GetSection getSection = new S_GetSection();
                getSection.setLoading(false);
                getSection.setStatus(-1000);
                getSection.setStatusMessage("Communication with server failed");
                // postValue can be called from any thread, and the value reaches observers on the
                // main thread.
                data.postValue(getSection);
            }

            @Override
            public void onSuccess(JSONObject response) {
                S_GetSection sectionResponse = S_GetSection.fromJSON(response);
                data.postValue(sectionResponse);
            }

            @Override
            public void onWaiting() {
                S_GetSection getSection = new S_GetSection();
                getSection.setLoading(true);
                data.postValue(getSection);
            }

            @Override
            public void onWaitingFinished() {

            }
        });
        // execute is called only after the callback is attached, and the returned LiveData may
        // still be empty when the caller receives it.
        getSection.execute();
        return data;
    }

    /**
     * Same pattern, for the opening state of an attempt.
     */
    public static LiveData<S_InitializeAttempt> initializeAttemptNetwork(long academyId,
                                                                        long userId, long vID) {
        MutableLiveData<S_InitializeAttempt> data = new MutableLiveData<>();
        Network_Vignettes.InitializeAttempt initializeAttemptNetwork =
                new Network_Vignettes.InitializeAttempt(academyId, userId, vID,
                        new Utils_Network.NetworkResponse() {
            @Override
            public void onFail(String error) {
                S_InitializeAttempt initializeAttempt = new S_InitializeAttempt();
                initializeAttempt.setLoading(false);
                initializeAttempt.setStatus(-1000);
                initializeAttempt.setStatusMessage("Communication with server failed");
                data.postValue(initializeAttempt);
            }

            @Override
            public void onSuccess(JSONObject response) {
                S_InitializeAttempt sectionResponse = S_InitializeAttempt.fromJSON(response);
                data.postValue(sectionResponse);
            }

            @Override
            public void onWaiting() {
                S_InitializeAttempt initializeAttempt = new S_InitializeAttempt();
                initializeAttempt.setLoading(true);
                data.postValue(initializeAttempt);
            }

            @Override
            public void onWaitingFinished() {

            }
        });
        initializeAttemptNetwork.execute();
        return data;
    }

    /**
     * Same pattern, for the attempt actions. The action and the password are forwarded to the
     * request.
     */
    public static LiveData<Response_Attempt> makeAttemptNetwork(long academyId,
                                                        long userId, long vID,
                                                        String action, String password) {
        MutableLiveData<Response_Attempt> data = new MutableLiveData<>();
        Network_Vignettes.MakeAttempt initializeAttemptNetwork =
                new Network_Vignettes.MakeAttempt(academyId, userId, vID, action, password,
                        new Utils_Network.NetworkResponse() {
                            @Override
                            public void onFail(String error) {
                                Response_Attempt responseAttempt = new Response_Attempt();
                                responseAttempt.setLoading(false);
                                responseAttempt.setStatus(-1000);
                                responseAttempt.setStatusMessage("Communication with server failed");
                                data.postValue(responseAttempt);
                            }

                            @Override
                            public void onSuccess(JSONObject response) {
                                Response_Attempt sectionResponse = Response_Attempt.fromJSON(response);
                                data.postValue(sectionResponse);
                            }

                            @Override
                            public void onWaiting() {
                                Response_Attempt initializeAttempt = new Response_Attempt();
                                initializeAttempt.setLoading(true);
                                data.postValue(initializeAttempt);
                            }

                            @Override
                            public void onWaitingFinished() {

                            }
                        });
        initializeAttemptNetwork.execute();
        return data;
    }

    /**
     * Same pattern, for saving progress. The failure message set here is the one the save mapping
     * keeps out of the warning text.
     */
    public static LiveData<S_AttemptProgress> saveProgressNetwork(long academyId, long userId,
                                                           long vid, long sectionIndex,
                                                           Map<Integer, Integer> answersMap, long sec) {
        MutableLiveData<S_AttemptProgress> data = new MutableLiveData<>();

        Network_Vignettes.SaveProgress saveProgressNetwork = new Network_Vignettes.
                SaveProgress(academyId, userId, vid, sectionIndex, answersMap, sec,
                new Utils_Network.NetworkResponse() {
            @Override
            public void onFail(String error) {
                S_AttemptProgress attemptProgress = new S_AttemptProgress();
                attemptProgress.setLoading(false);
                attemptProgress.setStatus(-1000);
                attemptProgress.setStatusMessage("Communication with server failed");
                data.postValue(attemptProgress);
            }

            @Override
            public void onSuccess(JSONObject response) {
                S_AttemptProgress sectionResponse = S_AttemptProgress.fromJSON(response);
                data.postValue(sectionResponse);
            }

            @Override
            public void onWaiting() {
                S_AttemptProgress attemptProgress = new S_AttemptProgress();
                attemptProgress.setLoading(true);
                data.postValue(attemptProgress);
            }

            @Override
            public void onWaitingFinished() {

            }
        });
        saveProgressNetwork.execute();
        return data;
    }

    /**
     * Same pattern, for the report. The request is built from the academy, vid and attempt id
     * only.
     */
    public static LiveData<S_GetReport> getReportNetwork(long academyId, long vid, long attemptId) {
        MutableLiveData<S_GetReport> data = new MutableLiveData<>();

        Network_Vignettes.GetReport getReportNetwork = new Network_Vignettes.
                GetReport(academyId, vid, attemptId, new Utils_Network.NetworkResponse() {
            @Override
            public void onFail(String error) {
                S_GetReport getReport = new S_GetReport();
                getReport.setLoading(false);
                getReport.setStatus(-1000);
                getReport.setStatusMessage("Communication with server failed");
                data.postValue(getReport);
            }

            @Override
            public void onSuccess(JSONObject response) {
                S_GetReport sectionResponse = S_GetReport.fromJSON(response);
                data.postValue(sectionResponse);
            }

            @Override
            public void onWaiting() {
                S_GetReport getReport= new S_GetReport();
                getReport.setLoading(true);
                data.postValue(getReport);
            }

            @Override
            public void onWaitingFinished() {

            }
        });
        getReportNetwork.execute();
        return data;
    }

    /**
     * Same pattern, for finishing an attempt, with a loading placeholder, the parsed response, or
     * a -1000 failure object.
     */
    public static LiveData<S_AttemptProgress> attemptFinishNetwork(long academyId, long attemptId) {
        MutableLiveData<S_AttemptProgress> data = new MutableLiveData<>();

        Network_Vignettes.AttemptFinish attemptFinish = new Network_Vignettes.
                AttemptFinish(academyId, attemptId, new Utils_Network.NetworkResponse() {
            @Override
            public void onFail(String error) {
                S_AttemptProgress attemptProgress = new S_AttemptProgress();
                attemptProgress.setLoading(false);
                attemptProgress.setStatus(-1000);
                attemptProgress.setStatusMessage("Communication with server failed");
                data.postValue(attemptProgress);
            }

            @Override
            public void onSuccess(JSONObject response) {
                S_AttemptProgress sectionResponse = S_AttemptProgress.fromJSON(response);
                data.postValue(sectionResponse);
            }

            @Override
            public void onWaiting() {
                S_AttemptProgress attemptProgress = new S_AttemptProgress();
                attemptProgress.setLoading(true);
                data.postValue(attemptProgress);
            }

            @Override
            public void onWaitingFinished() {

            }
        });
        attemptFinish.execute();
        return data;
    }

}
