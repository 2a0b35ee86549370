/*
 * Lets the user choose how a career-paths dashboard list is ordered, then hands the chosen list of
 * S_Sorting entries back through OnSortingSelectedListener. newInstance copies the caller's list
 * into allFilters. onCreateDialog inflates the layout, wires the click listeners, hides every
 * section except the name ordering row, and highlights the button that matches the first entry.
 * Tapping a name button replaces entry 0 of allFilters. Apply reports the list, with a flag
 * telling whether it is the default name ordering, and then dismisses. After recreation, the list
 * comes back from the saved bundle and the listener from the fragment tagged "listing".
 */
package core.schoox.dashboard.employees.career_path;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import core.schoox.R;
import core.schoox.dashboard.employees.member.S_Sorting;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class Dialog_CareerPathsDashboard extends AppCompatDialogFragment {
    // Sorting types
    public static final int SORTING_ORDERING = 0;
    public static final int SORTING_STATUS = 1;

    // Sorting Ordering
    public static final int ORDERING_NAME_ASC = 1;
    /**
     * Direction 2 is the value tagged on the nameAsc button and selected through nameAsc in
     * updateAlphabeticalSortingUI; isCourseFilterDefault treats it, together with sort string
     * "name", as the default ordering.
     */
    public static final int ORDERING_NAME_DESC = 2;

    // UI elements
    private RelativeLayout root;
    private LinearLayout headerClose, saveHeader;
    private RelativeLayout closeButton;

    private ImageButton nameAsc, nameDesc;
    private TextView nameSortingTitle;
    private LinearLayout enrollSorting, dueDateSorting, progressSorting, timeSorting;

    private ImageButton enrollAsc, enrollDesc;
    private ImageButton dueDateAsc, dueDateDesc;
    private ImageButton progressAsc, progressDesc;
    private ImageButton timeAsc, timeDesc;
    private LinearLayout requiredSortingParent, timeSortingParent, courseStatusSortingParent;
    private RadioButton radioButtonStatusAll, radioButtonStatusActive, radioButtonStatusArchived, radioButtonStatusDropout;

    private FrameLayout radioButtonAllFrame, radioButtonRequiredFrame;
    private FrameLayout radioButtonTimeAllFrame, radioButtonTimeOverduedFrame, radioButtonInTimeFrame;
    private FrameLayout radioButtonStatusAllFrame, radioButtonStatusActiveFrame, radioButtonStatusArchivedFrame, radioButtonStatusDropoutFrame;

    private Button submit;
    private TextView textCancel;

    // Other fields
    private List<S_Sorting> allFilters;
    /**
     * Not written to the bundle; after recreation it is looked up again in onCreateDialog and
     * otherwise stays null.
     */
    private OnSortingSelectedListener listener;

    public interface OnSortingSelectedListener {
        void onSortingSelected(List<S_Sorting> sorting, boolean isDefault);
    }

    /**
     * The ArrayList copy lets the dialog replace entries without changing the list the caller
     * passed in until Apply hands it back.
     */
    public static Dialog_CareerPathsDashboard newInstance(List<S_Sorting> sorting, OnSortingSelectedListener listener) {
        Dialog_CareerPathsDashboard dialog = new Dialog_CareerPathsDashboard();
        dialog.listener = listener;
        dialog.allFilters = new ArrayList<>(sorting);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getContext();

        LayoutInflater inflater = LayoutInflater.from(context);
        int layout = R.layout.dialog_course_sorting;
        // A null parent is passed because the AlertDialog gives the view its container through
        // setView.
        View view = inflater.inflate(layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyleFullScreen).setView(view);

        // On recreation the saved list replaces the one set by newInstance. The listener is found
        // again only when the host is Activity_CareerPathsDashboard, and the fragment tagged
        // "listing" is cast to the interface.
        if (savedInstanceState != null) {
            allFilters = savedInstanceState.getParcelableArrayList("allFilters");
            if (context instanceof Activity_CareerPathsDashboard) {
                listener = (OnSortingSelectedListener) (((Activity_CareerPathsDashboard) context).getSupportFragmentManager().findFragmentByTag("listing"));
            }
        }

        Dialog dialog = builder.create();
        // The title feature is requested before the dialog is shown. The transparent window
        // background leaves only the layout's own drawing visible.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Close, both headers and the scroll root all share closeListener, so each dismisses
        // without reporting anything; tapping the root area outside the content also closes.
        closeButton = (RelativeLayout) view.findViewById(R.id.fm_close);
        closeButton.setOnClickListener(closeListener);
        headerClose = (LinearLayout) view.findViewById(R.id.header_close);
        headerClose.setOnClickListener(closeListener);
        saveHeader = (LinearLayout) view.findViewById(R.id.save_header);
        saveHeader.setOnClickListener(closeListener);
        root = (RelativeLayout) view.findViewById(R.id.scroll_root);
        root.setOnClickListener(closeListener);

        //alphabetical
        nameDesc = (ImageButton) view.findViewById(R.id.name_desc);
        nameDesc.setOnClickListener(alphabeticalSortingListener);
        nameSortingTitle = (TextView) view.findViewById(R.id.tv_name);
        nameAsc = (ImageButton) view.findViewById(R.id.name_asc);
        nameAsc.setOnClickListener(alphabeticalSortingListener);

        // The enroll, due date, progress and time rows are wired the same way, but
        // initializeSorting hides all four.
        enrollSorting = (LinearLayout) view.findViewById(R.id.lin_enroll_date);
        enrollDesc = (ImageButton) view.findViewById(R.id.enroll_date_desc);
        enrollDesc.setOnClickListener(alphabeticalSortingListener);
        enrollAsc = (ImageButton) view.findViewById(R.id.enroll_date_asc);
        enrollAsc.setOnClickListener(alphabeticalSortingListener);

        dueDateSorting = (LinearLayout) view.findViewById(R.id.lin_due_date);
        dueDateDesc = (ImageButton) view.findViewById(R.id.due_date_desc);
        dueDateDesc.setOnClickListener(alphabeticalSortingListener);
        dueDateAsc = (ImageButton) view.findViewById(R.id.due_date_asc);
        dueDateAsc.setOnClickListener(alphabeticalSortingListener);

        progressSorting = (LinearLayout) view.findViewById(R.id.lin_progress);
        progressDesc = (ImageButton) view.findViewById(R.id.progress_desc);
        progressDesc.setOnClickListener(alphabeticalSortingListener);
        progressAsc = (ImageButton) view.findViewById(R.id.progress_asc);
        progressAsc.setOnClickListener(alphabeticalSortingListener);

        timeSorting = (LinearLayout) view.findViewById(R.id.lin_time);
        timeDesc = (ImageButton) view.findViewById(R.id.time_desc);
        timeDesc.setOnClickListener(alphabeticalSortingListener);
        timeAsc = (ImageButton) view.findViewById(R.id.time_asc);
        timeAsc.setOnClickListener(alphabeticalSortingListener);


        //required
        requiredSortingParent = (LinearLayout) view.findViewById(R.id.sorting_required);
        radioButtonAllFrame = (FrameLayout) view.findViewById(R.id.frame_all);
        radioButtonAllFrame.setOnClickListener(requiredSortingListener);
        radioButtonRequiredFrame = (FrameLayout) view.findViewById(R.id.radioButton_required_frame);
        radioButtonRequiredFrame.setOnClickListener(requiredSortingListener);

        //time
        timeSortingParent = (LinearLayout) view.findViewById(R.id.sorting_time);
        radioButtonTimeAllFrame = (FrameLayout) view.findViewById(R.id.radioButton_time_all_frame);
        radioButtonTimeAllFrame.setOnClickListener(dueDateSortingListener);
        radioButtonTimeOverduedFrame = (FrameLayout) view.findViewById(R.id.radioButton_overdued_frame);
        radioButtonTimeOverduedFrame.setOnClickListener(dueDateSortingListener);
        radioButtonInTimeFrame = (FrameLayout) view.findViewById(R.id.radioButton_in_time_frame);
        radioButtonInTimeFrame.setOnClickListener(dueDateSortingListener);

        //course status
        courseStatusSortingParent = (LinearLayout) view.findViewById(R.id.sorting_course_status);
        radioButtonStatusAll = (RadioButton) view.findViewById(R.id.radioButton_course_status_all);
        radioButtonStatusAllFrame = (FrameLayout) view.findViewById(R.id.radioButton_course_status_all_frame);
        radioButtonStatusAllFrame.setOnClickListener(statusSortingListener);
        radioButtonStatusActive = (RadioButton) view.findViewById(R.id.radioButton_course_status_active);
        radioButtonStatusActiveFrame = (FrameLayout) view.findViewById(R.id.radioButton_course_status_active_frame);
        radioButtonStatusActiveFrame.setOnClickListener(statusSortingListener);
        radioButtonStatusArchived = (RadioButton) view.findViewById(R.id.radioButton_course_status_archived);
        radioButtonStatusArchivedFrame = (FrameLayout) view.findViewById(R.id.radioButton_course_status_archived_frame);
        radioButtonStatusArchivedFrame.setOnClickListener(statusSortingListener);
        radioButtonStatusDropout = (RadioButton) view.findViewById(R.id.radioButton_course_status_dropout);
        radioButtonStatusDropoutFrame = (FrameLayout) view.findViewById(R.id.radioButton_course_status_dropout_frame);
        radioButtonStatusDropoutFrame.setOnClickListener(statusSortingListener);

        // Button captions come from Utils.getMobileText with a fixed key rather than from layout
        // strings.
        submit = (Button) view.findViewById(R.id.btn_submit);
        submit.setText(Utils.getMobileText("Apply"));
        submit.setOnClickListener(submitSortingListener);

        textCancel = (TextView) view.findViewById(R.id.text_cancel);
        textCancel.setText(Utils.getMobileText("Cancel"));

        // updateVisibilities must run before setupUI, because it sets the button tags and hides
        // the unused sections before the current ordering is highlighted.
        updateVisibilities();
        setupUI(allFilters);

        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The cast holds because allFilters is always an ArrayList, either built in newInstance or
        // returned by getParcelableArrayList.
        outState.putParcelableArrayList("allFilters", (ArrayList<? extends Parcelable>) allFilters);
    }

    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };
    private View.OnClickListener submitSortingListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The listener receives the dialog's own list object, including any entries replaced
            // while the dialog was open.
            boolean isDefault = isFilterDefault(allFilters);
            listener.onSortingSelected(allFilters, isDefault);
            dismiss();
        }
    };

    /**
     * Example: tapping nameDesc, whose tag is S_Sorting(1, "name", 0), selects nameDesc and puts
     * that entry at index 0. Removing before adding keeps the list size unchanged.
     */
    private View.OnClickListener alphabeticalSortingListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            S_Sorting sorting = (S_Sorting) v.getTag();
            updateAlphabeticalSortingUI(sorting.getDirection());
            allFilters.remove(0);
            allFilters.add(0, sorting);
        }
    };

    private View.OnClickListener requiredSortingListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    private View.OnClickListener dueDateSortingListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    /**
     * Same pattern as the ordering listener but for index 1. The tag's direction picks the radio
     * button: 0 All, 1 Active, 2 Archived, 3 Dropout.
     */
    private View.OnClickListener statusSortingListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            S_Sorting sorting = (S_Sorting) v.getTag();
            updateStatusSortingUI(sorting.getDirection());
            allFilters.remove(1);
            allFilters.add(1, sorting);
        }
    };

    /**
     * Only the first entry is shown. Its direction decides which ordering button appears selected
     * when the dialog opens.
     */
    private void setupUI(List<S_Sorting> sorting) {
        S_Sorting sortingOrdering = sorting.get(0);
        updateAlphabeticalSortingUI(sortingOrdering.getDirection());
    }

    private void updateVisibilities() {
        setupCourseUi();

    }

    /**
     * Example: a first entry with direction 2 and sort string "name" gives true; direction 1 with
     * "name" gives false. Only index 0 is checked, and its sort string must be non-null because
     * equals is called on it.
     */
    public boolean isFilterDefault(List<S_Sorting> sorting) {
        return isCourseFilterDefault(sorting);
    }


    private boolean isCourseFilterDefault(List<S_Sorting> sorting) {
        S_Sorting first = sorting.get(0);
        return (first.getDirection() == ORDERING_NAME_DESC && first.getSortString().equals("name"));
    }

    private void setupCourseUi() {
        initializeSorting();
        requiredSortingParent.setVisibility(View.GONE);
        timeSortingParent.setVisibility(View.GONE);
        courseStatusSortingParent.setVisibility(View.GONE);
    }

    private void initializeSorting() {
        // The first constructor argument is the direction read back by getDirection, so nameDesc
        // reports 1 and nameAsc reports 2.
        nameDesc.setTag(new S_Sorting(1, "name", 0));
        nameSortingTitle.setText(Utils.getMobileText("Name"));
        nameAsc.setTag(new S_Sorting(2, "name", 0));
        enrollSorting.setVisibility(View.GONE);
        dueDateSorting.setVisibility(View.GONE);
        timeSorting.setVisibility(View.GONE);
        progressSorting.setVisibility(View.GONE);
    }

    /**
     * Clears all four buttons first, so at most one stays selected. The mapping is 1 nameDesc, 2
     * nameAsc, 3 enrollAsc, 4 enrollDesc; any other value leaves none selected.
     */
    private void updateAlphabeticalSortingUI(int direction) {
        unselectAlphabeticalSorting();
        if (direction == 2) {
            nameAsc.setSelected(true);
        } else if (direction == 1) {
            nameDesc.setSelected(true);
        } else if (direction == 3) {
            enrollAsc.setSelected(true);
        } else if (direction == 4) {
            enrollDesc.setSelected(true);
        }
    }

    private void unselectAlphabeticalSorting() {
        nameDesc.setSelected(false);
        nameAsc.setSelected(false);
        enrollDesc.setSelected(false);
        enrollAsc.setSelected(false);
    }

    /**
     * The checked states are managed by hand because each button sits in its own FrameLayout.
     * Clearing all four first keeps a single choice, and an unmapped direction leaves all four
     * unchecked.
     */
    private void updateStatusSortingUI(int direction) {
        unselectStatusSorting();
        if (direction == 0) {
            radioButtonStatusAll.setChecked(true);
        } else if (direction == 1) {
            radioButtonStatusActive.setChecked(true);
        } else if (direction == 2) {
            radioButtonStatusArchived.setChecked(true);
        } else if (direction == 3) {
            radioButtonStatusDropout.setChecked(true);
        }
    }

    private void unselectStatusSorting() {
        radioButtonStatusAll.setChecked(false);
        radioButtonStatusActive.setChecked(false);
        radioButtonStatusArchived.setChecked(false);
        radioButtonStatusDropout.setChecked(false);
    }
}
