package core.schoox.players;

/**
 * Results of the player's lecture requests (view count, play, progress), each the raw JSON text
 * of the response or null when the request failed.
 */
public class Network_Player {

    public interface OnResultListener {
        void onViewCountResult(String rawJSON);

        void onPlayResult(String rawJSON);

        void onProgressResult(String rawJSON);
    }
}
