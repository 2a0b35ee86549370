/*
 * Stand-in for MotionLayout of androidx.constraintlayout 2.x: that version's resources can't be
 * linked by aapt v1, so the served 1.1.3 is used, which has no MotionLayout. This one lays out
 * like a ConstraintLayout and has no animated transitions: a transition ends at once.
 */
package androidx.constraintlayout.motion.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

public class MotionLayout extends ConstraintLayout {
    public MotionLayout(Context context) {
        super(context);
    }

    public MotionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void transitionToStart() {
        requestLayout();
    }
}
