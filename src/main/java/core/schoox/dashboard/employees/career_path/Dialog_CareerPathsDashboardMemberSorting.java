/*
 * Shows a full-screen sorting dialog for a career path member list and hands the chosen filters
 * back to the caller. The working filter list has fixed slots: 0 holds the ordering, 1 the
 * language, 2 the group, and 3 is written by the status listener. onCreateDialog binds the views,
 * tags the sort buttons with S_Sorting values, and then marks the current choices. Button clicks
 * and the two adapter callbacks each swap one slot. Apply reports the list, a default flag and the
 * caller's position to the listener. Rotation keeps the working state through the saved-instance
 * Bundle.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.dashboard.employees.curricula.Adapter_SortingGroup;
import core.schoox.dashboard.employees.curricula.Adapter_SortingLanguage;
import core.schoox.dashboard.employees.curricula.S_Group;
import core.schoox.dashboard.employees.curricula.S_Language;
import core.schoox.dashboard.employees.member.S_Sorting;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements both adapter listener interfaces so that the group and language adapters can call
 * straight back into this dialog when a row is picked.
 */
public class Dialog_CareerPathsDashboardMemberSorting extends AppCompatDialogFragment implements Adapter_SortingGroup.ElementCategoryListener, Adapter_SortingLanguage.ElementCategoryListener {

    /**
     * Slot order matters: setupUI, the click listeners, the adapter callbacks and
     * isCourseFilterDefault all read or replace entries by fixed index. The list must hold at
     * least three entries before the dialog is built.
     */
    private List<S_Sorting> allFilters;
    /**
     * Opaque value taken from the caller and passed back unchanged in onSortingSelected, so the
     * caller can tell which item the sorting applies to.
     */
    private int position;
    private List<S_Language> languages;
    private List<S_Group> groups;

    private LinearLayout alphabeticalSortingParent, saveHeader, enrollSorting, dueDateSorting, timeSorting, expirationDateSorting, progressSorting;
    private LinearLayout courseStatusSortingParent;
    private LinearLayout statusRequiredSorting;
    private LinearLayout statusDropoutSorting;
    private RelativeLayout closeButton;
    /**
     * Assigned in onCreateDialog before setupUI runs, because both sorting adapters receive it as
     * their selection callback.
     */
    private Dialog_CareerPathsDashboardMemberSorting thisDialog;

    private ImageButton nameDesc;
    private ImageButton nameAsc;
    private ImageButton enrollDesc;
    private ImageButton dueDateDesc;
    private ImageButton timeDesc;
    private ImageButton expirationDateDesc;
    private ImageButton progressAsc;
    private ImageButton progressDesc;
    private ImageButton enrollAsc;
    private ImageButton dueDateAsc;
    private ImageButton timeAsc;
    private ImageButton expirationDateAsc;

    private TextView nameSortingTitle;
    private TextView enrollSortingTitle;
    private TextView dueDateSortingTitle;
    private TextView timeSortingTitle;
    private TextView expirationDateSortingTitle;
    private TextView progressSortingTitle;

    private FrameLayout radioButtonStatusAllFrame;
    private FrameLayout radioButtonStatusActiveFrame;
    private FrameLayout radioButtonStatusArchivedFrame;
    private FrameLayout radioButtonStatusDropoutFrame;
    private FrameLayout radioButtonStatusRequiredFrame;

    private RadioButton radioButtonStatusAll;
    private RadioButton radioButtonStatusActive;
    private RadioButton radioButtonStatusArchived;
    private RadioButton radioButtonStatusDropout;
    private RadioButton radioButtonStatusRequired;

    private TextView statusAllSortingTitle;
    private TextView statusActiveSortingTitle;
    private TextView statusArchivedSortingTitle;
    private TextView statusDropoutSortingTitle;
    private TextView statusRequiredSortingTitle;

