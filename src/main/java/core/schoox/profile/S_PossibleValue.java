package core.schoox.profile;

import java.io.Serializable;

/**
 * One choice of a dropdown custom field: its id, unique id and shown value.
 */
public class S_PossibleValue implements Serializable {

    private int id;
    private int uniqueId;
    private String value;

    public int getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUniqueId(int uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
