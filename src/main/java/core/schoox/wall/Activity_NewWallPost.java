/*
 * Runs the screen for writing a new wall post: a message with mentions, an optional link preview,
 * uploaded file attachments, an optional publishing date and, for one specific academy, a brand
 * choice. onCreate resolves the target wall from the intent or saved state, builds the widgets and
 * date range, then either shows the content at once or fetches brands first. Picked files are read
 * in the background, type-checked and handed to Utils_Upload, whose callbacks keep listFiles
 * updated by transfer id until onCompleted registers each file with the server. Typed URLs are
 * debounced for one second and resolved through a parse endpoint. checkButton enables Post only
 * when no URL lookup is pending and every listed file has reached 100 progress, and sendPost turns
 * the collected state into request parameters.
 */
package core.schoox.wall;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.TransitionManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.bumptech.glide.Glide;

import core.schoox.R;
import core.schoox.assignments.S_SaveFileResult;
import core.schoox.content_library.S_PendingFile;
import core.schoox.profile.DatePickerFragment;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.BottomSheetAction;
import core.schoox.utils.Fragment_BottomSheetActions;
import core.schoox.utils.JsonParser;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.SchooxMentionableEditText;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;
import core.schoox.utils.Utils_File;
import core.schoox.utils.Utils_Network;
import core.schoox.utils.Utils_String;
import core.schoox.utils.Utils_Upload;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;
import kotlin.io.FilesKt;

/**
 * Registers itself for five kinds of callbacks: upload progress and status, attachment row
 * actions, alert dialog buttons, brand bottom sheet selection and the date picker.
 */
public class Activity_NewWallPost extends SchooxActivity implements Utils_Upload.UploadListener, Adapter_WallAttachments.ActionListener, SchooxAlertDialogFragment.DialogActionListener, Fragment_BottomSheetActions.BottomSheetListener, DatePickerFragment.OnDateSetListener {

  private Button            btnPost;
  private LinearLayout addAttachmentsButton;
  /**
   * Deadline in epoch milliseconds before which a debounced URL runnable does nothing; each edit
   * of the URL field pushes it one second ahead.
   */
  private long                readyToPerformAction;
  /**
   * Created in setGlobals on the thread running onCreate, and used only to post the delayed URL
   * checks.
   */
  private Handler           threadHandler;
  private Application_Schoox applicationSchoox;
  private RelativeLayout    overlay, relUrlPreview;
  private NestedScrollView scrollView;
  private EditText etAddUrl;
  private ProgressBar loadingBar;
  private ImageView         thumb;
  private TextView          urlTitle, urlDesc;
  private SchooxMentionableEditText etMessage;
  /**
   * False while a URL lookup is pending, which makes checkButton keep Post disabled; it starts
   * true so Post is not blocked before any URL is typed.
   */
  private boolean           isUrlPresented = true;
  private int               groupId;
  private boolean           isMyWall;
  /**
   * Falls back to true when the launching intent has no such extra.
   */
  private boolean           groupPostsShouldBeApprove;
  /**
   * wallParam and idParam are sent as "wall" and "theId" in the post request, and wallString
   * scopes the mention field.
   */
  private String            wallString, idString, idParam, wallParam;
  /**
   * Attachments in display order, holding both in-flight and finished uploads, with at most one
   * entry per transfer id; the adapter is given this same list.
   */
  private ArrayList<S_PendingFile> listFiles;
  private RecyclerView attachmentsRecycler;
  private Adapter_WallAttachments adapter;
  /**
   * Brand id as a string; stays null until the server marks a brand as selected or the user picks
   * one.
   */
  private String                  selectedBrandId;
  private ArrayList<S_Brand> brands;
  private ProgressBar postLoadingBar;
  private RelativeLayout root;
  private TextView publishDateTitle, publishDateMessage;
  private TextView publishDate;
  /**
   * All three are epoch milliseconds; a publishDateTimestamp of 0 means no date was chosen and the
   * post goes out immediately.
   */
  private long maxDate , minDate, publishDateTimestamp;
  private ImageView buttonDeleteDueDate;
  public static final String NO_NET_DIALOG_TAG = "noNetDialog";

  // views for translations

  private TextView tvMessage, tvAddUrl, tvAttachmentsMessage, tvAddAttachments, tvChooseBrand;
  private LinearLayout publishDateContainer;

