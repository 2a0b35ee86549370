/*
 * Switches the signed-in user to another academy. runChangeAcademy starts a GetAcademy AsyncTask
 * that requests the academy from the server's login endpoint off the main thread. onPostExecute
 * parses the reply on the main thread and stores the returned user's id, landing page, name and
 * image URL, the whole reply, the unread-notifications flag and a login time in the auth settings.
 * It then calls onSuccess with the parsed academy. Each failure path calls onFail once without
 * storing anything.
 */
package core.schoox.utils;

import android.os.AsyncTask;
import android.os.Build;

import core.schoox.S_Academy;
import core.schoox.Utils_Home;
import core.schoox.login.S_User;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.json.JSONObject;

public class ChangeAcademyHelper {

    public static void runChangeAcademy(int academyIdAcademy, ChangeAcademyCallback callback) {
        new GetAcademy(academyIdAcademy, callback).execute();
    }

    public interface ChangeAcademyCallback {
        void onSuccess(S_Academy s_academy);

        void onFail(boolean networkUnavailable);
    }

    private static class GetAcademy extends AsyncTask<Void, String, String> {

        private final int academyIdAcademy;
        private final ChangeAcademyCallback callback;

        public GetAcademy(int academyIdAcademy, ChangeAcademyCallback callback) {
            this.academyIdAcademy = academyIdAcademy;
            this.callback = callback;
        }

        @Override
        protected String doInBackground(Void... params) {
            // Get the device model name
            String deviceModelName = Build.MANUFACTURER + "-" + Build.PRODUCT + "-" + Build.MODEL;
            try {
                deviceModelName = URLEncoder.encode(deviceModelName, "UTF-8");
            } catch (UnsupportedEncodingException ignored) {
            }

            // The model is URL-encoded, while the academy id is an int and needs no encoding.
            final String urlGetAcademy = Utils.proxyDomain + "mobile/login.php?" + "action=get_academy" + "&" + "version=3" + "&os=Android" + "&" + "model=" + deviceModelName + "&acadId=" + academyIdAcademy;

            return Utils_Network.INSTANCE.doGetRequest(urlGetAcademy, true);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Application_Schoox application = Application_Schoox.getInstance();

            // A null reply reports onFail(false) without checking the network.
            if (result != null) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                } catch (Exception e) {
                    // Only an unparseable reply checks connectivity, reporting true when the
                    // network is down.
                    if (!Utils.isNetworkAvailable(application)) {
                        callback.onFail(true);
                    } else {
                        callback.onFail(false);
                    }
                    return;
                }

                if (jsonObject.has("error")) {
                    callback.onFail(false);
                    return;
                }

                if (jsonObject.has("user")) {
                    S_User user = S_User.fromJSON(jsonObject.optJSONObject("user"));
                    Utils.getAuthSettings(application).edit().putString("userid", Long.toString(user.getId())).apply();
                    Utils.getAuthSettings(application).edit().putInt("landing", user.getLandingPage()).apply();
                    Utils.getAuthSettings(application).edit().putString("name", user.getFirstName() + " " + user.getLastName()).apply();
                    // Example: an image URL ending in /Some(123)/p_a.jpg is stored ending in
                    // /123/p_a.jpg.
                    Utils.getAuthSettings(application).edit().putString("imageUrl", user.getImageURL().replace("/Some(", "/").replace(")/p_", "/p_")).apply();
                } else {
                    callback.onFail(false);
                    return;
                }

                // The full response replaces the previous newAcademiesJson.
                Utils.getAuthSettings(application).edit().putString("newAcademiesJson", jsonObject.toString()).apply();
                Utils_Home.setUnreadNotifications(application, jsonObject.optBoolean("hasUnreadNotifications", false));

                // Set login time immediately
                Calendar myCalendar = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
                // kk gives hours from 1 to 24, so a time of 00:15 is written as 24:15.
                DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
                Date myDate = new Date();
                myDate.setTime(myCalendar.getTimeInMillis());
                Utils.getAuthSettings(application).edit().putString("lastlogin", sdf.format(myDate)).apply();

                S_Academy s_academy = S_Academy.fromJSON(jsonObject.optJSONObject("academy"));
                // apply updates the in-memory preferences at once, so onSuccess already sees the
                // new values.
                callback.onSuccess(s_academy);
            } else {
                callback.onFail(false);
            }
        }
    }
}
