/*
 * Lets the user set or clear a content element's expiration date, choose whether its files are
 * deleted on expiry, and save both to the server. onCreate reads the element id, current date and
 * flag from the intent or the saved state, and initViews fills the form. The date picker callback
 * writes the chosen date into the field, and the save listener validates with showError before
 * starting a SaveExpirationDate task. When the server reports status 0, the task broadcasts
 * "refresh-element-card" locally and closes the screen. Otherwise it shows an error crouton and
 * leaves the form open for another try.
 */
package core.schoox.content_library;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import core.schoox.R;
import core.schoox.profile.DatePickerFragment;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;
import core.schoox.utils.Utils_Network;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_EditExpirationDate extends SchooxActivity implements DatePickerFragment.OnDateSetListener{
    /**
     * Holds the date as received at launch and is not updated from the field afterwards;
     * onSaveInstanceState stores this value, as it does deleteCourseFiles.
     */
    private String expirationDateValue;
    private TextView expirationDate, expirationDateErrorMessage;
    private CheckBox deleteFilesCheckbox;
    private boolean hasExpirationDate;
    private boolean deleteCourseFiles;
    private Button saveButton;
    private int elementId;

    public static String ARG_ELEMENT_ID = "element_id";
    public static String ARG_EXPIRATION_DATE = "expiration_date";
    public static String ARG_DELETE_COURSE_FILES = "delete_course_files";

    /**
     * Sends nothing while showError reports a problem. A non-empty field is reparsed from its
     * display format and sent as yyyy-MM-dd; an empty field is sent as an empty string. The
     * checkbox state is read at click time, not from deleteCourseFiles.
     */
    private View.OnClickListener saveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!showError()) {
                String currentExpirationDate = expirationDate.getText().toString();

                if(!currentExpirationDate.isEmpty()) {
                    Date expirationDate = Utils_DateTime.parseDateFromString(currentExpirationDate);
                    currentExpirationDate = Utils_DateTime.getDateFormatted(expirationDate, "yyyy-MM-dd");
                }

                new SaveExpirationDate(elementId, currentExpirationDate, deleteFilesCheckbox.isChecked()).execute();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.edit_expiration_date);
        initializeActionBar(Utils.getMobileText("Edit Expiration Date"));
        addXButton();

        // The first launch reads intent extras and a recreation reads the saved bundle, using the
        // same three keys. The launching intent must carry extras, because getExtras() is
        // dereferenced directly.
        if(savedInstanceState == null) {
            elementId = getIntent().getIntExtra(ARG_ELEMENT_ID, 0);
            expirationDateValue = getIntent().getExtras().getString(ARG_EXPIRATION_DATE, "");
            deleteCourseFiles = getIntent().getExtras().getBoolean(ARG_DELETE_COURSE_FILES);
        } else {
            elementId = savedInstanceState.getInt(ARG_ELEMENT_ID, 0);
            expirationDateValue = savedInstanceState.getString(ARG_EXPIRATION_DATE, "");
            deleteCourseFiles = savedInstanceState.getBoolean(ARG_DELETE_COURSE_FILES);
        }

        // An empty string, which is also the default when the key is missing, means the element
        // has no expiration date.
        hasExpirationDate = !expirationDateValue.isEmpty();
        initViews();
    }

    private void initViews() {
        TextView title = findViewById(R.id.expiration_date);
        title.setText(Utils.getMobileText("Expiration Date"));

        expirationDate = findViewById(R.id.edit_expiration_date);
        expirationDate.setText(hasExpirationDate ? expirationDateValue : "");
        // The hint shows today's date in display format as an example of the expected input.
        expirationDate.setHint(String.format(Utils.getMobileText("e.g. %s"), Utils_DateTime.getDateFormatted(new Date(System.currentTimeMillis()))));
        expirationDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker preset to the field's current text; the chosen date comes back
                // through onDateSet.
                Utils_DateTime.openDatePicker(expirationDate.getText().toString(), Activity_EditExpirationDate.this, getSupportFragmentManager());
            }
        });

        ImageView deleteExpirationDate = (ImageView) findViewById(R.id.button_delete_expiration_date);
        deleteExpirationDate.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearExpirationDate();
            }
        });

        expirationDateErrorMessage = (TextView) findViewById(R.id.edit_expiration_date_error);
        expirationDateErrorMessage.setText(Utils.getMobileText("Insert Date"));

        TextView deleteFilesLabel = (TextView) findViewById(R.id.delete_files_label);
        deleteFilesLabel.setText(Utils.getMobileText("Delete files upon expiration"));

        deleteFilesCheckbox = (CheckBox) findViewById(R.id.checkbox_delete_files);
        deleteFilesCheckbox.setChecked(deleteCourseFiles);

        saveButton = (Button) findViewById(R.id.save_button);
        saveButton.setText(Utils.getMobileText("Save"));
        saveButton.setOnClickListener(saveListener);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Leaves the checkbox unchanged, so clearing the date while deletion is checked makes the next
     * save fail validation.
     */
    private void clearExpirationDate() {
        expirationDate.setText("");
        expirationDate.setHint(String.format(Utils.getMobileText("e.g. %s"), Utils_DateTime.getDateFormatted(new Date(System.currentTimeMillis()))));
    }

    @Override
    public void onDateSet(long timeInMillis, long neverSet) {
        // The picker value is multiplied by SECOND_IN_MILLIS, so it arrives in seconds:
        // 1,700,000,000 becomes 1,700,000,000,000 ms. The second argument is ignored. Picking a
        // date also clears any red error state set by showError.
        expirationDate.setText(Utils_DateTime.getDateFormatted(timeInMillis * DateUtils.SECOND_IN_MILLIS));
        expirationDate.setBackground(ContextCompat.getDrawable(Application_Schoox.getInstance(), R.drawable.grey_border_radius_big));
        expirationDateErrorMessage.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ARG_ELEMENT_ID, elementId);
        outState.putString(ARG_EXPIRATION_DATE, expirationDateValue);
        outState.putBoolean(ARG_DELETE_COURSE_FILES, deleteCourseFiles);
    }

    /**
     * Returns true only when the field is empty and file deletion is checked. Every other
     * combination, including an empty date without deletion, passes and resets the border and
     * message to the normal state.
     */
    public boolean showError() {
        if(expirationDate.getText().toString().isEmpty() && deleteFilesCheckbox.isChecked()) {
            expirationDate.setBackground(ContextCompat.getDrawable(Application_Schoox.getInstance(), R.drawable.red_border_radius_big));
            expirationDateErrorMessage.setVisibility(View.VISIBLE);
            return true;
        } else {
            expirationDate.setBackground(ContextCompat.getDrawable(Application_Schoox.getInstance(), R.drawable.grey_border_radius_big));
            expirationDateErrorMessage.setVisibility(View.INVISIBLE);
        }

        return false;
    }

    /**
     * Holds copies of the id, formatted date and checkbox state taken at click time, so later
     * edits to the form don't change a request already started.
     */
    private class SaveExpirationDate extends AsyncTask<String, Void, String> {
        private int elementId;
        private String expirationDate;
        private boolean deleteExpired;

        SaveExpirationDate(int elementId, String expirationDate, boolean deleteExpired) {
            this.elementId = elementId;
            this.expirationDate = expirationDate;
            this.deleteExpired = deleteExpired;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Posts a form to the academy actions endpoint. A null or empty response, or a
                // NullPointerException while building the request, yields null, which
                // onPostExecute treats as failure.
                String url = Utils.proxyDomain + "academies/ajax/actions.php?action=changeExpirationDate";

                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("acadId", String.valueOf(Application_Schoox.getInstance().getCurrentAcademy().getAcademyID()));
                map.put("element_id", String.valueOf(elementId));
                map.put("expirationDate", expirationDate);
                map.put("deleteExpired", String.valueOf(deleteExpired));

                String response = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, map, null, true);

                if (response == null || "".equalsIgnoreCase(response)) {
                    return null;
                }

                return response;
            } catch (NullPointerException e) {
                Utils.log(e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(String json) {
            // The button is turned off before the reply is parsed and turned back on only on
            // failure, because success finishes the activity.
            saveButton.setEnabled(false);
            if (json != null && !"".equalsIgnoreCase(json)) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // Success needs a "status" key whose integer value is 0. A missing or
                    // non-numeric status falls back to -1 and counts as failure, as does
                    // unparsable JSON.
                    if(jsonObject.has("status") && jsonObject.optInt("status",-1) == 0) {
                        sendRefreshBroadcast();
                        Activity_EditExpirationDate.this.finish();
                        return;
                    }
                } catch(JSONException e) {
                    Utils.log(e);
                }
            }
            saveButton.setEnabled(true);
            Utils.showErrorCrouton(Activity_EditExpirationDate.this);
        }
    }

    /**
     * Uses a local broadcast, so only receivers in this app registered for "refresh-element-card"
     * are notified.
     */
    private void sendRefreshBroadcast() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("refresh-element-card"));
    }
}
