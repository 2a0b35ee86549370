/*
 * Shows one leaderboard user's details in a dialog: photo, name, focus level as text and as a
 * progress bar, points and trend arrow. The Leader travels in the fragment arguments as a
 * Serializable, so the framework can rebuild the dialog from them. onCreateDialog reads it back
 * from there to fill an inflated layout.
 */
package core.schoox.leaderboard;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.utils.Utils;

public class Dialog_LevelOfFocus extends AppCompatDialogFragment {

    private static final String LEADER = "leader";

    /**
     * The framework recreates fragments through this no-argument constructor, which is why the
     * data goes through newInstance's arguments.
     */
    public Dialog_LevelOfFocus() {

    }

    public static Dialog_LevelOfFocus newInstance(S_Leaderboard.Leader leader) {

        Dialog_LevelOfFocus dialog = new Dialog_LevelOfFocus();

        Bundle args = new Bundle();
        args.putSerializable(LEADER, leader);
        dialog.setArguments(args);

        return dialog;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Assumes creation through newInstance. Without arguments, getArguments returns null and
        // this line throws.
        S_Leaderboard.Leader leader = (S_Leaderboard.Leader) getArguments().getSerializable(LEADER);

        Context ctx = getContext();

        // Dialog content has no parent yet, so the view is inflated with a null root.
        View content = LayoutInflater.from(ctx)
                .inflate(R.layout.dialog_leaderboard_level_of_focus, null, false);

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx, R.style.AppCompatAlertDialogStyle)
                .setView(content);

        Picasso.get()
                .load(leader.photo)
                .placeholder(R.drawable.no_user_image)
                .error(R.drawable.no_user_image)
                .into((ImageView) content.findViewById(R.id.user_image));

        ((TextView)content.findViewById(R.id.name_text_view)).setText(leader.firstname + " " + leader.lastname);
        ((TextView)content.findViewById(R.id.rank_title_text_view)).setText(Utils.getMobileText("Rank"));
        ((TextView)content.findViewById(R.id.level_title_text_view)).setText(String.format(Utils.getMobileText("Level of focus %s"), leader.focus));
        ((TextView)content.findViewById(R.id.points_title_text_view)).setText(Utils.getMobileText("Points"));
        ((TextView)content.findViewById(R.id.zero_text_view)).setText("0");
        ((TextView)content.findViewById(R.id.one_text_view)).setText("1");

        ProgressBar progressBar = content.findViewById(R.id.progress_bar);
        // focus is read as a float string and scaled by 100, so "0.75" gives 75. Text that does
        // not parse throws NumberFormatException.
        int progress = (int) (Float.valueOf(leader.focus) * 100);
        progressBar.setProgress(progress);

        ((TextView)content.findViewById(R.id.user_points_value_text_view)).setText(leader.points);

        // Same rule as the ranking rows: only -1 counts as a falling trend.
        int arrow = leader.trend == -1 ? R.drawable.arrow_leaderboard_descending_grey :
                R.drawable.arrow_leaderboard_ascending_green;

        Drawable arrowImg = ContextCompat.getDrawable(ctx, arrow);
        ((ImageView)content.findViewById(R.id.arrow_image_view)).setImageDrawable(arrowImg);


        return builder.create();
    }
}
