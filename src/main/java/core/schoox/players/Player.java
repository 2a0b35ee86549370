/*
 * Plays a lecture or a standalone media URL through Android's MediaPlayer inside an activity, with
 * play, pause, stop, skip and double-tap seeking, a seek bar, a fullscreen toggle, subtitle
 * selection and progress reporting. onCreate reads its settings from the intent extras or the
 * saved bundle and wires the views, and adding the surface callback makes surfaceCreated call
 * preparePlayer, which builds the player, attaches listeners and then loads subtitles, the step
 * that actually calls prepareAsync. The prepared listener starts playback and seeks to the resume
 * position, while a repeating 500 ms runnable refreshes the time labels and the seek bar. Controls
 * and listeners read and write the shared string field state, which mirrors the MediaPlayer
 * lifecycle and guards which player calls are made. Pause, completion and error compute the
 * watched percent and the seconds spent and hand them to the view model through
 * updateLectureSyncData.
 */
package core.schoox.players;

import kotlin.io.FilesKt;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SubtitleData;
import android.media.TimedText;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import core.schoox.R;
import core.schoox.course_card.S_LectureProgress;
import core.schoox.course_card.S_VideoSubtitle;
import core.schoox.db.offline.R_VideoSubtitle;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;
import core.schoox.utils.Utils_Offline;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * The three interfaces let the exit dialog, the Network_Player result callbacks and the subtitle
 * options dialog report back into this activity, and each callback works on the activity's own
 * fields.
 */
public class Player extends SchooxActivity implements SchooxAlertDialogFragment.DialogActionListener, Network_Player.OnResultListener, Dialog_GenericOptions.OnDialogOptionSelectedListener {

	private int				courseId;
	/**
	 * lastPosition is the resume point in milliseconds that onPrepared seeks to; duration is the
	 * length in milliseconds read from the prepared player; vWidth and vHeight hold the last size
	 * from the video size listener so onConfigurationChanged can refit the surface after rotation,
	 * and they stay 0 until a size is reported.
	 */
	private int				lastPosition, duration, vWidth = 0, vHeight = 0;
    /**
     * Seconds, as a float; onCreate turns it into lastPosition by multiplying by 1000 (12.5
     * becomes 12500 ms), and pause writes back whole seconds.
     */
    private float lectureTime;
    private String url, path, lectureTitle, lectureUrl;
	private ImageView		fullscreen, play, abovePlay, captionsButton;

	private RelativeLayout	buttonsLayout, navigationBar, lectureInfo;
	/**
	 * Buffered share in percent from the buffering listener; the update runnable multiplies it by
	 * 10 to fit the seek bar's 0 to 1000 scale, so 40 percent shows as 400.
	 */
	private int				bufferLevel;
	private SurfaceHolder	holder;
	private SeekBar			seekBar;
	private AlphaAnimation	alphaAnim;
	private Handler			mHandler;
	/**
	 * seekStarted and seekCompleted together let the error listener tell an error raised during a
	 * seek from other errors; keepResults turns off all progress reporting when there is no
	 * course; selectNoSubtitle tells onPrepared whether to pick track 0 or the last timed-text
	 * track; mDestroyed ends the update runnable's loop.
	 */
	private boolean			mDestroyed, seekStarted = false, seekCompleted = false, keepResults = true, mpPrepared, isOffline, selectNoSubtitle, isAudio;
	/**
	 * state holds one of the STATE_ names, or "stopped" or "end", and is compared as a string
	 * wherever it is read, so a new value has to be added to those checks.
	 * lastDownloadSubtitlePath keeps the last downloaded subtitle file, possibly null, so a
	 * rebuilt player can reuse it without downloading again.
	 */
	private String			state, lastDownloadSubtitlePath;
	private View			root, overlay;
	/**
	 * maxProgress is the highest seek bar value (0 to 1000) seen when a drag began and caps
	 * forward drags when fast forward is off; timesPlayerDied counts error-triggered rebuilds,
	 * limited to 5; maxPositionReached is the last position in milliseconds sampled by the update
	 * runnable, used for the error report.
	 */
	private int				maxProgress = 0, timesPlayerDied, maxPositionReached, lectureId, lectureIndex;
	private ProgressBar		loadingBar;
	/**
	 * Wall-clock milliseconds when play started; 0 means no interval is being timed, so a report
	 * then sends 0 seconds spent, and each report resets it to 0 so the same interval is not
	 * counted twice.
	 */
	private double			startTime;
	private Player			thisContext;
	private TextView		elapsedTime, durationText, subs;
	private long			userId;
	private SurfaceView		surface;
	private MediaPlayer		mp;
	private ViewModel_Player viewModel;
	/**
	 * List of available subtitles
	 */
	private ArrayList<S_VideoSubtitle>	subtitlesArray;
	/**
	 * Position in the subtitle options dialog, where 0 is the "No subtitles" entry and position k
	 * maps to subtitlesArray index k-1; -1 means nothing has been picked yet and is treated like
	 * no subtitles.
	 */
	private int							selectedSubtitlePosition	= -1;
	/**
	 * TAG_PLAY is also written into the buttons layout tag, which the fade animation's end
	 * listener reads to decide whether the controls stay visible.
	 */
	private static final String			TAG_PLAY					= "play", STATE_STARTED = "started", STATE_INITIALIZED = "initialized", STATE_PREPARED = "prepared", STATE_ERROR = "error", STATE_COMPLETED = "completed", STATE_IDLE = "idle", STATE_PAUSED = "paused", STATE_PREPARING = "preparing", EXIT_DIALOG_TAG = "exitDialog", TYPE_SRT = "SRT", TYPE_VTT = "VTT";
	/**
	 * Log and message texts for subtitle loading; cannotLoadSubtitles is also passed through
	 * Utils.getMobileText and shown to the user.
	 */
	private static final String			cannotLoadSubtitles			= "Couldn't load subtitles", loadingSubtitlesFromFile = "Loading subtitles from file: ", checkingForType = "Checking subtitles compatibility for type ", fileIsCompatibleWith = "The file is compatible with the format: ",
			fileNotCompatibleWith = "The file is NOT compatible with the format: ", notSupportedCharacters = "Subtitles contains not supported characters", atLeastOneFormattedLine = "Subtitle file does not contain at least one time formatted line",
			incorrectTimeFormat = "Subtitles contains incorrect time format";
	/**
	 * Intent extra keys, reused as keys in the saved-state bundle.
	 */
	public static final String			IS_OFFLINE					= "isOffline", USER_ID = "userId";
	private DoubleTapView				doubleTapForward, doubleTapBackward;
	private Button						doubleTapForwardButton, doubleTapBackwardButton;
	/**
	 * Read from the "fast_forward" extra, defaulting to true; when false, the forward button and
	 * double-tap forward are removed and the seek bar listener blocks forward drags.
	 */
	private boolean						fastForwardAllowed			= true;

	/**
	 * Downloads one online subtitle file in the background and hands its local path to
	 * playOnlineSubtitles on the main thread. The constructor takes the options dialog position,
	 * so 0 means no subtitles. The file goes to the private "video-subtitles" directory, named
	 * after the lecture id or "library" plus the language code, so picking the same language again
	 * writes to the same file.
	 */
	private class DownloadSubtitle extends AsyncTask<String, String, String> {

		private String	extension;

		private int		subtitleIndex;

		private boolean	failed;

		DownloadSubtitle(int i) {
			subtitleIndex = i;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... aurl) {

			String baseSubtitlePath;

			baseSubtitlePath = null;

			// Position 0 is the "No subtitles" entry: the task returns null with failed left
			// false, so playOnlineSubtitles clears subtitles and no error message is shown.
			if (subtitlesArray == null || subtitlesArray.size() < 1 || subtitleIndex == 0) {
				return null;
			}

			// Turns the dialog position into a list index, since entry 0 of the dialog is not in
			// subtitlesArray: position 2 picks index 1.
			subtitleIndex = subtitleIndex - 1;

			try {

				String subtitleBasePath = "";

				// Lecture 42 with language code "en" gives the name "42_en"; without a lecture id
				// the prefix is "library_".
				if (Player.this.lectureId > 0) {
					subtitleBasePath = Player.this.lectureId + "_";
				} else {
					subtitleBasePath = "library" + "_";
				}

				subtitleBasePath += subtitlesArray.get(subtitleIndex).getLangCode();

				// The extension only follows whether the URL contains ".vtt"; addSubtitleToVideo
				// later checks the real content and converts VTT to SRT when needed.
				if (subtitlesArray.get(subtitleIndex).getSubtitleUrl().contains(".vtt")) {
					extension = ".vtt";
				} else {
					extension = ".srt";
				}

				// Runs on the background thread; an exception here is caught below and treated
				// like a failed download.
				baseSubtitlePath = Utils_Network.INSTANCE.downloadBinary(Application_Schoox.getInstance(), subtitlesArray.get(subtitleIndex).getSubtitleUrl(), Player.this.thisContext.getDir("video-subtitles", Context.MODE_PRIVATE).getAbsolutePath() + "/" + subtitleBasePath + extension);
				// downloadBinary returns null when the download fails.
				failed = baseSubtitlePath == null;

			} catch (Exception e) {
				Utils.log(e);
				failed = true;
				baseSubtitlePath = null;
			}
			return baseSubtitlePath;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Stored even when null, so preparePlayer after a rebuild either reattaches this file
			// or runs a fresh task for position 0, which yields no subtitles.
			Player.this.lastDownloadSubtitlePath = result;
			// Runs on the main thread, where the player is stopped and prepared again with the
			// chosen track.
			Player.this.playOnlineSubtitles(result);
			if (failed) {
				Utils.showCrouton(Player.this.thisContext, Utils.getMobileText(cannotLoadSubtitles));
			}
		}
	}

