/*
 * Takes text shared in from another app, treats it as a web link, and opens the save screen for
 * it. onCreate starts in a loading state. It then stops with a message when no user ID is stored
 * in the auth settings or the current academy is missing or lacks upload access; otherwise it
 * hosts the academy picker fragment. The picker asks onFirstCall for its list and reports the size
 * to onNewAcademySize. With exactly one academy and text starting with "http", fetchUrl builds a
 * request to the server's fetchUrl action and runs FetchUrl. On success, FetchUrl passes the
 * link's title, description, URL, images and categories to Activity_Save and closes this dialog.
 */
package core.schoox.content_library;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import core.schoox.R;
import core.schoox.S_Academy;
import core.schoox.content_library.save.Activity_Save;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.JsonParser;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class Activity_ExternalShareUrl extends SchooxActivity implements Fragment_ShareToAcademies.OnAcademyListInteractionListener {

    private String filename;
    private TextView message;
    private FrameLayout frameLayout;
    private ProgressBar loadingBar;
    private ImageView emptyState;
    /**
     * Set in onNewAcademySize when the picker reports one academy; it is the value written to the
     * saved state.
     */
    private S_Academy currentAcademy;
    String mimeType = "";
    private File file;

    private Activity_ExternalShareUrl thisActivity;
    private Application_Schoox application;
    private Intent intent;

    private void fetchUrl(String url, S_Academy academy) {
        String requesturl = "";
        try {
            requesturl = Utils.proxyDomain + "mobile/library.php?action=fetchUrl&url=" + URLEncoder.encode(url, "UTF-8") + "&acadId=" + (academy.isMeInSchoox() ? "0" : academy.getAcademyID());
        } catch (UnsupportedEncodingException e) {
            // If encoding throws, the URL is appended to the query exactly as shared.
            requesturl = Utils.proxyDomain + "mobile/library.php?action=fetchUrl&url=" + url + "&acadId=" + (academy.isMeInSchoox() ? "0" : academy.getAcademyID());
        }
        // The academy is used only to build the query; the request itself runs on FetchUrl off the
        // main thread.
        new Activity_ExternalShareUrl.FetchUrl().execute(requesturl);
    }

    /**
     * Takes one request URL and returns the raw response text, or null on failure. onPostExecute
     * runs on the main thread and either launches the save screen or shows an error crouton.
     */
    private class FetchUrl extends AsyncTask<String, Void, String> {

        private ArrayList<S_LibraryCategory> categories;

        @Override
        protected String doInBackground(String... urls) {

            // Runs on a background thread, using only urls[0]. A NullPointerException from the
            // request or the category parsing is logged and turned into a null result.
            try {
                String result = Utils_Network.INSTANCE.doGetRequest(urls[0], true);
                categories = JsonParser.parseLibraryCategorySave(result);

                Utils.log("RESPONSE:" + result);
                if (result == null) {
                    return null;
                } else {
                    return result;
                }
            } catch (NullPointerException e) {
                Utils.log(e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // A null result means the request failed; an error crouton is shown and the dialog
                // stays open.
                if (result != null) {
                    ArrayList<String> images = new ArrayList();
                    ArrayList<S_LibraryCategory> categories = new ArrayList<>();
                    JSONObject response = new JSONObject(result);


                    // The response must hold info.fetch with url, title, description and an images
                    // array. A missing key makes the JSONObject getters throw, which reaches the
                    // catch below and shows the error crouton.
                    String url = response.getJSONObject("info").getJSONObject("fetch").getString("url");
                    String title = response.getJSONObject("info").getJSONObject("fetch").getString("title");
                    String description = response.getJSONObject("info").getJSONObject("fetch").getString("description");
                    // The categories are parsed again from the same response text and forwarded as
                    // returned by the shared parser.
                    ArrayList<S_LibraryCategory> savedCategories = JsonParser.parseLibraryCategorySave(result);
                    // Each entry of info.fetch.images is copied as a string, so an array of three
                    // image URLs gives a list of three.
                    for (int k = 0; k < response.getJSONObject("info").getJSONObject("fetch").getJSONArray("images").length(); k++) {
                        images.add(response.getJSONObject("info").getJSONObject("fetch").getJSONArray("images").getString(k));
                    }
                    // These five keys (title, description, url, images, categories) are the extras
                    // Activity_Save receives.
                    Bundle bundle = new Bundle();
                    bundle.putString("title", title);
                    bundle.putString("description", description);
                    bundle.putString("url", url);
                    bundle.putSerializable("images", images);
                    bundle.putSerializable("categories", savedCategories);
                    Utils.log(title);
                    Intent intent = new Intent(thisActivity, Activity_Save.class);
                    intent.putExtras(bundle);
                    thisActivity.startActivity(intent);
                    // This dialog closes only after the save screen has been started; on any
                    // failure it stays open behind the crouton.
                    Activity_ExternalShareUrl.this.finish();
                } else {
                    Utils.showErrorCrouton(thisActivity);
                }

            } catch (Exception e) {
                Utils.log(e);
                Utils.showErrorCrouton(thisActivity);
            }
        }
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Below API 26 the orientation is reset to unspecified, leaving the choice to the system;
        // from 26 on it is left unchanged.
        if (Utils.getAndroidVersion() < 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        // Window features must be requested before content is added, so this comes before
        // super.onCreate and setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Overridden later by setBackgroundDrawableResource, so the final background is the dialog
        // drawable.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.share_external_dialog);


        intent = getIntent();
        application = ((Application_Schoox) getApplication());


        thisActivity = this;
        setTitle(getString(R.string.select_academy));
        getWindow().setBackgroundDrawableResource(R.drawable.dialog_title_background);

        //POPULATE OBJECTS
        frameLayout = (FrameLayout) findViewById(R.id.frame);
        // Starts in the loading state, with the picker and message hidden and the progress bar
        // shown until one of the branches below decides the view.
        frameLayout.setVisibility(View.GONE);
        message = (TextView) findViewById(R.id.message);
        message.setVisibility(View.GONE);
        loadingBar = (ProgressBar) findViewById(R.id.loading_bar);
        loadingBar.setVisibility(View.VISIBLE);
        emptyState = (ImageView) findViewById(R.id.empty_state);


        SharedPreferences prefs = Utils.getAuthSettings(this);
        // An absent or empty stored "userid" counts as not logged in, so the login prompt replaces
        // the picker and no fetch can start.
        if (prefs.getString("userid", "").equals("")) {
            message.setText(getString(R.string.login_first));
            emptyState.setImageResource(R.drawable.no_employees_image);

            setTitle("");
            message.setVisibility(View.VISIBLE);
            frameLayout.setVisibility(View.GONE);
            loadingBar.setVisibility(View.GONE);
            return;
        }


        S_Academy academy = application.getCurrentAcademy();
        // A null academy also takes this early exit, so the picker fragment is not added.
        if (academy == null || !academy.hasUploadAccess()) {
            setTitle("");
            message.setText(getString(R.string.cannot_upload_content_in_academy));
            message.setVisibility(View.VISIBLE);
            emptyState.setImageResource(R.drawable.no_content_available_phone);

            frameLayout.setVisibility(View.GONE);
            loadingBar.setVisibility(View.GONE);
            return;
        }

        // The picker is added under the tag "academies" and later calls back into onFirstCall and
        // onNewAcademySize.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, Fragment_ShareToAcademies.newInstance(false), "academies").commit();
        message.setVisibility(View.GONE);
        frameLayout.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
    }

    @Override
    public void onFirstCall(Fragment_ShareToAcademies f) {
        // Gives the picker zero or one academies, holding the current academy only if it allows
        // uploads, plus an empty second list.
        ArrayList<S_Academy> list = new ArrayList<>();

        S_Academy academy = application.getCurrentAcademy();
        if (academy.hasUploadAccess()) {
            list.add(academy);
        }

        f.setResults(list, new ArrayList<>());
    }

    @Override
    public void onNewAcademySize(int size, ArrayList<S_Academy> academies) {
        // Only a one-entry list starts the fetch automatically; for any other size the dialog
        // stays as it is.
        if (size == 1) {
            currentAcademy = academies.get(0);

            frameLayout.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
            message.setVisibility(View.GONE);

            // The link comes from EXTRA_TEXT, and only text beginning with "http" is fetched.
            // Plain text such as "see this page" takes the invalid-URL branch instead.
            String url = intent.getStringExtra(Intent.EXTRA_TEXT);

            if (url != null && url.startsWith("http")) {
                fetchUrl(url, academies.get(0));
                frameLayout.setVisibility(View.GONE);
                loadingBar.setVisibility(View.VISIBLE);
                message.setVisibility(View.GONE);
            } else {
                frameLayout.setVisibility(View.GONE);
                loadingBar.setVisibility(View.GONE);
                message.setVisibility(View.VISIBLE);
                message.setText(Utils.getMobileText("Invalid URL"));
                // Invalid input closes the dialog after 1500 ms, leaving the message briefly
                // readable.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Activity_ExternalShareUrl.this.finish();
                    }
                }, 1500);
            }
            // Cleared on both branches, so the title is empty whether the fetch started or the
            // link was rejected.
            setTitle("");
        }
    }

    /**
     * Saves the selected academy in the given bundle.
     *
     * @param outState the <code>Bundle</code> to save the object states in
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the key "currentAcademy"; it is null if no academy has been picked yet.
        outState.putSerializable("currentAcademy", currentAcademy);
    }
}
