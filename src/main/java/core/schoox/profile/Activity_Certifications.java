/*
 * Lists one kind of certification for a user, chosen by the type extra, in a RecyclerView whose
 * footer adapter asks for more pages from the profile endpoint. The list, type, user id, credit
 * types and add flag come from intent extras or saved state. The same list object is held by the
 * adapter, so pages appended here reach the screen once the adapter is notified. A
 * LoadCertifications task fetches and parses each page off the main thread, and a page without
 * further paging closes load-more. Picking a certificate with a URL starts a download; a receiver
 * registered in onCreate and removed in onDestroy announces completion and offers to open the
 * remembered file.
 */
package core.schoox.profile;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import core.schoox.R;
import core.schoox.credits.add.Activity_AddExternalCreditsCertificates;
import core.schoox.utils.AbstractRecyclerViewFooterAdapter;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.JsonParser;
import core.schoox.utils.LoadMoreListView;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Certifications extends SchooxActivity
implements LoadMoreListView.OnLoadMoreListener, Adapter_RecyclerViewFooterImpl.ActionListener
{
    public static final String ARG_USER_ID = "userId";
    public static final String ARG_TYPE = "type";
    public static final String ARG_CERTIFICATIONS = "certifications";
    public static final String ARG_TYPES = "types";
    public static final String ARG_CAN_ADD_CERTIFICATES = "canAddCertificates";
    /**
     * Type codes select the title, the request action and the parse key; an unmatched value, such
     * as the -1 default for a missing extra, leaves all three empty.
     */
    public static final int COURSE_CERTIFICATIONS = 0;
    public static final int CURR_CERTIFICATIONS = 1;
    public static final int EVENT_CERTIFICATIONS = 2;
    public static final int EXTERNAL_CERTIFICATIONS = 3;
    public static final int EXTERNAL_COURSE_CERTIFICATIONS = 4;
    private long userId;
    private int type;
    private List<S_Certification> certifications;
    private List<S_Credits.Type> creditTypes;
    private Adapter_RecyclerViewFooterImpl adapter;
    /**
     * Once true, onLoadMore stops requesting and only ends the footer's loading state.
     */
    private boolean closeLoadMore = false;
    private boolean canAddCertificates;
    private int acadId;
    private CoordinatorLayout coordinator;
    /**
     * Kept from the last selected certificate so the completion snackbar can open that file; a
     * newer selection overwrites them.
     */
    private String toDownloadUrl;
    private String toDownloadFileName;
    private String toDownloadFileExtension;

    private Snackbar snackbar;

    RecyclerView recyclerCert;

    /**
     * Shows a snackbar for each download-complete broadcast it receives; its VIEW action opens the
     * last selected file by name and extension.
     */
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        public void onReceive(Context ctxt, Intent intent) {
            snackbar = Snackbar.make(coordinator,
                            Utils.getMobileText("Download finished"), 0)
                    .setAction("VIEW", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Utils.showPdf(Activity_Certifications.this, toDownloadFileName, toDownloadFileExtension);
                        }
                    });
            snackbar.show();
        }
    };

    /**
     * Back simply finishes the activity, with no extra handling.
     */
    private final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            Activity_Certifications.this.finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!Utils.isTablet()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_certifications);

        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

        if (savedInstanceState == null) {
            // Without a userId extra, the logged-in user's id from the auth settings is used,
            // parsed from a string that defaults to "0".
            userId = getIntent().getLongExtra(ARG_USER_ID, Long.parseLong(Utils.getAuthSettings(this).getString("userid", "0")));
            type = getIntent().getIntExtra(ARG_TYPE, -1);
            certifications = (ArrayList<S_Certification>) getIntent().getSerializableExtra(ARG_CERTIFICATIONS);
            creditTypes = (ArrayList<S_Credits.Type>) getIntent().getSerializableExtra(ARG_TYPES);
            canAddCertificates = getIntent().getBooleanExtra(ARG_CAN_ADD_CERTIFICATES, false);
        } else {
            userId = savedInstanceState.getLong(ARG_USER_ID, Long.parseLong(Utils.getAuthSettings(this).getString("userid", "0")));
            type = savedInstanceState.getInt(ARG_TYPE);
            certifications = (ArrayList<S_Certification>) savedInstanceState.getSerializable(ARG_CERTIFICATIONS);
            creditTypes = (ArrayList<S_Credits.Type>) savedInstanceState.getSerializable(ARG_TYPES);
            canAddCertificates = savedInstanceState.getBoolean(ARG_CAN_ADD_CERTIFICATES, false);
        }

        // The academy id is used both in the page request and in the state handed to the add
        // screen.
        acadId = ((Application_Schoox) getApplication()).getCurrentAcademy().getAcademyID();

        initializeActionBar();

        this.coordinator = findViewById(R.id.coordinator);

        recyclerCert = (RecyclerView) findViewById(R.id.recyclerCert);

        recyclerCert.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(Activity_Certifications.this);

        recyclerCert.setLayoutManager(linearLayoutManager);

        // Only an empty list starts a fetch; a passed-in or restored list is shown as is, and
        // later pages continue from its size. The fetch starts before the adapter is created,
        // which works because onPostExecute runs on the main thread after onCreate returns.
        if (certifications.isEmpty()) {
            loadCertifications();
        }

        // The adapter gets the same list instance that LoadCertifications appends to.
        adapter = new Adapter_RecyclerViewFooterImpl(recyclerCert, certifications, this, this, type, this);

        recyclerCert.setAdapter(adapter);

        DividerItemDecoration divider = new DividerItemDecoration(this, linearLayoutManager.getOrientation());
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.horizontal_divider));
        recyclerCert.addItemDecoration(divider);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.add_button);
        // The add button shows for external certifications, and for external course certifications
        // only when canAddCertificates is true; every other type hides it.
        fab.setVisibility(type == EXTERNAL_CERTIFICATIONS || (type == EXTERNAL_COURSE_CERTIFICATIONS && canAddCertificates) ? View.VISIBLE : View.GONE);
        fab.setOnClickListener(view -> {
            // The add screen gets the academy, the logged-in user from Utils.getUserId() rather
            // than the userId field, and the credit types.
            Intent intent = new Intent(Activity_Certifications.this, Activity_AddExternalCreditsCertificates.class);
            Activity_AddExternalCreditsCertificates.State state = new Activity_AddExternalCreditsCertificates.State();
            state.setAcademyId(acadId);
            state.setUserId(Utils.getUserId());
            state.setTypes(creditTypes);
            intent.putExtra("state", state);
            startActivity(intent);
        });


        // Registered for DownloadManager completions and paired with unregisterReceiver in
        // onDestroy.
        registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(onComplete);
    }

    private void initializeActionBar() {
        String title = "";
        switch (type) {
            case COURSE_CERTIFICATIONS:
                title = Utils.getMobileText("Course Certifications");
                break;
            case CURR_CERTIFICATIONS:
                title = Utils.getMobileText("Learning paths Certifications");
                break;
            case EVENT_CERTIFICATIONS:
                title = Utils.getMobileText("Event Certifications");
                break;
            case EXTERNAL_CERTIFICATIONS:
                title = Utils.getMobileText("External Certifications");
                break;
            case EXTERNAL_COURSE_CERTIFICATIONS:
                title = Utils.getMobileText("External Course Certifications");
                break;
        }

        initializeActionBar(title);
    }

    /**
     * Builds the page request from the type's action, using the current list size as the offset
     * and 20 as the page size. With 40 items loaded, the next request asks for offset=40&limit=20.
     */
    private void loadCertifications() {
        String action = "";

        switch (type) {
            case COURSE_CERTIFICATIONS:
                action = "get_course_certifications";
                break;
            case CURR_CERTIFICATIONS:
                action = "get_curriculum_certifications";
                break;
            case EVENT_CERTIFICATIONS:
                action = "get_event_certifications";
                break;
            case EXTERNAL_CERTIFICATIONS:
                action = "get_external_certifications";
                break;
            case EXTERNAL_COURSE_CERTIFICATIONS:
                action = "get_external_course_certifications";
                break;
        }

        String url = Utils.proxyDomain + "mobile/profile.php?"
                + "offset=" + certifications.size() + "&limit=" + 20 + "&acadId=" + acadId
                + "&action=" + action
                + "&userId=" + userId;

        new LoadCertifications().execute(url);
    }

    @Override
    public void onLoadMore() {
        // While paging is open, each footer request fetches the next page; after closing, the
        // footer is just marked complete so it stops showing a load.
        if (!closeLoadMore) {
            loadCertifications();
        } else {
            if (closeLoadMore) {
                ((AbstractRecyclerViewFooterAdapter) recyclerCert.getAdapter()).onLoadMoreComplete();
            }
        }
    }

    private class LoadCertifications extends AsyncTask<String, Void, S_CertificationInfo> {

        @Override
        protected S_CertificationInfo doInBackground(String... params) {
            // Runs off the main thread. A null response returns null, and so does a JSONException,
            // which is only printed; either way onPostExecute shows the error crouton.
            String jsonForCertifications = Utils_Network.INSTANCE.doGetRequest(params[0], true);
            Utils.log(jsonForCertifications);

            try {
                String certType = "";

                switch (type) {
                    case COURSE_CERTIFICATIONS:
                        certType = "course";
                        break;
                    case CURR_CERTIFICATIONS:
                        certType = "curriculum";
                        break;
                    case EVENT_CERTIFICATIONS:
                        certType = "event";
                        break;
                    case EXTERNAL_CERTIFICATIONS:
                        certType = "external";
                        break;
                    case EXTERNAL_COURSE_CERTIFICATIONS:
                        certType = "externalCourse";
                        break;
                }

                if (jsonForCertifications != null) {
                    // The parse key matches the type, e.g. EVENT_CERTIFICATIONS parses with
                    // "event".
                    return JsonParser.parseCertifications(new JSONObject(jsonForCertifications), certType);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(S_CertificationInfo certificationInfo) {
            // Both branches end the footer's loading state, so a failed request can be retried by
            // the next load-more.
            if (certificationInfo == null) {
                Utils.showErrorCrouton(Activity_Certifications.this);
                adapter.onLoadMoreComplete();
            } else {
                certifications.addAll(certificationInfo.getCertifications());
                adapter.onLoadMoreComplete();
                // A page that reports no paging disables the footer through closeLoadMore;
                // notifyDataSetChanged is called only in the paging branch.
                if (!certificationInfo.isPaging()) {
                    closeLoadMore();
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Sets the flag checked by onLoadMore and turns off the footer on the adapter attached to the
     * list.
     */
    private void closeLoadMore() {
        closeLoadMore = true;
        ((AbstractRecyclerViewFooterAdapter) recyclerCert.getAdapter()).disableLoadMore();
    }

    public void makeSnackBar() {
        snackbar = Snackbar.make(coordinator,
                Utils.getMobileText("Download started\u2026"), 0);
        snackbar.show();
    }

    @Override
    public void onCertificateSelected(String downloadUrl, String fileName, String fileExt) {
        // Selections with a null or empty URL do nothing. Otherwise the file details are kept for
        // the receiver, a started message is shown and the download goes to
        // Utils.downloadExternal.
        if (downloadUrl != null && !downloadUrl.isEmpty()) {
            toDownloadUrl = downloadUrl;
            toDownloadFileName = fileName;
            toDownloadFileExtension = fileExt;
            makeSnackBar();
            Utils.downloadExternal(this, downloadUrl, fileName, fileExt, true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow closes the screen, then still passes the item to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the list with every page loaded so far, so a recreated activity shows it without
        // refetching; closeLoadMore is not saved.
        super.onSaveInstanceState(outState);
        outState.putLong(ARG_USER_ID, userId);
        outState.putInt(ARG_TYPE, type);
        outState.putSerializable(ARG_CERTIFICATIONS, (Serializable) certifications);
        outState.putSerializable(ARG_TYPES, (Serializable) creditTypes);
        outState.putBoolean(ARG_CAN_ADD_CERTIFICATES, canAddCertificates);
    }

}
