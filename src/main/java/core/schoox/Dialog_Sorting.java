/*
 * Shows a dialog of sort options, each a row with an ascending and a descending image button, and
 * reports the chosen direction and sort key to its host. newInstance packs the current direction,
 * sort key, list type and non-corporate flag into the arguments. onCreateDialog unpacks them,
 * wires the buttons through initialization, hides rows for the list type and marks the current
 * choice as selected. Each button carries an S_Sorting tag holding its own direction and key, so
 * one shared click listener serves all twelve buttons: it re-marks the selection, calls the host
 * listener found in onAttach and closes the dialog.
 */
package core.schoox;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import core.schoox.utils.Utils;

public class Dialog_Sorting extends AppCompatDialogFragment {

    public static final String TAG = "Dialog_Sorting";

    /**
     * Bundle keys shared by newInstance, which writes the arguments, and onCreateDialog, which
     * reads them back.
     */
    private static final String CURRENT_DIRECTION = "currentDirection";
    private static final String CURRENT_SORT_STRING = "currentSortString";
    private static final String TYPE = "type";
    private static final String IS_NON_CORPORATE = "isNonCorporate";
    /**
     * Only DIRECTION_DESC is tested in updateSortingUI, so any int other than 0 is shown as
     * ascending.
     */
    public static final int DIRECTION_ASC = 1;
    public static final int DIRECTION_DESC = 0;
    /**
     * List types that pick the row set in updateVisibilities; a type matching none of these
     * changes no visibility.
     */
    public static final int TYPE_ENROLLED = 0;
    public static final int TYPE_ALL_COURSES = 1;
    public static final int TYPE_CREATED = 2;
    /**
     * Whole option rows, shown or hidden per list type; the buttons inside them are reached
     * through their own fields.
     */
    private LinearLayout linDate;
    private LinearLayout linDueDate;
    private LinearLayout linDateMod;
    private LinearLayout linDateCreated;
    private LinearLayout linAlphabetical;
    private LinearLayout linPriority;
    /**
     * The selected state of these buttons marks the current sort; updateSortingUI keeps at most
     * one of them selected.
     */
    private ImageButton dateAsc;
    private ImageButton dateDesc;
    private ImageButton alphabeticalAsc;
    private ImageButton alphabeticalDesc;
    private ImageButton dueDateAsc;
    private ImageButton dueDateDesc;
    private ImageButton dateModAsc;
    private ImageButton dateModDesc;
    private ImageButton dateCreatedAsc;
    private ImageButton dateCreatedDesc;
    private ImageButton priorityAsc;
    private ImageButton priorityDesc;
    /**
     * Loaded from the arguments in onCreateDialog and used to mark the starting selection.
     */
    private int currentDirection;
    private String currentSortString;
    /**
     * Set in onAttach and called on every button click, so it must be set before the dialog is
     * shown.
     */
    private OnSortingSelectedListener listener;
    private int type;
    private boolean isNonCorporate;

    /**
     * Implemented by the parent fragment or the activity hosting the dialog; receives the same
     * direction and key that the clicked button's tag holds.
     */
    interface OnSortingSelectedListener {
        void onSortingSelected(int direction, String sortString);
    }

    /**
     * The values travel in the arguments Bundle, which Android restores when it re-creates the
     * fragment, rather than in fields; currentSorting is stored as the direction.
     */
    public static Dialog_Sorting newInstance(int currentSorting, String currentSortString, int type, boolean isNonCorporate) {
        Dialog_Sorting fragment = new Dialog_Sorting();

        Bundle args = new Bundle();
        args.putInt(CURRENT_DIRECTION, currentSorting);
        args.putString(CURRENT_SORT_STRING, currentSortString);
        args.putInt(TYPE, type);
        args.putBoolean(IS_NON_CORPORATE, isNonCorporate);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The listener is the parent fragment if there is one, otherwise the hosting activity
        Fragment parentFragment = getParentFragment();
        // A dialog opened from a child fragment manager has a parent fragment, so that parent is
        // the host; otherwise the activity must be.
        if (parentFragment != null) {
            try {
                listener = (OnSortingSelectedListener) parentFragment;
            } catch (ClassCastException e) {
                // Fails at attach time, naming the host that does not implement the interface,
                // instead of failing later on the first click.
                throw new ClassCastException(parentFragment.toString() + " must implement Dialog_Sorting.OnClickListener");
            }
        } else {
            FragmentActivity activity = getActivity();
            try {
                listener = (OnSortingSelectedListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString() + " must implement Dialog_Sorting.OnClickListener");
            }
        }
    }

    /**
     * Each button's tag is the S_Sorting set in initialization, so this one listener can serve
     * every button without knowing which one fired.
     */
    private View.OnClickListener sortingListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            S_Sorting data = (S_Sorting) v.getTag();
            // The selection is redrawn before the host is told and the dialog is closed, so the
            // same direction and key reach both.
            updateSortingUI(data.getDirection(), data.getSortString());
            listener.onSortingSelected(data.getDirection(), data.getSortString());
            dismiss();
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getContext();
        // Inflated without a parent because the AlertDialog supplies the container through
        // setView.
        View view = LayoutInflater.from(context).inflate(R.layout.sorting_dialog, null);
        Dialog dialog = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                .setView(view)
                .create();

