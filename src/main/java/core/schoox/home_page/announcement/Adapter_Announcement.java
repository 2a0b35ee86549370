/*
 * Binds a list of S_Announcement items to cards inflated from row_hp_announcement, one card per
 * item. Each bind stores the item as the view tag of the card root and of the attachments button.
 * Two shared click listeners read the item back from that tag and pass it to the ActionListener
 * given at construction. The list is held by reference, so the owner must notify the adapter after
 * changing it.
 */
package core.schoox.home_page.announcement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.announcements.S_AttachmentFile;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class Adapter_Announcement extends RecyclerView.Adapter<Adapter_Announcement.ViewHolder> {
    private List<S_Announcement> announcementList;
    private ActionListener actionListener;

    private Context context;

    /**
     * One instance serves every card. The item comes from the tag that onBindViewHolder put on the
     * root, and a view with no tag is ignored rather than forwarded.
     */
    View.OnClickListener openAnnouncementListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            S_Announcement announcement = (S_Announcement) view.getTag();
            if (announcement != null) {
                actionListener.onOpen(announcement);
            }
        }
    };

    /**
     * Uses the same tag scheme as the open listener but forwards only the item's attachment list.
     * The bind step has already checked that this list is non-null and non-empty before attaching
     * this listener.
     */
    private View.OnClickListener downloadAttachment = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            S_Announcement announcement = (S_Announcement) view.getTag();
            if (announcement != null) {
                actionListener.onAttachmentsButtonClicked(announcement.getAttachments());
            }
        }
    };

    public Adapter_Announcement(Context context, List<S_Announcement> announcementList, ActionListener _actionListener) {
        this.context = context;
        this.announcementList = announcementList;
        actionListener = _actionListener;
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, since its size is read directly.
        return announcementList.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final S_Announcement announcement = announcementList.get(position);

        Utils.addUrlEnabledMessage(holder.announcementBody, announcement.getMessage());
        // The read-more label depends only on raw message length: a 141-character message shows it
        // and a 140-character one does not. INVISIBLE keeps the label's space, so cards keep the
        // same layout either way.
        if (announcement.getMessage() != null && announcement.getMessage().length() > 140) {
            holder.readMore.setVisibility(View.VISIBLE);
        } else {
            holder.readMore.setVisibility(View.INVISIBLE);
        }

        // The tag and listener are set only in the visible branch. Hiding with INVISIBLE rather
        // than GONE keeps the row layout the same whether or not attachments exist.
        if ((announcement.getAttachments() != null) && !announcement.getAttachments().isEmpty()) {
            holder.attachmentsButtonText.setText(Utils.getMobileText("Attachments"));
            holder.attachmentsButton.setVisibility(View.VISIBLE);
            holder.attachmentsButton.setTag(announcement);
            holder.attachmentsButton.setOnClickListener(downloadAttachment);
        } else {
            holder.attachmentsButton.setVisibility(View.INVISIBLE);
        }
        holder.replyLabel.setText(Utils.getMobileText("Reply"));

        // The date is null when the JSON had no dateUTC or held null there. GONE then removes its
        // space from the card.
        if (announcement.getDate() != null) {
            holder.date.setText(Utils_DateTime.getDateFormattedFromRFC3339WithTimezone(announcement.getDate()));
            holder.date.setVisibility(View.VISIBLE);
        } else {
            holder.date.setVisibility(View.GONE);
        }

        holder.highPriorityLayout.setVisibility(announcement.isImportant() ? View.VISIBLE : View.GONE);

        // Colors are set on every bind, so a recycled row always ends up with these values.
        holder.cardView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        holder.date.setTextColor(ContextCompat.getColor(context, R.color.grey_text));
        holder.announcementBody.setTextColor(ContextCompat.getColor(context, R.color.black_text));

        // The listener and tag are reset on every bind, so a recycled card opens the item it
        // currently shows.
        holder.root.setOnClickListener(openAnnouncementListener);
        holder.root.setTag(announcement);

        // Reply controls are hidden for every item, even though the reply label text above is
        // still filled in.
        holder.reply.setVisibility(View.INVISIBLE);
    }

    @Override
    public Adapter_Announcement.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.row_hp_announcement, parent, false);
        return new ViewHolder(itemView);
    }

    /**
     * Looks up the row's child views once per inflated row, so binding does no findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        View highPriorityLayout;
        TextView announcementTitle;
        TextView announcementBody;
        TextView attachmentsButtonText;
        LinearLayout attachmentsButton;
        TextView replyLabel;
        RelativeLayout reply;
        TextView date;
        FrameLayout root;
        CardView cardView;
        TextView readMore;
        int position;

        public ViewHolder(View itemView) {
            super(itemView);
            highPriorityLayout = itemView.findViewById(R.id.high_priority_layout);
            announcementTitle = (TextView) itemView.findViewById(R.id.tv_announcement_title);
            announcementBody = (TextView) itemView.findViewById(R.id.tv_announcement_body);
            attachmentsButtonText = (TextView) itemView.findViewById(R.id.tv_attachments);
            attachmentsButton = (LinearLayout) itemView.findViewById(R.id.attachments_button);
            replyLabel = (TextView) itemView.findViewById(R.id.tv_reply);
            reply = (RelativeLayout) itemView.findViewById(R.id.announcement_controls);
            date = (TextView) itemView.findViewById(R.id.tv_date);
            root = (FrameLayout) itemView.findViewById(R.id.root);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            readMore = (TextView) itemView.findViewById(R.id.read_more);
        }
    }

    /**
     * Implemented by the host. Both methods are called from click listeners, so they run on the UI
     * thread.
     */
    interface ActionListener {
        void onOpen(S_Announcement announcement);
        void onAttachmentsButtonClicked(ArrayList<S_AttachmentFile> attachmentFiles);
    }
}
