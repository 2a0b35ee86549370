/*
 * Holds one timed part of an event day: a title, display start and end strings, numeric start and
 * end timestamps and three status flags. It has no parser, so the fields are set through the
 * setters and stay null, 0 or false until then.
 */
package core.schoox.events.eventCard;

import java.io.Serializable;

public class S_EventSegment implements Serializable {
    private String title;
    private String from;
    private String to;
    private long fromTimestamp;
    private long toTimestamp;
    /**
     * The three flags are stored independently; nothing here derives them from the timestamps or
     * prevents more than one from being true.
     */
    private boolean completed;
    private boolean ongoing;
    private boolean upcoming;

    public String getFrom() {
        return from;
    }

    public long getFromTimestamp() {
        return fromTimestamp;
    }

    public String getTitle() {
        return title;
    }

    public String getTo() {
        return to;
    }

    public long getToTimestamp() {
        return toTimestamp;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isOngoing() {
        return ongoing;
    }

    public boolean isUpcoming() {
        return upcoming;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setFromTimestamp(long fromTimestamp) {
        this.fromTimestamp = fromTimestamp;
    }

    public void setOngoing(boolean ongoing) {
        this.ongoing = ongoing;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setToTimestamp(long toTimestamp) {
        this.toTimestamp = toTimestamp;
    }

    public void setUpcoming(boolean upcoming) {
        this.upcoming = upcoming;
    }
}
