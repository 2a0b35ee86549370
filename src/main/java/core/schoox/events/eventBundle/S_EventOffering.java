/*
 * Serializable holder for one event offering in a bundle, filled field by field by
 * S_EventBundle.fromJSON and read back through getters.
 */
package core.schoox.events.eventBundle;

import java.io.Serializable;

@SuppressWarnings("CanBeFinal")
public class S_EventOffering implements Serializable {
    /**
     * from and to keep the reply's text forms of the dates, while startTime and endTime keep its
     * numeric times and default to 0 when absent.
     */
    private String title, from, to, location;
    /**
     * seats is -1 when the reply gave no positive seat count. type is the tpType passed to the
     * parser, which the view model sets to the same number it sends as the request type, where 0
     * selects ilt_event.
     */
    private int id, type, seats;
    /**
     * availableYet holds the inverse of the reply's notAvailableYet flag, while available is
     * copied as is.
     */
    private boolean registered, rejected, hasReserved, maxed, available, availableYet;
    private long startTime, endTime;
    private boolean sameDate;

    public S_EventOffering() {
    }

    public long getEndTime() {
        return endTime;
    }

    public String getFrom() {
        return from;
    }

    public int getId() {
        return id;
    }

    public String getLocation() {
        return location;
    }

    public int getSeats() {
        return seats;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getTitle() {
        return title;
    }

    public String getTo() {
        return to;
    }

    public int getType() {
        return type;
    }

    public boolean isAvailable() {
        return available;
    }

    public boolean isAvailableYet() {
        return availableYet;
    }

    public boolean isHasReserved() {
        return hasReserved;
    }

    public boolean isMaxed() {
        return maxed;
    }

    public boolean isRegistered() {
        return registered;
    }

    public boolean isRejected() {
        return rejected;
    }

    public boolean isSameDate() {
        return sameDate;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public void setAvailableYet(boolean availableYet) {
        this.availableYet = availableYet;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setHasReserved(boolean hasReserved) {
        this.hasReserved = hasReserved;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMaxed(boolean maxed) {
        this.maxed = maxed;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public void setRejected(boolean rejected) {
        this.rejected = rejected;
    }

    public void setSameDate(boolean sameDate) {
        this.sameDate = sameDate;
    }

    public void setSeats(int seats) {
        this.seats = seats;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setType(int type) {
        this.type = type;
    }
}
