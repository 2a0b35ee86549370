/*
 * Shows a support screen with the app's name and version and, for two application values, a
 * branded support message; onCreate reads the version from the package manager, picks the message
 * from the result of Utils.getApplication, fills both text views, and the home button goes through
 * the back dispatcher.
 */
package core.schoox.settings;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import core.schoox.R;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

public class Activity_BrandedAppSupport extends SchooxActivity {
    private String versionString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!Utils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.branded_support);
        initializeActionBar(getString(R.string.support));

        TextView version = findViewById(R.id.version);
        TextView brandedSupportTextView = findViewById(R.id.branded_support_message);
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Concatenating with "" turns a null versionName into the text "null" rather than
            // passing null to the label.
            versionString = pInfo.versionName + "";
        } catch (PackageManager.NameNotFoundException e) {
            versionString = "";
        }
        version.setText(Utils.getApplicationName(this) + " version: " + versionString);
        // Stays empty for any application value other than 12 or 24, which leaves the message view
        // blank.
        String brandedSupportString = "";
        if (Utils.getApplication(getApplication()) == 12) {
            brandedSupportString = getString(R.string.message_belfor_support);
        } else if (Utils.getApplication(getApplication()) == 24) {
            brandedSupportString = getString(R.string.message_seven_eleven_support);
        }
        brandedSupportTextView.setText(brandedSupportString);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The item is still passed to super afterwards, so the base class sees the home press
            // as well.
            getOnBackPressedDispatcher().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
