/*
 * Shows group badges as rows with an image, a title and details, and reports a tapped badge
 * through ActionListener. Items and the listener are supplied through setters. setItems does not
 * notify the adapter, so whoever sets the items must trigger a refresh.
 */
package core.schoox.groups;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;

import java.util.ArrayList;
import java.util.List;

public class Adapter_GroupBadges extends RecyclerView.Adapter<Adapter_GroupBadges.ViewHolder> {

    /**
     * Starts empty, so the item count is 0 until setItems is called.
     */
    private List<S_GroupBadge> items = new ArrayList<>();
    private ActionListener listener;

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView title, details;
        ImageView icon;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon_image_view);
            title = (TextView) itemView.findViewById(R.id.title_edit_text);
            details = (TextView) itemView.findViewById(R.id.details_text_view);

        }
    }

    @Override
    public Adapter_GroupBadges.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_group_badge, parent, false);
        return new Adapter_GroupBadges.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(Adapter_GroupBadges.ViewHolder holder, int position) {
        final S_GroupBadge item = items.get(position);

        // The same drawable is used both while the image loads and when loading fails.
        Picasso.get().load(item.getUrlImage())
                .placeholder(R.drawable.icon_create_badge_general_phone)
                .error(R.drawable.icon_create_badge_general_phone)
                .into(holder.icon);

        // Badges whose opacity flag is true are drawn at half alpha (0.5), and all others are
        // fully opaque.
        holder.icon.setAlpha(item.getOpacity() ? .5f : 1f);
        holder.title.setText(item.getTitle());
        holder.details.setText(item.getDetails());
        // Each bind attaches a new click listener that captures this position's badge.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onBadgeSelected(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public List<S_GroupBadge> getItems() {
        return items;
    }

    public ActionListener getListener() {
        return listener;
    }

    /**
     * Only swaps the reference, with no notify call.
     */
    public void setItems(List<S_GroupBadge> items) {
        this.items = items;
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    interface ActionListener {
        void onBadgeSelected(S_GroupBadge item);
    }
}
