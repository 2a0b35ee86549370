/*
 * Shows a gamification push notification as a dialog whose image, title, colours and action button
 * depend on the notification type. newInstance packs the values into the fragment arguments, and
 * onCreateDialog reads them back, from the saved state instead when the dialog is being recreated.
 * onCreateDialog then calls initializeView and then setData, in that order, because setData writes
 * to the widgets that initializeView binds. The action button opens either the leaderboard screen
 * or the system badges screen and then dismisses the dialog. onSaveInstanceState writes the
 * current values under the same keys that the arguments use.
 */
package core.schoox.push_notifications;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import core.schoox.R;
import core.schoox.leaderboard.Activity_LeaderboardDashboard;
import core.schoox.profile.Activity_SystemBadges;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;

import androidx.core.content.ContextCompat;

public class Dialog_GamificationNotification extends AppCompatDialogFragment {

    // the fragment initialization parameters
    public static final String ARG_TYPE = "type";
    /**
     * These keys are used both for the fragment arguments and for the saved instance state, so a
     * fresh dialog and a recreated one read their values in the same way.
     */
    public static final String ARG_MESSAGE = "message";
    public static final String ARG_POINTS_TYPE = "points_type";
    public static final String ARG_ACADEMY_ID = "academy_id";
    public static final String ARG_GAME_ID = "gameId";

    public static final String POINTS_TYPE_GAME = "game";
    /**
     * Only this value is compared against pointsType, ignoring case. Any other value, including
     * null, leads to the badges label and the badges action.
     */
    public static final String POINTS_TYPE_LEADERBOARD = "leaderboard";

    /**
     * These are bound in initializeView and stay null until it runs.
     */
    private ImageView congratsImage;
    private LinearLayout closeButton;
    private TextView closeButtonText, title, message;
    private ImageView closeButtonImage;
    private Button leaderboardtButton;

    /**
     * Filled in onCreateDialog. The type selects a branch in both the switch of setData and its
     * click handler.
     */
    private String type, notificationMessage, pointsType;
    /**
     * Both are 0 when the key is missing, because of the default passed to getLong.
     */
    private long academyId, gameId;

    /**
     * Must run before setData and before the close listener is set, because both dereference these
     * fields.
     */
    private void initializeView(View view) {
        closeButton = (LinearLayout) view.findViewById(R.id.close_button);
        closeButtonText = (TextView) view.findViewById(R.id.tv_close_button);
        closeButtonImage = (ImageView) view.findViewById(R.id.image_close_button);
        title = (TextView) view.findViewById(R.id.tv_title);
        congratsImage = (ImageView) view.findViewById(R.id.congrats_image);
        message = (TextView) view.findViewById(R.id.tv_message);
        leaderboardtButton = (Button) view.findViewById(R.id.leaderboardt_button);
    }

    /**
     * The values go into the arguments Bundle rather than fields because the framework keeps
     * arguments when it recreates the fragment. For example,
     * newInstance("gamification_earned_points", msg, 12, "leaderboard", 7) later shows "Check
     * Leaderboard" and opens leaderboard 7.
     */
    public static Dialog_GamificationNotification newInstance(String type, String message, long academyId, String pointsType, long gameId) {


        Dialog_GamificationNotification fragment = new Dialog_GamificationNotification();
        Bundle args = new Bundle();

        args.putString(ARG_TYPE, type);
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_POINTS_TYPE, pointsType);
        args.putLong(ARG_ACADEMY_ID, academyId);
        args.putLong(ARG_GAME_ID, gameId);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The int userId is widened to long for the "userId" extra. The "games" flag is always true
     * here. The dialog dismisses only after startActivity has been called.
     */
    private void openBadges(int userId) {
        Intent intent = new Intent(getActivity(), Activity_SystemBadges.class);
        Bundle bundle = new Bundle();
        bundle.putLong("userId", userId);
        bundle.putLong("acadId", academyId);
        bundle.putBoolean("games", true);
        intent.putExtras(bundle);
        startActivity(intent);
        dismiss();
    }

