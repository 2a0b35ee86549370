/*
 * Lists S_Member rows, each with a picture, name, email and a delete button. While loading is set
 * and the list is not empty, a footer row is added after the members. getItemCount and
 * getItemViewType apply the same footer rule, so every position below items.size() is a member
 * row. A row tap goes to onMemberClicked and a delete tap to onMemberDelete. The delete button is
 * shown only when isFriends is set. The setters change state without notifying the RecyclerView.
 */
package core.schoox.profile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.utils.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class Adapter_MemberList extends RecyclerView.Adapter {

    /**
     * View type ids, returned by getItemViewType and checked in onCreateViewHolder.
     */
    private static final int NORMAL = 0;
    private static final int LOADING = 1;

    interface ActionListener {
        void onMemberClicked(S_Member member);
        void onMemberDelete(S_Member member);
    }

    /**
     * Holds the load_more_footer view. It has no data to bind.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        LoadingViewHolder(View view) {
            super(view);
        }
    }

    public class NormalViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView profilePicture;
        private TextView memberName;
        private TextView memberEmail;
        private ImageView deleteButton;

        NormalViewHolder(View view) {
            super(view);

            this.profilePicture = view.findViewById(R.id.img_profile_picture);
            this.memberName = view.findViewById(R.id.tv_member_name);
            this.memberEmail = view.findViewById(R.id.tv_member_email);
            this.deleteButton = view.findViewById(R.id.img_delete);
        }
    }

    private boolean isFriends;
    private List<S_Member> items = new ArrayList<>();
    private ActionListener listener;
    private boolean loading;

    Adapter_MemberList(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * The footer counts only when there is at least one member. For example, 10 members while
     * loading gives 11 rows, while 0 members while loading gives 0, so no footer appears on its
     * own.
     */
    @Override
    public int getItemCount() {
        int size = this.items.size();

        if (size > 0 && this.loading) {
            return size + 1;
        }

        return size;
    }

    /**
     * When the footer is counted, it is the last position. For example, with a count of 11,
     * position 10 is LOADING and positions 0 to 9 are NORMAL.
     */
    @Override
    public int getItemViewType(int position) {
        int size = getItemCount();

        if (size > 0 && this.loading && position == size - 1) {
            return LOADING;
        }

        return NORMAL;
    }

    public List<S_Member> getItems() {
        return items;
    }

    public boolean isFriends() {
        return isFriends;
    }

    public boolean isLoading() {
        return this.loading;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer rows are skipped. For NORMAL rows, the position is always below items.size(), so
        // items.get cannot overrun.
        if (getItemViewType(position) == NORMAL) {
            NormalViewHolder viewHolder = (NormalViewHolder) holder;
            final S_Member member = this.items.get(position);

            // Picasso shows no_user_image until the picture loads.
            Picasso.get().load(member.getImage()).placeholder(R.drawable.no_user_image)
                    .into(viewHolder.profilePicture);

            viewHolder.memberName.setText(member.getName());
            viewHolder.memberEmail.setText(member.getEmail());
            // Visibility is set on every bind because holders are reused after isFriends changes.
            viewHolder.deleteButton.setVisibility(this.isFriends ? View.VISIBLE : View.GONE);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMemberClicked(member);
                }
            });

            // The handlers capture the member object rather than the position, so they report the
            // member that was bound.
            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMemberDelete(member);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than NORMAL gets the footer layout.
        if (viewType == NORMAL) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.row_member, parent, false);

            return new NormalViewHolder(view);
        }
        else {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.load_more_footer, parent, false);

            return new LoadingViewHolder(view);
        }
    }

    public void setIsFriends(boolean isFriends) {
        this.isFriends = isFriends;
    }

    /**
     * The reference is replaced, and the count and bind methods read it from then on.
     */
    public void setItems(List<S_Member> items) {
        this.items = items;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
