/*
 * Tests My Settings and the two screens it opens. Every test reaches it through openMySettings,
 * which signs in and waits until the list has loaded. Each test takes AppHost's request count
 * before an action and reads only the requests recorded after it, so each assertion ties a request
 * to the tap that caused it. The tests save the anonymity switch, save the recovery answers and
 * change a privacy choice through a dialog sheet; the last test recreates the screens with
 * Screen.turn and checks that their lists come back.
 */
package core.schoox.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import core.schoox.R;
import core.schoox.host.Screen;
import core.schoox.host.AppHost;
import core.schoox.settings.my_settings.Activity_MySettings;
import core.schoox.settings.permission_list.Activity_PermissionList;
import core.schoox.settings.my_settings.password_recovery_questions.Activity_PasswordRecoveryQuestions;
import core.schoox.utils.Application_Schoox;

/**
 * "My Settings" from the home menu: the member's privacy settings, the dashboard-anonymity switch,
 * and the password recovery questions it leads to.
 */
@RunWith(RobolectricTestRunner.class)
public class MySettingsTest {

    /**
     * The "Password recovery questions" row is the sign that the screen has drawn its content. A
     * test that needs the loading request must take its count before calling this.
     */
    private static Activity openMySettings() {
        Activity home = AppHost.signIn();
        Screen.openMenuRow(home, "My Settings");
        Activity settings = AppHost.follow(home, 10000);
        assertTrue(String.valueOf(settings), settings instanceof Activity_MySettings);
        assertTrue(AppHost.visibleTexts(settings).toString(), Screen.waitForText(settings, "Password recovery questions"));
        return settings;
    }

