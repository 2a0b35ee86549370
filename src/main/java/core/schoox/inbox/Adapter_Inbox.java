/*
 * Shows message threads as inbox rows and turns taps into callbacks. Binding fills the sender
 * photo, subject, text and a time label, then sets up the mark-read and remove buttons from the
 * view mode and each thread's flags. Three shared click listeners, made once per adapter, find
 * their thread through the position stored in the clicked view's tag during binding. They pass
 * either the thread, or an action string with its index, to AdapterActionListener. The shown list
 * can be emptied in place or replaced as a whole by updateItems.
 */
package core.schoox.inbox;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.utils.ImageLoader;
import core.schoox.utils.RoundedImageView;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class Adapter_Inbox extends RecyclerView.Adapter {

    private final Activity context;
    private final String viewMode;
    private final ImageLoader imageLoader;
    /**
     * Captured once when the adapter is built. A row counts as today by comparison with this
     * moment, not with the time of the bind.
     */
    private Calendar today;
    /**
     * Reused by every bind as a scratch calendar, so its value holds only within one
     * onBindViewHolder call.
     */
    private Calendar messageDateTime;
    private SimpleDateFormat sdf;
    private boolean isLoading;

    interface AdapterActionListener {
        void onMessagePressed(S_Thread message);
        void onActionPressed(int itemIndex, String action);
    }

    private ArrayList<S_Thread> inbox;
    private final AdapterActionListener listener;

    public Adapter_Inbox(Activity c, String viewMode, List<S_Thread> inbox, AdapterActionListener listener) {
        this.context = c;
        this.listener = listener;
        this.viewMode = viewMode;
        // The cast requires the caller to pass an ArrayList; any other List implementation throws
        // ClassCastException here.
        this.inbox = (ArrayList<S_Thread>) inbox;
        imageLoader = new ImageLoader(c, false);
        today = Calendar.getInstance();
        messageDateTime = Calendar.getInstance();
        sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
    }

    @Override
    public int getItemViewType(int position) {
        // Unread threads (read time 0) get type 0 and read threads type 1. Both types inflate the
        // same layout, but RecyclerView recycles each type from its own pool.
        if (inbox.get(position).getReadTime() == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Empties the list in place, which also empties the list object the caller passed in. The
     * RecyclerView is not notified here.
     */
    public void clear() {
        this.inbox.clear();
    }

    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public boolean isLoading() {
        return isLoading;
    }

    @Override
    public int getItemCount() {
        return inbox.size();
    }

    /**
     * Swaps in the new list by reference and redraws everything; later clear() calls empty this
     * new list.
     */
    public void updateItems(ArrayList<S_Thread> filteredTitles) {
        this.inbox = filteredTitles;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        S_Thread inboxItem = inbox.get(position);
        ViewHolder holder = (ViewHolder) viewHolder;

        Picasso.get().load(inboxItem.getSenderProfileImage()).fit().placeholder(R.drawable.no_user_image).error(R.drawable.no_user_image).into(holder.senderImage);
        Utils.addUrlEnabledMessage(holder.text, inboxItem.getText());
        Utils.addUrlEnabledMessage(holder.subject, String.format(Utils.getMobileText("Subject: %s"), inboxItem.getSubject()));
        Utils.addUrlEnabledMessage(holder.senderName, inboxItem.getSenderName());

        // Created time is in seconds, so it is scaled to milliseconds: 1,700,000,000 becomes
        // 1,700,000,000,000.
        messageDateTime.setTimeInMillis(inboxItem.getCreatedTime() * 1000L);
        // Same calendar year, month and day as today shows only the time; any other day shows date
        // and time.
        boolean isToday = (messageDateTime.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && messageDateTime.get(Calendar.MONTH) == today.get(Calendar.MONTH)
                && messageDateTime.get(Calendar.DATE) == today.get(Calendar.DATE));
        if (isToday) {
            holder.time.setText(Utils_DateTime.getTimeFormatted(messageDateTime.getTime()));
        } else {
            holder.time.setText(Utils_DateTime.getDateTimeFormatted(messageDateTime.getTime()));
        }


        // In the sent view no read controls are offered. The button is GONE, and the unread dot is
        // INVISIBLE, which keeps its space in the layout.
        if (viewMode.equalsIgnoreCase("get_sent_messages")) {
            holder.btnMarkAsRead.setVisibility(View.GONE);
            holder.isUnread.setVisibility(View.INVISIBLE);
        } else {
            // The label and the unread dot follow the read time, while the click handler takes its
            // action from getMarkReadButtonSetting instead.
            if (inboxItem.getReadTime() == 0) {
                holder.btnMarkAsRead.setText(Utils.getMobileText("Mark as Read"));
                holder.isUnread.setVisibility(View.VISIBLE);
            } else {
                holder.btnMarkAsRead.setText(Utils.getMobileText("Mark as Unread"));
                holder.isUnread.setVisibility(View.INVISIBLE);
            }
            holder.btnMarkAsRead.setVisibility(View.VISIBLE);
            holder.btnMarkAsRead.setTag(position);
            holder.btnMarkAsRead.setOnClickListener(btnMarkAsReadListener);
        }

        int deleteButtonSetting = inboxItem.getDeleteButtonSetting();
        // -1 hides the remove button, 0 labels it Remove and 1 labels it Recover. Any other value
        // leaves the visibility from this recycled holder's previous bind.
        switch (deleteButtonSetting) {
            case -1:
                holder.btnRemove.setVisibility(View.GONE);
                break;
            case 0:
                holder.btnRemove.setVisibility(View.VISIBLE);
                holder.textViewRemove.setText(Utils.getMobileText("Remove"));
                break;
            case 1:
                holder.btnRemove.setVisibility(View.VISIBLE);
                holder.textViewRemove.setText(Utils.getMobileText("Recover"));
                break;
        }

        // The tag and listener are set only when the button is visible, since only then can it be
        // tapped.
        if (holder.btnRemove.getVisibility() == View.VISIBLE) {
            holder.btnRemove.setTag(position);
            holder.btnRemove.setOnClickListener(btnRemoveListener);
        }

        holder.messageRelative.setTag(position);
        holder.messageRelative.setOnClickListener(messageListener);
    }

    /**
     * Shared listener: the tag set at bind time gives the position, so a tap opens the thread
     * bound to that row.
     */
    private final View.OnClickListener messageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            listener.onMessagePressed(inbox.get(position));
        }
    };

    private final View.OnClickListener btnRemoveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            int deleteButtonSetting = inbox.get(position).getDeleteButtonSetting();
            // Setting 0, which matches the Remove label, requests delete_message; any other value
            // requests recover_message.
            if (deleteButtonSetting == 0) {
                listener.onActionPressed(position, "delete_message");
            } else {
                listener.onActionPressed(position, "recover_message");
            }
        }
    };

    private final View.OnClickListener btnMarkAsReadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            int markAsReadButtonSetting = inbox.get(position).getMarkReadButtonSetting();
            // Setting 0 sends mark_read and any other value sends mark_unread, together with the
            // tagged position.
            if (markAsReadButtonSetting == 0) {
                listener.onActionPressed(position, "mark_read");
            } else {
                listener.onActionPressed(position, "mark_unread");
            }
        }
    };

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not used here, so read and unread rows share the inbox_row layout.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.inbox_row, null, false);

        final ViewHolder holder = new ViewHolder(itemView);

        return holder;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout messageRelative;
        LinearLayout btnRemove;
        RoundedImageView senderImage;
        TextView time, senderName, subject, text, textViewRemove;
        TextView btnMarkAsRead;
        View isUnread;

        public ViewHolder(View view) {
            super(view);
            senderImage = (RoundedImageView) view.findViewById(R.id.user_image);
            senderName = (TextView) view.findViewById(R.id.user_name);
            subject = (TextView) view.findViewById(R.id.message_title);
            text = (TextView) view.findViewById(R.id.message);
            time = (TextView) view.findViewById(R.id.time);
            messageRelative = (RelativeLayout) view.findViewById(R.id.message_relative);
            btnMarkAsRead = (TextView) view.findViewById(R.id.btn_mark_as_read);
            btnRemove = (LinearLayout) view.findViewById(R.id.btn_remove);
            isUnread = (View) view.findViewById(R.id.is_unread);
            textViewRemove = (TextView) view.findViewById(R.id.tv_remove);
        }
    }
}
