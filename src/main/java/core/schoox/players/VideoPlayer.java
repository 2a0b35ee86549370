/*
 * Embeds a video player with a seek bar, elapsed and total time labels, a play overlay, double-tap
 * seek zones and a full-screen toggle, all inflated from one layout. Playback needs both a set URL
 * and a created surface: the surface callback prepares the player, and the prepared callback sets
 * the bar's range, applies any deferred seek and may start playback. While playing, a runnable
 * polls the position every 500 ms to move the bar, raise the watched-second limit and pause at
 * bookmarks. Positions shared across methods are whole seconds, and lastPauseAt is where
 * startVideo resumes. maxSeek limits seeking when it is not -1, and a pending seek waits until a
 * question is submitted.
 */
package core.schoox.players;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import core.schoox.R;
import core.schoox.utils.Utils;

import java.io.IOException;
import java.util.List;

import static java.util.concurrent.TimeUnit.HOURS;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.MINUTES;

public class VideoPlayer extends RelativeLayout {

    private SurfaceView surface;
    private SurfaceHolder surfaceHolder;
    private MediaPlayer mediaPlayer;
    private String videoUrl;
    private BookmarkSeekBar bookmarkSeekBar;
    private ImageView playButton;
    private TextView videoElapsedTime;
    private TextView videoTotalTime;
    private RelativeLayout videoContainer;
    private RelativeLayout surfaceContainer;
    private RelativeLayout navigationBar;
    private ProgressBar loading;
    private DoubleTapView doubleTapForward;
    private ImageView fullScreenToggle;
    private DoubleTapView doubleTapBackward;

    // Configuration fields
    private boolean keepScreenOnWhilePlaying = true;
    private boolean stopVideoOnBookmarks = true;
    private boolean showElapsedTime = true;
    private boolean showDurationTime = true;
    private boolean autoPlayWhenPrepared = true;
    private boolean showPlayButtonOverlayWhenStopped = true;
    private boolean autoPlayAfterSeek = true;
    private boolean canSeek = true;
    private boolean canDoubleTapToSeek = true;
    private boolean showFullScreenToggle;
    private boolean fullScreenMode;
    private int doubleTapSeekDuration = 10;
    private boolean showBufferProgress = true;

    private List<Integer> bookmarks;
    private int lastPauseAt;
    private Handler mHandler = new Handler();

    /**
     * Runs on the handler while playing, rescheduling itself every 500 ms; it stops once the
     * player is paused or released, or after it pauses at a bookmark. startVideo posts it again.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                int currentPosition = mediaPlayer.getCurrentPosition()/1000;
                bookmarkSeekBar.setProgress(currentPosition);
                videoElapsedTime.setText(secondsToTime(currentPosition));

                // With seeking disabled, maxSeek follows the furthest second reached. Starting
                // from -1, the first tick at second 0 already sets it to 0, so the limit takes
                // effect at once.
                if (!canSeek && getMaxSeek() < currentPosition) {
                    setMaxSeek(currentPosition);
                }
                if (stopVideoOnBookmarks && bookmarks != null) {
                    for (int i=0; i < bookmarks.size(); i++) {
                        // The lastPauseAt check keeps a bookmark from pausing twice. With a
                        // bookmark at 30, the pause sets lastPauseAt to 30. On resume, startVideo
                        // seeks back to second 30, and the tick that reads 30 again is skipped.
                        if (lastPauseAt != currentPosition && bookmarks.get(i) == currentPosition) {
                            lastPauseAt = currentPosition;
                            pauseVideo();
                            VideoPlayerListener listener = VideoPlayer.this.listener;
                            if (listener != null) {
                                listener.onBookmarkReached(i);
                            }
                            // Returning skips the repost, so polling stays stopped until
                            // startVideo runs again.
                            return;
                        }
                    }
                }
                mHandler.postDelayed(this, 500);
            }
        }
    };

    /**
     * Set by the surface callback; prepareMediaPlayer does nothing until this is true.
     */
    private boolean surfaceCreated;
    /**
     * True between the prepared callback and releaseVideo; most playback methods do nothing while
     * it is false.
     */
    private boolean videoIsReady;
    private VideoPlayerListener listener;
    /**
     * Highest second the user may seek or resume to; -1 means no limit.
     */
    private int maxSeek;
    /**
     * Set by the error callback and cleared on prepare, so a completion that follows an error does
     * not report onVideoCompleted.
     */
    private boolean errorOccured;
    /**
     * Second requested through setProgress before the player was ready; applied in the prepared
     * callback, with -1 meaning none.
     */
    private int seekLater;

