/*
 * Turns an email link or a restored bundle into a home-menu destination: an academy id plus an
 * InitialScreen value that names the screen to show. parseIntentUri maps the link path to a
 * screen, and parseBundle restores both values, defaulting to the current academy and the home
 * page. checkUserIsAuthorized selects the academy, tests the academy feature flag that matches the
 * screen, and calls openActualActivity, which starts Activity_Home with the screen name and
 * finishes this activity. For the compliance and employees dashboards the decision is deferred to
 * checkAdminMenu, whose network callback opens the screen only when the admin data allows a
 * reporting dashboard.
 */
package core.schoox.emails;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import core.schoox.Activity_Home;
import core.schoox.InitialScreen;
import core.schoox.admin.Network_Admin;
import core.schoox.admin.S_AdminAcademy;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import org.json.JSONObject;

public class Activity_EmailHomeMenuOptions extends Activity_EmailBase {

    private final static int DATA_NULL = 1;
    private final static int ERROR = -1;
    /**
     * Sentinel for an academy id that could not be read; parseBundle replaces it with the id of
     * the current academy.
     */
    private final static int NO_ACADEMY = -1;
    private final static int NO_STATS = 0;
    public static final String ACADEMY_ID = "acadId";
    public static final String ARG_INITIAL_SCREEN = "initialScreen";
    private int acadId;
    private String initialScreen;

