package core.schoox.profile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import core.schoox.Activity_Home;
import core.schoox.Adapter_HomeMenu;
import core.schoox.host.AppHost;

/**
 * Opens a feature the way the home screen's drawer does: a row click reaches the home screen's own
 * row handler with the row's id (Adapter_HomeMenu ids), whichever rows the academy shows.
 */
public final class HomeMenu {
    private static int mark;

    private HomeMenu() {
    }

    /** Remembers how many requests the stand-in has logged so far (the log outlives a test). */
    public static void markRequests() {
        mark = AppHost.requests().size();
    }

    /** The requests logged since markRequests(). */
    public static List<String> requestsSinceMark() {
        List<String> all = AppHost.requests();
        return all.subList(Math.min(mark, all.size()), all.size());
    }

    public static void open(Activity home, int rowId, String name) {
        try {
            Field f = Activity_Home.class.getDeclaredField("homeMenuListener");
            f.setAccessible(true);
            Method m = Class.forName(Adapter_HomeMenu.class.getName() + "$ActionListener")
                    .getDeclaredMethod("onRowClicked", int.class, String.class);
            m.setAccessible(true);
            m.invoke(f.get(home), rowId, name);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first shown view under root whose text is the given text, or null. */
    public static View findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()).trim())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = findText(g.getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }
}
