/*
 * Runs the biometric prompt for the lock screen and reports the outcome to its ActionListener
 * host. onCreateView inflates the layout, creates a Handler and calls initialize. initialize sets
 * the icon and subtitle, builds the BiometricPrompt with its callback and prompt text, and
 * schedules the prompt to open 500 ms later; tapping the icon opens it again. Success calls
 * openHome, while an error or the fourth failed scan calls showLogoutButton. onDestroyView drops a
 * delayed prompt that is still pending.
 */
package core.schoox.login.biometrics;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import core.schoox.R;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;

import java.util.concurrent.Executor;

public class Fragment_LoginBiometrics extends SchooxFragment {

    private BiometricPrompt biometricPrompt;
    private BiometricPrompt.PromptInfo promptInfo;
    private ActionListener listener;
    private Handler threadHandler;
    /**
     * Counts rejected scans for the life of this fragment instance; it is never reset.
     */
    private int authenticationFailedCount = 0;

    private TextView tvSubtitle;
    private ImageView icon;

    private void initialize(View view) {
        tvSubtitle = view.findViewById(R.id.tv_subtitle);
        icon = view.findViewById(R.id.iv_icon);

        icon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_fingerprint));

        tvSubtitle.setText(Utils.getMobileText("Scan your biometrics to unlock"));

        // The main executor delivers the callbacks on the main thread, so they can touch the
        // host's views directly.
        Executor executor = ContextCompat.getMainExecutor(getSchooxActivity());
        biometricPrompt = new BiometricPrompt(getSchooxActivity(), executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(
                    int errorCode, @NonNull CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                // The codes are compared with constants defined on Fragment_SetupBiometrics; each
                // branch only changes the log message.
                if (errorCode == Fragment_SetupBiometrics.BIOMETRIC_ERROR_LOCKOUT) {
                    Utils.log("Too many attempts. Try again later.");
                } else if (errorCode == Fragment_SetupBiometrics.BIOMETRIC_ERROR_LOCKOUT_PERMANENT) {
                    Utils.log("Too many attempts. Permanent lockout.");
                } else if (errorCode == Fragment_SetupBiometrics.BIOMETRIC_CANCEL_BUTTON_PRESSED) {
                    Utils.log("Cancel button pressed");
                } else {
                    Utils.log("Error code: " + errorCode + " (" + errString + ")");
                }
                // Every error, whether lockout, cancel or another code, reveals the sign-out
                // option.
                listener.showLogoutButton();
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                authenticationFailedCount++;
                Utils.log("Authentication Failed (count: " + authenticationFailedCount + ")");
                // Example: the fourth rejected scan makes the count 4 and shows the button; a
                // fifth makes it 5 and calls nothing, though the button is already visible.
                if (authenticationFailedCount == 4) {
                    listener.showLogoutButton();
                }
            }

            @Override
            public void onAuthenticationSucceeded(
                    @NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                Utils.log("Login Success");
                listener.openHome();
            }
        });

        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(Utils.getMobileText("Quick Login"))
                .setSubtitle(Utils.getMobileText("Use biometrics to unlock the app"))
                .setNegativeButtonText(Utils.getMobileText("Cancel"))
                .build();

        // Opens the prompt half a second after the view is built rather than at once.
        threadHandler.postDelayed(() -> biometricPrompt.authenticate(promptInfo), 500L);

        // Lets the user reopen the prompt after cancelling it or after an error.
        icon.setOnClickListener(view1 -> biometricPrompt.authenticate(promptInfo));
    }

    public static Fragment_LoginBiometrics newInstance(ActionListener listener) {
        Fragment_LoginBiometrics fragmentOne = new Fragment_LoginBiometrics();
        Bundle args = new Bundle();
        // The listener is held as a field, and an instance the system recreates takes it from its
        // host in onAttach. The argument bundle stays empty.
        fragmentOne.listener = listener;
        fragmentOne.setArguments(args);
        return fragmentOne;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only fills the listener when newInstance did not set it, taking the host activity if it
        // implements ActionListener.
        if (listener == null && context instanceof ActionListener) {
            listener = (ActionListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the fragment_setup_biometrics layout; initialize looks up tv_subtitle and iv_icon
        // in it.
        View view = inflater.inflate(R.layout.fragment_setup_biometrics, null);

        // Created before initialize because initialize posts to it; a Handler built this way binds
        // to the current thread's looper, the main thread here.
        threadHandler = new Handler();

        initialize(view);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Removes the pending delayed prompt so it cannot open after the view is gone.
        threadHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    public interface ActionListener {
        void openHome();

        void showLogoutButton();
    }
}
