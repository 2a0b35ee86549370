/*
 * Holds one day of an event: a topic, a date, display start and end strings, numeric start and end
 * timestamps, status flags and a list of S_EventSegment entries. It has no parser of its own, so
 * whatever builds it sets the fields through the setters. Any field left unset keeps the Java
 * default of null, 0 or false.
 */
package core.schoox.events.eventCard;

import java.io.Serializable;
import java.util.ArrayList;

public class S_EventDay implements Serializable {
    private boolean selected;
    private String topic;
    private String date;
    private String from;
    private String to;
    /**
     * Stored by reference and not copied, so a caller that changes the list after setSegments
     * changes this day too. The field is null until it is set.
     */
    private ArrayList<S_EventSegment> segments;
    private long fromTimestamp;
    private long toTimestamp;
    /**
     * completed, ongoing and upcoming are independent fields; nothing here keeps them mutually
     * exclusive or consistent with the timestamps.
     */
    private boolean completed;
    private boolean ongoing;
    private boolean upcoming;

    public String getDate() {
        return date;
    }

    public String getFrom() {
        return from;
    }

    public long getFromTimestamp() {
        return fromTimestamp;
    }

    public ArrayList<S_EventSegment> getSegments() {
        return segments;
    }

    public String getTo() {
        return to;
    }

    public long getToTimestamp() {
        return toTimestamp;
    }

    public String getTopic() {
        return topic;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isOngoing() {
        return ongoing;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isUpcoming() {
        return upcoming;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setDate(String date) {
        this.date = date;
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

    public void setSegments(ArrayList<S_EventSegment> segments) {
        this.segments = segments;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setToTimestamp(long toTimestamp) {
        this.toTimestamp = toTimestamp;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setUpcoming(boolean upcoming) {
        this.upcoming = upcoming;
    }
}
