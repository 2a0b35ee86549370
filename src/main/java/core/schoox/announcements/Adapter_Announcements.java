/*
 * Lists announcements in a RecyclerView and can add a loader row at the end while another page
 * loads. The owner sets an ActionListener, supplies data through refresh, and switches the loader
 * on and off with setLoading. Binding a row sets the text and the visibility of the priority,
 * attachments, recipients, sender and parent parts, with separator bullets that depend on which
 * neighbours are visible. Taps on delete, "Read more" and the parent row are passed to the
 * listener with the bound announcement.
 */
package core.schoox.announcements;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Adapter_Announcements extends RecyclerView.Adapter {

    /**
     * View types returned by getItemViewType. ITEM_LOADER is used only for the last position while
     * loading.
     */
    private static final int ITEM_NORMAL = 0;
    private static final int ITEM_LOADER = 1;
    /**
     * Starts as an empty list, so getItemCount returns 0 before the first refresh.
     */
    private List<S_Announcement> items = new ArrayList<>();
    /**
     * While true, getItemCount reports one extra position for the loader row.
     */
    private boolean isLoading;
    private Adapter_Announcements.ActionListener listener;

    /**
     * Create and return a new {@link ViewHolder} for the current item
     *
     * @param parentViewGroup parent {@link ViewGroup}
     * @param type type of ViewHolder
     * @return created ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parentViewGroup, int type) {
        // Get inflater
        LayoutInflater inflater = LayoutInflater.from(parentViewGroup.getContext());
        // Initialize view holder
        RecyclerView.ViewHolder viewHolder;
        // Inflate view
        View view;
        // The view type picks both the layout and the holder class: row_announcement with
        // ViewHolder, or list_loader_item with LoaderViewHolder.
        view = inflater.inflate(type == ITEM_NORMAL ? R.layout.row_announcement : R.layout.list_loader_item, null);
        viewHolder = type == ITEM_NORMAL ? new Adapter_Announcements.ViewHolder(view) : new Adapter_Announcements.LoaderViewHolder(view);
        return viewHolder;
    }

    /**
     * Bind/Configure the ViewHolder at the given position
     *
     * @param viewHolder the {@link ViewHolder} to configure
     * @param i the holder's position
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Loader rows have nothing to bind and are skipped.
        if (viewHolder instanceof Adapter_Announcements.ViewHolder) {
            Adapter_Announcements.ViewHolder holder = (Adapter_Announcements.ViewHolder) viewHolder;
            final S_Announcement item = items.get(i);

            // Configure UI
            Utils.addUrlEnabledMessage(holder.messageText, item.getMessage());
            // Date takes milliseconds, so the stored value is multiplied by 1000. For example, 60
            // becomes 60000 ms.
            holder.dateText.setText(Utils_DateTime.getDateFormatted(new Date(item.getDate() * 1000L)));
            // INVISIBLE, not GONE, so the row keeps the button's space when the item cannot be
            // deleted.
            holder.deleteButton.setVisibility((item.canDelete() || item.isDeleteAll()) ? View.VISIBLE : View.INVISIBLE);
            // The item is captured as a final variable, so the click reports the announcement
            // bound at that moment. The listener must be set before any tap.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onDeleteClicked(item);
                }
            });
            holder.highPriorityText.setText(Utils.getMobileText("High Priority"));
            if (item.isPriority()) {
                holder.highPriorityText.setVisibility(View.VISIBLE);
                holder.highPriorityLayout.setVisibility(View.VISIBLE);
                holder.bullet.setVisibility(View.VISIBLE);
            } else {
                holder.highPriorityText.setVisibility(View.GONE);
                holder.highPriorityLayout.setVisibility(View.GONE);
                holder.bullet.setVisibility(View.GONE);
            }

            holder.attachments.setText(Utils.getMobileText("Attachments"));
            holder.attachments.setVisibility(item.canAttachments() ? View.VISIBLE : View.GONE);
            holder.recipients.setText(Utils.getMobileText("Recipients"));
            holder.recipients.setVisibility(item.canRecipients() ? View.VISIBLE : View.GONE);
            // bullet1 separates attachments from recipients and is shown only when both are
            // visible.
            holder.bullet1.setVisibility(item.canRecipients() && holder.attachments.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);

            holder.sentBy.setText(String.format(Utils.getMobileText("Sent by %s"), item.getSenderName()));
            holder.sentBy.setVisibility(Utils.sanitizeString(item.getSenderName()) == null ? View.GONE : View.VISIBLE);
            // bullet2 comes before "Sent by". It is shown when a sender name exists and
            // attachments or recipients are visible. For example, with attachments hidden,
            // recipients shown and a sender present, bullet1 is hidden and bullet2 is shown.
            holder.bullet2.setVisibility(Utils.sanitizeString(item.getSenderName()) != null &&
                    (holder.attachments.getVisibility() == View.VISIBLE || holder.recipients.getVisibility() == View.VISIBLE) ? View.VISIBLE : View.GONE);

            holder.readMore.setText(Utils.getMobileText("Read more"));
            holder.readMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.openAnnouncement(item);
                }
            });

            // Only types 2 and 3 show a parent row. getParentLabel also has a label for type 1,
            // but this branch hides the parent row for every other type.
            if (item.getType() == 2 || item.getType() ==3) {
                // The parent row is hidden when the parent name is empty, even for types 2 and 3.
                holder.parentLayout.setVisibility(Utils.sanitizeString(item.getParentName()) == null ? View.GONE : View.VISIBLE);
                holder.parentLabel.setText(getParentLabel(item.getType()));
                holder.parentTitle.setText(Utils.sanitizeString(item.getParentName()) == null ? "" : item.getParentName());
                holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The click checks the type again to choose between the course and
                        // curriculum callbacks.
                        if (item.getType() == 2) {
                            listener.openCourse(item);
                        } else if (item.getType() == 3) {
                            listener.openCurriculum(item);
                        }
                    }
                });
            } else {
                holder.parentLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Get the label of the parent for the corresponding type of the parent
     *
     * @param type type of parent
     * @return the label
     */
    private String getParentLabel(int type) {
        // Maps the parent type to its label. Any type other than 1, 2 or 3 gets an empty label.
        switch (type) {
            case 1:
                return Utils.getMobileText("For the academy:");
            case 2:
                return Utils.getMobileText("For the course:");
            case 3:
                return Utils.getMobileText("For the learning path:");
            default:
                return "";
        }
    }

    /**
     * Return the current item count, including the loader while loading
     *
     * @return current item count
     */
    @Override
    public int getItemCount() {
        // For example, 10 announcements while loading gives 11 positions, and position 10 is the
        // loader.
        return items.size() + (isLoading ? 1 : 0);
    }

    /**
     * Return type of the view for the specified position
     *
     * @param position position of element
     * @return type of the view
     */
    @Override
    public int getItemViewType(int position) {
        // The loader is always the last position, so every earlier position indexes straight into
        // items.
        if (isLoading && position == getItemCount() - 1) {
            return ITEM_LOADER;
        }
        return ITEM_NORMAL;
    }

    public List<S_Announcement> getItems() {
        return items;
    }

    public Adapter_Announcements.ActionListener getListener() {
        return listener;
    }

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * Keeps the given list itself as the backing list and redraws every row.
     */
    public void refresh(List<S_Announcement> announcements) {
        items = announcements;
        notifyDataSetChanged();
    }

    public void setListener(Adapter_Announcements.ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Does not notify the adapter, so the loader row appears or disappears only on the next notify
     * call.
     */
    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public interface ActionListener {

        void onDeleteClicked(S_Announcement announcement);

        void openAnnouncement(S_Announcement announcement);

        void openCourse(S_Announcement announcement);

        void openCurriculum(S_Announcement announcement);
    }

    /**
     * Looks up all views of one announcement row once, so onBindViewHolder only updates them.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView messageText;
        private TextView dateText;
        private LinearLayout deleteButton;
        private TextView deleteLabel;
        private TextView highPriorityText;
        private RelativeLayout highPriorityLayout;
        private TextView bullet;
        private TextView attachments;
        private TextView recipients;
        private TextView bullet1;
        private TextView sentBy;
        private TextView bullet2;
        private TextView readMore;
        private RelativeLayout parentLayout;
        private TextView parentLabel;
        private TextView parentTitle;

        public ViewHolder(View view) {
            super(view);

            deleteButton = view.findViewById(R.id.delete_button);
            deleteLabel = view.findViewById(R.id.delete_label);
            // The "Remove" label is the same for every row, so it is set once here rather than on
            // each bind.
            deleteLabel.setText(Utils.getMobileText("Remove"));

            messageText = view.findViewById(R.id.tv_message);
            dateText = view.findViewById(R.id.tv_date);
            highPriorityText = view.findViewById(R.id.tv_high_priority);
            highPriorityLayout = view.findViewById(R.id.high_priority_layout);
            bullet = view.findViewById(R.id.tv_bullet);
            bullet1 = view.findViewById(R.id.tv_bullet1);
            bullet2 = view.findViewById(R.id.tv_bullet2);
            attachments = view.findViewById(R.id.tv_attachments);
            recipients = view.findViewById(R.id.tv_recipients);
            sentBy = view.findViewById(R.id.tv_sent_by);
            readMore = view.findViewById(R.id.tv_read_more);
            parentLayout = view.findViewById(R.id.parent_layout);
            parentLabel = view.findViewById(R.id.tv_parent_label);
            parentTitle = view.findViewById(R.id.tv_parent_title);
        }
    }

    public class LoaderViewHolder extends RecyclerView.ViewHolder {

        public LoaderViewHolder(View view) {
            super(view);
        }
    }
}
