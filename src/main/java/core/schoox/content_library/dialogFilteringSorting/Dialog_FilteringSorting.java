/*
 * Dialog fragment letting the user pick one sort order and one filter, kept together in allFilters
 * with the sort in slot 0 and the filter in slot 1. Both adapters call back into this dialog,
 * which replaces the matching slot; nothing is reported outward until Apply, when the list and
 * whether it equals the default choice are passed to OnSortingSelectedListener and the dialog
 * closes. The three lists are saved to the instance state bundle, and after recreation the
 * listener is looked up again as the fragment tagged "academy-content" in Activity_Home.
 */
package core.schoox.content_library.dialogFilteringSorting;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.Activity_Home;
import core.schoox.R;
import core.schoox.dashboard.employees.member.S_Sorting;
import core.schoox.utils.Utils;

import androidx.core.content.ContextCompat;

import androidx.core.graphics.drawable.DrawableCompat;

import java.util.ArrayList;
import java.util.List;

public class Dialog_FilteringSorting extends AppCompatDialogFragment implements Adapter_Sorting.ActionListener, Adapter_Filtering.ActionListener{

    private RelativeLayout root, closeButton;

    /**
     * Must hold at least two entries: setupUI, isFilterDefault and both adapter callbacks index 0
     * and 1 directly, so a shorter list throws IndexOutOfBoundsException.
     */
    private List<S_Sorting> allFilters;
    private RecyclerView sortingRecyclerView, filteringRecyclerView;
    private List<FilteringField> filteringList;
    private List<SortingField> sortingList;
    private LinearLayout headerClose;
    private LinearLayout saveHeader;
    private Button submit;
    private TextView textCancel;
    private OnSortingSelectedListener listener;

    /**
     * Passed to both adapters as their listener; it is assigned in onCreateDialog before setupUI
     * builds the adapters.
     */
    private Dialog_FilteringSorting thisDialog;

    public static Dialog_FilteringSorting newInstance(List<S_Sorting> allFilters, OnSortingSelectedListener listener, List<FilteringField> filteringList, List<SortingField> sortingList) {

        Dialog_FilteringSorting fragment = new Dialog_FilteringSorting();
        fragment.listener = listener;
        // Copied so that swapping slots while the dialog is open leaves the caller's list
        // untouched until Apply hands this copy back.
        fragment.allFilters = new ArrayList<>(allFilters);
        // Not copied: directions set by Adapter_Sorting are written to the caller's SortingField
        // objects at once, even if Apply is never pressed.
        fragment.filteringList = filteringList;
        fragment.sortingList = sortingList;

        return fragment;
    }

