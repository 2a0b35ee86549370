/*
 * Holds one work experience as a Serializable bean that keeps each end of the period in three
 * forms: a date text, a timestamp, and separate day, month and year numbers. Each setter stores
 * its own form alone, with no check that the forms agree or that the end comes after the start.
 * Only company, title, notes, present and the two timestamps have getters, so the text dates and
 * the day, month and year parts are write-only here.
 */
package core.schoox.profile;

import java.io.Serializable;

/**
 * A work experience of a profile. Timestamps are in milliseconds, -1 when not set; an ongoing job (present) has no end.
 */
public class S_Experience implements Serializable {

    private int id;
    private String company;
    private String title;
    private String notes;
    private String startDate;
    private String endDate;
    /**
     * Setting this flag does not change endTimestamp or the end day, month and year, which keep
     * whatever values they were last given.
     */
    private boolean present;
    private long startTimestamp;
    /**
     * Stored as given; nothing here fixes whether the month counts from 0 or from 1.
     */
    private int startDay;
    private int startMonth;
    private int startYear;
    private long endTimestamp;
    private int endDay;
    private int endMonth;
    private int endYear;

    public String getCompany() {
        return company;
    }

    public String getTitle() {
        return title;
    }

    public String getNotes() {
        return notes;
    }

    public boolean getPresent() {
        return present;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public long getEndTimestamp() {
        return endTimestamp;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setPresent(boolean present) {
        this.present = present;
    }

    public void setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public void setStartDay(int startDay) {
        this.startDay = startDay;
    }

    public void setStartMonth(int startMonth) {
        this.startMonth = startMonth;
    }

    public void setStartYear(int startYear) {
        this.startYear = startYear;
    }

    public void setEndTimestamp(long endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public void setEndDay(int endDay) {
        this.endDay = endDay;
    }

    public void setEndMonth(int endMonth) {
        this.endMonth = endMonth;
    }

    public void setEndYear(int endYear) {
        this.endYear = endYear;
    }

}
