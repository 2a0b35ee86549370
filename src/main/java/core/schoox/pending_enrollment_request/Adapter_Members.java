/*
 * Shows pending enrollment members in a RecyclerView, with one extra loader row at the end while
 * more data is being fetched. The row count and view type are both worked out from the members
 * list and the isLoading flag, so onCreateViewHolder picks a layout from getItemViewType and
 * onBindViewHolder fills only member rows. Tapping a row's image opens that user's profile, while
 * Approve and Decline pass the row's S_Member to the ActionListener given at construction. Callers
 * replace the whole list with setData and switch the loader row with setLoading.
 */
package core.schoox.pending_enrollment_request;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.profile.Utils_Profile;
import core.schoox.utils.RoundedImageView;
import core.schoox.utils.Utils;

import java.util.ArrayList;

public class Adapter_Members extends RecyclerView.Adapter {

    private static final int ITEM_NORMAL = 0;
    private static final int ITEM_LOADER = 1;
    private ArrayList<S_Member> members;
    private boolean isLoading;
    /**
     * Receives approve and decline taps; one instance serves every row.
     */
    private ActionListener listener;

    public interface ActionListener {

        void onSelectApprove(S_Member item);

        void onSelectDecline(S_Member item);
    }

    public Adapter_Members(ActionListener listener) {
        this.listener = listener;
        members = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        // While loading, one extra position is counted for the loader row, so 3 members give 4
        // items.
        return members.size() + (isLoading ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the loader, and only while loading. With 3 members and loading
        // on, position 3 gives ITEM_LOADER and positions 0 to 2 give ITEM_NORMAL.
        return (isLoading && (position == (getItemCount() - 1))) ? ITEM_LOADER : ITEM_NORMAL;
    }

    public boolean isLoading() {
        return isLoading;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Loader rows have nothing to bind. Skipping them keeps members.get from being called with
        // the extra position, which is one past the end of the list.
        if (holder instanceof ViewHolder) {
            S_Member member = members.get(position);
            ((ViewHolder) holder).tvUserName.setText(member.getFirstname() + " " + member.getLastname());

            // A null or empty thumb shows the placeholder straight away. A non-empty URL that
            // fails to load falls back to the same image through error().
            if ((member.getThumb() != null) && !("".equalsIgnoreCase(member.getThumb()))) {
                Picasso.get().load(member.getThumb()).error(R.drawable.no_user_image).into(((ViewHolder) holder).userImage);
            } else {
                ((ViewHolder) holder).userImage.setImageResource(R.drawable.no_user_image);
            }

            ((ViewHolder) holder).userImage.setTag(member.getUserId());
            ((ViewHolder) holder).userImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The user id is stored in the tag as a boxed Long and unboxed here. A
                    // recycled view therefore opens the profile of the member it was last bound
                    // to, not a captured position.
                    long userId = (long) v.getTag();
                    Utils_Profile.goToProfile(v.getContext(), userId);
                }
            });

            ((ViewHolder) holder).tvApprove.setVisibility(member.isShowApprove() ? View.VISIBLE : View.INVISIBLE);
            ((ViewHolder) holder).tvApprove.setTag(member);
            ((ViewHolder) holder).tvApprove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The member comes from the tag, so a recycled view always reports the member
                    // of its current row.
                    S_Member item = (S_Member) v.getTag();
                    listener.onSelectApprove(item);
                }
            });

            ((ViewHolder) holder).tvDecline.setTag(member);
            ((ViewHolder) holder).tvDecline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    S_Member item = (S_Member) v.getTag();
                    listener.onSelectDecline(item);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The view type from getItemViewType selects both the layout here and the holder class
        // below.
        View v = inflater.inflate((viewType == ITEM_NORMAL) ? R.layout.pending_enrollment_members_list_item : R.layout.list_loader_item, null);
        if (viewType == ITEM_NORMAL) {
            return new ViewHolder(v);
        } else {
            return new LoaderViewHolder(v);
        }
    }

    public void setData(ArrayList<S_Member> members) {
        // The list is kept by reference, not copied, so later changes the caller makes to it
        // appear on the next layout; notifyDataSetChanged rebinds every row.
        this.members = members;
        notifyDataSetChanged();
    }

    public void setLoading(boolean isLoading) {
        // Only the flag changes here. The loader row appears or disappears when the adapter is
        // next refreshed, for example by setData.
        this.isLoading = isLoading;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView userImage;
        private TextView tvUserName;
        private TextView tvApprove;
        private TextView tvDecline;

        public ViewHolder(View itemView) {
            super(itemView);
            userImage = itemView.findViewById(R.id.user_image);
            tvUserName = itemView.findViewById(R.id.tv_user_name);
            tvApprove = itemView.findViewById(R.id.tv_approve);
            // Button labels are set once, when the holder is created, not on every bind.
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
