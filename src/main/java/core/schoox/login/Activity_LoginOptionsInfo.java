/*
 * Shows the login options info screen. Phones are held in sensor portrait while tablets rotate
 * freely; the layout is set, and the action bar gets the login options title with a light purple
 * close icon in place of the up arrow.
 */
package core.schoox.login;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

import androidx.core.content.ContextCompat;

public class Activity_LoginOptionsInfo extends SchooxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!Utils.isTablet()){
            // lock orientation to portrait on phones
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        setContentView(R.layout.activity_login_options_info);
        initializeActionBar(getString(R.string.login_options), false);

        // Guarded so the close icon is set only when an action bar exists.
        if (getSupportActionBar() != null){
            getSupportActionBar().setHomeAsUpIndicator( ContextCompat.getDrawable(Application_Schoox.getInstance(), R.drawable.nav_bar_light_purple_x_btn));
        }
    }
}
