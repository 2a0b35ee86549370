/*
 * A bottom sheet offers three actions for one lecture step, marking it completed, editing its
 * completion time, and marking only required items completed, and reports the chosen action key
 * with the tab and lecture to OnOptionSelectedListener. newInstance puts every input straight into
 * fields, with no arguments bundle. onCreateView binds the rows, sets their texts and shows or
 * hides them from the lecture's progress and showRequired. Every row's click handler is built by
 * getListener with one of the three constant keys.
 */
package core.schoox.dashboard.employees.course_steps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import core.schoox.R;
import core.schoox.dashboard.employees.tools.course.steps.S_StepLecture;
import core.schoox.utils.Utils;

public class Dialog_StepLectureOptions extends BottomSheetDialogFragment {
    /**
     * These keys are what the listener receives as its option argument.
     */
    public static final String MARK_ALL = "markAll";
    public static final String COMPLETION_TIME = "completionTime";
    public static final String MARK_REQUIRED = "markRequired";

    private TextView markAll;
    private TextView completionTime;
    private TextView markRequired;
    /**
     * Not used here except to be passed back unchanged with each selection.
     */
    private String tab;
    private RelativeLayout markAllLayout;
    private RelativeLayout completionTimeLayout;
    private RelativeLayout markRequiredLayout;
    private S_StepLecture lecture;
    private boolean showRequired;


    public interface OnOptionSelectedListener {
        void onOptionSelected(String option, String tab, S_StepLecture lecture);
    }

    private OnOptionSelectedListener listener;

    public Dialog_StepLectureOptions() {

    }

    /**
     * Inputs are held only in fields; setRetainInstance in onCreateView keeps this same instance,
     * and so these fields, across configuration changes.
     */
    public static Dialog_StepLectureOptions newInstance(OnOptionSelectedListener listener, String tab, boolean showRequired, S_StepLecture lecture) {
        Dialog_StepLectureOptions dialog = new Dialog_StepLectureOptions();
        dialog.listener = listener;
        dialog.tab = tab;
        dialog.showRequired = showRequired;
        dialog.lecture = lecture;
        return dialog;
    }

    private void bind(View view) {
        markAll = (TextView) view.findViewById(R.id.mark_all);
        completionTime = (TextView) view.findViewById(R.id.completion_time);
        markRequired = (TextView) view.findViewById(R.id.mark_required);

        markAllLayout = (RelativeLayout) view.findViewById(R.id.mark_all_layout);
        completionTimeLayout = (RelativeLayout) view.findViewById(R.id.completion_time_layout);
        markRequiredLayout = (RelativeLayout) view.findViewById(R.id.mark_required_layout);
    }

    /**
     * Each row gets its own handler capturing its key; clicking does not dismiss the sheet, so
     * that is left to the listener.
     */
    private View.OnClickListener getListener(final String description) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.log("click pressed");
                if (listener != null) {
                    listener.onOptionSelected(description, tab, lecture);
                } else if (listener == null) {
                    Utils.log("null listener");
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.menu_member_dashboard_option, container, false);
        bind(view);
        // Needed because listener, tab, lecture and showRequired are not saved in any bundle.
        setRetainInstance(true);

        markAll.setText(Utils.getMobileText("Mark as completed"));
        // Progress is a numeric string parsed as a double and truncated: "100" and "100.0" count
        // as completed, "99.9" becomes 99 and does not. A null or non-numeric value makes
        // parseDouble throw.
        boolean isCompleted = (int) Double.parseDouble(lecture.getProgress()) == 100;
        // This row and the completion-time row are driven by the same flag in opposite ways, so
        // exactly one of them is shown.
        markAllLayout.setVisibility(isCompleted == false ? View.VISIBLE : View.GONE);

        markAllLayout.setOnClickListener(getListener(MARK_ALL));

        completionTime.setText(Utils.getMobileText("Completion Time"));
        completionTimeLayout.setOnClickListener(getListener(COMPLETION_TIME));
        completionTimeLayout.setVisibility(isCompleted == true ? View.VISIBLE : View.GONE);

        markRequired.setText(Utils.getMobileText("Mark only required as completed"));
        markRequiredLayout.setOnClickListener(getListener(MARK_REQUIRED));
        // Shown from showRequired alone, whatever the lecture's progress.
        markRequiredLayout.setVisibility(showRequired ? View.VISIBLE : View.GONE);

        return view;
    }
}
