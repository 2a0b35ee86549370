/*
 * Maps the integer field type codes 1 to 5 to named kinds; findBy returns TEXT for any code
 * matching none, such as the 0 that fromJSON stores when fieldType is missing.
 */
package core.schoox.coaching;

public enum S_CoachingCustomFieldValues {
    TEXT    (1),
    NUMBER  (2),
    DATE    (3),
    DATE_TIME(4),
    DROPDOWN(5);

    private int fieldType;

    S_CoachingCustomFieldValues(int fieldType) {
        this.fieldType = fieldType;
    }

    public static S_CoachingCustomFieldValues findBy(int type) {
        for (S_CoachingCustomFieldValues t : values()) if (t.fieldType == type) return t;
        return TEXT;
    }

    public int getFieldType() {
        return fieldType;
    }
}
