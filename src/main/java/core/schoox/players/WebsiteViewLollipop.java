/*
 * Hosts a WebView that plays a course lecture or library page from the url passed in the launch
 * intent, with login headers and stored cookies attached. Pages that call window.open get child
 * WebViews kept in the newWebViews stack, and links to PDFs are downloaded by DownloadPDF and
 * shown in a PDFView over the page. The single back callback unwinds these layers in order: the
 * PDF viewer first, then popups, then web history, and finally the activity itself. Lifecycle
 * methods run page scripts to pause or resume, keep the attendance clock in startTime, report time
 * or progress through SendProgress, and sync progress on stop.
 */
package core.schoox.players;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.DialogFragment;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import core.schoox.R;
import core.schoox.course_card.Network_Courses;
import core.schoox.course_card.S_LectureProgress;
import core.schoox.course_card.Utils_CourseCard;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;
import core.schoox.utils.pdfviewer.PDFView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.apache.commons.lang3.RandomStringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

/**
 * Activity that loads a web view with the given url. Used for the loading of webpages
 * as well as files that are open in a browser/external app.
 */
public class WebsiteViewLollipop extends SchooxActivity implements SchooxAlertDialogFragment.DialogActionListener {

    //region Static Constants
    private static final String ERROR_DIALOG_TAG = "errorDialog";
    // Flag to indicate full screen mode
    private static final int FULL_SCREEN_SETTING = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
            | View.SYSTEM_UI_FLAG_IMMERSIVE;

    /**
     * Window screenBrightness runs from 0 to 1, so 1.0 is the maximum. It is also the fallback
     * when no earlier brightness was saved.
     */
    private static final float FULL_BRIGHTNESS = 1.0f;
    //endregion

    //region Fields
    private Toolbar toolbar;
    /**
     * When true, onPause skips every pause script and overlay. It is also one of the conditions
     * for the no-access dialog.
     */
    private boolean wall;
    /**
     * First address loaded into the main WebView. It is saved across recreation, and a "library"
     * substring in it marks the page as a content item.
     */
    private String url;
    /**
     * Selects pause behaviour, the scorm controls and the back handling. Many plain equals calls
     * on it rely on it being non-null; the extras path defaults it to "".
     */
    private String lectureType;
    private String path;
    private int courseId;
    private int lectureId;
    private ProgressBar smoothProgress;
    private Button closeScormButton;
    private Button closeScormButtonFullscreen;
    private boolean downloadRunning = false;
    private TextView downloading;
    private TextView scormTitle;
    /**
     * Wall-clock millis when attendance started. sendPause resets it to 0, so a second pause
     * without a resume reports zero time spent.
     */
    private long startTime;
    private RelativeLayout parent;
    private String sendGA;
    /**
     * Brightness the window had before onStart forced full brightness. onPause restores it for
     * image lectures.
     */
    private float defaultBrightness;
    private boolean makeItBright = false;
    private String appBarTitle;
    /**
     * Last intercepted request url containing the checked substring when the application id is
     * 6... only for application id 23. It is reloaded once when the matching console message
     * appears.
     */
    private String gtukUrl;
    private boolean noAuth = false;
    private WebView mWebView;
    private Activity thisContext;
    private PDFView pdfView;
    /**
     * Url of the last link that isPdf matched. It becomes "" after a later non-PDF check, and it
     * decides whether the download menu item is visible.
     */
    private String lastPdfUrl;
    /**
     * True once navigation to a PDF has been seen. The back handler clears it when it closes the
     * viewer, and orientation handling keeps the toolbar while it is set.
     */
    private boolean isPdf;
    /**
     * Set true when a popup closes itself and false on the scorm postback url. While it is true,
     * back presses in scorm-engine lectures are swallowed.
     */
    private boolean scormBackMode;
    private SharedPreferences settings;
    /**
     * Stack of popup WebViews with the topmost last. It is null whenever no popup is open, so it
     * is never held as an empty list.
     */
    private ArrayList<WebView> newWebViews;
    private CookieManager cookieManager;
    //Overlay layout
    private RelativeLayout overlayLayout;
    private LinearLayout resumeButton;
    private TextView tvMessage1;
    private TextView tvMessage2;
    private int index;
    private boolean isContentItem = false; //Set if the url is a library item


