/*
 * Hosts a WebView login with the HS provider. onCreate reads the start URL from the intent extra
 * "url", or from saved state after recreation, clears old cookies, and loads the URL only when it
 * contains the provider's host string. HSWebViewClient intercepts every navigation: it reloads
 * provider pages with an HTML Accept header and watches for the redirect to the oauth login
 * endpoint. When that redirect carries a code, the code is stored in the auth settings, the login
 * method is set to 2 and Activity_LoggingIn takes over. A missing or empty code raises a
 * non-cancelable alert. Back, the home button and that alert's OK all lead to
 * Utils_Home.goToLoginAndFinish.
 */
package core.schoox.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.DialogFragment;

import core.schoox.R;
import core.schoox.Utils_Home;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Activity_HSLogin extends SchooxActivity implements SchooxAlertDialogFragment.DialogActionListener {

    private WebView mWebView;
    private ProgressBar smoothProgress;
    private static final String DIALOG_TAG = "dialog";
    private String url;

    private Activity_HSLogin thisContext;
    /**
     * The callback is enabled from construction, so system back never walks the WebView history;
     * it always returns to the login screen and finishes this activity.
     */
    private final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            Utils_Home.goToLoginAndFinish(thisContext);
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept so the anonymous back callback and the inner WebViewClient can pass the outer
        // activity to helpers.
        thisContext = this;

        // Assign a content view
        setContentView(R.layout.web_view);

        this.getOnBackPressedDispatcher().addCallback(
                this,
                onBackPressedCallback
        );

        smoothProgress = (ProgressBar) findViewById(R.id.smooth_progress_bar);
        // Shown at once so the bar is visible before the first onPageStarted arrives;
        // onPageFinished hides it.
        smoothProgress.setVisibility(View.VISIBLE);
        // Retrieve WebView reference
        mWebView = (WebView) findViewById(R.id.web);
        // delete cookies from previously authenticated session
        Utils_FacebookLogin.deleteCookies();
        // Enable Javascript
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        try {
            mWebView.getSettings().setDisplayZoomControls(false);
        } catch (NoSuchMethodError nme) {
            //no zoom controls.
        }

        // A fresh start takes the URL from the launching intent, whose extras must hold "url".
        // After recreation the URL comes from the value onSaveInstanceState stored.
        if (savedInstanceState == null) {
            // Retrieve url to be loaded
            url = getIntent().getExtras().getString("url");
        } else {
            url = savedInstanceState.getString("url");
        }

        // Only a URL with the provider host string gets the client and a load; any other URL
        // leaves the WebView blank.
        if (url.contains("hotschedules")) {
            // Set WebView client
            mWebView.setWebViewClient(new HSWebViewClient());

            // call the URL
            Utils.log("url to call:" + url);
            mWebView.loadUrl(url);
        }

        initializeActionBar("HotSchedules Login");

    }

    @Override
    public void onDialogActionClicked(String id, boolean positive, Serializable data) {
        // Only a positive click on the alert this class builds with DIALOG_TAG leaves the screen;
        // other ids and negative answers are ignored.
        if (DIALOG_TAG.equals(id) && positive) {
            Utils_Home.goToLoginAndFinish(thisContext);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            Utils_Home.goToLoginAndFinish(thisContext);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restored in onCreate so the same login page can be loaded again after rotation or
        // process recreation.
        outState.putString("url", url);
    }

    /**
     * Drives the progress bar from page start and finish events and routes each navigation through
     * shouldOverrideUrlLoading.
     */
    private class HSWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            smoothProgress.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedHttpError(
                WebView view,
                WebResourceRequest request,
                WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            smoothProgress.setVisibility(View.GONE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Utils.log("hs redirect:" + url);

            boolean isHSRedirectUrl = false;

            // HS redirects back to the oauth login endpoint, so check on url
            if (url.startsWith("http://www.lms.example/hsapi/hs_oauth_login.php")
                    || url.startsWith("https://www.lms.example/hsapi/hs_oauth_login.php")
                    || url.startsWith("http://app.lms.example/hsapi/hs_oauth_login.php")
                    || url.startsWith("https://app.lms.example/hsapi/hs_oauth_login.php")) {
                isHSRedirectUrl = true;
            }

            // Checked before the redirect branch, so a URL matching both tests is treated as a
            // provider page.
            if (url.contains("hotschedules.com")) {
                Map<String, String> headerMap = new HashMap<String, String>();
                headerMap.put("Accept", "text/html");
                // Reloading with an explicit Accept header of text/html replaces the default
                // navigation that returning true suppresses.
                view.loadUrl(url, headerMap);
            } else if (isHSRedirectUrl) {
                if (url.contains("?code=")) {
                    // extract code
                    String[] tempUrl = url.replace("?code=", "!!!").split("!!!", -1);
                    String hs_code = tempUrl[1];

                    // check if code has been generated
                    if (hs_code == null || hs_code.length() <= 0) {
                        DialogFragment dialog = new SchooxAlertDialogFragment.Builder()
                                .setId(DIALOG_TAG)
                                .setMessage(thisContext.getResources().getString(R.string.message_login_hs))
                                .setOk(Utils.getMobileText("OK"))
                                .build();

                        dialog.show(getSupportFragmentManager(), DIALOG_TAG);
                        // Not cancelable, so the only way out is OK, which onDialogActionClicked
                        // turns into a return to the login screen.
                        dialog.setCancelable(false);
                        return true;
                    }

                    // store the hs code and continue with logging in
                    Intent loggingIntent = new Intent(thisContext, Activity_LoggingIn.class);
                    // The code is written and the login method is set before Activity_LoggingIn
                    // starts, so that activity can read both.
                    Utils.getAuthSettings(thisContext).edit().putString("hs_code", hs_code).apply();
                    // set the login method to 2 (HS login)
                    Utils.setLoginMethod(thisContext, 2);
                    startActivity(loggingIntent);
                    overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
                    // Finishing removes this page from the back stack once the code is handed
                    // over.
                    finish();
                } else {
                    // show message if code is not returned
                    DialogFragment dialog = new SchooxAlertDialogFragment.Builder()
                            .setId(DIALOG_TAG)
                            .setMessage(thisContext.getResources().getString(R.string.message_login_hs))
                            .setOk(Utils.getMobileText("OK"))
                            .build();

                    // Same alert as the empty-code case, here for a redirect that carries no code
                    // parameter.
                    dialog.show(getSupportFragmentManager(), DIALOG_TAG);
                    dialog.setCancelable(false);
                }
            }

            return true;
        }
    }
}
