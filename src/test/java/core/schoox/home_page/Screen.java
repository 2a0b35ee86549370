package core.schoox.home_page;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import core.schoox.host.AppHost;

/** Finding what a screen shows by its text, and clicking it as the user would (tests of parts 3 and 4). */
public final class Screen {
    private Screen() {
    }

    public static boolean shows(Activity a, String text) {
        return AppHost.visibleTexts(a).contains(text);
    }

    /** Waits until the screen shows all the texts; fails with what it shows instead. */
    public static void waitForTexts(Activity a, String... texts) {
        AppHost.waitFor(() -> {
            settle();
            return AppHost.visibleTexts(a).containsAll(List.of(texts));
        }, 10000);
        List<String> shown = AppHost.visibleTexts(a);
        for (String t : texts) {
            if (!shown.contains(t)) throw new AssertionError("'" + t + "' not shown; shown: " + shown + "; requests: " + AppHost.requests());
        }
    }

    /** The shown text view with exactly this text, or null. */
    public static TextView findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = findText(g.getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Opens a screen from the side menu of Activity_Home: clicks each menu entry in turn (a section, then its row). */
    public static void menu(Activity home, String... entries) {
        // What the toolbar's menu button does.
        ((androidx.drawerlayout.widget.DrawerLayout) home.findViewById(core.schoox.R.id.drawer_layout))
                .openDrawer(androidx.core.view.GravityCompat.START, false);
        AppHost.waitFor(() -> true, 0);
        for (String e : entries) {
            AppHost.waitFor(() -> {
                settle();
                return findText(home.getWindow().getDecorView(), e) != null;
            }, 5000);
            click(home, e);
        }
        AppHost.waitFor(() -> true, 0);
    }

    /** Lets the screen draw its next frames (the main looper's clock moves on a little). */
    public static void settle() {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
    }

    /** The last screen that the activity asked for (earlier requests are dropped), or null. */
    public static android.content.Intent lastStarted(Activity a) {
        android.content.Intent last = null;
        for (android.content.Intent i; (i = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity()) != null; ) last = i;
        return last;
    }

    /** Clicks the text, or the nearest enclosing view that takes clicks. */
    public static void click(Activity a, String text) {
        View v = findText(a.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("'" + text + "' not shown; shown: " + AppHost.visibleTexts(a));
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        AppHost.waitFor(() -> true, 0);
    }
}
