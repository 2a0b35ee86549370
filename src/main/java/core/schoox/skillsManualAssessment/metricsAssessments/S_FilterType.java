/*
 * Maps filter-type strings to constants, each with a display title. findBy matches the value
 * ignoring case, so "JOBS" gives JOB, and any unmatched or null string gives INDIVIDUAL.
 */
package core.schoox.skillsManualAssessment.metricsAssessments;

public enum S_FilterType {

    INDIVIDUAL ("skills", "Individual Metrics"),
JOB("jobs","Grouped by Job Metrics"),
 DATE("date","Grouped by Date");

    public final String value;
    public final String title;

    S_FilterType(String value,String title)
    {
        this.value=value;
        this.title=title;
    }

   static public  S_FilterType findBy(String value){
         for (S_FilterType val:
              values()) {
             if (val.value.equalsIgnoreCase(value)){
                 return val;
             }
         }
         return  INDIVIDUAL;

    }
}
