/*
 * Lists groups with a thumbnail, title, owner, member count, optional discussion count and a
 * public/private ribbon, on top of the footer base class that takes a load-more listener. Each
 * row's position is stored as its tag. Holder's click handler uses that tag to look up the group
 * and pass it to GroupInteractor. updateAdapter swaps the list, and updateMemberSize changes one
 * group's member count and redraws.
 */
package core.schoox.groups;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.utils.AbstractRecyclerViewFooterAdapter;
import core.schoox.utils.CircleImageView;
import core.schoox.utils.LoadMoreListView;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.List;

class Adapter_Groups extends AbstractRecyclerViewFooterAdapter<S_Group> {

    /**
     * updateAdapter replaces only this field, not the list given to super in the constructor.
     */
    private List<S_Group> groups;
    private Context context;
    private GroupInteractor groupInteractor;

    Adapter_Groups(RecyclerView recyclerView, ArrayList<S_Group> groups, LoadMoreListView.OnLoadMoreListener listener, Context context, GroupInteractor groupInteractor) {
        super(recyclerView, groups, listener);
        this.groups = groups;
        this.context = context;
        this.groupInteractor = groupInteractor;
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {

        Holder mHolder = (Holder) holder;
        // Holder.onClick reads this tag to find the group.
        mHolder.itemView.setTag(position);
        // A null or empty thumbnail URL skips Picasso and sets the default image directly.
        if (groups.get(position).getGroupData().getThumb() != null && !groups.get(position).getGroupData().getThumb().isEmpty()) {
            Picasso.get().load(groups.get(position).getGroupData().getThumb())
                    .placeholder(R.drawable.group_default_image_phone)
                    .into(mHolder.groupPicture);
        } else {
            mHolder.groupPicture.setImageResource(R.drawable.group_default_image_phone);
        }

        mHolder.groupTitle.setText(groups.get(position).getGroupData().getTitle());
        // Localized templates are filled with String.format.
        mHolder.groupOwner.setText(String.format(Utils.getMobileText("Owner: %s"), groups.get(position).getGroupData().getOwner().getFullName()));
        // With an unchanged template, a count of 12 gives "12 Team Members".
        mHolder.tvMembers.setText(String.format(Utils.getMobileText("%d Team Members"), groups.get(position).getGroupData().getMembersNum()));

        // The discussion row appears only when the visibility flag is true, and its count gets a
        // leading bullet character.
        if (groups.get(position).getGroupData().getDiscussionVisibility()) {
            mHolder.discussionLayout.setVisibility(View.VISIBLE);
            String s = String.format(Utils.getMobileText("%d Discussions"), groups.get(position).getGroupData().getDiscussionsNum());
            mHolder.tvDiscussion.setText("\u2022 " + s);
        } else {
            mHolder.discussionLayout.setVisibility(View.GONE);
        }

        // Public groups get green text and the public ribbon, while private groups get red text
        // and the private ribbon.
        mHolder.tvStatus.setTextColor(context.getResources().getColor(groups.get(position).getGroupData().isPublic() ? R.color.standard_green : R.color.red));
        if (groups.get(position).getGroupData().isPublic()) {
            mHolder.tvStatus.setText(Utils.getMobileText("Public"));
        } else {
            mHolder.tvStatus.setText(Utils.getMobileText("Private"));
        }

        mHolder.tvStatus.setBackgroundResource(groups.get(position).getGroupData().isPublic() ? R.drawable.group_listing_public_ribbon : R.drawable.group_listing_private_ribbon);
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_item, parent, false);
        return new Adapter_Groups.Holder(itemView);
    }

    private class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView groupTitle;
        private TextView groupOwner;
        private TextView tvMembers;
        private TextView tvDiscussion;
        private LinearLayout discussionLayout;
        private TextView tvStatus;
        private CircleImageView groupPicture;

        Holder(View itemView) {
            super(itemView);
            groupTitle = (TextView) itemView.findViewById(R.id.group_title);
            groupOwner = (TextView) itemView.findViewById(R.id.group_owner);
            tvMembers = (TextView) itemView.findViewById(R.id.tv_members);
            tvDiscussion = (TextView) itemView.findViewById(R.id.tv_discussion);
            discussionLayout = (LinearLayout) itemView.findViewById(R.id.discussion_layout);
            tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
            groupPicture = (CircleImageView) itemView.findViewById(R.id.group_picture);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position comes from the tag set in onBindBasicItemView.
            groupInteractor.onGroupSelected(groups.get((Integer) v.getTag()));
        }
    }

    void updateAdapter(ArrayList<S_Group> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    /**
     * Updates the first group with a matching id. The whole list is redrawn even when no group
     * matches.
     */
    public void updateMemberSize(int groupId, int membersNum) {
        for(int i=0;i<groups.size();i++){
            if(groups.get(i).getGroupData().getGroupId()==groupId){
                groups.get(i).getGroupData().setMembersNum(membersNum);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Receives the group a user tapped.
     */
    interface GroupInteractor {
        void onGroupSelected(S_Group group);
    }
}
