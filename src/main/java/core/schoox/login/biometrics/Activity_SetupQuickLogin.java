/*
 * Walks the user through turning on Quick Login in two steps that share one content frame:
 * Fragment_SetupQuick first, then Fragment_SetupBiometrics, switched by the Continue button. When
 * the biometrics fragment calls showFinishButton, the Later and Continue buttons give way to
 * Finish. Finish shows a spinner and asks ViewModel_QuickLogin to refresh the token. The LiveData
 * observer set in onCreate reacts to the result: success leaves through the back dispatcher, while
 * failure clears stored biometrics and then either signs out or leaves. Each exit through the
 * dispatcher sends a REFRESH_SETTINGS local broadcast first, except when the screen was opened
 * from login.
 */
package core.schoox.login.biometrics;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.biometric.BiometricManager;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import core.schoox.R;
import core.schoox.Utils_Home;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

public class Activity_SetupQuickLogin extends SchooxActivity implements Fragment_SetupBiometrics.ActionListener {

    /**
     * Action string of the local broadcast sent on exit when the screen was not opened from login.
     */
    public static final String REFRESH_SETTINGS = "refresh_settings";

    private FragmentManager fragmentManager;
    private LinearLayout linearButtons;
    private Button finishButton;
    private ProgressBar loadingBar;

    private ViewModel_QuickLogin viewModel;

    /**
     * True only when the "fromLogin" extra or saved state says so; it decides whether exits
     * broadcast REFRESH_SETTINGS and whether a failed refresh signs out.
     */
    private boolean openFromLogin;

