/*
 * Runs a third-party single sign-on login in a WebView. onCreate takes the start URL and title
 * from the intent, or from saved state after recreation. It then clears cookies and cache so no
 * earlier session is reused, and loads the URL. SubwayWebViewClient loads every navigation in the
 * same view until a URL on sso/api.php carries a token. At that point the token, the optional
 * academy id and the home path are written to the "schooxAuth" preferences, the login method is
 * set to 1 and Activity_LoggingIn takes over.
 */
package core.schoox.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import core.schoox.R;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

public class Activity_SamlLogin extends SchooxActivity {

    private WebView webView;
    private ProgressBar progressBar;
    private Activity_SamlLogin thisActivity;
    private String samlUrl;
    private String title;
    private AlertDialog.Builder builder;
    private String message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assign a content view
        setContentView(R.layout.web_view);

        // thisContext
        thisActivity = this;

        // On a fresh start the intent extras must exist and hold "url"; "title" may be absent.
        // Restored state uses the keys written in onSaveInstanceState, which differ from the
        // intent keys.
        if (savedInstanceState == null) {
            // Retrieve url to be loaded
            samlUrl = getIntent().getExtras().getString("url");
            // Retrieve title to be shown
            title = getIntent().getExtras().getString("title");
        } else {
            samlUrl = savedInstanceState.getString("saml_url");
            title = savedInstanceState.getString("title");
        }

        // A missing title falls back to the generic third-party login string.
        if (title != null) {
            initializeActionBar(title);
        } else {
            initializeActionBar(getString(R.string.third_party_login));
        }

        progressBar = (ProgressBar) findViewById(R.id.smooth_progress_bar);
        progressBar.setVisibility(View.GONE);

        // Retrieve WebView reference
        webView = (WebView) findViewById(R.id.web);
        // delete cookies from previously authenticated session
        Utils.deleteCookies();
        // Enable Javascript
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportMultipleWindows(false);
        // The cache is cleared and then disabled, so each login fetches its pages from the server.
        webView.clearCache(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Set WebView client
        webView.setWebViewClient(new SubwayWebViewClient());

        // call the SSO URL
        webView.loadUrl(samlUrl);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The home button only finishes this screen; no stored login data is touched.
        if (itemId == android.R.id.home) {
            // finish activity
            thisActivity.finish();
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under "saml_url", the key onCreate reads back after recreation.
        outState.putString("saml_url", samlUrl);
        outState.putString("title", title);
    }

    /**
     * WebViewClient class used for SAML Login
     * Allows to load sso url and return to android app.
     *
     */
    private class SubwayWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Utils.log("page started:" + url);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Utils.log("page finished:" + url);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Utils.log("override url:" + url);

            // SSO API url: www.example.com/sso/api.php?data=&type=Login&login_success=0&message=&token=<token>&path=
            if (url.contains("sso/api.php") && url.contains("token=")) {
                // Example: "...sso/api.php?type=Login&token=abc&path=/home" splits on "token="
                // into a prefix and "abc&path=/home", and cutting at the first "&" leaves "abc". A
                // token that is the last parameter is kept whole.
                String[] temp = url.split("token=");
                String token = temp[1].split("&")[0];

                SharedPreferences.Editor editor = getSharedPreferences("schooxAuth", MODE_PRIVATE).edit();
                editor.putString("ssotoken", token);

                // The academy id is saved only when present, cut out the same way as the token.
                if (url.contains("acadId=")) {
                    String[] academyId = url.split("acadId=");
                    editor.putString("ssoacademyid", academyId[1].split("&")[0]);
                }

                if (url.contains("path=")) {
                    String[] sso_home = url.split("path=");
                    String home = sso_home[1].split("&")[0];
                    // The stored path joins the domain that Utils.getSsoDomainFromUrl derives from
                    // this URL with the path value.
                    String base = Utils.getSsoDomainFromUrl(url);
                    editor.putString("ssopath", base+home);
                }

                // login method 1 is SSO
                Utils.setLoginMethod(thisActivity, 1);
                // apply updates the in-memory preferences at once, so Activity_LoggingIn, started
                // next, can read the token and path even before they reach disk.
                editor.apply();

                Intent loggingIntent = new Intent(thisActivity, Activity_LoggingIn.class);

                Utils.log("SSO: token received");

                // continue with logging in
                startActivity(loggingIntent);
                thisActivity.finish();

                return true;
            } else {
                view.loadUrl(url);
                return true;
            }
        }
    }

}
