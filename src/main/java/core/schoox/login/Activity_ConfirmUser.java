package core.schoox.login;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import core.schoox.Utils_Home;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.Utils;

import java.io.Serializable;

/**
 * Opened once the e-mail link of a new account has been confirmed with the server: it tells the
 * user so and goes on to the app's home.
 */
public class Activity_ConfirmUser extends SchooxActivity implements SchooxAlertDialogFragment.DialogActionListener {

    private static final String DIALOG_TAG = "ConfirmUserDialog";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            final DialogFragment dialog = new SchooxAlertDialogFragment.Builder()
                    .setId(DIALOG_TAG)
                    .setMessage(Utils.getMobileText("Your account has been confirmed"))
                    .setOk(Utils.getMobileText("OK"))
                    .build();
            dialog.show(getSupportFragmentManager(), DIALOG_TAG);
            dialog.setCancelable(false);
        }
    }

    /**
     * The only action is OK, which goes on to the home screen.
     */
    @Override
    public void onDialogActionClicked(String dialogId, boolean confirm, Serializable data) {
        Utils_Home.goToHome(this);
    }
}
