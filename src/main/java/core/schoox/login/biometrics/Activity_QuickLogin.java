/*
 * Shows a lock screen that hosts the biometric login fragment and decides where the app resumes
 * once the fragment reports success through openHome. onCreate marks the app as locked in
 * Application_Schoox and reads openFromEmail from saved state or the intent extras. It then logs
 * the device's biometric capability, builds the views and places Fragment_LoginBiometrics in the
 * content frame. The fragment calls showLogoutButton after an error or repeated failures, which
 * reveals a sign-out button whose confirmation dialog logs out and opens the login screen. goHome
 * clears the locked flag and opens either the logging-in screen or home, based on the time since
 * the last login and two flags.
 */
package core.schoox.login.biometrics;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.biometric.BiometricManager;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import core.schoox.Activity_Home;
import core.schoox.R;
import core.schoox.Utils_Home;
import core.schoox.login.Activity_LoggingIn;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Implements both listener interfaces so that the login fragment and the sign-out dialog report
 * back to this activity.
 */
public class Activity_QuickLogin extends SchooxActivity implements Fragment_LoginBiometrics.ActionListener, SchooxAlertDialogFragment.DialogActionListener {

    private FragmentManager fragmentManager;
    private Button signOutButton;
    /**
     * Read from the "openFromEmail" extra or from saved state; when true, goHome always routes
     * through the logging-in screen.
     */
    private boolean openFromEmail;

    //region Navigation
    private final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            // Back, including the close button that dispatches here, only finishes the lock
            // screen; it neither opens home nor signs out.
            finish();
        }
    };
    //endregion

    private void goHome() {
        Utils.isLoggedOut = false;

        // Stored as text; the "0" default cannot match the pattern below, so it ends in the catch
        // branch.
        String lastLogin = Utils.getAuthSettings(this).getString("lastlogin", "0");

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.US);
        Date t1;
        Calendar lastLoginCalendar;
        try {
            t1 = simpleDateFormat.parse(lastLogin);
            lastLoginCalendar = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
            lastLoginCalendar.setTimeInMillis(t1.getTime());
        } catch (ParseException e) {
            Utils.log(e);
            // On a parse failure the calendar holds the current time, so after two hours are added
            // it lies ahead of now and the time check alone does not force the logging-in screen.
            lastLoginCalendar = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        }

        Calendar currentTimeCalendar = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        // compareTo compares instants. Example: last login 10:00 and now 12:30; 10:00 plus two
        // hours is 12:00, which is before 12:30, so afterTwoHoursFromLastLogin is true.
        lastLoginCalendar.add(Calendar.HOUR_OF_DAY, 2);

        Intent intent;

        boolean afterTwoHoursFromLastLogin = currentTimeCalendar.compareTo(lastLoginCalendar) > 0;

        if (afterTwoHoursFromLastLogin || Utils.mustGoThroughWait || openFromEmail) {
            // Reset here so that one setting of the flag forces only one pass through the
            // logging-in screen.
            Utils.mustGoThroughWait = false;
            intent = new Intent(getApplicationContext(), Activity_LoggingIn.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("light", true);
            intent.putExtras(bundle);
        } else {
            intent = new Intent(getApplicationContext(), Activity_Home.class);
        }
        startActivity(intent);
        // Cleared only once the next screen has been started, undoing the true set in onCreate.
        Application_Schoox.getInstance().setAppIsLockedWithBiometrics(false);
        finish();
    }

    private void initialize() {
        ImageView closeButton = findViewById(R.id.close_button);
        TextView titleView = findViewById(R.id.tv_title);
        signOutButton = findViewById(R.id.sign_out_button);

        Utils.setStatusBarColor(this, true);

        titleView.setText(Utils.getMobileText("App is locked"));

        signOutButton.setText(Utils.getMobileText("Sign Out"));
        fragmentManager = getSupportFragmentManager();

        showLoginBiometricsFragment();

        signOutButton.setOnClickListener(v -> {
            String appName = getString(R.string.app_name);
            // The id and show tag match the check in onDialogActionClicked, which is how this
            // dialog's buttons are recognised.
            DialogFragment alertDialogFragment = new SchooxAlertDialogFragment.Builder()
                    .setId("SchooxAlertDialogFragment")
                    .setMessage(String.format(Utils.getMobileText("You will be signed out from %s. Quick Login will be reset"), appName))
                    .setOk(Utils.getMobileText("OK"))
                    .setCancel(Utils.getMobileText("Cancel"))
                    .build();

            alertDialogFragment.show(getSupportFragmentManager(), "SchooxAlertDialogFragment");
            // Non-cancelable, so tapping outside the dialog or pressing back does not dismiss it.
            alertDialogFragment.setCancelable(false);
        });

        // Routed through the dispatcher so the close button takes the same path as the system back
        // action.
        closeButton.setOnClickListener(v -> getOnBackPressedDispatcher().onBackPressed());
    }

    private void showLoginBiometricsFragment() {
        Fragment_LoginBiometrics fragmentLoginBiometrics = Fragment_LoginBiometrics.newInstance(this);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Replaces whatever the content frame holds and records the change under
        // "loginBiometrics".
        transaction.addToBackStack("loginBiometrics");
        transaction.replace(R.id.content_frame, fragmentLoginBiometrics, "loginBiometrics");
        transaction.commit();
    }

    //region Lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

        // Set before the layout is built, so the app counts as locked for as long as this screen
        // is up.
        Application_Schoox.getInstance().setAppIsLockedWithBiometrics(true);
        setContentView(R.layout.activity_quick_login);

        if (savedInstanceState != null) {
            openFromEmail = savedInstanceState.getBoolean("openFromEmail", false);
        } else {
            Bundle bundle = getIntent().getExtras();
            openFromEmail = bundle.getBoolean("openFromEmail", false);
        }

        //region Check biometric capability
        BiometricManager biometricManager = BiometricManager.from(this);
        // The result is only logged; every branch falls through to initialize, so the login
        // fragment is shown whatever the capability.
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

        initialize();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the flag across recreation; onCreate reads it back under the same key.
        outState.putBoolean("openFromEmail", openFromEmail);
    }

    @Override
    public void onDialogActionClicked(String tag, boolean ok, Serializable extra) {
        // OK logs out, opens the login intent and finishes this screen, while Cancel leaves the
        // lock screen as it is.
        if (tag.equals("SchooxAlertDialogFragment")) {
            if (ok) {
                Utils.logout(this);
                startActivity(Utils_Home.loginLogoutHandler.getLoginIntent(this));
                finish();
            }
        }
    }
    //endregion

    //region Callbacks
    @Override
    public void openHome() {
        // Called by the fragment after a successful scan.
        goHome();
    }

    @Override
    public void showLogoutButton() {
        // Called by the fragment after an authentication error or the fourth failed scan; the
        // button stays visible from then on.
        signOutButton.setVisibility(View.VISIBLE);
    }
    //endregion
}
