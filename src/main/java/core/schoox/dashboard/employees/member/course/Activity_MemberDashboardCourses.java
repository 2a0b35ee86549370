/*
 * Hosts the course-list fragment for a member's dashboard and, when viewing another member whose
 * acadMembersStatus is 4, adds a toolbar action that requests an Excel export. onCreate reads the
 * member id, the own-dashboard flag and the status from the intent extras on first launch, or from
 * the saved state after recreation. It then installs the fragment synchronously and sets the
 * title. onSaveInstanceState writes the same three values back, and the options menu reads them,
 * so they must be filled before the menu is built.
 */
package core.schoox.dashboard.employees.member.course;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

public class Activity_MemberDashboardCourses extends SchooxActivity{

    private static final String MEMBER_ID = "memberId";
    private static final String MY_DASHBOARD = "isMyDashboard";
    private ViewModel_MemberDashboardCourses viewModel;
    /**
     * -1 marks "no member" when the extras carry no id.
     */
    private long memberId = -1;
    private boolean isMyDashboard;
    /**
     * Compared against 4 twice: once to pick the fragment's mode and once to decide whether the
     * export action appears.
     */
    private int acadMembersStatus;

public Activity_MemberDashboardCourses() {
    }


    private void downloadExcel() {
        downloadFile();
    }


    private void downloadFile() {
        // The academy name plus a suffix becomes the download's file name; the extension is passed
        // separately below.
        String fileName = Application_Schoox.getInstance().getCurrentAcademy().getAcademyName()+"_user_info";
        // The export query fixes membersType, page, itemStatus and past, and varies only academyId
        // and userId.
        String path =  Utils.proxyDomain +"common/exports/exportsHandler.php?membersType=3&action=getPerson&page=compliance_dashboard&academyId=" + Application_Schoox.getInstance().getCurrentAcademy().getAcademyID() + "&userId=" + memberId + "&itemStatus=5&past=false";

         Utils.downloadExternal(Application_Schoox.getInstance(), path, fileName, "xlsx", true);
        // The confirmation is shown right after the download is requested, without waiting for any
        // result.
        Utils.showCrouton(this, Utils.getMobileText("The report is on the way! Please check your downloads"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_members_dashboard_courses);
        // A null bundle means a fresh launch, so values come from the intent; otherwise the values
        // saved in onSaveInstanceState win.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                memberId = extras.getLong(MEMBER_ID, -1);
                isMyDashboard = extras.getBoolean(MY_DASHBOARD);
                acadMembersStatus = extras.getInt("acadMembersStatus");
            }

        } else {
            memberId = savedInstanceState.getLong(MEMBER_ID, -1);
            isMyDashboard = savedInstanceState.getBoolean(MY_DASHBOARD);
            acadMembersStatus = savedInstanceState.getInt("acadMembersStatus");
        }

        FragmentManager fm = getSupportFragmentManager();
        // The second argument is true only for status 4. For example, a status of 2 builds the
        // fragment with false.
        Fragment f = Fragment_MemberDashboardCourses.newInstance( memberId, acadMembersStatus == 4, isMyDashboard);

        // Create new fragment and transaction
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_frame, f, "courses");

        // commitNow runs the replace synchronously, so the fragment is attached before the action
        // bar is initialised.
        transaction.commitNow();
        initializeActionBar(Utils.getMobileText("Courses"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first keeps the Excel item from being added twice when the menu is rebuilt.
        menu.clear();
        if (!isMyDashboard && acadMembersStatus == 4) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu_excel, menu);

            MenuItem itemExcel = menu.findItem(R.id.excel);
            // The icon is tinted to the toolbar title colour so it matches the title.
            itemExcel.setIcon(Utils.colorDrawable(Application_Schoox.getInstance(), R.drawable.excel, Utils.getToolbarTitleColor()));
        }
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.excel) {
            downloadExcel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreate, including the literal
        // "acadMembersStatus" used in three places.
        outState.putLong(MEMBER_ID, memberId);
        outState.putBoolean(MY_DASHBOARD, isMyDashboard);
        outState.putInt("acadMembersStatus", acadMembersStatus);
    }
}
