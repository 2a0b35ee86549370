/*
 * Lists category filters as a single-choice list with radio buttons. categoryId holds the selected
 * filter id, and a row is checked when its filter's id equals it. A tap stores the tapped filter's
 * id, reports the id and name to the listener, and rebinds every row so the checks follow the new
 * selection.
 */
package core.schoox.dashboard.employees.member;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;

import java.util.ArrayList;

public class Adapter_DashboardCategoriesFilter extends RecyclerView.Adapter {
    /**
     * Called on every tap without a null check, so it must be supplied.
     */
    private OnCategorySelectedListener listener;
    private ArrayList<S_CategoryFilter> categoryFilters;
    /**
     * If no filter has this id, no row is checked. If several share it, all of them are checked.
     */
    private int categoryId;

    public Adapter_DashboardCategoriesFilter(ArrayList<S_CategoryFilter> categoryFilters, int categoryId, OnCategorySelectedListener listener) {
        this.categoryFilters = categoryFilters;
        this.categoryId = categoryId;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_dialog_dashboard_categories_filter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((ViewHolder) holder, position);
    }

    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        S_CategoryFilter categoryFilter = categoryFilters.get(position);
        holder.name.setText(categoryFilter.getName());
        // Recomputed on each bind, so recycled rows do not keep a stale check.
        holder.radioButton.setChecked(categoryFilter.getId() == categoryId);
        // The tag carries the whole filter, so the click handler gets the id and name without a
        // position lookup.
        holder.itemView.setTag(categoryFilter);
        holder.itemView.setOnClickListener(filterListener);
    }

    @Override
    public int getItemCount() {
        return categoryFilters.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        RadioButton radioButton;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name_text_view);
            radioButton = itemView.findViewById(R.id.radio_button);
        }
    }

    private View.OnClickListener filterListener = new View.OnClickListener() {
        public void onClick(View v) {
            S_CategoryFilter filter = (S_CategoryFilter) v.getTag();
            // Updated before the listener call and the notify, so the rebind checks only the
            // tapped row's id.
            categoryId = filter.getId();
            listener.onFilterSelected(filter.getId(), filter.getName());
            notifyDataSetChanged();
        }
    };


    public interface OnCategorySelectedListener {
        void onFilterSelected(int id, String name);
    }
}
