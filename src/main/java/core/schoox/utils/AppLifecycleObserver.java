package core.schoox.utils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * Class that observes if app is on background / foreground and set a boolean with that value.
 */

public class AppLifecycleObserver implements LifecycleObserver {

    public static final String TAG = AppLifecycleObserver.class.getName();

    /**
     * Uses stop and start rather than pause and resume, so a partly covered screen still counts as
     * foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onEnterBackground(){
        Application_Schoox.getInstance().setForegroundApp(false);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onEnterForeground(){
        Application_Schoox.getInstance().setForegroundApp(true);
    }
}
