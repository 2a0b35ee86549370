package learning.ultipro;

import android.content.Context;
import android.content.Intent;

import core.schoox.Utils_Home;
import core.schoox.quick_tour.Activity_QuickTour;

/**
 * Tells the shared screens where this app's login screen and quick tour are.
 */
public class LoginLogoutHandler implements Utils_Home.LoginLogoutHandler {

    @Override
    public Intent getLoginIntent(Context context) {
        return new Intent(context, Activity_UltiProLoginNew.class);
    }

    @Override
    public Intent getQuickTourIntent(final Context context) {
        return new Intent(context, Activity_QuickTour.class);
    }
}
