/*
 * Prepares a Facebook login for the server and clears login state. Three static fields carry state
 * between calls: the context, the JSON bundle and the location client. buildFacebookBundle must
 * run first, because it stores the context and creates the bundle. connectLocationServices then
 * reads both, and once connected, onConnectedProceed packs the bundle into an intent for
 * Activity_LoggingIn. It hands that intent to the context, which must implement FacebookCallback.
 * deleteCookies and facebookLogout are independent helpers that clear WebView cookies and the SDK
 * session.
 */
package core.schoox.login;

import android.content.Context;
import android.content.Intent;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import core.schoox.utils.Utils;

import com.google.android.gms.location.LocationServices;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class contains all the necessary functions for a successful login using Facebook
 */

public class Utils_FacebookLogin {

    private static GoogleApiClient mGoogleApiClient;
    private static Context context;
    private static JSONObject bundleToSend;

    public static void deleteCookies() {

        final CookieManager cookieManager = CookieManager.getInstance();
        // Before Lollipop the synchronous calls are used. Later versions use the asynchronous
        // calls with callbacks that ignore the outcome, so cookies may still exist right after
        // this returns.
        if (Utils.getAndroidVersion() < Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();


        } else {
            cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean aBoolean) {

                }
            });
            cookieManager.removeSessionCookies(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean aBoolean) {

                }
            });


        }
    }

    public static void facebookLogout(Context c) {
        // The SDK is initialized before logOut so that logout works even if nothing else has
        // initialized it yet.
        FacebookSdk.sdkInitialize(c.getApplicationContext());
        LoginManager.getInstance().logOut();
    }

    /**
     * Returns null until buildFacebookBundle has run; each later build replaces the bundle.
     */
    public static JSONObject getFacebookBundle() {
        return bundleToSend;
    }

    // Builds the bundle sent to the server from the Facebook profile response
    public static void  buildFacebookBundle(Object c, JSONObject response, String token) {

        // c must be a Context, or this cast throws ClassCastException. For the later hand-off it
        // must also implement FacebookCallback.
        context = (Context) c;
        bundleToSend = new JSONObject();
        try {
            bundleToSend.put("facebook_token", token);
            // The id string is stored as a double, so "1234" becomes 1234.0. A missing id throws
            // JSONException to the outer catch, which skips every field below, but the location
            // keys are still set.
            bundleToSend.put("facebook_id", Double.parseDouble(response.getString("id")));
            try {
                bundleToSend.put("firstname", response.getString("first_name"));
            } catch (Exception e) {
                bundleToSend.put("firstname", "");
            }
            try {
                bundleToSend.put("lastname", response.getString("last_name"));
            } catch (Exception e) {
                bundleToSend.put("lastname", "");
            }
            try {
                String dateofbirth = response.getString("birthday");
                // Slashes become dashes, so MM/DD/YYYY is stored as MM-DD-YYYY; a missing birthday
                // stores an empty string.
                dateofbirth = dateofbirth.replace("/", "-");
                bundleToSend.put("dateofbirth", dateofbirth);
            } catch (Exception e) {
                bundleToSend.put("dateofbirth", "");
            }

            try {
                bundleToSend.put("gender", response.getString("gender"));
            } catch (NullPointerException e) {
                bundleToSend.put("gender", "");
            }
            try {
                // A missing email throws inside getString and is stored as an empty string.
                if (response.getString("email") != null)
                    bundleToSend.put("email", response.getString("email"));
                else
                    bundleToSend.put("email", "");
            } catch (Exception e) {
                bundleToSend.put("email", "");
            } catch (Error e) {
                bundleToSend.put("email", "");
            }
        } catch (JSONException e) {
            Utils.log(e);
        }
        try {
            // Location keys are set in their own try, so they exist even when building the profile
            // fields failed.
            bundleToSend.put("country_code", "");
            bundleToSend.put("country", "");
            bundleToSend.put("city", "");
        } catch (JSONException e) {
            Utils.log(e);
        }
    }


    /**
     * Connects to the location services and, once connected, goes on with the login; no location
     * is read. It reads the static context, so buildFacebookBundle must have run first. A failed
     * or suspended connection is only logged, so the login does not proceed.
     */
    private static void connectLocationServices() {

        // The client is kept in the static field while connect() starts an asynchronous
        // connection; onConnected fires later on success.
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API).addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle arg0) {
                        onConnectedProceed(context);
                    }

                    @Override
                    public void onConnectionSuspended(int arg0) {
                        Utils.log("connection suspended");
                    }
                }).addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult result) {
                        Utils.log("connection failed");
                    }
                }).build();

        mGoogleApiClient.connect();

    }


    /**
     * The location keys are overwritten with single spaces before sending. The bundle travels as a
     * JSON string extra named facebookbundle. The context must implement FacebookCallback, or the
     * cast throws ClassCastException.
     */
    private static void onConnectedProceed(final Context context) {
        final Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            bundleToSend.put("country_code", " ");
            bundleToSend.put("country", " ");
            bundleToSend.put("city", " ");
        } catch (JSONException ignored) {

        }
        Intent intent = new Intent(context, Activity_LoggingIn.class);
        final Bundle basket = new Bundle();
        basket.putString("facebookbundle", bundleToSend.toString());
        intent.putExtras(basket);
        FacebookCallback mCallback = (FacebookCallback) context;
        mCallback.onFacebookCompleted(intent);

    }

    // Interface called when the user logins using Facebook
    public interface FacebookCallback {

        /**
         * Receives the ready intent for Activity_LoggingIn; the implementer decides how to start
         * it.
         */
        void onFacebookCompleted(Intent intent);
    }


}
