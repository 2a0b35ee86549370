/*
 * Gates both touch entry points of the pager on one flag. While the flag is set, the pager neither
 * takes touches from its pages nor handles drags itself.
 */
package core.schoox.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A view pager whose pages can be made unswipeable (disableScroll); pages then change only
 * through setCurrentItem.
 */
public class NonSwipeViewPager extends ViewPager {

    private boolean scrollDisabled = false;

    public NonSwipeViewPager(Context context) {
        super(context);
    }

    public NonSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void disableScroll(boolean disable) {
        scrollDisabled = disable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false here leaves the touch with the page's child views, so buttons and lists
        // inside a page still work while swiping is off.
        return !scrollDisabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !scrollDisabled && super.onTouchEvent(event);
    }
}
