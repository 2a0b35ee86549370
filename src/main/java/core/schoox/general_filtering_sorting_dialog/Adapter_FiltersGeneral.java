/*
 * Builds the outer list of a filtering and sorting dialog, giving each S_Filters group a row that
 * holds a nested RecyclerView. Sorting groups get an Adapter_DialogSorting with de-duplicated
 * options whose directions come from the preset state. Other groups get an Adapter_DialogFiltering
 * whose checked option is looked up in that same state. This adapter listens to both kinds of
 * nested adapter and passes each filter or sorting choice unchanged to its own listener.
 */
package core.schoox.general_filtering_sorting_dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Adapter_FiltersGeneral extends RecyclerView.Adapter<Adapter_FiltersGeneral.ViewHolder> implements Adapter_DialogFiltering.ActionListener, Adapter_DialogSorting.ActionListener {

    private List<S_Filters> items;
    private ActionListener listener;
    /**
     * Preset selections. getSelectedFilters maps each filter id, and the keys sortBy, sort and
     * sub_type_id, to saved values.
     */
    private S_PreSetValues state;

    public Adapter_FiltersGeneral(ActionListener listener, S_PreSetValues state) {
        this.listener = listener;
        this.state = state;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        if (viewHolder != null) {
            S_Filters filter = items.get(i);
            Context context = viewHolder.itemView.getContext();
            // The type check ignores case. Each bind creates a new nested adapter from state, so a
            // choice made by tapping survives a rebind only if the listener has written it back
            // into state.
            if ("sorting".equalsIgnoreCase(filter.getType())) {
                Adapter_DialogSorting adapterSoring = new Adapter_DialogSorting(this);
                viewHolder.recyclerView.setAdapter(adapterSoring);
                LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                viewHolder.recyclerView.setLayoutManager(layoutManager);
                adapterSoring.setItems(getSortingFieldsForDialog(filter));
                adapterSoring.notifyDataSetChanged();
            } else {
                // The filter's id becomes the nested adapter's type, which onFilterSelected later
                // reports.
                Adapter_DialogFiltering adapterFiltering = new Adapter_DialogFiltering(this, filter.getId());
                viewHolder.recyclerView.setAdapter(adapterFiltering);
                LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                viewHolder.recyclerView.setLayoutManager(layoutManager);
                adapterFiltering.setItems(filter.getOptions());
                adapterFiltering.setSelectedItem(getSelectedItem(filter));
                adapterFiltering.notifyDataSetChanged();
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_general_filters, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * Finds the option to show as checked. With no saved selections it returns an empty
     * S_FiltersOptions. Otherwise it first looks for an option whose id matches the value saved
     * under this filter's id and whose sub type matches sub_type_id. Failing that, it takes the
     * first option with a matching id alone, and failing both it returns the empty option.
     * Example: saved {role: 3, sub_type_id: b} with options (3,a) and (3,b) returns (3,b), and
     * without sub_type_id it returns (3,a).
     */
    private S_FiltersOptions getSelectedItem(S_Filters filter) {
        S_FiltersOptions filterSelected = new S_FiltersOptions();
        HashMap<String, String> selected = state.getSelectedFilters();
        if (selected == null || selected.isEmpty()) {
            return filterSelected;
        }
        String id = selected.get(filter.getId());
        for (S_FiltersOptions option : filter.getOptions()) {
            // Options whose sub type Utils.sanitizeString maps to null skip this pass and can
            // match only in the id-only loop below.
            if (option.getId().equalsIgnoreCase(id) && Utils.sanitizeString(option.getSubType()) != null && selected.containsKey("sub_type_id")) {
                String subTypeId = selected.get("sub_type_id");
                if (option.getSubType().equalsIgnoreCase(subTypeId)) {
                    return option;
                }
            }
        }
        for (S_FiltersOptions option : filter.getOptions()) {
            if (option.getId().equalsIgnoreCase(id)) {
                return option;
            }
        }
        return filterSelected;
    }

    /**
     * Keeps the first option of each run of neighbouring options that share an id (ignoring case),
     * so only adjacent duplicates are dropped. Each kept option's direction is written in place on
     * the shared option objects: 1 if it is the saved sortBy and sort is ASC, 0 if it is sortBy
     * with any other sort value or none, otherwise -1. Example: ids name, name, date with
     * sortBy=date and sort=desc give [name(-1), date(0)].
     */
    private List<S_FiltersOptions> getSortingFieldsForDialog(S_Filters filter) {
        List<S_FiltersOptions> sortingFields = new ArrayList<>();
        ArrayList<S_FiltersOptions> fields = filter.getOptions();
        List<S_FiltersOptions> filteredFields = new ArrayList<>();
        String lastId = "";
        for (int i = 0; fields.size() > i; i++) {
            if (!lastId.equalsIgnoreCase(fields.get(i).getId())) {
                lastId = fields.get(i).getId();
                if (state.getSelectedFilters() != null && lastId.equalsIgnoreCase(state.getSelectedFilters().get("sortBy"))) {
                    fields.get(i).setDirection("ASC".equalsIgnoreCase(state.getSelectedFilters().get("sort")) ? 1 : 0);
                } else {
                    fields.get(i).setDirection(-1);
                }
                filteredFields.add(fields.get(i));
            }
        }
        sortingFields = filteredFields;
        return sortingFields;
    }

    public List<S_Filters> getItems() {
        return items;
    }

    @Override
    public void onFilterSelected(S_FiltersOptions item, String type) {
        // The listener is called without a null check, so the constructor must be given a non-null
        // one.
        listener.onFilterSelected(item, type);
    }

    @Override
    public void onSortingSelected(S_FiltersOptions item) {
        listener.onSortingSelected(item);
    }

    public void setItems(List<S_Filters> items) {
        this.items = items;
        // Redraws straight away, unlike setState.
        notifyDataSetChanged();
    }

    /**
     * Does not notify, so rows pick up the new state only when they are next bound.
     */
    public void setState(S_PreSetValues state) {
        this.state = state;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;

        public ViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recycler_view);
        }
    }

    public interface ActionListener {
        void onFilterSelected(S_FiltersOptions filter, String type);

        void onSortingSelected(S_FiltersOptions sort);
    }
}
