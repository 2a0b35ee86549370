/*
 * Shows the end state of setup: the check icon and the "added" subtitle, the same pair the
 * biometric fragment sets after a successful prompt. It reuses fragment_setup_biometrics, fills in
 * only tv_subtitle and iv_icon, and keeps no state.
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

public class Fragment_SetupSuccessful extends SchooxFragment {

    private void initialize(View view) {
        TextView tvSubtitle = view.findViewById(R.id.tv_subtitle);
        ImageView ivIcon = view.findViewById(R.id.iv_icon);

        tvSubtitle.setText(Utils.getMobileText("Biometric Authentication added"));

        ivIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_check_biometrics));
    }

    public static Fragment_SetupSuccessful newInstance() {
        return new Fragment_SetupSuccessful();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same layout as Fragment_SetupBiometrics; any view in it that initialize does not touch
        // keeps its XML content.
        View layout = inflater.inflate(R.layout.fragment_setup_biometrics, null);
        initialize(layout);

        return layout;
    }
}
