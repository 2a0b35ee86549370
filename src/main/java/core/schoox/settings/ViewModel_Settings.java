/*
 * Clears all offline downloads. clearAllDownloads asks the offline repository to remove all stored
 * user data, then deletes the file for each ID it reports. It then posts true to allDataDeleted so
 * observers can react.
 */
package core.schoox.settings;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import core.schoox.db.offline.Database_Offline;
import core.schoox.db.offline.Repository_Offline;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils_File;

import java.util.List;

public class ViewModel_Settings extends AndroidViewModel {
    private Repository_Offline repositoryOffline;
    /**
     * Declared as LiveData but created as MutableLiveData, which the delete callback casts to when
     * it posts. Nothing here ever posts false.
     */
    public LiveData allDataDeleted = new MutableLiveData();

    public ViewModel_Settings(Application application) {
        super(application);
        repositoryOffline = new Repository_Offline(Database_Offline.getDatabase(Application_Schoox.getInstance()).DaoOffline());
    }

    public void clearAllDownloads() {
        repositoryOffline.removeAllUsersData(new Repository_Offline.RemoveAllUserDataListener() {
            @Override
            public void onAllDataDeleted(List<String> deletedIDs) {
                for (String masterID : deletedIDs)
                    Utils_File.deleteFile(masterID);

                ((MutableLiveData) allDataDeleted).postValue(true);
            }
        });
    }
}
