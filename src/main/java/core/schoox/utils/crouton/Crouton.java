/*
 * Shows text messages one at a time as a bar at the top of an activity's content view. Queue work
 * goes through one shared main-thread Handler: show posts the crouton onto the static queue and
 * displays it when it is the only entry, hide removes its view, and next drops it from the queue
 * and displays the new head. cancelAllCroutons clears the queue, every view on screen and every
 * posted timeout at once.
 */
package core.schoox.utils.crouton;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import core.schoox.utils.Utils;

/**
 * A short message shown as a bar over the top of an activity's content, removed after a few
 * seconds. Croutons queue: one is shown at a time.
 */
public class Crouton {

    private static final long DURATION_MS = 3000;
    /**
     * Shared by every activity; its head is the crouton on screen, and show changes it only from a
     * post to the main handler.
     */
    private static final List<Crouton> queue = new ArrayList<>();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private final Activity activity;
    private final CharSequence text;
    private TextView view;

    private Crouton(Activity activity, CharSequence text) {
        this.activity = activity;
        this.text = text;
    }

    public static Crouton makeText(Activity activity, CharSequence text) {
        return new Crouton(activity, text);
    }

    /**
     * Queues the crouton; it shows when the ones before it are gone.
     */
    public void show() {
        handler.post(() -> {
            queue.add(this);
            // A size of 1 means nothing was showing, so this one shows now; otherwise next shows
            // it once every crouton ahead of it is gone.
            if (queue.size() == 1) {
                display();
            }
        });
    }

    private void display() {
        // A finishing activity, or one without a content view, is skipped, and the turn passes to
        // the next crouton.
        if (activity.isFinishing()) {
            next();
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            next();
            return;
        }
        view = new TextView(activity);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setGravity(Gravity.CENTER);
        int padding = Utils.dp(activity, 10);
        view.setPadding(padding, padding, padding, padding);
        view.setBackgroundColor(Utils.getToolbarColor());
        view.setOnClickListener(v -> hide());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        content.addView(view, params);
        // Both the timeout and a tap call hide; because hide clears view, the second of the two
        // calls does nothing.
        handler.postDelayed(this::hide, DURATION_MS);
    }

    private void hide() {
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            view = null;
            next();
        }
    }

    private void next() {
        queue.remove(this);
        if (!queue.isEmpty()) {
            queue.get(0).display();
        }
    }

    /**
     * Removes the crouton on screen and drops the queued ones.
     */
    public static void cancelAllCroutons() {
        // Passing null removes every callback and message of the shared handler, including pending
        // timeouts and shows that have not run yet.
        handler.removeCallbacksAndMessages(null);
        List<Crouton> pending = new ArrayList<>(queue);
        queue.clear();
        for (Crouton crouton : pending) {
            if (crouton.view != null && crouton.view.getParent() instanceof ViewGroup) {
                ((ViewGroup) crouton.view.getParent()).removeView(crouton.view);
            }
            crouton.view = null;
        }
    }
}
