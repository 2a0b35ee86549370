/*
 * Shows a list of groups as single-choice radio rows in a RecyclerView. The checked row is
 * whichever index matches selectedGroup. Tapping a row's radio button or its surrounding frame
 * reads the row index from the view's tag and stores that group as selected. It then redraws every
 * row and passes an S_Sorting built from the group's id and title to the listener. selectedGroup
 * holds the choice, and lastCheckedPosition is recomputed from it on each bind.
 */
package core.schoox.dashboard.employees.curricula;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.dashboard.employees.member.S_Sorting;

import java.util.List;

public class Adapter_SortingGroup extends RecyclerView.Adapter<Adapter_SortingGroup.ViewHolder1> {
    private Context context;
    private S_Group selectedGroup;
    private List<S_Group> allGroups;
    /**
     * Overwritten on every bind with indexOf(selectedGroup), so the value set in the click handler
     * does not decide the check state. It is -1 when the selected group is not in the list, and
     * then no row is checked.
     */
    private int lastCheckedPosition = -1;
    private Adapter_SortingGroup thisAdapter;
    private ElementCategoryListener listener;

    // allow clicking outside of checkboxes for category selection
    private View.OnClickListener categoryListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The Integer tag is set in onBindViewHolder, so this listener only works on views
            // bound there.
            int position = (int) view.getTag();
            lastCheckedPosition = position;
            notifyDataSetChanged();
            // Binding reads selectedGroup, so this assignment is what moves the checkmark on the
            // redraw.
            selectedGroup = allGroups.get(position);
            thisAdapter.notifyDataSetChanged();
            ElementCategoryListener listener2 = listener;
            if (listener2 != null) {
                // The S_Sorting is given the group id, the literal "group", the constant 3 and the
                // group title.
                listener2.onSortingGroupSelected(new S_Sorting(allGroups.get(position).getGroupId(), "group", 3, allGroups.get(position).getTitle()));
            }
        }
    };

    public Adapter_SortingGroup(Context context, List<S_Group> allGroups, S_Group selectedGroup, ElementCategoryListener categoryListener) {
        this.context = context;
        this.allGroups = allGroups;
        this.selectedGroup = selectedGroup;
        this.thisAdapter = this;
        this.listener = categoryListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder1 holder, int position) {
        // indexOf compares with equals, so selectedGroup must be equal to one list element.
        // Example: with the selected group at index 2, only row 2 is checked.
        lastCheckedPosition = allGroups.indexOf(selectedGroup);
        holder.tick.setChecked(position == lastCheckedPosition);
        holder.name.setText(allGroups.get(position).getTitle());
        // Both the radio button and the frame carry the position and share one listener, so
        // tapping either selects the row.
        holder.tick.setTag(position);
        holder.tick.setOnClickListener(categoryListener);
        holder.name.setBackgroundColor(Color.WHITE);
        holder.frame.setOnClickListener(categoryListener);
        holder.frame.setTag(position);
    }

    @Override
    public ViewHolder1 onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.element_dashboard_curriculum_sorting_group, parent, false);
        return new ViewHolder1(v);
    }

    @Override
    public int getItemCount() {
        return allGroups.size();
    }

    /**
     * Holds the radio button, title text and frame looked up by id in the inflated row layout.
     */
    class ViewHolder1 extends RecyclerView.ViewHolder {
        View root;
        RadioButton tick;
        TextView name;
        FrameLayout frame;

        public ViewHolder1(View itemView) {
            super(itemView);
            this.root = itemView;
            tick = (RadioButton) root.findViewById(R.id.radioButton);
            name = (TextView) root.findViewById(R.id.spinner_dropdown_text);
            frame = (FrameLayout) root.findViewById(R.id.radioButton_frame);
        }
    }

    /**
     * Receives the S_Sorting describing the group the user tapped.
     */
    public interface ElementCategoryListener {
        void onSortingGroupSelected(S_Sorting sorting);
    }
}
