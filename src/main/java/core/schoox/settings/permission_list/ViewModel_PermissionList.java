/*
 * Turns save requests from the activity into network calls and announces each finished save to the
 * screen. savePrivacySetting posts a Params object into an input LiveData. A switchMap turns each
 * Params into a call to Network_PermissionList.savePrivacySettings. A map over that call's result
 * sends an INTENT_SETTING_UPDATED local broadcast carrying the setting id and value. The chain
 * runs only while getSavePrivacySettingsLiveData has an active observer.
 */
package core.schoox.settings.permission_list;

import kotlin.jvm.functions.Function1;

import android.app.Application;
import android.content.Intent;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.MutableLiveData;

import core.schoox.utils.Application_Schoox;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class ViewModel_PermissionList extends AndroidViewModel {

   /**
    * Carries one save request's arguments through the input LiveData, so the switchMap callback
    * can use them for both the request and the broadcast.
    */
   class Params {

      final long academyId;
      final long settingId;
      final String value;

      public Params(long academyId, long settingId, String value) {
         this.academyId = academyId;
         this.settingId = settingId;
         this.value = value;
      }
   }

   private final MutableLiveData inputSavePrivacySettingsLiveData = new MutableLiveData();
   private LiveData savePrivacySettingsLiveData;

   public ViewModel_PermissionList(Application app) {
      super(app);

      // Each new Params starts a new request, and the output stops following the previous
      // request's LiveData.
      this.savePrivacySettingsLiveData = Transformations.switchMap(this.inputSavePrivacySettingsLiveData, (Function1) new Function1<ViewModel_PermissionList.Params, LiveData>() {
         @Override
         public LiveData invoke(final ViewModel_PermissionList.Params params) {
            return Transformations.map(Network_PermissionList.savePrivacySettings(params.academyId, params.settingId, params.value), new Function1<Boolean, Boolean>() {
               @Override
               public Boolean invoke(Boolean saved) {
                  Intent intent = new Intent(Activity_PermissionList.INTENT_SETTING_UPDATED);
                  intent.putExtra("settingId", params.settingId);
                  intent.putExtra("value", params.value);
                  // Sent through the application context, so it does not depend on the activity
                  // still existing.
                  LocalBroadcastManager.getInstance(Application_Schoox.getInstance()).sendBroadcast(intent);
                  return saved;
               }
            });
         }
      });
   }

   public LiveData getSavePrivacySettingsLiveData() {
      return this.savePrivacySettingsLiveData;
   }

   public void savePrivacySetting(long academyId, long settingId, String value) {
      // postValue hands the request to the main thread. If two requests are posted before that
      // thread runs, only the later one is delivered and sent.
      this.inputSavePrivacySettingsLiveData.postValue(new ViewModel_PermissionList.Params(academyId, settingId, value));
   }
}
