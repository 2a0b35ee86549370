package core.schoox.skillsTrackRequest;

import core.schoox.utils.SchooxFragment;

/**
 * Base type for the pager pages. By default it ignores new filters; subclasses override this to
 * refetch.
 */
public class Fragment_TrackRequestsFilterable extends SchooxFragment {
    private int pendingRequests;
    private int staleRequests;

    void setTrackRequestFilters(TrackRequestFilters trackRequestFilters) {}

    /** Counts a request that is sent. Each one comes back once, through replyIsCurrent. */
    void requestSent() {
        pendingRequests++;
    }

    /** Marks every reply still on its way as stale, as when the list is cleared. */
    void dropPendingReplies() {
        staleRequests = pendingRequests;
    }

    /**
     * Counts a reply or cancel that came back. False for one whose request was sent before the
     * list was last cleared. The tasks run one at a time, so replies come back in sending order.
     */
    boolean replyIsCurrent() {
        pendingRequests--;
        if (staleRequests > 0) {
            staleRequests--;
            return false;
        }
        return true;
    }
}
