/*
 * Feeds a horizontal list of group cards to a RecyclerView, optionally followed by one trailing
 * "more" card. The row count, the view type and the bound item all come from the same test,
 * block.isShowMore() plus position equal to the last index, so those three methods must stay in
 * step. Group rows open a group through a shared click listener that reads the group from the
 * row's tag, while the more row hands the whole block to onOpenAll. Clicks go to the
 * ActionListener given at construction or through setActionListener.
 */
package core.schoox.home_page.groups;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.utils.Utils;

import java.util.List;

public class Adapter_Groups extends RecyclerView.Adapter {

    private static final int ITEM = 0;
    private static final int MORE = 1;
    /**
     * One listener instance serves every group row; it reads the group from the tag set in
     * ViewHolder.render and calls the adapter's current actionListener at click time, so a later
     * setActionListener also reaches rows already bound.
     */
    private View.OnClickListener groupOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            S_Group group = (S_Group) v.getTag();
            if (group != null) {
                actionListener.onOpenGroup(group);
            }
        }
    };
    private S_GroupBlock block;
    private List<S_Group> groupList;
    private Context context;
    private ActionListener actionListener;

    public Adapter_Groups(Context context, List<S_Group> groupList, S_GroupBlock block, ActionListener actionListener) {
        this.context = context;
        this.groupList = groupList;
        this.block = block;
        this.actionListener = actionListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Every holder this adapter creates is a BaseViewHolder, so the cast to the typed overload
        // holds.
        onBindViewHolder(((BaseViewHolder) holder), position);
    }

    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        // MoreViewHolder's click handler reads this holder field, not the adapter's, so the copy
        // made here is what the more row calls.
        holder.actionListener = actionListener;

        // With 3 groups and showMore on, getItemCount is 4: position 3 renders the block and
        // positions 0 to 2 render groupList entries.
        if (block.isShowMore() && position == getItemCount() - 1) {
            holder.render(block);

        } else {
            holder.render(groupList.get(position));
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == MORE) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            // Inflating with a null root drops the layout_ attributes on the layout's root view.
            View viewMore = inflater.inflate(R.layout.row_content_home_item_more, null);
            return new MoreViewHolder(viewMore);

        } else {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            View viewItem = inflater.inflate(R.layout.row_hp_group, null);
            return new Adapter_Groups.ViewHolder(viewItem);
        }
    }

    public ActionListener getActionListener() {
        return actionListener;
    }

    @Override
    public int getItemCount() {
        return groupList.size() + (block.isShowMore() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the same test as onBindViewHolder, so the MORE holder always receives the block
        // rather than a group.
        if (block.isShowMore() && position == getItemCount() - 1) {
            return MORE;
        }
        return ITEM;
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Callbacks for the two kinds of tap; Fragment_Groups implements this and passes itself in.
     */
    interface ActionListener {

        void onOpenGroup(S_Group group);

        void onOpenAll(S_GroupBlock data);
    }


    class MoreViewHolder extends BaseViewHolder<S_GroupBlock> {
        TextView titleTextView;

        @Override
        public void render(final S_GroupBlock item) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.onOpenAll(item);
                }
            });
            titleTextView.setText(item.getShowMoreTitle());
            titleTextView.setGravity(Gravity.CENTER);
        }

        MoreViewHolder(View v) {
            super(v);
            titleTextView = (TextView) v.findViewById(R.id.title_text_view);

        }
    }

    class ViewHolder extends BaseViewHolder<S_Group> {
        ImageView imageView;
        TextView titleTextView, members,comments;
        ImageView status;

        @Override
        public void render(S_Group item) {
            titleTextView.setText(item.getName());
            Picasso.get().load(item.getPhoto()).fit().centerCrop().into(imageView);
            // String.valueOf is needed because TextView.setText(int) would treat the count as a
            // string resource id.
            members.setText(String.valueOf(item.getMembers()));

            // S_Group.fromJSON leaves owner null when the JSON has no "owner" key; such a group
            // shows no owner line.
            String buff = item.getOwner() == null ? "" : String.format(Utils.getMobileText("Owner: %s"), item.getOwner().getName());
            comments.setText(buff);
            // The tag carries the group to the shared groupOnClickListener; rebinding a recycled
            // row replaces it.
            itemView.setTag(item);
            itemView.setOnClickListener(groupOnClickListener);

        }

        public ViewHolder(View v) {
            super(v);
            imageView = (ImageView) v.findViewById(R.id.image_view);
            titleTextView = (TextView) v.findViewById(R.id.title_text_view);
            members = (TextView) v.findViewById(R.id.tv_members);
            comments = (TextView) v.findViewById(R.id.tv_discussion);
            status = (ImageView) v.findViewById(R.id.iv_status);
        }
    }

    /**
     * Base holder whose render does nothing by default; each subclass fixes T to the item type it
     * shows.
     */
    class BaseViewHolder<T> extends RecyclerView.ViewHolder {

        ActionListener actionListener;

        BaseViewHolder(View itemView) {
            super(itemView);

        }

        public void render(T item) {

        }
    }
}
