/*
 * Plays a single audio track through a bound background service and shows a play/pause button, a
 * seek bar and elapsed and total times. When a course is set, it also reports listening progress
 * through a view model. onCreate reads the lecture and playback settings from the launching intent
 * or from saved state. onResume binds the service, and the connection callback loads the media at
 * the start offset. From then on the service reports duration, position and state changes to the
 * inner listener, which updates the controls and syncs progress on pause, completion, stop and
 * error; a back press can also trigger a sync. When fast-forward is off, two furthest-position
 * marks decide how far ahead the user may drag.
 */
package core.schoox.players;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import core.schoox.R;
import core.schoox.course_card.S_LectureProgress;
import core.schoox.db.offline.R_Lecture;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Offline;

import java.io.Serializable;

import org.json.JSONObject;

public class Player_Audio extends SchooxActivity implements SchooxAlertDialogFragment.DialogActionListener, Network_Player.OnResultListener{
	/**
	 * Tag for the error dialog; onDialogActionClicked checks it so that tapping OK on that dialog
	 * navigates back.
	 */
	private static final String EXIT_DIALOG_TAG = "exitDialog";
	private RelativeLayout lecture_info_root;
	private TextView lecture_title;
	/**
	 * Local file played instead of url when the lecture is offline and lectureId is above 0.
	 */
	private String path;
	private TextView no_lecture, audio_title, duration_title, duration_lecture;
	private ImageView audio_icon;

	private String noLectureString;
	private String url, lectureTitle;
	private String lectureUrl;
	private int courseId;
	private long userId;
	/**
	 * Defaults to true when the "fast_forward" extra is absent; when false, the seek listener and
	 * onPositionChanged limit forward jumps.
	 */
	private boolean fastForwardAllowed;
	private int lectureId;
	private int lectureIndex;
	public static final String IS_OFFLINE = "isOffline";
	private boolean isOffline;
	/**
	 * Lecture time in seconds; multiplied by 1000 to get the millisecond start offset and the
	 * duration label.
	 */
	private float lectureTime;
	/**
	 * Start offset in milliseconds handed to loadMedia; it is cleared to 0 after a playback error.
	 */
	private int lastPosition;
	/**
	 * maxPositionReached is the furthest progress reached by playback itself. maxPositionReachedU
	 * is never below it and starts at the resume offset, so a resumed lecture can be dragged back
	 * up to where it left off, e.g. lectureTime 90 gives U = 90000 while maxPositionReached is
	 * still 0.
	 */
	private int maxPositionReached, maxPositionReachedU;
	int userSelectedPosition = 0;
	/**
	 * startSeekingTime is the seek bar progress when a drag began and is the fallback target for a
	 * disallowed drag; audioDuration is in milliseconds, taken from onDurationChanged.
	 */
	private int startSeekingTime, audioDuration;
	/**
	 * Gates every progress sync; onCreate clears it when courseId is 0.
	 */
	private boolean keepResults = true;
	private Player_Audio thisContext;
	/**
	 * Mirrors the button icon: setPauseUI sets it and setPlayUI clears it. The back press syncs
	 * only while it is true.
	 */
	private boolean isPlaying;
	private ViewModel_Player viewModel;
	/**
	 * Wall-clock milliseconds when playing began; 0 means no timed session, and each sync resets
	 * it to 0 so time is not counted twice.
	 */
	private double startTime;
	//ui
	private ImageView button_audio_player, button_play_pause_audio_player;
	private TextView duration_audio_player, elapsed_time_audio_player;
	private ProgressBar loading_bar_audio_player;
	private SeekBar seekBar_audio_player;
	private String appBarTitle;
	/**
	 * Set on touch start and cleared 1.6 s after release, so a new drag within that window keeps
	 * the earlier startSeekingTime.
	 */
	private boolean mUserIsSeeking = false;
	//Media
	private Intent playIntent;
	private Service_Player_Audio musicSrv;
	/**
	 * The service seen through its player interface; null before the connection, after a
	 * disconnect and after onDestroy.
	 */
	private Interface_Audio_Player mPlayerAdapter;

