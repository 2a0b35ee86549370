/*
 * Registers and unregisters this device's push token with the backend's
 * login/mobile_registration.php endpoint, adding to each request an environment parameter derived
 * from Utils.getApplication. An instance built from the Application sends the register GET, then
 * records the token and app version in two preference stores: "schooxAuth" under push_* keys and
 * "push" under registration_id and appVersion. The static UnregisterDevice task reads push_ftoken
 * and push_version back through Utils.getAuthSettings and sends the unregister GET. When a
 * response arrives it clears those keys and the Firebase installation, and in every case it then
 * revokes the JWT tokens if the refresh token is still valid.
 */
package core.schoox.push_notifications;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.google.firebase.installations.FirebaseInstallations;

import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

public class Utils_Push {
    /**
     * Keys in the "push" preference file; the unregister task removes the same keys by their
     * literal strings "appVersion" and "registration_id".
     */
    private static final String PROPERTY_APP_VERSION = "appVersion";
    private static final String PROPERTY_REG_ID = "registration_id";
    /**
     * The "schooxAuth" preferences: registration reads userid from them and writes push_version,
     * push_user and push_ftoken into them.
     */
    private SharedPreferences settings;
    private Application application;
    /**
     * Left null when the package lookup in the constructor fails.
     */
    private PackageInfo pInfo;

    /**
     * Non-private wrappers around the private helpers, called by UnregisterDevice.
     */
    static String getEnvironmentParameter( Context context ) {
        return getEnvironmentString( context );
    }

    static SharedPreferences getPushPreferences( Context context ) {
        return getGcmPreferences( context );
    }

    public Utils_Push( final Application application ) {
        this.application = application;
        this.settings = application.getSharedPreferences( "schooxAuth", Context.MODE_PRIVATE );
        try {
            String packageName = application.getPackageName();
            this.pInfo = application.getPackageManager().getPackageInfo( packageName, 0 );
        } catch( PackageManager.NameNotFoundException e ) {
            this.pInfo = null;
        }
    }

