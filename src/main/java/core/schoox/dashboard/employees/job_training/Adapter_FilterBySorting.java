/*
 * Shows filter-by options as radio rows in a RecyclerView, with at most one row checked. The
 * chosen option lives in selectedFilterBy, and every bind works out the checked row from it. A tap
 * on either the radio button or its surrounding frame goes to one shared click listener. That
 * listener stores the tapped option, redraws all rows and hands the choice to the
 * ElementCategoryListener as an S_Sorting.
 */
package core.schoox.dashboard.employees.job_training;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.dashboard.employees.member.S_Sorting;

import java.util.List;

public class Adapter_FilterBySorting extends RecyclerView.Adapter<Adapter_FilterBySorting.SortingViewHolder> {

    private Context context;
    private List<S_FilterBy> allFilterBy;
    private S_FilterBy selectedFilterBy;
    /**
     * Starts at -1, meaning no row is checked. Every bind overwrites it from selectedFilterBy, so
     * a value written by the click handler lasts only until the next bind.
     */
    private int lastCheckedPosition = -1;
    /**
     * A reference to the adapter itself, which the anonymous click listener uses to request a
     * redraw.
     */
    private Adapter_FilterBySorting thisAdapter;
    private ElementCategoryListener listener;

    public Adapter_FilterBySorting(Context context, List<S_FilterBy> allFilterBy, S_FilterBy selectedFilterBy , ElementCategoryListener listener) {
        this.context = context;
        this.allFilterBy = allFilterBy;
        this.selectedFilterBy = selectedFilterBy;
        this.thisAdapter = this;
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        return allFilterBy.size();
    }


    @Override
    public void onBindViewHolder(@NonNull SortingViewHolder holder, int position) {
        // indexOf compares with equals. If selectedFilterBy is null or not in the list, the result
        // is -1 and no row is checked.
        lastCheckedPosition = allFilterBy.indexOf(selectedFilterBy);
        holder.tick.setChecked(position == lastCheckedPosition);
        holder.name.setText(allFilterBy.get(position).getTitle());
        // The tick and the frame both carry the row position as their tag, because they share
        // categoryListener and it finds the tapped option only through that tag.
        holder.tick.setTag(position);
        holder.tick.setOnClickListener(categoryListener);
        holder.name.setBackgroundColor(Color.WHITE);
        holder.frame.setOnClickListener(categoryListener);
        holder.frame.setTag(position);
    }

    @NonNull
    @Override
    public SortingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.element_dashboard_curriculum_sorting_group, parent, false);
        return new SortingViewHolder(view);
    }

    private View.OnClickListener categoryListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Reads back the Integer position that onBindViewHolder stored and unboxes it.
            int index = (int) view.getTag();
            lastCheckedPosition = index;
            notifyDataSetChanged();
            // The selection is kept in selectedFilterBy rather than lastCheckedPosition, because
            // the next bind works out the checked row from this field.
            selectedFilterBy = allFilterBy.get(index);
            thisAdapter.notifyDataSetChanged();
            // With no listener, a tap only moves the check mark.
            if(listener!= null){

                // Builds the S_Sorting from the chosen option's index, id and title, with the
                // literal 2 as the third argument.
                listener.onSortingFilterBySelected( new S_Sorting(allFilterBy.get(index).getIndex(), allFilterBy.get(index).getId() , 2 , allFilterBy.get(index).getTitle()) );
            }
        }
    };


    class SortingViewHolder extends RecyclerView.ViewHolder {
        View root;
        RadioButton tick;
        TextView name;
        FrameLayout frame;

        public SortingViewHolder(@NonNull View root) {
            super(root);
            this.root = root;
            tick = root.findViewById(R.id.radioButton);
            name = root.findViewById(R.id.spinner_dropdown_text);
            frame = root.findViewById(R.id.radioButton_frame);

        }
    }
    public interface ElementCategoryListener {
        void onSortingFilterBySelected(S_Sorting sorting);
    }
}
