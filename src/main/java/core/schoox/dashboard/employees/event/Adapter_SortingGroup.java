/*
 * Shows S_Group entries as single-choice radio rows and reports the tapped group as an S_Sorting.
 * The checked row is worked out again from selectedGroup on every bind using indexOf, so
 * lastCheckedPosition only holds the value from the latest bind. Tapping either a row's radio
 * button or its frame stores the group, redraws all rows and passes the listener a new S_Sorting
 * built from the group's id.
 */
package core.schoox.dashboard.employees.event;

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
import core.schoox.dashboard.employees.curricula.S_Group;
import core.schoox.dashboard.employees.member.S_Sorting;

import java.util.List;

public class Adapter_SortingGroup extends RecyclerView.Adapter {
    class ViewHolder1 extends RecyclerView.ViewHolder {

        View root;
        RadioButton tick;
        TextView name;
        FrameLayout frame;

        public ViewHolder1(View itemView) {
            super(itemView);
            root = itemView;
            tick = (RadioButton) itemView.findViewById(R.id.radioButton);
            name = (TextView) itemView.findViewById(R.id.spinner_dropdown_text);

            frame = (FrameLayout) itemView.findViewById(R.id.radioButton_frame);
        }
    }

    public interface ElementCategoryListener {
        void onSortingGroupSelected(S_Sorting grp);
    }

    private Context context;

    private List<S_Group> allGroups;

    /**
     * A value of -1 means no row is checked; each bind overwrites it.
     */
    private int lastCheckedPosition = -1;

    private S_Group selectedGroup;

    private ElementCategoryListener listener;

    /**
     * Self-reference for use inside the anonymous click listener, where this would refer to the
     * listener rather than the adapter.
     */
    private Adapter_SortingGroup thisAdapter;

    private View.OnClickListener categoryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Both the tick and the frame carry the position tag set in onBindViewHolder.
            int position = (Integer) v.getTag();
            lastCheckedPosition = position;
            notifyDataSetChanged();
            // Rows are rebound from selectedGroup, so this assignment decides which radio button
            // ends up checked after the refresh.
            selectedGroup = allGroups.get(position);
            thisAdapter.notifyDataSetChanged();
            ElementCategoryListener localListener = listener;

            if (localListener != null) {
                // Each tap creates a new S_Sorting with the group's id, the literal "group" and 2.
                localListener.onSortingGroupSelected(new S_Sorting(allGroups.get(position).getGroupId(), "group", 2));
            }
        }
    };

    public Adapter_SortingGroup(Context context, List<S_Group> allGroups, S_Group selectedGroup, ElementCategoryListener listener) {
        super();
        this.context = context;
        this.allGroups = allGroups;
        this.selectedGroup = selectedGroup;
        this.thisAdapter = this;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return allGroups.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ViewHolder1.
        onBindViewHolder((ViewHolder1) holder, position);
    }

    public void onBindViewHolder(ViewHolder1 holder, int position) {

        // indexOf compares with equals; for example, if selectedGroup matches index 2, only row 2
        // is checked, and if it matches no entry, -1 leaves every radio button unchecked.
        lastCheckedPosition = allGroups.indexOf(selectedGroup);
        holder.tick.setChecked(position == lastCheckedPosition);
        holder.name.setText(allGroups.get(position).getTitle());

        holder.tick.setTag(position);

        holder.tick.setOnClickListener(categoryListener);
        holder.name.setBackgroundColor(Color.WHITE);

        // The frame shares the tick's listener and tag, so tapping anywhere on the frame selects
        // the row.
        holder.frame.setOnClickListener(categoryListener);

        holder.frame.setTag(position);

    }

    @Override
    public ViewHolder1 onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the context passed to the constructor rather than the parent's context.
        View v = LayoutInflater.from(context).inflate(R.layout.element_dashboard_curriculum_sorting_group, parent, false);
        ViewHolder1 holder = new ViewHolder1(v);
        return holder;
    }
}
