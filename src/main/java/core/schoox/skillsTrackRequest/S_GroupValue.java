/*
 * Immutable entry that pairs a display label with its group kind and the value sent for that
 * group.
 */
package core.schoox.skillsTrackRequest;

import java.io.Serializable;

public class S_GroupValue implements Serializable {
    public final String label;
    public final String group;
    public final String value;

    public S_GroupValue(String label, String group, String value) {
        this.label = label;
        this.group = group;
        this.value = value;
    }
}
