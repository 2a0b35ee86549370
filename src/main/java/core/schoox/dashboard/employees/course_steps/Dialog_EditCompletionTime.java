/*
 * A dialog fragment that lets the user edit a lecture step's completion time and hands the lecture
 * back through OnCompletionTimeSelected. newInstance keeps the listener in a field and puts the
 * lecture in the arguments bundle. onCreateDialog reads the lecture from saved state or arguments,
 * fills the text field and checks every edit with checkTaskTimeFormat, which switches the text
 * colour and the Save button. Save writes a non-empty time into the lecture, notifies the listener
 * if one is set, and dismisses. onSaveInstanceState stores the lecture again so it can be read
 * back after recreation.
 */
package core.schoox.dashboard.employees.course_steps;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import core.schoox.R;
import core.schoox.dashboard.employees.tools.course.steps.S_StepLecture;
import core.schoox.utils.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Dialog_EditCompletionTime extends AppCompatDialogFragment {

    private TextView save;
    private Context context;
    private S_StepLecture lecture;
    private EditText completionTime;
    private OnCompletionTimeSelected listener;

    public Dialog_EditCompletionTime() {
        super();
    }
    /**
     * Only the lecture goes into the arguments bundle; the listener lives only in a field and is
     * not restored from any bundle.
     */
    public static Dialog_EditCompletionTime newInstance(S_StepLecture lecture, OnCompletionTimeSelected listener) {
        Dialog_EditCompletionTime dialog = new Dialog_EditCompletionTime();
        dialog.listener = listener;
        Bundle bundle = new Bundle();
        bundle.putSerializable("lecture", lecture);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater  = LayoutInflater.from(getContext());
        context = getContext();
        View rootView = inflater.inflate(R.layout.update_completion_time_dialog, null);

        final AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.AppCompatAlertDialogStyle);
        builder.setView(rootView);
        AlertDialog dialog = builder.create();

        // Drops the title bar and clears the window background so only the inflated layout's own
        // background shows.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // Saved state takes priority because it holds the lecture as it stood when the state was
        // saved, including a time reset to 0:00:00 by checkTaskTimeFormat.
        if (savedInstanceState == null) {
            lecture = (S_StepLecture) getArguments().getSerializable("lecture");
        } else {
            lecture = (S_StepLecture) savedInstanceState.getSerializable("lecture");
        }

        ((TextView) rootView.findViewById(R.id.title)).setText(Utils.getMobileText("Completion Time"));

        completionTime = (EditText) rootView.findViewById(R.id.completion_time);
        // The text is set before the watcher is attached, so the starting value is not run through
        // checkTaskTimeFormat.
        completionTime.setText(lecture.getTime());
        completionTime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every single edit, so colour and Save state always reflect the latest
                // text except when it is empty.
                checkTaskTimeFormat();
            }
        });

         save = (TextView) rootView.findViewById(R.id.save);
         save.setText(Utils.getMobileText("Save"));
         save.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 // Empty text keeps the time set by checkTaskTimeFormat. Otherwise only the
                 // disabled Save button keeps malformed times out.
                 String time = completionTime.getText().toString();
                 if (!time.isEmpty()) {
                     lecture.setTime(time);
                 }
                 // The listener is optional; with none set, Save still updates the lecture and
                 // closes the dialog.
                 if (listener != null) {
                     listener.onOptionSelected(lecture);
                 }
                 dismiss();
             }
         });

        TextView cancel = (TextView) rootView.findViewById(R.id.cancel);
        cancel.setText(Utils.getMobileText("Cancel"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored under the same "lecture" key that onCreateDialog reads on recreation.
        outState.putSerializable("lecture", lecture);
        super.onSaveInstanceState(outState);
    }

    public interface OnCompletionTimeSelected {
        void onOptionSelected(S_StepLecture lecture);
    }

    private void checkTaskTimeFormat() {
        // One or two hour digits, then minutes and seconds from 00 to 59: "5:07:30" and "12:00:00"
        // match, while "123:00:00", "1:60:00" and "1:5:00" do not.
        Pattern pattern = Pattern.compile("^[0-9]{1,2}:[0-5][0-9]:[0-5][0-9]$");
        Matcher matcher = pattern.matcher(completionTime.getText().toString());
        if (matcher.matches()) {
            completionTime.setTextColor(context.getResources().getColor(R.color.black_text));
            save.setEnabled(true);
        } else {
            // An empty field resets the lecture's time to 0:00:00 but leaves colour and Save state
            // as the previous edit set them; for example, after "1:6" disables Save, clearing the
            // field keeps it disabled.
            if (completionTime.getText().toString().isEmpty()) {
                lecture.setTime("0:00:00");
            } else {
                completionTime.setTextColor(context.getResources().getColor(R.color.dark_red));
                save.setEnabled(false);
            }
        }
    }
}
