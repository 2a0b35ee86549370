package core.schoox.players;

/**
 * Playback controls of the audio service, as the audio player screen uses them. Positions are in
 * milliseconds.
 */
public interface Interface_Audio_Player {

    /**
     * Starts preparing the media at url. Playback position and duration are reported once it is
     * prepared, starting from lastPosition.
     */
    void loadMedia(String url, int lastPosition);

    /**
     * Title and subtitle shown by the playback notification.
     */
    void setupNotification(String notificationTitle, String notificationSubtitle);

    void release();

    boolean isPlaying();

    void play();

    void reset();

    void pause();

    void stop();

    void seekTo(int position);

    int getCurrentPosition();

    /**
     * Reports the duration, then moves to lastPosition and reports it.
     */
    void initializeProgressCallback(int lastPosition);
}
