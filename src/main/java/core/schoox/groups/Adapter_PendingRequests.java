/*
 * Binds a list of pending friends into RecyclerView rows, each showing a photo, full name,
 * formatted date and accept/reject buttons. Each button type shares one click listener across all
 * rows. At bind time the row position is stored as the button's tag, so a click looks up the
 * friend at that index and passes it to the ActionListener given to the constructor. A clicked
 * button is disabled and held pressed until the row is bound again.
 */
package core.schoox.groups;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.utils.Utils_DateTime;

import java.util.ArrayList;

public class Adapter_PendingRequests extends RecyclerView.Adapter<Adapter_PendingRequests.ViewHolder> {

    /**
     * Positions stored as button tags index into this list, so its order must not change between
     * binding and a click.
     */
    private ArrayList<S_PendingFriend> friends;
    private ActionListener listener;
    private boolean showAccept;
    private boolean showReject;

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;
        TextView date;
        ImageButton accept;
        ImageButton reject;

        public ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.user_image);
            name = (TextView) itemView.findViewById(R.id.name);
            date = (TextView) itemView.findViewById(R.id.date);
            accept = (ImageButton) itemView.findViewById(R.id.accept);
            reject = (ImageButton) itemView.findViewById(R.id.reject);
        }
    }

    /**
     * Shared by every row's accept button; the row is identified only through the tag set in
     * onBindViewHolder.
     */
    private View.OnClickListener acceptListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag holds a boxed Integer, so this cast unboxes it back to the adapter position.
            int pos = (int) v.getTag();
            listener.onAccept(friends.get(pos));
            // Disabling the button stops a second tap on the same row from reporting the friend
            // again until the row is rebound.
            v.setPressed(true);
            v.setEnabled(false);
        }
    };

    private View.OnClickListener rejectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int pos = (int) v.getTag();
            listener.onReject(friends.get(pos));
            v.setPressed(true);
            v.setEnabled(false);
        }
    };

    public Adapter_PendingRequests(ActionListener listener, ArrayList<S_PendingFriend> friends, boolean showAccept, boolean showReject) {
        this.friends = friends;
        this.listener = listener;
        this.showAccept = showAccept;
        this.showReject = showReject;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.friend_request_row, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        S_PendingFriend friend = friends.get(position);

        Picasso.get()
                .load(friend.getImageUrl())
                .placeholder(R.drawable.no_user_image)
                .error(R.drawable.no_user_image)
                .into(holder.image);

        holder.name.setText(friend.getFirstName() + " " + friend.getLastName());
        holder.date.setText(
                Utils_DateTime.getDateFormatted(
                        friend.getTimestamp() * 1000L
                )
        );

        // INVISIBLE rather than GONE keeps the button's space, so rows keep the same layout
        // whether or not the action is offered.
        holder.accept.setVisibility(showAccept ? View.VISIBLE : View.INVISIBLE);
        holder.accept.setTag(position);
        holder.accept.setOnClickListener(acceptListener);
        // A recycled holder may still be disabled and pressed from an earlier click, so both
        // states are reset on every bind.
        holder.accept.setEnabled(true);
        holder.accept.setPressed(false);

        holder.reject.setVisibility(showReject ? View.VISIBLE : View.INVISIBLE);
        holder.reject.setTag(position);
        holder.reject.setOnClickListener(rejectListener);
        holder.reject.setEnabled(true);
        holder.reject.setPressed(false);

    }


    @Override
    public int getItemCount() {
        return friends.size();
    }

    /**
     * Callbacks receive the friend object itself, not its position, so the host does not need the
     * adapter's list.
     */
    public interface ActionListener {
        void onAccept(S_PendingFriend friend);

        void onReject(S_PendingFriend friend);
    }
}
