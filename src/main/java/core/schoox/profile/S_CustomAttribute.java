/*
 * Holds one custom profile attribute as a plain bean with no parsing of its own: an id, a type and
 * title, a value with a separate UTC form, an editable flag, a list of allowed values and the
 * ultipro flag.
 */
package core.schoox.profile;

import java.io.Serializable;
import java.util.List;

public class S_CustomAttribute implements Serializable {

    private int id;
    private String type;
    private String title;
    private String value;
    /**
     * Stored separately from value; nothing here derives one from the other, so each must be set
     * on its own.
     */
    private String valueUTC;
    private boolean isEditable;
    /**
     * Starts as null, not as an empty list, until setPossibleValues is called.
     */
    private List<S_PossibleValue> possibleValues;
    private boolean ultipro;

    public int getId() {
        return id;
    }

    public List<S_PossibleValue> getPossibleValues() {
        return possibleValues;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public String getValueUTC() {
        return valueUTC;
    }

    public boolean isEditable() {
        return isEditable;
    }

    public boolean isUltipro() {
        return ultipro;
    }

    public void setEditable(boolean editable) {
        isEditable = editable;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPossibleValues(List<S_PossibleValue> possibleValues) {
        this.possibleValues = possibleValues;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUltipro(boolean ultipro) {
        this.ultipro = ultipro;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setValueUTC(String valueUTC) {
        this.valueUTC = valueUTC;
    }
}
