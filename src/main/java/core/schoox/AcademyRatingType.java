package core.schoox;

/**
 * How an academy rates skills: as a percentage or in stars. The server sends the type as a
 * number ("ratingType").
 */
public enum AcademyRatingType {
    PERCENTAGE(1),
    STARS(2);

    private final int value;

    AcademyRatingType(int value) {
        this.value = value;
    }

    /**
     * The type with the given number; PERCENTAGE for a number that matches none.
     */
    public static AcademyRatingType findBy(int value) {
        for (AcademyRatingType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return PERCENTAGE;
    }
}
