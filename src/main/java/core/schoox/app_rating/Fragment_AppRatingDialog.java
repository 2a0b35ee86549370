/*
 * Non-cancelable dialog asking the user to pick like or don't like, then Submit or Later, and
 * reporting the choice to the host activity. The host must implement ActionListener; onAttach
 * casts to it and fails fast otherwise. The selection lives in thumbSelectionClicked, starts as
 * LIKE, survives recreation through the saved bundle, and toggleThumbs redraws both icons from it
 * after each tap.
 */
package core.schoox.app_rating;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import core.schoox.R;
import core.schoox.databinding.DialogAppRatingBinding;
import core.schoox.utils.SchooxAlertDialogFragment;

public class Fragment_AppRatingDialog extends SchooxAlertDialogFragment {

    public static String TAG = "Fragment_AppRatingDialog";

    /**
     * Holds LIKE or DONT_LIKE; Submit reports it as a boolean.
     */
    private int thumbSelectionClicked;
    private static int LIKE = 1;
    private static int DONT_LIKE = 0;
    private ActionListener listener;

    public static Fragment_AppRatingDialog newInstance() {
        Bundle args = new Bundle();
        Fragment_AppRatingDialog fragment = new Fragment_AppRatingDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public Fragment_AppRatingDialog() {
        thumbSelectionClicked = LIKE;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that does not implement ActionListener gets a ClassCastException whose message
        // names the activity.
        try {
            listener = (ActionListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement AppRatingDialog.OnClickListener");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("thumbSelectionClicked", thumbSelectionClicked);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Restored before the dialog is built, so the final toggleThumbs call shows the user's
        // earlier choice rather than the default.
        if (savedInstanceState != null) {
            thumbSelectionClicked = savedInstanceState.getInt("thumbSelectionClicked", thumbSelectionClicked);
        }

        Context context = getContext();
        final DialogAppRatingBinding appRatingBinding = DialogAppRatingBinding.inflate(LayoutInflater.from(context));

        // Non-cancelable on the builder and again on the dialog, with outside taps also ignored,
        // so only Later or Submit close it.
        final Dialog dialog = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                .setCancelable(false)
                .setView(appRatingBinding.getRoot())
                .create();

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        appRatingBinding.dontLikeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thumbSelectionClicked = DONT_LIKE;
                toggleThumbs(appRatingBinding, thumbSelectionClicked);
            }
        });

        appRatingBinding.likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thumbSelectionClicked = LIKE;
                toggleThumbs(appRatingBinding, thumbSelectionClicked);
            }
        });

        appRatingBinding.laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told before dismissal, while the fragment is still attached.
                listener.onLaterSelected();
                dismiss();
            }
        });

        appRatingBinding.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // true only when like is selected; DONT_LIKE gives false.
                listener.onSubmitSelected(thumbSelectionClicked == LIKE);
                dismiss();
            }
        });

        // Sets the initial icons once; afterwards only the button listeners call it.
        toggleThumbs(appRatingBinding, thumbSelectionClicked);

        return dialog;
    }

    /**
     * Exactly one icon is green: LIKE gives a green thumbs-up and grey thumbs-down, DONT_LIKE the
     * reverse.
     */
    private void toggleThumbs(DialogAppRatingBinding appRatingBinding, int action) {
        appRatingBinding.likeButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
                action == LIKE ? R.drawable.app_rating_thunbs_up_green : R.drawable.app_rating_thunbs_up_grey, 0, 0);
        appRatingBinding.dontLikeButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
                action == DONT_LIKE ? R.drawable.app_rating_thunbs_down_green : R.drawable.app_rating_thunbs_down_grey, 0, 0);
    }

    public interface ActionListener {
        void onSubmitSelected(boolean positive);

        void onLaterSelected();
    }
}
