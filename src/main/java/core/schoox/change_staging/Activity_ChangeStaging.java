/*
 * Lists every staging environment and switches the app to the one the user taps, remembering the
 * stored choice as the highlighted row. The adapter is filled with all StagingParameters constants
 * and pre-selected from the "stagingParams" preference, falling back to the constant that matches
 * the current Utils.schooxDomain. Tapping a row sends the constant back through the adapter
 * listener. A fixed environment is applied at once. CUSTOM_DOMAIN first asks for a domain or IP
 * and applies it only if it parses as a web URL. When a user is still logged in, a non-cancelable
 * reminder dialog is shown, and its button closes the screen through onDialogActionClicked.
 */
package core.schoox.change_staging;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Patterns;
import android.widget.EditText;

import java.util.Arrays;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.Utils;

import java.io.Serializable;

public class Activity_ChangeStaging extends SchooxActivity implements SchooxAlertDialogFragment.DialogActionListener {

    private RecyclerView recyclerView;

    /**
     * Applies a fixed environment, then closes the screen. If someone is logged in, closing waits
     * until the reminder dialog's button is pressed.
     */
    private void changeStagingParameters(StagingParameters stagingParameters) {
        Utils.changeStagingParameters(stagingParameters);
        if (Utils.hasLoggedInUser(this)) {
            final DialogFragment exitAlertDialog =
                    new SchooxAlertDialogFragment.Builder()
                            .setId("SchooxAlertDialogFragment")
                            .setOk(Utils.getMobileText("OK"))
                            .setMessage(Utils.getMobileText("Remember to log in again"))
                            .build();
            exitAlertDialog.show(getSupportFragmentManager(), "SchooxAlertDialogFragment");
            // Blocks back presses and outside touches from dismissing the reminder, so the screen
            // always closes through onDialogActionClicked.
            exitAlertDialog.setCancelable(false);
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Phones are locked to portrait, while tablets may rotate.
        if (!Utils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        setContentView(R.layout.activity_change_staging);

        String currentStaging = getSharedPreferences("schooxAuth", Context.MODE_PRIVATE)
                .getString("stagingParams", StagingParameters.findBySchooxDomain(Utils.schooxDomain).name());
        // Read once at creation, so this prefill value does not follow domains entered later on
        // the same screen.
        final String customDomainIp =
                getSharedPreferences("schooxAuth", Context.MODE_PRIVATE).getString("customDomainIp", "");

        initializeActionBar("Change Staging");
        recyclerView = findViewById(R.id.recycler_view);

        final Adapter_ChangeStaging adapter = new Adapter_ChangeStaging();
        adapter.setItems(Arrays.asList(StagingParameters.values()));
        adapter.setListener(
                stagingParameters -> {
                    // CUSTOM_DOMAIN needs user input before it can be applied, and every other
                    // constant goes straight to changeStagingParameters.
                    switch (StagingParameters.findByName(stagingParameters.name())) {
                        case CUSTOM_DOMAIN:
                            final EditText editText = new EditText(Activity_ChangeStaging.this);
                            editText.setHint(Utils.getMobileText("Enter custom domain or IP here"));
                            if (!customDomainIp.isEmpty()) {
                                editText.setText(customDomainIp);
                            }
                            final Dialog dialog =
                                    new AlertDialog.Builder(Activity_ChangeStaging.this)
                                            .setView(editText)
                                            .setPositiveButton(
                                                    "OK",
                                                    (dialogInterface, i) -> {
                                                        String domain = editText.getText().toString();
                                                        if (Patterns.WEB_URL.matcher(domain).matches()) {
                                                            StagingParameters customStaging =
                                                                    StagingParameters.CUSTOM_DOMAIN;
                                                            customStaging.schooxDomain = domain;
                                                            customStaging.loginURL = domain + "/api/v1/token/";
                                                            customStaging.proxyDomain = domain + "/";
                                                            adapter.setSelectedItem(customStaging);
                                                            // Re-attach the adapter so the rows redraw with the new selection
                                                            recyclerView.setAdapter(adapter);
                                                            // Unlike the fixed environments, this path shows no
                                                            // reminder and does not finish, so the screen stays
                                                            // open with the custom row highlighted.
                                                            Utils.changeStagingParametersCustom(domain);
                                                        } else {
                                                            Utils.showCrouton(Activity_ChangeStaging.this, "Invalid domain");
                                                        }
                                                    })
                                            .setNegativeButton("Cancel", (dialogInterface, i) -> dialogInterface.dismiss()).create();
                            dialog.show();
                            dialog.setCancelable(true);
                            break;
                        default:
                            changeStagingParameters(stagingParameters);
                            break;
                    }
                });
        // valueOf throws if the stored name is not one of the constants. The selection must be set
        // before setAdapter, because rows read it while binding.
        adapter.setSelectedItem(StagingParameters.valueOf(currentStaging));
        recyclerView.setAdapter(adapter);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(Activity_ChangeStaging.this, layoutManager.getOrientation());
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.horizontal_divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
    }

    /**
     * Any action on any dialog closes the screen, whatever the id or button. Only the logout
     * reminder is shown as a SchooxAlertDialogFragment here.
     */
    @Override
    public void onDialogActionClicked(String id, boolean buttonClicked, Serializable result) {
        finish();
    }
}
