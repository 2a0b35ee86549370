/*
 * Runs the biometric step of Quick Login setup. onCreateView fills in the screen and builds a
 * BiometricPrompt with its PromptInfo, and a host later opens the dialog through
 * openBiometricPromptInfo. The prompt's callbacks swap the icon and subtitle and tell the
 * ActionListener whether to show its finish button. The listener comes from newInstance or from
 * the hosting activity in onCreate, and it must be set before any result arrives.
 */
package core.schoox.login.biometrics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.biometric.BiometricPrompt;

import core.schoox.R;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;

import androidx.core.content.ContextCompat;

import java.util.concurrent.Executor;

public class Fragment_SetupBiometrics extends SchooxFragment {

    /**
     * Public, mutable int codes. This class reads only BIOMETRIC_CANCEL_BUTTON_PRESSED, to tell
     * that error apart from all others.
     */
    public static int BIOMETRIC_ERROR_HW_UNAVAILABLE = 0x00000001;
    public static int BIOMETRIC_ACQUIRED_INSUFFICIENT = 0x00000002;
    public static int BIOMETRIC_ACQUIRED_IMAGER_DIRTY = 0x00000003;
    public static int BIOMETRIC_ACQUIRED_TOO_SLOW = 0x00000004;
    public static int BIOMETRIC_ACQUIRED_TOO_FAST = 0x00000005;
    public static int BIOMETRIC_ERROR_LOCKOUT = 0x00000007;
    public static int BIOMETRIC_ERROR_VENDOR = 0x00000008;
    public static int BIOMETRIC_ERROR_LOCKOUT_PERMANENT = 0x00000009;
    public static int BIOMETRIC_ERROR_USER_CANCELED = 0x0000000a;
    public static int BIOMETRIC_ERROR_NO_BIOMETRICS = 0x0000000b;
    public static int BIOMETRIC_ERROR_HW_NOT_PRESENT = 0x0000000c;
    public static int BIOMETRIC_CANCEL_BUTTON_PRESSED = 0x0000000d;
    public static int BIOMETRIC_ERROR_NO_DEVICE_CREDENTIAL = 0x0000000e;
    public static int BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED = 0x0000000f;

    public static int BIOMETRIC_ACQUIRED_GOOD = 0x00000000;
    private BiometricPrompt.PromptInfo promptInfo;
    private BiometricPrompt biometricPrompt;
    private TextView tvSubtitle;
    private ImageView icon;
    /**
     * Receives the outcome of the prompt; the error and success callbacks call it without a null
     * check.
     */
    private ActionListener listener;

    private void initialize(View view) {
        tvSubtitle = view.findViewById(R.id.tv_subtitle);
        icon = view.findViewById(R.id.iv_icon);

        icon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_fingerprint));

        tvSubtitle.setText(Utils.getMobileText("Provide access to biometrics to set up the Quick Login"));

        // The main executor delivers the callbacks below on the UI thread, so they can change the
        // icon and subtitle directly.
        Executor executor = ContextCompat.getMainExecutor(getSchooxActivity());

        biometricPrompt = new BiometricPrompt(getSchooxActivity(),
                executor,
                new BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errorCode,
                                                      CharSequence errString) {
                        super.onAuthenticationError(errorCode, errString);

                        // When errorCode equals BIOMETRIC_CANCEL_BUTTON_PRESSED the method returns
                        // here, so the screen keeps its fingerprint icon and text and no finish
                        // button is requested.
                        if (errorCode == BIOMETRIC_CANCEL_BUTTON_PRESSED) {
                            Utils.log("Cancel button pressed");
                            return;
                        }

                        Utils.log("Error code: " + errorCode + " (" + errString + ")");

                        // Any other error, e.g. code 7 (BIOMETRIC_ERROR_LOCKOUT), shows the failed
                        // icon, disables it and calls showFinishButton(true).
                        icon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.failed_icon));
                        icon.setEnabled(false);

                        tvSubtitle.setText(Utils.getMobileText("Biometric Authentication Failed"));

                        listener.showFinishButton(true);
                    }

                    // An unrecognised attempt is only logged; the screen changes only when the
                    // error or success callback arrives.
                    @Override
                    public void onAuthenticationFailed() {
                        super.onAuthenticationFailed();
                        Utils.log("Authentication Failed");
                    }

                    @Override
                    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                        super.onAuthenticationSucceeded(result);
                        Utils.log("Login Success");
                        icon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_check_biometrics));
                        icon.setEnabled(false);

                        // Marks biometric login as enabled. Success is the only path here that
                        // does this, and it passes false to the listener, the opposite of the
                        // error path.
                        Utils.setBiometricEnabled();

                        tvSubtitle.setText(Utils.getMobileText("Biometric Authentication added"));
                        listener.showFinishButton(false);
                    }
                });

        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(Utils.getMobileText("Enable Quick Login"))
                .setDescription(Utils.getMobileText("Biometric login allows you to access the system without the need to enter login credentials"))
                .setNegativeButtonText(Utils.getMobileText("Cancel"))
                .build();
    }

    /**
     * The listener is stored on the instance, not in the empty Bundle, so a fragment the system
     * recreates without this method starts with no listener.
     */
    public static Fragment_SetupBiometrics newInstance(ActionListener listener) {
        Fragment_SetupBiometrics instance = new Fragment_SetupBiometrics();

        Bundle bundle = new Bundle();

        instance.listener = listener;

        instance.setArguments(bundle);

        return instance;
    }

    /**
     * onCreateView must have run first, since biometricPrompt is assigned only in initialize.
     */
    public void openBiometricPromptInfo() {
        biometricPrompt.authenticate(promptInfo);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A listener given to newInstance is kept; otherwise the hosting activity is used if it
        // implements ActionListener.
        if (listener == null && getActivity() instanceof ActionListener) {
            listener = (ActionListener) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_setup_biometrics, null);
        initialize(layout);

        return layout;
    }

    /**
     * Single callback: it gets true after a non-cancel error and false after success.
     */
    public interface ActionListener {
        void showFinishButton(boolean show);
    }
}
