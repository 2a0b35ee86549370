/*
 * Wraps one lazily created FirebaseAnalytics instance, shared by every method here, to set the
 * user id and user properties and to log events. Each method builds the instance from the
 * application object on first use, so no setup call is needed beforehand. The
 * category/action/label helper packs its three strings into a bundle and logs it under one fixed
 * event name.
 */
package core.schoox.utils;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class Utils_FirebaseAnalytics {

  /**
   * Bundle key for the selected menu item in the
   * {@link #MENU_ITEM_SELECTED_EVENT} event. String value.
   */
  public static String MENU_ITEM_SELECTED_MENU_ITEM_ARG = "menu_item";


  /**
   * A new item in the APP's menu has been selected.
   */
  public static String MENU_ITEM_SELECTED_EVENT = "menu_item_selected";

  /**
   * Null until the first call to any method below, then reused for the rest of the process.
   */
  private static FirebaseAnalytics analyticsInstance;

  public static void setUserId(String id) {
    if(analyticsInstance == null)analyticsInstance = FirebaseAnalytics.getInstance(Application_Schoox.getInstance());

    analyticsInstance.setUserId(id);
  }

  public static void setUserProperty(String property, String value) {
    if(analyticsInstance == null)analyticsInstance = FirebaseAnalytics.getInstance(Application_Schoox.getInstance());

    analyticsInstance.setUserProperty(property, value);
  }

  public static void sendFirebaseEvent(String event, Bundle bundle) {
    if(analyticsInstance == null)analyticsInstance = FirebaseAnalytics.getInstance(Application_Schoox.getInstance());

    analyticsInstance.logEvent(event, bundle);
  }

  public static void sendFirebaseOldEvent(String category, String action, String label){
    if(analyticsInstance == null)analyticsInstance = FirebaseAnalytics.getInstance(Application_Schoox.getInstance());

    Bundle bundle = new Bundle();
    bundle.putString("category", category);
    bundle.putString("action", action);
    bundle.putString("label", label);

    Utils_FirebaseAnalytics.sendFirebaseEvent("old_event", bundle);
  }
}
