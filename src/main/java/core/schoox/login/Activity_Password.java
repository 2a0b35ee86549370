/*
 * Shows a change-password page in a WebView and ends the session when that page is left. onCreate
 * reads the URL from the PASSWORD_URL extra, wires the toolbar and calls setUpWebView. onStart
 * then loads the URL with the headers from Utils_Network while the view has no page. The
 * WebViewClient lets only the change-password page load inside the view: a redirect to a login
 * page logs the user out, and any other target hands off to Activity_LoggingIn in light mode. The
 * close button also logs out.
 */
package core.schoox.login;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import core.schoox.R;
import core.schoox.Utils_Home;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

public class Activity_Password extends SchooxActivity {

    /**
     * Intent extra key under which callers pass the page to open.
     */
    public static final String PASSWORD_URL = "url";

    private WebView webview;
    private String url;
    private Activity_Password thisActivity;
    private Toolbar toolbar;
    private ProgressBar progressBar;


    private void actionBarInitialization() {
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.change_password));
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }


    /**
     * Clears the session through Utils.logout, then opens the login screen and finishes this
     * activity.
     */
    private void logout() {
        Utils.logout(this.thisActivity);
        Utils_Home.goToLoginAndFinish(this.thisActivity);
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("SetJavaScriptEnabled")
    private void setUpWebView(WebView webView) {
        webView.getSettings().setNeedInitialFocus(true);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true); //needed for local storage

        webView.getSettings().setSupportZoom(true);

        // Feeds load progress to the bar and hides it once progress reaches 100.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged (WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                if(newProgress >= 100){
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @TargetApi(android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // redirection to 'login/changepassword.php' is expected.
                if (url.contains("login/changepassword.php")) {
                    return false;
                }
                // any redirection to login is not expected.
                else if (url.contains("login.php") || url.contains("login/index.php")) {
                    finish();
                    logout();
                    return true;
                }

                // Any other URL is not loaded. Instead it opens Activity_LoggingIn with the
                // "light" flag set to true and closes this screen.
                Intent intent = new Intent(thisActivity, Activity_LoggingIn.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("light", true);
                intent.putExtras(bundle);
                startActivity(intent);

                //go to login
                finish();

                return true;
            }
        });

        // Each optional setting sits in its own try, so a failure is logged and the rest of the
        // setup still runs.
        try {
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setSupportMultipleWindows(true);
        } catch (Exception e) {
            Utils.log(e);
        }

        try {
            webView.getSettings().setSupportZoom(true);
        } catch (NoSuchMethodError nme) {
            Utils.log(nme.toString());
        } catch (Exception e) {
            Utils.log(e);
        }

        Utils.log("SDK greater than 21");
        // Allows http resources inside https pages and accepts both first-party and third-party
        // cookies for this WebView.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        try {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(true);
        }catch (Exception e){
            Utils.log(e);
        }catch (Error error){
            Utils.log(error.toString());
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);

        // Retrieve password url
        url = getIntent().getExtras().getString(PASSWORD_URL);

        thisActivity = this;

        // Retrieve components
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        progressBar = findViewById(R.id.progress_bar);
        webview = findViewById(R.id.web_view);
        // Gives the WebView focus at start, matching setNeedInitialFocus in setUpWebView, so the
        // page's form can take input.
        webview.requestFocus();

        actionBarInitialization();
        setUpWebView(webview);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Closes the screen and logs out, the same as a redirect to a login page, so leaving
            // through the close button ends the session.
            finish();
            logout();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();

        // load password url
        if (webview.getUrl() == null) {
            webview.loadUrl(url, Utils_Network.getWebViewHeaders(thisActivity));
        }
    }
}
