package core.schoox.skillsTrackRequest;

import core.schoox.utils.SchooxFragment;

/**
 * Base type for the pager pages. By default it ignores new filters; subclasses override this to
 * refetch.
 */
public class Fragment_TrackRequestsFilterable extends SchooxFragment {
    void setTrackRequestFilters(TrackRequestFilters trackRequestFilters) {}
}
