/*
 * Notice shown before an interactive SCORM step starts, with an option to skip it in future.
 * setData fills in the texts and wires the buttons: Start step hands the lecture to the
 * ActionListener and closes, while Go back only closes. If the checkbox is ticked, either button
 * writes showScormNotice as false into the auth settings. The lecture comes from the arguments in
 * onCreate, and onAttach supplies the listener, preferring the parent fragment over the activity.
 */
package core.schoox.course_card;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.constraintlayout.widget.ConstraintLayout;

import core.schoox.R;
import core.schoox.utils.Utils;

import java.util.Objects;

public class Dialog_ScormNotice extends AppCompatDialogFragment {
    public static final String TAG = Dialog_ScormNotice.class.getSimpleName();

    private ActionListener listener;
    /**
     * Set in newInstance and again in onAttach. setData reads it for the application check and the
     * settings store.
     */
    private Context context;

    private ConstraintLayout dialogLayout;
    private TextView title;
    private TextView description;
    private CheckBox dontShowAgainCheckBox;
    private TextView dontShowAgain;
    private Button startScormButton;
    private Button goBackButton;
    /**
     * Read again from the arguments in onCreate, which covers a dialog recreated by the framework.
     */
    private S_CLecture lecture;

    private void initializeView(View view) {
        dialogLayout = view.findViewById(R.id.scorm_dialog_container);

        title = view.findViewById(R.id.before_you_start);

        description = view.findViewById(R.id.description);

        dontShowAgainCheckBox = view.findViewById(R.id.dont_show_again_checkbox);
        dontShowAgainCheckBox.setEnabled(true);
        dontShowAgain = view.findViewById(R.id.dont_show);

        startScormButton = view.findViewById(R.id.start_scorm_button);
        goBackButton = view.findViewById(R.id.back_button);
    }

    private void setData() {
        // Clips child drawing to the container's outline, so children do not draw past it.
        dialogLayout.setClipToOutline(true);

        title.setText(Utils.getMobileText("Before you start"));

        String text = "You’re about to start a step that uses interactive content. For the best experience:<br><br>1. Make sure you have a stable internet connection.<br><br>2. Avoid multitasking or using other apps during the step.<br><br>For more tips, review our <a href=\"https://support.schoox.com/hc/en-us/articles/26589351320855-SCORM-Best-Practices\">best practices guide</a>.";
        // For three application values the text drops its final sentence pointing to more tips.
        // Utils.getApplication is called once per comparison.
        if (Utils.getApplication(context) == 26 || Utils.getApplication(context) == 22 || Utils.getApplication(context) == 5)
            text = "You’re about to start a step that uses interactive content. For the best experience:<br><br>1. Make sure you have a stable internet connection.<br><br>2. Avoid multitasking or using other apps during the step.";

        Utils.addUrlEnabledMessage(description, Utils.getMobileText(text), true);

        dontShowAgainCheckBox.setButtonDrawable(R.drawable.check_unselected);

        dontShowAgainCheckBox.setOnClickListener(view -> {
            // Setting the checked state to its own value leaves it unchanged, because the box has
            // already toggled on tap. The drawable is then swapped to match that state.
            dontShowAgainCheckBox.setChecked(dontShowAgainCheckBox.isChecked());

            dontShowAgainCheckBox.setButtonDrawable(dontShowAgainCheckBox.isChecked() ? R.drawable.check_controler : R.drawable.check_unselected);
        });

        dontShowAgain.setText(Utils.getMobileText("Don’t show this again"));

        goBackButton.setText(Utils.getMobileText("Go back"));
        goBackButton.setOnClickListener(view -> {
            goBackButton.setEnabled(false);

            // Only a ticked box writes anything, and it stores false, the negation of checked. An
            // unticked box leaves any earlier stored value untouched.
            if (dontShowAgainCheckBox.isChecked()) {
                SharedPreferences.Editor editor = Utils.getAuthSettings(context).edit();
                editor.putBoolean("showScormNotice", !dontShowAgainCheckBox.isChecked());
                editor.apply();
                editor.commit();
            }
            dismiss();
        });

        startScormButton.setText(Utils.getMobileText("Start step"));
        startScormButton.setOnClickListener(view -> {
            // The button is disabled at once so a second tap cannot start the step twice. The
            // notice closes only after the listener has the lecture.
            startScormButton.setEnabled(false);
            if (dontShowAgainCheckBox.isChecked()) {
                SharedPreferences.Editor editor = Utils.getAuthSettings(context).edit();
                editor.putBoolean("showScormNotice", !dontShowAgainCheckBox.isChecked());
                editor.apply();
                editor.commit();
            }
            listener.startScorm(lecture);
            dismiss();
        });

    }

    /**
     * The lecture is kept in the arguments, so a recreated dialog has it. The context field is set
     * again from the host on attach.
     */
    public static Dialog_ScormNotice newInstance(Context context, S_CLecture lecture) {
        Dialog_ScormNotice dialog = new Dialog_ScormNotice();
        Bundle bundle = new Bundle();
        bundle.putSerializable("lecture", lecture);

        dialog.setArguments(bundle);
        dialog.context = context;
        dialog.lecture = lecture;

        return dialog;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Replaces the context given to newInstance with the current host, so setData uses a live
        // context after recreation.
        this.context = context;

        Object targetFragment = getParentFragment();

        // An existing listener is kept. Otherwise the parent fragment is used, and failing that
        // the activity; a host not implementing ActionListener fails with a ClassCastException
        // naming it.
        if (listener != null) {
            //Do nothing, target is already assigned
        } else if (targetFragment != null) {
            try {
                listener = (ActionListener) targetFragment;
            } catch (ClassCastException e) {
                throw new ClassCastException(targetFragment + " must implement " + TAG + ".ActionListener");
            }

        } else {
            try {
                listener = (ActionListener) getActivity();
            } catch (ClassCastException e) {
                throw new ClassCastException(getActivity() + " must implement " + TAG + ".ActionListener");
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lecture = (S_CLecture) getArguments().getSerializable("lecture");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // This local context is used only for inflating and building the dialog. setData reads the
        // context field set on attach.
        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_scorm_notice, null);

        initializeView(view);
        setData();

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle).setView(view);

        AlertDialog dialog = builder.create();

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return dialog;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Nothing extra is saved, because onCreate reads the lecture from the arguments again.
        super.onSaveInstanceState(outState);
    }

    /**
     * startScorm receives the lecture this notice was opened for.
     */
    public interface ActionListener {
        void startScorm(S_CLecture lecture);
    }
}
