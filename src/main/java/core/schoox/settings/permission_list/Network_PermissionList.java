/*
 * Sends one privacy setting change to the server as a form POST on a background AsyncTask. The
 * outcome is reported through a LiveData made fresh for each call: TRUE once the request completes
 * without an exception, or null after a logged failure.
 */
package core.schoox.settings.permission_list;

import android.os.AsyncTask;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.HashMap;

public class Network_PermissionList {

   /**
    * Returns a new LiveData for each call. The view model maps it to send the update broadcast.
    * The empty String array only satisfies execute, since doInBackground ignores its params.
    */
   public static LiveData savePrivacySettings(long academyId, long settingId, String val) {
      MutableLiveData liveData = new MutableLiveData();
      (new SavePrivacySettings(academyId, settingId, val, liveData)).execute(new String[0]);
      return liveData;
   }

   static class SavePrivacySettings extends AsyncTask<String, Void, Boolean> {

      static final String ACTION = "savePrivacySetting";

      String URL;
      private final MutableLiveData liveData;
      private final long academyId;
      private final long settingId;
      private final String val;

      SavePrivacySettings(long academyId, long settingId, String val, MutableLiveData liveData) {
         // The endpoint is built from Utils.proxyDomain when the task is created, not when it
         // runs.
         this.URL = Utils.proxyDomain + "user/settings/ajax/actions.php";
         this.academyId = academyId;
         this.settingId = settingId;
         this.val = val;
         this.liveData = liveData;
      }

      @Override
      protected Boolean doInBackground(String ... params) {
         HashMap<String, Object> map = new HashMap();
         // An academy id of 0 means no academy, so "acadId" is left out of the form.
         if (this.academyId != 0) {
            map.put("acadId", String.valueOf(this.academyId));
         }

         map.put("id", String.valueOf(this.settingId));
         map.put("val", this.val);
         map.put("action", ACTION);

         try {
            // The response body is ignored. Success means only that doPostRequest returned without
            // throwing.
            Utils_Network.INSTANCE.doPostRequest(this.URL, Utils_Network.TYPE_FORM, map, null, true);
            return Boolean.TRUE;
         } catch (Exception e) {
            Utils.log(e);
            return null;
         }
      }

      @Override
      protected void onPostExecute(Boolean saved) {
         // Delivers TRUE or null to observers on the main thread.
         this.liveData.postValue(saved);
      }
   }
}