	SeekBar.OnSeekBarChangeListener audioSeekListener = new SeekBar.OnSeekBarChangeListener() {

		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			Utils.log("onProgressChanged");
			// User drags seek the service. Without fast-forward, a drag past maxPositionReached is
			// still allowed up to maxPositionReachedU; beyond that it jumps back to where the drag
			// began. Example: reached 30000 and U 90000, a drag to 60000 seeks to 60000, while a
			// drag to 120000 seeks to startSeekingTime.
			if (fromUser){
				userSelectedPosition = progress;
				if (!fastForwardAllowed){
					if (maxPositionReached < progress){
						if (maxPositionReachedU < progress) {
							mPlayerAdapter.seekTo(startSeekingTime);
						} else{
							mPlayerAdapter.seekTo(progress);
						}
						Utils.log(" mPlayerAdapter.seekTo(startSeekingTime);");

						Utils.log("maxPositionReached");
						Utils.log(String.valueOf(maxPositionReached));
						Utils.log("userSelectedPosition");
						Utils.log(String.valueOf(userSelectedPosition));
					} else{
						mPlayerAdapter.seekTo(progress);
						Utils.log("1 mPlayerAdapter.seekTo(userSelectedPosition);");
					}
				}else{
					Utils.log("2 mPlayerAdapter.seekTo(userSelectedPosition);");
					mPlayerAdapter.seekTo(userSelectedPosition);
				}

			}else{
				// This branch runs for progress set by onPositionChanged: it raises the furthest
				// marks and refreshes the elapsed label.
				try {
					if (maxPositionReached < progress) {
						maxPositionReached = progress;
					}
					// Keeps maxPositionReachedU at or above maxPositionReached.
					if (maxPositionReached >= maxPositionReachedU) {
						maxPositionReachedU =maxPositionReached;
					}
					elapsed_time_audio_player.setText(Utils.getStringFromMillis(progress));
				} catch (Exception e) {
					Utils.log(e);
				}
			}
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
			Utils.log("onStartTrackingTouch");
			// Only the first touch of a gesture records the start point.
			if (!mUserIsSeeking) {
				mUserIsSeeking = true;
				startSeekingTime = seekBar.getProgress();
			}
		}

