/*
 * Shows a list of groups by name and reports the tapped group to a listener, with a loader row
 * appended while the loading flag is set. setData swaps in the list and refreshes. Each tap reads
 * its group back from the row's tag rather than from a bound position.
 */
package core.schoox.assignments.metrics;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;

import java.util.ArrayList;

public class Adapter_Groups extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /* Default Variables */
    private static final int ITEM_NORMAL = 0;
    private static final int ITEM_LOADER = 1;
    /* end */

    /* Listener */
    private ActionListener listener;

    /* Data */
    private ArrayList<S_Group> groups = new ArrayList<>();
    private boolean isLoading;

    /**
     * The listener is called without a null check on every tap, so it must be non-null.
     */
    Adapter_Groups(ActionListener listener) {
        this.listener = listener;
    }

    public void setData(ArrayList<S_Group> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate((viewType == ITEM_NORMAL) ? R.layout.adapter_grouped_metric : R.layout.list_loader_item, parent, false);

        if (viewType == ITEM_NORMAL) {
            return new ViewHolder(view);
        } else {
            return new LoaderViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        if (viewHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) viewHolder;
            S_Group group = groups.get(i);
            holder.groupName.setText(group.getName());

            // The old listener is cleared and the current group stored as the tag, so a recycled
            // row reports the group it now shows.
            holder.itemView.setOnClickListener(null);
            holder.itemView.setTag(group);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    S_Group group = (S_Group) v.getTag();
                    listener.onGroupSelected(group);

                }
            });

        }

    }


    public class LoaderViewHolder extends RecyclerView.ViewHolder {


        public LoaderViewHolder(View itemView) {
            super(itemView);
        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView groupName;

        public ViewHolder(View itemView) {
            super(itemView);
            groupName =itemView.findViewById(R.id.group_name);

        }
    }


    /**
     * This changes only the flag; getItemCount and getItemViewType use it on the next refresh.
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
    }


    @Override
    public int getItemCount() {
        return groups.size() + (isLoading ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // When present, the loader is always the last position, for example position 3 with three
        // groups.
        return isLoading && (position == (getItemCount() - 1)) ? ITEM_LOADER : ITEM_NORMAL;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public interface ActionListener {
        void onGroupSelected(S_Group group);
    }
}
