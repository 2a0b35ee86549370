/*
 * Opens Activity_Profile for a user, passing the id as the "userId" extra, but only when the
 * current academy allows profiles; otherwise the call does nothing.
 */
package core.schoox.profile;

import android.content.Context;
import android.content.Intent;

import core.schoox.utils.Application_Schoox;

public class Utils_Profile {

    public static void goToProfile(Context mContext, long userId) {
        if (Application_Schoox.getInstance().getCurrentAcademy().isCanShowProfile()) {
            Intent intent = new Intent(mContext, Activity_Profile.class);
            intent.putExtra("userId", userId);
            mContext.startActivity(intent);

        }
    }
}
