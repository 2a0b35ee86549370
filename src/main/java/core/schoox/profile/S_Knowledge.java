/*
 * Serializable data point holding a label, an integer value and a double percentage. Nothing here
 * keeps the value and the percentage consistent, so each must be set on its own.
 */
package core.schoox.profile;

import java.io.Serializable;

public class S_Knowledge implements Serializable {

    private String label;
    private double percentage;
    private int value;

    public String getLabel() {
        return label;
    }

    public double getPercentage() {
        return percentage;
    }

    public int getValue() {
        return value;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPercentage(double percentage) {
        this.percentage = percentage;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
