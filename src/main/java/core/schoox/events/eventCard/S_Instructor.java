package core.schoox.events.eventCard;

import java.io.Serializable;

/**
 * One instructor of an event. The event details list instructors as plain names, so the name is
 * all it holds.
 */
public class S_Instructor implements Serializable {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
