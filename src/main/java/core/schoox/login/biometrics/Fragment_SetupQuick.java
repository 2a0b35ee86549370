/*
 * Shows a fixed screen asking whether to activate Quick Login: onCreateView inflates its layout
 * and initialize fills in the title, subtitle and image. The class holds no state and sets up no
 * click handling.
 */
package core.schoox.login.biometrics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import core.schoox.R;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;

import androidx.core.content.ContextCompat;

public class Fragment_SetupQuick extends SchooxFragment {

    /**
     * Each view is looked up by id and set once; if an id were missing from fragment_setup_quick,
     * findViewById would return null and the setter call would fail here.
     */
    private void initialize(View view) {
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvSubtitle = view.findViewById(R.id.tv_subtitle);
        ImageView ivQuickLogin = view.findViewById(R.id.iv_quick_login);

        tvTitle.setText(Utils.getMobileText("Activate Quick Login?"));
        tvSubtitle.setText(Utils.getMobileText("Quick Login allows you to use biometrics to unlock the app"));

        ivQuickLogin.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_scan_biometrics));
    }

    public static Fragment_SetupQuick newInstance() {
        return new Fragment_SetupQuick();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout parameters on the XML root are not applied.
        View layout = inflater.inflate(R.layout.fragment_setup_quick, null);
        initialize(layout);

        return layout;
    }
}
