package core.schoox.utils;

import android.content.Context;

import core.schoox.host.AppHost;

/**
 * The app's own Application_Schoox, started by Robolectric in its place (Robolectric takes a
 * class named Test + the application's name). Before the app starts, the server setting is
 * stored as the change-staging screen stores it: the CUSTOM_DOMAIN staging with the address
 * of the stand-in server, so that the app reaches that server and no other.
 */
public class TestApplication_Schoox extends Application_Schoox {
    @Override
    public void onCreate() {
        getSharedPreferences("schooxAuth", Context.MODE_PRIVATE).edit()
                .putString("stagingParams", "CUSTOM_DOMAIN")
                .putString("customDomainIp", "http://" + AppHost.server().address())
                .commit();
        super.onCreate();
    }
}
