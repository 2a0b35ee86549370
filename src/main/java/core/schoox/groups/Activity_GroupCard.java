/*
 * Shows one group's card: a header with logo, title, owner and join bar, above a tab pager built
 * by PagerAdapter_GroupTabs, and acts on the group through Network_Groups tasks whose results
 * return to the listener methods here. onCreate first draws the group passed in the intent, then
 * requests the full card; onGroupCardReceived redraws and requests the members, and
 * onGroupMembersReceived rebuilds the tabs. Join, leave and delete results update the shared group
 * field and are rebroadcast through LocalBroadcastManager. A logo change runs option dialog, then
 * camera or gallery, then crop, then file parse and mime check, then S3 upload, and finally
 * UploadGroupImage with the uploaded filename.
 */
package core.schoox.groups;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.StringDef;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.content_library.S_PendingFile;
import core.schoox.utils.CameraCropFlow;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_File;
import core.schoox.utils.Utils_Permissions;
import core.schoox.utils.Utils_String;
import core.schoox.utils.Utils_Upload;

import java.net.URLConnection;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class Activity_GroupCard extends SchooxActivity
        implements Network_Groups.OnNetworkGroupCardListener, Network_Groups.OnNetworkGroupMembersListener,
        Fragment_GroupHome.OnFragmentInteractionListener, Fragment_GroupMembers.OnFragmentInteractionListener,
        Dialog_GroupOptions.OnOptionSelectedListener, Network_Groups.OnNetworkGroupMemberInteractionListener,
        SchooxAlertDialogFragment.DialogActionListener, Dialog_EditImageOptions.ImageOptionSelectionListener,
        Utils_Upload.UploadListener {

    /**
     * Width and height of the crop box for logos, and the minimum size quoted when the image is
     * reported as too small.
     */
    public static final int LOGO_ASPECT_X = 320;
    public static final int LOGO_ASPECT_Y = 190;
    public static final String GROUP = "group";
    public static final String ACAD_ID = "acadId";
    private static final String DIALOG_GROUP_OPTIONS_TAG = "Dialog_GroupOptions";
    private static final String DELETE_DIALOG_TAG = "deleteDialog";
    /**
     * Sole value allowed by UploadType; stored in imageTypeToUpload and handed to the uploader
     * with each logo upload.
     */
    private static final String UPLOAD_LOGO = "uploadLogo";

    private static final String PHOTO_PATH = "photoPath";
    /**
     * Tag attached to every upload started here, so the back handler can cancel exactly these
     * uploads.
     */
    private static final String EDIT_GROUP_UPDATE_UPLOAD_LABEL = "editGroup";

    /**
     * Restricts String values to UPLOAD_LOGO at compile time; SOURCE retention means it has no
     * effect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({UPLOAD_LOGO})
    public @interface UploadType {
    }

    private int acadId;

    private RelativeLayout joinBar;
    private Button btnJoin;
    private ImageView groupPic;
    private TextView groupTitle;
    private TextView groupOwner;
    private View more;
    private ImageView menuArrow;

    private ViewPager pager;

    private S_Group group;
    /**
     * Set by onHasMoreGroupMembers, but it only reaches the members tab when setUpUI builds a new
     * adapter.
     */
    private boolean hasMoreMembers;

    private PagerAdapter_GroupTabs pagerAdapterGroupTabs;

    /**
     * Members filter toggled by the members switch and sent with every GetGroupMembers request,
     * including paged ones.
     */
    private boolean onlyAdmins;

    private ProgressBar logoProgressBar;
    private String imageTypeToUpload;
    /**
     * Built during construction so that the launchers below, which use it, can register before the
     * activity starts, as registerForActivityResult requires.
     */
    private final CameraCropFlow cameraFlow = new CameraCropFlow(this);

    /**
     * Output Uri from the camera flow, saved in onSaveInstanceState so it survives the activity
     * being recreated while the camera app is open.
     */
    private Uri photoPath;

    /**
     * The tag read here is set by btnJoinSetUp: -1 cancels a pending request, 0 sends a request
     * and 1 joins directly. The button stays disabled until onJoinResponseReceived re-enables it,
     * which blocks duplicate requests.
     */
    private View.OnClickListener joinListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            btnJoin.setEnabled(false);
            final int joinType = (int) v.getTag();
            int groupId = group.getGroupData().getGroupId();

            new Network_Groups.JoinMember(Activity_GroupCard.this, Activity_GroupCard.this, joinType, groupId).execute();
        }
    };

    /**
     * Registered for both "updateGroupCard" and "refreshGroupCard". The first only refetches from
     * the server; the second swaps in the S_Group sent as "newGroup" but carries over the current
     * member list, since the incoming object's members are overwritten.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("updateGroupCard")){
                getGroupCard();
                return;
            }
            ArrayList<S_GroupMember> members = group.getMembers();

            group = (S_Group) intent.getSerializableExtra("newGroup");
            group.setMembers(members);
            group.setHasReceivedData(true);

            preSetUpUI();
        }
    };

    /**
     * Reloads page 0 of the members only when the broadcast sets "refresh" to true; other
     * "refreshMemberList" broadcasts are ignored.
     */
    private BroadcastReceiver updateMemberReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getBooleanExtra("refresh", false))
                getGroupMembers();

        }
    };

    /**
     * Picks one of three button states from the two join flags. For example, canRequestJoin true
     * and hasRequestedJoin false gives "Request to join" with tag 0. Only the join-now branch sets
     * a leading icon.
     */
    private void btnJoinSetUp(){

        if(group == null){
            return;
        }

        if(group.getGroupData().isCanRequestJoin() && group.getGroupData().isHasRequestedJoin()){
            btnJoin.setText(Utils.getMobileText("Cancel request"));
            btnJoin.setTag(-1);
        }else if(group.getGroupData().isCanRequestJoin()){
            btnJoin.setText(Utils.getMobileText("Request to join"));
            btnJoin.setTag(0);
        }else{
            btnJoin.setText(Utils.getMobileText("Join now"));
            btnJoin.setTag(1);
            final Drawable drawable = getResources().getDrawable(R.drawable.ic_add_white_24dp);
            btnJoin.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    private void editImage() {
        // The first argument tells the dialog whether the group already has a thumbnail.
        show(Dialog_EditImageOptions.newInstance(!TextUtils.isEmpty(group.getGroupData().getThumb()),
                Utils.getMobileText("By uploading, you certify that you have the right to distribute this image and that it does not violate our Terms of Use."),
                Utils.getMobileText("Max file size 4MB")));
    }

    /**
     * Its result arrives in onGroupCardReceived, which also triggers the member reload.
     */
    private void getGroupCard(){

        new Network_Groups.GetGroupCard(this, this, group.getGroupData().getGroupId())
                .execute();
    }

    private void getGroupMembers(){

        // Always page 0, so onGroupMembersReceived replaces the whole member list rather than
        // appending to it.
        new Network_Groups.GetGroupMembers(this, this, group.getGroupData().getGroupId(), 0, onlyAdmins)
                .execute();
    }

    /**
     * Turns the cropped image Uri into a file on a background task, then checks the type before
     * uploading. A null file means cropping produced nothing usable.
     */
    private void startS3Upload(final Uri uri) {
        new Utils_File.ParseFileAsyncTask(this, uri, newFile -> {
            if (newFile != null) {
                Handler handler = new Handler(getMainLooper());
                final String originalFileName = Utils_String.escapeFilename(newFile.getName());
                // Two mime guesses are taken, one from the Uri through Utils_File and one from the
                // escaped filename, and both are passed to the allow-list check.
                String mimeType = Utils_File.getMimeType(Activity_GroupCard.this, uri);
                String mimeTypeFileName = URLConnection.guessContentTypeFromName(originalFileName);

                final String finalMimeType = mimeTypeFileName;
                final String finalMimeType1 = mimeType;
                // Posting to the main looper keeps the type check, the crouton and the upload
                // start on the UI thread, whatever thread the parse callback runs on.
                handler.post(() -> {
                    if (Utils_File.isAllowedMimeTypeForUpload(finalMimeType1, finalMimeType)) {
                        String filename = Utils_String.escapeFilename(newFile.getName());
                        Utils_Upload.getInstance().upload(newFile, filename, Utils_Upload.TYPE_GROUP_COVER_AND_PIC, false, false,
                                Activity_GroupCard.this, imageTypeToUpload, EDIT_GROUP_UPDATE_UPLOAD_LABEL);
                    } else {
                        Utils.showCrouton(Activity_GroupCard.this, Utils.getMobileText("File type not supported"));
                    }
                });
            } else {
                Utils.showCrouton(Activity_GroupCard.this, Utils.getMobileText("Cropping failed. Please try another app to crop the image"));
            }
        }).execute();
    }

    private void openCamera() {
        photoPath = cameraFlow.openCamera(cameraLauncher);
    }

    private void pickImage() {
        Utils_File.pickImage(pickImageLauncher);
    }

    /**
     * Redraws the header from the current group, then rebuilds the tabs. The logo is loaded only
     * when a thumbnail URL exists, so the layout's image stays in place otherwise.
     */
    private void preSetUpUI(){
        btnJoinSetUp();
        btnJoin.setOnClickListener(joinListener);

        if(!TextUtils.isEmpty(group.getGroupData().getThumb()))
            Picasso.get()
                    .load(group.getGroupData().getThumb())
                    .placeholder(R.drawable.group_default_image_phone)
                    .into(groupPic);

        groupTitle.setText(group.getGroupData().getTitle());

        // A null full name leaves the previous owner text unchanged.
        if(group.getGroupData().getOwner().getFullName() != null)
            groupOwner.setText(String.format(Utils.getMobileText("Owner: %s"), group.getGroupData().getOwner().getFullName()));

        setUpUI(onlyAdmins);
    }

    private void prepareCropImageToOpenCamera() {
        openCamera();
    }

    /////////////
    // Results //
    /////////////

    ActivityResultLauncher<Uri> cameraLauncher;
    {
        cameraLauncher = cameraFlow.registerCameraLauncher(uri -> {
            cameraFlow.cropImage(uri, LOGO_ASPECT_X, LOGO_ASPECT_Y, this::startS3Upload);
        });
    }

    ActivityResultLauncher<String> pickImageLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> {
        // A null Uri means the user left the picker without choosing, so nothing is cropped.
        if (uri == null) return;
        cameraFlow.cropImage(uri, LOGO_ASPECT_X, LOGO_ASPECT_Y, this::startS3Upload);
    });

    ////////////////
    // PERMISSION //
    ////////////////

    ActivityResultLauncher<String> forTakePicturePermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
        // A denied permission is silently ignored and the camera does not open.
        if (isGranted) {
            prepareCropImageToOpenCamera();
        }
    });

    /**
     * The chosen option id travels with the dialog as data, so onDialogActionClicked can tell
     * delete (4) from leave (5) when OK is pressed.
     */
    private void presentExitDialog(int optionSelected) {
        new SchooxAlertDialogFragment.Builder()
                .setId("SchooxAlertDialogFragment")
                .setMessage(Utils.getMobileText("This action cannot be undone. Continue?"))
                .setOk(Utils.getMobileText("OK"))
                .setCancel(Utils.getMobileText("Cancel"))
                .setData(optionSelected)
                .build()
                .show(getSupportFragmentManager(), "SchooxAlertDialogFragment");
    }

    private void setUpUI(boolean onlyAdmins) {

        // Non-members see the join bar. Members and admins get the options target and arrow.
        joinBar.setVisibility(group.getGroupData().isMember() ? View.GONE : View.VISIBLE);
        more.setVisibility(group.getGroupData().isMember() || group.getGroupData().isAdmin() ? View.VISIBLE : View.GONE);
        menuArrow.setVisibility(group.getGroupData().isMember() || group.getGroupData().isAdmin() ? View.VISIBLE : View.GONE);

        // A new adapter is built on every call so that member data, permissions, the filter and
        // the hasMoreMembers flag all take effect. Missing permissions count as false.
        pagerAdapterGroupTabs = new PagerAdapter_GroupTabs(Activity_GroupCard.this,
                getSupportFragmentManager(),
                group,
                hasMoreMembers,
                group.getGroupPermissions() != null &&
                        group.getGroupPermissions().isHasAddMembers(),
                group.getGroupPermissions() != null &&
                        group.getGroupPermissions().isHasSendInvitations(),
                group.getGroupPermissions() != null &&
                        group.getGroupPermissions().isTrainer(),
                group.getGroupData().isAdmin(),
                onlyAdmins, acadId);

        // setAdapter resets the pager to its first page, so the current tab is saved and restored.
        // Without this, a member refresh on the members tab would jump back to the home tab.
        int item = pager.getCurrentItem();
        pager.setAdapter(pagerAdapterGroupTabs);
        pager.setCurrentItem(item);

        if(group.getGroupData().getOwner().getFullName() != null)
            groupOwner.setText(String.format(Utils.getMobileText("Owner: %s"), group.getGroupData().getOwner().getFullName()));
    }

    @Override
    public void onCanceled(S_PendingFile fileCanceled) {
        // Hides and resets the bar so a later upload starts from zero.
        logoProgressBar.setVisibility(View.GONE);
        logoProgressBar.setProgress(0);
    }

    @Override
    public void onCompleted(S_PendingFile fileCompleted) {
        logoProgressBar.setVisibility(View.GONE);
        logoProgressBar.setProgress(0);
        // The file is in storage at this point; this task links its filename to the group on the
        // server, and is registered through addTask.
        addTask(new Network_Groups.UploadGroupImage(Activity_GroupCard.this, group.getGroupData().getGroupId(), fileCompleted.getFilename()).execute());
    }

    @Override
    public void onStatusChanged(S_PendingFile changedFile, TransferState newState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Phones are locked to portrait; tablets may rotate.
        if (!Utils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_group_card);

        // Registered with this activity as owner, so the callback is removed when the activity is
        // destroyed.
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

        // The same receiver is registered for two actions and is told them apart by the action
        // string. Both receivers are unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, new IntentFilter("updateGroupCard"));
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, new IntentFilter("refreshGroupCard"));
        LocalBroadcastManager.getInstance(this).registerReceiver(updateMemberReceiver, new IntentFilter("refreshMemberList"));

        // With no saved state, the intent must carry GROUP and ACAD_ID extras; on recreation the
        // saved bundle is used instead.
        group = (S_Group) (savedInstanceState == null ? getIntent().getExtras().getSerializable(GROUP)
                : savedInstanceState.getSerializable(GROUP));
        acadId = savedInstanceState == null ? getIntent().getExtras().getInt(ACAD_ID)
                : savedInstanceState.getInt(ACAD_ID);
        photoPath = (savedInstanceState == null ? getIntent().getExtras()
                : savedInstanceState).getParcelable(PHOTO_PATH);

        joinBar = (RelativeLayout) findViewById(R.id.join_bar);
        btnJoin = (Button) findViewById(R.id.btn_join);
        groupPic = (ImageView) findViewById(R.id.group_pic);
        groupTitle = (TextView) findViewById(R.id.group_title);
        groupOwner = (TextView) findViewById(R.id.group_owner);
        more = findViewById(R.id.more_target);
        menuArrow = (ImageView) findViewById(R.id.menu_arrow);
        logoProgressBar = (ProgressBar) findViewById(R.id.logo_progress_bar);

        pager = (ViewPager) findViewById(R.id.pager);
        TabLayout tabStrip = (TabLayout) findViewById(R.id.tab_strip);
        tabStrip.setupWithViewPager(pager);


        // Ignores taps until the group has permissions, since the options dialog is built from
        // them.
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group == null || group.getGroupPermissions() == null) {
                    return;
                }
                final Dialog_GroupOptions dialog = Dialog_GroupOptions.newInstance(group.getGroupPermissions());
                dialog.show(getSupportFragmentManager(), DIALOG_GROUP_OPTIONS_TAG);
            }
        });

        initializeActionBar(Utils.getMobileText("Groups"));

        // Draws whatever the intent supplied right away, so the screen is not empty while the
        // network request runs.
        preSetUpUI();
        // Hidden even for non-members until fresh data arrives, because the group from the intent
        // may be stale.
        joinBar.setVisibility(View.GONE);
        getGroupCard();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(GROUP, group);
        outState.putInt(ACAD_ID, acadId);
        outState.putParcelable(PHOTO_PATH, photoPath);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateMemberReceiver);
    }

    @Override
    public void onJoinResponseReceived(boolean success, int joinType, S_GroupData groupData) {

        btnJoin.setEnabled(true);

        if(success) {

            // New group data is pushed to other screens through the "updateGroup" broadcast before
            // the card is refetched.
            if(groupData != null) {

                group.setGroupData(groupData);
                group.setHasReceivedData(true);
                preSetUpUI();

                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("updateGroup").putExtra("groupData", groupData));
            }

            btnJoin.setEnabled(true);

            // After a direct join (type 1) the bar is hidden. After a request or cancellation it
            // stays visible with a new label.
            if(joinType == 1)
                joinBar.setVisibility(View.GONE);
            else btnJoinSetUp();

            getGroupCard();
        }
    }

    @Override
    public void onGroupMembersReceived(ArrayList<S_GroupMember> members) {

        Intent intent = new Intent("updateMemberNumber");
        // Members receive the size of the loaded list; non-members receive the server's member
        // count. For example, a non-member seeing a group of 42 with 0 loaded members broadcasts
        // 42.
        intent.putExtra("size", group.getGroupData().isMember() ? members.size(): group.getGroupData().getMembersNum());
        intent.putExtra("groupId", group.getGroupData().getGroupId());
        LocalBroadcastManager.getInstance(Activity_GroupCard.this).sendBroadcast(intent);

        group.setMembers(members);
        group.setHasReceivedData(true);

        setUpUI(onlyAdmins);
    }

    @Override
    public void onGroupCardReceived(S_Group group) {

        this.group = group;

        if(group.getGroupData().isMember()) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("updateGroup").putExtra("groupData", group.getGroupData()));
        }

        preSetUpUI();
        getGroupMembers();
    }

    @Override
    public void onDeleteGroupResponseReceived(boolean success, int groupId) {

        if(success) {

            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("deleteGroup").putExtra("groupId", groupId));
            finish();
        }
    }

    @Override
    public void onLeaveGroupResponseReceived(boolean success, S_GroupData groupData, boolean deleteGroupFromPhone) {

        if(success) {

            // The group screen closes and "deleteGroup" is broadcast when deleteGroupFromPhone is
            // false, or when the user is neither admin nor the group public. Otherwise it stays
            // open as a non-member, shows the join bar, broadcasts "leftGroup" and refetches the
            // card.
            if(!deleteGroupFromPhone || (!groupData.isAdmin() && !groupData.isPublic())) {

                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("deleteGroup").putExtra("groupId", groupData.getGroupId()));
                finish();

            } else {

                this.group.setGroupData(groupData);
                btnJoinSetUp();
                joinBar.setVisibility(View.VISIBLE);

                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("leftGroup").putExtra("groupId", groupData.getGroupId()));
                getGroupCard();
            }
        }
    }

    @Override
    public void onLoadMoreMembersCalled(int nextPage) {

        // Requests a later page with the same filter; results arrive in onMoreGroupMembersReceived
        // and are appended, not rebuilt.
        new Network_Groups.GetGroupMembers(this, this, group.getGroupData().getGroupId(), nextPage, onlyAdmins)
                .execute();
    }

    @Override
    public void onMoreGroupMembersReceived(ArrayList<S_GroupMember> members) {

        if(members == null)
            return;

        // Position 1 is taken to be the members page, as the cast shows. instantiateItem returns
        // that page's fragment from the adapter, so the new members are added without recreating
        // the tabs.
        Fragment_GroupMembers fragmentGroupMembers = (Fragment_GroupMembers) pagerAdapterGroupTabs.instantiateItem(pager, 1);

        if(fragmentGroupMembers == null)
            return;

        fragmentGroupMembers.updateMembers(members);
    }

    @Override
    public void onHasMoreGroupMembers(boolean hasMoreMembers) {
        // Stored only; the adapter picks it up the next time setUpUI runs.
        this.hasMoreMembers = hasMoreMembers;
    }

    @Override
    public void onOptionSelected(int itemId) {
        // Option ids come from Dialog_GroupOptions: 0 edit, 1 change logo, 4 delete, 5 leave, 6
        // pending requests. Any other id does nothing.
        switch (itemId) {
            case 0:
                //edit group
                Intent editGroup = new Intent(this, Activity_EditGroup.class);
                editGroup.putExtra("isCreate", false);
                editGroup.putExtra("groupId", group.getGroupData().getGroupId());
                startActivity(editGroup);
                break;

            case 4:
                //delete group
                presentExitDialog(itemId);
                break;

            case 5:
                //leave group
                presentExitDialog(itemId);
                break;

            case 1:
                // Must be set before the upload starts, because startS3Upload passes it to the
                // uploader as the upload type.
                imageTypeToUpload = UPLOAD_LOGO;
                editImage();
                break;

            case 6:

                Intent pendingRequests = new Intent(this, Activity_PendingRequests.class);
                pendingRequests.putExtra("groupId", group.getGroupData().getGroupId());
                startActivity(pendingRequests);
                break;
        }
    }

    @Override
    public void onDialogActionClicked(String dialogId, boolean ok, Serializable data) {

        // Cancel does nothing. OK is routed by dialog id: the exit dialog carries the option id as
        // data, and the logo removal dialog needs none.
        if (ok) {

            switch (dialogId) {
                case "SchooxAlertDialogFragment":
                    int optionSelected = (int) data;
                    switch (optionSelected) {

                        case 4:
                            new Network_Groups.DeleteGroup(this, this, group.getGroupData().getGroupId()).execute();
                            break;

                        case 5:
                            new Network_Groups.LeaveGroup(this, group.getGroupData().getGroupId(), this).execute();
                            break;

                    }

                    break;

                case DELETE_DIALOG_TAG:

                    addTask(new Network_Groups.RemoveGroupImage(this, group.getGroupData().getGroupId()).execute());
                    break;
            }

        }

    }

    @Override
    public void onImageOptionSelected(int optionSelected) {
        // 0 opens the camera, 1 the gallery, 2 asks to remove the logo.
        switch (optionSelected) {
            case 0:
                // When requestPermission returns false, the permission launcher's callback
                // continues the flow if access is granted.
                if (Utils_Permissions.requestPermission(this, forTakePicturePermissionLauncher, Utils_Permissions.PERMISSION_REQUEST_CAMERA)) {
                    prepareCropImageToOpenCamera();
                }
                break;

            case 1:
                pickImage();
                break;

            case 2:
                final String title = Utils.getMobileText("Remove logo image from group?");
                new SchooxAlertDialogFragment.Builder()
                        .setId(DELETE_DIALOG_TAG)
                        .setMessage(title)
                        .setOk(Utils.getMobileText("Yes"))
                        .setCancel(Utils.getMobileText("No"))
                        .setData(optionSelected)
                        .build()
                        .show(getSupportFragmentManager(), DELETE_DIALOG_TAG);
                break;
        }
    }

    @Override
    public void onRefreshMembers() {
        getGroupMembers();
    }

    @Override
    public void onMembersSwitchChecked(boolean checked) {

        this.onlyAdmins = checked;
        getGroupMembers();
    }

    @Override
    public void onImageUploaded(String url) {
        // Stores the new URL on the group, tells other screens through "updateGroup", then shows
        // the image without a placeholder.
        ImageView group_pic = groupPic;
        group.getGroupData().setThumb(url);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("updateGroup").putExtra("groupData", group.getGroupData()));
        Picasso.get().load(url).into(group_pic);
    }

    @Override
    public void onImageError(String error) {
        if (!TextUtils.isEmpty(error)) {
            // The server's error codes map to size messages; an empty or unknown code gets the
            // generic error crouton.
            if ("min_resolution".equals(error)) {
                Utils.showCrouton(this, "Image must be at least " + LOGO_ASPECT_X + " x " + LOGO_ASPECT_Y);
            } else if ("max_resolution".equals(error)) {
                Utils.showCrouton(this, "Image must not exceed 1920 x 1280");
            } else {
                Utils.showErrorCrouton(Activity_GroupCard.this);
            }
        } else {
            Utils.showErrorCrouton(Activity_GroupCard.this);
        }
    }

    @Override
    public void onImageRemoved() {
        // Clears the thumbnail so the edit dialog stops offering removal, and shows the default
        // logo.
        group.getGroupData().setThumb(null);
        groupPic.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.group_default_image_phone));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // The up arrow goes through the back dispatcher, so it also cancels pending
                // uploads.
                getOnBackPressedDispatcher().onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onProgressUpdate(S_PendingFile progressFile) {
        // Shown on every progress event, because it is hidden on completion and on cancel.
        logoProgressBar.setVisibility(View.VISIBLE);
        logoProgressBar.setProgress(progressFile.getProgress());
    }

    /**
     * Cancels only uploads tagged with this screen's label, then disables itself before
     * dispatching back again, so the default back action finishes the activity instead of calling
     * this handler in a loop.
     */
    private final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            Utils_Upload.getInstance().cancelUploads(EDIT_GROUP_UPDATE_UPLOAD_LABEL);
            setEnabled(false);
            getOnBackPressedDispatcher().onBackPressed();
        }
    };
}
