/*
 * Maps the three review participant roles to their display labels, which getUserType returns.
 */
package core.schoox.dashboard.performance_reviews.reviewCard.review;

public enum PerformanceReviewParticipantType
{
    MANAGER("Manager"),
    COPLANNER("Co-Planner"),
    EMPLOYEE("Employee");

    private String userType;

    PerformanceReviewParticipantType(String userType)
    {
        this.userType = userType;
    }

    public String getUserType()
    {
        return this.userType;
    }
}
