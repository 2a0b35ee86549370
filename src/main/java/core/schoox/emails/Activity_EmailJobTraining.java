/*
 * Opens an on-the-job training from an email link. The link or a saved bundle supplies an academy
 * id, a training id, a training type and whether the link points at the training dashboard.
 * checkUserIsAuthorized selects the academy and runs GetTraining, which fetches the academy's job
 * trainings from the proxy domain. Its onPostExecute stores the training whose id matches jId and
 * calls openActualActivity. That method picks the dashboard members listing, the trainer's members
 * screen or the trainee's training card, based on the dashboard flag and the user's role, or shows
 * an error. The error dialog tagged errorDialog finishes the activity when its OK is pressed.
 */
package core.schoox.emails;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import core.schoox.dashboard.employees.job_training.Activity_JobTrainingDashboardMembersListing;
import core.schoox.job_training.S_Training;
import core.schoox.job_training_new.Activity_JobTrainingMembers;
import core.schoox.job_training_new.job_training_card.Activity_JobTraining;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.JsonParser;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class Activity_EmailJobTraining extends Activity_EmailBase
        implements SchooxAlertDialogFragment.DialogActionListener {

    public static final String ACADEMY_ID = "acadId";
    public static final int NO_ACADEMY = -1;
    public static final String TRAINING_ID = "training_id";
    public static final String JT_ID = "jid";
    public static final String JT_TYPE = "jtType";
    /**
     * Used in two ways: as the path substring that marks a dashboard link, and as the bundle key
     * for that flag.
     */
    private static final String URL_DASHBOARD = "/academies/panel/dashboard2/training/training.php";
    private static final int STATUS_OK = 200;
    private static final String ERROR_DIALOG_TAG = "errorDialog";
    private int acadId;
    private int jtType;
    private int jId;
    /**
     * Position of the chosen training in the fetched list; it is written in onPostExecute.
     */
    private int index;
    private S_Training training;
    private boolean isDashboardUrl = false;

    @Override
    protected Bundle assembleNextBundle() {
        Bundle bundle = super.assembleNextBundle();
        bundle.putInt(ACADEMY_ID, acadId);
        bundle.putInt(JT_ID, jId);
        bundle.putInt(JT_TYPE, jtType);
        bundle.putBoolean(URL_DASHBOARD, isDashboardUrl);
        return bundle;
    }

    @Override
    protected void assignBundleForNextUsage(Bundle bundle) {
        Utils.setJobTrainingBundle(bundle);
    }

    @Override
    protected void checkUserIsAuthorized() {
        // select the correct acad
        if (!setSelectedAcademy(acadId)) {
            // Without a selected academy, no request is made.
            return;
        }
        new GetTraining(
                Utils.proxyDomain + "ajax/ojt/actions.php?action=getJobTraining&page=jobTrainings"
                        + "&acadId=" + acadId + "&jid=" + jId + "&jtType=" + jtType)
                .execute();
    }

    @Override
    public void onDialogActionClicked(String aTag, boolean aPositiveAction,
            Serializable aExtraData) {
        // Only the positive button of the error dialog matters; it closes this activity.
        if (aPositiveAction) {
            switch (aTag) {
                case ERROR_DIALOG_TAG:
                    finish();
                    break;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ACADEMY_ID, acadId);
        outState.putInt(JT_ID, jId);
        outState.putInt(JT_TYPE, jtType);
        outState.putBoolean(URL_DASHBOARD, isDashboardUrl);
    }

    @Override
    protected void openActualActivity() {
        super.openActualActivity();
        Intent intent = null;
        Bundle bundle = new Bundle();
        // An academy id still at NO_ACADEMY, which can happen after parseIntentUri, shows the
        // error dialog and launches nothing.
        if (acadId == NO_ACADEMY) {
            showErrorDialog(
                    Utils.getMobileText("Something unexpected happened"));
            return;
        }
        if (this.isDashboardUrl) {
            // Dashboard links need reporting permission, whether the user is a trainer or a
            // trainee.
            if (training.isHasReportingPermissions()) {
                bundle.putInt("jobTrainingId", training.getId());
                bundle.putString("jobTrainingName", training.getName());
                // The listing is opened with the task count and course id set to 0.
                bundle.putInt("jobTrainingTasks", 0);
                bundle.putLong("courseId", 0);
                intent = new Intent(this, Activity_JobTrainingDashboardMembersListing.class);
                bundle.putInt("jtType", jtType);
            } else {
                showErrorDialog(Utils.getMobileText(
                        "You have no access to this On-the-Job Training"));
            }
        } else if (training.isTrainer()) {
            // Trainers land on the members screen with the whole S_Training object serialized into
            // the bundle.
            intent = new Intent(this, Activity_JobTrainingMembers.class);
            bundle.putSerializable("training", training);
            bundle.putString("actionBarTitle", training.getName());
            bundle.putString("jtTitle", training.getName());
            bundle.putInt("jtId", training.getId());
            // Evaluation is visible only when the training's evaluation value is exactly 1.
            bundle.putBoolean("canSeeEvaluation", training.getEvaluation() == 1);
            bundle.putInt("jtType", jtType);

        } else if (training.isStudent()) {
            intent = new Intent(this, Activity_JobTraining.class);
            // The trainee card reads its ids as longs, so jtType is widened and stored under
            // jt_type rather than jtType.
            bundle.putLong("id", training.getId());
            bundle.putLong("trainee_id", Utils.getUserId());
            bundle.putLong("jt_type", jtType);

        } else {
            // A user who is neither trainer nor trainee but has reporting permission gets a
            // non-cancelable dialog whose OK finishes the activity. Otherwise only a crouton
            // appears and the activity stays open.
            if (training.isHasReportingPermissions()) {
                DialogFragment alertDialogFragment =
                        new SchooxAlertDialogFragment.Builder().setId(ERROR_DIALOG_TAG).setOk(
                                        Utils.getMobileText("OK"))
                                .setMessage(Utils.getMobileText(
                                        "You have no access to this On-the-Job Training"))
                                .build();
                alertDialogFragment.show(getSupportFragmentManager(), ERROR_DIALOG_TAG);
                alertDialogFragment.setCancelable(false);
            } else {
                Utils.showCrouton(this,
                                  Utils.getMobileText(
                                          "Something unexpected happened"));
            }

        }

        // The error branches leave intent null, so nothing is started and this activity is not
        // finished here.
        if (intent != null) {
            intent.putExtras(bundle);
            if (super.assembleNextBundle().getBoolean("retry")) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void parseBundle(Bundle bundle) {
        super.parseBundle(bundle);
        // getInt returns 0 for a missing key, so the fallback below applies only when NO_ACADEMY
        // was stored explicitly. assembleNextBundle does that after parseIntentUri failed to read
        // acadId.
        acadId = bundle.getInt(ACADEMY_ID);
        jtType = bundle.getInt(JT_TYPE);
        jId = bundle.getInt(JT_ID);
        if (acadId == NO_ACADEMY) {
            Application_Schoox application = (Application_Schoox) getApplicationContext();
            acadId = application.getCurrentAcademy().getAcademyID();
        }
        isDashboardUrl = bundle.getBoolean(URL_DASHBOARD);
    }

    @Override
    protected void parseIntentUri(Uri uri) {
        super.parseIntentUri(uri);
        try {
            acadId = Integer.parseInt(uri.getQueryParameter(ACADEMY_ID));
        } catch (Exception e) {
            acadId = NO_ACADEMY;
        }
        // jid takes precedence over training_id when the link has both.
        if (uri.getQueryParameter(JT_ID) != null) {
            jId = Integer.parseInt(uri.getQueryParameter(JT_ID));
        } else {
            jId = Integer.parseInt(uri.getQueryParameter(TRAINING_ID));
        }
        if (uri.getQueryParameter(JT_TYPE) != null) {
            jtType = Integer.parseInt(uri.getQueryParameter(JT_TYPE));
        } else {
            // Links without jtType use type 0.
            jtType = 0;
        }

        // The whole URI is lower-cased before the search, so case differences in the link do not
        // hide a dashboard path; the constant itself is already lower case.
        isDashboardUrl = uri.toString().toLowerCase().contains(URL_DASHBOARD);
    }

    // -----------------------------------------------------------------------------------------------------------------
    // Async Tasks
    // -----------------------------------------------------------------------------------------------------------------

    private class GetTraining extends AsyncTask<String, Void, String> {

        private String url;

        public GetTraining(String url) {
            this.url = url;
        }

        @Override
        protected String doInBackground(String... arg0) {
            // The URL comes from the constructor, so the arguments passed to execute are not used.
            return Utils_Network.INSTANCE.doGetRequest(url, true);
        }

        @Override
        protected void onPostExecute(String result) {

            try {

                // Any failure to parse the response, or any exception thrown while opening the
                // target, lands in the catch below and shows a generic error crouton.
                JSONObject jobj = new JSONObject(result);

                // A status other than 200 means the user cannot see this training.
                if (jobj.getInt("status") != STATUS_OK) {
                    Utils.showCrouton(Activity_EmailJobTraining.this,
                                      Utils.getMobileText(
                                              "You have no access to this On-the-Job Training"));
                    return;
                }

                // A response without a data object, or with an empty list, ends here with no
                // message.
                if (jobj.has("data") && jobj.optJSONObject("data") != null) {

                    ArrayList<S_Training> trainings = JsonParser.parseTrainings2(
                            jobj.getJSONObject("data"));

                    if (!trainings.isEmpty()) {
                        int index = 0;
                        // Looks for the training whose id equals jId; when none matches, index
                        // stays 0 and the first training is used. For example, ids [5, 9] with jId
                        // 9 give index 1, while jId 7 gives index 0 and training 5.
                        for (int i = 0; i < trainings.size(); i++) {
                            if (trainings.get(i).getId() == jId) {
                                index = i;
                                break;
                            }
                        }
                        Activity_EmailJobTraining.this.index = index;
                        // The training must be set before openActualActivity runs, because that
                        // method reads it.
                        Activity_EmailJobTraining.this.training = trainings.get(index);
                        openActualActivity();
                        return;

                    }
                }

            } catch (Exception e) {
                Utils.showErrorCrouton(Activity_EmailJobTraining.this);
            }
        }
    }
}