    /**
     * The leaderboard screen gets the academy, user and a fixed "learner" type through a State
     * extra. gameId travels separately as "leaderboardId".
     */
    private void openLeaderboard(int userId) {
        Intent intent = new Intent(getActivity(), Activity_LeaderboardDashboard.class);
        Activity_LeaderboardDashboard.State leaderboardState = new Activity_LeaderboardDashboard.State();
        leaderboardState.academyId = academyId;
        leaderboardState.userId = userId;
        leaderboardState.type = "learner";
        intent.putExtra("state", leaderboardState);
        Bundle bundle = new Bundle();
        bundle.putLong("leaderboardId", gameId);
        intent.putExtras(bundle);
        startActivity(intent);
        dismiss();
    }

    /**
     * Only "blue", compared ignoring case, selects the blue resources. Every other string, such as
     * "green", falls through to the green set.
     */
    private void setColorButtons(Context context, String color) {
        if (color.equalsIgnoreCase("blue")) {
            closeButtonText.setTextColor(ContextCompat.getColor(context, R.color.blue_france));
            closeButtonImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_close_notification_blue));
            leaderboardtButton.setBackground(ContextCompat.getDrawable(context, R.drawable.blue_selector_grey));
        } else {
            closeButtonText.setTextColor(ContextCompat.getColor(context, R.color.ribbon_green));
            closeButtonImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_close_notification_green));
            leaderboardtButton.setBackground(ContextCompat.getDrawable(context, R.drawable.green_6bb130_selector_grey));
        }
    }

    /**
     * Sets the title, image, colours and button label per type, then the parts shared by every
     * type, then the button action.
     */
    private void setData() {
        Context context = getContext();
        String userName = Utils.getUserFullName(context);
        // The type must not be null, because a switch on a null String throws
        // NullPointerException. A type that matches no case leaves the title and image as the
        // layout defines them and sets no colours, but the message and close text below are still
        // set.
        switch (type) {
            case "gamification_top_leader":
                setColorButtons(context, "green");
                title.setText(Utils.getMobileText("Congratulations!"));
                congratsImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_leaderboard_congrats));
                leaderboardtButton.setText(Utils.getMobileText("Check Leaderboard"));
                break;
            case "gamification_enter_leader":
                setColorButtons(context, "blue");
                title.setText(Utils.getMobileText("Congratulations!"));
                congratsImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_leaderboard_levelup));
                leaderboardtButton.setText(Utils.getMobileText("Check Leaderboard"));
                break;
            case "gamification_motivation_top_leader":
                setColorButtons(context, "blue");
                title.setText(Utils.getMobileText("You can make it"));
                congratsImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_leaderboard_credits));
                leaderboardtButton.setText(Utils.getMobileText("Check Leaderboard"));
                break;
            case "gamification_motivation_enter_leader":
                setColorButtons(context, "blue");
                title.setText(Utils.getMobileText("You can make it"));
                congratsImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_leaderboard_credits));
                leaderboardtButton.setText(Utils.getMobileText("Check Leaderboard"));
                break;
            // Here the title is the user's full name from Utils rather than a translated phrase.
            case "gamification_motivation_back_to_top":
                setColorButtons(context, "green");
                title.setText(userName);
                congratsImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_replaced_leaderboard));
                leaderboardtButton.setText(Utils.getMobileText("Check Leaderboard"));
                break;
            case "gamification_back_to_leaderboard":
                setColorButtons(context, "green");
                // This type shows no title text at all.
                title.setText("");
                congratsImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_replaced_leaderboard));
                leaderboardtButton.setText(Utils.getMobileText("Check Leaderboard"));
                break;
            case "gamification_game_level_unlocked":
                setColorButtons(context, "green");
                title.setText(Utils.getMobileText("Congratulations!"));
                congratsImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_leaderboard_unloack_level));
                leaderboardtButton.setText(Utils.getMobileText("Go to Game Badges"));
                break;
            case "gamification_game_level_unlocked_end":
                setColorButtons(context, "green");
                title.setText(Utils.getMobileText("Congratulations!"));
                congratsImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_leaderboard_unloack_level));
                leaderboardtButton.setText(Utils.getMobileText("Go to Game Badges"));
                break;
            case "gamification_game_motivation_to_unlock_next":
                setColorButtons(context, "blue");
                title.setText(Utils.getMobileText("You can make it"));
                congratsImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_leaderboard_credits));
                leaderboardtButton.setText(Utils.getMobileText("Go to Game Badges"));
                break;
            // The button label here follows pointsType, the same way the click handler chooses the
            // screen. If one of them changes, the other has to change with it.
            case "gamification_earned_points":
                congratsImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_leaderboard_credits));
                setColorButtons(context, "blue");
                title.setText(userName);
                if (POINTS_TYPE_LEADERBOARD.equalsIgnoreCase(pointsType)) {
                    leaderboardtButton.setText(Utils.getMobileText("Check Leaderboard"));
                } else {
                    leaderboardtButton.setText(Utils.getMobileText("Go to Game Badges"));
                }

                break;
        }

        // These two run after the switch, so they apply whatever the type is.
        message.setText(notificationMessage);
        closeButtonText.setText(Utils.getMobileText("Check Later in Notifications"));

        // The case labels in the switch are matched exactly, while this handler ignores case. For
        // example, "Gamification_Top_Leader" gets no image or title from the switch, yet a click
        // still opens the leaderboard. A type not listed here does nothing on click.
        leaderboardtButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored id is narrowed to int here and widened back to long in openBadges. A
                // stored value outside the int range would reach the next screen changed.
                int userId = (int) Application_Schoox.getInstance().getStoredUserId();
                if ("gamification_top_leader".equalsIgnoreCase(type)
                        || "gamification_enter_leader".equalsIgnoreCase(type)
                        || "gamification_motivation_enter_leader".equalsIgnoreCase(type)
                        || "gamification_motivation_top_leader".equalsIgnoreCase(type)
                        || "gamification_motivation_back_to_top".equalsIgnoreCase(type)
                        || "gamification_back_to_leaderboard".equalsIgnoreCase(type)) {
                    openLeaderboard(userId);
                } else if ("gamification_game_level_unlocked".equalsIgnoreCase(type)
                        || "gamification_game_level_unlocked_end".equalsIgnoreCase(type)
                        || "gamification_game_motivation_to_unlock_next".equalsIgnoreCase(type)) {
                    openBadges(userId);
                } else if ("gamification_earned_points".equalsIgnoreCase(type)) {
                    if (POINTS_TYPE_LEADERBOARD.equalsIgnoreCase(pointsType)) {
                        openLeaderboard(userId);
                    } else {
                        openBadges(userId);
                    }
                }
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {


        Context context = getContext();

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_gamification_notification, null);

        // savedInstanceState is null only on first creation, when the values come from
        // newInstance. Otherwise they come from onSaveInstanceState. getArguments() must be
        // non-null here, so the dialog should be built through newInstance.
        type = savedInstanceState == null ? this.getArguments().getString(ARG_TYPE) : savedInstanceState.getString(ARG_TYPE);
        notificationMessage = savedInstanceState == null ? this.getArguments().getString(ARG_MESSAGE) : savedInstanceState.getString(ARG_MESSAGE);
        pointsType = savedInstanceState == null ? this.getArguments().getString(ARG_POINTS_TYPE) : savedInstanceState.getString(ARG_POINTS_TYPE);
        // Both ids fall back to 0 if the key is absent from whichever Bundle is read.
        academyId = savedInstanceState == null ? this.getArguments().getLong(ARG_ACADEMY_ID, 0) : savedInstanceState.getLong(ARG_ACADEMY_ID, 0);
        gameId = savedInstanceState == null ? this.getArguments().getLong(ARG_GAME_ID, 0) : savedInstanceState.getLong(ARG_GAME_ID, 0);

        initializeView(view);
        setData();

        // The inflated view is the whole content, so the builder sets no title or buttons of its
        // own.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle).setView(view);

        // The close button only dismisses the dialog and starts no screen.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Dialog dialog = builder.create();
        // The no-title feature and the transparent window background leave only the inflated
        // layout visible, without the default dialog frame colour showing around it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The super call keeps the framework's own dialog state. The five values below are what
        // onCreateDialog reads on recreation.
        super.onSaveInstanceState(outState);
        outState.putString(ARG_TYPE, type);
        outState.putString(ARG_MESSAGE, notificationMessage);
        outState.putString(ARG_POINTS_TYPE, pointsType);
        outState.putLong(ARG_ACADEMY_ID, academyId);
        outState.putLong(ARG_GAME_ID, gameId);
    }
}
