/*
 * Hosts a member's learning-paths screen. It reads the member id, a my-dashboard flag and an
 * academy member status from the intent or from saved state, and shows a
 * Fragment_MemberDashboardCurriculum built from them. When the dashboard is not the user's own and
 * the status equals 4, the toolbar offers an Excel item. That item starts a spreadsheet download
 * for the member and the current academy. onSaveInstanceState stores the same three values, so
 * recreation restores the same fragment and menu.
 */
package core.schoox.dashboard.employees.member.curriculum;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

public class Activity_MemberDashboardCurriculum extends SchooxActivity {


    private static final String MEMBER_ID = "memberId";
    private static final String MY_DASHBOARD = "isMyDashboard";


    private long memberId = -1;
    private boolean isMyDashboard;
    /**
     * Only ever compared with 4: once for the fragment's boolean flag and once to decide whether
     * the Excel item appears.
     */
    private int acadMembersStatus;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_members_dashboard_curricula);


        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                memberId = extras.getLong(MEMBER_ID, -1);
                isMyDashboard = extras.getBoolean(MY_DASHBOARD);
                // The status uses a literal key, which must match the one written in
                // onSaveInstanceState.
                acadMembersStatus = extras.getInt("acadMembersStatus");

            }
        } else {
            memberId = savedInstanceState.getLong(MEMBER_ID, -1);
            isMyDashboard = savedInstanceState.getBoolean(MY_DASHBOARD);
            acadMembersStatus = savedInstanceState.getInt("acadMembersStatus");
        }

        FragmentManager fm = getSupportFragmentManager();
        // The fragment receives the status as a boolean that is true only when it equals 4.
        Fragment_MemberDashboardCurriculum fragment = Fragment_MemberDashboardCurriculum.newInstance(memberId, acadMembersStatus == 4, isMyDashboard);
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_frame, fragment, "curricula");
        ft.commit();

        initializeActionBar(Utils.getMobileText("Learning paths"));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first keeps items from piling up when the menu is rebuilt.
        menu.clear();
        // Both conditions must hold: someone else's dashboard and status 4. Otherwise no item is
        // inflated here.
        if (!isMyDashboard) {
            if (acadMembersStatus == 4) {
                getMenuInflater().inflate(R.menu.menu_excel, menu);
                // The icon is tinted with the toolbar title color so it matches the bar.
                menu.findItem(R.id.excel).setIcon(Utils.colorDrawable(Application_Schoox.getInstance(), R.drawable.excel, Utils.getToolbarTitleColor()));
            }
        }
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        if (id == R.id.excel) {
            downloadExcel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void downloadExcel() {
        downloadFile();
    }

    private void downloadFile() {
        // The file is named after the current academy's name followed by _user_info, and is saved
        // with the xlsx extension passed below.
        String filename = Application_Schoox.getInstance().getCurrentAcademy().getAcademyName() + "_" + "user_info";
        // The URL carries the current academy id and this screen's memberId; every other query
        // value is fixed.
        String url = Utils.proxyDomain + "common/exports/exportsHandler.php?membersType=3&action=getPerson&page=compliance_dashboard&academyId=" + Application_Schoox.getInstance().getCurrentAcademy().getAcademyID() + "&userId=" + memberId + "&itemStatus=5&past=false";
        Utils.downloadExternal(Application_Schoox.getInstance(), url, filename, "xlsx", true);
        // The message appears right after the download is handed off, without waiting for it to
        // finish.
        Utils.showCrouton(this, Utils.getMobileText("The report is on the way! Please check your downloads"));
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(MEMBER_ID, memberId);
        outState.putBoolean(MY_DASHBOARD, isMyDashboard);
        outState.putInt("acadMembersStatus", acadMembersStatus);
    }
}
