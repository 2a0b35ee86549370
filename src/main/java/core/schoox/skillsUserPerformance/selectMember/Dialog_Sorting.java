/*
 * Shows the sort fields passed to newInstance in an alert dialog, then forwards the chosen field
 * id and direction to the hosting activity and closes. The fields travel in the fragment arguments
 * as a serializable list, so they survive recreation. onCreateDialog reads them back into an
 * Adapter_sortingFields whose callbacks come back to this fragment. The host activity must
 * implement Dialog_Sorting.ActionListener, and onActivityCreated throws if it does not.
 */
package core.schoox.skillsUserPerformance.selectMember;

import androidx.core.content.ContextCompat;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;

import androidx.core.graphics.drawable.DrawableCompat;

import java.util.ArrayList;
import java.util.List;

public class Dialog_Sorting extends AppCompatDialogFragment implements Adapter_sortingFields.ActionListener {

    private ActionListener listener;
    private RecyclerView recyclerView;
    private static final String SORTING_FIELDS = "sortingFields";

    public interface ActionListener {
        void onSortingSelected(String id, int direction);
    }

    public static Dialog_Sorting newInstance(ArrayList<SortingField> sortingFields) {
        Dialog_Sorting dialog = new Dialog_Sorting();
        Bundle bundle = new Bundle();
        // Storing the list in the arguments, not in a field, lets the framework restore it when
        // the fragment is recreated.
        bundle.putSerializable(SORTING_FIELDS, sortingFields);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        FragmentActivity activity = getActivity();
        // The host is checked here, before any selection can arrive, so a host that lacks the
        // interface fails at once instead of on the first tap.
        if (!(activity instanceof ActionListener)) {
            throw new RuntimeException(activity.getClass().getName() + " must implements FragmentDialog_Sorting.OnDialogInteractionListener interface.");
        }
        this.listener = (ActionListener) activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Context context = getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_fragment_sorting, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.sorting_fields);
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle).setView(view).create();
        Adapter_sortingFields adapter_sortingFields = new Adapter_sortingFields(this);
        recyclerView.setAdapter(adapter_sortingFields);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The arguments hold an ArrayList of SortingField, so the unchecked cast to List is what
        // the adapter expects.
        adapter_sortingFields.setItems((List) getArguments().getSerializable(SORTING_FIELDS));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, linearLayoutManager.getOrientation());
        Drawable divider = ContextCompat.getDrawable(context, R.drawable.horizontal_divider);
        // Tints the shared divider drawable with the divider color before it is used as the row
        // separator.
        DrawableCompat.setTint(divider, ContextCompat.getColor(context, R.color.divider_color));
        dividerItemDecoration.setDrawable(divider);
        recyclerView.addItemDecoration(dividerItemDecoration);
        // Required because setItems does not notify the RecyclerView by itself.
        adapter_sortingFields.notifyDataSetChanged();
        return dialog;
    }

    @Override
    public void onSortingSelected(String id, int direction) {
        // The choice is forwarded first and the dialog is dismissed after, so each tap reports
        // exactly one selection.
        this.listener.onSortingSelected(id, direction);
        dismiss();
    }
}
