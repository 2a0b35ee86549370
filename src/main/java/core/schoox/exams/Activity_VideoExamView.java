/*
 * Runs a video-based exam on top of the base exam screen, where questions appear at set seconds of
 * one video. Player callbacks (start, pause, seek, bookmark, completion, full screen) and the
 * navigation overrides all end in updateVisibilityForVideoExam, which switches between the video
 * layout and the question layout by matching a second against each question's display second. When
 * a question that requires a correct response has a wrong attempt, the attempt is cleared and the
 * video is rewound to the previous question's second so the section can be retried. Playback
 * position and playing state are saved in onPause and onSaveInstanceState, restored in onCreate
 * and applied in initializeUI.
 */
package core.schoox.exams;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.Toolbar;

import core.schoox.R;
import core.schoox.players.VideoPlayer;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class Activity_VideoExamView extends Activity_ExamView implements VideoPlayer.VideoPlayerListener {
    // UI
    private VideoPlayer videoPlayer;
    /**
     * Info text shown over the video, and the header and body shown in its place when a section
     * must be retried.
     */
    private TextView videoPlayerInfo, videoPlayerInfoRetryHeader,videoPlayerInfoRetryText;
    private LinearLayout videoPlayerInfoRetryContainer;
    private RelativeLayout navigationContainer, bottomContainer;
    private View verticalLine;
    private Toolbar toolbar;
    // Other
    private final String ARG_VIDEO_PROGRESS = "video_progress";
    private final String ARG_VIDEO_IS_PLAYING = "video_is_playing";
    /**
     * Last known player position and playing state, captured in onPause and reapplied by
     * initializeUI.
     */
    private int progress;
    /**
     * Whether the player was in full screen when it last paused, so onStartVideo can return to
     * full screen.
     */
    private boolean isPlaying, oldFullScreenMode = false;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The values stored here are those captured in onPause, not read from the player at this
        // point.
        outState.putInt(ARG_VIDEO_PROGRESS, progress);
        outState.putBoolean(ARG_VIDEO_IS_PLAYING, isPlaying);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null) {
            // Missing keys fall back to 0 and false, the same as a first launch.
            progress = savedInstanceState.getInt(ARG_VIDEO_PROGRESS);
            isPlaying = savedInstanceState.getBoolean(ARG_VIDEO_IS_PLAYING);
        }
    }

    /**
     * Handles back presses: pauses the video, and while results are not shown asks for
     * confirmation before leaving an unfinished attempt.
     */
    protected final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            videoPlayer.pauseVideo();
            if (!isShowingResults) {
                new SchooxAlertDialogFragment.Builder()
                        .setId("SchooxAlertDialogFragment")
                        .setMessage(Utils.getMobileText("Attempt will remain unfinished. Leave exam?"))
                        .setOk(Utils.getMobileText("OK"))
                        .setCancel(Utils.getMobileText("Cancel"))
                        .build()
                        .show(getSupportFragmentManager(), "SchooxAlertDialogFragment");
            } else {
                // Disabling this callback before re-dispatching lets the dispatcher pass the press
                // to the next handler or the default behaviour instead of calling this method
                // again.
                setEnabled(false);
                getOnBackPressedDispatcher().onBackPressed();
            }
        }
    };

    @Override
    public void onPause() {
        // Read before super.onPause so the state is captured while the player still holds its
        // position.
        progress = videoPlayer.getProgress();
        isPlaying = videoPlayer.isPlaying();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        videoPlayer.stopVideo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        videoPlayer.releaseVideo();
    }

    @Override
    protected void initializeUI() {
        super.initializeUI();
        videoPlayer = findViewById(R.id.video_player);
        videoPlayerInfo = findViewById(R.id.video_player_info);
        videoPlayerInfoRetryContainer = findViewById(R.id.video_player_info_retry_container);
        videoPlayerInfoRetryHeader = findViewById(R.id.video_player_info_retry_header);
        videoPlayerInfoRetryText = findViewById(R.id.video_player_info_retry_text);
        toolbar = findViewById(R.id.toolbar);
        navigationContainer = findViewById(R.id.navigation_container);
        bottomContainer = findViewById(R.id.bottom_container);
        verticalLine = findViewById(R.id.vertical_line);

        // A tablet layout is detected by infoFrameTablet being present; there the side frame and
        // divider are hidden and orientation stays free, while other devices are locked to
        // portrait.
        if (infoFrameTablet != null) {
            infoFrameTablet.setVisibility(View.GONE);
            verticalLine.setVisibility(View.GONE);
        }
        else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        videoPlayerInfo.setText(Utils.getMobileText("This video will pause at key moments so we can ask you questions.\n\nTap play to start or skip to the first question"));
        videoPlayerInfoRetryHeader.setText(Utils.getMobileText("That answer wasn't right"));
        videoPlayerInfoRetryText.setText(Utils.getMobileText("Press play to restart the section and try again."));
        videoPlayerInfo.setVisibility(View.VISIBLE);
        videoPlayerInfoRetryContainer.setVisibility(View.GONE);
        videoPlayer.setVisibility(View.VISIBLE);
        videoPlayer.setPlayerListener(this);
        videoPlayer.setDataSource(exam.getVideoUrl());

        if(exam.getQuestions() != null) {
            List<Integer> bookmarks = new ArrayList<>();
            // One bookmark per question, in question order, at that question's display second; the
            // player reports reaching one through onBookmarkReached.
            for(int i = 0; i < exam.getQuestions().size(); i++) bookmarks.add(exam.getQuestions().get(i).getVideoExamDisplaySecond());
            videoPlayer.setBookmarks(bookmarks);
        }

        // Without skip mode seeking is turned off (setCanSeek receives false here) and the seek
        // limit starts at the restored progress, so the user cannot move past what was already
        // watched.
        if(!exam.isSkipMode()) {
            videoPlayer.setCanSeek(exam.isSkipMode());
            videoPlayer.setMaxSeek(progress);
        }

        // Restores the saved position, then resumes playback only if it was playing before the
        // activity was recreated.
        if(progress > 0) videoPlayer.setProgress(progress);
        if(isPlaying) videoPlayer.startVideo();
    }

    /**
     * Toggles the "See All" question list; opening it pauses the video and hides player and
     * question views, closing it restores either the submit page layout or the layout for the
     * player's current second.
     */
    @Override
    protected void updateSeeAllView(boolean show) {
        if(show) {
            imgSeeAll.setRotation(180);
            videoPlayer.pauseVideo();

            videoPlayer.setVisibility(View.GONE);
            videoPlayerInfo.setVisibility(View.GONE);
            videoPlayerInfoRetryContainer.setVisibility(View.GONE);
            textViewSeeAll.setText(Utils.getMobileText("Close"));
            questionContainer.setVisibility(View.GONE);
            examContentFrame.setVisibility(View.GONE);
            shadow.setVisibility(View.GONE);
            bottomContainer.setVisibility(View.GONE);
            seeAllContainer.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
        else {
            imgSeeAll.setRotation(0);
            textViewSeeAll.setText(Utils.getMobileText("See All"));
            examContentFrame.setVisibility(View.VISIBLE);
            seeAllContainer.setVisibility(View.GONE);

            if(isShowingSubmit) {
                videoPlayer.setVisibility(View.GONE);
                videoPlayerInfo.setVisibility(View.GONE);
                videoPlayerInfoRetryContainer.setVisibility(View.GONE);

                bottomContainer.setVisibility(View.GONE);
                shadow.setVisibility(View.GONE);
                questionContainer.setVisibility(View.GONE);
            } else {
                videoPlayer.setVisibility(View.VISIBLE);
                updateVisibilityForVideoExam(videoPlayer.getProgress());
            }
        }
    }

    @Override
    public void onQuestionSelected(int position, boolean updateSeeAll) {
        // A visible and enabled submit button means the current question has an unsubmitted
        // answer, so the user is warned instead of moved.
        if(!isGoBackMode() && btnSubmit.getVisibility() == View.VISIBLE && btnSubmit.isEnabled()) {
            updateSeeAllView(false);
            new SchooxAlertDialogFragment.Builder()
                    .setId("question_unsubmitted")
                    .setMessage(Utils.getMobileText("You\u2019ll leave this question unanswered. Continue?"))
                    .setOk(Utils.getMobileText("OK"))
                    .setCancel(Utils.getMobileText("Cancel"))
                    .build()
                    .show(getSupportFragmentManager(), "question_unsubmitted");
            return;
        }

        // Not skip mode, don't allow skipping ahead
        if(updateSeeAll && !exam.isSkipMode() && videoPlayer.getMaxSeek() < exam.getQuestions().get(position).getVideoExamDisplaySecond()) {
            updateSeeAllView(false);
            videoPlayer.setVisibility(View.VISIBLE);
            videoPlayerInfo.setVisibility(View.GONE);
            videoPlayerInfoRetryContainer.setVisibility(View.GONE);
            displayQuestion(false, false, position);
            return;
        }

        // Redisplays only when the target differs from the current question or go-back mode is on;
        // reselecting the current one just closes the list, and redisplays it only when the list
        // asked for it.
        if(position != getCurrentQuestion() || isGoBackMode()) {
            if(updateSeeAll) updateSeeAllView(false);
            displayQuestion(false, false, position);
        } else {
            updateSeeAllView(false);
            if(updateSeeAll) displayQuestion(false, false, position);
        }

        videoPlayer.setVisibility(View.VISIBLE);
        videoPlayerInfo.setVisibility(View.GONE);
        videoPlayerInfoRetryContainer.setVisibility(View.GONE);

        int videoExamDisplaySecond = exam.getQuestions().get(position).getVideoExamDisplaySecond();

        // Seek to question time
        if(videoPlayer.getProgress() != videoExamDisplaySecond) {
            videoPlayer.setProgress(videoExamDisplaySecond);
        }

        updateVisibilityForVideoExam(videoExamDisplaySecond);
    }

    @Override
    public void onBookmarkReached(int position) {
        displayQuestion(false, false, position);
        updateSeeAllView(false);
    }

    @Override
    public void onStartVideo(int position) {
        if(oldFullScreenMode) videoPlayer.setFullScreenMode(true);
        // The check uses position + 1, so a player at second 9 shows the question whose display
        // second is 10.
        updateVisibilityForVideoExam(position + 1);
    }

    @Override
    public void onPauseVideo(int position) {
        // The assignment stores the current full-screen state; when full screen was on it is left
        // here (onExitFullScreen then refreshes the layout), otherwise the layout is refreshed
        // directly.
        if((oldFullScreenMode = videoPlayer.getFullScreenMode())) videoPlayer.setFullScreenMode(false);
        else updateVisibilityForVideoExam(position + 1);
    }

    @Override
    public void onSeekVideo(int position) {
        // Scans from the last question backwards and displays the first whose second equals the
        // seek position, without a refresh; a position with no question only closes the list.
        for(int i = exam.getQuestions().size() - 1; i >= 0; i--) {
            if(exam.getQuestions().get(i).getVideoExamDisplaySecond() == position) {
                displayQuestion(false, true, i);
                break;
            }
        }
        updateSeeAllView(false);
    }

    @Override
    public void onVideoCompleted() {
        if(videoPlayer.getFullScreenMode()) videoPlayer.setFullScreenMode(false);

        // Index of the last question; if its second differs from the video length the submit page
        // is shown, otherwise the last question is selected so it is answered at the end of the
        // video.
        int index = exam.getQuestions().size() - 1;

        if(exam.getQuestions().get(index).getVideoExamDisplaySecond() != videoPlayer.getVideoLength()) {
            super.displaySubmitPage();
            updateSeeAllView(false);

            videoPlayer.setVisibility(View.GONE);
            videoPlayerInfo.setVisibility(View.GONE);
            videoPlayerInfoRetryContainer.setVisibility(View.GONE);
        } else {
            onQuestionSelected(index, false);
        }
    }

    @Override
    public void onError(int id) {
        Utils.showErrorCrouton(this);
    }

    /**
     * Pauses and hides the player before showing the submit page from the base class.
     */
    @Override
    protected void skipToEnd() {
        videoPlayer.pauseVideo();
        videoPlayer.setVisibility(View.GONE);
        videoPlayerInfo.setVisibility(View.GONE);
        videoPlayerInfoRetryContainer.setVisibility(View.GONE);

        super.displaySubmitPage();
        updateSeeAllView(false);
    }

    @Override
    public void onEnterFullScreen() {
        // Full screen forces landscape; leaving it returns phones to portrait and lets tablets
        // follow the sensor.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        updateSeeAllView(false);
    }

    @Override
    public void onExitFullScreen() {
        if(infoFrameTablet == null) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        updateSeeAllView(false);
    }

    @Override
    protected void displaySubmitPage() {
        // Same retry check as displayQuestion: a wrong attempt on a question requiring a correct
        // response rewinds to the previous question's second (0 for the first) and shows the retry
        // panel instead of the submit page.
        int currentPosition = getCurrentQuestion();

        // Current Question - issue with any question
        if(exam.getQuestions().get(currentPosition).getAttempt() != null
                && exam.getQuestions().get(currentPosition).getAttempt().getRealstatus() == REAL_STATUS_WRONG
                && exam.getQuestions().get(currentPosition).isRequireCorrectResponse()) {
            exam.getQuestions().get(currentPosition).setAttempt(null);
            videoPlayer.seekAfterSubmit();
            int y = 0;
            if(currentPosition != 0) y = exam.getQuestions().get(currentPosition - 1).getVideoExamDisplaySecond();
            videoPlayer.setProgress(y);
            // Without skip mode the seek limit is lowered to the rewind point, so the section must
            // be replayed. Example: current question 2 with question 1 at 30 s gives progress 30
            // and limit 30.
            if(!exam.isSkipMode()) videoPlayer.setMaxSeek(y);

            super.displayQuestion(false, false, currentPosition);
            updateVisibilityForVideoExam(videoPlayer.getProgress() + 1, true);
            return;
        }

        // Currently playing through video
        if(videoPlayer.getProgress() < videoPlayer.getVideoLength()) {
            btnSubmit.setEnabled(false); // disable submit button for now, user will need to skip through video
            updateVisibilityForVideoExam(videoPlayer.getProgress() + 1);

            // On the last question the player is given -1 as its seek limit and its play button is
            // refreshed.
            if(currentPosition == exam.getQuestions().size() -1) {
                videoPlayer.setMaxSeek(-1);
                videoPlayer.updatePlayButton();
            }
            return;
        }

        // Skipped through video, all good - display submit page
        super.displaySubmitPage();
        videoPlayer.setVisibility(View.GONE);
        videoPlayerInfo.setVisibility(View.GONE);
        videoPlayerInfoRetryContainer.setVisibility(View.GONE);
    }

    @Override
    public boolean hasForUmsubmittedQuestion() {
        // True when the submit button is visible and enabled, the same test the navigation methods
        // use for an unsubmitted answer.
        return btnSubmit.getVisibility() == View.VISIBLE && btnSubmit.isEnabled();
    }

    @Override
    protected void displayNextQuestion(boolean userSelect) {
        // check if un submit
        if(!isGoBackMode() && userSelect && btnSubmit.getVisibility() == View.VISIBLE && btnSubmit.isEnabled()) {
            updateSeeAllView(false);
            String id = "question_unsubmitted";

            // The last question uses a separate dialog id, so the confirmation can be told apart
            // from a mid-exam one.
            if(getCurrentQuestion() == exam.getQuestions().size() - 1) {
                id = "question_unsubmitted_finish";
            }
            new SchooxAlertDialogFragment.Builder()
                    .setId(id)
                    .setMessage(Utils.getMobileText("You\u2019ll leave this question unanswered. Continue?"))
                    .setOk(Utils.getMobileText("OK"))
                    .setCancel(Utils.getMobileText("Cancel"))
                    .build()
                    .show(getSupportFragmentManager(), id);
            return;
        }

        // On the last question, points are totalled when the score may be shown; then either the
        // rest of the video plays or, if it has ended, the submit page is shown.
        if(getCurrentQuestion() == exam.getQuestions().size() - 1) {
            if(exam.isCanViewScore()) calculateTotalPoints();

            int progress = videoPlayer.getProgress();

            if(progress < videoPlayer.getVideoLength()) {
                updateVisibilityForVideoExam(progress + 1);

                if(exam.isSkipMode()) videoPlayer.setMaxSeek(-1);
                videoPlayer.updatePlayButton();
            } else {
                displaySubmitPage();
            }
        } else {
            refreshQuestionsStatus(true);

            if(getCurrentQuestion() < exam.getQuestions().size() - 1) {
                int position = getCurrentQuestion() + 1;

                // Without skip mode the next question is displayed in place; with skip mode it is
                // shown in place only while feedback is visible, otherwise it is selected so the
                // video seeks to it.
                if(!exam.isSkipMode()) {
                    displayQuestion(false, userSelect, position);
                } else {
                    if(feedbackContainer.getVisibility() == View.VISIBLE)
                        displayQuestion(false,userSelect, position);
                    else onQuestionSelected(position, false);

                }
            }
        }
    }

    @Override
    protected void displayPreviousQuestion(boolean userSelect) {
        // Warn before leaving an unsubmitted question
        if(!isGoBackMode() && userSelect && btnSubmit.getVisibility() == View.VISIBLE && btnSubmit.isEnabled()) {
            updateSeeAllView(false);
            new SchooxAlertDialogFragment.Builder()
                    .setId("question_unsubmitted")
                    .setMessage(Utils.getMobileText("You\u2019ll leave this question unanswered. Continue?"))
                    .setOk(Utils.getMobileText("OK"))
                    .setCancel(Utils.getMobileText("Cancel"))
                    .build()
                    .show(getSupportFragmentManager(), "question_unsubmitted");
            return;
        }

        // Nothing happens on the first question; otherwise statuses are refreshed and the previous
        // question is selected, which seeks the video to it.
        if(getCurrentQuestion() == 0) return;
        refreshQuestionsStatus(true);
        onQuestionSelected(getCurrentQuestion() - 1, false);
    }

    @Override
    protected boolean displayQuestion(boolean randomizedSerialNumbers, boolean skipRefresh, int position) {
        // Always returns false. The retry branch redisplays the current question rather than the
        // requested position.
        int currentPosition = getCurrentQuestion();

        // Current Question - issue with any question - go to previous question
        if(exam.getQuestions().get(currentPosition).getAttempt() != null
                && exam.getQuestions().get(currentPosition).getAttempt().getRealstatus() == REAL_STATUS_WRONG
                && exam.getQuestions().get(currentPosition).isRequireCorrectResponse()) {
            exam.getQuestions().get(currentPosition).setAttempt(null); // clear attempt object
            videoPlayer.seekAfterSubmit();
            int y = 0;
            if(currentPosition != 0) y = exam.getQuestions().get(currentPosition - 1).getVideoExamDisplaySecond();
            videoPlayer.setProgress(y);
            if(!exam.isSkipMode()) videoPlayer.setMaxSeek(y);

            super.displayQuestion(randomizedSerialNumbers, skipRefresh, currentPosition);
            updateVisibilityForVideoExam(videoPlayer.getProgress() + 1, true);
            return false;
        }

        // Unless refresh is skipped, position -1 tells the player not to seek after submitting,
        // and any other position tells it to seek on.
        if(!skipRefresh) {
            if(position == -1) videoPlayer.cancelSeekAfterSubmit(); // not going ahead to next one
            else videoPlayer.seekAfterSubmit(); // going to next/submit
        }

        // Next Question
        if(!super.displayQuestion(randomizedSerialNumbers, skipRefresh, position)) {
            if(position != -1) {
                // Example: questions at 10 s and 25 s, target index 1 and progress 12 give
                // progress 10 and, without skip mode, seek limit 11; the first question is never
                // rewound this way.
                if(videoPlayer.getProgress() != exam.getQuestions().get(position).getVideoExamDisplaySecond() && position != 0) {
                    videoPlayer.setProgress(exam.getQuestions().get(position - 1).getVideoExamDisplaySecond());
                    if(!exam.isSkipMode()) videoPlayer.setMaxSeek(exam.getQuestions().get(position - 1).getVideoExamDisplaySecond() + 1);
                }
            }

            updateVisibilityForVideoExam(videoPlayer.getProgress() + 1);
        }

        // In non-skip mode the play button is refreshed after every display, since the seek limit
        // may have changed.
        if(!exam.isSkipMode()) {
            videoPlayer.updatePlayButton();
        }

        return false;
    }

    private void updateVisibilityForVideoExam(int progress) {
        updateVisibilityForVideoExam(progress, false);
    }

    /**
     * Searches questions from last to first for one whose display second equals progress; a match
     * shows the question layout with toolbar and navigation and hides the video area and its info
     * panels.
     */
    private void updateVisibilityForVideoExam(int progress, boolean requiresRetry) {
        for(int i = exam.getQuestions().size() - 1; i >= 0; i--) {
            if(exam.getQuestions().get(i).getVideoExamDisplaySecond() == progress) {
                videoPlayer.showVideoArea(false);
                videoPlayer.setShowFullScreenToggle(false);
                shadow.setVisibility(View.VISIBLE);
                bottomContainer.setVisibility(View.VISIBLE);
                examContentFrame.setVisibility(View.VISIBLE);
                questionContainer.setVisibility(View.VISIBLE);
                toolbar.setVisibility(View.VISIBLE);
                navigationContainer.setVisibility(View.VISIBLE);
                videoPlayerInfo.setVisibility(View.GONE);
                videoPlayerInfoRetryContainer.setVisibility(View.GONE);
                return;
            }
        }

        // No match: the video area is shown and question views hidden; full screen also hides
        // toolbar, navigation and info, otherwise the retry panel or the normal info text is shown
        // according to requiresRetry.
        videoPlayer.showVideoArea(true);
        videoPlayer.setShowFullScreenToggle(true);
        shadow.setVisibility(View.GONE);
        bottomContainer.setVisibility(View.GONE);
        examContentFrame.setVisibility(View.GONE);
        questionContainer.setVisibility(View.GONE);

        if(videoPlayer.getFullScreenMode()) {
            toolbar.setVisibility(View.GONE);
            navigationContainer.setVisibility(View.GONE);
            videoPlayerInfo.setVisibility(View.GONE);
            videoPlayerInfoRetryContainer.setVisibility(View.GONE);
        } else {
            toolbar.setVisibility(View.VISIBLE);
            navigationContainer.setVisibility(View.VISIBLE);

            if(requiresRetry) {
                videoPlayerInfo.setVisibility(View.GONE);
                videoPlayerInfoRetryContainer.setVisibility(View.VISIBLE);
            } else {
                videoPlayerInfo.setVisibility(View.VISIBLE);
                videoPlayerInfoRetryContainer.setVisibility(View.GONE);
            }
        }
    }
}
