package core.schoox.admin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import core.schoox.R;
import core.schoox.S_Academy;
import core.schoox.host.AppHost;
import core.schoox.host.Screen;
import core.schoox.utils.Application_Schoox;

/** The home menu's admin entry: the menu lists only the entries that the server's flags allow. */
@RunWith(RobolectricTestRunner.class)
public class AdminMenuTest {

    @Test
    public void adminMenuListsTheEntriesTheServerAllows() {
        Activity home = AppHost.signIn();
        S_Academy academy = Application_Schoox.getInstance().getCurrentAcademy();
        int before = AppHost.requests().size();

        Screen.openMenuRow(home, academy.getAdministrationLabel());

        assertTrue(AppHost.visibleTexts(home).toString(), AppHost.waitFor(() -> entries(home).contains("Employees Dashboard"), 10000));
        List<String> entries = entries(home);
        assertTrue(Screen.requestsSince(before).toString(), Screen.requestsSince(before).stream().anyMatch(r -> r.startsWith(
                "GET /mobile/login.php ?action=get_academy_administration_menu&acadId=" + academy.getAcademyID() + " ")));
        assertTrue(entries.contains("Reporting"));
        assertTrue(entries.contains("Credits Dashboard"));
        assertTrue(entries.contains("Transitions Dashboard"));
        // this variant (5) leaves the performance reviews out of the admin menu
        assertFalse(entries.contains("Review by: Cycles"));
        assertFalse(entries.contains("Review by: Employees"));
        // the compliance entry follows the academy's compliance module, not the admin reply
        assertTrue(entries.contains("Compliance Dashboard") == academy.getHasComplianceModule());
        assertTrue(entries.contains("Skills"));
        assertTrue(entries.contains("Gamification"));
        // the credits section starts open, with the pending requests that the reply allows
        assertTrue(entries.contains("Credits"));
        assertTrue(entries.contains("Pending Requests"));
    }

    /** The titles of all the admin list's rows, the list scrolled to each row in turn as a user scrolls. */
    private static List<String> entries(Activity home) {
        List<String> titles = new ArrayList<>();
        RecyclerView list = home.findViewById(R.id.recycler_view);
        if (list == null || !(list.getAdapter() instanceof Adapter_AdminMenu)) return titles;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            Screen.settle();
            View row = list.getLayoutManager().findViewByPosition(i);
            if (row != null) titles.add(((TextView) row.findViewById(R.id.title_text_view)).getText().toString());
        }
        return titles;
    }
}
