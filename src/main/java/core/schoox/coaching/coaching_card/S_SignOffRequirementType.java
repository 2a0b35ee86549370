/*
 * Maps numeric sign-off requirement codes 1 to 4 to constants. The findBy lookup scans values() in
 * order and returns the first constant whose code matches.
 */
package core.schoox.coaching.coaching_card;

public enum S_SignOffRequirementType {

    COACH_ONLY(1),

    COACHEE_ONLY(2),

    BOTH(3),

    COACH_OR_COACHEE(4);

    private final int requirementType;

    S_SignOffRequirementType(int requirementType) {
        this.requirementType = requirementType;
    }

    public static S_SignOffRequirementType findBy(int requirementType) {
        for (S_SignOffRequirementType signOffReq : values()) {
            if (signOffReq.requirementType == requirementType) {
                return signOffReq;
            }
        }
        // Unknown codes, such as 0 or 5, fall back to COACH_ONLY instead of null, so callers never
        // need a null check.
        return COACH_ONLY;
    }

    public int geType() {
        return requirementType;
    }
}