    private TextView textCancel;
    private Button submit;
    /**
     * Attached to the close button, both headers and the scroll root, so tapping any of them
     * dismisses without calling the listener and drops all pending changes.
     */
    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();

        }
    };
    private RecyclerView recyclerViewLanguages;
    private RecyclerView recyclerViewGroups;

    private LinearLayout headerClose;

    public static final int SORTING_ORDERING = 0;
    public static final int SORTING_DUE_DATE = 1;
    public static final int SORTING_LANGUAGE = 2;
    public static final int SORTING_GROUP = 3;

    /**
     * Direction values stored in S_Sorting for the ordering slot; updateAlphabeticalSortingUI
     * treats -1 as descending and any other value as ascending.
     */
    public static final int ASC = 1;
    public static final int DESC = -1;

    public static final int ORDERING_NAME_ASC = 1;

    public static final int DUE_DATE_ALL = 1;
    public static final int DUE_DATE_OVERDUE = 2;
    public static final int DUE_DATE_OVERDUE_COMPLETE = 3;
    public static final int DUE_DATE_ON_TIME = 4;

    public static final int CHOOSE_LANGUAGE = 0;

    public static final int NO_GROUP = 0;

    private RelativeLayout root;

    /**
     * Set by newInstance. After recreation it is looked up again in onCreateDialog, because a
     * listener reference does not survive in the Bundle.
     */
    private OnSortingSelectedListener listener;

    private View.OnClickListener submitSortingListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Default is computed on the edited copy. For example, ordering name/+1, language
            // "Choose Language" and group 0/"group" gives isDefault true.
            boolean isDefault = isFilterDefault(allFilters);
            listener.onSortingSelected(allFilters, isDefault, position);
            dismiss();
        }
    };

    private View.OnClickListener alphabeticalSortingListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each arrow button carries its own S_Sorting tag, set in initializeSorting. Only the
            // name, enrolment and progress arrows get one, and the other rows are hidden.
            S_Sorting sorting = (S_Sorting) v.getTag();
            updateAlphabeticalSortingUI(sorting.getDirection(), sorting.getSortString());
            // Removing then inserting at the same index keeps the list size and the other slots'
            // positions unchanged.
            allFilters.remove(0);
            allFilters.add(0, sorting);
        }

    };

    private View.OnClickListener statusSortingListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            S_Sorting sorting = (S_Sorting) v.getTag();
            updateStatusSortingUI(sorting.getDirection());
            // Relies on the list having a fourth entry. The status section is set to GONE in
            // setupCourseUi, so these frames are not shown.
            allFilters.remove(3);
            allFilters.add(3, sorting);
        }

    };

    /**
     * Receives the edited filter list, whether it equals the default set, and the position given
     * to newInstance.
     */
    public interface OnSortingSelectedListener {
        void onSortingSelected(List<S_Sorting> allFilters, boolean isDefault, int position);
    }


    /**
     * Clears every arrow first so that only one stays highlighted. A direction of -1 picks the
     * descending arrow for the key, and anything else picks the ascending one. An unknown
     * sortString leaves all arrows cleared.
     */
    private void updateAlphabeticalSortingUI(int direction, String sortString) {
        unselectAlphabeticalSorting();
        if (direction == -1) {
            switch (sortString) {
                case "name":
                    nameDesc.setSelected(true);
                    break;
                case "enrolment_date":
                    enrollDesc.setSelected(true);
                    break;
                case "due_date":
                    dueDateDesc.setSelected(true);
                    break;
                case "time":
                    timeDesc.setSelected(true);
                    break;
                case "expiration_date":
                    expirationDateDesc.setSelected(true);
                    break;
                case "progress":
                    progressDesc.setSelected(true);
                    break;
            }
        } else {
            switch (sortString) {
                case "name":
                    nameAsc.setSelected(true);
                    break;
                case "enrolment_date":
                    enrollAsc.setSelected(true);
                    break;
                case "due_date":
                    dueDateAsc.setSelected(true);
                    break;
                case "time":
                    timeAsc.setSelected(true);
                    break;
                case "expiration_date":
                    expirationDateAsc.setSelected(true);
                    break;
                case "progress":
                    progressAsc.setSelected(true);
                    break;
            }
        }
    }

    /**
     * Here the direction field carries a status code from 1 to 5, mapped in order to All, Active,
     * Archived, Dropout and Required. Any other value leaves every radio button unchecked.
     */
    private void updateStatusSortingUI(int direction) {
        unselectStatusSorting();
        if (direction == 1) {
            radioButtonStatusAll.setChecked(true);
        } else if (direction == 2) {
            radioButtonStatusActive.setChecked(true);
        } else if (direction == 3) {
            radioButtonStatusArchived.setChecked(true);
        } else if (direction == 4) {
            radioButtonStatusDropout.setChecked(true);

        } else if (direction == 5) {
            radioButtonStatusRequired.setChecked(true);
        }
    }

    private void unselectAlphabeticalSorting() {
        nameDesc.setSelected(false);
        nameAsc.setSelected(false);
        enrollDesc.setSelected(false);
        enrollAsc.setSelected(false);
        dueDateAsc.setSelected(false);
        dueDateDesc.setSelected(false);
        expirationDateAsc.setSelected(false);
        expirationDateDesc.setSelected(false);
        timeAsc.setSelected(false);
        timeDesc.setSelected(false);
        progressAsc.setSelected(false);
        progressDesc.setSelected(false);
    }

    private void unselectStatusSorting() {
        radioButtonStatusAll.setChecked(false);
        radioButtonStatusActive.setChecked(false);
        radioButtonStatusArchived.setChecked(false);
        radioButtonStatusDropout.setChecked(false);
        radioButtonStatusRequired.setChecked(false);
    }


    /**
     * Group and language selections are encoded in their S_Sorting direction field, so slot 2's
     * direction is passed as a group id and slot 1 is matched by direction against language ids.
     */
    private void setupUI(List<S_Sorting> allFilters) {
        updateAlphabeticalSortingUI(allFilters.get(0).getDirection(), allFilters.get(0).getSortString());
        setupGroupSortingUI(allFilters.get(2).getDirection());
        setupLanguageSortingUI(allFilters.get(1));
    }

    /**
     * The list is only built when there are at least two groups. With zero or one group the
     * RecyclerView gets no adapter and shows nothing.
     */
    private void setupGroupSortingUI(int selectedGroupId) {
        if (groups.size() > 1) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            recyclerViewGroups.setLayoutManager(layoutManager);
            // If no group id matches, the first group is preselected. For example, with ids [0, 7,
            // 9] and selectedGroupId 5, index 0 is used.
            int selectedPos = 0;
            for (int i = 0; i < groups.size(); i++) {
                if (groups.get(i).getGroupId() == selectedGroupId) {
                    selectedPos = i;
                    break;
                }
            }
            // The adapter reports picks through onSortingGroupSelected on thisDialog, which writes
            // slot 2.
            Adapter_SortingGroup adapterSorting = new Adapter_SortingGroup(getContext(), groups, groups.get(selectedPos), thisDialog);
            recyclerViewGroups.setAdapter(adapterSorting);
            recyclerViewGroups.setNestedScrollingEnabled(false);
        }
    }

    /**
     * Works the same way as the group setup: it needs at least two languages and falls back to the
     * first entry when no id matches.
     */
    private void setupLanguageSortingUI(S_Sorting selectedLanguage) {
        if (languages.size() > 1) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            recyclerViewLanguages.setLayoutManager(layoutManager);
            int selectedPos = 0;
            for (int i = 0; i < languages.size(); i++) {
                // A language counts as selected when its id equals the direction stored in the
                // slot-1 S_Sorting.
                if (languages.get(i).getLanguageId() == selectedLanguage.getDirection()) {
                    selectedPos = i;
                    break;
                }
            }
            Adapter_SortingLanguage adapter = new Adapter_SortingLanguage(getContext(), languages, languages.get(selectedPos), thisDialog);
            recyclerViewLanguages.setAdapter(adapter);
            recyclerViewLanguages.setNestedScrollingEnabled(false);
        }
    }

    /**
     * Must run before setupUI so that the arrow buttons are tagged and unused rows are hidden
     * before the current choices are marked.
     */
    private void updateVisibilities() {
        setupCourseUi();
    }

    private void setupCourseUi() {
        initializeSorting();
        courseStatusSortingParent.setVisibility(View.GONE);
    }

    /**
     * Each tag pairs a direction (-1 or 1) with the same sort key, and the key matches a case in
     * updateAlphabeticalSortingUI. Titles come from Utils.getMobileText lookups.
     */
    private void initializeSorting() {
        nameDesc.setTag(new S_Sorting(-1, "name", 0, Utils.getMobileText("Name")));
        nameSortingTitle.setText(Utils.getMobileText("Name"));
        nameAsc.setTag(new S_Sorting(1, "name", 0, Utils.getMobileText("Name")));
        enrollDesc.setTag(new S_Sorting(-1, "enrolment_date", 0, Utils.getMobileText("Follow Date")));
        enrollSortingTitle.setText(Utils.getMobileText("Follow Date"));
        enrollAsc.setTag(new S_Sorting(1, "enrolment_date", 0, Utils.getMobileText("Follow Date")));
        // These three rows are hidden, and their arrows get no tag, so only name, enrolment and
        // progress can be chosen.
        dueDateSorting.setVisibility(View.GONE);
        expirationDateSorting.setVisibility(View.GONE);
        timeSorting.setVisibility(View.GONE);
        progressDesc.setTag(new S_Sorting(-1, "progress", 0, Utils.getMobileText("Skill Strength")));
        progressSortingTitle.setText(Utils.getMobileText("Skill Strength"));
        progressAsc.setTag(new S_Sorting(1, "progress", 0, Utils.getMobileText("Skill Strength")));
    }

    /**
     * Public entry point used by the Apply listener. It defers to the course rule check.
     */
    public boolean isFilterDefault(List<S_Sorting> allFilters) {
        return isCourseFilterDefault(allFilters);
    }

    private boolean isCourseFilterDefault(List<S_Sorting> lFilters) {
        S_Sorting orderingFilter = lFilters.get(0);
        S_Sorting languageFilter = lFilters.get(1);
        S_Sorting groupFilter = lFilters.get(2);

        // Ordering is default only for ascending by name. The group must have direction 0 and key
        // "group", and the language key must be "Choose Language". Slot 3 is not checked.
        boolean isDefaultOrdering = orderingFilter.getDirection() == +1 && orderingFilter.getSortString().equals("name");
        boolean isDefaultGroup = groupFilter.getDirection() == 0 && groupFilter.getSortString().equals("group");
        boolean isDefaultLanguage = true;
        // Any other language key, such as a chosen language's label, makes the whole set
        // non-default.
        if (!languageFilter.getSortString().equals("Choose Language")) {
            isDefaultLanguage = false;
        }
        boolean isDefault = isDefaultOrdering && isDefaultGroup && isDefaultLanguage;
        return isDefault;
    }

    /**
     * Fragment arguments are not used, so these values live only in fields until
     * onSaveInstanceState copies them into the Bundle.
     */
    public static Dialog_CareerPathsDashboardMemberSorting newInstance(List<S_Sorting> allFilters, OnSortingSelectedListener listener, int position, List<S_Language> languages, List<S_Group> groups) {
        Dialog_CareerPathsDashboardMemberSorting fragment = new Dialog_CareerPathsDashboardMemberSorting();
        fragment.listener = listener;
        // Edits replace slots in this new list, so the caller's list keeps its old order until
        // Apply hands the copy back. The S_Sorting elements themselves are shared.
        fragment.allFilters = new ArrayList<>(allFilters);
        fragment.position = position;
        fragment.languages = languages;
        fragment.groups = groups;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context context = getContext();
        // Inflated with no parent because AlertDialog.Builder attaches the view itself through
        // setView.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_course_dashboard_member_sorting, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyleFullScreen);
        builder.setView(view);

        // Restoring allFilters, position, languages and groups before setupUI runs makes the rebuilt
        // dialog show the saved choices rather than the ones passed to newInstance.
        if (savedInstanceState != null) {
            allFilters = savedInstanceState.getParcelableArrayList("allFilters");
            position = savedInstanceState.getInt("position");
            languages = savedInstanceState.getParcelableArrayList("languages");
            groups = savedInstanceState.getParcelableArrayList("groups");
            // After recreation, the listener is recovered only when the host is the members
            // listing activity, as the fragment it holds under the tag "listing".
            if (context instanceof Activity_CareerPathsDashboardMembersListing) {
                listener = (Dialog_CareerPathsDashboardMemberSorting.OnSortingSelectedListener) ((Activity_CareerPathsDashboardMembersListing) context).getSupportFragmentManager().findFragmentByTag("listing");
            }
        }

        Dialog dialog = builder.create();
        // The title feature is requested before the dialog is shown, because window features
        // cannot be changed once content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the inflated layout's own background fill the
        // full-screen style.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        thisDialog = this;
        closeButton = view.findViewById(R.id.fm_close);
        closeButton.setOnClickListener(closeListener);
        headerClose = view.findViewById(R.id.header_close);
        headerClose.setOnClickListener(closeListener);
        saveHeader = view.findViewById(R.id.save_header);
        saveHeader.setOnClickListener(closeListener);
        root = view.findViewById(R.id.scroll_root);
        // The root also dismisses on tap, so clicks that reach it close the dialog as a cancel.
        root.setOnClickListener(closeListener);
        alphabeticalSortingParent = view.findViewById(R.id.sorting_alphabetical);
        nameDesc = view.findViewById(R.id.name_desc);
        nameDesc.setOnClickListener(alphabeticalSortingListener);
        nameSortingTitle = view.findViewById(R.id.tv_name);
        nameAsc = view.findViewById(R.id.name_asc);
        nameAsc.setOnClickListener(alphabeticalSortingListener);

        enrollSorting = view.findViewById(R.id.lin_enroll_date);
        enrollDesc = view.findViewById(R.id.enroll_date_desc);
        enrollDesc.setOnClickListener(alphabeticalSortingListener);
        enrollSortingTitle = view.findViewById(R.id.tv_enroll_date);
        enrollAsc = view.findViewById(R.id.enroll_date_asc);
        enrollAsc.setOnClickListener(alphabeticalSortingListener);

        dueDateSorting = view.findViewById(R.id.lin_due_date);
        dueDateDesc = view.findViewById(R.id.due_date_desc);
        dueDateDesc.setOnClickListener(alphabeticalSortingListener);
        dueDateSortingTitle = view.findViewById(R.id.tv_due_date);
        dueDateAsc = view.findViewById(R.id.due_date_asc);
        dueDateAsc.setOnClickListener(alphabeticalSortingListener);

        progressSorting = view.findViewById(R.id.lin_progress);
        progressDesc = view.findViewById(R.id.progress_desc);
        progressDesc.setOnClickListener(alphabeticalSortingListener);
        progressSortingTitle = view.findViewById(R.id.tv_progress);
        progressAsc = view.findViewById(R.id.progress_asc);
        progressAsc.setOnClickListener(alphabeticalSortingListener);

        timeSorting = view.findViewById(R.id.lin_time);
        timeDesc = view.findViewById(R.id.time_desc);
        timeDesc.setOnClickListener(alphabeticalSortingListener);
        timeSortingTitle = view.findViewById(R.id.tv_time);
        timeAsc = view.findViewById(R.id.time_asc);
        timeAsc.setOnClickListener(alphabeticalSortingListener);

        expirationDateSorting = view.findViewById(R.id.lin_expiration_date);
        expirationDateDesc = view.findViewById(R.id.expiration_date_desc);
        expirationDateDesc.setOnClickListener(alphabeticalSortingListener);
        expirationDateSortingTitle = view.findViewById(R.id.tv_expiration_date);
        expirationDateAsc = view.findViewById(R.id.expiration_date_asc);
        expirationDateAsc.setOnClickListener(alphabeticalSortingListener);

        // Status views are bound so that the status listener and helpers have valid references,
        // even though setupCourseUi hides this section.
        courseStatusSortingParent = view.findViewById(R.id.sorting_course_status);
        radioButtonStatusAll = view.findViewById(R.id.radioButton_course_status_all);
        radioButtonStatusAllFrame = view.findViewById(R.id.radioButton_course_status_all_frame);
        radioButtonStatusAllFrame.setOnClickListener(statusSortingListener);
        statusAllSortingTitle = view.findViewById(R.id.tv_course_status_all);

        radioButtonStatusActive = view.findViewById(R.id.radioButton_course_status_active);
        radioButtonStatusActiveFrame = view.findViewById(R.id.radioButton_course_status_active_frame);
        radioButtonStatusActiveFrame.setOnClickListener(statusSortingListener);
        statusActiveSortingTitle = view.findViewById(R.id.tv_course_status_active);
        radioButtonStatusArchived = view.findViewById(R.id.radioButton_course_status_archived);
        radioButtonStatusArchivedFrame = view.findViewById(R.id.radioButton_course_status_archived_frame);
        radioButtonStatusArchivedFrame.setOnClickListener(statusSortingListener);
        statusArchivedSortingTitle = view.findViewById(R.id.tv_course_status_archived);
        statusDropoutSorting = view.findViewById(R.id.lin_course_status_dropout);
        radioButtonStatusDropout = view.findViewById(R.id.radioButton_course_status_dropout);
        radioButtonStatusDropoutFrame = view.findViewById(R.id.radioButton_course_status_dropout_frame);
        radioButtonStatusDropoutFrame.setOnClickListener(statusSortingListener);
        statusDropoutSortingTitle = view.findViewById(R.id.tv_course_status_dropout);
        statusRequiredSorting = view.findViewById(R.id.lin_course_status_required);
        radioButtonStatusRequired = view.findViewById(R.id.radioButton_course_status_required);
        radioButtonStatusRequiredFrame = view.findViewById(R.id.radioButton_course_status_required_frame);
        radioButtonStatusRequiredFrame.setOnClickListener(statusSortingListener);
        statusRequiredSortingTitle = view.findViewById(R.id.tv_course_status_required);

        recyclerViewLanguages = view.findViewById(R.id.recyclerView_lang);
        recyclerViewGroups = view.findViewById(R.id.recyclerView_group);

        submit = view.findViewById(R.id.btn_submit);
        submit.setText(Utils.getMobileText("Apply"));
        submit.setOnClickListener(submitSortingListener);
        textCancel = view.findViewById(R.id.text_cancel);
        textCancel.setText(Utils.getMobileText("Cancel"));
        // Order matters: tags and visibility come first, then setupUI marks the selections from
        // allFilters, whether they came from newInstance or from the restored Bundle.
        updateVisibilities();
        setupUI(allFilters);

        return dialog;
    }


    /**
     * Saved lists are read back in onCreateDialog under the same keys.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The casts require each list to be a runtime ArrayList of Parcelable items. allFilters
        // always is, since newInstance copies it into one, but languages and groups are stored as
        // the caller passed them.
        outState.putParcelableArrayList("allFilters", (ArrayList<? extends Parcelable>) allFilters);
        outState.putInt("position", position);
        outState.putParcelableArrayList("languages", (ArrayList<? extends Parcelable>) languages);
        outState.putParcelableArrayList("groups", (ArrayList<? extends Parcelable>) groups);
    }


    @Override
    public void onSortingGroupSelected(S_Sorting group) {
        // Called by Adapter_SortingGroup. It replaces slot 2 and leaves the list size and the
        // other slots unchanged.
        allFilters.remove(2);
        allFilters.add(2, group);
    }

    @Override
    public void onSortingLanguageSelected(S_Sorting language) {
        // Called by Adapter_SortingLanguage. The new entry's sortString later decides whether the
        // language counts as default in isCourseFilterDefault.
        allFilters.remove(1);
        allFilters.add(1, language);
    }

}
