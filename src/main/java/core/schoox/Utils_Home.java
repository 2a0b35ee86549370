package core.schoox;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.animation.Animation;
import android.widget.TextView;

import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import org.json.JSONObject;

public class Utils_Home {

    private static boolean communityEnabled = true;
    private static boolean feedsEnabled = true;
    private static SharedPreferences settings;
    private static SharedPreferences.Editor editor;
    private static Animation animationNotification, animationInbox, animationBack;
    private static boolean hasUnreadNotifications;
    public static LoginLogoutHandler loginLogoutHandler;
    public static TextView inboxBubble, notificationBubble;
    public static int previousInbox = 0, previousNotifications = 0;
    public static boolean getUnreadNotifications(final Context context) {
        if (!hasUnreadNotifications) {
            if (settings == null) {
                settings = context.getSharedPreferences("schooxAuth", Context.MODE_PRIVATE);
            }
            return settings.getBoolean("hasUnreadNotifications", false);
        }
        return true;
    }

    public static void goToQuickTour(final Context context) {
        Intent intent = loginLogoutHandler.getQuickTourIntent(context);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    public static void goToQuickTour(final Context context, final Bundle bundle) {
        Intent intent = loginLogoutHandler.getQuickTourIntent(context);
        if (intent != null) {
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    public static void goToHome(final Activity activity) {
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(Application_Schoox.getInstance(), Activity_Home.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("refresh", true);
        activity.startActivity(intent);
        activity.finish();
    }

    public static void goToLoginAndFinish(final Activity activity) {
        Intent intent = loginLogoutHandler.getLoginIntent(activity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    @Deprecated
    public static boolean isCommunityEnabled(final Context context) {
        if (settings == null) {
            settings = context.getSharedPreferences("schooxAuth", Context.MODE_PRIVATE);
        }
        return settings.getBoolean("community_is_enabled", true);
    }

    public static boolean academyHasFeeds(final Context context, final int academyID) {
        SharedPreferences s = Utils.getAuthSettings(context);
        return s.getString("academies_with_feeds", "").contains("\"" + Integer.toString(academyID) + "\"");
    }

    @Deprecated
    public static boolean isFeedsEnabled(final Context context) {
        if (settings == null) {
            settings = context.getSharedPreferences("schooxAuth", Context.MODE_PRIVATE);
        }
        return settings.getBoolean("wall_is_enabled", true);
    }

    public static void setLoginLogoutClass(LoginLogoutHandler loginLogout) {
        loginLogoutHandler = loginLogout;
    }

    public static void goToLogin(Application application) {
        if (loginLogoutHandler != null) {
            Intent intent = loginLogoutHandler.getLoginIntent(application);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            application.startActivity(intent);
            Utils.log("component:" + intent.getComponent().toString());
        }
    }

    public static void goToLogin(Application application, Bundle bundle) {
        if (loginLogoutHandler != null) {
            Intent intent = loginLogoutHandler.getLoginIntent(application).putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            application.startActivity(intent);
        }
    }

    public static void setUnreadNotifications(final Context context, boolean unreadNotifications) {
        if (settings == null) {
            settings = context.getSharedPreferences("schooxAuth", Context.MODE_PRIVATE);
        }
        settings.edit().putBoolean("hasUnreadNotifications", unreadNotifications).apply();
        hasUnreadNotifications = unreadNotifications;
    }


    public interface LoginLogoutHandler {

        Intent getLoginIntent(Context context);

        Intent getQuickTourIntent(final Context context);

    }

    public static class RefreshUnreadInbox extends AsyncTask<Void, String, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            int unreadInbox = 0;
            if (Application_Schoox.getInstance().getCurrentAcademy() != null) {
                try {
                    String response = Utils_Network.INSTANCE.doGetRequest(Utils.proxyDomain + "mobile/inbox.php?action=get_unread&version=2&acadId=" + Application_Schoox.getInstance().getCurrentAcademy().getAcademyID(), true);
                    if (response != null) {
                        unreadInbox = new JSONObject(response).optInt("unread", 0);
                    }
                } catch (Exception e) {
                    Utils.log(e);
                }
                Application_Schoox.getInstance().getCurrentAcademy().setUnreadInbox(unreadInbox);
            }
            return null;
        }
    }

}
