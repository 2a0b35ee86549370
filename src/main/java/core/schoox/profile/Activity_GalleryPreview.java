/*
 * Lets the user browse the device's images grouped into folder albums, pick images, and hand the
 * result back to the calling screen. onCreate reads the profile flag, then the storage permission
 * step (followed by a camera permission step on devices with a camera) decides when the album grid
 * is built from a MediaStore query. The shared mode field tracks whether the grid shows albums or
 * one album's photos: picking an album switches to photos, and back returns to albums or cancels.
 * In profile mode, checking an image opens Activity_ImageViewing for a result and forwards its
 * "url"; otherwise the done button returns the selected list under "images".
 */
package core.schoox.profile;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import core.schoox.R;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Permissions;
import core.schoox.utils.Utils_Upload;

import java.util.ArrayList;

/* Displays the device's image albums and their images. Also allows the user to go to ImageViewing and view selected image(s) */

public class Activity_GalleryPreview extends SchooxActivity implements Adapter_GalleryImage.onImageSelectedListener {

    /**
     * MODE_PHOTOS marks the per-album photo grid and MODE_ALBUM the album grid; backPressed
     * compares mode against MODE_PHOTOS to choose between going up a level and cancelling.
     */
    public static final byte MODE_PHOTOS = -1;
    public static final byte MODE_ALBUM = 1;
    /**
     * Filled by getAllShownImagesPath and reused when returning to the album grid, so selected
     * flags on its images outlive switching between albums.
     */
    private ArrayList<S_PhotoAlbum> albums;
    private byte mode;
    /**
     * Used by previewImage only when the preview is in profile mode; its result goes to
     * handleChangeProfileImageResult.
     */
    ActivityResultLauncher requestChangeProfileImage;
    // ui
    private GridView gridViewImages;
    private FloatingActionButton btnDone;
    private boolean isProfile;
    // vars for image capture
    public Uri fileUri;
    /**
     * Created empty each time the grid is first filled; it is the same list the done button
     * returns under "images".
     */
    private ArrayList<S_ImageData> selectedImages;
    /**
     * Index into albums of the album last opened; onImageSelected uses it to flag the image, and
     * backPressed scrolls back to it.
     */
    private int selectedAlbumIndex;
    /**
     * Launchers are registered while the object is built, because the Activity Result API refuses
     * registration once the activity has started.
     */
    private ActivityResultLauncher<String> downloadPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
            granted -> handleStoragePermissionResult(granted)
    );
    private  ActivityResultLauncher<String> cameraPermissionLauncher =registerForActivityResult(new ActivityResultContracts.RequestPermission(),
            granted -> handleCameraPermissionResult(granted)
    );
    /**
     * Sends system back through backPressed, so in the photo grid it returns to the albums instead
     * of closing the screen.
     */
    private final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            backPressed();
        }
    };
    public  Activity_GalleryPreview(){
         // Registered in the constructor for the same reason as the permission launchers above.
         requestChangeProfileImage = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), 
                 result -> handleChangeProfileImageResult(result)
         );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Phones are held in portrait; tablets may rotate.
        if (!Utils.isTablet())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_gallery_preview);
        initializeActionBar(Utils.getMobileText("Gallery"));
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

        // Same value as MODE_ALBUM: the screen always opens on the album grid.
        mode = 1;

        // First launch reads the flag from the intent; after recreation it comes from the bundle
        // written in onSaveInstanceState.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            isProfile = intent.getBooleanExtra("profile", false);
        } else {
            isProfile = savedInstanceState.getBoolean("profile");
        }
        gridViewImages = findViewById(R.id.grid_images);
        // Album grid tiles are half the screen wide, e.g. a 1080 px wide screen gives 540 px
        // columns.
        gridViewImages.setColumnWidth((Utils.getScreenWidth(Activity_GalleryPreview.this) / 2));
        btnDone = findViewById(R.id.btn_done);
        btnDone.setVisibility(View.GONE);

        // Must follow the findViewById calls, because a granted result sets the grid's adapter
        // straight away.
        checkForStoragePermission();
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("images", selectedImages);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    //    checks if app is allowed to get files from SD card
    private void checkForStoragePermission() {
        // A true return builds the grid at once; otherwise the answer to the request arrives later
        // in handleStoragePermissionResult.
        if (Utils_Permissions.requestPermission(this, downloadPermissionLauncher, Utils_Permissions.PERMISSION_REQUEST_DOWNLOAD))
        {
            gridViewImages.setAdapter(new Adapter_GalleryImage(Activity_GalleryPreview.this, mode, getAllShownImagesPath(), null, isProfile));
            selectedImages = new ArrayList<>();
        }
    }

    private void handleStoragePermissionResult(Boolean granted) {
        // A refusal ends the screen with RESULT_CANCELED plus "accessDenied", which lets the
        // caller tell it apart from an ordinary back-out, which sends an empty intent.
        if (!granted) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("accessDenied", true);
            setResult(Activity.RESULT_CANCELED, returnIntent);
            finish();
            return;
        }
        // With a camera present the grid waits for the camera permission step; without one it is
        // built here.
        if (Utils.isDeviceSupportCamera(this)) {
            checkForCameraPermission();
        } else {
            gridViewImages.setAdapter(new Adapter_GalleryImage(Activity_GalleryPreview.this, mode, getAllShownImagesPath(), null, isProfile));
            selectedImages = new ArrayList<>();
        }
    }

    private void checkForCameraPermission() {
        if (Utils_Permissions.requestPermission(this, cameraPermissionLauncher, Utils_Permissions.PERMISSION_REQUEST_CAMERA)) {
            openCamera();
        }
    }

    private void handleCameraPermissionResult(Boolean granted) {
        // The gallery only needs storage access, so a refused camera still fills the grid.
        openCamera();
    }

    /**
     * Fills the album grid and starts an empty selection, the same work done by the no-camera
     * branch.
     */
    private void openCamera() {
        // permission is already granted
        gridViewImages.setAdapter(new Adapter_GalleryImage(Activity_GalleryPreview.this, mode, getAllShownImagesPath(), null, isProfile));
        selectedImages = new ArrayList<>();
    }

    // groups the device's images into albums by folder name
    private ArrayList<S_PhotoAlbum> getAllShownImagesPath() {
        Uri uri;
        Cursor cursor;
        int column_index_data, column_index_folder_name, column_index_display_name;
        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        // DATE_TAKEN is projected only so the query can sort by it.
        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.MediaColumns.DISPLAY_NAME};

        // Newest first, so within each album images arrive from newest to oldest.
        cursor = getContentResolver()
                .query(uri, projection, null, null, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC"); //descending order

        albums = new ArrayList<>();

        // A null cursor leaves an empty album list instead of failing.
        if (cursor != null) {
            column_index_data = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
            column_index_display_name = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME);
            column_index_folder_name = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);


            while (cursor.moveToNext()) {
                boolean exists = false;
                // Linear search over the albums built so far for each row, so the cost grows with
                // rows times albums.
                for (int i = 0; i < albums.size(); i++) {
                    if (albums.get(i).getName().equals(cursor.getString(column_index_folder_name))) {
                        exists = true;
                        albums.get(i).setAlbumImage(new S_ImageData(cursor.getString(column_index_data), cursor.getString(column_index_display_name), "", 0, false));

                        break;
                    }
                }
                if (!exists) {
                    S_PhotoAlbum album = new S_PhotoAlbum(cursor.getString(column_index_folder_name));
                    album.setAlbumImage(new S_ImageData(cursor.getString(column_index_data), cursor.getString(column_index_display_name), "", 0, false));
                    albums.add(album);
                }
            }
            // Closed only after every row has been copied into S_ImageData objects.
            cursor.close();
        }

        return albums;
    }

    private void handleChangeProfileImageResult(ActivityResult result) {
        // RESULT_OK with extras forwards the viewer's "url" and closes this screen; a cancel
        // clears both the flags and the list so the user can pick again. Any other code changes
        // nothing.
        if (result.getResultCode() == RESULT_OK) {
            if (result.getData() != null && result.getData().getExtras() != null) {
                Intent intent = new Intent();
                intent.putExtra("url", result.getData().getStringExtra("url"));
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (result.getResultCode() == RESULT_CANCELED) {
            deselectAllPhotos();
            selectedImages.clear();
        }
    }

    /* What to do when an image is selected */
    @Override
    public boolean onImageSelected(S_PhotoAlbum album, int position, boolean isChecked) {
        // A checked image always occupies slot 0, so the list holds one image on this path, and
        // the preview opens in profile mode. An unchecked event toggles membership instead: with
        // [a] selected, an event for b gives [a, b] and shows the done button, while an event for
        // a gives [] and hides it.
        S_ImageData img;
        img = album.getAlbum().get(position);
        // checked
        if (isChecked) {
            if (selectedImages.size() == 0) {
                selectedImages.add(img);

            } else {
                selectedImages.set(0, img);
            }

            // Open image preview
            previewImage(selectedImages.get(0).getPath(), true);

        }
        // Unchecked
        else {
            if (selectedImages.contains(img)) {
                selectedImages.remove(img);

                if (selectedImages.size() == 0)
                    btnDone.setVisibility(View.GONE);
                else
                    btnDone.setVisibility(View.VISIBLE);
            } else {
                btnDone.setVisibility(View.VISIBLE);
                selectedImages.add(img);
            }
        }

        // Writes the flag through albums at selectedAlbumIndex, which matches the album argument
        // only because onAlbumSelected stored that index. The return value tells the adapter
        // whether the image is now selected.
        albums.get(selectedAlbumIndex).getAlbum().get(position).setSelected(selectedImages.contains(img));
        return selectedImages.contains(img);
    }

    /* What to do when an album is selected */
    @Override
    public boolean onAlbumSelected(S_PhotoAlbum album, int position) {
        selectedAlbumIndex = position;
        // Update title
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(album.getName());
        // Same value as MODE_PHOTOS, which makes back return to the album grid.
        mode = -1;
        // The selection carries over between albums, so the done button stays visible when images
        // from another album are already picked.
        if (selectedImages.size() == 0)
            btnDone.setVisibility(View.GONE);
        else
            btnDone.setVisibility(View.VISIBLE);
        gridViewImages.setNumColumns(3);
        // Three photo columns, each a third of the screen, e.g. 360 px on a 1080 px wide screen.
        gridViewImages.setColumnWidth((Utils.getScreenWidth(Activity_GalleryPreview.this) / 3));
        // The photo grid gets the album and a null list, the reverse of the album grid's
        // arguments.
        gridViewImages.setAdapter(new Adapter_GalleryImage(Activity_GalleryPreview.this, mode, null,album, isProfile));
        return false;
    }

    /* What to do when an image long-clicked */
    @Override
    public void onImageLongSelected(String url) {
        // A long press previews using the screen's own profile flag. In profile mode this goes
        // through the result launcher; otherwise it opens a plain preview.
        previewImage(url, isProfile);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears every pending transfer held by the shared Utils_Upload instance when this screen
        // goes away.
        Utils_Upload.getInstance().removeAll();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // fileUri is kept only through this save and restore pair.
        fileUri = savedInstanceState.getParcelable("file_uri");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("profile", isProfile);
        outState.putParcelable("file_uri", fileUri);
    }

    /* Preview image */
    private void previewImage(String url, boolean isFromProfile) {
        Intent intent = new Intent(Activity_GalleryPreview.this, Activity_ImageViewing.class);

        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("profile", isFromProfile);

        intent.putExtras(bundle);
        // Profile previews need a result back, the uploaded image's url, so they use the launcher;
        // other previews are started without expecting a result.
        if (isFromProfile)
            requestChangeProfileImage.launch(intent);
        else
            startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); // fade in
    }

    /* Set default function when back-button is clicked */
    private void backPressed() {
        if (mode == MODE_PHOTOS) {
            if (getSupportActionBar() != null)
                getSupportActionBar().setTitle(Utils.getMobileText("Gallery"));

            // In profile mode, leaving an album discards the pick. In other modes the selection
            // survives, so one return can hold images from several albums.
            if (isProfile && selectedImages.size() > 0) {
                deselectAllPhotos();
                selectedImages.clear();
            }
            mode = MODE_ALBUM;
            if (selectedImages.size() == 0)
                btnDone.setVisibility(View.GONE);
            else
                btnDone.setVisibility(View.VISIBLE);
            gridViewImages.setNumColumns(2);
            gridViewImages.setColumnWidth((Utils.getScreenWidth(Activity_GalleryPreview.this) / 2));
            // Rebuilt from the cached albums without a new query, so images stay flagged.
            gridViewImages.setAdapter(new Adapter_GalleryImage(Activity_GalleryPreview.this, mode, albums, null, isProfile));
            // Scrolls the album grid back to the album that was just open.
            gridViewImages.setSelection(selectedAlbumIndex);
        } else {
            // At the album level, back cancels with an empty intent, with no "accessDenied" extra.
            setResult(Activity.RESULT_CANCELED, new Intent());
            finish();
        }
    }

    /**
     * Clears the flag on every image of every album; callers clear selectedImages right after so
     * the flags and the list stay in step.
     */
    private void deselectAllPhotos() {
        for (S_PhotoAlbum album : albums) {
            for (S_ImageData image : album.getAlbum()) {
                if (image.isSelected()) {
                    image.setSelected(false);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The action-bar up arrow behaves exactly like the system back button.
            case android.R.id.home:
                backPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
