package core.schoox.utils;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.startup.InitializationProvider;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import core.schoox.host.AppHost;

/**
 * The app's own Application_Schoox, started by Robolectric in its place (Robolectric takes a
 * class named Test + the application's name). Before the app starts, the server setting is
 * stored as the change-staging screen stores it: the CUSTOM_DOMAIN staging with the address
 * of the stand-in server, so that the app reaches that server and no other. The device id that
 * Firebase would have handed an installed app is stored too: there is no Firebase project here.
 * The device's network is up, with internet.
 */
public class TestApplication_Schoox extends Application_Schoox {
    @Override
    public void onCreate() {
        if (System.getProperty("app.log") != null) ShadowLog.stream = System.out;
        getSharedPreferences("schooxAuth", Context.MODE_PRIVATE).edit()
                .putString("stagingParams", "CUSTOM_DOMAIN")
                .putString("customDomainIp", AppHost.server().address())
                .putString("device_id", "device-1001")
                .commit();
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        // This host installs none of the manifest's content providers: those that start libraries
        // (Picasso's context, the process lifecycle) are set up here, as Android would.
        Robolectric.setupContentProvider(PicassoProvider.class, "core.schoox.com.squareup.picasso");
        Robolectric.setupContentProvider(InitializationProvider.class, "core.schoox.androidx-startup");
        // Each test starts a new application in the same JVM: the app's preferences are read from
        // this application, as they are in a new process, not from the one of the test before.
        if (getInstance() != null) Utils.settings = getSharedPreferences("schooxAuth", Context.MODE_PRIVATE);
        super.onCreate();
    }
}
