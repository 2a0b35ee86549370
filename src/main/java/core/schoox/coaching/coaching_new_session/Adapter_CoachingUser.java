/*
 * Lists coaching users with photo, full name and number of sessions done, plus an optional loader
 * row at the end. Tapping the photo opens that user's profile. Tapping the row passes the user's
 * id, image URL and full name to the ActionListener given through setListener. setLoading only
 * sets the flag, so the loader row follows the next notify call.
 */
package core.schoox.coaching.coaching_new_session;

import android.content.Context;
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

public class Adapter_CoachingUser extends RecyclerView.Adapter {

    private static final int ITEM_NORMAL = 0;
    private static final int ITEM_LOADER = 1;
    /**
     * Kept by reference from setData; row positions index into it.
     */
    private ArrayList<S_CoachingUser> coachingUsers = new ArrayList<>();
    private boolean isLoading;
    private Context context;
    /**
     * Set only through setListener, and a row tap dereferences it, so it must be set before rows
     * can be tapped.
     */
    private ActionListener listener;

    Adapter_CoachingUser() {

    }

    @Override
    public int getItemCount() {
        // For example, 10 users while loading gives 11 items, and the last one is the loader.
        return isLoading ? coachingUsers.size() + 1 : coachingUsers.size();
    }

    @Override
    public int getItemViewType(int position) {
        // While isLoading is set, the last position uses the loader layout; the count grows by one
        // for it.
        if (isLoading && position == getItemCount() - 1) {
            return ITEM_LOADER;
        } else {
            return ITEM_NORMAL;
        }
    }

    public boolean isLoading() {
        return isLoading;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        if (viewHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) viewHolder;
            S_CoachingUser user = coachingUsers.get(pos);
            // If the image fails to load, no_user_image is shown instead.
            Picasso.get().load(user.getImageUrl()).error(R.drawable.no_user_image).into(holder.getUserImage());
            // The photo's tag holds the user object itself, which the click listener reads back to
            // open the profile.
            holder.getUserImage().setTag(user);

            holder.getUserImage().setOnClickListener(v -> {
                S_CoachingUser schooxUser = (S_CoachingUser) v.getTag();
                Utils_Profile.goToProfile(v.getContext(), schooxUser.getId());
            });

            String fullName;
            // The middle name is included only when sanitizeString returns non-null for it. First,
            // Middle and Last give "First Middle Last"; without a middle name they give "First
            // Last".
            if(Utils.sanitizeString(user.getMiddleName()) != null) {
                fullName = user.getFirstName() + " " + user.getMiddleName() + " " + user.getLastName();
            }
            else {
                fullName = user.getFirstName() + " " + user.getLastName();
            }

            holder.getUserName().setText(fullName);

            // Zero sessions hide the label and one session uses its own singular text. Larger
            // counts fill %d in the translated template, so 4 gives that template with 4.
            if(user.getSessionsNumber() != 0) {
                String sessionsInfo;

                if(user.getSessionsNumber() == 1) {
                    sessionsInfo = Utils.getMobileText("1 session done");
                }
                else {
                    sessionsInfo = String.format(Utils.getMobileText("%d sessions done"), user.getSessionsNumber());
                }

                holder.getSessionsInfo().setText(sessionsInfo);
                holder.getSessionsInfo().setVisibility(View.VISIBLE);
            }
            else {
                holder.getSessionsInfo().setVisibility(View.GONE);
            }

            // The row's tag is its position, read back on click to fetch the user. The full name
            // passed on is the one built in this bind.
            holder.itemView.setTag(pos);
            holder.itemView.setOnClickListener(v -> {
                int p = (int)v.getTag();
                S_CoachingUser coachingUser = coachingUsers.get(p);
                listener.onUserClicked(coachingUser.getId(), coachingUser.getImageUrl(), fullName);
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Stored from the parent on every create call.
        context = parent.getContext();
        if (viewType == ITEM_NORMAL) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coaching_user, parent, false);
            return new ViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_loader_item, parent, false);
            return new LoaderViewHolder(view);
        }
    }

    public void setData(ArrayList<S_CoachingUser> coachingUsers) {
        this.coachingUsers = coachingUsers;
        notifyDataSetChanged();
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView userImage;
        private TextView userName;
        private TextView sessionsInfo;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            userImage = itemView.findViewById(R.id.riv_user_image);
            userName = itemView.findViewById(R.id.tv_user_name);
            sessionsInfo = itemView.findViewById(R.id.tv_session_info);
        }

        public RoundedImageView getUserImage() {
            return userImage;
        }

        public TextView getUserName() {
            return userName;
        }

        public TextView getSessionsInfo() {
            return sessionsInfo;
        }
    }

    public class LoaderViewHolder extends RecyclerView.ViewHolder {

        public LoaderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public interface ActionListener {
        void onUserClicked(long userId, String userImage, String fullName);
    }
}