		public void onStopTrackingTouch(SeekBar seekBar) {
			Utils.log("onStopTrackingTouch");
			// Clearing is delayed by 1600 ms rather than done at release.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mUserIsSeeking = false;
				}
			}, 1600);
		}
	};
	private View.OnClickListener playPauseListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			playButtonFunctionality();
		}
	};
	private ServiceConnection musicConnection = new ServiceConnection(){

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder must be the service's AudioBinder, so the service is expected to run in
			// this process.
			Service_Player_Audio.AudioBinder binder = (Service_Player_Audio.AudioBinder)service;
			//get service
			musicSrv = binder.getService();
			//pass service a playback info listener
			musicSrv.setPlaybackInfoListener(new PlaybackListener());
			// From here on, button and seek calls go to the service.
			mPlayerAdapter = musicSrv;

			//get path or url
			String pathOrUrl = isOffline && lectureId > 0 ? path : url;
			// Playback starts at lastPosition milliseconds, e.g. 90000 for a lecture time of 90
			// seconds.
			mPlayerAdapter.loadMedia(pathOrUrl, lastPosition);
			// The notification's first text is empty for lecture index 0 and "Lecture N"
			// otherwise.
			mPlayerAdapter.setupNotification((lectureIndex == 0 ? "" : noLectureString), lectureTitle);
			Utils.log("onStart: create MediaPlayer");

		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Utils.log("onServiceDisconnected");
			// initializePlaybackController binds only while playIntent is null, and that is
			// cleared only in onDestroy.
			mPlayerAdapter = null;
		}
	};


	// Service
	private void initializeControlBar() {
		// Finds the control views and attaches the listeners. It runs in onCreate and again from
		// onPlaybackCompleted. The button must be found before setPlayUI, which sets its icon.
		elapsed_time_audio_player = findViewById(R.id.elapsed_time_audio_player);
		duration_audio_player = findViewById(R.id.duration_audio_player);
		button_play_pause_audio_player = findViewById(R.id.button_play_pause_audio_player);
		loading_bar_audio_player = findViewById(R.id.loading_bar_audio_player);
		button_audio_player = findViewById(R.id.button_audio_player);
		setPlayUI();
		button_play_pause_audio_player.setOnClickListener(playPauseListener);
		seekBar_audio_player = findViewById(R.id.seekBar_audio_player);
		seekBar_audio_player.setOnSeekBarChangeListener(audioSeekListener);
	}

	private void initializeLecture() {
		// The lecture panel needs both a positive lecture id and a nonzero course id; otherwise it
		// is hidden.
		if(lectureId > 0 && courseId != 0){
			lecture_info_root.setVisibility(View.VISIBLE);
			no_lecture = findViewById(R.id.no_lecture);
			no_lecture.setText(noLectureString);
			audio_title = findViewById(R.id.audio_title);
			audio_title.setText(Utils.getMobileText("Audio"));
			audio_icon = findViewById(R.id.audio_icon);
			duration_title = findViewById(R.id.duration_title);
			duration_lecture = findViewById(R.id.duration_lecture);
			// Seconds to milliseconds, e.g. 90.5 becomes 90500, formatted as a time label.
			duration_lecture.setText(Utils.getStringFromMillis((long) (lectureTime * 1000)));
			lecture_title = findViewById(R.id.lecture_title);
			lecture_title.setText(lectureTitle);

			// For these application values the audio label and icon are hidden.
			if (Utils.getApplication(thisContext)==2 ||
					Utils.getApplication(thisContext)==3||
					Utils.getApplication(thisContext)==4){
				audio_title.setVisibility(View.GONE);
				audio_icon.setVisibility(View.GONE);
			}else{
				audio_title.setVisibility(View.VISIBLE);
				audio_icon.setVisibility(View.VISIBLE);
			}
		}
		else{
			lecture_info_root.setVisibility(View.GONE);
		}
		if(courseId == 0){
			lecture_info_root.setVisibility(View.GONE);
		}
	}

	private void initializePlaybackController() {


		// With BIND_AUTO_CREATE the service is created if it is not running; musicConnection
		// receives it asynchronously.
		if (playIntent == null) {
			playIntent = new Intent(this, Service_Player_Audio.class);
			bindService(playIntent, musicConnection, Context.BIND_AUTO_CREATE);
		}
		Utils.log("initializePlaybackController: MediaPlayerHolder progress callback set");
	}



	// UI Controller

	private void playButtonFunctionality() {
		// Decides from the service's own playing state, not from the isPlaying field; it needs
		// mPlayerAdapter to be connected.
		if (!mPlayerAdapter.isPlaying()) {
			mPlayerAdapter.play();
			setPauseUI();
		} else {
			mPlayerAdapter.pause();
			setPlayUI();
		}
	}

	private void setPlayUI() {
		button_play_pause_audio_player.setImageResource(R.drawable.play);
		// The tag and isPlaying record the button's state for other code.
		button_play_pause_audio_player.setTag("play");
		isPlaying = false;
	}
	public void setPauseUI() {
		button_play_pause_audio_player.setImageResource(R.drawable.pause);
		button_play_pause_audio_player.setTag("pause");
		isPlaying = true;
	}


 	/**
 	 * Receives the service's playback callbacks and turns them into UI updates and progress syncs.
 	 */
 	public class PlaybackListener extends Listener_PlayBack_Audio{

		@Override
		public void onDurationChanged(int duration) {
			// The seek bar range is the duration in milliseconds. Once it is known, the loader is
			// hidden and the toggle below starts playback if the service is not already playing.
			seekBar_audio_player.setMax(duration);
			audioDuration = duration;
			Utils.log(String.format("setPlaybackDuration: setMax(%d)", duration));
			duration_audio_player.setText(Utils.getStringFromMillis(duration));

			loading_bar_audio_player.setVisibility(View.GONE);
			button_audio_player.setVisibility(View.VISIBLE);
			playButtonFunctionality();
		}

		@Override
		public void onPositionChanged(int position) {

			Utils.log("positon "
					+ String.valueOf(position));
			Utils.log("maxPositionReached "
					+ String.valueOf(maxPositionReached));
			Utils.log("userSelectedPosition "
					+ String.valueOf(userSelectedPosition));
			Utils.log("startSeekingTime " + String.valueOf(startSeekingTime));
			// Without fast-forward, a reported position more than 2000 ms past maxPositionReachedU
			// is pulled back to maxPositionReached. Example: with U at 90000, position 91500 is
			// shown but 93000 seeks back. Otherwise setProgress triggers onProgressChanged with
			// fromUser false, which advances the marks.
			if (!fastForwardAllowed) {
				if (position - maxPositionReachedU < 2000) {
					seekBar_audio_player.setProgress(position);
				} else {
					Utils.log("fix ");
					mPlayerAdapter.seekTo(maxPositionReached);
				}
			} else {
				seekBar_audio_player.setProgress(position);
			}
			// Position 0, as after a reset, shows the play icon.
			if (position == 0) {

				setPlayUI();
			}
		}

		@Override
		public void onStateChanged(int state) {

			String stateToString = convertStateToString(state);
			onLogUpdated(String.format("onStateChanged(%s)", stateToString));
			switch (state) {
				case STATE_PLAYING:
					// playback started: remember when the session began
					if (keepResults) {
						// Timing starts on every transition to playing, not only the first.
						startTime = System.currentTimeMillis();
					}
					setPauseUI();
					break;
				case STATE_PAUSED:
					// playback stopped: sync the furthest position reached
					setPlayUI();
					if (keepResults) {
						// Reports only a partial listen: maxPositionReached must lie strictly
						// between 0 and the duration. Example: 45000 of 180000 gives 45.0 s and 25
						// %, and timeSpent is the seconds since startTime, or 0 when there is no
						// session. Positions under 0.1 % are not sent.
						if (maxPositionReached != 0 && maxPositionReached < audioDuration && audioDuration > 0){
							double elaspsedTime = maxPositionReached * 1.0;
							double percentage = (elaspsedTime / (audioDuration * 1.0)) * 100;
							if (percentage > 0.1 && percentage <105){
								if (percentage >100) percentage = 100;
								double timeSpentDone = System.currentTimeMillis();
								double timeSpent =startTime==0?0: (timeSpentDone - startTime)/1000.0;
								startTime = 0;
								updateLectureSyncData(
										lectureId,
										courseId,
										userId, 0,
										elaspsedTime / 1000.0, percentage,
										timeSpent
								);
							}
						}
					}
					break;
				case STATE_COMPLETED:
					// reached the end: sync the whole duration
					if (keepResults) {
						// The full duration is reported as seconds at 100 %, e.g. 180000 ms
						// becomes 180.0.
						double timeSpentDone = System.currentTimeMillis();
						double timeSpent =startTime==0?0: (timeSpentDone - startTime)/1000.0;
						startTime = 0;
						updateLectureSyncData(
								lectureId,
								courseId,
								userId, 0,
								audioDuration * 1.0 / 1000.0, 100,
								timeSpent
						);
					}
					break;
				case STATE_STOPPED:
					// sync the furthest position reached and close the player
					if (keepResults) {
						// Same partial sync as on pause, after which the screen closes.
						if (maxPositionReached != 0 && maxPositionReached < audioDuration && audioDuration > 0){
							double elaspsedTime = maxPositionReached * 1.0;
							double percentage = (elaspsedTime / (audioDuration * 1.0)) * 100;
							if (percentage > 0.1 && percentage <105){
								if (percentage >100) percentage = 100;
								double timeSpentDone = System.currentTimeMillis();
								double timeSpent =startTime==0?0: (timeSpentDone - startTime)/1000.0;
								startTime = 0;
								updateLectureSyncData(
										lectureId,
										courseId,
										userId, 0,
										elaspsedTime / 1000.0, percentage,
										timeSpent
								);
							}
						}
					}
					// Finishing leads to onDestroy, which unbinds and stops the service.
					finish();
					setPlayUI();
					break;
				default:
					break;
			}

			}

		@Override
		public void onLogUpdated(String message) {
			Utils.log(message);
		}

		@Override
		public void onPlaybackCompleted() {
				setPlayUI();
				// Re-running the control setup reattaches the listeners and resets the button to
				// play.
				initializeControlBar();

		}

		@Override
		void onPlayBackError() {
			// The player is reset and the resume offset and upper mark are cleared, so later drags
			// past maxPositionReached fall back to startSeekingTime.
			mPlayerAdapter.reset();
			lastPosition = 0;
			maxPositionReachedU = 0;
			if (keepResults) {
				if (maxPositionReached != 0 && maxPositionReached < audioDuration && audioDuration > 0){
					double elaspsedTime = maxPositionReached * 1.0;
					double percentage = (elaspsedTime / (audioDuration * 1.0)) * 100;
					if (percentage > 0.1 && percentage <105){
						if (percentage >100) percentage = 100;
						double timeSpentDone = System.currentTimeMillis();
						double timeSpent =startTime==0?0: (timeSpentDone - startTime)/1000.0;
						startTime = 0;
						updateLectureSyncData(
								lectureId,
								courseId,
								userId, 0,
								elaspsedTime / 1000.0, percentage,
								timeSpent
						);
					}
				}
			}
			// The alert is built and shown through runOnUiThread. Its tag routes the OK tap to
			// onDialogActionClicked, which goes back.
			runOnUiThread(new Runnable() {

				public void run() {
					try {
						SchooxAlertDialogFragment alert;

						alert = new SchooxAlertDialogFragment.Builder()
								.setOk(Utils.getMobileText("OK")).setMessage(Utils.getMobileText("This audio is unavailable. Please try again later")).build();

						alert.show(getSupportFragmentManager(), EXIT_DIALOG_TAG);


					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	//general

	private void updateLectureSyncData(long lectureId, long courseId, long userId,long type,
									   double elaspsedTime, double percentage, double timeSpent) {
		// Every sync from this screen is tagged with the media type "audio".
		viewModel.updateLectureSyncData(lectureId, courseId, userId,  type,
				elaspsedTime, percentage,  timeSpent, "audio");
	}
	private final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
		@Override
		public void handleOnBackPressed() {
			// Syncs only while playing; a paused session was already synced by STATE_PAUSED.
			if (keepResults && isPlaying){
				if (maxPositionReached != 0 && maxPositionReached < audioDuration && audioDuration > 0){
					double elaspsedTime = maxPositionReached * 1.0;
					double percentage = (elaspsedTime / (audioDuration * 1.0)) * 100;
					if (percentage > 0.1 && percentage <105){
						if (percentage >100) percentage = 100;
						double timeSpentDone = System.currentTimeMillis();
						double timeSpent =startTime==0?0: (timeSpentDone - startTime)/1000.0;
						startTime = 0;
						updateLectureSyncData(
								lectureId,
								courseId,
								userId, 0,
								elaspsedTime / 1000.0, percentage,
								timeSpent
						);
					}
				}
			}
			// Disabling this callback before re-dispatching lets the default back handling run
			// instead of calling this callback again.
			setEnabled(false);
			getOnBackPressedDispatcher().onBackPressed();
		}
	};
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view model must exist before the lecture is observed, and the layout must be set
		// before any findViewById.
		viewModel = new ViewModelProvider(this).get(ViewModel_Player.class);
		setContentView(R.layout.activity_player_audio_view);
		getOnBackPressedDispatcher().addCallback(this,onBackPressedCallback);
		thisContext = this;
		if(savedInstanceState == null){
			// getExtras() must be non-null here. A missing "fast_forward" key counts as allowed.
			courseId = getIntent().getExtras().getInt("courseid");

			if (getIntent().getExtras().containsKey("fast_forward")) {
				fastForwardAllowed = getIntent().getExtras().getBoolean("fast_forward");
			} else {
				fastForwardAllowed = true;
			}
			lectureId = getIntent().getExtras().getInt("lecture_id");
			lectureUrl = getIntent().getExtras().getString("lecture_url");
			lectureTime = getIntent().getExtras().getFloat("lecture_time");
			lectureIndex = getIntent().getExtras().getInt("lecture_index");
			lectureTitle = getIntent().getExtras().getString("lecture_title");
			path = getIntent().getExtras().getString("path");
			isOffline = getIntent().getExtras().getBoolean(IS_OFFLINE);
			userId = getIntent().getExtras().getLong("userId");
		}else{
			courseId = savedInstanceState.getInt("courseid");
			fastForwardAllowed = savedInstanceState.getBoolean("fast_forward");
			lectureId = savedInstanceState.getInt("lecture_id");
			lectureUrl = savedInstanceState.getString("lecture_url");
			lectureIndex = savedInstanceState.getInt("lecture_index");
			lectureTime = savedInstanceState.getFloat("lecture_time");
			lectureTitle = savedInstanceState.getString("lecture_title");
			path = savedInstanceState.getString("path");
			// The offline flag is read from the intent even when restoring, though it is also
			// saved.
			isOffline = getIntent().getExtras().getBoolean(IS_OFFLINE);
			userId = savedInstanceState.getLong("userId");
		}
		lecture_info_root = findViewById(R.id.lecture_info_root);
		// A lecture plays lecture_url from lectureTime seconds; anything else plays the "url"
		// value from 0.
		if(lectureId > 0 && courseId!=0){
			url = lectureUrl;
			lastPosition = (int)(lectureTime*1000);
		}
		else {
			lecture_info_root.setVisibility(View.GONE);
			lastPosition = 0;
			// Without a lecture, the url comes from the "url" extra or the saved state, and
			// playback starts at 0 (a rebuilt screen goes on from its saved position, below).
			if(savedInstanceState == null){
				url = getIntent().getExtras().getString("url");
			}else{
				url = savedInstanceState.getString("url");
			}
		}
		// The upper mark starts at the resume offset; a restored screen then overrides both marks
		// and the position.
		maxPositionReachedU = lastPosition;
		// A rebuilt screen (e.g. after a turn) goes on from where it was, with its furthest marks.
		if (savedInstanceState != null) {
			lastPosition = savedInstanceState.getInt("last_position", lastPosition);
			maxPositionReached = savedInstanceState.getInt("max_position_reached");
			maxPositionReachedU = savedInstanceState.getInt("max_position_reached_u", maxPositionReachedU);
		}
		noLectureString = "Lecture " + lectureIndex;
		// With no course there is nothing to record, so all syncs are off.
		if (courseId==0){
			keepResults = false;
		}
		// Each emitted lecture record refreshes lectureTime and sends a type 1 sync with -1
		// values. lastPosition was already derived above, so a new lectureTime does not move this
		// session's start offset.
		viewModel.getLecture(lectureId, courseId, userId).observe(this, new Observer<R_Lecture>(){
			@Override
			public void onChanged(R_Lecture rLecture) {
				if (rLecture!=null) {
					lectureTime = (float) rLecture.getTime();
				}

				if (keepResults) {
					updateLectureSyncData(
							lectureId,
							courseId,
							userId,
							1,
							-1, -1, -1);
				}
			}
		});
		initializeControlBar();
		// Lectures are titled "Lecture N"; anything else uses the "Wall" title.
		if(lectureId>0){
			initializeActionBar(String.format(Utils.getMobileText("Lecture %d"), lectureIndex));
		}else{
			appBarTitle = Utils.getMobileText("Wall");
			initializeActionBar(appBarTitle);
		}

		initializeLecture();
	}

	// Respond to task bar page selected
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The toolbar home button runs the same back handling, including the progress sync.
		if(item.getItemId() == android.R.id.home){
			getOnBackPressedDispatcher().onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStop(){

		super.onStop();
		// Nothing is released here; the service keeps running until onDestroy unbinds and stops
		// it.
		if (isChangingConfigurations()) {
			// don't release the MediaPlayer as screen is rotating & playing
			// is in progress
			if (mPlayerAdapter != null && mPlayerAdapter.isPlaying()) {
				Utils.log("onStop: don't release MediaPlayer as screen is rotating & playing");
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Stores everything onCreate reads back when restoring.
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
		savedInstanceState.putLong("userId", userId);
		savedInstanceState.putBoolean(IS_OFFLINE, isOffline);
		// The position shown and the furthest marks reached; a progress of 0 (nothing played yet,
		// or completed) keeps the start offset.
		savedInstanceState.putInt("last_position", seekBar_audio_player.getProgress() > 0 ? seekBar_audio_player.getProgress() : lastPosition);
		savedInstanceState.putInt("max_position_reached", maxPositionReached);
		savedInstanceState.putInt("max_position_reached_u", maxPositionReachedU);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unbinding and stopping happen only if a bind was requested.
		if(playIntent!=null){

			// Unbinding comes before stopping; playIntent is then cleared so no second unbind can
			// happen.
			unbindService(musicConnection);
			stopService(playIntent);
			playIntent = null;
			mPlayerAdapter  = null;
		}
	}
	@Override
	protected void onResume() {
		// Binds only when no service is connected yet; the connection callback then loads the
		// media.
		if(mPlayerAdapter==null){
			initializePlaybackController();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	public void onViewCountResult(String rawJSON) {
		// A null response means the request failed. Offline, the request for url is saved to retry
		// later; online, an error banner is shown.
		if(rawJSON == null){
			if(!Utils.isNetworkAvailable(thisContext))
				Utils_Offline.saveGetRequestForLater(url, false);
			else
				Utils.showErrorCrouton(thisContext);
			return;
		}
		try{
			JSONObject obj = new JSONObject(rawJSON);
			// This checks only that a "result" key exists; a missing key or malformed JSON throws
			// and shows the error banner.
			obj.getString("result");

		}catch(Exception e){
			Utils.log(e);
			Utils.showErrorCrouton(thisContext);
		}
	}

	@Override
	public void onPlayResult(String rawJSON) {
		// Same handling as onViewCountResult.
		if(rawJSON == null){
			if(!Utils.isNetworkAvailable(thisContext))
				Utils_Offline.saveGetRequestForLater(url, false);
			else
				Utils.showErrorCrouton(thisContext);
			return;
		}
		try{
			JSONObject obj = new JSONObject(rawJSON);
			obj.getString("result");

		}catch(Exception e){
			Utils.log(e);
			Utils.showErrorCrouton(thisContext);
		}
	}

	@Override
	public void onProgressResult(String rawJSON) {

		// A response that does not parse is treated like a failed request: saved for later when
		// offline, an error banner otherwise.
		S_LectureProgress object = S_LectureProgress.parseFromJSON(rawJSON);
		if(object == null){
			if(!Utils.isNetworkAvailable(thisContext)) {
				Utils_Offline.saveGetRequestForLater(url, false);
			}else {
				Utils.showErrorCrouton(thisContext);
			}
			return;
		}
		// The parsed progress is sent as a local "update-lecture" broadcast under the
		// "progressObject" extra.
		Intent intent = new Intent("update-lecture");
		intent.putExtra("progressObject", object);
		LocalBroadcastManager.getInstance(thisContext).sendBroadcast(intent);
	}

	@Override
	public void onDialogActionClicked(String tag, boolean positive, Serializable data) {
		// Only a positive answer on the error dialog acts, by going back; any exception from that
		// is ignored.
		if(EXIT_DIALOG_TAG.equals(tag)) {
			if (positive ) {
				try {
					getOnBackPressedDispatcher().onBackPressed();
				} catch (Exception e) {

				}
			}
		}
	}


}
