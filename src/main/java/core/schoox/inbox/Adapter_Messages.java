/*
 * Renders a conversation as chat rows, with the signed-in user's messages on one layout and
 * everyone else's on another. The view type comes from comparing each message's sender id with the
 * user id stored when the adapter is built. onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it by checking which holder class it got. Both kinds show the text, a
 * time label that drops the date for today's messages, and an attachments button that passes the
 * message's attachment list to AdapterActionListener.
 */
package core.schoox.inbox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.announcements.S_AttachmentFile;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.RoundedImageView;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Adapter_Messages extends RecyclerView.Adapter {

    private final Context thisContext;
    /**
     * Set at construction. today stays fixed at that moment, and messageDateTime is reused as
     * scratch by every bind.
     */
    private Calendar today;
    private Calendar messageDateTime;
    /**
     * Read once at construction, so the sent/received split follows the user stored at that time.
     */
    private long userId;

    private final List<S_Thread> messages;
    private final AdapterActionListener listener;
    /**
     * The only values getItemViewType returns and onCreateViewHolder handles.
     */
    private static final int TYPE_SENT = 1, TYPE_RECEIVED = 2;

    interface AdapterActionListener {
        void onAttachmentsButtonClicked(ArrayList<S_AttachmentFile> attachments);
    }

    public Adapter_Messages(Context context, List<S_Thread> messages, AdapterActionListener listener) {
        this.thisContext = context;
        this.messages = messages;
        this.listener = listener;
        today = Calendar.getInstance();
        messageDateTime = Calendar.getInstance();
        userId = Application_Schoox.getInstance().getStoredUserId();
    }

    @Override
    public int getItemViewType(int position) {
        int itemViewType;
        // Equal ids mean the current user sent the message: sender 42 with userId 42 gives
        // TYPE_SENT, while sender 7 gives TYPE_RECEIVED.
        if (userId == messages.get(position).getSenderId()) {
            itemViewType = TYPE_SENT;
        } else {
            itemViewType = TYPE_RECEIVED;
        }
        return itemViewType;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View itemView;
        // getItemViewType only returns TYPE_SENT or TYPE_RECEIVED, so one of these cases always
        // assigns the holder.
        switch (viewType) {
            case TYPE_SENT:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.inbox_message_row_sent, null, false);
                holder = new ViewHolderSent(itemView);
                break;
            case TYPE_RECEIVED:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.inbox_message_row_received, null, false);
                holder = new ViewHolderReceived(itemView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        S_Thread message = messages.get(position);
        Context context = holder.itemView.getContext();

        // Created time is in seconds and is scaled to milliseconds, so 60 becomes 60,000.
        messageDateTime.setTimeInMillis(message.getCreatedTime() * 1000L);
        boolean isToday = (messageDateTime.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && messageDateTime.get(Calendar.MONTH) == today.get(Calendar.MONTH)
                && messageDateTime.get(Calendar.DATE) == today.get(Calendar.DATE));

        // The holder class follows the view type and decides which fields exist and get filled.
        if (holder instanceof ViewHolderSent) {

            ViewHolderSent vhs = (ViewHolderSent)holder;

            Utils.addUrlEnabledMessage(vhs.text, message.getText());

            if (isToday) {
                vhs.createdDate.setText(Utils_DateTime.getTimeFormatted(messageDateTime.getTime()));
            } else {
                vhs.createdDate.setText(Utils_DateTime.getDateTimeFormatted(messageDateTime.getTime()));
            }
            // A null or empty attachment list hides the button, so a recycled row does not keep
            // the button from an earlier message.
            if (message.getAttachments() != null && !message.getAttachments().isEmpty()) {
                vhs.tvAttachments.setText(Utils.getMobileText("Attachments"));
                vhs.attachmentsButton.setVisibility(View.VISIBLE);
                // The lambda captures this bind's message and reads its attachments at click time;
                // the next bind of the row replaces the listener.
                vhs.attachmentsButton.setOnClickListener((View v) -> listener.onAttachmentsButtonClicked(message.getAttachments()));
            } else {
                vhs.attachmentsButton.setVisibility(View.GONE);
            }

        } else if (holder instanceof ViewHolderReceived) {

            final ViewHolderReceived vhr = (ViewHolderReceived)holder;

            // The sender photo and name are filled only when the layout has a user_image view;
            // otherwise the name keeps its inflated text.
            if (vhr.senderImage != null) {
                Picasso.get().load(message.getSenderProfileImage()).fit().placeholder(R.drawable.no_user_image).error(R.drawable.no_user_image).into(vhr.senderImage);
                Utils.addUrlEnabledMessage(vhr.senderName, message.getSenderName());
            }

            if (message.getAttachments() != null && !message.getAttachments().isEmpty()) {
                vhr.tvAttachments.setText(Utils.getMobileText("Attachments"));
                vhr.attachmentsButton.setVisibility(View.VISIBLE);
                vhr.attachmentsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAttachmentsButtonClicked(message.getAttachments());
                    }
                });
            } else {
                vhr.attachmentsButton.setVisibility(View.GONE);
            }

            Utils.addUrlEnabledMessage(vhr.text, message.getText());
            if (isToday) {
                vhr.createdDate.setText(Utils_DateTime.getTimeFormatted(messageDateTime.getTime()));
            } else {
                vhr.createdDate.setText(Utils_DateTime.getDateTimeFormatted(messageDateTime.getTime()));
            }
        }
    }

    /**
     * Holder for messages from other users, adding the sender photo and name.
     */
    public static class ViewHolderReceived extends RecyclerView.ViewHolder {
        RoundedImageView senderImage;
        TextView senderName;
        TextView text;
        TextView createdDate, tvAttachments;
        LinearLayout attachmentsButton;

        ViewHolderReceived(View view) {
            super(view);
            senderImage = (RoundedImageView) view.findViewById(R.id.user_image);
            senderName = (TextView) view.findViewById(R.id.user_name);
            text = (TextView) view.findViewById(R.id.comment);
            createdDate = (TextView) view.findViewById(R.id.time_header);
            attachmentsButton = (LinearLayout) view.findViewById(R.id.attachments_button);
            tvAttachments = (TextView) view.findViewById(R.id.tv_attachments);
        }
    }

    /**
     * Holder for the current user's own messages, with no sender details.
     */
    public static class ViewHolderSent extends RecyclerView.ViewHolder {

        TextView text;
        TextView createdDate, tvAttachments;
        LinearLayout attachmentsButton;

        ViewHolderSent(View view) {
            super(view);
            text = (TextView) view.findViewById(R.id.comment);
            createdDate = (TextView) view.findViewById(R.id.time_header);
            attachmentsButton = (LinearLayout) view.findViewById(R.id.attachments_button);
            tvAttachments = (TextView) view.findViewById(R.id.tv_attachments);
        }
    }
}
