/*
 * Lists users for a single choice, each row showing a radio button, name and avatar. The chosen
 * user is held in selectedItem and compared by id on every bind. Tapping a row updates that
 * selection, reports it through ActionListener and rebinds all rows so only the matching radio
 * stays checked. setData replaces the user list and refreshes.
 */
package core.schoox.goalCard;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.goalListing.S_UserGoal;
import core.schoox.utils.RoundedImageView;


import java.util.ArrayList;

public class Adapter_ChatNewMessage extends RecyclerView.Adapter {

    private ArrayList<S_UserGoal> list = new ArrayList<>();
    private ActionListener listener;
    /**
     * Must be set before rows are bound, because binding reads its id; each row tap replaces it.
     */
    private S_UserGoal selectedItem;

    public interface ActionListener {
        void onUserSelected(S_UserGoal item);
    }

    Adapter_ChatNewMessage(ActionListener listener) {
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RadioButton radioButton;
        TextView txUserName;
        RoundedImageView userImage;
        RelativeLayout root;

        public ViewHolder(final View v) {
            super(v);
            radioButton = (RadioButton) v.findViewById(R.id.radio_button);
            txUserName = (TextView) v.findViewById(R.id.tx_user_name);
            userImage = (RoundedImageView) v.findViewById(R.id.user_image);
            root = (RelativeLayout) v.findViewById(R.id.root);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final S_UserGoal item = list.get(position);
        Context context = holder.itemView.getContext();
        ViewHolder vh = (ViewHolder) holder;

        // A first entry whose id is 0 gets a plain circle drawable instead of a user photo.
        if (position == 0 && item.getId() == 0) {
            vh.userImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.shape_circle_goal_user_background));
        }else {
            vh.userImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Null, empty and the literal text "null" all count as no image and fall back to the
            // default picture; a URL that fails to load falls back to the same picture through
            // Picasso's error drawable.
            if (item.getImageURL() != null && !"".equalsIgnoreCase(item.getImageURL()) && !"null".equalsIgnoreCase(item.getImageURL())) {
                Picasso.get().load(item.getImageURL()).error(R.drawable.no_user_image).into(vh.userImage);
            } else {
                vh.userImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.no_user_image));
            }
        }
        vh.txUserName.setText(item.getUsername());
        // Matching is by id, so a different object with the selected user's id still shows as
        // checked.
        vh.radioButton.setChecked(item.getId() == selectedItem.getId());
        vh.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedItem(item);
                if (listener != null)
                    listener.onUserSelected(item);
                // Rebinding every row is what clears the radio button on the previously selected
                // row.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_message_user, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setData(ArrayList<S_UserGoal> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setSelectedItem(S_UserGoal selectedItem) {
        // Does not refresh rows itself; the click handler follows it with a full refresh.
        this.selectedItem = selectedItem;
    }
}
