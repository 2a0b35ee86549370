/*
 * Shows a screen that tells the user an academy can't be opened here and offers two ways out: a
 * download button that opens an app store listing and a logout button. onCreate inflates the
 * layout and then calls initBindings, which finds each view, sets its text through
 * Utils.getMobileText and attaches the click handlers.
 */
package core.schoox.sigmaError;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import core.schoox.R;
import core.schoox.Utils_Home;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

public class Activity_SigmaError extends SchooxActivity {
    private Button downloadButton, logoutButton;
    private TextView titleTextView, subtitleTextView, toolbarTitleTextView;

    /**
     * Must run after setContentView, because every findViewById here reads from the inflated
     * layout.
     */
    private void initBindings() {
        downloadButton = findViewById(R.id.download_button);
        downloadButton.setText(Utils.getMobileText("Download now"));
        downloadButton.setOnClickListener(v -> {
            try {
                // Tries the market: scheme first; if no installed app handles it, startActivity
                // throws ActivityNotFoundException.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "schoox.sigma")));
            } catch (ActivityNotFoundException anfe) {
                // Fallback for devices without a store app: the same listing opened as a web URL.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + "schoox.sigma")));
            }
        });
        logoutButton = findViewById(R.id.logout_button);
        logoutButton.setText(Utils.getMobileText("Logout"));
        logoutButton.setOnClickListener(v -> {
            // Logs out first, then moves to the login screen and finishes this activity.
            Utils.logout(this);
            Utils_Home.goToLoginAndFinish(this);
        });
        titleTextView = findViewById(R.id.title_text_view);
        titleTextView.setText(Utils.getMobileText("Sorry, this academy isn't available"));
        subtitleTextView = findViewById(R.id.subtitle_text_view);
        subtitleTextView.setText(Utils.getMobileText("This academy switched to our new design. Please get the new Schoox app to gain access."));
        toolbarTitleTextView = findViewById(R.id.toolbar_title_text_view);
        toolbarTitleTextView.setText(Utils.getMobileText("Get the new Schoox"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sigma_error);
        initBindings();
    }
}