    @Test
    public void showsThePrivacyBlocksAndSavesTheAnonymitySwitch() {
        // Taken before openMySettings, because getPrivacySettings is sent while the screen loads.
        int before = AppHost.requests().size();
        Activity settings = openMySettings();
        assertTrue(Screen.requestsSince(before).stream().anyMatch(r -> r.startsWith("POST /user/settings/ajax/actions.php ?")
                && r.contains("action=getPrivacySettings")
                && r.contains("acadId=" + Application_Schoox.getInstance().getCurrentAcademy().getAcademyID())));
        // a block label "Title: subtitle" shows as a section title and subtitle
        assertTrue(Screen.shows(settings, "Profile"));
        assertTrue(Screen.shows(settings, "Who can see my profile"));
        assertTrue(Screen.listShows(settings.findViewById(R.id.settings_recycle_view), "My courses"));

        int mark = AppHost.requests().size();
        // the switch's row stands below the fold of a phone screen: the list is scrolled to it
        assertTrue(Screen.listShows(settings.findViewById(R.id.settings_recycle_view), "Hide team member's name in dashboard rankings"));
        // The label's parent is taken as the switch's row. Every CompoundButton in that row is
        // tapped, not the label, so that the toggle itself fires.
        android.view.ViewGroup row = (android.view.ViewGroup) Screen.findText(settings.getWindow().getDecorView(),
                "Hide team member's name in dashboard rankings").getParent();
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof android.widget.CompoundButton) Screen.tap(row.getChildAt(i));
        }
        // The save runs asynchronously, so the test polls for up to 10 seconds. If the request
        // never comes, orElse("") makes the assertion below fail with an empty message instead of
        // throwing.
        AppHost.waitFor(() -> Screen.requestsSince(mark).stream().anyMatch(r -> r.contains("action=saveAnonymous")), 10000);
        String save = Screen.requestsSince(mark).stream().filter(r -> r.contains("action=saveAnonymous")).findFirst().orElse("");
        // the switch was off, so hiding is asked for
        assertTrue(save, save.startsWith("POST /user/settings/ajax/actions.php ") && save.contains("val=true"));
    }

    @Test
    public void savesThePasswordRecoveryAnswers() {
        Activity settings = openMySettings();
        Screen.tap(settings, "Password recovery questions");
        Activity questions = AppHost.follow(settings, 10000);
        assertTrue(String.valueOf(questions), questions instanceof Activity_PasswordRecoveryQuestions);
        // Taken after the questions screen opens, so only the save request is searched for below.
        int before = AppHost.requests().size();
        // Waiting for the second question's title shows the questions have loaded; the first and
        // third titles are then read straight from their TextViews.
        assertTrue(AppHost.visibleTexts(questions).toString(), Screen.waitForText(questions, "In which city were you born?"));
        assertEquals("What was the name of your first pet?", ((TextView) questions.findViewById(R.id.first_question_title)).getText().toString());
        assertEquals("What was your first job?", ((TextView) questions.findViewById(R.id.third_question_title)).getText().toString());

        AppHost.type(questions, R.id.first_answer, "Rex");
        AppHost.type(questions, R.id.second_answer, "Porto");
        AppHost.type(questions, R.id.third_answer, "Cashier");
        AppHost.type(questions, R.id.password_value, AppHost.PASSWORD);
        AppHost.click(questions, R.id.save_button);
        // The save counts as answered once the app's alert dialog fragment shows under the tag
        // SchooxAlertDialogFragment; only then is the request list read.
        AppHost.waitFor(() -> ((FragmentActivity) questions).getSupportFragmentManager().findFragmentByTag("SchooxAlertDialogFragment") != null, 10000);

        List<String> sent = Screen.requestsSince(before);
        String save = sent.stream().filter(r -> r.startsWith("POST /ajax/questions/actions.php ?action=saveUserPasswordRecoveryAnswers ")).findFirst().orElse("");
        // Each answer is paired with question number 1, 2 or 3, in the order of the fields. The
        // password and user id travel in the same body, and here the user id is expected as a
        // quoted string.
        assertTrue(sent.toString(), save.contains("{\"question\":1,\"answer\":\"Rex\"}"));
        assertTrue(save, save.contains("{\"question\":2,\"answer\":\"Porto\"}"));
        assertTrue(save, save.contains("{\"question\":3,\"answer\":\"Cashier\"}"));
        assertTrue(save, save.contains("\"password\":\"" + AppHost.PASSWORD + "\""));
        assertTrue(save, save.contains("\"userId\":\"" + Application_Schoox.getInstance().getStoredUserId() + "\""));
    }

    @Test
    public void changesWhoCanSeeASetting() {
        Activity settings = openMySettings();
        // tapInList returns whether the row was found and tapped, so a missing "My courses" row
        // fails here rather than at follow.
        assertTrue(Screen.tapInList(settings.findViewById(R.id.settings_recycle_view), settings, "My courses"));
        Activity permissions = AppHost.follow(settings, 10000);
        assertTrue(String.valueOf(permissions), permissions instanceof Activity_PermissionList);
        RecyclerView rows = permissions.findViewById(R.id.settings_recycle_view);
        assertTrue(AppHost.visibleTexts(permissions).toString(), Screen.listShows(rows, "Courses in progress"));
        assertTrue(Screen.listShows(rows, "Everyone"));
        assertTrue(Screen.listShows(rows, "Only me"));

        int before = AppHost.requests().size();
        Screen.tapInList(rows, permissions, "Courses in progress");
        // The choice sheet is the first DialogFragment among the activity's fragments; if none
        // shows, orElseThrow fails the test with an AssertionError.
        DialogFragment sheet = (DialogFragment) ((FragmentActivity) permissions).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment).findFirst().orElseThrow(AssertionError::new);
        // The sheet's root view is taken to be the RecyclerView of choices, hence the cast.
        RecyclerView choices = (RecyclerView) sheet.getView();
        // everyone, friends (the member's settings show no friends column) or only me
        assertTrue(Screen.listShows(choices, "Only me"));
        assertTrue(!Screen.listShows(choices, "Friends"));
        Screen.tapInList(choices, permissions, "Only me");
        // The settle after the wait lets the list redraw its rows before the checks below.
        AppHost.waitFor(() -> Screen.requestsSince(before).stream().anyMatch(r -> r.contains("action=savePrivacySetting")), 10000);
        Screen.settle();

        String save = Screen.requestsSince(before).stream().filter(r -> r.contains("action=savePrivacySetting")).findFirst().orElse("");
        // The tapped setting and choice must go out as id=311 and val=4.
        assertTrue(save, save.startsWith("POST /user/settings/ajax/actions.php ") && save.contains("id=311") && save.contains("val=4"));
        // the row now shows the new choice: both settings are "Only me"
        assertTrue(Screen.listShows(rows, "Courses in progress"));
        // "Everyone" no longer showing is what proves the tapped row took the new choice.
        assertTrue(!Screen.listShows(rows, "Everyone"));
    }

    @Test
    public void theSettingsAndThePermissionListOutliveATurn() {
        // turn returns the recreated instance, and the rest of the test uses only that instance.
        Activity settings = Screen.turn(openMySettings());
        assertTrue(AppHost.visibleTexts(settings).toString(), Screen.waitForText(settings, "Password recovery questions"));
        assertTrue(Screen.tapInList(settings.findViewById(R.id.settings_recycle_view), settings, "My courses"));
        // The permission list is turned as soon as it opens, before its rows are checked.
        Activity permissions = Screen.turn(AppHost.follow(settings, 10000));
        assertTrue(AppHost.visibleTexts(permissions).toString(), Screen.listShows(permissions.findViewById(R.id.settings_recycle_view), "Courses in progress"));
    }
}
