/*
 * Screen that hosts the review-cycles list. It locks phones (but not tablets) to portrait, sets
 * its layout and action-bar title, and on first creation places a
 * Fragment_PerformanceReviewsByCycles in the content frame.
 */
package core.schoox.dashboard.performance_reviews.reviewByCycles;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import core.schoox.R;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

public class Activity_PerformanceReviewsByCycles extends SchooxActivity {


    private void showPerformanceReviewsByCycles() {
        Fragment_PerformanceReviewsByCycles performanceReviewsByCycles = new Fragment_PerformanceReviewsByCycles();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The tag lets this fragment be found later through findFragmentByTag.
        transaction.replace(R.id.content_frame, performanceReviewsByCycles, "reviewsByCycles");
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!Utils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_performance_reviews_by_cycles);

        initializeActionBar(Utils.getMobileText("Review Cycles"));

        // On recreation the fragment manager restores the fragment that is already attached, so
        // adding one only when there is no saved state avoids stacking duplicates.
        if (savedInstanceState == null) {
            showPerformanceReviewsByCycles();
        }
    }
}
