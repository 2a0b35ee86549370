/*
 * Value object for an event's type, subType, text color and background color, created by
 * S_Event.fromJSON for each parsed event. equals and hashCode both use all four fields. As a
 * result, events with the same type and styling yield equal instances, which can serve as keys in
 * hash-based collections.
 */
package core.schoox.home_page.calendar;

import java.io.Serializable;
import java.util.Objects;

public class S_EventType implements Serializable {

    private String color;
    private String subType;
    private String textColor;
    private String type;

    public S_EventType(String type, String subType, String textColor, String color) {
        this.type = type;
        this.subType = subType;
        this.textColor = textColor;
        this.color = color;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        S_EventType eventType = (S_EventType) obj;
        // Calls equals on this object's fields, so a null field here throws. S_Event.fromJSON
        // passes optString results, which are never null.
        return type.equals(eventType.type) && subType.equals(eventType.subType) &&
                textColor.equals(eventType.textColor) && color.equals(eventType.color);

    }

    public String getColor() {
        return color;
    }

    public String getSubType() {
        return subType;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getType() {
        return type;
    }

    @Override
    public int hashCode() {
        // Objects.hash over the same four fields keeps hashCode consistent with equals.
        return Objects.hash(type, subType, textColor, color);
    }

    /**
     * Changing a field while the object is a key in a HashMap or HashSet changes its hash, and the
     * entry can no longer be found.
     */
    public void setColor(String color) {
        this.color = color;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "S_EventType{" +
                "type='" + type + '\'' +
                ", subType='" + subType + '\'' +
                ", textColor='" + textColor + '\'' +
                ", color='" + color + '\'' +
                '}';
    }
}
