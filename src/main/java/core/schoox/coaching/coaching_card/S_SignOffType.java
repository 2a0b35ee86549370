/*
 * Maps sign-off type codes 1 and 2 to constants, with a linear lookup that falls back to a
 * default.
 */
package core.schoox.coaching.coaching_card;

public enum S_SignOffType {

    SIGN_OFF(1),

    SIGNATURE(2);

    private final int type;

    S_SignOffType(int type) {
        this.type = type;
    }

    public static S_SignOffType findBy(int type) {
        for (S_SignOffType signOffType : values()) {
            if (signOffType.type == type) {
                return signOffType;
            }
        }

        // Any code other than 1 or 2 yields SIGN_OFF, so findBy never returns null.
        return SIGN_OFF;
    }

    public int getType() {
        return type;
    }
}
