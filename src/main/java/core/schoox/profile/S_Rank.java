/*
 * Holds one ranking row as plain fields filled through setters, with no validation and no link
 * kept between rank, points and trend. Unset strings stay null and unset numbers 0. Implementing
 * Serializable lets rows go through Java serialization.
 */
package core.schoox.profile;

import java.io.Serializable;

/**
 * One rank row of a ranking: its label, category, rank, points and trend (0 when not sent).
 */
public class S_Rank implements Serializable {

    private String label;
    private String category;
    /**
     * Rank and points are set independently; this class neither derives one from the other nor
     * orders rows by them.
     */
    private int rank;
    private int points;
    private int trend;

    public String getLabel() {
        return label;
    }

    public String getCategory() {
        return category;
    }

    public int getRank() {
        return rank;
    }

    public int getPoints() {
        return points;
    }

    public int getTrend() {
        return trend;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setTrend(int trend) {
        this.trend = trend;
    }

}
