package core.schoox.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import core.schoox.R;
import learning.ultipro.Activity_UltiProLoginNew;
import stubserver.StubServer;

/**
 * The host's part in the tests: the stand-in server (one per test JVM, as the app's server
 * setting is read once when the app's classes load), starting the screens that the app asks
 * for, letting its background work and main looper run, and reading what a screen shows.
 */
public final class AppHost {
    private static StubServer server;

    private AppHost() {
    }

    public static synchronized StubServer server() {
        if (server == null) {
            try {
                if (System.getProperty("stub.port") == null) System.setProperty("stub.port", "0");
                server = StubServer.fromSettings().start();
                // The app speaks HTTPS only: this JVM trusts the stand-in's own certificate.
                System.setProperty("javax.net.ssl.trustStore", server.trustStore().toString());
                System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
                System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /** The requests that the stand-in server has had, a line each. */
    public static List<String> requests() {
        try {
            Path log = Paths.get(System.getProperty("stub.log", "target/stub-server.log"));
            return Files.exists(log) ? Files.readAllLines(log) : new ArrayList<>();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The company code, e-mail and password that the stand-in's data knows. */
    public static final String COMPANY_CODE = "demo", EMAIL = "maria@example.com", PASSWORD = "secret";

    /**
     * Signs in through the login screen's own steps (company code, then e-mail and password),
     * follows the app to its first screen, and returns that screen (Activity_Home).
     */
    public static Activity signIn() {
        Activity login = Robolectric.buildActivity(Activity_UltiProLoginNew.class).setup().get();
        type(login, R.id.access_code, COMPANY_CODE);
        click(login, R.id.continue_btn);
        waitFor(() -> login.findViewById(R.id.current_access_code).getVisibility() == View.VISIBLE, 10000);
        click(login, R.id.external_members_ultipro);
        type(login, R.id.email, EMAIL);
        type(login, R.id.password, PASSWORD);
        click(login, R.id.btn);
        Activity loggingIn = follow(login, 10000);
        if (loggingIn == null) throw new AssertionError("the login screen started no screen");
        Activity first = follow(loggingIn, 20000);
        if (first == null) throw new AssertionError("signing in opened no first screen: " + requests());
        return first;
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) shown(a.findViewById(id))).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(Activity a, int id) {
        shown(a.findViewById(id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, and waits for background work, until the condition holds. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /** Waits until the activity asks for another screen, and starts that screen. */
    public static Activity follow(Activity from, long millis) {
        Intent next = nextStarted(from, millis);
        return next == null ? null : start(next);
    }

    /** Waits until the activity asks for another screen, and returns what it asked for, or null. */
    public static Intent nextStarted(Activity from, long millis) {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, millis);
        return next[0];
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
            return c.setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Whether a user sees the view: it and its parents are visible and, once the screen is laid
     * out, each has a width and a height.
     */
    public static boolean hasRoom(View v) {
        boolean laidOut = v.getRootView().getWidth() > 0;
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (!ownRoom(p, laidOut)) return false;
        }
        return true;
    }

    /** Whether the view itself is visible and, on a laid-out screen, has a width and a height. */
    static boolean ownRoom(View v, boolean laidOut) {
        return v.getVisibility() == View.VISIBLE && (!laidOut || (v.getWidth() > 0 && v.getHeight() > 0));
    }

    /** The view, once it is known to have room on the screen; fails with what the screen shows otherwise. */
    public static View shown(View v) {
        if (v == null || !hasRoom(v)) {
            String what = v == null ? "null" : v.getId() == View.NO_ID ? v.getClass().getSimpleName() : v.getResources().getResourceEntryName(v.getId());
            throw new AssertionError("view " + what + " is not shown with room on the screen" + (v == null ? "" : ": " + texts(v.getRootView())));
        }
        return v;
    }

    /** The texts of the shown text views of the screen, in order. */
    public static List<String> visibleTexts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out, root.getRootView().getWidth() > 0);
        return out;
    }

    private static void collect(View v, List<String> out, boolean laidOut) {
        if (!ownRoom(v, laidOut)) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out, laidOut);
        }
    }

    /** Writes the screen's visible texts and a PNG picture of it. */
    public static void writeScreen(Activity activity, Path texts, Path png) throws IOException {
        Files.createDirectories(texts.toAbsolutePath().getParent());
        Files.write(texts, String.join("\n", visibleTexts(activity)).getBytes(StandardCharsets.UTF_8));
        View root = activity.getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 1080, h = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream os = new FileOutputStream(png.toFile())) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }
}
