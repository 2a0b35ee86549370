/*
 * Shows either one image or a list of post images in a swipeable pager, and in profile mode lets
 * the user crop that image and upload it as the new profile picture. onCreate reads url, profile,
 * position and images from the intent, or from saved state after recreation. When url is null the
 * pager pages through images; otherwise it shows a single page. Profile mode starts the crop at
 * once, and the crop result replaces url and filePath and rebuilds the pager. The done button
 * turns filePath into a file in the background, then uploads it on the main thread through the
 * Utils_Upload singleton, keeping transferId so back and onDestroy can remove the transfer.
 */
package core.schoox.profile;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import core.schoox.R;
import core.schoox.quick_tour.Fragment_ViewImage;
import core.schoox.utils.HackyViewPager;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_File;
import core.schoox.utils.Utils_String;
import core.schoox.utils.Utils_Upload;
import core.schoox.wall.S_PostImage;

import java.io.File;
import java.util.ArrayList;

/* Selected image preview
 *
 */
public class Activity_ImageViewing extends FragmentActivity {

    private ArrayList<S_PostImage> images;
    private int position;
    private String url;
    HackyViewPager pager;
    private boolean isProfile;
    /**
     * Registered at field initialisation because the Activity Result API needs registration before
     * the activity starts.
     */
    ActivityResultLauncher requestCropImage = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> handleCropImageResult(result));
    /**
     * Set only by the crop result; while it is null the done button shows an error instead of
     * uploading.
     */
    private Uri filePath;
    private Utils_Upload utilsUpload;
    /**
     * Stays 0 until an upload starts, yet back and onDestroy pass it to remove in every case.
     */
    private int transferId;
    private Utils_Upload.UploadListener listener;
    FloatingActionButton btnDone;
    private OnUploadStartListener uploadStartListener;
    TextView hint;
    public static final int CROP_IMAGE = 1;
    /**
     * Removes this screen's transfer, then disables itself before dispatching back again, so the
     * default handling closes the activity instead of calling this callback a second time.
     */
    private final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            Utils_Upload.getInstance().remove(transferId);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); // fade in
            this.setEnabled(false);
            getOnBackPressedDispatcher().onBackPressed();
        }
    };

    public void cropImage() {
        // Expects url to be a local file path; the authority is the package name plus ".provider"
        // and must match a provider the app declares.
        Uri contentUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(url));
        Utils_File.cropImage(Activity_ImageViewing.this, requestCropImage, contentUri, 1, 1);
    }

    private void handleCropImageResult(ActivityResult result) {
        // RESULT_OK with data uses the returned Uri as filePath and its path as url, then rebuilds
        // the pager to show the cropped image. RESULT_OK without data falls back to the original
        // file. Any other result leaves filePath null.
        if (result.getResultCode() == RESULT_OK) {
            if (result.getData() != null) {
                filePath = result.getData().getData();
                url = filePath.getPath();
                pager.setAdapter(new myFragmentAdapter(getSupportFragmentManager()));
            } else {
                filePath = Uri.fromFile(new File(url));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme and orientation are set before super.onCreate so that they take effect when the
        // window is created. API 26 keeps the default theme, and versions below 26 are held in
        // portrait.
        if (Utils.getAndroidVersion() != 26)
            setTheme(R.style.Theme_AppCompat_Translucent);
        if (Utils.getAndroidVersion() < Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_image_viewing);
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

        utilsUpload = Utils_Upload.getInstance();
        // check for bundle arguments
        url = (savedInstanceState == null) ? ((getIntent().getExtras().containsKey("url")) ? getIntent().getExtras().getString("url") : null) : ((savedInstanceState.containsKey("url")) ? savedInstanceState.getString("url") : null);
        // Each value comes from the intent on first launch and from the saved bundle afterwards. A
        // missing key gives a null url, false for profile, -1 for position and null images.
        isProfile = (savedInstanceState == null) ? (getIntent().getExtras().containsKey("profile") && getIntent().getExtras().getBoolean("profile")) : (savedInstanceState.containsKey("profile") && savedInstanceState.getBoolean("profile"));
        position = (savedInstanceState == null) ? ((getIntent().getExtras().containsKey("position")) ? getIntent().getExtras().getInt("position") : -1) : ((savedInstanceState.containsKey("position")) ? savedInstanceState.getInt("position") : -1);
        images = (savedInstanceState == null) ? ((getIntent().getExtras().containsKey("images")) ? (ArrayList<S_PostImage>) getIntent().getExtras().getSerializable("images") : null) : ((savedInstanceState.containsKey("images")) ? (ArrayList<S_PostImage>) savedInstanceState.getSerializable("images") : null);

        // The crop starts before pager is assigned; that is fine because handleCropImageResult
        // only touches pager when the result arrives later.
        if (isProfile)
            cropImage();
        // set adapter of view pager
        pager = findViewById(R.id.pager);
        // The page count and content depend on whether url is set, so this must come after the
        // fields above are read.
        pager.setAdapter(new myFragmentAdapter(getSupportFragmentManager()));
        // set current item of view pager
        pager.setCurrentItem(position);
        hint = findViewById(R.id.hint);
        hint.setTypeface(Utils.fontChange);
        hint.setText(Utils.getMobileText("Tap the image to close"));
        btnDone = findViewById(R.id.btn_done);
        // Uploading is offered only in profile mode.
        btnDone.setVisibility(isProfile ? View.VISIBLE : View.GONE);

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener, if one is set, is told before the file is parsed.
                if (uploadStartListener != null)
                    uploadStartListener.onUploadStart();
                if (filePath != null) {
                    // Parses filePath into a File off the main thread; the callback posts to the
                    // main looper so that the upload call and any crouton run on the UI thread.
                    new Utils_File.ParseFileAsyncTask(Activity_ImageViewing.this, filePath, new Utils_File.ParseFileTaskListener() {
                        @Override
                        public void onCompletedBackground(File file) {
                            new Handler(getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // get file name and escape it
                                    String fileName = Utils_String.escapeFilename(file.getName());
                                    // Non-image files are rejected with a crouton and never
                                    // uploaded.
                                    if (Utils_File.isImageType(file))
                                        transferId = utilsUpload.upload(file, fileName, Utils_Upload.TYPE_CHANGE_IMAGE_PROFILE, false, false, listener).getTransferId();
                                    else
                                        Utils.showCrouton(Activity_ImageViewing.this, Utils.getMobileText("File type not supported"));
                                }
                            });
                        }
                    }).execute();
                } else {
                    Utils.showErrorCrouton(Activity_ImageViewing.this);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Drops this screen's transfer from the shared uploader before the activity is torn down.
        Utils_Upload.getInstance().remove(transferId);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Saves whichever source the pager uses: the list when url is null, otherwise url and the
        // profile flag. In list mode profile is not saved, so it reads back as false.
        if (url == null)
            savedInstanceState.putSerializable("images", images);
        else {
            savedInstanceState.putString("url", url);
            savedInstanceState.putBoolean("profile", isProfile);
        }
        savedInstanceState.putInt("position", position);
    }

    /**
     * Builds one Fragment_ViewImage per page, feeding it a url plus the fromWall and profile
     * flags.
     */
    private class myFragmentAdapter extends FragmentStatePagerAdapter {

        private myFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // One page for a single url, otherwise one page per post image.
            if (url == null)
                return images.size();
            else
                return 1;
        }

        @Override
        public Fragment getItem(int position) {

            Fragment fragment = new Fragment_ViewImage();
            Bundle args = new Bundle();
            // List pages show each image's getThumb_original; the single-url page shows url
            // itself.
            args.putString("url", (url == null) ? images.get(position).getThumb_original() : url);
            args.putBoolean("fromWall", true);
            args.putBoolean("profile", isProfile);
            fragment.setArguments(args);
            return fragment;
        }

    }

    /**
     * Called when the done button is pressed, before the file is parsed and uploaded.
     */
    public interface OnUploadStartListener {
        void onUploadStart();
    }
}
