package core.schoox.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.List;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;

/**
 * What the tests do on a screen as its user would: find a shown text, tap the view that holds it,
 * open a row of the home menu, wait for texts, and read the stand-in's requests since a mark.
 */
public final class Screen {
    private static int mark;

    private Screen() {
    }

    /** Lets the main looper draw its next frames (its clock moves on a little) as well as run its ready messages. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The first text view under root, shown with room, whose (trimmed) text equals text, or null. */
    public static TextView findText(View root, String text) {
        return AppHost.hasRoom(root) ? findText(root, text, root.getRootView().getWidth() > 0) : null;
    }

    private static TextView findText(View root, String text, boolean laidOut) {
        if (!AppHost.ownRoom(root, laidOut)) return null;
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()).trim())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView found = findText(g.getChildAt(i), text, laidOut);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static boolean shows(Activity a, String text) {
        return findText(a.getWindow().getDecorView(), text) != null;
    }

    /** Waits (10 s at most) until the screen shows all the texts. */
    public static boolean waitForText(Activity a, String... texts) {
        return AppHost.waitFor(() -> {
            settle();
            for (String t : texts) if (!shows(a, t)) return false;
            return true;
        }, 10000);
    }

    /** Waits until the screen shows all the texts; fails with what it shows instead. */
    public static void waitForTexts(Activity a, String... texts) {
        waitForText(a, texts);
        List<String> shown = AppHost.visibleTexts(a);
        for (String t : texts) {
            if (!shown.contains(t)) throw new AssertionError("'" + t + "' not shown; shown: " + shown + "; requests: " + AppHost.requests());
        }
    }

    /** Taps the view that shows text, or the nearest of its parents that takes taps. */
    public static void tap(Activity a, String text) {
        View v = findText(a.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no \"" + text + "\" shown on " + a.getClass().getSimpleName() + ": " + AppHost.visibleTexts(a));
        tap(v);
    }

    /** Taps the view (shown with room), or the nearest of its parents that takes taps. */
    public static void tap(View v) {
        AppHost.shown(v);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        settle();
    }

    /** The list row (the child of a RecyclerView or AdapterView) that holds the text, or null. */
    public static View row(Activity a, String text) {
        View v = findText(a.getWindow().getDecorView(), text);
        while (v != null && !(v.getParent() instanceof RecyclerView) && !(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        return v;
    }

    /** Clicks, in the list row that shows the text, the row's view that takes the row's clicks. */
    public static void tapRow(Activity a, String text, int clickableId) {
        View v = row(a, text);
        if (v == null) throw new AssertionError("no view shows " + text + ": " + AppHost.visibleTexts(a));
        AppHost.shown(v.findViewById(clickableId)).performClick();
        AppHost.waitFor(() -> true, 0);
    }

    /** Taps the row of the list (brought into view position by position) that shows text. */
    public static boolean tapInList(RecyclerView list, Activity a, String text) {
        int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            list.scrollToPosition(i);
            settle();
            TextView v = findText(list, text);
            if (v != null) {
                tap(v);
                return true;
            }
        }
        return false;
    }

    /** Whether a row of the list, brought into view position by position, shows text. */
    public static boolean listShows(RecyclerView list, String text) {
        int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            list.scrollToPosition(i);
            settle();
            if (findText(list, text) != null) return true;
        }
        return false;
    }

    /** Opens the side menu of Activity_Home (what the toolbar's menu button does) and taps each entry in turn (a section, then its row). */
    public static void menu(Activity home, String... entries) {
        openMenu(home);
        for (String e : entries) {
            waitForText(home, e);
            tap(home, e);
        }
        AppHost.waitFor(() -> true, 0);
    }

    /** Opens the side menu of Activity_Home, as the toolbar's menu button does. */
    public static void openMenu(Activity home) {
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        settle();
    }

    /**
     * Opens the home menu row that shows text; rows of the profile and training sections are shown
     * once the profile header (which shows the user's name) or the section has been tapped open.
     */
    public static void openMenuRow(Activity home, String text) {
        openMenu(home);
        RecyclerView menu = home.findViewById(R.id.menu_recycler_view);
        AppHost.waitFor(() -> menu.getAdapter() != null, 10000);
        if (tapInList(menu, home, text)) return;
        menu.scrollToPosition(0);
        settle();
        View header = menu.getLayoutManager().findViewByPosition(0);
        if (header != null) tap(header.findViewById(R.id.background));
        settle();
        if (tapInList(menu, home, text)) return;
        // rows of the training section show once that section is open
        tapInList(menu, home, "Training");
        if (!tapInList(menu, home, text)) throw new AssertionError("no home menu row \"" + text + "\"");
    }

    /** Opens the admin menu from the home menu, taps its entry, and returns the screen it starts. */
    public static Activity openAdminEntry(Activity home, String entry) {
        openMenuRow(home, Application_Schoox.getInstance().getCurrentAcademy().getAdministrationLabel());
        // the admin list can be longer than the screen: it is scrolled to the entry as a user does
        AppHost.waitFor(() -> home.findViewById(R.id.recycler_view) instanceof RecyclerView
                && ((RecyclerView) home.findViewById(R.id.recycler_view)).getAdapter() instanceof core.schoox.admin.Adapter_AdminMenu, 10000);
        if (!tapInList(home.findViewById(R.id.recycler_view), home, entry)) throw new AssertionError("the admin menu shows no \"" + entry + "\": " + AppHost.visibleTexts(home));
        Activity next = AppHost.follow(home, 10000);
        if (next == null) throw new AssertionError("\"" + entry + "\" opened no screen");
        return next;
    }

    /**
     * Turns the phone (or makes any other configuration change): the activity is made again from
     * its saved state; returns the new one.
     */
    public static Activity turn(Activity a) {
        final Activity[] turned = new Activity[1];
        a.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity n, Bundle state) { if (n != a && n.getClass() == a.getClass()) turned[0] = n; }
            @Override public void onActivityStarted(Activity n) { }
            @Override public void onActivityResumed(Activity n) { }
            @Override public void onActivityPaused(Activity n) { }
            @Override public void onActivityStopped(Activity n) { }
            @Override public void onActivitySaveInstanceState(Activity n, Bundle state) { }
            @Override public void onActivityDestroyed(Activity n) { }
        });
        a.recreate();
        if (!AppHost.waitFor(() -> turned[0] != null, 10000)) throw new AssertionError("turning the phone made no new " + a.getClass().getSimpleName());
        return turned[0];
    }

    /** Lets millis pass both in real time (for background work) and on the device's clock, as a pause in typing does. */
    public static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The last screen that the activity asked for (earlier requests are dropped), or null. */
    public static Intent lastStarted(Activity a) {
        Intent last = null;
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) last = i;
        return last;
    }

    /** The requests that the stand-in server had after the first from of them. */
    public static List<String> requestsSince(int from) {
        List<String> all = AppHost.requests();
        return all.subList(Math.min(from, all.size()), all.size());
    }

    /** Remembers how many requests the stand-in has logged so far (the log outlives a test). */
    public static void markRequests() {
        mark = AppHost.requests().size();
    }

    /** The requests logged since markRequests(). */
    public static List<String> requestsSinceMark() {
        return requestsSince(mark);
    }

    /** Whether a request logged since markRequests() holds all the parts. */
    public static boolean requested(String... parts) {
        return requestsSinceMark().stream().anyMatch(l -> {
            for (String p : parts) if (!l.contains(p)) return false;
            return true;
        });
    }

    /** The date picker dialog that a fragment of the screen shows, or null. */
    public static DatePickerDialog datePicker(Activity a) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() instanceof DatePickerDialog) {
                return (DatePickerDialog) ((DialogFragment) f).getDialog();
            }
        }
        return null;
    }
}