  /**
   * Cancels any listed transfers, then returns RESULT_OK without the "new_post" extra that the
   * success paths add.
   */
  private final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
    @Override
    public void handleOnBackPressed() {
      // Cancel all the ongoing transfers if there are any
      removePendingUploads();
      Intent i = new Intent();
      setResult(RESULT_OK, i);
      finish();
    }
  };

  /**
   * Image-only picker path, started by openImagePicker; unlike requestPickFile it checks only the
   * allowed MIME and extension and does not reject audio or video.
   */
  ActivityResultLauncher<String[]> requestPickImage = registerForActivityResult(new ActivityResultContracts.OpenDocument(),
          uri -> {
            if (uri == null)
              return;

            // The URI is turned into a File off the main thread, and the callback hops back to the
            // main looper before showing a crouton or starting the upload.
            new Utils_File.ParseFileAsyncTask(Activity_NewWallPost.this, uri, file ->
                new Handler(getMainLooper()).post(() -> {
                  final String fileName = Utils_String.escapeFilename(file.getName());
                  final String fileType = Utils_File.getMIMEType(Application_Schoox.getInstance().getApplicationContext(), uri);

                  Utils.log("mime:" + fileType);

                  // The extension is taken from the escaped file name, so both the MIME type and
                  // the extension must pass the upload check.
                  if (!Utils_File.isAllowedMimeTypeForUpload(fileType, FilesKt.getExtension(new File(fileName)))) {
                    Utils.showCrouton(Activity_NewWallPost.this, Utils.getMobileText("File type not supported"));
                    return;
                  }

                  // This activity is the upload listener, so progress returns through
                  // onProgressUpdate, onStatusChanged and onCompleted.
                  Utils_Upload.getInstance().upload(file, fileName, Utils_Upload.TYPE_CONTENT, false, false, Activity_NewWallPost.this, null, "");
                })).execute();
          });

  /**
   * Picks a file from the device and starts uploading it if its type is allowed.
   */
  ActivityResultLauncher requestPickFile = registerForActivityResult(new ActivityResultContracts.OpenDocument(),
          uri -> {
            if (uri == null)
              return;

            // Same flow as the image picker, with an extra rejection of audio and video MIME
            // types.
            new Utils_File.ParseFileAsyncTask(Activity_NewWallPost.this, uri, new Utils_File.ParseFileTaskListener() {
              @Override
              public void onCompletedBackground(final File file) {
                new Handler(getMainLooper()).post(new Runnable() {
                  @Override
                  public void run() {
                    final String imageFilename = Utils_String.escapeFilename(file.getName());
                    final String fileType = Utils_File.getMIMEType(Application_Schoox.getInstance().getApplicationContext(), uri);

                    Utils.log("mime:" + fileType);

                    if (!Utils_File.isAllowedMimeTypeForUpload(fileType, FilesKt.getExtension(new File(imageFilename)))
                        // Audio and video file types are not allowed for the Wall upload
                        || fileType.contains("audio/") || fileType.contains("video/")) {
                      Utils.showCrouton(Activity_NewWallPost.this, Utils.getMobileText("File type not supported"));
                      return;
                    }

                    // Starts the transfer; the new file appears in the list only when the first
                    // progress or status callback arrives.
                    Utils_Upload.getInstance().upload(file, imageFilename, Utils_Upload.TYPE_CONTENT, false, false, Activity_NewWallPost.this, null, "");
                  }
                });
              }
            }).execute();
          });

  /**
   * The order matters: setGlobals must run before initWidgets because the mention field needs
   * wallString and groupId, and getBrands needs the views that initWidgets looks up.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    // Phones are locked to portrait; tablets keep the default orientation.
    if (!Utils.isTablet()) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    setContentView(R.layout.activity_new_wall_post);

    // Tied to this activity's lifecycle, so back presses go through the upload-cancelling callback
    // while the activity is alive.
    getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

    initializeActionBar(Utils.getMobileText("New Post"));
    addXButton();

    setGlobals(savedInstanceState);

    initWidgets();

    setUpPublishDate();

    // Only this one academy ID gets the brand chooser; the root is then shown by initBrandSelected
    // after the request, and immediately otherwise.
    if (Application_Schoox.getInstance().getCurrentAcademy().getAcademyID() == 387773583) {
      getBrands();
    } else {
      root.setVisibility(View.VISIBLE);
    }
  }


  /**
   * Saved state takes priority over the intent after recreation, and onSaveInstanceState writes
   * the same three keys. The wall is a group when groupId is nonzero, otherwise the academy when
   * its ID is positive, otherwise the user's own wall with the stored userid (defaulting to "0").
   * For example, groupId 42 gives wallParam "group", idParam "42" and idString "&theId=42".
   */
  private void setGlobals(Bundle savedInstanceState) {
    applicationSchoox = (Application_Schoox) getApplication();
    if (savedInstanceState == null) {
      groupId                   = getIntent().getIntExtra("groupId", 0);
      isMyWall                  = getIntent().getBooleanExtra("isMyWall", false);
      groupPostsShouldBeApprove = getIntent().getBooleanExtra("groupPostsShouldBeApproved", true);
    } else {
      groupId                   = savedInstanceState.getInt("groupId");
      isMyWall                  = savedInstanceState.getBoolean("isMyWall");
      groupPostsShouldBeApprove = savedInstanceState.getBoolean("groupPostsShouldBeApproved",true);
    }

    if (groupId != 0) {
      wallString    = "group";
      idString      = "&theId=" + groupId;
      idParam       = String.valueOf(groupId);
      wallParam     = "group";
    } else if (applicationSchoox.getCurrentAcademy().getAcademyID() > 0) {
      wallString    = "academy";
      idString      = "&theId=" + applicationSchoox.getCurrentAcademy().getAcademyID();
      idParam       = String.valueOf(applicationSchoox.getCurrentAcademy().getAcademyID());
      wallParam     = "academy";
    } else {
      wallString    = "myWall";
      idString      = "&theId=" + Utils.getAuthSettings(Activity_NewWallPost.this).getString("userid", "0");
      idParam       = Utils.getAuthSettings(Activity_NewWallPost.this).getString("userid", "0");
      wallParam     = "myWall";
    }

    // A fresh list is used on every creation; attachments are not carried over through saved
    // state.
    threadHandler         = new Handler();
    listFiles             = new ArrayList<>();
  }

  /**
   * Looks up and labels every view, wires the attachment button, the debounced URL field and the
   * Post button, and hides the brand chooser until brands are known.
   */
  private void initWidgets(){
    scrollView = (NestedScrollView) findViewById(R.id.scrollView);
    tvMessage = findViewById(R.id.tv_message);
    tvMessage.setText(Utils.getMobileText("Message"));

    tvAddUrl = findViewById(R.id.tv_add_url);
    tvAddUrl.setText(Utils.getMobileText("Attachments"));

    tvAttachmentsMessage = findViewById(R.id.tv_attachments_message);
    tvAttachmentsMessage.setText(Utils.getMobileText("Optional"));

    tvAddAttachments = findViewById(R.id.tv_add_attachments);
    tvAddAttachments.setText(Utils.getMobileText("Add Attachments"));

    addAttachmentsButton = findViewById(R.id.add_attachments_button);
    addAttachmentsButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openUploadFilePicker();
      }
    });

    attachmentsRecycler = findViewById(R.id.attachments_recycler);
    androidx.recyclerview.widget.LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    attachmentsRecycler.setLayoutManager(layoutManager);

    adapter = new Adapter_WallAttachments(this);
    attachmentsRecycler.setAdapter(adapter);

    relUrlPreview = (RelativeLayout) findViewById(R.id.rel_url_preview);
    loadingBar    = (ProgressBar) findViewById(R.id.loading_bar);
    thumb         = (ImageView) findViewById(R.id.thumb);
    urlDesc       = (TextView) findViewById(R.id.website_description);
    urlTitle      = (TextView) findViewById(R.id.website_title);
    overlay       = (RelativeLayout) findViewById(R.id.rel_overlay);
    etMessage     = (SchooxMentionableEditText) findViewById(R.id.et_message);
    // Mentions are scoped to the group when there is one, otherwise to the current academy ID.
    etMessage.initParameters(this,wallString,groupId == 0 ? Application_Schoox.getInstance().getCurrentAcademy().getAcademyID(): groupId,etMessage,false);
    etMessage.setHint(Utils.getMobileText("Write here…"));
    etAddUrl = findViewById(R.id.et_add_url);
    etAddUrl.setHint(Utils.getMobileText("Add URL"));
    etAddUrl.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(final Editable editable) {
        // Every edit moves the deadline to now plus 1000 ms and posts a runnable for 1000 ms
        // later, so only the runnable scheduled by the last edit passes the deadline check. For
        // edits at t=0 and t=600 the deadline is 1600: the runnable firing at 1000 only disables
        // Post, and the one at 1600 does the parse. Each runnable disables Post before the check,
        // and ParseUrl or urlPreviewVisibility re-enables it.
        readyToPerformAction = System.currentTimeMillis() + 1000L;
        threadHandler.postDelayed(new Runnable() {
          public void run() {
            btnPost.setEnabled(false);
            isUrlPresented = false;
            if (System.currentTimeMillis() >= readyToPerformAction) {
              // The trimmed text must fully match the platform WEB_URL pattern; anything else,
              // including empty text, hides the preview, which also resolves the pending state and
              // rechecks the button.
              if (android.util.Patterns.WEB_URL.matcher(editable.toString().trim()).matches()) {
                performParse(editable.toString().trim());
              } else {
                urlPreviewVisibility(false);
              }
            }
          }
        }, 1000L);
      }
    });
    btnPost = (Button) findViewById(R.id.btn_post);
    btnPost.setText(Utils.getMobileText("Post"));
    // readyForPost fails only when the message, the preview tag and the file list are all empty,
    // which is exactly the case the dialog below reports.
    btnPost.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (readyForPost()) {
          sendPost();
        } else {
          if (etMessage.getText().toString().equals("") && relUrlPreview.getTag() == null && listFiles != null && listFiles.isEmpty()) {
              SchooxAlertDialogFragment dialogFragment = new SchooxAlertDialogFragment.Builder()
                  .setId("empty_fields")
                  .setMessage(Utils.getMobileText("You must fill in at least one optional field"))
                  .setOk(Utils.getMobileText("OK")).build();
              Activity_NewWallPost.this.show(dialogFragment);
          }
        }
      }
    });
    tvChooseBrand = findViewById(R.id.tv_choose_brand);

    postLoadingBar = findViewById(R.id.post_loading_bar);
    root = findViewById(R.id.root);

    tvChooseBrand.setVisibility(View.GONE);
    publishDateContainer = findViewById(R.id.publish_date_container);
    // A publishing date is offered only for group walls that are not the user's own wall.
    publishDateContainer.setVisibility(groupId == 0 || isMyWall ? View.GONE : View.VISIBLE);
    publishDateTitle = findViewById(R.id.publish_date_title);
    publishDateTitle.setText(Utils.getMobileText("Publishing Date"));
    publishDateMessage = findViewById(R.id.publish_date_prompt);
    publishDateMessage.setText(Utils.getMobileText("Leave date empty to post now"));
  }

  /**
   * Sets up the publish date picker and the delete due date button.
   */
  private void setUpPublishDate() {

    // minDate is the start of tomorrow in the app's time zone: a current time of 14:20 on the 15th
    // gives 00:00:00 on the 16th.
    Calendar cal = Calendar.getInstance(Utils_DateTime.getSchooxTimeZone());
    cal.set(Calendar.HOUR_OF_DAY, 0);
    cal.set(Calendar.MINUTE, 0);
    cal.set(Calendar.SECOND, 0);
    cal.add(Calendar.DAY_OF_MONTH, 1);
    minDate = cal.getTimeInMillis();

    // maxDate continues from that same calendar to 23:59:59 on the same day two years later, so
    // the picker spans tomorrow through two years ahead.
    cal.set(Calendar.HOUR_OF_DAY, 23);
    cal.set(Calendar.MINUTE, 59);
    cal.set(Calendar.SECOND, 59);
    cal.add(Calendar.YEAR, 2);
    maxDate = cal.getTimeInMillis();


    publishDate = findViewById(R.id.edit_publish_date);
    publishDate.setHint(String.format(Utils.getMobileText("e.g. %s"), Utils_DateTime.getDateFormatted(new Date(System.currentTimeMillis()))));
    publishDate.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The picker opens on the current choice, bounded by minDate and maxDate, and reports back
        // through onDateSet.
        Utils_DateTime.openDatePicker(publishDateTimestamp, minDate, maxDate, 1, Activity_NewWallPost.this, getSupportFragmentManager());
      }
    });

    buttonDeleteDueDate  = findViewById(R.id.button_delete_publish_date);
    buttonDeleteDueDate.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        clearPublishDate();
      }
    });

  }

  @Override
  public void onDateSet(long startDate, long endDate) {
    // The picker reports seconds and only startDate is used; for example 1700000000 becomes
    // 1700000000000 ms, which preparePostParams later formats.
    publishDateTimestamp = startDate * 1000;
    publishDate.setText(Utils_DateTime.getDateFormatted(publishDateTimestamp));
  }

  /**
   * The file picker opens only when the network is available; otherwise an alert with
   * NO_NET_DIALOG_TAG is shown, which onDialogActionClicked ignores.
   */
  private void openUploadFilePicker() {
    if (Utils.isNetworkAvailable()) {
      Utils_File.pickImagesDocuments(requestPickFile);
    } else {
      SchooxAlertDialogFragment dialogFragment = new SchooxAlertDialogFragment.Builder()
          .setId(NO_NET_DIALOG_TAG)
          .setMessage(Utils.getMobileText("An internet connection is required"))
          .setOk(Utils.getMobileText("OK"))
          .setData(null).build();
      dialogFragment.show(getSupportFragmentManager(), NO_NET_DIALOG_TAG);
    }
  }

  /**
   * Opens the document picker to select an image.
   */
  private void openImagePicker() {
    requestPickImage.launch(new String[]{"image/*"});
  }

  private void performParse(String url) {
    urlPreviewReset();
    relUrlPreview.setVisibility(View.VISIBLE);
    loadingBar.setVisibility(View.VISIBLE);
    // make sure to encode the provided URL before sending it to server.
    try {
      url = URLEncoder.encode(url, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      Utils.log(e);
    }
    String parseUrl = Utils.proxyDomain + "api/v1/bookmark/parse?url=" + url;
    new ParseUrl().execute(parseUrl);

    // Posted to the view so the scroll runs after layout, when the newly visible preview has a
    // measured bottom.
    scrollView.post(new Runnable() {
      @Override
      public void run() {
        scrollView.smoothScrollTo(0, relUrlPreview.getBottom());
      }
    });
  }

  /**
   * Shows the post spinner while waiting; failure still calls initBrandSelected with null so the
   * root view becomes visible.
   */
  private void getBrands() {
    new Network_Wall.GetBrands(new Utils_Network.NetworkResponse() {
      @Override
      public void onWaitingFinished() {
        postLoadingBar.setVisibility(View.VISIBLE);
      }

      @Override
      public void onWaiting() {
        postLoadingBar.setVisibility(View.VISIBLE);

      }

      @Override
      public void onSuccess(JSONObject jsonObject) {
        postLoadingBar.setVisibility(View.GONE);
        initBrandSelected(S_BrandList.fromJSON(jsonObject.toString()));
      }

      @Override
      public void onFail(String message) {
        postLoadingBar.setVisibility(View.GONE);
        initBrandSelected(null);

      }
    }).execute();
  }

  /**
   * With a list, builds one bottom sheet action per brand and sets the label and selectedBrandId
   * to the brand whose id equals the server's selected value. With an empty or missing list, the
   * label reads "Choose brand" and the sheet would be empty. The chooser is visible only when the
   * active flag equals 1. A null argument hides it, and every path ends by showing the root.
   */
  private void initBrandSelected(final S_BrandList brandsItem) {

    if (brandsItem != null) {
      brands = new ArrayList<>();
      final ArrayList<BottomSheetAction> actions = new ArrayList<>();
      if (brandsItem.getBrands() == null || brandsItem.getBrands().isEmpty()) {
        tvChooseBrand.setText(Utils.getMobileText("Choose brand"));
      } else {
        brands = brandsItem.getBrands();
        for (S_Brand brand : brandsItem.getBrands()) {
          actions.add(new BottomSheetAction(brand.getTitle(), String.valueOf(brand.getId()), brand));
          if (brand.getId() == brandsItem.getSelected()) {
            tvChooseBrand.setText(brand.getTitle());
            selectedBrandId = String.valueOf(brand.getId());
          }
        }
      }


      tvChooseBrand.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The selected id is used as the fragment tag for the sheet.
          show(Fragment_BottomSheetActions.newInstance(actions), String.valueOf(brandsItem.getSelected()));
        }
      });

      tvChooseBrand.setVisibility(brandsItem.getActive() == 1 ? View.VISIBLE : View.GONE);
    } else {
      tvChooseBrand.setVisibility(View.GONE);
    }

    root.setVisibility(View.VISIBLE);
  }

  /**
   * While the request runs, the overlay blocks input and Post is disabled. A non-null response
   * sets the "new_post" result and broadcasts "updateGroupCard", then either shows the review
   * notice or finishes. A null response or a failure restores the button and overlay and shows an
   * error crouton.
   */
  private void sendPost() {

    new Network_Wall.PerformPost(preparePostParams(), new Utils_Network.NetworkResponse() {
      @Override
      public void onWaitingFinished() {
        btnPost.setEnabled(false);
        overlay.setVisibility(View.VISIBLE);
      }

      @Override
      public void onWaiting() {
        btnPost.setEnabled(false);
        overlay.setVisibility(View.VISIBLE);

      }

      @Override
      public void onSuccess(JSONObject jsonObject) {
        if (jsonObject != null) {
          final Intent i = new Intent();
          i.putExtra("new_post", true);
          setResult(RESULT_OK, i);
          LocalBroadcastManager bm = LocalBroadcastManager.getInstance(Activity_NewWallPost.this);
          Intent fetchDataFromServer = new Intent("updateGroupCard");
          bm.sendBroadcast(fetchDataFromServer);

          // Because && binds tighter than ||, the notice shows for a non-group wall when the
          // academy flags approval warnings, or for a group whose posts need approval.
          if (applicationSchoox.getCurrentAcademy().showWallPostApprovalWarning() &&  groupId == 0 || (groupId != 0 && groupPostsShouldBeApprove)) {
            SchooxAlertDialogFragment dialog = new SchooxAlertDialogFragment.Builder()
                    .setId("SchooxAlertDialogFragment")
                    .setMessage(Utils.getMobileText("Your wall post has been submitted for review"))
                    .setOk(Utils.getMobileText("OK")).build();
            dialog.show(getSupportFragmentManager(), "SchooxAlertDialogFragment");
            // Made non-cancelable so the only way out is OK, which finishes through
            // onDialogActionClicked.
            dialog.setCancelable(false);
          } else {
            finish();
          }
        } else {
          btnPost.setEnabled(true);
          overlay.setVisibility(View.GONE);
          Utils.showErrorCrouton(Activity_NewWallPost.this);
        }
      }

      @Override
      public void onFail(String message) {
        btnPost.setEnabled(true);
        overlay.setVisibility(View.GONE);
        Utils.showErrorCrouton(Activity_NewWallPost.this);
      }

    }).execute();
  }

  /**
   * Builds the form fields for the post request: wall target, author, message with formatted
   * mentions, optional link preview fields and indexed attachment entries. brandId is added only
   * for the academy that has brands and may be null.
   */
  private HashMap<String, Object> preparePostParams() {
    HashMap<String, Object> params = new HashMap<>();
    if (Application_Schoox.getInstance().getCurrentAcademy().getAcademyID() == 387773583) {
      params.put("brandId", selectedBrandId);
    }

    params.put("type", "status");
    params.put("wall", wallParam);
    // No date gives an empty string; otherwise the chosen day is formatted as "MMM dd, yyyy".
    params.put("publishingDate", publishDateTimestamp == 0 ? "" : Utils_DateTime.getDateFormatted(publishDateTimestamp, "MMM dd, yyyy"));
    params.put("theId", idParam);
    params.put("user", Utils.getAuthSettings(Activity_NewWallPost.this).getString("userid", ""));
    params.put("status", Utils.textWithURLFormattedMentions(etMessage));
    if (relUrlPreview.getTag() != null) {
      S_UrlData data = (S_UrlData) relUrlPreview.getTag();
      params.put("description", data.getDescription());
      params.put("link", data.getLink());
      // Only the first photo of the preview is sent, or an empty string when it has none.
      params.put("photo", data.getPhotos().size() > 0 ? data.getPhotos().get(0) : "");
      params.put("provider", data.getProvider());
      params.put("title", data.getTitle());
    }
    int fileImagesCounter = 0;
    int fileDocumentsCounter = 0;
    // Entries with a thumbnail URL go to images[n] and the rest to files[n], each with its own
    // counter. For example, photo, pdf, photo gives images[0], files[0] and images[1].
    if (listFiles != null && !listFiles.isEmpty()) {
      for (int i = 0; i < listFiles.size(); i++) {
        if (Utils.sanitizeString(listFiles.get(i).getThumbnailUrl()) != null) {
          params.put("images[" + fileImagesCounter + "][filename]", listFiles.get(i).getFilename());
          params.put("images[" + fileImagesCounter + "][original]", listFiles.get(i).getFilepickerFilename());
          params.put("images[" + fileImagesCounter + "][size]", String.valueOf(listFiles.get(i).getSize()));
          params.put("images[" + fileImagesCounter + "][thumb]", listFiles.get(i).getThumbnailUrl());
          fileImagesCounter++;
        } else {
          params.put("files[" + fileDocumentsCounter + "][filename]", listFiles.get(i).getFilename());
          params.put("files[" + fileDocumentsCounter + "][original]", listFiles.get(i).getFilepickerFilename());
          params.put("files[" + fileDocumentsCounter + "][filepath]", listFiles.get(i).getFilePath());
          params.put("files[" + fileDocumentsCounter + "][size]", String.valueOf(listFiles.get(i).getSize()));
          fileDocumentsCounter++;
        }
      }
    }

    return params;
  }

  /**
   * A parse result counts as a preview only if it has a non-empty title, a non-empty description
   * or at least one photo.
   */
  private boolean isValidUrl(S_UrlData entry) {
    return !entry.getTitle().equals("") || !entry.getDescription().equals("") || entry.getPhotos().size() > 0;
  }

  /**
   * Fetches the parse endpoint in the background; any exception or null response yields null,
   * which onPostExecute treats like an empty result.
   */
  private class ParseUrl extends AsyncTask<String, Void, S_UrlData> {

    @Override
    protected S_UrlData doInBackground(String... params) {
      S_UrlData resultItem = null;
      try {
        if (!isCancelled()) {
          String response = Utils_Network.INSTANCE.doGetRequest(params[0], true);

          if (response != null) {
            resultItem = JsonParser.parseUrlData(response);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      return resultItem;
    }

    @Override
    protected void onPostExecute(final S_UrlData urlData) {
      super.onPostExecute(urlData);
      // The URL is marked resolved whatever the parse result, so a failed lookup never blocks
      // posting. Post is then re-evaluated against the attachments.
      isUrlPresented = true;
      checkButton(listFiles);
      if (urlData != null && isValidUrl(urlData)) {
        presentUrlPreview(urlData);
      } else {
        relUrlPreview.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Shows the spinner-free preview and stores the parsed data as the view's tag, which is what
   * readyForPost and preparePostParams read.
   */
  private void presentUrlPreview(final S_UrlData dataObject) {

    loadingBar.setVisibility(View.GONE);
    if (dataObject.getPhotos().size() > 0) {
      // Loads with the application context; without photos, the thumb keeps whatever image it had
      // before.
      Glide.with(Application_Schoox.getInstance()).load(dataObject.getPhotos().get(0)).placeholder(R.drawable.post_website_default_image).centerCrop().into(thumb);
    }

    // presenting UrlPreview if data is not empty
    urlPreviewVisibility(true);
    urlTitle.setText(dataObject.getTitle());
    urlDesc.setText(dataObject.getDescription());

    relUrlPreview.setTag(dataObject);
  }

  /**
   * Only hides the thumb and clears text and tag; the container's visibility is set by the caller.
   */
  private void urlPreviewReset() {
    thumb.setVisibility(View.GONE);
    urlDesc.setText("");
    urlTitle.setText("");
    relUrlPreview.setTag(null);
  }

  /**
   * Besides toggling the preview views, marks the URL as resolved and rechecks Post. Hiding also
   * clears the tag so a hidden preview is never sent.
   */
  private void urlPreviewVisibility(boolean visible) {
    relUrlPreview.setVisibility(visible ? View.VISIBLE : View.GONE);
    thumb.setVisibility(visible ? View.VISIBLE : View.GONE);
    urlDesc.setVisibility(visible ? View.VISIBLE : View.GONE);
    urlTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
    isUrlPresented = true;
    checkButton(listFiles);
    if(!visible){
      relUrlPreview.setTag(null);
    }
  }

  /**
   * Checks in order: non-empty message, a stored preview, then at least one attachment in any
   * upload state.
   */
  private boolean readyForPost() {
    if (!etMessage.getText().toString().equals("")) {
      return true;
    } else if (relUrlPreview.getTag() != null) {
      return true;
    } else if (listFiles != null && listFiles.size() > 0) {
      return true;
    }
    return false;
  }

  /**
   * Upsert keyed by transfer id: a matching entry is replaced in place so its row keeps its
   * position, otherwise the file is appended. The layout transition runs only for new entries, so
   * frequent progress updates do not animate. For example, a progress update for transfer 7
   * replaces the entry at 7's current index.
   */
  private void addFileInList(S_PendingFile file) {
    boolean foundFile = false;
    if (!listFiles.isEmpty()) {
      for (int i = 0; i < listFiles.size(); i++) {
        if (listFiles.get(i).getTransferId() == file.getTransferId()) {
          listFiles.remove(i);
          listFiles.add(i, file);
          foundFile = true;
          break;
        }
      }
      if (!foundFile) {
        listFiles.add(file);
      }
    } else {
      listFiles.add(file);
    }
    checkButton(listFiles);
    if(!foundFile) {
      TransitionManager.beginDelayedTransition((ViewGroup) findViewById(R.id.coordinator));
    }
    adapter.setData(listFiles);
  }

  /**
   * Removes only the first entry with a matching transfer id; if none matches, the list is left as
   * it is and just re-rendered.
   */
  private void removeFileFromList(S_PendingFile file) {
    for (int i = 0; i < listFiles.size(); i++) {
      if (listFiles.get(i).getTransferId() == file.getTransferId()) {
        listFiles.remove(i);
        break;
      }
    }
    checkButton(listFiles);
    TransitionManager.beginDelayedTransition((ViewGroup) findViewById(R.id.coordinator));
    adapter.setData(listFiles);
  }

  /**
   * Enables Post only when no URL lookup is pending and every file reports progress of at least
   * 100; an empty list passes. Content emptiness is checked separately on click.
   */
  private void checkButton(ArrayList<S_PendingFile> listFiles) {
    if(!isUrlPresented) {
      btnPost.setEnabled(false);
      return;
    }
    for (S_PendingFile file : listFiles) {
      if (file.getProgress() < 100) {
        btnPost.setEnabled(false);
        return;
      }
    }
    btnPost.setEnabled(true);
  }

  /**
   * Resets to "post now" and restores the example hint based on today's date.
   */
  private void clearPublishDate(){
    publishDateTimestamp = 0;
    publishDate.setText("");
    publishDate.setHint(String.format(Utils.getMobileText("e.g. %s"),Utils_DateTime.getDateFormatted(new Date(System.currentTimeMillis()))));
  }


  /**
   * Drops the row and asks Utils_Upload to remove the transfer with the same id.
   */
  @Override
  public void onDelete(S_PendingFile file) {
    removeFileFromList(file);
    Utils_Upload.getInstance().remove(file.getTransferId());
  }

  /**
   * Handled exactly like a delete.
   */
  @Override
  public void onCancelUpload(S_PendingFile file) {
    removeFileFromList(file);
    Utils_Upload.getInstance().remove(file.getTransferId());
  }

  /**
   * Only drops the row; Utils_Upload is not called from this path.
   */
  @Override
  public void onCanceled(S_PendingFile file) {
    removeFileFromList(file);
  }

  /**
   * Calls remove for every listed transfer id, finished uploads included.
   */
  private void removePendingUploads() {
    // clean pending uploads if any
    for (S_PendingFile file : listFiles) {
      Utils_Upload.getInstance().remove(file.getTransferId());
    }
  }

  /**
   * Pending transfers are removed whenever the activity is destroyed, including after a successful
   * post.
   */
  @Override
  protected void onDestroy() {
    removePendingUploads();
    super.onDestroy();
  }

  /**
   * Stores the three values setGlobals reads back on recreation.
   */
  @Override
  protected void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putBoolean("isMyWall",isMyWall);
    outState.putInt("groupId",groupId);
    outState.putBoolean("groupPostsShouldBeApproved", groupPostsShouldBeApprove);
  }

  /**
   * Each progress report replaces the file's row via addFileInList, which also rechecks Post.
   */
  @Override
  public void onProgressUpdate(S_PendingFile file) {
    addFileInList(file);
  }

  /**
   * Once the transfer ends, registers the file with the server as an image when its type is tif,
   * tiff, bmp, jpg, jpeg, gif or png (compared case-insensitively), otherwise as a document. On
   * success, a new entry is built from the response and replaces the in-progress row with the same
   * transfer id. On failure, the row is removed and an error crouton appears.
   */
  @Override
  public void onCompleted(S_PendingFile pendingFile) {

    boolean isImage = StringUtils.equalsIgnoreCase(pendingFile.getType(), "tif") || StringUtils.equalsIgnoreCase(pendingFile.getType(), "tiff") || StringUtils.equalsIgnoreCase(pendingFile.getType(), "bmp")
            || StringUtils.equalsIgnoreCase(pendingFile.getType(), "jpg") || StringUtils.equalsIgnoreCase(pendingFile.getType(), "jpeg") || StringUtils.equalsIgnoreCase(pendingFile.getType(), "gif")
            || StringUtils.equalsIgnoreCase(pendingFile.getType(), "png");

    new Network_Wall.UploadFile(isImage, groupId, pendingFile.getFilepickerFilename(), pendingFile.getFilename(), pendingFile.getSize().intValue(), pendingFile.getMimeType(), pendingFile.getTransferId(), new Utils_Network.NetworkResponse() {
      @Override
      public void onWaitingFinished() {

      }

      @Override
      public void onWaiting() {

      }

      @Override
      public void onSuccess(JSONObject jsonObject) {

        if (jsonObject != null) {

          S_SaveFileResult result = S_SaveFileResult.fromJSON(jsonObject.toString(), pendingFile.getTransferId());

          S_PendingFile savingFile = new S_PendingFile<>();
          // The transfer id comes from the parsed result, built with the original transfer id, so
          // addFileInList can find and replace the in-progress row.
          savingFile.setTransferId((int) result.getTransferId());
          savingFile.setStatus(8);
          savingFile.setFilepickerFilename(result.getOriginal());
          savingFile.setSize(Double.parseDouble(result.getSize()));
          savingFile.setFilename(result.getFilename());
          savingFile.setFilePath(result.getFilepath());
          // Storing the thumb makes preparePostParams send this entry under images when the
          // sanitized value is non-null.
          savingFile.setThumbnailUrl(result.getThumb());
          // Progress 100 lets checkButton enable Post once every other file is done too.
          savingFile.setProgress(100);
          addFileInList(savingFile);
        } else {
          // Removal uses the transfer id of the upload this save request belongs to.
          removeFileFromList(pendingFile);
          Utils.showErrorCrouton(Activity_NewWallPost.this);
        }
      }

      @Override
      public void onFail(String message) {
        removeFileFromList(pendingFile);
        Utils.showErrorCrouton(Activity_NewWallPost.this);
      }
    }).execute();
  }

  /**
   * Only IN_PROGRESS and FAILED states update the list here; completion is handled by onCompleted.
   */
  @Override
  public void onStatusChanged(S_PendingFile file, TransferState state) {
    if ("IN_PROGRESS".equalsIgnoreCase(state.name()) || "FAILED".equalsIgnoreCase(state.name())) {
      addFileInList(file);
    }
  }

  /**
   * Reacts only to OK on the review notice shown after posting; the empty-fields and no-network
   * alerts need no follow-up.
   */
  @Override
  public void onDialogActionClicked(String id, boolean okOrYesClicked, Serializable data) {
    if ("SchooxAlertDialogFragment".equals(id) && okOrYesClicked) {
      Intent i = new Intent();
      i.putExtra("new_post", true);
      setResult(RESULT_OK, i);
      finish();
    }
  }

  /**
   * menuID is the brand id string given to each BottomSheetAction, and data is the S_Brand
   * attached to it.
   */
  @Override
  public void onBottomSheetActionSelected(String menuID, String mealValue, Serializable data) {
    selectedBrandId = menuID;
    if (brands != null) {
      S_Brand brand= (S_Brand) data;
      tvChooseBrand.setText(brand.getTitle());
    } else {
      tvChooseBrand.setText(Utils.getMobileText("Choose brand"));
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // The toolbar home button goes through the back dispatcher so the same upload-cancelling
      // callback runs.
      case android.R.id.home:
        getOnBackPressedDispatcher().onBackPressed();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }
}
