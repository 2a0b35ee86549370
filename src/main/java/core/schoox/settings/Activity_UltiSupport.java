/*
 * Shows a support screen titled from the support string resource, with a label giving the
 * application name and the installed version name. The Up button acts like back.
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

@SuppressWarnings("ConstantConditions")
public class Activity_UltiSupport extends SchooxActivity {
    /**
     * Both are set in onCreate from the package info, and both fall back to empty strings if the
     * lookup fails.
     */
    private String versionString, versionCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!Utils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.ulti_support);
        initializeActionBar(getString(R.string.support));

        TextView version = findViewById(R.id.version);

        try {
            PackageInfo pInfo = Activity_UltiSupport.this.getPackageManager().getPackageInfo(getPackageName(), 0);
            // Concatenating with an empty string turns a null versionName into the text "null"
            // instead of throwing.
            versionString = "" + pInfo.versionName;
            versionCode = Integer.toString(pInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            versionString = "";
            versionCode = "";
        }
        version.setText(Utils.getApplicationName(this) + " version:\n" + versionString);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        switch (id) {
            // Up goes back, but execution still reaches the superclass call below, so its handling
            // also runs.
            case android.R.id.home:
                getOnBackPressedDispatcher().onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
