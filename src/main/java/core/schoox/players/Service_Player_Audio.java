/*
 * Runs one audio URL at a time through a single MediaPlayer, created on first use, inside a bound
 * Android service and reports state, duration and position to a Listener_PlayBack_Audio. loadMedia
 * prepares asynchronously, and onPrepared then reports the duration and seeks to the saved start.
 * play starts output, takes the Wi-Fi lock, requests audio focus and starts a one-second position
 * poll; pause, completion, reset and destroy stop that poll. Completion, errors and stop queue a
 * delayed stop message that ends the service after STOP_DELAY unless playback has resumed, and
 * play cancels it. The notification uses the title and subtitle stored by setupNotification.
 */
package core.schoox.players;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import core.schoox.utils.Utils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Service_Player_Audio  extends Service implements Interface_Audio_Player, AudioManager.OnAudioFocusChangeListener{

    public final String TAG = getClass().getSimpleName();
    public static final int PLAYBACK_POSITION_REFRESH_INTERVAL_MS = 1000;
    /**
     * Milliseconds before a queued delayed-stop message fires. Completion, error and stop each
     * queue one, and play removes it.
     */
    private static final int STOP_DELAY = 30000;
    private String url;
    /**
     * Start offset in milliseconds stored by loadMedia. The prepared callback reads this field
     * because preparation finishes after loadMedia returns.
     */
    private int lastPosition;
    /**
     * Sends the delayed-stop messages. Every sender first removes pending messages, so at most one
     * countdown is running.
     */
    private final DelayedStopHandler mDelayedStopHandler = new DelayedStopHandler(this);
    private Listener_PlayBack_Audio mPlaybackInfoListener;
    /**
     * Non-null only while the position poll is scheduled. It is set back to null on stop, because
     * an executor that has been shut down rejects new tasks.
     */
    private ScheduledExecutorService mExecutor;
    private Runnable mSeekbarPositionUpdateTask;
    private MediaPlayer mMediaPlayer;

    private WifiManager.WifiLock mWifiLock;
    private AudioManager mAudioManager;

    private Context mContext;
    private NotificationManager_Audio mMediaNotificationManager;
    private String notificationTitle;
    private String notificationSubtitle;


    /**
     * Handed to every client by onBind. Clients reach the instance through the package-private
     * getService.
     */
    private final IBinder mBinder = new AudioBinder();
    public class AudioBinder extends Binder {
        Service_Player_Audio getService() {
            return Service_Player_Audio.this;
        }
    }

    /**
     * Pauses when output is about to become noisy. Registered in onCreate and unregistered
     * in finishAudioPlayer.
     */
    private BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                pause();
            }
        }
    };

    /**
     * Creates the player only once. The prepared listener reads the start position saved by the
     * latest loadMedia call.
     */
    private void initializeMediaPlayer(){
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);


            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Stops the poll and resets the UI position to 0 before the listener hears of
                    // completion.
                    stopUpdatingCallbackWithPosition(true);
                    if (mPlaybackInfoListener != null) {
                        mPlaybackInfoListener.onStateChanged(Listener_PlayBack_Audio.STATE_COMPLETED);
                        mPlaybackInfoListener.onPlaybackCompleted();
                    }

                    // Removing before sending restarts the 30 s countdown from this event rather
                    // than keeping an earlier one.
                    mDelayedStopHandler.removeCallbacksAndMessages(null);
                    mDelayedStopHandler.sendEmptyMessageDelayed(0, STOP_DELAY);
                    mMediaNotificationManager.startNotification(notificationTitle, notificationSubtitle);
                }
            });

            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    initializeProgressCallback(Service_Player_Audio.this.lastPosition);
                }
            });

            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mDelayedStopHandler.removeCallbacksAndMessages(null);
                    mDelayedStopHandler.sendEmptyMessageDelayed(0, STOP_DELAY);
                    if (mPlaybackInfoListener!=null){
                        mPlaybackInfoListener.onPlayBackError();
                    }
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
                }
            });
        }
    }
    private void requestAudioManagmentFocus() {
        // Looked up again on each play so that finishAudioPlayer can abandon focus on the same
        // manager. Focus is requested on the music stream as a lasting gain.
        mAudioManager = (AudioManager)getApplicationContext().getSystemService(AUDIO_SERVICE);
        mAudioManager.requestAudioFocus(this,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    private void startUpdatingCallbackWithPosition() {
        if (mExecutor == null) {
            // A new executor is created only when none is running. The initial delay of 0 sends
            // the first position right away.
            mExecutor = Executors.newSingleThreadScheduledExecutor();
        }
        if (mSeekbarPositionUpdateTask == null) {
            mSeekbarPositionUpdateTask = new Runnable() {
                @Override
                public void run() {
                    updateProgressCallbackTask();
                }
            };
        }
        mExecutor.scheduleAtFixedRate(
                mSeekbarPositionUpdateTask,
                0,
                PLAYBACK_POSITION_REFRESH_INTERVAL_MS,
                TimeUnit.MILLISECONDS
        );
    }

    private void stopUpdatingCallbackWithPosition(boolean resetUIPlaybackPosition) {
        if (mExecutor != null) {
            // shutdownNow cancels the repeating task. Clearing both fields lets the next play
            // build a fresh executor and runnable.
            mExecutor.shutdownNow();
            mExecutor = null;
            mSeekbarPositionUpdateTask = null;
            if (resetUIPlaybackPosition && mPlaybackInfoListener != null) {
                mPlaybackInfoListener.onPositionChanged(0);
            }
        }
    }

    private void updateProgressCallbackTask() {
        // Runs on the executor thread. The local copy keeps a concurrent release() from nulling
        // the field between the check and the calls, and IllegalStateException covers a player
        // that has just left a valid state.
        MediaPlayer player = mMediaPlayer;
        try {
            if (player != null && player.isPlaying()) {
                int currentPosition = player.getCurrentPosition();
                if (mPlaybackInfoListener != null) {
                    mPlaybackInfoListener.onPositionChanged(currentPosition);
                }
            }
        } catch (IllegalStateException e) {
            Utils.log(e);
        }
    }

    /**
     * Reached from onDestroy and from the delayed-stop handler, so it can run twice. A second
     * unregisterReceiver throws IllegalArgumentException, which is caught here.
     */
    public void finishAudioPlayer(){
        mMediaNotificationManager.stopNotification();
        mDelayedStopHandler.removeCallbacksAndMessages(null);
        if (mAudioManager != null){
            mAudioManager.abandonAudioFocus(this);
        }
        try {
            getApplicationContext().unregisterReceiver(noisyReceiver);
        } catch (IllegalArgumentException e) {
            Utils.log(e);
        }
    }

    @Override
    public int getCurrentPosition() {
        if (mMediaPlayer != null){
            return mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public void initializeProgressCallback(final int lastPosition) {
        try{
            // getDuration on an unprepared player throws, and the broad catch below absorbs that.
            final int duration = mMediaPlayer.getDuration();
            if (mPlaybackInfoListener != null) {
                mPlaybackInfoListener.onDurationChanged(duration);
                // Compares whole seconds. For example, lastPosition 125400 and duration 125900
                // both give 125, so a saved position at the end shows as 1 ms without seeking. A
                // start of 0 takes the last branch and seeks to 1 ms. With a clip under one second
                // and a start of 0, both sides are 0, so it reports 1 without any seek.
                if (lastPosition/1000 == duration/1000){
                    mPlaybackInfoListener.onPositionChanged(1);
                }else if (lastPosition != 0){
                    seekTo(lastPosition);
                    mPlaybackInfoListener.onPositionChanged(lastPosition);
                }else{
                    seekTo(1);
                    mPlaybackInfoListener.onPositionChanged(1);
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public boolean isPlaying() {
        if(mMediaPlayer != null)
            return mMediaPlayer.isPlaying();

        return false;
    }

    /**
     * setDataSource is only accepted in the idle state, which is why reset() resets the player
     * first. Failures are logged and reported to the listener as a playback error. Completion
     * arrives later through onPrepared.
     */
    @Override
    public void loadMedia(String url, int lastPosition) {
        this.url = url;
        this.lastPosition = lastPosition;
        this.initializeMediaPlayer();
        try {
            mMediaPlayer.setDataSource(url);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            Utils.log(e);
            // Released first, so the listener's reset() finds no player and does not load the
            // same URL again.
            release();
            if (mPlaybackInfoListener != null) {
                mPlaybackInfoListener.onPlayBackError();
            }
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // A gain calls play, which does nothing if the player is already playing. Both kinds of
        // loss only pause.
        Utils.log(String.valueOf(focusChange));

        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                play();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                pause();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                pause();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                //lower the volume, keep playing
                if (mMediaPlayer != null) {
                    // Lower the volume
                    mMediaPlayer.setVolume(0.4f, 0.4f);
                    // The ducked volume of 0.4 is restored after 5 s by the timer, not when focus
                    // returns.
                    resetAudioLevel();
                }
                break;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        mContext = getApplicationContext();
        Utils.log("onCreate()");
        WifiManager manager = (WifiManager)mContext.getSystemService(WIFI_SERVICE);
        // The lock is only created here. play acquires it, and release and reset give it up.
        mWifiLock = manager.createWifiLock(WifiManager.WIFI_MODE_FULL, "schoox_lock");

        try {
            mMediaNotificationManager = new NotificationManager_Audio(this);
        } catch (RemoteException e) {
            // Rethrown unchecked, so creating the service fails when the notification manager
            // cannot be built.
            throw new IllegalStateException("Could not create a MediaNotificationManager", e);
        }

        // Registered here: the service is only bound, so onStartCommand never runs.
        IntentFilter filter = new IntentFilter();
        filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        getApplicationContext().registerReceiver(noisyReceiver, filter);
    }

    @Override
    public void onDestroy() {
        // Stops the poll without resetting the UI, frees the player and Wi-Fi lock, then drops the
        // notification, pending stop, focus and receiver.
        stopUpdatingCallbackWithPosition(false);
        release();
        finishAudioPlayer();
    }

    public void onNotificationRequired() {
        mMediaNotificationManager.startNotification(notificationTitle, notificationSubtitle);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Utils.log("onStartCommand");

        // Has an effect only if the service is also started. Binding alone never reaches this
        // method.
        return Service.START_STICKY;
    }

    @Override
    public void pause() {
        // Does nothing unless the player is playing. Unlike stop, it queues no delayed stop, so a
        // paused service stays alive.
        if(mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            stopUpdatingCallbackWithPosition(false);
            if (mPlaybackInfoListener != null)
                mPlaybackInfoListener.onStateChanged(Listener_PlayBack_Audio.STATE_PAUSED);
            onNotificationRequired();

        }
    }

    @Override
    public void play() {
        // Does nothing without a prepared player or while it is already playing. This guard is
        // what makes the focus-gain call harmless.
        if(mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
            if (mPlaybackInfoListener !=null)
                mPlaybackInfoListener.onStateChanged(Listener_PlayBack_Audio.STATE_PLAYING);
            // the lock is reference counted, so it is taken only once
            if (!mWifiLock.isHeld()) {
                mWifiLock.acquire();
            }
            requestAudioManagmentFocus();
            startUpdatingCallbackWithPosition();
            // Cancels any pending delayed stop, so a paused or finished session that resumes is
            // not ended.
            mDelayedStopHandler.removeCallbacksAndMessages(null);
            onNotificationRequired();
        }
    }

    @Override
    public void release() {
        if(mMediaPlayer != null) {
            mMediaPlayer.release();
            // With the field null, later calls skip the player and the next loadMedia creates a
            // new one with fresh listeners.
            mMediaPlayer = null;
        }

        if(mWifiLock.isHeld()) {
            mWifiLock.release();
        }
    }

    @Override
    public void reset(){
        if(mMediaPlayer != null) {
            // Returns the player to idle so loadMedia can set the stored URL again. Its start of 0
            // leads onPrepared to seek to 1 ms.
            mMediaPlayer.reset();
            loadMedia(this.url, 0);
            if (mPlaybackInfoListener != null) {
                mPlaybackInfoListener.onStateChanged(Listener_PlayBack_Audio.STATE_RESET);
            }
            if(mWifiLock.isHeld()) {
                mWifiLock.release();
            }
            // Passing true resets the listener's position to 0, after the listener has already
            // received STATE_RESET.
            stopUpdatingCallbackWithPosition(true);
        }
    }

    public void resetAudioLevel(){
        // Each ducking event creates its own Timer. The task cancels that timer when it runs so
        // its thread ends after the single restore.
        final Timer timer = new Timer();

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run(){
                timer.cancel();
                // Read once, so a player released meanwhile is skipped and not dereferenced.
                MediaPlayer player = mMediaPlayer;
                if (player != null) {
                    player.setVolume(1.0f, 1.0f);
                }
            }
        };
        timer.schedule(timerTask, 5000);
    }

    @Override
    public void seekTo(int position) {
        if(mMediaPlayer != null)
            mMediaPlayer.seekTo(position);
    }

    /*****************************
     * Configuration functions
     *****************************/
    public void setPlaybackInfoListener(Listener_PlayBack_Audio listener) {
        mPlaybackInfoListener = listener;
    }

    @Override
    public void setupNotification(String notificationTitle, String notificationSubtitle) {
        this.notificationTitle = notificationTitle;
        this.notificationSubtitle = notificationSubtitle;
    }

    @Override
    public void stop() {
        // Acts only while playing. It reports STATE_STOPPED, queues the delayed stop and removes
        // the foreground notification.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            if (mPlaybackInfoListener != null)
                mPlaybackInfoListener.onStateChanged(Listener_PlayBack_Audio.STATE_STOPPED);

            mDelayedStopHandler.removeCallbacksAndMessages(null);
            mDelayedStopHandler.sendEmptyMessageDelayed(0, STOP_DELAY);
            stopForeground(true);
        }
    }



    /**
     * Static and holding the service weakly, so a queued message does not keep a destroyed service
     * reachable. The no-argument Handler constructor binds it to the looper of the thread that
     * builds the service.
     */
    private static class DelayedStopHandler extends Handler {
        private String TAG = this.getClass().getCanonicalName();
        private final WeakReference<Service_Player_Audio> mWeakReference;

        private DelayedStopHandler(Service_Player_Audio service) {
            mWeakReference = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            Service_Player_Audio service = mWeakReference.get();
            // Does nothing once the player has been released or the service collected. If playback
            // has restarted, the stop is skipped without being requeued.
            if (service != null && service.mMediaPlayer != null) {
                if (service.isPlaying()) {
                    Utils.log("Ignoring delayed stop since the media player is in use.");
                    return;
                }
                Utils.log("Stopping service with delay handler.");
                // Asks the system to stop the service, then drops the notification, focus and
                // noisy receiver right away.
                service.stopSelf();
                service.finishAudioPlayer();
            }
        }
    }



}
