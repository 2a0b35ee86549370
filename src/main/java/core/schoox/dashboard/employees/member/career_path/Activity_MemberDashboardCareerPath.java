/*
 * Hosts the career path fragment for one member and one job, with the job title in the action bar.
 * Its arguments come from the launching intent on first creation and from its own saved state
 * afterwards. onSaveInstanceState writes every field under the same keys that parseBundle reads,
 * so the two must change together. The fragment is added once under a fixed tag, so recreation
 * does not stack a second copy.
 */
package core.schoox.dashboard.employees.member.career_path;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;

public class Activity_MemberDashboardCareerPath extends SchooxActivity {

    public static final String PAST = "past";
    public static final String JOB_ID = "jobId";
    public static final String MEMBER_TYPE = "memberType";
    public static final String MEMBER_ID = "memberId";
    public static final String MEMBER_PHOTO = "memberPhoto";
    public static final String MEMBER_NAME = "memberName";
    public static final String MEMBER_SURNAME = "memberSurname";
    public static final String JOB_TITLE = "jobTitle";
    public static final String JOB_PROGRESS = "jobProgress";
    public static final String FROM_MEMBER = "fromMember";
    public static final String TP_GROUP_ID = "tpGroupId";
    private boolean past;
    private int jobId;
    private int memberType;
    private long memberId;
    private String memberPhoto;
    private String memberName;
    private String memberSurname;
    private String jobTitle;
    private double jobProgress;
    private boolean fromMember;
    private int tpGroupId;


    /**
     * Keys absent from the bundle fall back to false, 0 or null; the bundle itself must not be
     * null.
     */
    private void parseBundle(Bundle savedInstance) {
        past = savedInstance.getBoolean(PAST);
        jobId = savedInstance.getInt(JOB_ID);
        memberType = savedInstance.getInt(MEMBER_TYPE);
        memberId = savedInstance.getLong(MEMBER_ID);
        memberPhoto = savedInstance.getString(MEMBER_PHOTO);
        memberName = savedInstance.getString(MEMBER_NAME);
        memberSurname = savedInstance.getString(MEMBER_SURNAME);
        jobTitle = savedInstance.getString(JOB_TITLE);
        jobProgress = savedInstance.getDouble(JOB_PROGRESS);
        fromMember = savedInstance.getBoolean(FROM_MEMBER);
        tpGroupId = savedInstance.getInt(TP_GROUP_ID);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no saved state this is a fresh launch, so the intent extras serve as the source;
        // the activity therefore needs extras to be supplied.
        if (savedInstanceState == null)
            savedInstanceState = getIntent().getExtras();

        parseBundle(savedInstanceState);

        setContentView(R.layout.activity_academy_control_panel);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Used as the fragment tag, it lets onCreate detect a fragment that the fragment manager
        // already restored after recreation.
        final String permission = "reporting-member-career-path";

        // The academy id comes from the current academy at creation time rather than from the
        // bundle, so it is not part of the saved state.
        Fragment_MemberDashboardCareerPath fragment_memberDashboardCareerPath = Fragment_MemberDashboardCareerPath.newInstance(new Fragment_MemberDashboardCareerPath.State(Application_Schoox.getInstance().getCurrentAcademy().getAcademyID(),
                past, jobId, jobProgress, memberType, memberId, memberPhoto, memberName, memberSurname, fromMember, tpGroupId));
        if (fragmentManager.findFragmentByTag(permission) == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.content_frame, fragment_memberDashboardCareerPath, permission);
            // commitNow applies the transaction synchronously, so the fragment is attached before
            // onCreate continues.
            fragmentTransaction.commitNow();
        }
        initializeActionBar(jobTitle);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Everything parseBundle reads is written here, so a recreated activity rebuilds the same
        // fragment state without the intent.
        outState.putBoolean(PAST, past);
        outState.putInt(JOB_ID, jobId);
        outState.putInt(MEMBER_TYPE, memberType);
        outState.putLong(MEMBER_ID, memberId);
        outState.putString(MEMBER_PHOTO, memberPhoto);
        outState.putString(MEMBER_NAME, memberName);
        outState.putString(MEMBER_SURNAME, memberSurname);
        outState.putString(JOB_TITLE, jobTitle);
        outState.putDouble(JOB_PROGRESS, jobProgress);
        outState.putBoolean(FROM_MEMBER, fromMember);
        outState.putInt(TP_GROUP_ID, tpGroupId);
        super.onSaveInstanceState(outState);
    }
}