    private static int getAppVersion( Context context ) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo( context.getPackageName(), 0 );
            return packageInfo.versionCode;
        } catch( PackageManager.NameNotFoundException e ) {
            throw new RuntimeException( "Could not get package name: " + e );
        }
    }

    // maps the application flavour to the environment parameter of the registration backend
    private static String getEnvironmentString( Context c ) {
        // Application 0 maps to 10, 5 to 13 and 6 to 14, and every other listed value maps to its
        // own number; unlisted values such as 10, 13, 14, 20 or 25 return an empty string, so no
        // environment parameter is added to the URL.
        if( Utils.getApplication( c ) == 0 ) {
            return "&environment=10";
        } else if( Utils.getApplication( c ) == 1 ) {
            return "&environment=1";
        } else if( Utils.getApplication( c ) == 2 ) {
            return "&environment=2";
        } else if( Utils.getApplication( c ) == 3 ) {
            return "&environment=3";
        } else if( Utils.getApplication( c ) == 4 ) {
            return "&environment=4";
        } else if( Utils.getApplication( c ) == 5 ) {
            return "&environment=13";
        } else if( Utils.getApplication( c ) == 6 ) {
            return "&environment=14";
        } else if( Utils.getApplication( c ) == 7 ) {
            return "&environment=7";
        } else if( Utils.getApplication( c ) == 8 ) {
            return "&environment=8";
        } else if( Utils.getApplication( c ) == 9 ) {
            return "&environment=9";
        } else if( Utils.getApplication( c ) == 11 ) {
            return "&environment=11";
        } else if( Utils.getApplication( c ) == 12 ) {
            return "&environment=12";
        } else if( Utils.getApplication( c ) == 15 ) {
            return "&environment=15";
        } else if( Utils.getApplication( c ) == 16 ) {
            return "&environment=16";
        } else if( Utils.getApplication( c ) == 17 ) {
            return "&environment=17";
        } else if( Utils.getApplication( c ) == 18 ) {
            return "&environment=18";
        } else if( Utils.getApplication( c ) == 19 ) {
            return "&environment=19";
        } else if( Utils.getApplication( c ) == 21 ) {
            return "&environment=21";
        } else if( Utils.getApplication( c ) == 22 ) {
            return "&environment=22";
        } else if( Utils.getApplication( c ) == 23 ) {
            return "&environment=23";
        } else if( Utils.getApplication( c ) == 24 ) {
            return "&environment=24";
        } else if( Utils.getApplication( c ) == 26 ) {
            return "&environment=26";
        } else if( Utils.getApplication( c ) == 27 ) {
            return "&environment=27";
        } else if( Utils.getApplication( c ) == 28 ) {
            return "&environment=28";
        }
        else if( Utils.getApplication( c ) == 29 ) {
            return "&environment=29";
        }
        return "";
    }


    /**
     * A preference file separate from "schooxAuth"; registration writes to both.
     */
    private static SharedPreferences getGcmPreferences( Context context ) {
        return context.getSharedPreferences( "push", Context.MODE_PRIVATE );
    }

    /**
     * Builds the register query from the token, the versionName, the device id and the device
     * name, sends it, and then stores the token in both preference files.
     */
    public void sendRegistrationIdToBackend( String REG_ID ) {

        String parameters = "?action=register";
        parameters += getEnvironmentString( application );
        parameters += "&registrationId=" + REG_ID;
        parameters += "&appVersion=" + pInfo.versionName;
        parameters += "&deviceId=" + Utils.getDeviceId();
        parameters += "&deviceName=" + Utils.getDeviceInfo();
        String url = Utils.proxyDomain + "login/mobile_registration.php" + parameters;


        // The response is discarded, so the local storage below runs whether or not the request
        // succeeded.
        Utils_Network.INSTANCE.doGetRequest(url, true);


        //then store locally
        SharedPreferences.Editor s_editor = settings.edit();
        s_editor.putString( "push_version", pInfo.versionName );
        // Copies the current userid, or an empty string when none is stored.
        s_editor.putString( "push_user", settings.getString( "userid", "" ) );
        s_editor.putString( "push_ftoken", REG_ID );
        // apply writes asynchronously; the in-memory preferences are updated at once.
        s_editor.apply();


        final SharedPreferences prefs = getGcmPreferences( application );
        // The int versionCode goes to the "push" file, while schooxAuth keeps the versionName
        // string.
        int appVersion = getAppVersion( application );
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString( PROPERTY_REG_ID, REG_ID );
        editor.putInt( PROPERTY_APP_VERSION, appVersion );
        editor.apply();

    }

    /**
     * Runs the unregister steps off the main thread; any String arguments passed to execute are
     * ignored.
     */
    public static class UnregisterDevice extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground( String... params ) {

            Utils.log( "UNREGISTED DEVICE" );

            // Both values come from what sendRegistrationIdToBackend stored; a missing key yields
            // an empty string.
            String version = Utils.getAuthSettings( Application_Schoox.getInstance() ).getString( "push_version", "" );

            String FTOKEN = Utils.getAuthSettings( Application_Schoox.getInstance() ).getString( "push_ftoken", "" );

            // nothing registered for this device
            if( ( FTOKEN.equals( "" ) ) ) {
                // Even with no stored token, the session tokens are still checked and possibly
                // revoked.
                revokeTokensIfValid();
                return null;
            }

            String parameters = "?action=unregister";
            parameters += Utils_Push.getEnvironmentParameter( Application_Schoox.getInstance() );
            parameters += "&registrationId=" + FTOKEN;
            parameters += "&appVersion=" + version;
            parameters += "&deviceId=" + Utils.getDeviceId();
            parameters += "&deviceName=" + Utils.getDeviceInfo();
            String url = Utils.proxyDomain + "login/mobile_registration.php" + parameters;

            Utils_Network network = Utils_Network.INSTANCE;
            String resultado = network.doGetRequest(url, false);

            // Any non-null response, whatever its content, is treated as success; on null the
            // stored token is kept, so the next run tries to unregister again.
            if( resultado != null ) {
                // Each removal uses its own synchronous commit, which is acceptable here because
                // this code runs on the background thread.
                Utils.getAuthSettings( Application_Schoox.getInstance() ).edit().remove( "push_user" ).commit();
                Utils.getAuthSettings( Application_Schoox.getInstance() ).edit().remove( "push_version" ).commit();
                Utils.getAuthSettings( Application_Schoox.getInstance() ).edit().remove( "push_ftoken" ).commit();

                Utils_Push.getPushPreferences( Application_Schoox.getInstance() ).edit().remove( "registration_id" ).commit();
                Utils_Push.getPushPreferences( Application_Schoox.getInstance() ).edit().remove( "appVersion" ).commit();

                // The returned Firebase Task is not awaited, so the method goes on without waiting
                // for the installation to be deleted.
                FirebaseInstallations.getInstance().delete();

            } else {
                Utils.log("is null");
            }

            // Reached on both the success and the null-response path.
            revokeTokensIfValid();

            return null;
        }

        @Override
        protected void onPostExecute( Void result ) {
            super.onPostExecute( result );
        }

        /**
         * Calls refreshTokenIsValid only after both stored JWTs come back non-null from
         * sanitizeString, then calls revokeTokens only if that check passes as well.
         */
        private static void revokeTokensIfValid() {
            String authToken = Utils.getJWTToken( Application_Schoox.getInstance() );
            String refreshToken = Utils.getJWTRefreshToken( Application_Schoox.getInstance() );

            // only revoke tokens when refresh token is still valid.
            if( ( Utils.sanitizeString( authToken ) != null) && ( Utils.sanitizeString( refreshToken ) != null ) ){
                if( Utils.refreshTokenIsValid() ) {
                    Utils_Network.INSTANCE.revokeTokens();
                }
            }
        }
    }
}