        // Assumes the dialog was made through newInstance; without arguments these reads would
        // fail.
        Bundle args = getArguments();
        currentDirection = args.getInt(CURRENT_DIRECTION);
        currentSortString = args.getString(CURRENT_SORT_STRING);
        type = args.getInt(TYPE);
        isNonCorporate = args.getBoolean(IS_NON_CORPORATE);

        // Order matters: initialization fills the view fields that updateVisibilities and
        // updateSortingUI then use.
        initialization(view);
        updateVisibilities(type);
        updateSortingUI(currentDirection, currentSortString);

        return dialog;
    }

    /**
     * Clears all twelve buttons so that a following selection leaves exactly one marked.
     */
    private void unselectEverything() {
        dateDesc.setSelected(false);
        dueDateDesc.setSelected(false);
        dateModDesc.setSelected(false);
        dateCreatedDesc.setSelected(false);
        alphabeticalDesc.setSelected(false);
        priorityDesc.setSelected(false);

        dateAsc.setSelected(false);
        dueDateAsc.setSelected(false);
        dateModAsc.setSelected(false);
        dateCreatedAsc.setSelected(false);
        alphabeticalAsc.setSelected(false);
        priorityAsc.setSelected(false);
    }

    /**
     * Marks only the button for the given pair, for example direction 0 with "duedate" selects
     * dueDateDesc, and direction 1 with "duedate" selects dueDateAsc.
     */
    @SuppressWarnings("all")
    private void updateSortingUI(int direction, String sortString) {
        unselectEverything();
        if (direction == DIRECTION_DESC) {
            // sortString must not be null, because a switch on a null String throws a
            // NullPointerException; a key that matches no case leaves every button unselected.
            switch (sortString) {
                case "priority":
                    priorityDesc.setSelected(true);
                    break;
                case "dateadded":
                    dateDesc.setSelected(true);
                    break;
                case "duedate":
                    dueDateDesc.setSelected(true);
                    break;
                case "datemodified":
                    dateModDesc.setSelected(true);
                    break;
                case "createddate":
                    dateCreatedDesc.setSelected(true);
                    break;
                case "alphabetical":
                    alphabeticalDesc.setSelected(true);
                    break;
            }
        } else {
            switch (sortString) {
                case "priority":
                    priorityAsc.setSelected(true);
                    break;
                case "dateadded":
                    dateAsc.setSelected(true);
                    break;
                case "duedate":
                    dueDateAsc.setSelected(true);
                    break;
                case "datemodified":
                    dateModAsc.setSelected(true);
                    break;
                case "createddate":
                    dateCreatedAsc.setSelected(true);
                    break;
                case "alphabetical":
                    alphabeticalAsc.setSelected(true);
                    break;
            }
        }
    }

    /**
     * Each case sets only some rows, and the rest keep the visibility the layout gives them; for
     * TYPE_ENROLLED with isNonCorporate true, the due date, creation date, date modified and
     * priority rows are hidden and the alphabetical row is shown.
     */
    private void updateVisibilities(int type) {
        switch (type) {
            case TYPE_ENROLLED:
                linDueDate.setVisibility(isNonCorporate ? View.GONE : View.VISIBLE);
                linDateCreated.setVisibility(View.GONE);
                linDateMod.setVisibility(View.GONE);
                linAlphabetical.setVisibility(isNonCorporate ? View.VISIBLE : View.GONE);
                linPriority.setVisibility(isNonCorporate ? View.GONE : View.VISIBLE);
                break;
            case TYPE_ALL_COURSES:
                linDate.setVisibility(View.GONE);
                linDueDate.setVisibility(View.GONE);
                linDateMod.setVisibility(View.GONE);
                linDateCreated.setVisibility(isNonCorporate ? View.GONE : View.VISIBLE);
                linAlphabetical.setVisibility(isNonCorporate ? View.GONE : View.VISIBLE);
                linPriority.setVisibility(View.VISIBLE);
                break;
            // Only the date, due date and priority rows are hidden here; date modified, creation
            // date and alphabetical keep their layout visibility.
            case TYPE_CREATED:
                linDate.setVisibility(View.GONE);
                linDueDate.setVisibility(View.GONE);
                linPriority.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * For each row, sets the label from Utils.getMobileText and tags both buttons with their
     * direction and key; these key strings must match the cases in updateSortingUI, or the current
     * choice is never marked.
     */
    public void initialization(View view) {
        linPriority = view.findViewById(R.id.lin_priority);
        TextView tvPriority = view.findViewById(R.id.tv_priority);
        tvPriority.setText(Utils.getMobileText("Priority"));
        priorityAsc = view.findViewById(R.id.priority_asc);
        priorityAsc.setTag(new S_Sorting(DIRECTION_ASC, "priority"));
        priorityAsc.setOnClickListener(sortingListener);
        priorityDesc = view.findViewById(R.id.priority_desc);
        priorityDesc.setTag(new S_Sorting(DIRECTION_DESC, "priority"));
        priorityDesc.setOnClickListener(sortingListener);

        linDate = view.findViewById(R.id.lin_date);
        TextView tvDate = view.findViewById(R.id.tv_date);
        tvDate.setText(Utils.getMobileText("Enroll date"));
        dateAsc = view.findViewById(R.id.date_asc);
        dateAsc.setTag(new S_Sorting(DIRECTION_ASC, "dateadded"));
        dateAsc.setOnClickListener(sortingListener);
        dateDesc = view.findViewById(R.id.date_desc);
        dateDesc.setTag(new S_Sorting(DIRECTION_DESC, "dateadded"));
        dateDesc.setOnClickListener(sortingListener);

        linDueDate = view.findViewById(R.id.lin_due_date);
        TextView tvDueDate = view.findViewById(R.id.tv_due_date);
        tvDueDate.setText(Utils.getMobileText("Due Date"));
        dueDateAsc = view.findViewById(R.id.due_date_asc);
        dueDateAsc.setTag(new S_Sorting(DIRECTION_ASC, "duedate"));
        dueDateAsc.setOnClickListener(sortingListener);
        dueDateDesc = view.findViewById(R.id.due_date_desc);
        dueDateDesc.setTag(new S_Sorting(DIRECTION_DESC, "duedate"));
        dueDateDesc.setOnClickListener(sortingListener);

        linDateMod = view.findViewById(R.id.lin_date_mod);
        TextView tvDateMod = view.findViewById(R.id.tv_date_mod);
        tvDateMod.setText(Utils.getMobileText("Date modified"));
        dateModAsc = view.findViewById(R.id.date_mod_asc);
        dateModAsc.setTag(new S_Sorting(DIRECTION_ASC, "datemodified"));
        dateModAsc.setOnClickListener(sortingListener);
        dateModDesc = view.findViewById(R.id.date_mod_desc);
        dateModDesc.setTag(new S_Sorting(DIRECTION_DESC, "datemodified"));
        dateModDesc.setOnClickListener(sortingListener);

        linDateCreated = view.findViewById(R.id.lin_date_created);
        TextView tvDateCreated = view.findViewById(R.id.tv_date_created);
        tvDateCreated.setText(Utils.getMobileText("Creation date"));
        dateCreatedAsc = view.findViewById(R.id.date_created_asc);
        dateCreatedAsc.setTag(new S_Sorting(DIRECTION_ASC, "createddate"));
        dateCreatedAsc.setOnClickListener(sortingListener);
        dateCreatedDesc = view.findViewById(R.id.date_created_desc);
        dateCreatedDesc.setTag(new S_Sorting(DIRECTION_DESC, "createddate"));
        dateCreatedDesc.setOnClickListener(sortingListener);

        linAlphabetical = view.findViewById(R.id.lin_alphabetical);
        TextView tvAb = view.findViewById(R.id.tv_ab);
        tvAb.setText(Utils.getMobileText("Alphabetical"));
        alphabeticalAsc = view.findViewById(R.id.ab_asc);
        alphabeticalAsc.setTag(new S_Sorting(DIRECTION_ASC, "alphabetical"));
        alphabeticalAsc.setOnClickListener(sortingListener);
        alphabeticalDesc = view.findViewById(R.id.ab_desc);
        alphabeticalDesc.setTag(new S_Sorting(DIRECTION_DESC, "alphabetical"));
        alphabeticalDesc.setOnClickListener(sortingListener);
    }

    /**
     * A direction and sort key pair; here each sort button carries one as its tag, built with the
     * constructor and read through getDirection and getSortString.
     */
    public static class S_Sorting {
        private boolean toggleSelected;
        private int defaultDirection;
        private String defaultSortString;
        private int direction;
        private String sortString;

        S_Sorting(int direction, String sortString) {
            this.direction = direction;
            this.sortString = sortString;
        }

        public boolean isToggleSelected() {
            // True when either the direction or the key differs from the defaults; direction 1
            // with "priority" against defaults 1 and "priority" gives false, and a null default
            // key always gives true because equals(null) is false.
            return direction != defaultDirection || !sortString.equals(defaultSortString);
        }

        public void setToggleSelected(boolean toggleSelected) {
            this.toggleSelected = toggleSelected;
        }

        public int getDefaultDirection() {
            return defaultDirection;
        }

        public void setDefaultDirection(int defaultDirection) {
            this.defaultDirection = defaultDirection;
        }

        public String getDefaultSortString() {
            return defaultSortString;
        }

        public void setDefaultSortString(String defaultSortString) {
            this.defaultSortString = defaultSortString;
        }

        int getDirection() {
            return direction;
        }

        public void setDirection(int direction) {
            this.direction = direction;
        }

        String getSortString() {
            return sortString;
        }

        public void setSortString(String sortString) {
            this.sortString = sortString;
        }
    }
}
