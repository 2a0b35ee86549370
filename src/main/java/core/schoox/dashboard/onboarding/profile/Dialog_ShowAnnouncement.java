/*
 * Shows an activity's announcement in an alert dialog built on the badge layout. The badge image,
 * description and awarded text are hidden, so only the title remains. The activity travels in the
 * fragment arguments and is written back into the saved state, so a recreated dialog rebuilds from
 * the same object.
 */
package core.schoox.dashboard.onboarding.profile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import core.schoox.R;
import core.schoox.dashboard.onboarding.model.S_Activity;
import core.schoox.utils.Utils;

public class Dialog_ShowAnnouncement extends AppCompatDialogFragment {
    public static final String TAG = "Dialog_ShowAnnouncement";

    private static final String ACTIVITY = "activity";
    private S_Activity activity;

    public static Dialog_ShowAnnouncement newInstance(S_Activity activity) {
        Dialog_ShowAnnouncement dialogShowAnnouncement = new Dialog_ShowAnnouncement();

        Bundle args = new Bundle();
        // Stored as a Serializable, so the activity and everything it holds must be serializable.
        args.putSerializable(ACTIVITY, activity);
        dialogShowAnnouncement.setArguments(args);

        return dialogShowAnnouncement;
    }

    private void parseBundle(@NonNull Bundle bundle) {
        this.activity = (S_Activity) bundle.getSerializable(ACTIVITY);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A saved state takes priority over the original arguments. On first creation the saved
        // state is null, so the arguments are read instead.
        parseBundle((savedInstanceState == null) ? getArguments() : savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(ACTIVITY, this.activity);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context context = getContext();
        // Inflated with no parent, because the dialog builder places the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_badge, null);
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setView(view)
                .create();

        // Needs the activity loaded in onCreate, since the title is read from it here.
        setUpUIBasedOnType(view);

        return alertDialog;
    }

    private void setUpUIBasedOnType(View view) {
        Context context = getContext();

        TextView tvBadgeName = view.findViewById(R.id.tv_title);

        // The message takes priority. When it is null after sanitizing, the data name is used, and
        // when both are null the title keeps whatever text the layout holds.
        if (Utils.sanitizeString(this.activity.getMessage()) != null) {
            tvBadgeName.setText(this.activity.getMessage());
        } else {
            if (Utils.sanitizeString(this.activity.getDataName()) != null) {
                tvBadgeName.setText(this.activity.getDataName());
            }
        }

        TextView tvBadgeDesc = view.findViewById(R.id.tv_badge_desc);
        ImageView badgeImage = view.findViewById(R.id.image_badge);
        TextView textView2 = view.findViewById(R.id.tv_awarded);

        badgeImage.setVisibility(View.GONE);
        tvBadgeDesc.setVisibility(View.GONE);
        textView2.setVisibility(View.GONE);
    }
}
