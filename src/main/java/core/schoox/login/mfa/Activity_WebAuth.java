/*
 * Shows a yes/no prompt asking whether the user is trying to log in, for a code and validation URL
 * taken from the intent extras on first launch and from saved state after recreation. Yes sends
 * that code and No sends the fixed REJECT_CODE, both through the view model's validateCode with
 * its third argument true. A successful result closes the screen; a failure shows an error and
 * keeps the screen open.
 */
package core.schoox.login.mfa;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import core.schoox.R;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

public class Activity_WebAuth extends SchooxActivity {
    /**
     * These keys name both the intent extras and the saved-state entries, so both sources are read
     * the same way.
     */
    public static final String ARG_CODE = "code";
    public static final String ARG_VALIDATE_URL = "url";
    private static final String REJECT_CODE = "0";
    private String validate_url;
    private String code;
    private RelativeLayout loadingBar;
    private ViewModel_MFAInput viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_web_auth);
        viewModel = new ViewModelProvider(this).get(ViewModel_MFAInput.class);
        // First launch reads the intent extras, which must be present. After recreation the values
        // come from onSaveInstanceState below.
        if (savedInstanceState ==null) {
            code = getIntent().getExtras().getString(ARG_CODE);
            validate_url = getIntent().getExtras().getString(ARG_VALIDATE_URL);
        } else {
            code = savedInstanceState.getString(ARG_CODE);
            validate_url = savedInstanceState.getString(ARG_VALIDATE_URL);
        }
        initializeActionBar(Utils.getMobileText("Multi-Factor Authentication"));
        addXButton();
        initializeUI();
        viewModel.validateCodeLiveData.observe(this, result -> {
            S_MFACodeValidation response = (S_MFACodeValidation) result;
            if (response == null || response.getStatus() == -1000) {
                loadingBar.setVisibility(View.GONE);
                Utils.showErrorCrouton(Activity_WebAuth.this);
                return;
            }
             loadingBar.setVisibility(response.isLoading() ? View.VISIBLE : View.GONE);
             if (!response.isLoading()) {
                 if (response.getStatus() != -1000 && Utils.sanitizeString(response.getStatusMessage()) == null) {
                     // Success closes the screen for both Yes and No, and no result is passed
                     // back.
                     finish();
                 } else {
                     loadingBar.setVisibility(View.GONE);
                     Utils.showErrorCrouton(Activity_WebAuth.this);
                 }
             }
        });
    }

    private void initializeUI() {
        Button rejectAuth = findViewById(R.id.reject_button);
        rejectAuth.setText(Utils.getMobileText("No"));
        Button approveAuth = findViewById(R.id.approve_button);
        approveAuth.setText(Utils.getMobileText("Yes"));
        TextView info = findViewById(R.id.text_view_description);
        loadingBar = findViewById(R.id.loading_bar);

        info.setText(Utils.getMobileText("Trying to log in?") + "\n" + Utils.getMobileText("Someone (hopefully you) is trying to log in to your account right now."));
        approveAuth.setOnClickListener(view -> viewModel.validateCode(code, false, true, validate_url));
        // No sends REJECT_CODE in place of the received code, to the same URL.
        rejectAuth.setOnClickListener(view -> viewModel.validateCode(REJECT_CODE, false, true, validate_url));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are saved so that a recreated screen can still answer without the intent.
        outState.putString(ARG_VALIDATE_URL, validate_url);
        outState.putString(ARG_CODE, code);
    }
}
