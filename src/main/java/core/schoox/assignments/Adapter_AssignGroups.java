/*
 * Drives a RecyclerView list of groups with a checkbox each, plus one trailing loader row while
 * isLoading is true. A tap on a row checks whether the group is already in the selected list,
 * matched by getGroupData().getGroupId(). It then reports onGroupRemoved or onGroupSelected and
 * rebinds everything. The checkbox therefore always reflects the caller's list, which the caller
 * is expected to update inside the listener.
 */
package core.schoox.assignments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.S_Academy;
import core.schoox.groups.S_Group;
import core.schoox.utils.Application_Schoox;

import java.util.ArrayList;

public class Adapter_AssignGroups extends RecyclerView.Adapter {
    private ArrayList<S_Group> groups;
    private ArrayList<S_Group> selected;
    private ActionListener listener;
    private String action;
    private String type;
    private boolean isLoading;
    private static final int ITEM_NORMAL = 0;
    private static final int ITEM_LOADER = 1;
    private S_Academy currentAcademy;

    public Adapter_AssignGroups(ActionListener listener, String action, String type) {
        this.groups = new ArrayList<>();
        this.selected = new ArrayList<>();
        this.listener = listener;
        this.action = action;
        this.type = type;
        this.currentAcademy = Application_Schoox.getInstance().getCurrentAcademy();

    }

    public boolean isLoading() {
        return isLoading;
    }

    public interface ActionListener {
        void onGroupSelected(S_Group group);

        void onGroupRemoved(S_Group group);

    }

    /**
     * Matches by group id from getGroupData(), so a separate S_Group instance with the same id
     * counts as selected.
     */
    private boolean contains(long groupId) {
        for (S_Group m : selected)
            if (m.getGroupData().getGroupId() == groupId)
                return true;
        return false;
    }

    @Override
    public int getItemCount() {
        // For example, 5 groups while loading gives 6 items, with position 5 being the loader.
        return groups.size() + (isLoading ? 1 : 0);

    }

    @Override
    public int getItemViewType(int position) {
        if (isLoading && position == getItemCount() - 1) {
            return ITEM_LOADER;
        } else {
            return ITEM_NORMAL;
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            final S_Group group = groups.get(position);
            final Context context = holder.itemView.getContext();
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            viewHolder.checkBox.setEnabled(true);
            // Storing the position as a tag lets the click handler look up the group bound most
            // recently to this recycled view, since each bind overwrites the tag.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final S_Group group = groups.get((Integer) view.getTag());
                    if (listener != null) {
                        // Whether to add or remove is decided from the selected list, not from the
                        // checkbox, unlike the employee adapter.
                        if (contains(group.getGroupData().getGroupId()))
                            listener.onGroupRemoved(group);
                        else
                            listener.onGroupSelected(group);
                    }
                    // After a full rebind the checkbox is set from contains again, so if the
                    // listener leaves the selected list unchanged, the box returns to its previous
                    // state.
                    notifyDataSetChanged();
                }
            });
            viewHolder.checkBox.setChecked(contains(group.getGroupData().getGroupId()));
            viewHolder.txGroupTitle.setText(group.getGroupData().getTitle());
            // A null or empty thumb falls back to the placeholder, which also overwrites an image
            // left in a recycled view.
            if (group.getGroupData().getThumb() != null && !"".equalsIgnoreCase(group.getGroupData().getThumb()))
                Picasso.get().load(group.getGroupData().getThumb()).placeholder(R.drawable.no_groups_to_show_icon_phone).into(viewHolder.groupImage);
            else {
                viewHolder.groupImage.setImageResource(R.drawable.no_groups_to_show_icon_phone);
            }
        }
    }

    /**
     * Lists are kept as given, so the listener's changes to selected are seen on the rebind
     * triggered after each tap.
     */
    public void setData(ArrayList<S_Group> groups, ArrayList<S_Group> selected) {
        this.selected = selected;
        this.groups = groups;
        notifyDataSetChanged();
    }

    /**
     * Does not notify; the loader row is added or removed on the next refresh.
     */
    public void setLoading(boolean loading) {
        this.isLoading = loading;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // The loader layout is shared with the employee list; both are inflated without a parent.
        View v1 = LayoutInflater.from(viewGroup.getContext()).inflate(viewType == ITEM_NORMAL ? R.layout.assign_groups_list_item : R.layout.list_loader_item, null);
        if (viewType == ITEM_NORMAL) {
            viewHolder = new ViewHolder(v1);
        } else {
            viewHolder = new LoaderViewHolder(v1);
        }
        return viewHolder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;
        private ImageView groupImage;
        private TextView txGroupTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            this.groupImage = itemView.findViewById(R.id.group_image);
            this.txGroupTitle = itemView.findViewById(R.id.tx_group_title);
            this.checkBox = itemView.findViewById(R.id.check_box);

        }
    }

    public class LoaderViewHolder extends RecyclerView.ViewHolder {

        public LoaderViewHolder(View itemView) {
            super(itemView);

        }
    }

}
