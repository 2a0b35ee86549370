package core.schoox.players;

/**
 * Receives what the audio service reports: duration, position, state changes, completion and
 * errors. State codes: 0 playing, 1 paused, 2 reset, 3 completed, 4 stopped.
 */
public abstract class Listener_PlayBack_Audio {

    public static final int STATE_PLAYING = 0;
    public static final int STATE_PAUSED = 1;
    public static final int STATE_RESET = 2;
    public static final int STATE_COMPLETED = 3;
    public static final int STATE_STOPPED = 4;

    /**
     * The name of a state code, for log lines; "N/A" for an unknown code.
     */
    public static String convertStateToString(int state) {
        switch (state) {
            case STATE_PLAYING:
                return "PLAYING";
            case STATE_PAUSED:
                return "PAUSED";
            case STATE_RESET:
                return "RESET";
            case STATE_COMPLETED:
                return "COMPLETED";
            case STATE_STOPPED:
                return "STOPPED";
            default:
                return "N/A";
        }
    }

    public void onLogUpdated(String message) {
    }

    public void onDurationChanged(int duration) {
    }

    public void onPositionChanged(int position) {
    }

    public void onStateChanged(int state) {
    }

    public void onPlaybackCompleted() {
    }

    void onPlayBackError() {
    }
}
