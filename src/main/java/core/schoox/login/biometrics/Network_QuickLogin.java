/*
 * Wraps the biometric token refresh in a Utils_Network.SchooxAsyncTask whose background step
 * reports the outcome as a string.
 */
package core.schoox.login.biometrics;

import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils_Network;

public class Network_QuickLogin {

    public static class RefreshToken extends Utils_Network.SchooxAsyncTask {

        public RefreshToken(Utils_Network.NetworkResponse response) {
            super(response);
        }

        @Override
        public String doInBackground(Void... args) {
            boolean result = Utils_Network.INSTANCE.hasRefreshedTokenBiometrics(Application_Schoox.getInstance().getApplicationContext());

            // Returns an empty string after a refresh and null otherwise.
            if (result) return "";
            else return null;
        }
    }
}