    /**
     * Dereferences mediaPlayer directly, so call it only while a player exists, that is, before
     * releaseVideo or after the surface is recreated.
     */
    public void setVolume(float left, float right) {
        mediaPlayer.setVolume(left, right);
    }

    public void setVolume(float vol) {
        mediaPlayer.setVolume(vol, vol);
    }

    /**
     * Callbacks to the host. hasForUmsubmittedQuestion is asked when a seek-bar drag ends, and
     * true makes the player hold the requested point for seekAfterSubmit.
     */
    public interface VideoPlayerListener {
        void onEnterFullScreen();
        void onExitFullScreen();
        void onStartVideo(int secondsFromStart);
        void onPauseVideo(int secondsFromStart);
        void onVideoCompleted();
        void onBookmarkReached(int bookmarkNumber);
        void onSeekVideo(int secondsFromStart);
        void onError(int errorCode);
        boolean hasForUmsubmittedQuestion();
    }

    public VideoPlayer(Context context) {
        super(context);
        initView(context, null, 0, 0);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0, 0);
    }

    public VideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr, 0);
    }

    public VideoPlayer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Every constructor funnels here. Attributes from XML override the field defaults, then the UI
     * is put in its loading state. surfaceHolder must be assigned before initializeListeners,
     * because that method registers the surface callback on it.
     */
    private void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        View view = LayoutInflater.from(context).inflate(R.layout.video_player, null);
        addView(view);

        // Sentinel -1 values mean no limit, no deferred seek and no pending post-submit seek.
        listener = null;
        surfaceCreated = false;
        videoIsReady = false;
        maxSeek = -1;
        seekLater = -1;
        seekPointAfterSubmit = -1;
        errorOccured = false;

        bookmarkSeekBar = view.findViewById(R.id.bookmark_seek_bar);
        surface = view.findViewById(R.id.surface);
        videoContainer = view.findViewById(R.id.video_container);
        surfaceContainer = view.findViewById(R.id.surface_container);
        playButton = view.findViewById(R.id.play_button);
        videoElapsedTime = view.findViewById(R.id.progress_time);
        videoTotalTime = view.findViewById(R.id.progress_max_time);
        navigationBar = view.findViewById(R.id.video_navigation);
        loading = view.findViewById(R.id.loading_bar);
        doubleTapBackward = view.findViewById(R.id.double_tap_backward);
        doubleTapForward = view.findViewById(R.id.double_tap_forward);
        fullScreenToggle = view.findViewById(R.id.fullscreen_toggle);
        // Without attributes, as with the code-only constructor, the field initializers and the
        // layout's own styling apply.
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(
                    attrs, R.styleable.VideoPlayer, defStyleAttr, defStyleRes);

            try {
                keepScreenOnWhilePlaying = a.getBoolean(R.styleable.VideoPlayer_keepScreenOnWhilePlaying, true);
                stopVideoOnBookmarks = a.getBoolean(R.styleable.VideoPlayer_stopVideoOnBookmarks, true);
                showElapsedTime = a.getBoolean(R.styleable.VideoPlayer_showElapsedTime, true);
                showDurationTime = a.getBoolean(R.styleable.VideoPlayer_showDurationTime, true);
                autoPlayWhenPrepared = a.getBoolean(R.styleable.VideoPlayer_autoPlayWhenPrepared, true);
                autoPlayAfterSeek = a.getBoolean(R.styleable.VideoPlayer_autoPlayAfterSeek, true);
                canSeek = a.getBoolean(R.styleable.VideoPlayer_canSeek, true);
                canDoubleTapToSeek = a.getBoolean(R.styleable.VideoPlayer_canDoubleTapToSeek, true);
                doubleTapSeekDuration = a.getInteger(R.styleable.VideoPlayer_doubleTapSeekDuration, 10);
                showPlayButtonOverlayWhenStopped = a.getBoolean(R.styleable.VideoPlayer_showPlayButtonOverlayWhenStopped, true);
                showBufferProgress = a.getBoolean(R.styleable.VideoPlayer_showBufferProgress, true);
                showFullScreenToggle = a.getBoolean(R.styleable.VideoPlayer_showFullscreenToggle, true);

                videoElapsedTime.setTextColor(a.getColor(R.styleable.VideoPlayer_textColorElapsedTime,
                        getResources().getColor(R.color.black_text)));
                videoElapsedTime.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        a.getDimension(R.styleable.VideoPlayer_textSizeElapsedTime, 12));
                videoTotalTime.setTextColor(a.getColor(R.styleable.VideoPlayer_textColorTotalTime,
                        getResources().getColor(R.color.black_text)));
                videoTotalTime.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        a.getDimension(R.styleable.VideoPlayer_textSizeTotalTime, 12));

                Drawable thumbColor = a.getDrawable(R.styleable.VideoPlayer_seekBarThumbColor);
                bookmarkSeekBar.setBookmarksDrawable(a.getResourceId(R.styleable.VideoPlayer_seekBarBookmarksResource, R.drawable.mark));
                bookmarkSeekBar.setThumb(thumbColor);
                bookmarkSeekBar.setProgressTintList(ColorStateList.valueOf(a.getColor(R.styleable.VideoPlayer_seekBarProgressElapsedColor,
                        getResources().getColor(R.color.blue))));
                bookmarkSeekBar.setSecondaryProgressTintList(ColorStateList.valueOf(a.getColor(R.styleable.VideoPlayer_seekBarProgressBufferColor,
                        getResources().getColor(R.color.light_blue))));
                bookmarkSeekBar.setProgressBackgroundTintList(ColorStateList.valueOf(a.getColor(R.styleable.VideoPlayer_seekBarProgressRemainingColor,
                        getResources().getColor(R.color.black))));
                int background = a.getColor(R.styleable.VideoPlayer_seekBarBackground, getResources().getColor(R.color.white_background));
                bookmarkSeekBar.setBackgroundColor(background);
                navigationBar.setBackgroundColor(background);
            } finally {
                a.recycle();
            }
        }

        videoElapsedTime.setVisibility(showElapsedTime ? VISIBLE : GONE);

        // Kept so showVideoArea can restore the container's XML minimum height after hiding the
        // surface.
        minimumHeightValueFromXML = videoContainer.getMinimumHeight();
        bookmarkSeekBar.setProgress(0);
        bookmarkSeekBar.setSecondaryProgress(0);
        // The bar range stays 0 until the prepared callback sets it to the duration in seconds, so
        // updateVideoTime hides the total time until then.
        bookmarkSeekBar.setMax(0);
        setCanSeek(canSeek);
        updateFullscreenToggleView();
        // Runs before any listener can be set, so the full-screen callbacks fire on no one here.
        setFullScreenMode(fullScreenMode);

        loading.setVisibility(VISIBLE);
        playButton.setVisibility(GONE);
        // A player is created up front so the media listeners can be attached. After a release,
        // the surface callback creates and wires a new one.
        mediaPlayer = new MediaPlayer();
        surfaceHolder = surface.getHolder();
        surfaceHolder.setSizeFromLayout();

        updateVideoTime();
        invalidate();

        initializeListeners();
    }

    private int minimumHeightValueFromXML;

    /**
     * Wires taps, the seek bar and the surface lifecycle to the playback methods. The media-player
     * listeners are attached last, to the player made in initView.
     */
    private void initializeListeners() {
        fullScreenToggle.setOnClickListener(view -> {
            setFullScreenMode(!fullScreenMode);
        });
        doubleTapForward.setOnDoubleTapListener(new DoubleTapView.OnDoubleTapListener() {
            @Override
            public void onDoubleTap() {
                // Double-tap seeks only with no limit (-1) or while the current second is below
                // maxSeek. Otherwise the tap counts as a click on the surface, which toggles play
                // and pause.
                if (canSeek && canDoubleTapToSeek && (maxSeek == -1 || getProgress() < maxSeek)) {
                    seekRelative(doubleTapSeekDuration);
                } else {
                    surface.performClick();
                }
            }

            @Override
            public void onSingleTap() {
                surface.performClick();
            }
        });
        doubleTapBackward.setOnDoubleTapListener(new DoubleTapView.OnDoubleTapListener() {
            @Override
            public void onDoubleTap() {
                // Same gate as the forward zone. getProgress returns 0 before the player is ready,
                // so that comparison then checks against second 0.
                if (canSeek && canDoubleTapToSeek && (maxSeek == -1 || getProgress() < maxSeek)) {
                    seekRelative(-doubleTapSeekDuration);
                } else {
                    surface.performClick();
                }
            }

            @Override
            public void onSingleTap() {
                surface.performClick();
            }
        });
        // Play and pause toggle for a tap on the video, which both double-tap zones fall back to.
        surface.setOnClickListener(view -> {
            if (mediaPlayer != null && videoIsReady) {
                if (mediaPlayer.isPlaying()) {
                    pauseVideo();
                } else {
                    // Resume is allowed only with no limit (-1) or below maxSeek.
                    if (maxSeek == -1 || getProgress() < maxSeek) {
                        startVideo();
                    }
                }
            }
        });
        playButton.setOnClickListener(view -> startVideo());
        bookmarkSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateVideoTime();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Pausing at drag start also sets lastPauseAt to the current second, which the
                // release handler compares against.
                pauseVideo();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                VideoPlayerListener listener = VideoPlayer.this.listener;
                // While the host reports an unsubmitted question, the drag is undone. The bar and
                // player return to lastPauseAt, and the target waits in seekPointAfterSubmit until
                // seekAfterSubmit or cancelSeekAfterSubmit.
                if (listener != null && listener.hasForUmsubmittedQuestion()) {
                    // Remember the requested point and go back until the pending question is submitted
                    seekPointAfterSubmit = progress;
                    bookmarkSeekBar.setProgress(lastPauseAt);
                    seekVideo(lastPauseAt);
                    listener = VideoPlayer.this.listener;
                    if (listener != null) {
                        listener.onSeekVideo(lastPauseAt);
                    }
                } else {
                    int maxSeek = getMaxSeek();
                    // Beyond the limit, only the bar thumb snaps back to maxSeek; no seek happens
                    // and the video stays paused from the drag start.
                    if (maxSeek != -1 && progress > maxSeek) {
                        bookmarkSeekBar.setProgress(maxSeek);
                    } else {
                        // Releasing on the second where the drag began does no seek and sends no
                        // onSeekVideo, so the video stays paused.
                        if (lastPauseAt != progress) {
                            lastPauseAt = progress;
                            seekVideo(progress);
                            listener = VideoPlayer.this.listener;
                            if (listener != null) {
                                listener.onSeekVideo(progress);
                            }
                        }
                    }
                }
            }
        });

        // The player can only render into a created surface. Creation attaches the display and
        // starts preparation, and destruction releases the player. A recreated surface gets a
        // fresh player wired with the same listeners.
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                surfaceCreated = true;
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                    attachMediaPlayerListeners();
                }
                mediaPlayer.setDisplay(surfaceHolder);
                mediaPlayer.setScreenOnWhilePlaying(keepScreenOnWhilePlaying);
                prepareMediaPlayer();
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                releaseVideo();
            }
        });

        attachMediaPlayerListeners();
    }

    /**
     * Must run for every new MediaPlayer, because the listeners belong to that instance. It is
     * called from initListeners for the first player and from surfaceCreated after a release.
     */
    private void attachMediaPlayerListeners() {
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> {
            if (showBufferProgress) {
                // Converts the buffered percentage into seconds on the bar's scale. A 125000 ms
                // video at 40% gives 125000/1000*40/100 = 50 seconds. Dividing by 1000 first keeps
                // the product small.
                bookmarkSeekBar.setSecondaryProgress(mp.getDuration()/1000*percent/100);
                bookmarkSeekBar.invalidate();
            }
        });
        mediaPlayer.setOnErrorListener((mediaPlayer, i, i1) -> {
            VideoPlayerListener listener = this.listener;
            if (listener != null) {
                listener.onError(i);
            }
            return false;
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            if (!errorOccured) {
                Utils.log("Video completed");
                updateVideoTime();
                VideoPlayerListener listener = this.listener;
                if (listener != null) {
                    listener.onVideoCompleted();
                }
            }
        });
        // Setting a second error listener replaces the one above, so this one is in effect; it
        // marks the error so the completion callback stays quiet.
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            errorOccured = true;
            VideoPlayerListener listener = this.listener;
            if (listener != null) {
                listener.onError(what);
            }
            // Returning false lets MediaPlayer go on to call the completion listener, which
            // errorOccured then silences.
            return false;
        });
        mediaPlayer.setOnPreparedListener(mediaPlayer -> {
            // videoIsReady must be set before the deferred setProgress below; otherwise
            // setProgress would only store the value in seekLater again.
            videoIsReady = true;
            errorOccured = false;
            loading.setVisibility(GONE);
            bookmarkSeekBar.setMax(mediaPlayer.getDuration()/1000);

            if (seekLater != -1) {
                // Applies a seek requested before preparation finished. setProgress goes through
                // seekVideo and may start playback when autoPlayAfterSeek is on.
                setProgress(seekLater);
                seekLater = -1;
            }
            updateVideoTime();

            if (autoPlayWhenPrepared) {
                startVideo();
            } else {
                updatePlayButton();
            }
        });
    }

    private void updateFullscreenToggleView() {
        fullScreenToggle.setVisibility(showFullScreenToggle ? VISIBLE : GONE);
    }

    private int seekPointAfterSubmit;

    /**
     * Prepares only when both the surface exists and Utils.sanitizeString yields a non-null URL.
     * setDataSource only stores the URL, so it must be called before the surface is created for
     * playback to begin.
     */
    private void prepareMediaPlayer() {
        if (surfaceCreated && Utils.sanitizeString(videoUrl) != null) {
            // Reset returns the player to its idle state so a new data source can be set even if
            // one was set before.
            mediaPlayer.reset();
            try {
                mediaPlayer.setDataSource(videoUrl);
            } catch (IOException e) {
                VideoPlayerListener listener = this.listener;
                if (listener != null) {
                    listener.onError(MediaPlayer.MEDIA_ERROR_IO);
                }
                return;
            }
            // Preparation finishes later on the prepared listener, which flips videoIsReady.
            mediaPlayer.prepareAsync();
        }
    }

    /**
     * Reads both times from the seek bar rather than the player, so it works before preparation
     * and during a drag. The total is shown only once the bar has a positive range and the video
     * is ready.
     */
    private void updateVideoTime() {
        if (bookmarkSeekBar.getMax() > 0) {
            videoTotalTime.setText(secondsToTime(bookmarkSeekBar.getMax()));
            videoTotalTime.setVisibility(videoIsReady && showDurationTime ? VISIBLE : GONE);
        } else {
            videoTotalTime.setVisibility(GONE);
        }
        videoTotalTime.invalidate();
        videoElapsedTime.setText(secondsToTime(bookmarkSeekBar.getProgress()));
        videoElapsedTime.invalidate();
    }

    public void updatePlayButton() {
        if (mediaPlayer != null) {
            // The overlay can show only up to the seek limit, and then only while the video is
            // ready and not playing.
            if (showPlayButtonOverlayWhenStopped && (maxSeek == -1 || getProgress() <= maxSeek)) {
                playButton.setVisibility(videoIsReady && !mediaPlayer.isPlaying() ? VISIBLE : GONE);
            } else {
                playButton.setVisibility(GONE);
            }
        } else {
            playButton.setVisibility(GONE);
        }
        playButton.invalidate();
    }

    /**
     * Formats whole seconds as minutes and seconds within the hour, because whole hours are
     * subtracted out. For 3725 s: 62 minutes minus 60 gives 02, and 3725 minus 3720 gives 05, so
     * the result is "02:05".
     */
    private String secondsToTime(int seconds) {
        return String.format("%02d:%02d", MILLISECONDS.toMinutes(seconds*1000) - HOURS.toMinutes(MILLISECONDS.toHours(seconds*1000)),
                MILLISECONDS.toSeconds(seconds*1000) - MINUTES.toSeconds(MILLISECONDS.toMinutes(seconds*1000)));
    }

    /**
     * Works out a target clamped to between 0 and the duration, then resumes there through
     * lastPauseAt, which startVideo seeks to. With the player at 8500 ms and seconds = -10, the
     * target is clamped to 0. At 8500 ms with seconds = 10 and a 15000 ms duration, the target is
     * 15000 ms, so lastPauseAt is 15.
     */
    private void seekRelative(int seconds) {
        if (mediaPlayer != null && videoIsReady) {
            Utils.log("Relative seek " + seconds);
            // Pausing first lets startVideo, which does nothing while playing, restart at the new
            // position.
            mediaPlayer.pause();
            int now = mediaPlayer.getCurrentPosition();
            if (seconds < 0) {
                now = now - (Math.abs(seconds) * 1000);
                if (now < 0) now = 0;
            } else if (seconds > 0) {
                now = now + (seconds * 1000);
                if (now > mediaPlayer.getDuration()) now = mediaPlayer.getDuration();
            }
            lastPauseAt = now/1000;
            startVideo();
        }
    }

    /**
     * pauseVideo sets lastPauseAt to the current second, so it is overwritten afterwards with the
     * target. Any later startVideo then seeks to the requested second, not the old one.
     */
    private void seekVideo(int progress) {
        Utils.log("seek to " + progress);
        if (mediaPlayer != null && videoIsReady) {
            pauseVideo();
            lastPauseAt = progress;
            mediaPlayer.seekTo(progress * 1000);
            if (autoPlayAfterSeek) {
                startVideo();
            }
            updatePlayButton();
        }
    }

    public int getMaxSeek() {
        return maxSeek;
    }

    public void setMaxSeek(int maxSeek) {
        this.maxSeek = maxSeek;
    }

    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    /**
     * An empty list is stored but leaves the seek bar's marks as they were. The stored list is
     * also what the polling runnable checks against.
     */
    public void setBookmarks(List<Integer> bookmarks) {
        this.bookmarks = bookmarks;
        if (bookmarks.size() > 0) {
            int[] bookmarksArray = bookmarks.stream()
                    .mapToInt(integer -> {
                        int x = integer;
                        return x;
                    })
                    .toArray();
            bookmarkSeekBar.setBookmarks(bookmarksArray);
        }
    }

    public void setCanSeek(boolean canSeek) {
        this.canSeek = canSeek;
    }

    public void setPlayerListener(VideoPlayerListener listener) {
        this.listener = listener;
    }

    public void stopVideoOnBookmarks(boolean stopVideoOnBookmarks) {
        this.stopVideoOnBookmarks = stopVideoOnBookmarks;
    }

    public void setDataSource(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setScreenOnWhilePlaying(boolean keepScreenOnWhilePlaying) {
        this.keepScreenOnWhilePlaying = keepScreenOnWhilePlaying;
    }

    /**
     * Stops, releases and drops the player, so methods that check for null afterwards do nothing.
     * The surface callback builds a new one on the next surface creation.
     */
    public void releaseVideo() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
            videoIsReady = false;
        }
    }

    /**
     * Resumes from lastPauseAt rather than the player's own position, which is how pauses,
     * relative seeks and bookmark stops decide where playback continues. It also restarts the
     * polling runnable.
     */
    public void startVideo() {
        if (mediaPlayer != null && videoIsReady && !mediaPlayer.isPlaying()) {
            Utils.log("Start video");
            mediaPlayer.seekTo(lastPauseAt*1000);
            mediaPlayer.start();
            mHandler.post(mRunnable);
            updatePlayButton();
            VideoPlayerListener listener = this.listener;
            if (listener != null) {
                listener.onStartVideo(lastPauseAt);
            }
        }
    }

    public void pauseVideo() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            Utils.log("Pause video");
            mediaPlayer.pause();
            // Records the paused second for the next startVideo and for onPauseVideo.
            lastPauseAt = mediaPlayer.getCurrentPosition()/1000;
            updatePlayButton();
            VideoPlayerListener listener = this.listener;
            if (listener != null) {
                listener.onPauseVideo(lastPauseAt);
            }
        }
    }

    /**
     * Unlike pauseVideo, this leaves lastPauseAt, videoIsReady and the listener untouched.
     */
    public void stopVideo() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            Utils.log("Stop video");
            mediaPlayer.stop();
            updatePlayButton();
        }
    }

    public int getVideoLength() {
        if (mediaPlayer != null && videoIsReady) {
            return mediaPlayer.getDuration()/1000;
        } else {
            return 0;
        }
    }

    /**
     * Current position in whole seconds, truncated; 0 when there is no prepared player, which the
     * maxSeek checks rely on.
     */
    public int getProgress() {
        if (mediaPlayer != null && videoIsReady) {
            return mediaPlayer.getCurrentPosition()/1000;
        } else {
            return 0;
        }
    }

    /**
     * Before the player is prepared, the second is kept in seekLater and applied by the prepared
     * callback. Only the latest call survives.
     */
    public void setProgress(int progress) {
        if (mediaPlayer != null && videoIsReady) {
            Utils.log("set progress to " + progress);
            bookmarkSeekBar.setProgress(progress);
            lastPauseAt = progress;
            seekVideo(progress);
            updateVideoTime();
        } else {
            seekLater = progress;
        }
    }

    public boolean isVideoAreaVisible() {
        return surfaceContainer.getVisibility() == VISIBLE;
    }

    /**
     * Hiding drops the container's minimum height to 0 so it can collapse. Showing restores the
     * value read from XML.
     */
    public void showVideoArea(boolean show) {
        surfaceContainer.setVisibility(show ? VISIBLE : GONE);
        if (show) {
            videoContainer.setMinimumHeight(minimumHeightValueFromXML);
        } else {
            videoContainer.setMinimumHeight(0);
        }
        this.invalidate();
    }

    public void cancelSeekAfterSubmit() {
        seekPointAfterSubmit = -1;
    }

    /**
     * Completes a drag that was held back by an unsubmitted question; the stored point is cleared
     * after use so it runs once.
     */
    public void seekAfterSubmit() {
        if (seekPointAfterSubmit != -1) {
            setProgress(seekPointAfterSubmit);
            seekPointAfterSubmit = -1;
        }
    }

    public void setShowFullScreenToggle(boolean show) {
        this.showFullScreenToggle = show;
        updateFullscreenToggleView();
    }

    /**
     * Full screen stretches the containers and surface to their parents. Leaving it shrinks them
     * back to their minimum sizes. The host is notified on every call, even if the mode did not
     * change.
     */
    public void setFullScreenMode(boolean fullScreenMode) {
        this.fullScreenMode = fullScreenMode;
        if (fullScreenMode) {
            ViewGroup.LayoutParams params = videoContainer.getLayoutParams();
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            videoContainer.setLayoutParams(params);

            params = surfaceContainer.getLayoutParams();
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            surfaceContainer.setLayoutParams(params);

            params = surface.getLayoutParams();
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            surface.setLayoutParams(params);

            VideoPlayerListener listener = this.listener;
            if (listener != null) {
                listener.onEnterFullScreen();
            }
        } else {
            ViewGroup.LayoutParams params = videoContainer.getLayoutParams();
            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            videoContainer.setLayoutParams(params);

            params = surfaceContainer.getLayoutParams();
            params.height = surfaceContainer.getMinimumHeight();
            surfaceContainer.setLayoutParams(params);

            params = surface.getLayoutParams();
            params.width = surface.getMinimumWidth();
            surface.setLayoutParams(params);

            VideoPlayerListener listener = this.listener;
            if (listener != null) {
                listener.onExitFullScreen();
            }
        }
        this.invalidate();
    }

    public void setBookmarksDrawable(int bookmarksDrawable) {
        bookmarkSeekBar.setBookmarksDrawable(bookmarksDrawable);
    }

    public boolean isCanSeek() {
        return canSeek;
    }

    public boolean getFullScreenMode() {
        return fullScreenMode;
    }
}
