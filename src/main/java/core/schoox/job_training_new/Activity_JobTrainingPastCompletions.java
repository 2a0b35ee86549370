/*
 * Loads a member's past completions of one job training through the
 * Network_JobTraining.GetPastCompletions task and lists them in a RecyclerView. The adapter calls
 * back through onDownloadFile to start a file download. The ids come from the launch intent or
 * from the saved bundle, and the list is requested again on every onCreate.
 */
package core.schoox.job_training_new;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

import java.util.ArrayList;

public class Activity_JobTrainingPastCompletions extends SchooxActivity implements Adapter_JobTrainingPastCompletion.JobTrainingPastCompletionListener {

    public static final String ARG_JT_ID = "jtId";
    public static final String ARG_MEMBER_ID = "memberId";
    public static final String ARG_JT_TYPE = "jtType";

    private int jtId;
    private long memberId;
    private int jtType;

    private String url;
    private String fileName;

    private ProgressBar loadingBar;

    /**
     * On failure an error crouton is shown; the loading bar is hidden on both success and failure.
     */
    private Network_JobTraining.CallbackGetPastCompletions callbackGetPastCompletions = new Network_JobTraining.CallbackGetPastCompletions<Response_JobTrainingPastCompletions, Object>() {
        @Override
        public void onFail(AsyncTask task, Object errorObject) {
            loadingBar.setVisibility(View.GONE);
            Utils.showErrorCrouton(Activity_JobTrainingPastCompletions.this);
        }

        @Override
        public void onSuccess(AsyncTask task, Response_JobTrainingPastCompletions responseObject) {
            loadingBar.setVisibility(View.GONE);
            setPastCompletionsList(responseObject.getPastCompletionsList());
        }

        // A cancelled request leaves the loading bar visible, since only onFail and onSuccess hide
        // it.
        @Override
        public void onCancel(AsyncTask task) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_job_training_past_completions);

        // Any missing value falls back to 0, which is then sent to the request unchanged.
        if (savedInstanceState == null) {
            jtId = getIntent().getIntExtra(ARG_JT_ID, 0);
            memberId = getIntent().getLongExtra(ARG_MEMBER_ID, 0L);
            jtType = getIntent().getIntExtra(ARG_JT_TYPE, 0);
        } else {
            jtId = savedInstanceState.getInt(ARG_JT_ID, 0);;
            memberId = savedInstanceState.getLong(ARG_MEMBER_ID, 0L);
            jtType = savedInstanceState.getInt(ARG_JT_TYPE, 0);
        }

        initializeActionBar(Utils.getMobileText("Past Completions"));

        this.loadingBar = (ProgressBar) findViewById(R.id.loading_bar);

        // The fetched list is not saved in the bundle, so a recreated activity always fetches it
        // again.
        getPastCompletionsList();
    }

    @Override
    public void onDownloadFile(String fileUrl, String fileName) {
        // Kept in fields because downloadFile takes no arguments and reads them, so onDownloadFile
        // must run before downloadFile. The fields are updated even when the device is offline.
        url = fileUrl;
        this.fileName = fileName;

        // Offline, only a crouton is shown and no download starts.
        if (!Utils.isNetworkAvailable()) {
            Utils.showCrouton(this, "Enable internet connection to download");
        } else {
            downloadFile();
        }
    }

    private void getPastCompletionsList() {
        loadingBar.setVisibility(View.VISIBLE);

        // The academy id is taken from the current academy at call time, and the task executes at
        // once.
        new Network_JobTraining.GetPastCompletions(callbackGetPastCompletions, Application_Schoox.getInstance().getCurrentAcademy().getAcademyID(), jtId, memberId, jtType).execute();
    }

    private void setPastCompletionsList(ArrayList<S_JobTrainingPastCompletion> pastCompletionsList) {

        // A new adapter is built for each successful response and replaces any earlier one on the
        // RecyclerView.
        Adapter_JobTrainingPastCompletion adapter = new Adapter_JobTrainingPastCompletion();
        adapter.setData(pastCompletionsList);
        adapter.setListener(this);

        RecyclerView recyclerView = findViewById(R.id.past_completions_recycler_view);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    public void downloadFile() {
        // The crouton is shown as soon as downloadExternal returns, without waiting for the
        // download.
        Utils.downloadExternal(this, url, fileName, null, false);
        Utils.showCrouton(this, "Please check your downloads");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The same keys as the intent extras are used, so both restore paths read identical names.
        outState.putInt(ARG_JT_ID, jtId);
        outState.putLong(ARG_MEMBER_ID, memberId);
        outState.putInt(ARG_JT_TYPE, jtType);
    }
}
