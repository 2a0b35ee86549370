/*
 * Lists group members in a RecyclerView, using the footer base class that takes a load-more
 * listener. Each row shows the member's photo and name, plus an admin label and icon for admins.
 * Tapping a row reports the member currently bound to it through ActionListener. addMoreMembers
 * appends to the same list object that was handed to the superclass.
 */
package core.schoox.groups;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.utils.AbstractRecyclerViewFooterAdapter;
import core.schoox.utils.LoadMoreListView;
import core.schoox.utils.Utils;

import java.util.ArrayList;

class Adapter_GroupMembers extends AbstractRecyclerViewFooterAdapter<S_GroupMember> {

    /**
     * The same list object is passed to super in the constructor.
     */
    private ArrayList<S_GroupMember> members;
    private Context context;
    private ActionListener listener;

    public Adapter_GroupMembers(RecyclerView recyclerView, ArrayList<S_GroupMember> members, LoadMoreListView.OnLoadMoreListener listener, Context context) {
        super(recyclerView, members, listener);
        this.context = context;
        this.members = members;
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_member_item, parent, false);
        Holder holder = new Holder(itemView);
        // The click listener is attached once per created holder. It reads holder.groupMember at
        // click time, so a recycled row reports whichever member it currently shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onGroupMemberSelected(holder.groupMember);
            }
        });

        return holder;
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
        Holder mHolder = (Holder) holder;
        // The no_user_image drawable is shown until the photo loads.
        Picasso.get().load(members.get(position).getPhoto()).placeholder(R.drawable.no_user_image).into(mHolder.imgMember);
        mHolder.tvName.setText(members.get(position).getName());
        // The admin label and icon are shown or hidden together, based on isAdmin.
        mHolder.tvAdmin.setVisibility(members.get(position).isAdmin() ? View.VISIBLE : View.GONE);
        mHolder.imgAdmin.setVisibility(members.get(position).isAdmin() ? View.VISIBLE : View.GONE);
        // Records the bound member so the click listener can report it.
        mHolder.groupMember = members.get(position);
    }

    void addMoreMembers(ArrayList<S_GroupMember> newMembers) {
        // Inserting at index size() appends to the end. No notify call is made here.
        members.addAll(members.size(), newMembers);
    }

    private class Holder extends RecyclerView.ViewHolder {

        ImageView imgMember, imgAdmin;
        TextView tvName, tvAdmin;
        S_GroupMember groupMember;

        Holder(View itemView) {
            super(itemView);
            imgMember = (ImageView) itemView.findViewById(R.id.img_member);
            imgAdmin = (ImageView) itemView.findViewById(R.id.img_admin);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvAdmin = (TextView) itemView.findViewById(R.id.tv_is_admin);
            // The label is set once at creation because it is the same for every row.
            tvAdmin.setText(Utils.getMobileText("Admin"));
        }
    }

    public ActionListener getListener() {
        return listener;
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }


    public interface ActionListener {
        void onGroupMemberSelected(S_GroupMember groupMember);
    }


}
