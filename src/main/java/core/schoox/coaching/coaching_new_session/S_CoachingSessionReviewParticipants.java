/*
 * Maps the numeric review-type codes 1, 2 and 3 to localized labels for who reviews a session.
 * findBy returns COACH_ONLY for any code it does not know.
 */
package core.schoox.coaching.coaching_new_session;

import core.schoox.utils.Utils;

public enum S_CoachingSessionReviewParticipants {

    /**
     * The labels are localized once, when the enum is first loaded, and not on each call to
     * getText.
     */
    COACH_ONLY(1, Utils.getMobileText("Coach only")),
    COACHEE_ONLY(2, Utils.getMobileText("Learner only")),
    BOTH(3, Utils.getMobileText("Both Coach and Learner"));

    private final int reviewType;

    private final String text;

    S_CoachingSessionReviewParticipants(int reviewType, String text) {

        this.reviewType = reviewType;
        this.text = text;
    }

    public static S_CoachingSessionReviewParticipants findBy(int reviewType) {

        for (S_CoachingSessionReviewParticipants value : values()) {

            if (value.reviewType == reviewType) {
                return value;
            }
        }

        return COACH_ONLY;
    }

    public int getReviewType() {
        return reviewType;
    }

    public String getText() {
        return text;
    }
}
