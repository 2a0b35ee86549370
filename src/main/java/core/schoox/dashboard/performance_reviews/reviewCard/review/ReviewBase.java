/*
 * Abstract base type with no fields or methods beyond a public no-argument constructor.
 */
package core.schoox.dashboard.performance_reviews.reviewCard.review;

public abstract class ReviewBase {

    public ReviewBase() {
    }

}
