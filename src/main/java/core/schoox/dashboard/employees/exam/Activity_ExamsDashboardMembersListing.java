/*
 * Shows the member listing for one exam on its own screen. The exam id and name come from the
 * launching intent the first time and from saved state afterwards. The name becomes the action bar
 * title and the id goes to the listing fragment.
 */
package core.schoox.dashboard.employees.exam;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;

public class Activity_ExamsDashboardMembersListing extends SchooxActivity
{
    public static final String EXAM_NAME = "examName";
    public static final String EXAM_ID = "examId";

    private Application_Schoox application;

    private int examId;
    private String examName;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_dashboard_members);

        application = (Application_Schoox)getApplication();

        // If the extras are missing, examId stays 0 and examName null.
        if(savedInstanceState == null)
        {
            Bundle extras = getIntent().getExtras();
            if(extras != null)
            {
                examName = extras.getString(EXAM_NAME);
                examId = extras.getInt(EXAM_ID);
            }
        }
        else
        {
            examName = savedInstanceState.getString(EXAM_NAME);
            examId = savedInstanceState.getInt(EXAM_ID);
        }

        initializeActionBar(examName);

        FragmentManager fm = getSupportFragmentManager();
        // The fragment manager restores the tagged fragment after recreation, so a new one is
        // added only when none exists, which avoids a second listing.
        if(fm.findFragmentByTag("listing") == null)
        {
            Fragment_ExamsDashboardMembersListing fr = Fragment_ExamsDashboardMembersListing.newInstance("members",application.getCurrentAcademy().getAcademyID(), examId);
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.content_frame,fr,"listing");
            transaction.commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are saved so recreation does not need the intent again.
        outState.putInt(EXAM_ID, examId);
        outState.putString(EXAM_NAME, examName);
    }

}