    @Override
    protected Bundle assembleNextBundle() {
        Bundle bundle = super.assembleNextBundle();
        // fromEmail is true only when the base bundle's "from" entry is exactly "email".
        bundle.putBoolean("fromEmail", bundle.getString("from").contentEquals("email"));
        bundle.putString(ARG_INITIAL_SCREEN, initialScreen);
        bundle.putInt(ACADEMY_ID, acadId);

        return bundle;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ACADEMY_ID, acadId);
        outState.putString(ARG_INITIAL_SCREEN, initialScreen);
    }

    @Override
    protected void assignBundleForNextUsage(Bundle bundle) {
        Utils.setHomePageBundle(bundle);
    }

    @Override
    protected void checkUserIsAuthorized() {
        // When the academy cannot be selected, nothing further happens here.
        if (setSelectedAcademy(acadId)) {
            boolean isAuthorized = true;
            boolean isAdminChecked = false;
            // Each branch reads the one feature flag of the current academy that gates the
            // requested screen. A screen with no branch, such as COACHING, falls to the final else
            // and counts as not authorized.
            if (initialScreen.equals(InitialScreen.COURSES.value)) {
                isAuthorized = Application_Schoox.getInstance().getCurrentAcademy().hasAllCourses()
                        || Application_Schoox.getInstance().getCurrentAcademy().hasMyTrainingCourses();
            } else if (initialScreen.equals(InitialScreen.TRAINING_COURSES.value)) {
                isAuthorized = Application_Schoox.getInstance().getCurrentAcademy()
                        .hasMyTrainingCourses();
            } else if (initialScreen.equals(InitialScreen.CURRICULA.value)) {
                isAuthorized = Application_Schoox.getInstance().getCurrentAcademy()
                        .hasMyTrainingCurricula()
                        || Application_Schoox.getInstance().getCurrentAcademy().hasCurriculaAccess();
            } else if (initialScreen.equals(InitialScreen.GROUPS.value)) {
                isAuthorized = Application_Schoox.getInstance().getCurrentAcademy().hasGroups();
            } else if (initialScreen.equals(InitialScreen.HOME_PAGE.value)) {
                isAuthorized = Application_Schoox.getInstance().getCurrentAcademy().hasHomePage();
            } else if (initialScreen.equals(InitialScreen.FEEDS.value)) {
                isAuthorized = Application_Schoox.getInstance().getCurrentAcademy().hasWallAccess();
            } else if (initialScreen.equals(InitialScreen.LEADERBOARD.value)) {
                isAuthorized = Application_Schoox.getInstance().getCurrentAcademy().hasLeaderBoard();
            } else if (initialScreen.equals(InitialScreen.MY_DASHBOARD.value)) {
                isAuthorized = Application_Schoox.getInstance().getCurrentAcademy().hasMyDashboard();
            } else if (initialScreen.equals(InitialScreen.ADMIN.value)) {
                isAuthorized = Application_Schoox.getInstance().getCurrentAcademy()
                        .hasAdministrationMenu();
            } else if (initialScreen.equals(InitialScreen.COMPLIANCE_DASHBOARD.value)
                    || initialScreen.equals(InitialScreen.EMPLOYEES_DASHBOARD.value)) {
                isAuthorized = Application_Schoox.getInstance().getCurrentAcademy()
                        .hasAdministrationMenu();
                // Passing the admin-menu flag is not enough for the dashboards: checkAdminMenu
                // decides later, asynchronously, so isAdminChecked keeps the synchronous path
                // below from also opening the screen.
                if (isAuthorized) {
                    checkAdminMenu();
                    isAdminChecked = true;
                }
            } else {
                isAuthorized = false;
            }
            if (isAuthorized) {
                if (!isAdminChecked) {
                    openActualActivity();
                }
            } else {
                // Unauthorized LEADERBOARD and COACHING requests get a second flag check; if that
                // also fails, no message is shown and this activity stays open.
                if (initialScreen.equals(InitialScreen.LEADERBOARD.value)) {
                    boolean leaderboardAuth = Application_Schoox.getInstance().getCurrentAcademy()
                            .hasLeaderBoard();
                    if (leaderboardAuth) {
                        openActualActivity();
                    }
                } else if (initialScreen.equals(InitialScreen.COACHING.value)) {
                    boolean coachingAuth = Application_Schoox.getInstance().getCurrentAcademy()
                            .hasCoaching();
                    if (coachingAuth) {
                        openActualActivity();
                    }
                } else {
                    // Every other unauthorized screen only shows a crouton, and no activity is
                    // started.
                    Utils.showCrouton(this,
                                      Utils.getMobileText("Something unexpected happened"));
                }
            }
        }
    }

    @Override
    protected void openActualActivity() {
        super.openActualActivity();
        Intent intent = new Intent(this, Activity_Home.class);
        Bundle bundle = new Bundle();
        bundle.putString(ARG_INITIAL_SCREEN, initialScreen);
        intent.putExtras(bundle);
        // When the base bundle carries retry=true, these flags start Activity_Home in a fresh task
        // with the old back stack cleared.
        if (super.assembleNextBundle().getBoolean("retry")) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        startActivity(intent);
        // Finishing removes this routing activity from the back stack.
        finish();
    }

    @Override
    protected void parseBundle(Bundle bundle) {
        super.parseBundle(bundle);
        // A missing entry reads as NO_ACADEMY, and in that case the id of the academy already
        // current in the application is used.
        acadId = bundle.getInt(ACADEMY_ID, NO_ACADEMY);
        if (acadId == NO_ACADEMY) {
            Application_Schoox application = (Application_Schoox) getApplicationContext();
            acadId = application.getCurrentAcademy().getAcademyID();
        }
        // A missing screen entry defaults to the home page.
        initialScreen = bundle.getString(ARG_INITIAL_SCREEN, InitialScreen.HOME_PAGE.value);

    }

    @Override
    protected void parseIntentUri(Uri uri) {
        super.parseIntentUri(uri);
        try {
            // A missing or non-numeric acadId makes parseInt throw, which leaves NO_ACADEMY;
            // unlike parseBundle, this method does not fall back to the current academy.
            acadId = Integer.parseInt(uri.getQueryParameter(ACADEMY_ID));
        } catch (Exception e) {
            acadId = NO_ACADEMY;
        }
        String url = uri.getPath();

        // The checks are substring tests on the path, tried in order, and the first match wins.
        // For example, a courses path with mine=1 gives TRAINING_COURSES, while one with no mine
        // parameter keeps filter at -1 and gives COURSES.
        if (url.contains("academies/courses")) {
            int filter = -1;
            try {
                // A missing or non-numeric mine parameter is ignored, which leaves filter at -1.
                filter = Integer.parseInt(uri.getQueryParameter("mine"));
            } catch (Exception e) {
            }
            if (filter == -1) {
                initialScreen = InitialScreen.COURSES.value;
            } else {
                initialScreen = InitialScreen.TRAINING_COURSES.value;
            }
        } else if (url.contains("academies/tp")) {
            initialScreen = InitialScreen.CURRICULA.value;
        } else if (url.contains("academies/groups")) {
            initialScreen = InitialScreen.GROUPS.value;
        } else if (url.contains("academies/home")) {
            initialScreen = InitialScreen.HOME_PAGE.value;
        } else if (url.contains("academies/wall")) {
            initialScreen = InitialScreen.FEEDS.value;

        } else if (url.contains("gamification/leaderboard")) {
            initialScreen = InitialScreen.LEADERBOARD.value;

        } else if (url.contains("academies/panel/dashboard2/employee/training")) {
            initialScreen = InitialScreen.MY_DASHBOARD.value;

        } else if (url.contains("academies/panel/reporting-engine/list")) {
            initialScreen = InitialScreen.ADMIN.value;

        } else if (url.contains("academies/panel/dashboard2/compliance/courses")) {
            initialScreen = InitialScreen.COMPLIANCE_DASHBOARD.value;

        } else if (url.contains("academies/panel/index.php")) {
            initialScreen = InitialScreen.EMPLOYEES_DASHBOARD.value;
        } else if (url.contains("courses/library/my")) {
            initialScreen = InitialScreen.TRAINING_COURSES.value;
        } else {
            // Any unrecognized path opens the home page.
            initialScreen = InitialScreen.HOME_PAGE.value;
        }
    }

    /**
     * Requests the administration menu of the current academy and, on success, opens the dashboard
     * only if the parsed admin data has a reporting dashboard. A null parse result or no dashboard
     * leaves the activity open with no message. It always returns false, and the caller ignores
     * the result.
     */
    private boolean checkAdminMenu() {

        new Network_Admin.GetAcademyAdministrationMenu(
                Application_Schoox.getInstance().getCurrentAcademy().getAcademyID(),
                new Utils_Network.NetworkResponse() {

                    @Override
                    public void onFail(String errorMessage) {
                        // A network failure shows a generic error crouton and opens nothing.
                        Utils.showErrorCrouton(Activity_EmailHomeMenuOptions.this);
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        S_AdminAcademy adminAcademy = S_AdminAcademy.fromJSON(jsonObject);
                        if (adminAcademy != null) {
                            // The screen is checked again here because this callback runs after
                            // the request completes.
                            if (initialScreen.equals(
                                    InitialScreen.COMPLIANCE_DASHBOARD.value) || initialScreen
                                    .equals(InitialScreen.EMPLOYEES_DASHBOARD.value)) {
                                if (adminAcademy.hasReportingDashBoard()) {
                                    openActualActivity();
                                }
                            }
                        }
                    }

                    @Override
                    public void onWaiting() {

                    }

                    @Override
                    public void onWaitingFinished() {

                    }
                }).execute();
        return false;
    }

}
