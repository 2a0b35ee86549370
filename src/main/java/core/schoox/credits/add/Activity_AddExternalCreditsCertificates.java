/*
 * Collects one external credit or certificate entry (title, credit count, type, date earned and an
 * optional image file) and submits it. Text fields flow from the data-bound view model's LiveData
 * into a Serializable State, which rides in the launching intent and the saved instance bundle,
 * and populateFormWithState pushes State back into the form. A file goes from a bottom-sheet
 * choice to the camera or document picker, then to executeUpload, which starts a transfer through
 * Utils_Upload. The upload listener callbacks track that transfer, and on completion the view
 * model registers the file; its LiveData result becomes State's s3Hash. Saving validates State,
 * calls the view model, and on a non-null request count broadcasts it, returns it as RESULT_OK and
 * finishes.
 */
package core.schoox.credits.add;

import java.io.File;
import kotlin.io.FilesKt;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.activity.result.ActivityResultLauncher;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.content.ContextCompat;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;

import core.schoox.R;
import core.schoox.content_library.S_PendingFile;
import core.schoox.databinding.ActivityAddExternalCreditsCertificatesBinding;
import core.schoox.profile.DatePickerFragment;
import core.schoox.profile.S_Credits;
import core.schoox.utils.BottomSheetAction;
import core.schoox.utils.CameraCropFlow;
import core.schoox.utils.Fragment_BottomSheetActions;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;
import core.schoox.utils.Utils_File;
import core.schoox.utils.Utils_Permissions;
import core.schoox.utils.Utils_String;
import core.schoox.utils.Utils_Upload;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Activity_AddExternalCreditsCertificates extends SchooxActivity implements Utils_Upload.UploadListener, Fragment_BottomSheetActions.BottomSheetListener, DatePickerFragment.OnDateSetListener {
    /**
     * One key serves both the launching intent extra and the saved instance bundle, so onCreate
     * can read State from either with the same name.
     */
    public static final String STATE = "state";
    /**
     * These two tags name the bottom-sheet upload choices and are also handed to Utils_Upload;
     * onBottomSheetActionSelected uses them to tell upload choices apart from credit-type ids.
     */
    private static final String TAKE_PICTURE_TAG = "CreditTakePictureTag";
    private static final String UPLOAD_FILE_TAG = "CreditUploadFileTag";
    private static final int DATE_PICKER_TYPE = 1;
    private final CameraCropFlow cameraFlow = new CameraCropFlow(this);
    private ActivityAddExternalCreditsCertificatesBinding binding;
    private ViewModel_AddExternalCreditsCertificates viewModel;
    private State state;
    /**
     * The launcher receives the cropped image URI and uploads it under the picture tag;
     * registering as a field initializer puts registration before the activity starts, as the
     * Activity Result API requires.
     */
    ActivityResultLauncher cameraLauncher = cameraFlow.registerCameraLauncher(
            croppedUri -> executeUpload(croppedUri, TAKE_PICTURE_TAG)
    );
    /**
     * OpenDocument yields null when the user backs out of the picker, and in that case nothing is
     * uploaded.
     */
    ActivityResultLauncher requestPickFile =
            registerForActivityResult(new ActivityResultContracts.OpenDocument(), uri -> {
                if (uri != null) {
                    executeUpload(uri, UPLOAD_FILE_TAG);
                }
            });
    /**
     * The camera opens only if the permission is granted; a denial ends the "Take Picture" choice
     * silently.
     */
    private ActivityResultLauncher forTakePicturePermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), result -> {
        if (result) {
            takePicture();
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A first launch reads State from the intent and a recreation reads it from the saved
        // bundle; the caller must supply a State, because every handler below dereferences it.
        state = (State) (savedInstanceState == null ? getIntent().getSerializableExtra(STATE) : savedInstanceState.getSerializable(STATE));

        // Phones are locked to portrait, while tablets keep free rotation.
        if (!Utils.isTablet())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_add_external_credits_certificates);
        viewModel = new ViewModelProvider(this).get(ViewModel_AddExternalCreditsCertificates.class);
        // The lifecycle owner lets the layout observe the view model's LiveData and refresh
        // itself.
        binding.setLifecycleOwner(this);
        binding.setViewModel(viewModel);

        initializeActionBar("Add External Credits and Certificates");
        addXButton();

        initUI();
        // This must run after the view model exists; it ends by pushing State into the form, so
        // values from the intent or a restore appear at once.
        initUIBindings();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // State includes the active transferId and the chosen file name, so a recreated screen can
        // still cancel the transfer or block a save that would run before the upload finishes.
        outState.putSerializable(STATE, state);
    }

    /**
     * The URI is resolved to a File on a background task, and the result is posted to the main
     * looper because the rest touches views. The transferId is stored so the cancel button can
     * address this transfer, and the upload button is swapped for the cancel button.
     */
    private void executeUpload(Uri fileUri, String uploadTag) {
        new Utils_File.ParseFileAsyncTask(this, fileUri, file -> new Handler(getMainLooper()).post(() -> {
            String originalFileName = Utils_String.escapeFilename(file.getName());
            String fileMimeType = Utils_File.getMIMEType(Activity_AddExternalCreditsCertificates.this, fileUri);
            // The extension comes from the escaped name after its last dot, e.g. "scan.PNG" gives
            // "PNG", and is checked together with the MIME type read from the URI.
            String fileExtensionMimeType = FilesKt.getExtension(new File(originalFileName));
            // The file must pass both the allowed-type check and the image-document check;
            // otherwise a crouton is shown and no state changes.
            if (!Utils_File.isAllowedMimeTypeForUpload(fileMimeType, fileExtensionMimeType) || !Utils_File.isImageDocument(file)) {
                Utils.showCrouton(Activity_AddExternalCreditsCertificates.this, Utils.getMobileText("File type not supported"));
                return;
            }

            state.setOriginalFileName(originalFileName);
            // Passing this activity as the listener routes progress, completion and cancel events
            // to the callbacks below.
            S_PendingFile pendingFile = Utils_Upload.getInstance().upload(file, originalFileName, 8, false, false, Activity_AddExternalCreditsCertificates.this, null, uploadTag);
            state.setTransferId(pendingFile.getTransferId());

            binding.cancelUploadButton.setVisibility(View.VISIBLE);
            binding.uploadButton.setVisibility(View.GONE);
        })).execute();
    }

    private void initUI() {
        binding.dateEarnedTextView.setOnClickListener(v -> {
            // The picker takes seconds: a stored 86400000 ms becomes 86400. It gets -1 when no
            // date has been chosen yet.
            long datePassedTimestamp = Utils.sanitizeString(state.dateEarned) == null ? -1 : state.dateEarnedTimestamp / 1000;
            // The activity is the listener, so a picker recreated with the screen reaches it again.
            show(DatePickerFragment.newInstance(this, datePassedTimestamp, -1, System.currentTimeMillis(), DATE_PICKER_TYPE));
        });

        // validate() both decides whether to save and paints the red borders on missing fields.
        binding.saveButton.setOnClickListener(v -> {
            if (validate()) {
                // The button stays disabled while the request runs; the save-result observer
                // re-enables it whether or not the save succeeded.
                binding.saveButton.setEnabled(false);
                // The credit count is parsed from the text field as an int, and the millisecond
                // timestamp is formatted as yyyy-MM-dd for the request.
                viewModel.saveExternalCreditsCertificates(state.getAcademyId(), state.getUserId(), state.getCreditType(), state.getCertificateTitle(), Integer.parseInt(state.getNumberOfCredits()), Utils_DateTime.getDateFormatted(state.getDateEarnedTimestamp(), "yyyy-MM-dd"), state.getS3Hash(), state.getOriginalFileName(), state.getFileSize());
            }
        });

        binding.uploadButton.setOnClickListener(v -> requestUploadFile());

        // Dropping a finished upload clears the hash and name, so the save request omits the
        // filename and original-name parameters.
        binding.deleteUploadButton.setOnClickListener(v -> {
            state.setS3Hash(null);
            state.setOriginalFileName(null);
            binding.deleteUploadButton.setVisibility(View.GONE);
            binding.uploadButton.setVisibility(View.VISIBLE);
            binding.uploadInfoTextView.setText(Utils.getMobileText("No file uploaded"));
        });

        binding.cancelUploadButton.setOnClickListener(view -> {
            // The transfer id saved by executeUpload is passed as a string, and the form is reset
            // without waiting for onCanceled.
            Utils_Upload.getInstance().cancelUpload(String.valueOf(state.getTransferId()));

            binding.cancelUploadButton.setVisibility(View.GONE);
            binding.deleteUploadButton.setVisibility(View.GONE);
            binding.uploadButton.setVisibility(View.VISIBLE);
            binding.uploadInfoTextView.setText(Utils.getMobileText("No file uploaded"));
            state.setS3Hash(null);
        });

        // The sheet lists the types from State, skipping any with an empty id; each id is the
        // action tag, and the choice comes back through onBottomSheetActionSelected.
        binding.creditTypeTextView.setOnClickListener(v -> {
            ArrayList<BottomSheetAction> actions = new ArrayList<>();
            for (S_Credits.Type type : state.types) {
                if (!TextUtils.isEmpty(type.getId())) {
                    actions.add(new BottomSheetAction(type.getName(), type.getId()));
                }
            }
            Fragment_BottomSheetActions fragmentBottomSheetActions = Fragment_BottomSheetActions.newInstance(actions, null);
            show(fragmentBottomSheetActions);
        });
    }

    @Override
    public void onDateSet(long timestampInSec, long iReminderDateStamp) {
        state.dateEarnedTimestamp = timestampInSec * 1000;
        state.dateEarned = Utils_DateTime.getDateFormatted(timestampInSec * 1000);
        populateFormWithState();
    }

    /**
     * Each text observer copies only non-empty values into State.
     */
    private void initUIBindings() {
        viewModel.getCertificateTitleLiveData().observe(this, data -> {
            if (!TextUtils.isEmpty(data)) {
                state.setCertificateTitle(data);
            }
        });

        viewModel.getNumberOfCreditsLiveData().observe(this, data -> {
            if (!TextUtils.isEmpty(data)) {
                state.setNumberOfCredits(data);
            }
        });

        viewModel.getCreditTypeLiveData().observe(this, data -> {
            if (!TextUtils.isEmpty(data)) {
                state.setCreditTypeName(data);
            }
        });

        viewModel.getDateEarnedLiveData().observe(this, data -> {
            if (!TextUtils.isEmpty(data)) {
                state.setDateEarned(data);
            }
        });

        // A null value means registering the file with the server failed, so the name and size are
        // cleared. A non-null value is the server filename saved as s3Hash, which lets validate
        // stop reporting the upload as in progress.
        viewModel.getUploadFileLiveData().observe(this, uploadFile -> {
            if (uploadFile == null) {
                Utils.showErrorCrouton(this);
                state.setOriginalFileName(null);
                state.setFileSize(0);
                binding.uploadButton.setVisibility(View.VISIBLE);
                binding.uploadInfoTextView.setText(Utils.getMobileText("No file uploaded"));
            }
            else {
                state.setS3Hash(uploadFile);
                binding.deleteUploadButton.setVisibility(View.VISIBLE);
            }
        });

        // A null count means the save failed, and the screen stays open. Otherwise the count goes
        // out both as a local broadcast and as the activity result, under the same "requestCount"
        // key.
        viewModel.getSaveCreditsLiveData().observe(this, creditRequests -> {
            binding.saveButton.setEnabled(true);
            if (creditRequests != null) {
                Intent intent = new Intent(String.valueOf(27));
                intent.putExtra("requestCount", creditRequests.intValue());
                LocalBroadcastManager.getInstance(Activity_AddExternalCreditsCertificates.this).sendBroadcast(intent);

                Intent backIntent = new Intent();
                backIntent.putExtra("requestCount", creditRequests.intValue());
                setResult(RESULT_OK, backIntent);
                finish();
            }
        });

        populateFormWithState();
    }

    /**
     * The view model holds the bound form values, so this is how State changes made in code, such
     * as a chosen date or type, reach the screen.
     */
    private void populateFormWithState() {
        viewModel.populateForm(state.getCertificateTitle(), state.getNumberOfCredits(), state.getCreditTypeName(), state.getDateEarned());
    }

    private void requestUploadFile() {
        uploadFile();
    }

    /**
     * The action tags route the choice back to onBottomSheetActionSelected.
     */
    private void uploadFile() {
        List<BottomSheetAction> actions = Arrays.asList(
                new BottomSheetAction(Utils.getMobileText("Take Picture"), TAKE_PICTURE_TAG),
                new BottomSheetAction(Utils.getMobileText("Choose File"), UPLOAD_FILE_TAG)
        );

        Fragment_BottomSheetActions fragmentBottomSheetActions = Fragment_BottomSheetActions.newInstance(new ArrayList<>(actions));
        show(fragmentBottomSheetActions);
    }

    private void takePicture() {
        cameraFlow.openCamera(cameraLauncher);
    }

    private void selectFile() {
        Utils_File.pickFile(requestPickFile);
    }

    /**
     * A chosen file name without an s3Hash means the upload or its registration has not finished,
     * so saving is refused before the fields are checked.
     */
    private boolean validate() {
        if (!TextUtils.isEmpty(state.getOriginalFileName()) && TextUtils.isEmpty(state.getS3Hash())) {
            Utils.showCrouton(Activity_AddExternalCreditsCertificates.this, Utils.getMobileText("Upload still in progress"));
            return false;
        }

        // Each required field is checked and repainted in turn, red when empty and the normal
        // border when filled, so every missing field shows at once and fixed ones lose their red.
        boolean noCertificateTitle = TextUtils.isEmpty(state.getCertificateTitle());
        binding.certificateTitleTextView.
                setBackground(
                        Utils.colorDrawable(
                                Activity_AddExternalCreditsCertificates.this,
                                R.drawable.grey_border_radius,
                                ContextCompat.getColor(Activity_AddExternalCreditsCertificates.this,
                                        noCertificateTitle ? R.color.red_error : R.color.radius_frame_border)
                        )
                );

        boolean noNumberOfCredits = TextUtils.isEmpty(state.getNumberOfCredits());
        binding.numberOfCreditsEditText.
                setBackground(
                        Utils.colorDrawable(
                                Activity_AddExternalCreditsCertificates.this,
                                R.drawable.grey_border_radius,
                                ContextCompat.getColor(Activity_AddExternalCreditsCertificates.this,
                                        noNumberOfCredits ? R.color.red_error : R.color.radius_frame_border)
                        )
                );

        boolean noCreditType = TextUtils.isEmpty(state.getCreditType());
        binding.creditTypeTextView.
                setBackground(
                        Utils.colorDrawable(
                                Activity_AddExternalCreditsCertificates.this,
                                R.drawable.grey_border_radius,
                                ContextCompat.getColor(Activity_AddExternalCreditsCertificates.this,
                                        noCreditType ? R.color.red_error : R.color.radius_frame_border)
                        )
                );

        boolean noDateEarned = TextUtils.isEmpty(state.getDateEarned());
        binding.dateEarnedTextView.
                setBackground(
                        Utils.colorDrawable(
                                Activity_AddExternalCreditsCertificates.this,
                                R.drawable.grey_border_radius,
                                ContextCompat.getColor(Activity_AddExternalCreditsCertificates.this,
                                        noDateEarned ? R.color.red_error : R.color.radius_frame_border)
                        )
                );

        return !(noCertificateTitle || noNumberOfCredits || noCreditType || noDateEarned);
    }

    @Override
    public void onProgressUpdate(S_PendingFile file) {
        binding.uploadInfoTextView.setText("Uploading... " + file.getProgress() + "%");
    }

    /**
     * Only the name and size are recorded here. The server filename arrives later through the
     * upload-file LiveData, and that is what brings back the delete button.
     */
    @Override
    public void onCompleted(S_PendingFile file) {
        state.setOriginalFileName(file.getFilepickerFilename());
        state.setFileSize(file.getSize());
        viewModel.saveFile(file.getFilepickerFilename(), file.getFilename(), file.getType());

        binding.uploadInfoTextView.setText(file.getFilepickerFilename());
        binding.cancelUploadButton.setVisibility(View.GONE);
    }

    /**
     * The form returns to "no file": the hash, name and size are cleared and only the upload
     * button remains.
     */
    @Override
    public void onCanceled(S_PendingFile file) {
        binding.uploadInfoTextView.setText(Utils.getMobileText("No file uploaded"));
        binding.uploadButton.setVisibility(View.VISIBLE);
        binding.deleteUploadButton.setVisibility(View.GONE);
        binding.cancelUploadButton.setVisibility(View.GONE);
        state.setS3Hash(null);
        state.setOriginalFileName(null);

        state.setFileSize(0);
    }

    @Override
    public void onStatusChanged(S_PendingFile file, TransferState state) {
    }

    /**
     * Upload tags are handled first, and any other tag is taken as a credit-type id from the sheet
     * built in initUI.
     */
    @Override
    public void onBottomSheetActionSelected(String tag, String value, Serializable additionalData) {
        if (tag.equalsIgnoreCase(TAKE_PICTURE_TAG) || tag.equalsIgnoreCase(UPLOAD_FILE_TAG)) {
            switch (tag) {
                case TAKE_PICTURE_TAG:
                    // A true result lets the picture start at once; otherwise the permission
                    // launcher's callback starts it after a grant.
                    if (Utils_Permissions.requestPermission(this, forTakePicturePermissionLauncher, Utils_Permissions.PERMISSION_REQUEST_CAMERA)) {
                        takePicture();
                    }
                    break;
                case UPLOAD_FILE_TAG:
                    selectFile();
                    break;
            }
            return;
        }

        // The id is stored even when no listed type matches. The display name changes only on a
        // match, e.g. an unknown id keeps the previous name.
        state.setCreditType(tag);
        for (S_Credits.Type callType : state.types) {
            if (tag.equalsIgnoreCase(callType.getId())) {
                state.setCreditType(tag);
                state.setCreditTypeName(callType.getName());
                break;
            }
        }

        populateFormWithState();
    }

    /**
     * Serializable form model passed in the launching intent and saved across recreation. The
     * academy and user ids and the type list come from the caller, and the rest is filled in by
     * the form and the upload flow.
     */
    public static class State implements Serializable {
        private long academyId;
        private String certificateTitle;
        private String creditType;
        /**
         * This prompt text is displayed until a type is picked.
         */
        private String creditTypeName = Utils.getMobileText("Choose Type");
        private String numberOfCredits;
        private String dateEarned;
        /**
         * Stored in milliseconds; dateEarned holds the text shown for the same moment.
         */
        private long dateEarnedTimestamp;
        /**
         * The filename returned by the file-registration request; it stays empty until
         * registration succeeds.
         */
        private String s3Hash;
        private List<S_Credits.Type> types;
        private double fileSize;
        private String originalFileName;
        private long userId;
        /**
         * The Utils_Upload transfer id, used only to cancel the transfer in progress.
         */
        private int transferId;

        public long getAcademyId() {
            return academyId;
        }

        public void setAcademyId(long academyId) {
            this.academyId = academyId;
        }

        public String getCertificateTitle() {
            return certificateTitle;
        }

        public void setCertificateTitle(String certificateTitle) {
            this.certificateTitle = certificateTitle;
        }

        public String getCreditType() {
            return creditType;
        }

        public void setCreditType(String creditType) {
            this.creditType = creditType;
        }

        public String getCreditTypeName() {
            return creditTypeName;
        }

        public void setCreditTypeName(String creditTypeName) {
            this.creditTypeName = creditTypeName;
        }

        public String getNumberOfCredits() {
            return numberOfCredits;
        }

        public void setNumberOfCredits(String numberOfCredits) {
            this.numberOfCredits = numberOfCredits;
        }

        public String getDateEarned() {
            return dateEarned;
        }

        public void setDateEarned(String dateEarned) {
            this.dateEarned = dateEarned;
        }

        public long getDateEarnedTimestamp() {
            return dateEarnedTimestamp;
        }

        public void setDateEarnedTimestamp(long dateEarnedTimestamp) {
            this.dateEarnedTimestamp = dateEarnedTimestamp;
        }

        public String getS3Hash() {
            return s3Hash;
        }

        public void setS3Hash(String s3Hash) {
            this.s3Hash = s3Hash;
        }

        public List<S_Credits.Type> getTypes() {
            return types;
        }

        public void setTypes(List<S_Credits.Type> types) {
            this.types = types;
        }

        public double getFileSize() {
            return fileSize;
        }

        public void setFileSize(double fileSize) {
            this.fileSize = fileSize;
        }

        public String getOriginalFileName() {
            return originalFileName;
        }

        public void setOriginalFileName(String originalFileName) {
            this.originalFileName = originalFileName;
        }

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public int getTransferId() {
            return transferId;
        }

        public void setTransferId(int transferId) {
            this.transferId = transferId;
        }

    }
}
