/*
 * Maps the tab strings sent in requests to constants. findBy matches case-insensitively and
 * returns COMBINED for unknown input, and also for null, since equalsIgnoreCase(null) returns
 * false.
 */
package core.schoox.skillsManualAssessment.metricsAssessments;

public enum S_FilterTab {

    COMBINED("combined"),
 FROM_ONLINE_TRAINING   ("automated"),
FROM_MY_MANAGERS ("manual"),
  MY_SELF_ASSESSMENTS( "selfAssessment");

    public final String value;

    S_FilterTab(String value)
    {
        this.value=value;
    }

    static public S_FilterTab findBy(String value){
        for (S_FilterTab val:
             values()) {
            if (val.value.equalsIgnoreCase(value)){
                return val;
            }
        }
        return  COMBINED;

    }
}
