/*
 * Holds the state for a form that adds an external credit certificate, and starts its file upload
 * and credit save. Four LiveData fields hold the form's text values and are filled together by
 * populateForm. saveFile and saveExternalCreditsCertificates wrap their arguments in small holder
 * objects and post them to input LiveData. switchMap maps each posted holder to a network call and
 * exposes that call's LiveData through the two result getters.
 */
package core.schoox.credits.add;

import kotlin.jvm.functions.Function1;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

public class ViewModel_AddExternalCreditsCertificates extends AndroidViewModel {
    /**
     * The four form-field holders are returned as MutableLiveData, so callers can both observe
     * them and write to them.
     */
    private final MutableLiveData certificateTitleLiveData;
    private final MutableLiveData numberOfCreditsLiveData;
    private final MutableLiveData creditTypeLiveData;
    private final MutableLiveData dateEarnedLiveData;

    private final MutableLiveData inputUploadFileLiveData;
    /**
     * Assigned once in the constructor from switchMap over the upload input, and never reassigned
     * afterwards.
     */
    private LiveData uploadFileLiveData;

    private final MutableLiveData inputSaveCreditsLiveData;
    private LiveData saveCreditsLiveData;

    public ViewModel_AddExternalCreditsCertificates(Application application) {
        super(application);

        certificateTitleLiveData = new MutableLiveData();
        numberOfCreditsLiveData = new MutableLiveData();
        creditTypeLiveData = new MutableLiveData();
        dateEarnedLiveData = new MutableLiveData();

        inputUploadFileLiveData = new MutableLiveData();
        // Each new UploadFileArguments value starts a new uploadFile call, and observers are moved
        // to the newest call's LiveData, dropping the earlier one. The mapping runs only while the
        // result has an active observer, so nothing is uploaded unless getUploadFileLiveData is
        // observed.
        uploadFileLiveData = Transformations.switchMap(inputUploadFileLiveData, new Function1() {
            @Override
            public Object invoke(Object input) {
                // Connects the erased Function1 signature to the typed overload below. The cast
                // holds because saveFile posts only UploadFileArguments to this input.
                return invoke((UploadFileArguments) input);
            }

            public LiveData invoke(UploadFileArguments input) {
                return Network_AddExternalCreditsCertificates.uploadFile(input.fileName, input.s3Key, input.extension);
            }
        });

        inputSaveCreditsLiveData = new MutableLiveData();
        // Works the same way as the upload mapping: each posted SaveCreditsArguments triggers one
        // SaveUserCredits call, and only while the result is observed.
        saveCreditsLiveData = Transformations.switchMap(inputSaveCreditsLiveData, new Function1() {
            @Override
            public Object invoke(Object input) {
                return invoke((SaveCreditsArguments) input);
            }

            public LiveData invoke(SaveCreditsArguments input) {
                return Network_AddExternalCreditsCertificates.SaveUserCredits(input.academyId,
                        input.userId,
                        input.typeId,
                        input.title,
                        input.creditsEarned,
                        input.earnedDate,
                        input.s3Hash,
                        input.originalFileName,
                        input.fileSize);
            }
        });
    }

    public MutableLiveData<String> getCertificateTitleLiveData() {
        return certificateTitleLiveData;
    }

    public MutableLiveData<String> getCreditTypeLiveData() {
        return creditTypeLiveData;
    }

    public MutableLiveData<String> getDateEarnedLiveData() {
        return dateEarnedLiveData;
    }

    public MutableLiveData<String> getNumberOfCreditsLiveData() {
        return numberOfCreditsLiveData;
    }

    /**
     * The raw LiveData is returned under an Integer type without a check, so the values are
     * whatever SaveUserCredits emits.
     */
    public LiveData<Integer> getSaveCreditsLiveData() {
        return saveCreditsLiveData;
    }

    public LiveData<String> getUploadFileLiveData() {
        return uploadFileLiveData;
    }

    /**
     * postValue applies the values later on the main thread, so reading a field right after this
     * call may still return its old value.
     */
    public void populateForm(String title, String numberOfCredits, String creditType, String dateEarned) {
        certificateTitleLiveData.postValue(title);
        numberOfCreditsLiveData.postValue(numberOfCredits);
        creditTypeLiveData.postValue(creditType);
        dateEarnedLiveData.postValue(dateEarned);
    }

    public void saveExternalCreditsCertificates(long academyId, long userId, String typeId, String title, int creditsEarned,
                                                String earnedDate, String s3Hash, String originalFileName, double fileSize) {
        inputSaveCreditsLiveData.postValue(new SaveCreditsArguments(academyId, userId, typeId, title, creditsEarned,
                earnedDate, s3Hash, originalFileName, fileSize));
    }

    /**
     * Because postValue coalesces, two calls made before the main thread runs dispatch only the
     * second call's arguments. Only one upload then starts.
     */
    public void saveFile(String fileName, String s3Key, String extension) {
        inputUploadFileLiveData.postValue(new UploadFileArguments(fileName, s3Key, extension));
    }

    /**
     * An immutable carrier that takes saveFile's three arguments through the input LiveData into
     * the switchMap function.
     */
    private class UploadFileArguments {

        final String fileName;
        final String s3Key;
        final String extension;

        public UploadFileArguments(String fileName, String s3Key, String extension) {
            this.fileName = fileName;

            this.s3Key = s3Key;
            this.extension = extension;
        }
    }

    /**
     * Carries the nine save arguments unchanged to SaveUserCredits, in the same order as the
     * call's parameters.
     */
    private class SaveCreditsArguments {

        final long academyId;
        final long userId;
        final String typeId;
        final String title;
        final int creditsEarned;
        final String earnedDate;
        final String s3Hash;
        final String originalFileName;
        final double fileSize;

        public SaveCreditsArguments(long academyId, long userId, String typeId, String title, int creditsEarned,
                                    String earnedDate, String s3Hash, String originalFileName, double fileSize) {
            this.academyId = academyId;
            this.userId = userId;
            this.typeId = typeId;
            this.title = title;
            this.creditsEarned = creditsEarned;
            this.earnedDate = earnedDate;
            this.s3Hash = s3Hash;
            this.originalFileName = originalFileName;
            this.fileSize = fileSize;
        }
    }

}
