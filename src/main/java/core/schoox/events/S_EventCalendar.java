package core.schoox.events;

import java.io.Serializable;

/**
 * The "calendar" object of an event: what an add-to-calendar entry needs. start and end are in
 * seconds since the epoch.
 */
public class S_EventCalendar implements Serializable {
    private long start;
    private long end;
    private String title;
    private String description;
    private String timeZone;
    private String location;
    private String url;

    public long getEnd() {
        return end;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
