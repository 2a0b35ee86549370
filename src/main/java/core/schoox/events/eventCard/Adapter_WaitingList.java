/*
 * Shows waiting-list members in a RecyclerView, with an optional loader row at the end while
 * loading. Each row shows a member's name and picture. Tapping the picture opens that user's
 * profile, and the Approve and Decline labels pass the tagged member to the ActionListener.
 * setData replaces the list and refreshes the rows. setLoading only changes the flag, so the
 * loader row appears or disappears at the next refresh, such as the next setData call.
 */
package core.schoox.events.eventCard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.profile.Utils_Profile;
import core.schoox.utils.RoundedImageView;
import core.schoox.utils.Utils;

import java.util.ArrayList;

public class Adapter_WaitingList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int ITEM_NORMAL = 0;
    private static final int ITEM_LOADER = 1;
    private ArrayList<S_WaitingListMember> members = new ArrayList<>();
    private ActionListener listener;
    private boolean isLoading;

    public Adapter_WaitingList(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the loader while isLoading is set, e.g. 3 members gives 4 rows.
        return members.size() + (isLoading ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the final position is the loader, and only while loading.
        return isLoading && position == getItemCount() - 1 ? ITEM_LOADER : ITEM_NORMAL;
    }

    public boolean isLoading() {
        return isLoading;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loader rows hold no member, and skipping them avoids reading past the end of the list.
        if (holder instanceof ViewHolder) {
            S_WaitingListMember member = members.get(position);
            ViewHolder vh = (ViewHolder) holder;
            // String.format writes a null first or last name as the text "null".
            vh.tvUserName.setText(String.format("%s %s", member.getFirstname(), member.getLastname()));
            // A null or empty thumb shows the placeholder directly; otherwise Picasso loads it and
            // falls back to the same placeholder if the load fails.
            if (member.getThumb() == null || member.getThumb().isEmpty()) {
                vh.userImage.setImageResource(R.drawable.no_user_image);
            } else {
                Picasso.get().load(member.getThumb()).error(R.drawable.no_user_image).into(vh.userImage);
            }
            // The user id is stored as a Long tag and cast back on tap to open that profile.
            vh.userImage.setTag(member.getUserId());
            vh.userImage.setOnClickListener(v -> Utils_Profile.goToProfile(v.getContext(), (Long) v.getTag()));
            // INVISIBLE rather than GONE keeps Approve's space in the layout; Decline is always
            // shown.
            vh.tvApprove.setVisibility(member.isShowApprove() ? View.VISIBLE : View.INVISIBLE);
            vh.tvApprove.setTag(member);
            vh.tvApprove.setOnClickListener(v -> listener.onSelectApprove((S_WaitingListMember) v.getTag()));
            vh.tvDecline.setTag(member);
            vh.tvDecline.setOnClickListener(v -> listener.onSelectDecline((S_WaitingListMember) v.getTag()));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the item XML's own layout parameters are not applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType == ITEM_NORMAL ? R.layout.waiting_list_item : R.layout.list_loader_item, null);
        return viewType == ITEM_NORMAL ? new ViewHolder(view) : new LoaderViewHolder(view);
    }

    /**
     * Stores the caller's list itself rather than a copy, then refreshes every row.
     */
    public void setData(ArrayList<S_WaitingListMember> members) {
        this.members = members;
        notifyDataSetChanged();
    }

    public void setLoading(boolean loading) {
        // No notify call here, unlike setData, so the row count changes only after the next
        // refresh.
        isLoading = loading;
    }

    public interface ActionListener {
        void onSelectApprove(S_WaitingListMember member);

        void onSelectDecline(S_WaitingListMember member);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView userImage;
        private TextView tvUserName;
        private TextView tvApprove;
        private TextView tvDecline;

        /**
         * The Approve and Decline labels are set once here, since they are the same for every
         * member.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            userImage = itemView.findViewById(R.id.user_image);
            tvUserName = itemView.findViewById(R.id.tv_user_name);
            tvApprove = itemView.findViewById(R.id.tv_approve);
            tvApprove.setText(Utils.getMobileText("Approve"));
            tvDecline = itemView.findViewById(R.id.tv_decline);
            tvDecline.setText(Utils.getMobileText("Decline"));
        }
    }

    public class LoaderViewHolder extends RecyclerView.ViewHolder {
        public LoaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