	/**
	 * Refreshes the playback UI every half second; it only reads the player while started or
	 * paused and swallows IllegalStateException so one bad tick does not break the loop. It is
	 * first posted by the lecture observer in onCreate.
	 */
	Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				if (Player.this.mp != null) {
					String s = Player.this.state;
					if (s != null) {
						if (Player.this.state.equals(STATE_STARTED) || Player.this.state.equalsIgnoreCase(STATE_PAUSED)) {
							try {
								elapsedTime.setText(Utils.getStringFromMillis(Player.this.mp.getCurrentPosition()));
								Player.this.durationText.setText(Utils.getStringFromMillis(Player.this.duration));
								Player.this.maxPositionReached = Player.this.mp.getCurrentPosition();
								// The multiplication is done in long so positions over about 35
								// minutes do not overflow int; 30000 ms of 120000 ms gives
								// 30000*1000/120000 = 250, a quarter of the 1000-step bar. A
								// duration of 0 gives 0.
								int progress = (Player.this.duration > 0) ? (int) (Player.this.mp.getCurrentPosition() * 1000L / Player.this.duration) : 0;
								Player.this.seekBar.setProgress(progress);
							} catch (IllegalStateException ise) {
							}
						}
					}
				}
				Player.this.seekBar.setSecondaryProgress(bufferLevel * 10);
			} catch (IllegalStateException ise) {
				Utils.log(ise);
			}

			// The loop ends only through mDestroyed, which onDestroy sets.
			if (!mDestroyed) {
				mHandler.postDelayed(this, 500 /* 0.5 second */);
			}

		}
	};

	/**
	 * Hides the system bars, but only while the screen is in landscape.
	 */
	Runnable	mNavHider			= new Runnable() {
										@Override
										public void run() {
											if (thisContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
												setNavVisibility(false);
											}
										}
									};

	/**
	 * Posted three seconds after the system bars reappear in landscape: it hides them again and,
	 * only while playback is running, starts the fade of the controls so they disappear too.
	 */
	Runnable	controlsRunnable	= new Runnable() {
										@Override
										public void run() {
											setNavVisibility(false);
											if (Player.this.state.equals(STATE_STARTED)) {
												buttonsLayout.startAnimation(alphaAnim);
												Player.this.navigationBar.startAnimation(alphaAnim);
												if (Player.this.lectureId > 0 && Player.this.thisContext.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
													Player.this.lectureInfo.startAnimation(alphaAnim);
												}
											}
										}
									};

	/**
	 * The surface drives the player's lifetime: creation builds and prepares the player, because
	 * setDisplay needs a live surface, and destruction stops and releases it and clears mp so the
	 * next surfaceCreated builds a fresh instance.
	 */
	private final SurfaceHolder.Callback		callback								= new SurfaceHolder.Callback() {
																							@Override
																							public void surfaceCreated(SurfaceHolder holder) {
																								Player.this.preparePlayer();
																							}

																							@Override
																							public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

																							}

																							@Override
																							public void surfaceDestroyed(SurfaceHolder holder) {
																								if (Player.this.mp != null) {

																									Player.this.stop();
																									Player.this.mp.release();
																									// "end" is in none of the play button's state
																									// checks, so clicks on it do nothing until
																									// preparePlayer resets the state.
																									Player.this.state = "end";

																									Player.this.mp = null;
																								}

																							}
																						};

	/**
	 * Marks the seek done so a later error is not treated as a failed seek, then after 400 ms
	 * hides the overlay and both skip labels that the skip methods showed.
	 */
	private final MediaPlayer.OnSeekCompleteListener seekCompleteListener						= new MediaPlayer.OnSeekCompleteListener() {

																							@Override
																							public void onSeekComplete(MediaPlayer mp) {
																								Player.this.seekCompleted = true;
																								new Handler(getMainLooper()).postDelayed(new Runnable() {

																									@Override
																									public void run() {
																										Player.this.doubleTapBackwardButton.setVisibility(View.GONE);
																										doubleTapForwardButton.setVisibility(View.GONE);
																										Player.this.overlay.setVisibility(View.GONE);
																									}
																								}, 400);

																							}

																						};

	/**
	 * Fits the surface to the screen at the video's aspect ratio whenever a size is reported. In
	 * landscape it first tries full height, width = height × videoW / videoH, and falls back to
	 * full width if that is too wide; in portrait it tries full width and caps the height at the
	 * screen height minus 104 dp, left for the controls. Example, landscape 2000×1000 with a
	 * 1280×720 video: 1000×1280/720 = 1777 fits, so the surface is 1777×1000.
	 */
	private MediaPlayer.OnVideoSizeChangedListener	videoSizeChangedListener				= new MediaPlayer.OnVideoSizeChangedListener() {

																							@Override
																							public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
																								double factor;
																								RelativeLayout.LayoutParams lp;

																								Player.this.vHeight = height;
																								Player.this.vWidth = width;

																								Utils.log("on video changed: w:" + Player.this.vWidth + "h:" + Player.this.vHeight);
																								int h, w;
																								h = Utils.getScreenHeight(Player.this.thisContext);
																								w = Utils.getScreenWidth(Player.this.thisContext);
																								if (Player.this.thisContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
																									// The cast drops the fraction before the comparison,
																									// so 1777.78 becomes 1777.
																									factor = (int) (1.0 * h * width / (1.0 * height));
																									if (factor > w) {
																										factor = 1.0 * w * height / (1.0 * width);
																										h = (int) factor;
	
																									} else {
																										w = (int) factor;
																									}

																								} else {
																									// Portrait example: width 1080 with a 1280×720 video
																									// gives 720×1080/1280 = 607 after truncation, and if
																									// that fits the available height the surface is
																									// 1080×607.
																									factor = (int) (1.0 * height * w / (1.0 * width));
																									h = h - Utils.dp(Player.this.thisContext, 104);
																									if (factor > h) {
																										w = (int) (1.0 * h * width / (1.0 * height));
																									} else {
																										h = (int) factor;
																									}

																								}

																								lp = new RelativeLayout.LayoutParams(w, h);
																								lp.addRule(RelativeLayout.CENTER_IN_PARENT);

																								Player.this.surface.setLayoutParams(lp);

																							}
																						};

	/**
	 * Handles playback errors in two ways. An error while a seek is still pending drops the resume
	 * point and rebuilds the player from the start, and preparePlayer moves state away from error,
	 * so the retry block below is skipped. Any other error logs its code, reports progress, shows
	 * the unavailable dialog, and is then retried by rebuilding the player, at most five times in
	 * the activity's life.
	 */
	private MediaPlayer.OnErrorListener				errorListener							= new MediaPlayer.OnErrorListener() {

																							@Override
																							public boolean onError(MediaPlayer mp, int what, int extra) {
																								Player.this.state = STATE_ERROR;

																								Utils.log("Error! what: " + what + " extra: " + extra);

																								if (Player.this.seekStarted && !Player.this.seekCompleted) {

																									// Resetting to 0 makes the rebuilt player start from
																									// the beginning instead of seeking again to the same
																									// position.
																									lastPosition = 0;
																									mp.release();
																									Player.this.mp = null;
																									// preparePlayer builds a new MediaPlayer only when
																									// mp is null, so clearing it first forces a new
																									// instance with its listeners attached again.
																									Player.this.state = STATE_IDLE;
																									Player.this.preparePlayer();
																									Player.this.seekStarted = false;
																									Player.this.seekCompleted = false;

																								} else {

																									switch (what) {
																									case MediaPlayer.MEDIA_ERROR_MALFORMED:
																										Utils.log(what + " MEDIA_ERROR_MALFORMED");
																										break;

																									case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
																										Utils.log(what + " MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
																										break;

																									case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
																										Utils.log(what + " MEDIA_ERROR_SERVER_DIED");
																										break;

																									case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
																										Utils.log(what + " MEDIA_ERROR_TIMED_OUT");
																										break;

																									case MediaPlayer.MEDIA_ERROR_UNKNOWN:
																										Utils.log(what + " MEDIA_ERROR_UNKNOWN");
																										break;

																									case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
																										Utils.log(what + " MEDIA_ERROR_UNSUPPORTED");
																										break;

																									case MediaPlayer.MEDIA_ERROR_IO:
																										Utils.log(what + " MEDIA_ERROR_IO");
																										break;

																									default:
																										Utils.log(what + " unknown");
																										break;
																									}

																									// Same report as pause, but the position is
																									// maxPositionReached, which the update runnable
																									// sampled before the failure. Example: 45000 of
																									// 90000 ms gives 50 percent; a zero position, a zero
																									// duration or a position at or past the end sends
																									// nothing.
																									if (Player.this.keepResults) {

																										double timeSpent = 0;
																										int pos = Player.this.maxPositionReached;
																										if (pos != 0) {
																											int dur = Player.this.duration;

																											if (pos < dur && dur > 0) {

																												double rate = (1.0 * pos / (1.0 * dur)) * 100.0;
																												if (rate > 0.1 && rate < 105.0) {

																													if (rate > 100.0) {
																														rate = 100;
																													}

																													double endTime = System.currentTimeMillis();
																													if (startTime == 0) {
																														timeSpent = 0;
																													} else {
																														timeSpent = endTime - startTime;
																														timeSpent = timeSpent / 1000.0;
																													}
																													startTime = 0;

																													// Mode 0 carries the position in seconds, the
																													// percent and the seconds spent; onCreate sends mode
																													// 1 with -1 for these three values.
																													Player.this.updateLectureSyncData(Player.this.lectureId, Player.this.courseId, Player.this.userId, 0, (pos * 1.0) / 1000.0, rate, timeSpent);
																												}
																											}
																										}
																									}

																									// The dialog is shown with EXIT_DIALOG_TAG, so
																									// confirming it closes the activity through
																									// onDialogActionClicked.
																									runOnUiThread(new Runnable() {

																										@Override
																										public void run() {
																											new SchooxAlertDialogFragment.Builder().setOk(Utils.getMobileText("OK")).setMessage(Utils.getMobileText("This video is unavailable. Please try again later")).build().show(getSupportFragmentManager(), EXIT_DIALOG_TAG);
																										}
																									});
																								}

																								Utils.log("PLAYER DIED " + Player.this.timesPlayerDied + " times. I'll try to prepare it again");

																								// Only reached with state still STATE_ERROR, so the
																								// seek-restart path above, which already rebuilt the
																								// player, does not rebuild it twice; the counter
																								// never resets, so from the sixth error on no
																								// rebuild happens.
																								if (Player.this.timesPlayerDied < 5 && Player.this.state.equals(STATE_ERROR)) {
																									Player.this.timesPlayerDied = Player.this.timesPlayerDied + 1;
																									mp.release();
																									Player.this.mp = null;

																									Player.this.preparePlayer();

																								}

																								// Returning true marks the error as handled, so
																								// MediaPlayer does not follow it with a completion
																								// callback; the completion listener also checks for
																								// the error state.
																								return true;
																							}
																						};

	private MediaPlayer.OnBufferingUpdateListener	bufferingUpdateListener					= new MediaPlayer.OnBufferingUpdateListener() {

																							@Override
																							public void onBufferingUpdate(MediaPlayer mp2, int percent) {
																								// Percent of the stream buffered, read by the update
																								// runnable.
																								bufferLevel = percent;
																							}
																						};

	private MediaPlayer.OnInfoListener				infoListener							= new MediaPlayer.OnInfoListener() {

																							@Override
																							public boolean onInfo(MediaPlayer mp3, int what, int extra) {
																								// Returning false leaves info events unhandled.
																								return false;
																							}
																						};

	/**
	 * On a normal end, marks the state completed, reports 100 percent with the full duration as
	 * position, then leaves the activity through the back dispatcher; after an error it does
	 * nothing.
	 */
	private MediaPlayer.OnCompletionListener		completionListener						= new MediaPlayer.OnCompletionListener() {

																							@Override
																							public void onCompletion(MediaPlayer mp3) {

																								double timeSpent = 0;

																								if(!Player.this.state.equalsIgnoreCase("error")) {
																									Player.this.state = STATE_COMPLETED;
																									if (Player.this.keepResults) {
																										double endTime = System.currentTimeMillis();

																										if (startTime == 0) {
																											timeSpent = 0;
																										} else {
																											timeSpent = endTime - startTime;
																											timeSpent = timeSpent / 1000.0;
																										}

																										startTime = 0;
																										Player.this.updateLectureSyncData(Player.this.lectureId, Player.this.courseId, Player.this.userId, 0, (Player.this.duration * 1.0 / 1000.0), 100, timeSpent);
																									}

																									try {
                                                                                                        getOnBackPressedDispatcher().onBackPressed();
                                                                                                    } catch (Exception e) {
																										Utils.log(e);
																									}
																								}
																							}
																						};

	/**
	 * Runs when prepareAsync finishes. It unlocks rotation, reads the duration, shows the subtitle
	 * button for online playback, picks the subtitle track, then starts playback and seeks to
	 * lastPosition when there is one.
	 */
	private MediaPlayer.OnPreparedListener			preparedListener						= new MediaPlayer.OnPreparedListener() {

																							@Override
																							public void onPrepared(MediaPlayer mp) {
																								Player.this.thisContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

																								Player.this.state = STATE_PREPARED;
																								loadingBar.setVisibility(View.GONE);

																								Player.this.duration = mp.getDuration();

																								// Compares whole seconds so a resume point in the
																								// last second restarts from 0: 125400 ms in a 125900
																								// ms video gives 125 == 125.
																								int seconds = lastPosition / 1000;
																								int durationSeconds = Player.this.duration / 1000;

																								if (seconds == durationSeconds) {
																									lastPosition = 0;
																								}

																								Player.this.durationText.setText(Utils.getStringFromMillis(Player.this.duration));
																								
																								// Show the subtitles button for online playback
																								if(!Player.this.isOffline) {
																									Player.this.showHideSubtitlesButton(true);
																								}
																								
																								
																								MediaPlayer.TrackInfo[] tracks;
																								int trackIndex;

																								// With no subtitle chosen, track 0 is selected and
																								// the text view hidden; a failure here is only
																								// logged and playback still goes on.
																								if (Player.this.selectNoSubtitle) {
																									Player.this.subs.setVisibility(View.GONE);
																									try {
																										mp.selectTrack(0);
																									} catch (Exception e) {
																										Utils.log(e);
																									}

																								} else {

																									tracks = mp.getTrackInfo();
																									trackIndex = -1;
																									// The loop keeps overwriting trackIndex, so the last
																									// timed-text track in the list is the one selected.
																									for (int i = 0; i < tracks.length; i++) {
																										if (tracks[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
																											trackIndex = i;
																										}
																									}

																									Player.this.subs.setVisibility(View.VISIBLE);

																									if (trackIndex != -1) {

																										mp.selectTrack(trackIndex);

																									}
																								}

																								Utils.log(Player.this.state);

																								// play runs before seekTo, and seekStarted is raised
																								// so an error during this seek takes the restart
																								// path in the error listener.
																								if (lastPosition > 0) {
																									Player.this.play();
																									Player.this.seekStarted = true;
																									Player.this.seekCompleted = false;

																									mp.seekTo(lastPosition);
																								} else {
																									try {
																										Player.this.play();
																									} catch (IllegalStateException e) {}
																								}

																							}
																						};

	/**
	 * Clears any running fade and starts it again on the controls, and on the lecture info when
	 * lectureId > 0 in portrait, so a tap pushes back the moment they vanish.
	 */
	public void displayAbove() {
		buttonsLayout.clearAnimation();
		Player.this.lectureInfo.clearAnimation();
		buttonsLayout.startAnimation(alphaAnim);
		Player.this.navigationBar.startAnimation(alphaAnim);
		if (Player.this.lectureId > 0 && Player.this.thisContext.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
			Player.this.lectureInfo.startAnimation(alphaAnim);
		}
	}

	/**
	 * Taps on the surface, the root layout and the double-tap views all come here; in portrait, if
	 * the controls are hidden, they are shown and, while playing, faded out again.
	 */
	private final View.OnClickListener	surfaceListener			= new View.OnClickListener() {
															@Override
															public void onClick(View v) {

																displayAbove();
																if (!(Player.this.thisContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) && (buttonsLayout.getVisibility() == View.GONE || buttonsLayout.getVisibility() == View.INVISIBLE)) {

																	buttonsLayout.setVisibility(View.VISIBLE);

																	Player.this.navigationBar.setVisibility(View.VISIBLE);

																	if (Player.this.state.equals(STATE_STARTED)) {

																		buttonsLayout.startAnimation(alphaAnim);
																		Player.this.navigationBar.startAnimation(alphaAnim);

																	}
																}

															}

														};

	/**
	 * Maps the single play button onto the state: started pauses; prepared, completed or paused
	 * plays; after the stop button left the state initialized, it prepares again from the start
	 * and onPrepared then starts playback. Other states, such as preparing or error, ignore the
	 * click.
	 */
	private View.OnClickListener		playPauseListener		= new View.OnClickListener() {

															@Override
															public void onClick(View v) {

																if (Player.this.state.equals(STATE_STARTED)) {
																	Player.this.pause();
																} else if (Player.this.state.equals(STATE_PREPARED) || Player.this.state.equals(STATE_COMPLETED) || Player.this.state.equals(STATE_PAUSED)) {

																	Player.this.play();

																} else if (Player.this.state.equals(STATE_INITIALIZED)) {
																	if (!Player.this.mpPrepared) {
																		// Async: the prepared listener is called when done
																		Player.this.mp.prepareAsync();

																		Player.this.state = STATE_PREPARING;
																		lastPosition = 0;
																	}
																}

															}
														};

	/**
	 * The tag records the current mode: "open" means portrait, so the click requests landscape and
	 * flips the tag to "close", and the other way round. initializeControls and
	 * onConfigurationChanged also set the tag from the real orientation.
	 */
	private View.OnClickListener		fullscreenListener		= new View.OnClickListener() {

															@Override
															public void onClick(View v) {
																if (v.getTag().equals("open")) {
																	v.setTag("close");
																	Player.this.thisContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
																	((ImageView) v).setImageResource(R.drawable.full_screen_video);

																} else {
																	v.setTag("open");
																	Player.this.thisContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
																	((ImageView) v).setImageResource(R.drawable.full_screen_video);
																}
															}
														};

	/**
	 * A null result means the request failed: without a network the url field is queued through
	 * Utils_Offline for a later retry, otherwise an error is shown. A non-null result must parse
	 * as JSON with a "result" field, or an error is shown.
	 */
	@Override
	public void onViewCountResult(String result) {
		if (result == null) {

			if (!Utils.isNetworkAvailable(thisContext)) {
				Utils_Offline.saveGetRequestForLater(url, false);
			} else {
				Utils.showErrorCrouton(thisContext);
			}
			return;

		} else {
			try {
				JSONObject o = new JSONObject(result);
				o.getString("result");
			} catch (Exception e) {
				Utils.log(e);
				Utils.showErrorCrouton(thisContext);
				return;
			}
		}
	}

	/**
	 * Order matters here: views and controls first, then the playback settings, then the surface
	 * callback, which leads to preparePlayer once the surface exists, and last the lecture
	 * observer, which starts the update runnable.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		viewModel = new ViewModelProvider(this).get(ViewModel_Player.class);
		Utils.log("MEDIA PLAYER:create");
		thisContext = this;
		mHandler = new Handler();
		setContentView(R.layout.player_view);
		
		
		
		//Init Player Ui
		surface = (SurfaceView) findViewById(R.id.surface);
		surface.setOnClickListener(surfaceListener);
		lectureInfo = (RelativeLayout) findViewById(R.id.lecture_info_root);

		elapsedTime = (TextView) findViewById(R.id.elapsed_time);
		durationText = (TextView) findViewById(R.id.duration);
		loadingBar = (ProgressBar) findViewById(R.id.loading_bar);
		((RelativeLayout) findViewById(R.id.root)).setOnClickListener(surfaceListener);
		subs = (TextView) findViewById(R.id.subs);
		
		subs.setVisibility(View.GONE);
		
		// Fades the controls from fully visible to transparent, beginning 500 ms after start and
		// lasting 2500 ms. At the end the buttons layout tag decides: TAG_PLAY, set by setPlay
		// while paused or stopped, keeps the controls visible; any other tag hides them. In
		// landscape the lecture info is always hidden.
		alphaAnim = new AlphaAnimation(1.0f, 0.0f);
		alphaAnim.setStartOffset(500);
		alphaAnim.setDuration(2500);
		alphaAnim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				try {
					if (!(Player.this.thisContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
						if (buttonsLayout.getTag().equals(TAG_PLAY)) {
							buttonsLayout.setVisibility(View.VISIBLE);
							Player.this.lectureInfo.setVisibility(View.VISIBLE);
							Player.this.navigationBar.setVisibility(View.VISIBLE);
						} else {
							buttonsLayout.setVisibility(View.INVISIBLE);
							Player.this.lectureInfo.setVisibility(View.INVISIBLE);
							Player.this.navigationBar.setVisibility(View.INVISIBLE);
						}
					} else {
						Player.this.lectureInfo.setVisibility(View.INVISIBLE);
						if (buttonsLayout.getTag().equals(TAG_PLAY)) {
							buttonsLayout.setVisibility(View.VISIBLE);
							Player.this.navigationBar.setVisibility(View.VISIBLE);
						} else {
							buttonsLayout.setVisibility(View.INVISIBLE);
							Player.this.navigationBar.setVisibility(View.INVISIBLE);
						}
					}
				} catch (Exception e) {
					Utils.log(e);
				}
			}
		});

		// A fresh start reads the extras; a recreation reads the same keys from the bundle written
		// by onSaveInstanceState. A missing "fast_forward" extra counts as allowed.
		if(savedInstanceState==null) {
			//get data from intent
			Intent intent = getIntent();
			Bundle arr = intent.getExtras();
			courseId = arr.getInt("courseid");
			if (arr.containsKey("fast_forward")) {
				fastForwardAllowed = arr.getBoolean("fast_forward");
			} else {
				fastForwardAllowed = true;
			}
			lectureId = arr.getInt("lecture_id");
			lectureUrl = arr.getString("lecture_url");
			lectureTime = arr.getFloat("lecture_time");
			lectureIndex = arr.getInt("lecture_index");
			lectureTitle = arr.getString("lecture_title");
			path = arr.getString("path");
			isOffline = arr.getBoolean(IS_OFFLINE);
			userId = arr.getLong(USER_ID);
			isAudio = arr.getBoolean("isAudio");	
			subtitlesArray = (ArrayList<S_VideoSubtitle>) arr.getSerializable("subtitles");
		} else {
			courseId = savedInstanceState.getInt("courseid");
			fastForwardAllowed = savedInstanceState.getBoolean("fast_forward");
			lectureId = savedInstanceState.getInt("lecture_id");
			lectureUrl = savedInstanceState.getString("lecture_url");
			lectureIndex = savedInstanceState.getInt("lecture_index");
			lectureTime = savedInstanceState.getFloat("lecture_time");
			lectureTitle = savedInstanceState.getString("lecture_title");
			path = savedInstanceState.getString("path");
			isOffline = savedInstanceState.getBoolean(IS_OFFLINE);
			userId = savedInstanceState.getLong(USER_ID);
			isAudio = savedInstanceState.getBoolean("isAudio");
			subtitlesArray = (ArrayList<S_VideoSubtitle>) savedInstanceState.getSerializable("subtitles");
		}
		initializeControls();

		lectureInfo = (RelativeLayout) findViewById(R.id.lecture_info_root);

		// Without a lecture id or a course, the "url" value is played from the start with no
		// lecture info; otherwise the lecture URL resumes at lectureTime, so 12.5 s becomes a
		// lastPosition of 12500 ms.
		if (lectureId <= 0 || courseId == 0) {
			lectureInfo.setVisibility(View.GONE);
			lastPosition = 0;
			if (savedInstanceState == null) {
				url = getIntent().getExtras().getString("url");
			} else {
				url = savedInstanceState.getString("url");
			}

		} else {
			url = lectureUrl;
			lastPosition = (int) (lectureTime * (float) 1000);
		}
		// With no course, progress is never reported.
		if (courseId == 0) {
			keepResults = false;
		}

		initializeLecture();



		ImageView forward = (ImageView) findViewById(R.id.forward), backward = (ImageView) findViewById(R.id.backward);

		// The stop button pauses first, which saves the position and sends a progress report, then
		// stops the player. Setting STATE_INITIALIZED with mpPrepared false is what lets the play
		// button prepare again, and lastPosition 0 makes that restart from the beginning.
		findViewById(R.id.stop).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mp != null) {
					pause();

					mp.stop();
					mpPrepared = false;
					Player.this.state = STATE_INITIALIZED;
					lastPosition = 0;
				}
			}
		});
		forward.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// One tap skips 10 seconds; the back30 button below passes 3 for 30 seconds.
				forwardPlayer(1);
			}
		});

		backward.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backwardPlayer(1);
			}
		});

		doubleTapForwardButton = (Button) findViewById(R.id.plus10);
		doubleTapBackwardButton = (Button) findViewById(R.id.minus10);
		overlay = (View) findViewById(R.id.overlay);
		doubleTapForward = (DoubleTapView) findViewById(R.id.double_tap_forward);
		// A double tap skips 10 seconds forward; a single tap acts like a tap on the surface.
		doubleTapForward.setOnDoubleTapListener(new DoubleTapView.OnDoubleTapListener() {

			@Override
			public void onDoubleTap() {
				forwardPlayer(1);

			}

			@Override
			public void onSingleTap() {
				surfaceListener.onClick(doubleTapForward);
			}
		});
		doubleTapBackward = (DoubleTapView) findViewById(R.id.double_tap_backward);
		doubleTapBackward.setOnDoubleTapListener(new DoubleTapView.OnDoubleTapListener() {

			@Override
			public void onDoubleTap() {
				backwardPlayer(1);

			}

			@Override
			public void onSingleTap() {
				surfaceListener.onClick(Player.this.doubleTapBackward);
			}
		});

		((ImageView) findViewById(R.id.back30)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backwardPlayer(3);
			}
		});

		// Removes the forward controls when fast forward is off; the seek bar listener applies the
		// same rule to drags.
		if (!fastForwardAllowed) {
			doubleTapForward.setVisibility(View.GONE);
			doubleTapForward.setOnDoubleTapListener(null);

			forward.setVisibility(View.INVISIBLE);
			forward.setOnClickListener(null);
		}

		holder = surface.getHolder();
		// Registering the callback is what triggers preparePlayer, through surfaceCreated.
		holder.addCallback(callback);

		root = getWindow().getDecorView();

		// When the system bars reappear in landscape (visibility 0), shows the controls and
		// schedules controlsRunnable to hide bars and controls again after 3 seconds.
		root.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				if ((visibility == 0) && (thisContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {

					// Only for landscape
					Handler h = new Handler();
					h.postDelayed(controlsRunnable, 3000);

					buttonsLayout.setVisibility(View.VISIBLE);
					Player.this.navigationBar.setVisibility(View.VISIBLE);
				}
			}
		});
		
		// Fires when the stored lecture is loaded. lectureTime is replaced by the stored time, but
		// lastPosition was already set above, so the new value is used by later initializeLecture
		// calls and by onSaveInstanceState. Offline subtitle loading starts for a video with
		// downloaded subtitles, a mode 1 report is sent, and the update runnable is posted.
		viewModel.getLecture(lectureId, courseId, userId).observe(this, lecture-> {
			if(lecture!=null){
				lectureTime = (float) lecture.getTime();
				// LOAD SUBTITLES
				if (lecture.getFileType().equalsIgnoreCase("video") && lecture.hasDownloadedSubtitles() > 0) {
					setupOfflineSubtitles(lecture.getId());
				}
			}
			if (keepResults) {
				updateLectureSyncData(lectureId, courseId, userId, 1, -1, -1, -1);
			}
			mHandler.post(mRunnable);
		});

	}

	/**
	 * Skips back tapCount × 10 seconds, clamped at 0, and shows the "-N sec" label that the seek
	 * listener hides. Ignored while the state is initialized. Example: at 7000 ms one tap targets
	 * -3000 and seeks to 0.
	 */
	void backwardPlayer(int tapCount) {

		if (Player.this.state.equals(STATE_INITIALIZED)) {
			return;
		}

		tapCount = tapCount * 10;
		Utils.log("Fast backward:" + (tapCount) + "sec");

		overlay.setVisibility(View.VISIBLE);
		doubleTapBackwardButton.setVisibility(View.VISIBLE);
		doubleTapBackwardButton.setText(String.format(Locale.getDefault(), "-%d sec", tapCount));

		int newPos = mp.getCurrentPosition() - (tapCount * 1000);
		if (newPos > 0) {

			mp.seekTo(newPos);
		} else {

			mp.seekTo(0);
		}

	}

	/**
	 * Skips forward tapCount × 10 seconds, clamped to the last millisecond: with a 60000 ms
	 * duration at 55000 ms, 65000 is too far, so it seeks to 59999.
	 */
	void forwardPlayer(int tapCount) {

		if (Player.this.state.equals(STATE_INITIALIZED)) {
			return;
		}

		tapCount = tapCount * 10;
		Utils.log("Fast forward:" + (tapCount) + "sec");

		overlay.setVisibility(View.VISIBLE);
		doubleTapForwardButton.setVisibility(View.VISIBLE);
		doubleTapForwardButton.setText(String.format(Locale.getDefault(), "+%d sec", tapCount));

		int newPos = mp.getCurrentPosition() + (tapCount * 1000);
		if (newPos < duration) {

			mp.seekTo(newPos);
		} else {

			mp.seekTo(duration - 1);
		}

	}

	

	/**
	 * Runs on rotation and returns early with no player. It refits the surface from the stored
	 * video size with the same arithmetic as the size listener, then rearranges the controls:
	 * landscape puts a 280×56 dp buttons row and the seek bar side by side and hides them,
	 * portrait stacks the seek bar above an 84 dp buttons row inside a 120 dp bottom block.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) { // check if video was rotated
		super.onConfigurationChanged(newConfig);


		if (mp == null) {
			return;
		}
		double factor;
		
		int h = Utils.getScreenHeight(thisContext), w = Utils.getScreenWidth(thisContext);
		Utils.log("screen w:" + w + "h:" + h);
		Utils.log("video w:" + vWidth + "h:" + vHeight);

		RelativeLayout seekbarLayout = (RelativeLayout) findViewById(R.id.seekbar_layout), buttonsRow = (RelativeLayout) findViewById(R.id.buttons_layout);

		fullscreen.setTag(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? "close" : "open");

		boolean isL = false;
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isL = true;
			// Before any video size is known vHeight is 0, so the width stays the full screen
			// width. This division is in int: a 640×480 video on a 2000×1000 screen gives
			// 640×1000/480 = 1333.
			factor = vHeight == 0 ? w : vWidth * h / vHeight;
			if (factor > w) {
				factor = vHeight * w * 1.0f / vWidth * 1.0f;
                h = (int) factor;

			} else {
				w = (int) factor;
			}

		} else {
			isL = false;
			// Portrait example: width 1080 with a 1280×720 video gives a height of 607, kept if it
			// is below the screen height minus 104 dp.
			factor = (int) (1.0 * vHeight * w / (1.0 * vWidth));
			h = h - Utils.dp(thisContext, 104);
			if (factor > h) {
				factor = 1.0 * h * vWidth / (1.0 * vHeight);
				w = (int) factor;
			} else {
				h = (int) factor;
			}

		}
		Utils.log("landscape:" + isL);

		
		// Re-decides the lecture info visibility for the new orientation before the controls are
		// laid out.
		initializeLecture();
		Utils.log("w:" + w + "h:" + h);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);

		int margin16 = Utils.dp(Application_Schoox.getInstance(), 16);
		Utils.dp(Application_Schoox.getInstance(), 8);
		int margin12 = Utils.dp(Application_Schoox.getInstance(), 12);
		int margin48 = Utils.dp(Application_Schoox.getInstance(), 48);
		RelativeLayout.LayoutParams layoutParams;

		if (isL) {
			
			fullscreen.setVisibility(View.VISIBLE);
			surface.invalidate();

			
			layoutParams = new RelativeLayout.LayoutParams(Utils.dp(Application_Schoox.getInstance(), 280), Utils.dp(Application_Schoox.getInstance(), 56));
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);

			buttonsRow.setLayoutParams(layoutParams);
			layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dp(Application_Schoox.getInstance(), 56));
			layoutParams.addRule(RelativeLayout.END_OF, R.id.buttons_layout);
			layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.buttons_layout);
			seekbarLayout.setLayoutParams(layoutParams);

			this.buttonsLayout.setVisibility(View.INVISIBLE);
			navigationBar.setPadding(0, Utils.dp(Application_Schoox.getInstance(), 24), Utils.dp(Application_Schoox.getInstance(), 32), 0);

			navigationBar.setVisibility(View.INVISIBLE);
			
			layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			// Tablets get a 48 dp bottom margin, other devices 16 dp.
			if (Utils.isTablet(thisContext)) {
				layoutParams.setMargins(margin48, margin48, margin48, margin48);
			} else {
				layoutParams.setMargins(margin48, margin48, margin48, margin16);
			}
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		this.buttonsLayout.setLayoutParams(layoutParams);
		buttonsRow.invalidate();
		seekbarLayout.invalidate();
		this.buttonsLayout.invalidate();
		buttonsRow.requestLayout();
		seekbarLayout.requestLayout();
		this.buttonsLayout.requestLayout();
		lectureInfo.setVisibility(View.INVISIBLE);

		} else {
			fullscreen.setTag("open");
			fullscreen.setVisibility(View.VISIBLE);

			this.buttonsLayout.setVisibility(View.VISIBLE);

			navigationBar.setPadding(0, 0, 0, 0);


			navigationBar.setVisibility(View.VISIBLE);
			

			layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					Utils.dp(Application_Schoox.getInstance(), 56));
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

			seekbarLayout.setLayoutParams(layoutParams);

			layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					Utils.dp(Application_Schoox.getInstance(), 84));
			layoutParams.addRule(RelativeLayout.BELOW, R.id.seekbar_layout);
			layoutParams.setMargins(margin12, margin12, margin12, margin12);

			buttonsRow.setLayoutParams(layoutParams);

			layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					Utils.dp(Application_Schoox.getInstance(), 120));

			layoutParams.setMargins(margin16, margin16, margin16, margin16);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			
			this.buttonsLayout.setLayoutParams(layoutParams);
			if (courseId != 0 && lectureId > 0) {
				lectureInfo.setVisibility(View.VISIBLE);
			} else {
				lectureInfo.setVisibility(View.INVISIBLE);
			}
		}
		buttonsRow.invalidate();
		seekbarLayout.invalidate();
		this.buttonsLayout.invalidate();
		buttonsRow.requestLayout();
		seekbarLayout.requestLayout();
		this.buttonsLayout.requestLayout();

		surface.setLayoutParams(lp);

		surface.invalidate();
		root.requestLayout();

		
		
		// The holder takes its size from the new layout params and is handed back to the player so
		// video draws at the new size; a failure is only logged.
		holder = surface.getHolder();
		holder.setSizeFromLayout();
		
		
		
		
		
		try {

			mp.setDisplay(holder);

		} catch (Exception e) {
			Utils.log("Media player was not ready - null");
			Utils.log(e);
		}

		
		// System bars stay visible in portrait and are hidden in landscape.
		setNavVisibility(!isL);
		
		if (!isL) {
			this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

		}

	}

	/**
	 * mDestroyed stops the update runnable's loop; the player is released here unless
	 * surfaceDestroyed already did so and cleared mp.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mDestroyed = true;
		if (mp != null) {
			mp.stop();
			mp.release();
			mpPrepared = false;
			Player.this.state = "end";
			mp = null;
		}
	}

	/**
	 * Only confirming the unavailable-video dialog closes the activity.
	 */
	@Override
	public void onDialogActionClicked(String tag, boolean confirmed, Serializable data) {
		if (EXIT_DIALOG_TAG.equals(tag) && confirmed) {
			try {
                getOnBackPressedDispatcher().onBackPressed();
            } catch (Exception e) {
				Utils.log(e);
			}
		}
	}

	/**
	 * position counts the "No subtitles" entry as 0. Offline playback loads the stored file
	 * directly, online playback downloads it first, and both paths end by preparing the player
	 * again.
	 */
	@Override
	public void onOptionSelected(String options, int position, String subtitle) {
		this.selectedSubtitlePosition = position;
		if(isOffline) {
			selectOfflineSubtitles(position);
		} else {
			new DownloadSubtitle(position).execute();
		}
		
	}

	/**
	 * The up button behaves like back.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home:
			getOnBackPressedDispatcher().onBackPressed();
			return true;

		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Binds the control views. The captions button stays hidden until subtitles are known, and the
	 * fullscreen tag starts from the current orientation.
	 */
	private void initializeControls() {

		// Init captions selector
		captionsButton = (ImageView) findViewById(R.id.captions_selector);
		captionsButton.setVisibility(View.GONE);

		// Init fullscreen button
		fullscreen = (ImageView) findViewById(R.id.fullscreen);
		fullscreen.setOnClickListener(fullscreenListener);

		fullscreen.setTag(thisContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "close" : "open");

		// Init close button
		((ImageView) findViewById(R.id.close)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getOnBackPressedDispatcher().onBackPressed();

			}
		});

		// Init play/pause buttons
		play = (ImageView) findViewById(R.id.playbutton);
		play.setImageResource(R.drawable.play);
		play.setTag(TAG_PLAY);
		play.setOnClickListener(playPauseListener);
		abovePlay = (ImageView) findViewById(R.id.above_play);
		abovePlay.setImageResource(R.drawable.play);
		buttonsLayout = (RelativeLayout) findViewById(R.id.play_controls_linear);
		navigationBar = (RelativeLayout) findViewById(R.id.navigation_bar);

		// Init seek bar
		seekBar = (SeekBar) findViewById(R.id.seekBar);
		// 1000 steps, so each step is a tenth of a percent of the duration; the update runnable
		// and the listener below use this scale.
		seekBar.setMax(1000);
		// When fast forward is off, a drag may not go past both its starting point and
		// maxProgress; such a drag snaps back to its start. preventNextProgressResult makes the
		// next user change after release snap back once more. Otherwise each user change maps the
		// progress to milliseconds and seeks.
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			private boolean	preventNextProgressResult	= false;
			private int		startSeekingTime;

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {

					if (!fastForwardAllowed) {
						if (seekBar.getProgress() < progress) {
							if (seekBar.getProgress() > maxProgress) {
								maxProgress = seekBar.getProgress();
							}
						}
						if (preventNextProgressResult) {
							seekBar.setProgress(startSeekingTime);
							preventNextProgressResult = false;
							return;
						} else {
							if (progress > startSeekingTime) {
								if (progress > maxProgress) {
									seekBar.setProgress(startSeekingTime);
									preventNextProgressResult = false;
									return;

								}
							}

						}
					}

					try {

						double pos;
						// Progress 250 with a 120000 ms duration gives 0.25 and a seek to 30000
						// ms.
						pos = progress * 0.001;
						elapsedTime.setText(Utils.getStringFromMillis((long) (Player.this.duration * pos)));

						// seekTo is only called in states where the player accepts it, and
						// seekStarted tells the error listener a seek is pending.
						if (Player.this.mp != null && (Player.this.state.equals(STATE_STARTED) || Player.this.state.equals(STATE_PAUSED) || Player.this.state.equals(STATE_PREPARED))) {
							Player.this.seekStarted = true;
							Player.this.seekCompleted = false;
							Player.this.mp.seekTo((int) (Player.this.duration * 1.0 * pos));
						}
					} catch (Exception e) {
						Utils.log(e);
					}

				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

				// startSeekingTime is where a snap-back returns to, and maxProgress is raised to
				// the value where the drag begins, so the forward limit follows where drags start.
				startSeekingTime = seekBar.getProgress();

				if (seekBar.getProgress() > maxProgress) {
					maxProgress = seekBar.getProgress();
				}
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				if (!fastForwardAllowed) {
					if (seekBar.getProgress() > startSeekingTime) {
						if (seekBar.getProgress() > maxProgress) {
							seekBar.setProgress(startSeekingTime);

							preventNextProgressResult = true;
						}
					}

				}

			}
		});

	}

	/**
	 * Builds the MediaPlayer if none exists, from the local path for an offline lecture or from
	 * url otherwise, and attaches every listener, also to an existing instance. It does not call
	 * prepareAsync itself: the subtitle step at the end does, directly or after a download task,
	 * through selectOfflineSubtitles or playOnlineSubtitles, which prepare when the state is
	 * initialized. A setup exception shows the unavailable dialog.
	 */
	private void preparePlayer() {

		try {
			// A MediaPlayer is created only when none exists. After an error the error listener
			// releases it, so a new instance is built and its listeners are set again.
			if (mp == null) {

				// if is an offline lecture (already downloaded and synced)
				if (lectureId > 0 && isOffline) {
					Utils.log("OFFLINE");
					setWatchingOffline(true);
					mp = new MediaPlayer();
					mp.setDataSource(path);
				} else {
					Utils.log("ONLINE");
					setWatchingOffline(false);
					Utils.log(url);
					Utils.log(Uri.parse(url).toString());
					
					mp = new MediaPlayer();
					mp.setDataSource(url);
				}

			}

			Player.this.state = STATE_IDLE;

			Utils.log("MEDIA PLAYER:after create");
			mp.setOnCompletionListener(completionListener);
			mp.setOnErrorListener(errorListener);
			mp.setOnInfoListener(infoListener);
			mp.setOnBufferingUpdateListener(bufferingUpdateListener);
			mp.setOnSeekCompleteListener(seekCompleteListener);
            mp.setOnPreparedListener(preparedListener);
            mp.setOnVideoSizeChangedListener(videoSizeChangedListener);
			// setOnSubtitleDataListener exists only from API 28, so older devices get subtitles
			// only through the timed-text listener.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                mp.setOnSubtitleDataListener((MediaPlayer mp, SubtitleData data) -> {
					try {
						for (int i = 0; i < data.getData().length; i++) {
							subs.setText(data.getData()[i] + "\n");
							Utils.log("DISPLAY SUBS: Data " + i + ": " + (data.getData()[i] + "\n"));
						}
					} catch (Exception e) {
						Utils.log(e);
						
					}catch(Error e) {
						Utils.log("ERROR");
						Utils.log(e.getMessage());
					}
                });
            }


			// Shows each SubRip cue from the timed-text source that addSubtitleToVideo added in
			// the subs text view.
			mp.setOnTimedTextListener((MediaPlayer mp, TimedText text) -> {
				try {
					subs.setText(text.getText());
				} catch (Exception e) {
					Utils.log(e);
					
				}catch(Error e) {
					Utils.log("ERROR");
					Utils.log(e.getMessage());
				}
            });
			mp.setAudioStreamType(AudioManager.STREAM_MUSIC);

			// Needs the surface to exist, which is why this method runs from surfaceCreated.
			mp.setDisplay(surface.getHolder());

			mp.setScreenOnWhilePlaying(true);
			
			Player.this.state = STATE_INITIALIZED;

				// Defaults to no subtitles; the calls below clear the flag again when a file is
				// found. Offline, a selection of -1 means no subtitles; online, a task for
				// position 0 returns null and leads to the same result.
				selectNoSubtitle = true;
				if(isOffline){
					selectOfflineSubtitles(selectedSubtitlePosition);
				} else {
					if (lastDownloadSubtitlePath != null) {
						playOnlineSubtitles(lastDownloadSubtitlePath);
					} else {
						new DownloadSubtitle(0).execute();
					}
				}
			
			
			// Set although prepareAsync may still be pending; the stop paths reset it.
			mpPrepared = true;

		} catch (IllegalArgumentException | SecurityException | IOException | IllegalStateException e) {
			new SchooxAlertDialogFragment.Builder().setOk(Utils.getMobileText("OK")).setMessage(Utils.getMobileText("This video is unavailable. Please try again later")).build().show(getSupportFragmentManager(), EXIT_DIALOG_TAG);
			return;
		}
	}

	/**
	 * Only acts while started. It saves the resume point in milliseconds and in whole seconds
	 * (12345 ms gives 12 s, by int division), reports progress when enabled, and switches the
	 * button to the play icon, which also keeps the controls visible.
	 */
	private void pause() {
		if (state.equals(STATE_STARTED)) {
			double timeSpent;

			mp.pause();

			timeSpent = 0;

			lectureTime = mp.getCurrentPosition() / 1000;
			lastPosition = mp.getCurrentPosition();

			if (keepResults) {
				int pos;
				int dur;
				double endTime, rate;
				pos = mp.getCurrentPosition();
				if (pos != 0) {
					dur = duration;
					if (pos < dur && dur > 0) {

						// Example: 30000 of 120000 ms gives 25 percent; nothing is reported at
						// position 0, at or past the end, or for a zero duration.
						rate = (pos * 1.0) / (dur * 1.0);
						rate *= 100;

						if (rate > 0.1 && rate < 105.0) {
							if (rate > 100) {
								rate = 100;
							}
							endTime = System.currentTimeMillis();
							if (startTime == 0) {
								timeSpent = 0;
							} else {
								timeSpent = endTime - startTime;
								timeSpent = timeSpent / 1000.0;
							}

							startTime = 0;
							updateLectureSyncData(lectureId, courseId, userId, 0, (pos * 1.0) / 1000.0, rate, timeSpent);

						}
					}
				}
			}
			Player.this.state = STATE_PAUSED;
			try {
				setPlay();
			
			} catch (Exception e) {}
		}

	}

	/**
	 * Starts from prepared, paused or completed, begins timing for the next progress report, and
	 * switches to the pause icon, which starts the controls fade.
	 */
	private void play() {

		if (state.equals(STATE_PREPARED) || state.equals(STATE_PAUSED) || state.equals(STATE_COMPLETED)) {
			mp.start();
			if (keepResults) {
				startTime = System.currentTimeMillis();
			}
			Player.this.state = STATE_STARTED;
			setPause();
		}

	}

	/**
	 * Used by surfaceDestroyed; calls stop only in states where the player allows it, then shows
	 * the play icon. "stopped" is in none of the play button's checks, so clicks do nothing until
	 * the player is prepared again.
	 */
	private void stop() {
		if (mp != null) {

			if (state.equals(STATE_PAUSED) || state.equals(STATE_STARTED) || state.equals(STATE_PREPARED) || state.equals(STATE_COMPLETED)) {

				mp.stop();
				mpPrepared = false;
				try {
					setPlay();
				
				} catch (Exception e) {}
				Player.this.state = "stopped";

			}
		}

	}

	/**
	 * Accepts an SRT file when it has at least one line holding two "HH:MM:SS,mmm" timestamps,
	 * such as "00:00:01,000 --> 00:00:04,500", each such line passes the recheck after
	 * Utils.sanitizeString, and no line holds a tab. Blank lines are skipped. Any exception, such
	 * as a missing file, returns false.
	 */
	public static boolean isValidSRTFile(String srtFile) {
		Pattern shouldBeTimestampPattern = Pattern.compile("([\\d]{2}):([\\d]{2}):([\\d]{2}),([\\d]{3})");
		Pattern shouldBeTimestampLinePattern = Pattern.compile("([\\d]{2}:[\\d]{2}:[\\d]{2},[\\d]{3}).*([\\d]{2}:[\\d]{2}:[\\d]{2},[\\d]{3})");
		BufferedReader br;
		try {
			Utils.log(checkingForType + TYPE_SRT);
			Utils.log(srtFile);
			int timestampLines = 0, correctTimestampLines = 0;
			br = new BufferedReader(new InputStreamReader(new FileInputStream(srtFile), StandardCharsets.UTF_8));
			String line;

            try (br) {
				while (br.ready()) {
					line = br.readLine();

					if (line.isEmpty()) {
						continue;
					}

					if (line.contains("\t")) {
						Utils.log(notSupportedCharacters);
						return false;
					}

					Matcher matcher = shouldBeTimestampLinePattern.matcher(line);
					if (matcher.find()) {
						String startTimestamp = matcher.group(1);
						startTimestamp = Utils.sanitizeString(startTimestamp);
						if (startTimestamp == null) {
							Utils.log(incorrectTimeFormat);
							return false;
						}
						if (!shouldBeTimestampPattern.matcher(startTimestamp).find()) {
							Utils.log(incorrectTimeFormat);
							return false;
						}
						timestampLines++;
						startTimestamp = matcher.group(2);
						startTimestamp = Utils.sanitizeString(startTimestamp);
						if (startTimestamp == null) {
							Utils.log(incorrectTimeFormat);
							return false;
						}
						if (!shouldBeTimestampPattern.matcher(startTimestamp).find()) {
							Utils.log(incorrectTimeFormat);
							return false;
						}
						correctTimestampLines++;
					}
				}
            }

			// A file with no timing line at all is rejected, so a file that merely exists is not
			// loaded.
			if (timestampLines <= 0 || timestampLines != correctTimestampLines) {
				Utils.log(atLeastOneFormattedLine);
				return false;
			}
			Utils.log(fileIsCompatibleWith + TYPE_SRT);
			return true;
		} catch (Exception e) {
			Utils.log(fileNotCompatibleWith + TYPE_SRT);
			Utils.log(e);
			return false;
		}

	}

	/**
	 * Same checks as isValidSRTFile with "HH:MM:SS.mmm" timestamps. The unescaped dot in the
	 * patterns matches any character, so comma-separated timings match as well; addSubtitleToVideo
	 * uses this check on .srt files that fail the SRT check.
	 */
	public static boolean isValidVTTFile(String srtFile) {
		Pattern shouldBeTimestampPattern = Pattern.compile("([\\d]{2}):([\\d]{2}):([\\d]{2}).([\\d]{3})");

		Pattern shouldBeTimestampLinePattern = Pattern.compile("([\\d]{2}:[\\d]{2}:[\\d]{2}.[\\d]{3}).*([\\d]{2}:[\\d]{2}:[\\d]{2}.[\\d]{3})");
		BufferedReader br;
		try {
			Utils.log(checkingForType + TYPE_VTT);
			Utils.log(srtFile);
			int timestampLines = 0, correctTimestampLines = 0;
			br = new BufferedReader(new InputStreamReader(new FileInputStream(srtFile), StandardCharsets.UTF_8));
			String line;

            try (br) {
				while (br.ready()) {
					line = br.readLine();

					if (line.isEmpty()) {
						continue;
					}

					if (line.contains("\t")) {
						Utils.log(notSupportedCharacters);
						return false;
					}

					Matcher matcher = shouldBeTimestampLinePattern.matcher(line);
					if (matcher.find()) {
						String startTimestamp = matcher.group(1);
						startTimestamp = Utils.sanitizeString(startTimestamp);
						if (startTimestamp == null) {
							Utils.log(incorrectTimeFormat);
							return false;
						}
						if (!shouldBeTimestampPattern.matcher(startTimestamp).find()) {
							Utils.log(incorrectTimeFormat);
							return false;
						}
						timestampLines++;
						startTimestamp = matcher.group(2);
						startTimestamp = Utils.sanitizeString(startTimestamp);
						if (startTimestamp == null) {
							Utils.log(incorrectTimeFormat);
							return false;
						}
						if (!shouldBeTimestampPattern.matcher(startTimestamp).find()) {
							Utils.log(incorrectTimeFormat);
							return false;
						}
						correctTimestampLines++;
					}
				}
            }

			if (timestampLines <= 0 || timestampLines != correctTimestampLines) {
				Utils.log(atLeastOneFormattedLine);
				return false;
			}
			Utils.log(fileIsCompatibleWith + TYPE_VTT);
			return true;
		} catch (Exception e) {
			Utils.log(fileNotCompatibleWith + TYPE_VTT);
			Utils.log(e);
			return false;
		}

	}

	/**
	 * Picks the file to attach by extension: a valid .srt is used as is; a .srt that fails the SRT
	 * check but passes the VTT check is converted to name_converted.srt; a valid .vtt is converted
	 * to the same name with .srt. Other extensions, failed checks or a failed conversion return
	 * false. The chosen file is added as a SubRip timed-text source. Example: ".../42_en.vtt"
	 * becomes ".../42_en.srt".
	 */
	private boolean addSubtitleToVideo(String result) {
		try {
			File f = new File(result);
			boolean valid = false;
			String fileExtension = FilesKt.getExtension(new File(f.getAbsolutePath()));
			
			if (fileExtension.equalsIgnoreCase(TYPE_SRT)) {
				if (isValidSRTFile(result)) {
					valid = true;
				} else {
					if(isValidVTTFile(result)) {
						String path = result.replace(".srt", "");
						valid = convertVttToSrt(f.getAbsolutePath(), path +  "_converted.srt");
						if(valid) {
							f = new File(path +  "_converted.srt");
						}
					} 
				}				
			} else if (fileExtension.equalsIgnoreCase(TYPE_VTT)) {
				if (isValidVTTFile(result)) {
					String path = result.replace(".vtt", "");
					valid = convertVttToSrt(f.getAbsolutePath(), path +  ".srt");
					if(valid) {
						f = new File(path +  ".srt");
					}
				}
			}

			if (valid) {
				Utils.log(loadingSubtitlesFromFile + f.getAbsolutePath());
				mp.addTimedTextSource(thisContext, Uri.fromFile(f), MediaPlayer.MEDIA_MIMETYPE_TEXT_SUBRIP);
			}
			return valid;
		} catch (Exception e) {
			Utils.log(e);
			return false;
		}
	}
	
	/**
	 * Writes an SRT copy of a VTT file. The "WEBVTT" header and one blank line after it are
	 * dropped, blank lines are copied, and each line with two timestamps gets a cue number before
	 * it, unless the line just before already equals that number, and has all its dots turned into
	 * commas. Other lines are copied unchanged. Returns false on any exception.
	 */
	private boolean convertVttToSrt(String path1, String path2) {
		Utils.log("Converting VTT to SRT...");
		Utils.log(path1);
		Utils.log(path2);
		BufferedReader br;
		BufferedWriter bw;
		String line, previousLine = "";
		int lineNumber = 1;
		Pattern shouldBeTimestampPattern = Pattern.compile("([\\d]{2}):([\\d]{2}):([\\d]{2}).([\\d]{3})");
		Pattern shouldBeTimestampLinePattern = Pattern.compile("([\\d]{2}:[\\d]{2}:[\\d]{2}.[\\d]{3}).*([\\d]{2}:[\\d]{2}:[\\d]{2}.[\\d]{3})");
		try {
			br = new BufferedReader(new InputStreamReader(new FileInputStream(path1), StandardCharsets.UTF_8));
			bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path2), StandardCharsets.UTF_8), 8192);
			try (br; bw) { 
				while(br.ready()) {
					line = br.readLine();
					if(line.equalsIgnoreCase("WEBVTT")) {
						line = br.readLine();
						if(line.isEmpty()) {
							continue;
						}
					}
					if(line.isEmpty()) {
						bw.write("\n");
						continue;
					}
					Matcher matcher = shouldBeTimestampLinePattern.matcher(line);
					boolean positionLine = false;
					if (matcher.find()) {
						String startTimestamp = matcher.group(1);
						startTimestamp = Utils.sanitizeString(startTimestamp);
						if (startTimestamp != null && shouldBeTimestampPattern.matcher(startTimestamp).find()) {	
							startTimestamp = matcher.group(2);
							startTimestamp = Utils.sanitizeString(startTimestamp);
							if (startTimestamp != null && shouldBeTimestampPattern.matcher(startTimestamp).find()) {
								// Example: "00:00:01.000 --> 00:00:04.000" after a blank line
								// writes "1" and then "00:00:01,000 --> 00:00:04,000"; if the VTT
								// already had "1" on the line before, no second number is written.
								if(!previousLine.equalsIgnoreCase(String.valueOf(lineNumber))) {
									bw.write(lineNumber + "\n");
								}
								lineNumber++;
								line = line.replace(".", ",");
								positionLine = true;
								previousLine = line;
							}
						}
					}
					// previousLine tracks the last copied line so the check above can spot a cue
					// number already present.
					if(!positionLine) {
						previousLine = line;
					}
					bw.write(line + "\n");
				}
				br.close();
				bw.close();
			}
			
		}catch(Exception e) {
			Utils.log("Error converting file");
			Utils.log(e);
			return false;
		}
		
		
		return true;
		
	}

	/**
	 * Observes the stored subtitles of an offline lecture. When there are any, it fills
	 * subtitlesArray from them unless subtitles came with the intent, and shows a captions button
	 * whose dialog lists "No subtitles" followed by each stored language; the chosen position
	 * comes back through onOptionSelected.
	 */
	private void setupOfflineSubtitles(long lectureId) {
		
		viewModel.getVideoSubtitles(lectureId).observe(this,(videoSubtitles)-> {
			if(videoSubtitles!=null && videoSubtitles.size()>0){
				selectNoSubtitle = false;
				if (subtitlesArray == null || subtitlesArray.isEmpty()) {
					subtitlesArray = new ArrayList<>();
					for (R_VideoSubtitle videoSubtitle : videoSubtitles) {
						S_VideoSubtitle s = new S_VideoSubtitle();
						s.setBucket(videoSubtitle.getBucket());
						s.setLanguage(videoSubtitle.getLanguage());
						s.setLangCode(videoSubtitle.getLanguageCode());
						s.setPath(videoSubtitle.getPath());
						subtitlesArray.add(s);
					}
				}
				captionsButton.setVisibility(View.VISIBLE);
				captionsButton.setOnClickListener(view-> {
					ArrayList<String> options = new ArrayList<>();
					options.add(("No subtitles"));
					for(R_VideoSubtitle videoSub : videoSubtitles) {
						options.add(videoSub.getLanguage());
					}
					Dialog_GenericOptions.newInstance(Player.this, options, selectedSubtitlePosition).show(getSupportFragmentManager(), "subtitles");
				});
				
			} else {
				captionsButton.setVisibility(View.GONE);
			}
		});
		
	}

	/**
	 * Called from onPrepared for online playback; the dialog lists "No subtitles" and then
	 * subtitlesArray's languages, so positions line up with DownloadSubtitle's position - 1 index.
	 */
	private void showHideSubtitlesButton(boolean show) {
		if (show && subtitlesArray != null && (subtitlesArray.size() > 0)) {
			captionsButton.setVisibility(View.VISIBLE);
			captionsButton.setOnClickListener(view-> {
				ArrayList<String> options = new ArrayList<>();
				options.add(("No subtitles"));
				for(S_VideoSubtitle videoSub : subtitlesArray) {
					options.add(videoSub.getLanguage());
				}
				Dialog_GenericOptions.newInstance(Player.this, options, selectedSubtitlePosition).show(getSupportFragmentManager(), "subtitles");
			});
		} else {
			captionsButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Attaches the stored subtitle file for a dialog position (0 or -1 meaning none), then
	 * restarts preparation: a player not in the initialized state is stopped first with its
	 * position kept in lastPosition, and prepareAsync makes onPrepared select the track and seek
	 * back.
	 */
	private void selectOfflineSubtitles(int position) {
		
		String path = null;
		if (subtitlesArray != null && !subtitlesArray.isEmpty() && position != 0 && position != -1) {
			// Position 2 reads subtitlesArray entry 1; Utils.sanitizeString then decides whether a
			// usable path came out.
			path = subtitlesArray.get(position-1).getPath();
		}
		
		if (Utils.sanitizeString(path) != null) {
			selectNoSubtitle = false;
			if (!addSubtitleToVideo(path)) {
				Utils.showCrouton(thisContext, Utils.getMobileText(cannotLoadSubtitles));
			}

		} else {
			selectNoSubtitle = true;
		}

		// Reset the player and prepare it again with the selected subtitles
		if (mp != null && !state.equalsIgnoreCase(STATE_INITIALIZED)) {
			mp.stop();
			mpPrepared = false;
			Player.this.state = STATE_INITIALIZED;
			lastPosition = mp.getCurrentPosition();
		}
		try {
			if (mp != null && state.equals(STATE_INITIALIZED)) {
				mp.prepareAsync();
				Player.this.state = STATE_PREPARING;
			}
		} catch (Exception e) {
			Utils.showErrorCrouton(thisContext);
		}
	}
	
	/**
	 * Same restart as selectOfflineSubtitles, but for a downloaded file; a null path, from "No
	 * subtitles" or a failed download, switches subtitles off.
	 */
	private void playOnlineSubtitles(String path) {
		
		if (Utils.sanitizeString(path) != null) {
			selectNoSubtitle = false;
			if (!addSubtitleToVideo(path)) {
				Utils.showCrouton(thisContext, Utils.getMobileText(cannotLoadSubtitles));
			}

		} else {
			selectNoSubtitle = true;
		}

		// Reset the player and prepare it again with the selected subtitles
		if (mp != null && !state.equalsIgnoreCase(STATE_INITIALIZED)) {
			mp.stop();
			mpPrepared = false;
			Player.this.state = STATE_INITIALIZED;
			lastPosition = mp.getCurrentPosition();
		}
		try {
			if (mp != null && state.equals(STATE_INITIALIZED)) {
				mp.prepareAsync();
				Player.this.state = STATE_PREPARING;
			}
		} catch (Exception e) {
			Utils.showErrorCrouton(thisContext);
		}
	}

	/**
	 * Shows the lecture info block, with "Lecture N", the duration from lectureTime and the title,
	 * only in portrait for a lecture with an id and a course; otherwise it is hidden.
	 */
	private void initializeLecture() {
		
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && lectureId > 0 && courseId != 0) {
			lectureInfo.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.no_lecture)).setText(String.format(Locale.getDefault(), Utils.getMobileText("Lecture %d"), lectureIndex));
			((TextView) findViewById(R.id.duration)).setText(Utils.getStringFromMillis((long) (this.lectureTime * 1000)));
			((TextView) findViewById(R.id.lecture_title)).setText(this.lectureTitle);
		} else {
			lectureInfo.setVisibility(View.GONE);
		}

		if (courseId == 0) {
			lectureInfo.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the "Offline playback" label only when playing the local file.
	 */
	private void setWatchingOffline(boolean offline) {
		TextView offlineTV = (TextView) findViewById(R.id.offline);
		offlineTV.setText(Utils.getMobileText("Offline playback"));
		if(offline) {
			offlineTV.setVisibility(View.VISIBLE);
		} else {
			offlineTV.setVisibility(View.GONE);
		}
	}

    /**
     * Writes the same keys onCreate reads on recreation, including url for non-lecture playback;
     * lectureTime holds the value last set by pause or by the lecture observer.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putInt("courseid", courseId);
        savedInstanceState.putString("url", url);
        savedInstanceState.putBoolean("fast_forward", fastForwardAllowed);
        savedInstanceState.putInt("lecture_id", lectureId);
        savedInstanceState.putString("lecture_url", lectureUrl);
        savedInstanceState.putInt("lecture_index", lectureIndex);
        savedInstanceState.putFloat("lecture_time", lectureTime);
        savedInstanceState.putString("lecture_title", lectureTitle);
        savedInstanceState.putString("path", path);
        savedInstanceState.putBoolean(IS_OFFLINE, isOffline);   
        savedInstanceState.putLong(USER_ID, userId);
        savedInstanceState.putBoolean("isAudio", isAudio);
        savedInstanceState.putSerializable("subtitles", subtitlesArray);
    }

    /**
     * Resumes automatically on return, since onPause left the player paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mp != null) {
			if (state.equalsIgnoreCase(STATE_PAUSED)
					|| state.equalsIgnoreCase(STATE_PREPARED)
					|| state.equalsIgnoreCase(STATE_COMPLETED)) {
				play();
			}
		}
    }

    /**
     * Pausing here also saves the position and sends a progress report.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (mp != null) {
            if (state != null) {
                if (state.equalsIgnoreCase(STATE_STARTED)) {
                    pause();
                }
            }
        }
    }

	/**
	 * A null parse result is handled like a failed request: queued for later without a network, an
	 * error otherwise. A valid progress object is sent as a local "update-lecture" broadcast under
	 * "progressObject".
	 */
	@Override
	public void onProgressResult(String result) {
		S_LectureProgress progress = S_LectureProgress.parseFromJSON(result);

		if (progress == null) {
			if (!Utils.isNetworkAvailable(thisContext)) {
				Utils_Offline.saveGetRequestForLater(url, false);
			} else {
				Utils.showErrorCrouton(thisContext);
			}
			return;
		} else {
			Intent intent = new Intent("update-lecture");
			intent.putExtra("progressObject", progress);
			LocalBroadcastManager.getInstance(thisContext).sendBroadcast(intent);
		}

	}

	/**
	 * Same checks as onViewCountResult.
	 */
	@Override
	public void onPlayResult(String result) {
		if (result == null) {

			if (!Utils.isNetworkAvailable(thisContext)) {
				Utils_Offline.saveGetRequestForLater(url, false);
			} else {
				Utils.showErrorCrouton(thisContext);
			}
			return;

		} else {
			try {
				JSONObject o = new JSONObject(result);
				o.getString("result");
			} catch (Exception e) {
				Utils.log(e);
				Utils.showErrorCrouton(thisContext);
				return;
			}
		}
	}

	/**
	 * The three layout flags are always set so content lays out as if the bars were hidden and
	 * does not jump when they toggle; hiding adds the hide-navigation and fullscreen flags and
	 * lets the window draw under the bars, while showing restores system window fitting.
	 */
	void setNavVisibility(boolean visible) {
		int newVis = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

		if (!visible) {
			newVis |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
			root.setFitsSystemWindows(false);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			root.setFitsSystemWindows(true);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
		root.setSystemUiVisibility(newVis);

	}

	/**
	 * The TAG_PLAY tag on the buttons layout makes the fade end listener keep the controls visible
	 * while paused or stopped.
	 */
	public void setPlay() {
		play.setImageResource(R.drawable.play);
		abovePlay.setImageResource(R.drawable.play);
		buttonsLayout.setVisibility(View.VISIBLE);
		Player.this.navigationBar.setVisibility(View.VISIBLE);
		buttonsLayout.clearAnimation();
		Player.this.lectureInfo.clearAnimation();
		buttonsLayout.setTag(TAG_PLAY);
		play.setTag(TAG_PLAY);

	}

	/**
	 * Starts the fade and tags the buttons layout "pause", so the fade end listener hides the
	 * controls during playback.
	 */
	public void setPause() {
		play.setImageResource(R.drawable.pause);
		abovePlay.setImageResource(R.drawable.pause);
		buttonsLayout.startAnimation(alphaAnim);
		Player.this.navigationBar.startAnimation(alphaAnim);
		if (Player.this.lectureId > 0 && Player.this.thisContext.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
			Player.this.lectureInfo.startAnimation(alphaAnim);
		}
		buttonsLayout.setTag("pause");
		play.setTag("pause");
	}

	/**
	 * Sends each report to the view model with the type "video".
	 */
	private void updateLectureSyncData(long lectureId, long courseId, long userId, long mode, double currentTime, double progress, double timeSpent) {
		viewModel.updateLectureSyncData(lectureId, courseId, userId, mode, currentTime, progress, timeSpent, "video");		
	}
}
