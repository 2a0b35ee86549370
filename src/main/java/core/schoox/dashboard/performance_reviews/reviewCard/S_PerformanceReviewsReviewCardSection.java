/*
 * Builds one scored section of the review card by pairing each reviewer from the shared reviewer
 * list with that reviewer's score in the section JSON, plus the section's disabled flag. fromJSON
 * copies each reviewer, then picks a score source by user type: the manager array by list
 * position, the co_planner array by position after the managers, or the single employee value. It
 * depends on the caller supplying reviewers with managers first; any exception is logged and null
 * is returned.
 */
package core.schoox.dashboard.performance_reviews.reviewCard;

import core.schoox.dashboard.performance_reviews.reviewCard.review.PerformanceReviewParticipantType;
import core.schoox.dashboard.performance_reviews.reviewCard.review.S_PerfromanceReviewsReviewer;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_PerformanceReviewsReviewCardSection implements Serializable{
    private boolean disabled;

    /**
     * Defaults to an empty list; fromJSON replaces it with the list it built, and getReviewers
     * returns the stored list itself.
     */
    private ArrayList<S_PerfromanceReviewsReviewer> reviewers = new ArrayList<>();

    public static S_PerformanceReviewsReviewCardSection fromJSON(JSONObject miniJsonObject,ArrayList<S_PerfromanceReviewsReviewer> mainArrayOfReviewers){

        S_PerformanceReviewsReviewCardSection section = new S_PerformanceReviewsReviewCardSection();
        ArrayList<S_PerfromanceReviewsReviewer> arrayOfReviewers = new ArrayList<>();

        try {

            for (int i = 0; i < mainArrayOfReviewers.size(); i++) {
                // A fresh reviewer per section keeps the scores set here off the shared objects
                // and off other sections. Only type, name, photo and id are carried over.
                S_PerfromanceReviewsReviewer reviewer = new S_PerfromanceReviewsReviewer();
                reviewer.setUserType(mainArrayOfReviewers.get(i).getUserType());
                reviewer.setName(mainArrayOfReviewers.get(i).getName());
                reviewer.setPhoto(mainArrayOfReviewers.get(i).getPhoto());
                reviewer.setId(mainArrayOfReviewers.get(i).getId());

                // Manager scores are read at the reviewer's own index i, which matches its index
                // in the manager array because managers lead the list; a missing entry becomes
                // "-". If the manager array is absent, managers are left out of this section
                // entirely.
                JSONArray managerScoresArray = miniJsonObject.optJSONArray("manager");
                if(reviewer.getUserType().equals(PerformanceReviewParticipantType.MANAGER.getUserType()) && managerScoresArray != null)
                {
                    reviewer.setReviewScore(managerScoresArray.optString(i,"-"));
                    arrayOfReviewers.add(reviewer);
                }

                // Co-planners, like managers, are left out of the section when their score array
                // is absent.
                if(reviewer.getUserType().equals(PerformanceReviewParticipantType.COPLANNER.getUserType())){
                    JSONArray coPalnnersScoresArray = miniJsonObject.optJSONArray("co_planner");
                    if(coPalnnersScoresArray != null)
                    {
                        // co-planners follow the managers in the reviewers list
                        int manger_length = 0;
                        for (int j = 0; j < i; j++) {
                            if (mainArrayOfReviewers.get(j).getUserType().equals(PerformanceReviewParticipantType.MANAGER.getUserType())) {manger_length++;}
                        }
                         // Counts the manager reviewers ahead of this one in the list.
                         // Example: reviewers [M, M, C] puts C
                         // at i=2, which reads co_planner[0].
                         int index = i-manger_length;
                        // Another case: reviewers [M, C, C] puts the second C at i=2 with one
                        // manager ahead, so it reads co_planner[1]; an out-of-range index yields
                        // "-".
                        reviewer.setReviewScore(coPalnnersScoresArray.optString(index,"-"));
                        arrayOfReviewers.add(reviewer);
                    }
                }

                // The employee is always added, scored with the single employee value, or "-" when
                // it is missing. Reviewers of any other type are skipped.
                if(reviewer.getUserType().equals(PerformanceReviewParticipantType.EMPLOYEE.getUserType()))
                {
                    reviewer.setReviewScore(miniJsonObject.optString("employee","-"));
                    arrayOfReviewers.add(reviewer);
                }
            }

            section.setReviewers(arrayOfReviewers);

            // getBoolean throws when disabled is missing or not a boolean, so the reviewers built
            // above are discarded and null is returned.
            boolean disabled = miniJsonObject.getBoolean("disabled");
            section.setDisabled(disabled);

            return section;
        }catch (Exception e){
            Utils.log(e);
        }
        return null;
    }

    public ArrayList<S_PerfromanceReviewsReviewer> getReviewers() {
        return reviewers;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public void setReviewers(ArrayList<S_PerfromanceReviewsReviewer> reviewers) {
        this.reviewers = reviewers;
    }
}
