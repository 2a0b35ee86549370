package core.schoox.admin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.List;

import core.schoox.R;
import core.schoox.host.AppHost;
import core.schoox.utils.Application_Schoox;

/**
 * What the tests of the admin menu, the dashboards and the settings do on a screen as its user
 * would: find a shown text, tap the row that holds it, open a row of the home menu.
 */
public final class Screen {
    private Screen() {
    }

    /** Lets the main looper run its frames (layout of lists) as well as its ready messages. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
    }

    /** The first shown text view under root whose text equals text, or null. */
    public static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()).trim())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView found = find(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static boolean shows(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text) != null;
    }

    /** Waits until the screen shows text. */
    public static boolean waitForText(Activity a, String text) {
        return AppHost.waitFor(() -> {
            settle();
            return shows(a, text);
        }, 10000);
    }

    /** Taps the view that shows text, or the nearest of its parents that takes taps. */
    public static void tap(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no \"" + text + "\" shown on " + a.getClass().getSimpleName() + ": " + AppHost.visibleTexts(a));
        tap(v);
    }

    private static void tap(View v) {
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        settle();
    }

    /** Taps the row of the list (brought into view position by position) that shows text. */
    public static boolean tapInList(RecyclerView list, Activity a, String text) {
        int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            list.scrollToPosition(i);
            settle();
            TextView v = find(list, text);
            if (v != null) {
                tap(v);
                return true;
            }
        }
        return false;
    }

    /**
     * Whether a row of the list, brought into view position by position, shows text. A list
     * that the screen gives no room (no height) has its rows made as the list would make them.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static boolean listShows(RecyclerView list, String text) {
        RecyclerView.Adapter adapter = list.getAdapter();
        int count = adapter == null ? 0 : adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            list.scrollToPosition(i);
            settle();
            if (find(list, text) != null) return true;
        }
        if (list.getHeight() > 0) return false;
        for (int i = 0; i < count; i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            if (find(row.itemView, text) != null) return true;
        }
        return false;
    }

    /**
     * Opens the home menu row that shows text; rows of the profile and training sections are shown
     * once the profile header (which shows the user's name) or the section has been tapped open.
     */
    public static void openMenuRow(Activity home, String text) {
        RecyclerView menu = home.findViewById(R.id.menu_recycler_view);
        AppHost.waitFor(() -> menu.getAdapter() != null, 10000);
        if (tapInList(menu, home, text)) return;
        menu.scrollToPosition(0);
        settle();
        View header = menu.getLayoutManager().findViewByPosition(0);
        if (header != null) header.findViewById(R.id.background).performClick();
        settle();
        if (tapInList(menu, home, text)) return;
        // rows of the training section show once that section is open
        tapInList(menu, home, "Training");
        if (!tapInList(menu, home, text)) throw new AssertionError("no home menu row \"" + text + "\"");
    }

    /** Opens the admin menu from the home menu, taps its entry, and returns the screen it starts. */
    public static Activity openAdminEntry(Activity home, String entry) {
        openMenuRow(home, Application_Schoox.getInstance().getCurrentAcademy().getAdministrationLabel());
        if (!waitForText(home, entry)) throw new AssertionError("the admin menu shows no \"" + entry + "\": " + AppHost.visibleTexts(home));
        tap(home, entry);
        Activity next = AppHost.follow(home, 10000);
        if (next == null) throw new AssertionError("\"" + entry + "\" opened no screen");
        return next;
    }

    /** The requests that the stand-in server had after the first from of them. */
    public static List<String> requestsSince(int from) {
        List<String> all = AppHost.requests();
        return all.subList(Math.min(from, all.size()), all.size());
    }
}