    //region Navigation
    private final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            // Hides the keyboard, sends the settings broadcast unless opened from login, then
            // closes; Later, close and the refresh observer all come through here.
            hideKeyboard();
            if (!openFromLogin)
                refreshNewSettings();
            finish();
        }
    };
    //endregion

    private void initialize() {
        ImageView closeButton = findViewById(R.id.close_button);
        TextView titleView = findViewById(R.id.tv_title);
        linearButtons = findViewById(R.id.linear_buttons);
        Button laterButton = findViewById(R.id.later_button);
        finishButton = findViewById(R.id.finish_button);
        Button continueButton = findViewById(R.id.continue_button);
        loadingBar = findViewById(R.id.loading_bar);

        Utils.setStatusBarColor(this, true);

        finishButton.setVisibility(View.GONE);

        titleView.setText(Utils.getMobileText("Quick Login setup"));

        finishButton.setText(Utils.getMobileText("Finish"));
        laterButton.setText(Utils.getMobileText("Later"));
        continueButton.setText(Utils.getMobileText("Continue"));

        fragmentManager = getSupportFragmentManager();

        Fragment_SetupQuick fragmentSetupQuick = Fragment_SetupQuick.newInstance();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.addToBackStack("setupQuick");
        transaction.replace(R.id.content_frame, fragmentSetupQuick, "setupQuick");
        transaction.commit();

        continueButton.setOnClickListener(v -> {
            // The first tap moves from the intro step to the biometrics step; later taps, once
            // that fragment is present, open its prompt.
            Fragment_SetupBiometrics setupBiometrics =
                    (Fragment_SetupBiometrics) fragmentManager.findFragmentByTag("setupBiometrics");
            if (setupBiometrics != null) {
                setupBiometrics.openBiometricPromptInfo();
            } else if (fragmentManager.findFragmentByTag("setupQuick") != null) {
                showSetupBiometricsFragment();
            }
        });

        // Later and close both leave through the back dispatcher, so they share the broadcast rule
        // of the callback.
        laterButton.setOnClickListener(v -> getOnBackPressedDispatcher().onBackPressed());

        closeButton.setOnClickListener(v -> getOnBackPressedDispatcher().onBackPressed());

        finishButton.setOnClickListener(v -> {
            // The refresh starts. The observer leaves the screen once the result arrives.
            refreshToken();
        });
    }

    private void refreshNewSettings() {
        // Carries only the action; the bundle put on it is empty.
        Intent intent = new Intent(REFRESH_SETTINGS);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void refreshToken() {
        // The spinner stays up until the observer set in onCreate receives the result and hides
        // it.
        loadingBar.setVisibility(View.VISIBLE);
        viewModel.refreshToken();
    }

    private void showSetupBiometricsFragment() {
        Fragment_SetupBiometrics fragmentSetupBiometrics = Fragment_SetupBiometrics.newInstance(this);
        // Replaces the intro step with custom animations and adds it to the back stack under
        // "setupBiometrics", the tag the Continue button looks up.
        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_out, R.anim.slide_in)
                .replace(R.id.content_frame, fragmentSetupBiometrics, "setupBiometrics")
                .addToBackStack("setupBiometrics")
                .commit();
    }

    //region Lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setup_quick_login);

        // Scoped to this activity, so the same ViewModel and its LiveData survive a configuration
        // change.
        viewModel = new ViewModelProvider(this).get(ViewModel_QuickLogin.class);

        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

        // Saved state wins over the intent; with neither a saved value nor extras, the flag is
        // false.
        if (savedInstanceState != null) {
            openFromLogin = savedInstanceState.getBoolean("fromLogin", false);
        } else {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                openFromLogin = bundle.getBoolean("fromLogin", false);
            } else {
                openFromLogin = false;
            }
        }

        //region Check biometric capability
        BiometricManager biometricManager = BiometricManager.from(this);
        // The result is only logged; setup continues the same way whatever the device reports.
        switch (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK)) {
            case BiometricManager.BIOMETRIC_SUCCESS:
                Utils.log("You can use the fingerprint sensor to login");
                break;

            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                Utils.log("This device doesn't have a fingerprint sensor");
                break;

            case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                Utils.log("The biometric sensor is currently unavailable");
                break;

            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                Utils.log("Your device doesn't have fingerprint saved,please check your security settings");
                break;
            case BiometricManager.BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED:
                Utils.log("The user can't authenticate because a security vulnerability has been discovered with one or more hardware sensors. The affected sensor(s) are unavailable until a security update has addressed the issue.");
                break;

            case BiometricManager.BIOMETRIC_STATUS_UNKNOWN:
                Utils.log("Unable to determine whether the user can authenticate.");
                break;

            case BiometricManager.BIOMETRIC_ERROR_UNSUPPORTED:
                Utils.log("The user can't authenticate because the specified options are incompatible with the current Android version");
                break;
        }
        //endregion

        viewModel.getRefreshTokenLiveData().observe(this, new Observer<Boolean>() {
            // Observed with this activity as lifecycle owner, so results arrive only while the
            // screen is active.
            @Override
            public void onChanged(Boolean success) {
                loadingBar.setVisibility(View.GONE);
                // Success closes the screen. Failure clears stored biometrics, then
                // signs out when opened from login and closes the screen otherwise.
                if (success) {
                    getOnBackPressedDispatcher().onBackPressed();
                } else {
                    Utils.clearBiometrics();
                    if (openFromLogin) {
                        Utils.logout(Activity_SetupQuickLogin.this);
                        Utils_Home.goToLoginAndFinish(Activity_SetupQuickLogin.this);
                    } else {
                        getOnBackPressedDispatcher().onBackPressed();
                    }
                }
            }
        });

        // Called after the observer is registered, so the buttons are wired before Finish can
        // start a refresh.
        initialize();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the flag under the same "fromLogin" key that onCreate reads back.
        outState.putBoolean("fromLogin", openFromLogin);
    }
    //endregion

    //region Callbacks
    @Override
    public void showFinishButton(boolean enableFlipper) {
        // Called by the biometrics fragment; it swaps the Later and Continue row for the Finish
        // button.
        linearButtons.setVisibility(View.GONE);
        finishButton.setVisibility(View.VISIBLE);
    }
    //endregion
}
