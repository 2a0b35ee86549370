/*
 * Lets the user pick a date and time format from a server list and save it for the stored user.
 * onCreate records the current format code as both the saved and the selected value, then loads
 * the list; tapping a row changes the selected code, and updateSaveButtonVisibility enables Save
 * only while that code differs from the saved one. A successful save builds a new S_DateFormat
 * from the chosen list entry, stores it on the application instance and returns to home. The
 * progress bar is shown while each request waits and hidden when it finishes or fails.
 */
package core.schoox.settings;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import core.schoox.R;
import core.schoox.Utils_Home;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.ArrayList;

import org.json.JSONObject;

public class Activity_ChangeDateFormat extends SchooxActivity {
    /**
     * Set once in onCreate and never changed, so picking the format already in use keeps Save
     * disabled.
     */
    private int oldSelectedDateFormatCode = -1;
    private int selectedDateFormatCode = -1;
    private ArrayList<S_DateFormat> dateFormats;
    private ProgressBar progressBar;
    private ListView listView;
    private Adapter_ChangeDateFormat adapterDateFormat;
    private Button btnSave;
    /**
     * Save is disabled before sending so a second tap cannot start another request; the failure
     * paths of the save call enable it again.
     */
    private final View.OnClickListener saveListener = v -> {
        updateSaveButtonVisibility(false);
        saveSelectedDateFormat(Application_Schoox.getInstance().getStoredUserId(), selectedDateFormatCode);
    };

    private void getDateFormatList() {
        new Network_Settings.GetDateFormatList(new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(JSONObject json) {
                progressBar.setVisibility(View.GONE);
                if (json == null) {
                    Utils.showErrorCrouton(Activity_ChangeDateFormat.this);
                    updateSaveButtonVisibility(false);
                    return;
                }
                // At this point the selected code still equals the saved one, so the following
                // call leaves Save disabled until a different row is tapped.
                dateFormats = S_DateFormat.fromJSON(json);
                updateSaveButtonVisibility(true);
                adapterDateFormat = new Adapter_ChangeDateFormat(Activity_ChangeDateFormat.this, dateFormats);
                listView.setAdapter(adapterDateFormat);
            }

            @Override
            public void onFail(String errorString) {
                progressBar.setVisibility(View.GONE);
                updateSaveButtonVisibility(false);
                Utils.showErrorCrouton(Activity_ChangeDateFormat.this);
            }

            @Override
            public void onWaitingFinished() {
                progressBar.setVisibility(View.GONE);
            }
        }).execute();
    }

    private void saveSelectedDateFormat(long userId, int selectedDateFormatCode) {
        new Network_Settings.SetSelectedDateFormat(userId, selectedDateFormatCode, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(JSONObject json) {
                progressBar.setVisibility(View.GONE);
                if (json == null) {
                    updateSaveButtonVisibility(true);
                    Utils.showErrorCrouton(Activity_ChangeDateFormat.this);
                    return;
                }
                // Looks up the list entry whose code matches the one sent and copies its name and
                // format strings into the new object; index 1 is the entry read when no code
                // matches.
                int selectedLocation = 1;
                for (int i = 0; i < dateFormats.size(); i++) {
                    if (dateFormats.get(i).getDateFormatCode() == selectedDateFormatCode) {
                        selectedLocation = i;
                        break;
                    }
                }
                S_DateFormat sDateFormat = new S_DateFormat();
                sDateFormat.setDateFormatCode(selectedDateFormatCode);
                sDateFormat.setDateFormatName(dateFormats.get(selectedLocation).getDateFormatName());
                sDateFormat.setDateFormat(dateFormats.get(selectedLocation).getDateFormat());
                sDateFormat.setTimeFormat(dateFormats.get(selectedLocation).getTimeFormat());
                sDateFormat.setTimeFormatWithSeconds(dateFormats.get(selectedLocation).getTimeWithSecondsFormat());
                // Called only after the code and all three format strings have been set on the
                // object.
                sDateFormat.createDateTimeFormats();
                Application_Schoox.getInstance().setSelectedDateFormat(sDateFormat);
                // Navigation happens only after the new format has been stored on the application
                // instance.
                Utils_Home.goToHome(Activity_ChangeDateFormat.this);
            }

            @Override
            public void onFail(String errorString) {
                progressBar.setVisibility(View.GONE);
                updateSaveButtonVisibility(true);
                Utils.showErrorCrouton(Activity_ChangeDateFormat.this);
            }

            @Override
            public void onWaitingFinished() {
                progressBar.setVisibility(View.GONE);
            }
        }).execute();
    }

    private void updateSaveButtonVisibility(boolean enable) {
        // Example: saved code 2, user taps a row with code 5, so Save is enabled with its
        // listener; tapping the code 2 row again disables it and removes the listener, so a
        // disabled button has no click handler.
        if (enable && oldSelectedDateFormatCode != selectedDateFormatCode) {
            btnSave.setEnabled(true);
            btnSave.setOnClickListener(saveListener);
        } else {
            btnSave.setEnabled(false);
            btnSave.setOnClickListener(null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!Utils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.change_date_format);
        initializeActionBar(Utils.getMobileText("Date Format"));
        progressBar = findViewById(R.id.loading_bar);
        listView = findViewById(R.id.list_view);
        btnSave = findViewById(R.id.btn_save);
        btnSave.setText(Utils.getMobileText("Save"));
        // Reads the format currently held by the application; copying it into
        // oldSelectedDateFormatCode makes the first visibility check disable Save.
        selectedDateFormatCode = Application_Schoox.getInstance().getSelectedDateFormat().getDateFormatCode();
        oldSelectedDateFormatCode = selectedDateFormatCode;
        updateSaveButtonVisibility(false);
        // Marks only the tapped row selected and clears every other row; rows appear only after
        // the list loads and the adapter is set, so dateFormats is filled whenever this runs.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            for (int i = 0; i < dateFormats.size(); i++) {
                if (i == position) {
                    dateFormats.get(i).setSelected(true);
                    selectedDateFormatCode = dateFormats.get(i).getDateFormatCode();
                } else {
                    dateFormats.get(i).setSelected(false);
                }
            }
            updateSaveButtonVisibility(true);
            adapterDateFormat.notifyDataSetChanged();
        });
        getDateFormatList();
    }
}