    /**
     * Default means the sort has direction 1 and sort string "dateadded" and the filter has
     * direction 0 and type 0; a sort with direction 2 on "dateadded" therefore gives false.
     */
    private boolean isFilterDefault(List<S_Sorting> sortings){
        S_Sorting sorting1 = sortings.get(0);
        S_Sorting sorting2 = sortings.get(1);
        boolean sortToReturn = false;
        boolean filterToReturn = false;

        if(sorting1.getDirection() == 1 && sorting1.getSortString().equals("dateadded")){
            sortToReturn = true;
        }

        if(sorting2.getDirection() == 0 && sorting2.getType() == 0){
            filterToReturn = true;
        }

        return sortToReturn && filterToReturn;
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
            // Computed from the current slots at the moment Apply is pressed, after any adapter
            // callbacks have replaced them.
            final boolean isDefault = isFilterDefault(allFilters);
            listener.onSortingSelected(allFilters,isDefault);
            dismiss();
        }
    };

    private void setupSortingUI(final S_Sorting initialSorting) {

        // With a single option or none, no layout manager or adapter is set, so that recycler view
        // stays empty.
        if (sortingList.size() > 1) {
            final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            sortingRecyclerView.setLayoutManager(layoutManager);
            int index = 0;
            for(int i = 0; i < sortingList.size(); i++)
            {
                // Picks the first field whose direction equals the initial sort's direction,
                // falling back to index 0 when none match; an initial direction of 1 picks the
                // first DESCENDING field.
                if(sortingList.get(i).getDirection() == initialSorting.getDirection())
                {
                    index = i;
                    break;
                }
            }
            // Adapter_Sorting highlights rows from each field's own direction, not from this
            // selected item.
            sortingRecyclerView.setAdapter(new Adapter_Sorting(getContext(), sortingList, sortingList.get(index), thisDialog));
            sortingRecyclerView.setNestedScrollingEnabled(false);
            final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), layoutManager.getOrientation());
            Drawable dr = ContextCompat.getDrawable(getContext(), R.drawable.horizontal_divider);
            DrawableCompat.setTint(dr, ContextCompat.getColor(getContext(), R.color.divider_color));
            dividerItemDecoration.setDrawable(dr);
            sortingRecyclerView.addItemDecoration(dividerItemDecoration);
        }
    }

    private void setupFilteringUI(final S_Sorting initialFilter) {
        if (filteringList.size() > 1) {
            final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            filteringRecyclerView.setLayoutManager(layoutManager);
            int index = 0;
            for(int i = 0; i < filteringList.size(); i++)
            {
                // The field's type is compared with the filter's getDirection() and its subType
                // with getType(); the first match wins and index 0 is used when nothing matches.
                if(filteringList.get(i).type == initialFilter.getDirection() && filteringList.get(i).subType == initialFilter.getType())
                {
                    index = i;
                    break;
                }
            }
            // The checked radio button is found later by indexOf on this item, so the same list
            // object must be passed here.
            filteringRecyclerView.setAdapter(new Adapter_Filtering(getContext(), filteringList, filteringList.get(index), thisDialog));
            filteringRecyclerView.setNestedScrollingEnabled(false);
            final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), layoutManager.getOrientation());
            Drawable dr = ContextCompat.getDrawable(getContext(), R.drawable.horizontal_divider);
            DrawableCompat.setTint(dr, ContextCompat.getColor(getContext(), R.color.divider_color));
            dividerItemDecoration.setDrawable(dr);
            filteringRecyclerView.addItemDecoration(dividerItemDecoration);
        }
    }

    private void setupUI(List<S_Sorting> allFilters) {
        setupSortingUI(allFilters.get(0));
        setupFilteringUI(allFilters.get(1));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Context context = getContext();

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent because the AlertDialog supplies its own container through
        // setView.
        final View v = inflater.inflate(R.layout.dialog_content_filtering_sorting, null, false);

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle).setView(v);

        // After recreation the fields set by newInstance are gone, so the lists come from the
        // bundle written in onSaveInstanceState; the listener cannot go in the bundle and is
        // looked up by fragment tag instead.
        if (savedInstanceState != null) {
            allFilters = savedInstanceState.getParcelableArrayList("allFilters");
            filteringList = savedInstanceState.getParcelableArrayList("filtering");
            sortingList = savedInstanceState.getParcelableArrayList("sorting");
            if (context instanceof Activity_Home) {
                listener = (OnSortingSelectedListener) ((Activity_Home)context).getSupportFragmentManager().findFragmentByTag("academy-content");
            }
        }

        final Dialog dialog = builder.create();

        // Called right after create and before the dialog is shown, which requestWindowFeature
        // requires.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the inflated layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        thisDialog = this;

        closeButton = v.findViewById(R.id.fm_close);
        closeButton.setOnClickListener(closeListener);

        sortingRecyclerView = v.findViewById(R.id.sorting_recycler_view);
        filteringRecyclerView = v.findViewById(R.id.filtering_recycler_view);
        headerClose = v.findViewById(R.id.header_close);
        // The close button, both headers and the outer root all dismiss without reporting; only
        // the submit button reports the choice.
        headerClose.setOnClickListener(closeListener);

        saveHeader = v.findViewById(R.id.save_header);
        saveHeader.setOnClickListener(closeListener);

        root = v.findViewById(R.id.scroll_root);
        root.setOnClickListener(closeListener);

        submit = v.findViewById(R.id.btn_submit);
        submit.setText(Utils.getMobileText("Apply"));
        submit.setOnClickListener(submitSortingListener);

        textCancel = v.findViewById(R.id.text_cancel);
        textCancel.setText(Utils.getMobileText("Cancel"));

        // Must run after thisDialog is assigned, because the adapters receive it as their
        // listener.
        setupUI(allFilters);

        return dialog;
    }

    @Override
    public void onFilterSelected(S_Sorting sorting) {
        // Removing and then inserting at index 1 keeps the list at two entries with the filter in
        // slot 1.
        allFilters.remove(1);
        allFilters.add(1, sorting);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The raw casts need the lists to be ArrayList instances at runtime; allFilters always is,
        // whether from newInstance or from the bundle.
        outState.putParcelableArrayList("allFilters", (ArrayList) allFilters);
        outState.putParcelableArrayList("filtering", (ArrayList) filteringList);
        outState.putParcelableArrayList("sorting", (ArrayList) sortingList);
    }

    @Override
    public void onSortingSelected(S_Sorting sorting) {
        // Same replacement as onFilterSelected, for the sort in slot 0.
        allFilters.remove(0);
        allFilters.add(0, sorting);
    }

    public interface OnSortingSelectedListener {
        void onSortingSelected(List<S_Sorting> allFilters, boolean isDefault);
    }
}