    /**
     * Handles back in priority order: PDF viewer, open popup, scorm-engine, document, web history.
     * To leave the activity it disables itself before calling the dispatcher, so the press falls
     * through to the default handling instead of looping back here.
     */
    private final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            //if pdf view is visible, hide pdf and show the web view
            if (pdfView != null && pdfView.getVisibility() == View.VISIBLE) {
                // Closing the viewer also clears isPdf and disables this callback until the next
                // PDF link enables it again.
                isPdf = false;
                pdfView.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
                onBackPressedCallback.setEnabled(false);
                // For anything but scorm lectures with popups open, hiding the PDF is all that is
                // needed.
                if (lectureType == null || newWebViews == null || !(lectureType.equals("scorm-engine") || lectureType.equals("scorm")))
                    return;

                getSupportActionBar().setDisplayShowHomeEnabled(false);
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                // With two or more popups, only the topmost is detached. With exactly one, the
                // handler is called again; the PDF view is now gone, so the second pass takes the
                // popup branch, which destroys that popup and resets the stack to null.
                if (newWebViews.size() > 1) {
                    parent.removeView(newWebViews.get(newWebViews.size() - 1));
                    newWebViews.remove(newWebViews.size() - 1);
                } else {
                    onBackPressedCallback.handleOnBackPressed();
                }

                // Restores the scorm controls for the current orientation, matching what
                // onConfigurationChanged sets.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    toolbar.setVisibility(View.GONE);
                    closeScormButtonFullscreen.setVisibility(View.VISIBLE);
                } else {
                    toolbar.setVisibility(View.VISIBLE);
                    closeScormButton.setVisibility(View.VISIBLE);
                    scormTitle.setVisibility(View.VISIBLE);
                }
                return;
            }

            // Popup branch: stops and detaches the topmost popup. When the stack empties it is set
            // to null, so the other code sees no popup, and the title goes back to the lecture
            // title.
            if (newWebViews != null) {
                Utils.log("close pop up");
                WebView webViewToRemove = newWebViews.get(newWebViews.size() - 1);
                webViewToRemove.stopLoading();
                parent.removeView(webViewToRemove);

                newWebViews.remove(newWebViews.size() - 1);
                if (newWebViews.isEmpty()) {
                    newWebViews = null;
                    getSupportActionBar().setTitle(appBarTitle);
                }
                // Destroyed only after it has been removed from the layout and the stack.
                webViewToRemove.destroy();
                return;
            }

            // scorm-engine lectures only leave on back when scormBackMode is false; otherwise the
            // press is consumed and nothing happens.
            if (lectureType != null && lectureType.equals("scorm-engine")) { //for scorm engine
                if ((!scormBackMode)) {
                    onBackPressedCallback.setEnabled(false);
                    getOnBackPressedDispatcher().onBackPressed();
                }
                return;
            }

            if (lectureType != null && lectureType.equals("document")) {
                onBackPressedCallback.setEnabled(false);
                getOnBackPressedDispatcher().onBackPressed();
            } else {
                // Walks back through the page history before finally leaving the activity.
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    onBackPressedCallback.setEnabled(false);
                    getOnBackPressedDispatcher().onBackPressed();
                }
            }
        }
    };
    //endregion

    //region Activity Lifecycle Methods
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thisContext = this;
        settings = getSharedPreferences("schooxAuth", Context.MODE_PRIVATE);
        setContentView(R.layout.web_view);
        // The callback is tied to this activity's lifecycle, so it only receives back presses
        // while the activity is at least started.
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
        //Stop screen lock
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Bundle extras = getIntent().getExtras();
        // A fresh start reads the intent extras, and a recreation reads the saved bundle. noAuth
        // is never saved, so it is always read again from the extras.
        if (savedInstanceState == null) {
            if (extras != null) {
                wall = extras.getBoolean("wall");
                url = extras.getString("url");
                // The "" default keeps lectureType non-null for the equals calls that follow, as
                // long as extras exist.
                lectureType = extras.getString("lecture_type", "");
                path = extras.getString("path");
                courseId = extras.getInt("course_id");
                lectureId = extras.getInt("lecture_id");
                sendGA = extras.getString("sendGA", "");
                makeItBright = extras.getBoolean("fullBrightness", false);
                appBarTitle = extras.getString("nolecture");
                noAuth = extras.getBoolean("noAuth", false);

            }
            // Only a placeholder: onStart overwrites it with the real window value for images and
            // full-brightness mode.
            defaultBrightness = FULL_BRIGHTNESS;
        } else {
            wall = savedInstanceState.getBoolean("wall");
            url = savedInstanceState.getString("url");
            lectureType = savedInstanceState.getString("lecture_type");
            path = savedInstanceState.getString("path");
            sendGA = savedInstanceState.getString("sendGA");
            courseId = savedInstanceState.getInt("course_id");
            lectureId = savedInstanceState.getInt("lecture_id");
            appBarTitle = savedInstanceState.getString("nolecture");
            makeItBright = savedInstanceState.getBoolean("makeItBright");
            defaultBrightness = savedInstanceState.getFloat("brightness", FULL_BRIGHTNESS);
            if (extras != null)
                noAuth = extras.getBoolean("noAuth", false);
        }
        // Attendance timing starts at creation. sendPause measures from here until the first
        // pause.
        startTime = System.currentTimeMillis();

        toolbar = findViewById(R.id.toolbar);
        initializeActionBar(appBarTitle);

        // Only logs; neither check changes any behaviour.
        if (sendGA != null) {
            Utils.log("lecture_type is null");
            if (sendGA.equals("content")) {
                Utils.log("library playing");
            }
        }

        parent = findViewById(R.id.root);
        smoothProgress = findViewById(R.id.smooth_progress_bar);
        smoothProgress.setVisibility(View.VISIBLE);

        closeScormButton = findViewById(R.id.close_and_save_scorm_button);
        closeScormButtonFullscreen = findViewById(R.id.scorm_pill_button);
        scormTitle = findViewById(R.id.scorm_title);
        // Scorm lectures replace the home arrow with a close & save button and a fullscreen pill.
        // Both route to the back handler, so closing follows the same unwinding rules.
        if (lectureType.equals("scorm-engine") || lectureType.equals("scorm") && getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            closeScormButton.setVisibility(View.VISIBLE);
            scormTitle.setVisibility(View.VISIBLE);
            scormTitle.setText(appBarTitle);
            closeScormButton.setText(Utils.getMobileText("Close & save"));
            closeScormButton.setOnClickListener(view -> {
                onBackPressedCallback.handleOnBackPressed();
            });

            closeScormButtonFullscreen.setOnClickListener(view -> {
                onBackPressedCallback.handleOnBackPressed();
            });
        }

        pdfView = findViewById(R.id.pdfView);
        mWebView = findViewById(R.id.web);
        // Process-wide cookie store, read later by getCookies.
        cookieManager = CookieManager.getInstance();

        downloading = findViewById(R.id.downloading);
        downloading.setVisibility(View.GONE);
        Utils.log(url);
        // Sets up the main view as a non-popup; popups receive the same settings in
        // onCreateWindow.
        addSettingsToWebView(mWebView, false);
        // Unless the application id is 6 and the url contains the specific host, the page loads
        // with the network headers plus the stored Cookie header. Otherwise only a Referer header
        // is sent.
        if (Utils.getApplication(Application_Schoox.getInstance()) != 6 || !url.contains("bravais.com")) { //for bravais not send cookies
            HashMap<String, String> headers = Utils_Network.getWebViewHeaders(thisContext, noAuth);
            headers.putAll(getCookieHeader());
            mWebView.loadUrl(url, headers);
        } else {
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Referer", "https://www.lms-vendor.example");
            mWebView.loadUrl(url, headers);
        }

        // Library urls, together with an empty lecture type and wall, enable the no-access dialogs
        // in the view client.
        isContentItem = url.contains("library");

        //Overlay layout region
        overlayLayout = findViewById(R.id.overlay_layout);
        resumeButton = findViewById(R.id.resume_button);
        tvMessage1 = findViewById(R.id.tv_message_1);
        tvMessage1.setText(Utils.getMobileText("The lecture was paused"));
        tvMessage2 = findViewById(R.id.tv_message_2);
        tvMessage2.setText(Utils.getMobileText("Tap to resume attendance"));
        // Resuming tells the page to resume, hides the overlay, restarts the attendance clock and
        // resumes the WebView that onPause paused.
        resumeButton.setOnClickListener(view -> {
            runJS("mobileResume();", new MyJSCallback());
            showOverlay(false);
            startTime = System.currentTimeMillis();
            mWebView.onResume();
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is rebuilt whenever isPdf calls invalidateOptionsMenu, so the download item
        // tracks lastPdfUrl. For example, after a link ending in ".pdf" it is shown, and after a
        // later non-PDF check it is hidden.
        this.getMenuInflater().inflate(R.menu.menu_course_card, menu);
        int iconColor = Utils.getToolbarTitleColor();
        if (lectureType.equals("scorm-engine")) {
            iconColor = getColor(R.color.dark_grey_scorm);
        }
        MenuItem item = menu.findItem(R.id.download).setIcon(Utils.colorDrawable(Application_Schoox.getInstance(), R.drawable.download_phone, iconColor));
        item.setVisible(lastPdfUrl != null && !lastPdfUrl.isEmpty());

        return true;
    }

    @Override
    public void onDestroy() {
        Utils.log("WebsiteViewLollipop: onDestroy");

        // Detaches every child, popups included, before the main view is torn down.
        parent.removeAllViews();
        if (mWebView != null) {
            Utils.log("Cleaning up webView");
            // Teardown order: stop loading, pause timers, clear the cache, load a blank page,
            // pause, clear history, drop children, then destroy and null the field. onResume and
            // onStop check it for null or catch the failure.
            mWebView.stopLoading(); // Stop loading
            mWebView.pauseTimers();
            mWebView.clearCache(true);// Clear cache
            mWebView.loadUrl("about:blank");
            mWebView.onPause();
            mWebView.clearHistory();
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
            Utils.log("Done");
        }
        super.onDestroy();

        if (lectureType != null && lectureType.equals("scorm-engine")) {
            finish();
        }

    }

    @Override
    public void onDialogActionClicked(String tag, boolean positive, Serializable data) {
        // Only the positive button of the access error dialog acts. It goes through the back
        // dispatcher, so the callback's rules decide whether the activity closes.
        if (positive) {
            switch (tag) {
                case ERROR_DIALOG_TAG:
                    getOnBackPressedDispatcher().onBackPressed();
                    break;
            }
        }
    }

    /**
     * Each lecture type asks its page to pause through mobilePause(). Website, document and image
     * lectures report progress, scorm reports time only, and most types show the resume overlay
     * that re-runs mobileResume().
     */
    @Override
    public void onPause() {
        Utils.log("WebsiteViewLollipop: onPause");
        // Wall pages are left running with no pause script, no report and no overlay.
        if (wall) {
            Utils.log("wall");
        } else if (lectureType.equals("youtube") || lectureType.equals("vimeo")) {
            runJS("mobilePause();", new MyJSCallback());
            showOverlay(true);
        } else if (lectureType.equals("website") || lectureType.equals("document")) {
            runJS("mobilePause();", new MyJSCallback());
            sendPause(false);
            showOverlay(true);
        } else if (lectureType.equals("scorm")) {
            runJS("mobilePause();", new MyJSCallback());
            sendPause(true);
            showOverlay(true);
        } else if (lectureType.equals("schooxvideo")) {
            runJS("mobilePause();", new MyJSCallback());
        } else if (lectureType.equals("limelight")) {
            // The script defines a polling function and calls mobilePause(). The callback marks
            // the course ready whatever value the page returns.
            runJS("function check(){if(ajax_finished) return 'true'; setTimeout(check,1000);} mobilePause();", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    Utils_CourseCard.setIsReady(courseId);
                }
            });
        } else if (lectureType.equals("brightcove")) {
            runJS("mobilePause();", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                }
            });
            showOverlay(true);
        } else if (lectureType.equals("image")) {
            runJS("mobilePause();", new MyJSCallback());
            sendPause(false);
            // Restore the brightness that was set before the image was shown
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.screenBrightness = defaultBrightness;
            getWindow().setAttributes(layoutParams);
            showOverlay(true);
        }
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("path", path);
        outState.putString("url", url);
        outState.putInt("lecture_id", lectureId);
        outState.putInt("course_id", courseId);
        outState.putString("lecture_type", lectureType);
        outState.putBoolean("wall", wall);
        outState.putString("nolecture", appBarTitle);
        outState.putString("sendGA", sendGA);
        outState.putFloat("brightness", defaultBrightness);
        outState.putBoolean("makeItBright", makeItBright);
    }

    @Override
    public AssetManager getAssets() {
        return getResources().getAssets();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only image lectures or the fullBrightness extra raise brightness. The previous value is
        // kept so onPause can put it back.
        if (!lectureType.equals("image") && !makeItBright) {
            return;
        }
        // Keep the current brightness and switch to full brightness
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        defaultBrightness = layoutParams.screenBrightness;
        layoutParams.screenBrightness = FULL_BRIGHTNESS;
        getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onStop() {
        Utils.log("WebsiteViewLollipop: onStop");
        // A page still loading is stopped, while a loaded page is only paused. A missing view is
        // caught as a NullPointerException.
        try {
            if (smoothProgress.getVisibility() == View.VISIBLE) {
                mWebView.stopLoading();
            } else {
                mWebView.onPause();
            }
        } catch (NullPointerException npx) {
            Utils.log(npx);
        }
        super.onStop();

        // Sync runs only when both ids are set; the intent extras default each to 0.
        if (lectureId != 0 && courseId != 0)
            new Network_Courses.SyncProgress(this, courseId, lectureId).execute();

        // scorm-engine lectures are closed when the app goes to the background rather than kept in
        // a paused state.
        if (Objects.equals(lectureType, "scorm-engine") && !Application_Schoox.getInstance().isForegroundApp())
            finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The view is null after onDestroy. resumeTimers undoes the process-wide pauseTimers call
        // made there.
        if (mWebView != null) {
            mWebView.onResume();
            mWebView.resumeTimers();
        }
    }

    /**
     * Shows or hides the toolbar and the scorm buttons depending on the new orientation.
     *
     * @param newConfig the new configuration
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // In landscape, scorm pages hide the toolbar and show the pill button, but while a PDF is
        // shown the home arrow is kept and all scorm controls are hidden. Other lectures simply
        // lose the toolbar.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (lectureType.equals("scorm-engine") || lectureType.equals("scorm")) {
                if (isPdf) {
                    getSupportActionBar().setDisplayShowHomeEnabled(true);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    closeScormButtonFullscreen.setVisibility(View.GONE);
                    closeScormButton.setVisibility(View.GONE);
                    scormTitle.setVisibility(View.GONE);
                } else {
                    toolbar.setVisibility(View.GONE);
                    closeScormButtonFullscreen.setVisibility(View.VISIBLE);
                }
            } else {
                toolbar.setVisibility(View.GONE);
                closeScormButtonFullscreen.setVisibility(View.GONE);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait always brings the toolbar back. Scorm lectures then show either the PDF
            // home arrow or the close button and title.
            toolbar.setVisibility(View.VISIBLE);
            if (lectureType.equals("scorm-engine") || lectureType.equals("scorm")) {
                if (isPdf) {
                    closeScormButton.setVisibility(View.GONE);
                    scormTitle.setVisibility(View.GONE);
                    getSupportActionBar().setDisplayShowHomeEnabled(true);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                } else {
                    closeScormButtonFullscreen.setVisibility(View.GONE);
                    closeScormButton.setVisibility(View.VISIBLE);
                    scormTitle.setVisibility(View.VISIBLE);
                    getSupportActionBar().setDisplayShowHomeEnabled(false);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home and the close button both take the back handler path, so the same unwinding applies
        // as with the system back key.
        int itemId = item.getItemId();
        if (itemId == R.id.download) {
            downloadExternal();
            return true;
        } else if (itemId == android.R.id.home) {
            onBackPressedCallback.handleOnBackPressed();
            return true;
        } else if (itemId == R.id.close_and_save_scorm_button) {
            onBackPressedCallback.handleOnBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    //endregion

    //region Private Methods


    /**
     * Enable or disable the overlay layout
     *
     * @param status Boolean indicating whether to show the layout or hide it
     */
    private void showOverlay(boolean status) {
        // The overlay covers the page until the resume button hides it again.
        overlayLayout.setVisibility(status ? View.VISIBLE : View.GONE);
    }

    /**
     * Method that adds the different settings to the web view so that it is interactive (working
     * javascript, multiple windows, etc) and has the necessary zoom functionality. Furthermore, it
     * assigns the web view and web chrome clients that handle the interaction with the web view;
     * these are part of this activity and their functionality is explained in the respective
     * nested classes.
     */
    private void addSettingsToWebView(WebView webView, boolean isPopup) {
        // A 100 percent initial scale combined with a wide viewport and overview mode fits pages
        // to the screen width.
        webView.getSettings().setNeedInitialFocus(true);
        webView.setInitialScale(100);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        //Enable javascript, support multiple windows etc.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true); // default is true
        // Only downloads that isPdf accepts by url, or whose content disposition mentions ".pdf",
        // are fetched into the viewer. Every other download is ignored. isPdf also records the url
        // for the menu.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            if (isPdf(url) || contentDisposition.contains(".pdf")) {
                new DownloadPDF().execute(url);
            }
        });

        try {
            // Multiple-window support is what makes pages' window.open calls reach onCreateWindow.
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setSupportMultipleWindows(true);
        } catch (Exception ne) {
            Utils.log(ne);
        }

        //Enabling zoom
        try {
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            // Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
            webView.getSettings().setDisplayZoomControls(false);
        } catch (NoSuchMethodError nsme) {
            Utils.log(nsme.toString());
        } catch (Exception ne) {
            Utils.log(ne);
        }

        // Popups get the same clients as the main view, so links and nested popups inside them
        // follow the same rules.
        webView.setWebChromeClient(new SchooxWebChromeClient());
        webView.setWebViewClient(new SchooxWebViewClient());

        // Lets secure pages load plain http resources.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        CookieManager.getInstance().setAcceptCookie(true);
        // Third-party cookies are enabled per WebView, so every popup passes through here to get
        // them too.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        try {
            // Media on the page needs a user tap before it plays.
            webView.getSettings().setMediaPlaybackRequiresUserGesture(true);
        } catch (Exception e) {
            Utils.log(e);
        } catch (Error e) {
            Utils.log(e.toString());
        }
    }

    private void downloadExternal() {
        // A random four-character suffix keeps repeated downloads from sharing a name.
        Utils.downloadExternal(Application_Schoox.getInstance(), this.lastPdfUrl, "PDF_download_" + RandomStringUtils.randomAlphanumeric(4), "pdf", false);
    }

    private boolean isPdf(String url) {
        // A url counts as a PDF when it ends in ".pdf" (case-sensitive) and does not start with
        // the partner login prefix. A match is stored in lastPdfUrl and refreshes the menu; a miss
        // clears an earlier value to "", so every call changes menu state.
        boolean isPdf = url.endsWith(".pdf") && !url.toLowerCase().startsWith("https://login.partner-portal.example");
        Utils.log("url:" + url + " ->" + isPdf);
        if (isPdf) {
            lastPdfUrl = url;
            invalidateOptionsMenu();
            return true;
        } else if (lastPdfUrl != null) {
            lastPdfUrl = "";
            invalidateOptionsMenu();
        }

        return false;
    }

    /**
     * Checks whether the given uri points to the partner portal domain or one of its subdomains
     *
     * @param uri the uri to check
     * @return true if the host of the uri belongs to the partner portal domain
     */
    private boolean isPartnerPortalHost(Uri uri) {
        // Compares the lower-cased host with the domain itself or any subdomain. For example
        // "m.partner-portal.example" matches, but "xpartner-portal.example" does not, because it
        // lacks the leading dot.
        String host = uri == null ? null : uri.getHost();
        if (host == null) return false;
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("partner-portal.example") || host.endsWith(".partner-portal.example");
    }

    /**
     * Create cookie header for requests
     *
     * @return HashMap
     */
    private HashMap<String, String> getCookieHeader() {
        // Joins every stored cookie as "name=value; ". For example, entries a=1 and b=2 give "a=1;
        // b=2; " in the map's own order. The returned map always has a Cookie key, even when its
        // value is an empty string.
        Map<String, ?> cookies = Utils.getCFACookiesStorage(thisContext).getAll();
        String cookieStr = "";
        if (cookies != null && cookies.size() > 0) {
            for (String cookieName : cookies.keySet()) {
                cookieStr += cookieName + "=" + cookies.get(cookieName) + "; ";
            }
        }

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Cookie", cookieStr);
        return headers;
    }

    /**
     * Sends the lecture time or progress to the server
     *
     * @param paused if true, only the lecture time is sent, otherwise the lecture progress is set
     */
    public void sendPause(boolean paused) {
        // stopTime holds the start time despite its name. For example, a start at 5,000,000 ms
        // paused 90,500 ms later sends startTime=5000 seconds and progTime=90.5. A clock already
        // reset to 0 reports zero time.
        long stopTime = this.startTime;
        long timeSpent = System.currentTimeMillis() - startTime;
        if (this.startTime == 0) timeSpent = 0;
        this.startTime = 0;

        // true sends the time-only action and false sends the progress action. In both, the query
        // string is appended to the proxy domain inside SendProgress.
        if (paused)
            new SendProgress().execute(Utils.proxyDomain + "mobile/course_card.php", "?action=set_lecture_time_only&lectureId=" + lectureId + "&courseId=" + courseId + "&startTime=" + ((int) (stopTime / 1000.0)) + "&progTime=" + timeSpent / 1000.0);
        else
            new SendProgress().execute(Utils.proxyDomain + "mobile/course_card.php", "?action=set_lecture_progress&lectureId=" + lectureId + "&courseId=" + courseId + "&startTime=" + ((int) (stopTime / 1000.0)) + "&progTime=" + timeSpent / 1000.0);
    }

    /**
     * Void method that runs a javascript command via callback.
     *
     * @param javascript the javascript command to be run
     */
    private void runJS(String javascript, ValueCallback<String> cb) {
        // Always runs on the main WebView, never in a popup. The callback receives the script's
        // result in JSON-encoded form.
        mWebView.evaluateJavascript(javascript, cb);
    }


    /**
     * Class SchooxWebViewClient that extends the standard WebViewClient. This is used to handle
     * the web view pressed links, by redirecting them to the selected apps. For links to other
     * web pages, this also changes the action bar title.
     */
    private class SchooxWebViewClient extends WebViewClient {

        /**
         * Shows the progress bar on every navigation. While popups are open the title shows the
         * page url; otherwise it shows the lecture title.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            smoothProgress.setVisibility(View.VISIBLE);
            if (newWebViews != null) {
                getSupportActionBar().setTitle(url);
            } else {
                getSupportActionBar().setTitle(appBarTitle);
            }

            // A library item opened from the wall with no lecture type that lands on the 403 page
            // is hidden behind a non-cancellable dialog. Its OK button reaches
            // onDialogActionClicked, which triggers back.
            if (isContentItem && lectureType.equals("") && wall && url.contains("403.php")) {
                view.setVisibility(View.GONE);
                DialogFragment dialogFragment = new SchooxAlertDialogFragment.Builder()
                        .setId(ERROR_DIALOG_TAG)
                        .setData(null)
                        .setOk(Utils.getMobileText("OK"))
                        .setMessage(Utils.getMobileText("You have no access to this content"))
                        .build();
                dialogFragment.show(getSupportFragmentManager(), ERROR_DIALOG_TAG);
                dialogFragment.setCancelable(false);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            smoothProgress.setVisibility(View.GONE);
            // After each page load, the filtered auth cookies are copied into the stored cookie
            // map so that getCookieHeader can send them on later requests and downloads.
            HashMap<String, String> newCookies = getCookies();
            if (newCookies != null) {
                for (String cookie : newCookies.keySet()) {
                    Utils.getCFACookiesStorage(thisContext).edit().putString(cookie, newCookies.get(cookie)).apply();
                }
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
            super.onReceivedHttpError(view, request, response);
            smoothProgress.setVisibility(View.GONE);
            // Same access dialog as in onPageStarted, but triggered by an HTTP error on the 404
            // page; the dialog carries "404" as its data.
            if (isContentItem && lectureType.equals("") && wall && request.getUrl().toString().contains("404.php")) {
                view.setVisibility(View.GONE);
                DialogFragment dialogFragment = new SchooxAlertDialogFragment.Builder()
                        .setId(ERROR_DIALOG_TAG)
                        .setData("404")
                        .setOk(Utils.getMobileText("OK"))
                        .setMessage(Utils.getMobileText("You have no access to this content"))
                        .build();
                dialogFragment.show(getSupportFragmentManager(), ERROR_DIALOG_TAG);
                dialogFragment.setCancelable(false);
            }
        }

        /**
         * For basic http auth
         *
         * @param view      WebView
         * @param handler   HttpAuthHandler
         * @param host      String
         * @param realm     String
         */
        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            Utils.log("challenge accepted!!");
            Utils.showCrouton(thisContext, Utils.getMobileText("This page requires authentication"));
            // Credentials are never requested: the challenge is cancelled and the user only sees a
            // message.
            handler.cancel();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Requests to the partner portal host get the stored Cookie header added to the
            // request's header map before default handling.
            if (isPartnerPortalHost(request.getUrl())) {
                HashMap<String, String> cookies = getCookieHeader();
                request.getRequestHeaders().putAll(cookies);
            }
            // With application id 23, the latest matching url is remembered for the
            // console-message reload in the chrome client.
            if (Utils.getApplication(thisContext) == 23 && request.getUrl().toString().contains("advisory-firm")) {
                gtukUrl = request.getUrl().toString();
            }
            return super.shouldInterceptRequest(view, request);
        }

        //region shouldOverrideUrlLoading
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            super.shouldOverrideUrlLoading(view, request);
            Utils.log("url:" + request.getUrl());
            // Intent links are parsed, limited to browsable activities, and stripped of their
            // component and selector. They are started when something can handle them, or the page
            // loads the browser_fallback_url extra. Returning true stops the WebView from loading
            // the intent link itself.
            if (request.getUrl().toString().startsWith("intent://")) {
                try {
                    Context context = view.getContext();
                    Intent intent = Intent.parseUri(request.getUrl().toString(), Intent.URI_INTENT_SCHEME);
                    if (intent != null) {
                        view.stopLoading();
                        // Only let web content open browsable activities
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        PackageManager packageManager = context.getPackageManager();
                        ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        if (info != null) {
                            context.startActivity(intent);
                        } else {
                            String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                            view.loadUrl(fallbackUrl);
                        }
                        return true;
                    }
                } catch (URISyntaxException e) {
                    Utils.log(e);
                }
            }

            // The scorm postback url ends the lecture: back mode is cleared and the activity
            // finishes.
            if (request.getUrl().toString().contains("scormEngine/postback.php")) {
                scormBackMode = false;
                finish();
                return false;
            }

            final String given_url = request.getUrl().toString(); // This is the link that the user clicked on
            // Partner portal links that are not PDFs open in a Custom Tab, unless a PDF is
            // currently shown. This isPdf call already updates lastPdfUrl.
            if (!isPdf(given_url) && !isPdf && given_url.contains("partner-portal.example")) {
                Uri uriGivenUrl = Uri.parse(given_url);
                CustomTabsIntent intent = new CustomTabsIntent.Builder().build();
                intent.launchUrl(thisContext, uriGivenUrl);
                return false;
            }

            // A PDF link enables the back callback so back can close the viewer. The file itself
            // is fetched by the download listener, not here.
            if (isPdf(given_url)) {
                isPdf = true;
                onBackPressedCallback.setEnabled(true);
            }

            HashMap<String, String> cookies = getCookieHeader();
            // While a popup is open, navigation is loaded into the topmost popup rather than into
            // the view that raised the event.
            if (newWebViews != null) {
                getSupportActionBar().setTitle(request.getUrl().toString());
                Utils.log("Load url in popup");
                if (isPartnerPortalHost(request.getUrl())) {
                    Utils.log("SEND COOKIES");
                    Utils.log("url popup:" + given_url);
                    newWebViews.get(newWebViews.size() - 1).loadUrl(given_url, cookies);
                } else if (Utils.getApplication(Application_Schoox.getInstance()) == 6 && given_url.contains("bravais.com")) {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("Referer", "https://www.lms-vendor.example");
                    newWebViews.get(newWebViews.size() - 1).loadUrl(given_url, headers);
                } else {
                    Utils.log("NOT SEND COOKIES");
                    // Other hosts in a popup are only reloaded by hand for scorm lectures: PDFs go
                    // to the main view and return true to cancel, and the rest load in the topmost
                    // popup.
                    if (lectureType != null && lectureType.equals("scorm")) {
                        if (isPdf) {
                            mWebView.loadUrl(given_url);
                            return true;
                        } else
                            newWebViews.get(newWebViews.size() - 1).loadUrl(given_url);
                    }

                    return false;
                }
            } else {
                Utils.log("Load url in webview");
                if (isPartnerPortalHost(request.getUrl())) {
                    Utils.log("SEND COOKIES");
                    view.loadUrl(given_url, cookies);
                } else if (Utils.getApplication(Application_Schoox.getInstance()) == 6 && given_url.contains("bravais.com")) {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("Referer", "https://www.lms-vendor.example");
                    view.loadUrl(given_url, headers);
                } else {
                    Utils.log("NOT SEND COOKIES");
                    view.loadUrl(given_url);
                }
            }
            // Returning false lets the WebView also carry on with the navigation itself after the
            // explicit loadUrl.
            return false;
        }
        //endregion


    }

    /**
     * Class SchooxWebChromeClient that extends WebChromeClient so that this app can display
     * progress bar updates, handle popup windows and show full screen videos.
     */
    private class SchooxWebChromeClient extends WebChromeClient {
        /**
         * One-shot guard so the console-triggered reload happens at most once for each client
         * instance.
         */
        boolean loadMicrosoftLogin = false;

        /**
         * Method that handles the windows/ webviews that are opened as popups.
         */
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // Creates a full-size child WebView below the toolbar container, pushes it on the
            // popup stack and adds it to the layout. It is then handed to the opener through the
            // transport message, which links the page's window.open to this view.
            Utils.log("on create window");
            if (newWebViews == null) newWebViews = new ArrayList<>();
            WebView childWebView = new WebView(thisContext);
            addSettingsToWebView(childWebView, true);
            newWebViews.add(childWebView);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.toolbar_container);
            childWebView.setLayoutParams(layoutParams);
            childWebView.bringToFront();

            parent.addView(childWebView);
            // Keeps the progress bar above the new popup.
            smoothProgress.bringToFront();

            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(childWebView);
            resultMsg.sendToTarget();

            return true;
        }

        @Override
        public void onCloseWindow(WebView view) {
            // Pops the topmost popup, which may not be the view passed in. The stack resets to
            // null when it empties, and scormBackMode is set so later back presses in scorm-engine
            // lectures are consumed.
            Utils.log("on close window");
            super.onCloseWindow(view);
            if (newWebViews != null) {
                Utils.log("close pop up auto");
                try {
                    WebView webViewToRemove = newWebViews.get(newWebViews.size() - 1);
                    webViewToRemove.stopLoading();
                    parent.removeView(webViewToRemove);

                    newWebViews.remove(newWebViews.size() - 1);
                    if (newWebViews.isEmpty()) {
                        newWebViews = null;
                        getSupportActionBar().setTitle(appBarTitle);
                    }
                    webViewToRemove.destroy();
                } catch (Exception e) {
                    Utils.log(e);
                }
                scormBackMode = true;
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // For application id 23, a console message mentioning the login host hides the main
            // view and loads the saved intercepted url. The view is shown again after 1000 ms, and
            // the flag stops this from repeating.
            if (Utils.getApplication(thisContext) == 23 && consoleMessage.message().contains("login.microsoftonline.com") && !loadMicrosoftLogin) {
                loadMicrosoftLogin = true;
                mWebView.setVisibility(View.GONE);
                mWebView.loadUrl(gtukUrl);
                Handler handler = new Handler();
                handler.postDelayed(() -> mWebView.setVisibility(View.VISIBLE), 1000);
            }
            return super.onConsoleMessage(consoleMessage);
        }

        /**
         * Method that tracks the loading progress of the current page, and sets the progress value
         * for the progress bar.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Switches the bar to determinate mode and shows 0 to 100 percent.
            super.onProgressChanged(view, newProgress);
            smoothProgress.setIndeterminate(false);
            smoothProgress.setProgress(newProgress);
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            // A 10x10 ARGB_8888 bitmap starts fully transparent, so videos show no default poster.
            return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        }

        /**
         * Window state saved in onShowCustomView and restored in onHideCustomView.
         */
        private int mOriginalOrientation;
        private int mOriginalSystemUiVisibility;
        private CustomViewCallback mCustomViewCallback;
        private View mCustomView;

        @Override
        public void onShowCustomView(View view, final CustomViewCallback callback) {
            // A second show request while a custom view is already displayed exits fullscreen
            // instead.
            if (mCustomView != null) {
                onHideCustomView();
                return;
            }
            mCustomView = view;
            // The UI flags and orientation are saved before being changed so they can be restored
            // exactly.
            mOriginalSystemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
            mOriginalOrientation = getRequestedOrientation();
            mCustomViewCallback = callback;
            ((FrameLayout) getWindow().getDecorView()).addView(mCustomView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            getWindow().getDecorView().setSystemUiVisibility(FULL_SCREEN_SETTING);
            // While in fullscreen the user may rotate freely; the saved orientation comes back on
            // hide.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            // Whenever the system bars reappear, updateControls re-applies full size and the
            // immersive flags.
            mCustomView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    updateControls();
                }
            });
        }

        @Override
        public void onHideCustomView() {
            ((FrameLayout) getWindow().getDecorView()).removeView(mCustomView);
            mCustomView = null;
            getWindow().getDecorView().setSystemUiVisibility(mOriginalSystemUiVisibility);
            setRequestedOrientation(mOriginalOrientation);
            mCustomViewCallback.onCustomViewHidden();
            mCustomViewCallback = null;
        }

        /**
         * Clears all margins and forces match-parent size so the video fills the screen.
         */
        void updateControls() {
            // Remove all control elements
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mCustomView.getLayoutParams();
            params.bottomMargin = 0;
            params.topMargin = 0;
            params.leftMargin = 0;
            params.rightMargin = 0;
            params.height = FrameLayout.LayoutParams.MATCH_PARENT;
            params.width = FrameLayout.LayoutParams.MATCH_PARENT;
            mCustomView.setLayoutParams(params);
            // Keep the app in fullscreen mode
            getWindow().getDecorView().setSystemUiVisibility(FULL_SCREEN_SETTING);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Only logs; the default dialog handling still applies.
            Utils.log("js alert:" + message + " result:" + result.toString());
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            Utils.log("WebsiteViewLollipop: onJsBeforeUnload");
            return super.onJsBeforeUnload(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {

            Utils.log("WebsiteViewLollipop: onJsConfirm");
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            Utils.log("WebsiteViewLollipop: onJsPrompt");
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }

    /**
     * Class MyJSCallback that acts as an implementation of the anonymous ValueCallback and
     * it handles the javascript response received from the web view when running specific
     * javascript commands in it (if it has responded).
     */
    private class MyJSCallback implements ValueCallback<String> {
        @Override
        public void onReceiveValue(String s) {
            Utils.log("js response received!" + s);
        }
    }

    /**
     * Private class that takes care of sending the update for the lecture progress when its
     * player is exited.
     */
    private class SendProgress extends AsyncTask<String, Void, S_LectureProgress> {
        @Override
        protected S_LectureProgress doInBackground(String... params) {
            S_LectureProgress s_lectureProgress;

            Intent intent = new Intent("start-sync");
            LocalBroadcastManager.getInstance(thisContext).sendBroadcast(intent);
            try {
                String finalUrl = params[0] + params[1];
                Utils.log(finalUrl);
                String response = Utils_Network.INSTANCE.doGetRequest(finalUrl, true);
                Utils.log("RESPONSE:" + response);
                s_lectureProgress = S_LectureProgress.parseFromJSON(response);
            } catch (NullPointerException npx) {
                Utils.log(npx);
                s_lectureProgress = null;
            }
            return s_lectureProgress;
        }

        @Override
        protected void onPostExecute(S_LectureProgress s_lectureProgress) {
            LocalBroadcastManager.getInstance(thisContext).sendBroadcast(new Intent("end-sync"));
            if (s_lectureProgress == null) {
                Utils.showErrorCrouton(thisContext);
            } else {
                Intent intent = new Intent("update-lecture");
                intent.putExtra("progressObject", s_lectureProgress);
                LocalBroadcastManager.getInstance(thisContext).sendBroadcast(intent);
            }
        }
    }

    /**
     * AsyncTask that is used to download a pdf file.
     */
    private class DownloadPDF extends AsyncTask<String, String, String> {
        /**
         * total counts whole KB read so far and is read on the main thread by the posted updates.
         */
        private String urlToLoad;
        private int tempTotal;
        private int total;

        @Override
        protected String doInBackground(String... params) {
            FileOutputStream fos = null;
            InputStream inputStream = null;
            try {
                urlToLoad = params[0];
                URL url = new URL(urlToLoad);
                // The connection is wrapped by Firebase Performance monitoring, which records the
                // request timing.
                HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                // Partner portal files get the same stored Cookie header as page requests.
                if (isPartnerPortalHost(Uri.parse(urlToLoad))) {
                    HashMap<String, String> headers = getCookieHeader();
                    for (String header : headers.keySet()) {
                        connection.setRequestProperty(header, headers.get(header));
                    }
                }
                connection.connect();
                // An unknown length of -1 becomes 0 after dividing by 1024, so no size suffix is
                // shown.
                int fileLength = connection.getContentLength();

                // Saved in the app's external files directory under a name with a number suffix
                // taken modulo 1000.
                File file = new File(getExternalFilesDir(null) + "/PDF_" + (new Random(System.currentTimeMillis()).nextInt()) % 1000 + ".pdf");
                fos = new FileOutputStream(file);
                inputStream = connection.getInputStream();

                byte[] buffer = new byte[1024];
                int len;
                long bytesRead = 0;
                total = 0;
                tempTotal = 0;
                Handler handler = new Handler(getMainLooper());
                // Each 1 KB chunk is written, the running KB total is updated and a label update
                // is posted to the main thread.
                while ((len = inputStream.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    tempTotal = total;
                    bytesRead += len;
                    total = (int) (bytesRead / 1024);
                    final int finalFileLentgh = fileLength / 1024;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The label only appears after 100 KB.
                            if (total > 100) downloading.setVisibility(View.VISIBLE);
                            // Size suffix: 3,145,728 bytes is 3072 KB, which is over 1024, so " /
                            // 3.00 MB". 500 KB gives " / 500 KB", and 2 KB or less gives nothing.
                            String fileSize = finalFileLentgh > 1024 ? (" / " + String.format("%.2f", ((double) finalFileLentgh / 1024)) + " MB") : finalFileLentgh > 2 ? " / " + finalFileLentgh + " KB" : "";
                            if (total < 1024)
                                downloading.setText("Loading file...\n" + total + " KB " + fileSize);
                            else
                                downloading.setText("Loading file...\n" + String.format("%.2f", ((double) total / 1024)) + " MB " + fileSize);
                        }
                    });
                }
                Utils.log("Total downloaded:" + total + "KB");
                fos.close();
                inputStream.close();
                return file.toString();
            } catch (Exception e) {
                // Both streams are closed separately so that one failed close does not skip the
                // other. Returning null sends onPostExecute to the failure branch.
                try {
                    if (fos != null) fos.close();
                } catch (Exception ie) {
                    Utils.log(ie);
                }
                try {
                    if (inputStream != null) inputStream.close();
                } catch (Exception ie) {
                    Utils.log(ie);
                }
                Utils.log(e);
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Marks a download as running and shows a loading message before the background work
            // starts.
            downloadRunning = true;
            Utils.log("Download STARTED!");
            Utils.showCrouton(WebsiteViewLollipop.this, Utils.getMobileText("File is loading\u2026"));
        }

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            downloadRunning = false;
            downloading.setVisibility(View.GONE);
            // On success the PDF view covers the page, and the toolbar with a home arrow replaces
            // the scorm controls. The back handler later reverses this.
            if (path != null) {
                Utils.log("PDF downloaded and ready to display");
                File file = new File(path);
                pdfView.setVisibility(View.VISIBLE);
                pdfView.bringToFront();
                mWebView.setVisibility(View.GONE);
                pdfView.fromFile(file)
                        .enableSwipe(true) // allows to block changing pages using swipe
                        .swipeHorizontal(false)
                        .enableDoubletap(true)
                        .defaultPage(0)
                        .onLoad(nbPages -> Utils.log("Total pages:" + nbPages))
                        .onPageChange((page, pageCount) -> Utils.log("Page change:" + page + "/" + pageCount))
                        .onError(t -> {
                            Utils.showErrorCrouton(thisContext);
                        })
                        .onPageError((page, t) -> {
                        })
                        .enableAnnotationRendering(false) // render annotations (such as comments, colors or forms)
                        .password(null)
                        .scrollHandle(null)
                        .enableAntialiasing(true) // improve rendering a little bit on low-res screens
                        // spacing between pages in dp. To define spacing color, set view background
                        .spacing(10)
                        .load();
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                toolbar.setVisibility(View.VISIBLE);
                closeScormButtonFullscreen.setVisibility(View.GONE);
                closeScormButton.setVisibility(View.GONE);
                scormTitle.setVisibility(View.GONE);

            } else {
                // On failure the message stays visible in the progress label and the page is shown
                // again.
                Utils.log("Download failed. Please try again");
                downloading.setText(Utils.getMobileText("Download failed. Please try again"));
                downloading.setVisibility(View.VISIBLE);
                pdfView.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
            }
        }
    }
    //endregion

    //region Getters and Setters
    public HashMap<String, String> getCookies() {
        // Joins the CookieManager cookies for several partner host forms and splits them on ";".
        // Only names containing the two auth markers (case-insensitive) are kept. A limit of 2
        // keeps "=" inside values, so "OAMAuth=a=b" maps to "a=b", and a later duplicate name
        // overwrites an earlier one.
        Utils.log("GET COOKIES");
        HashMap<String, String> cookies = new HashMap<>();
        String cookies_str = cookieManager.getCookie("partner-portal.example") + ";" + cookieManager.getCookie("login.partner-portal.example") + ";" + cookieManager.getCookie("www.partner-portal.example") + ";"
                + cookieManager.getCookie("https://login.partner-portal.example") + ";" + cookieManager.getCookie("https://www.partner-portal.example") + ";"
                + cookieManager.getCookie("https://m.partner-portal.example") + ";" + cookieManager.getCookie("m.partner-portal.example");
        if (cookies_str != null) {
            for (String cookie : cookies_str.split(";")) {
                if (cookie.contains("=")) {
                    cookie = cookie.trim();
                    String[] cookie_arr = cookie.split("=", 2);
                    if (cookie_arr[0].toLowerCase().contains("oamauth") || cookie_arr[0].toLowerCase().contains("oam_id")) {
                        cookies.put(cookie_arr[0], cookie_arr[1]);
                    }
                }
            }
        }
        return cookies;
    }
    //endregion
}
