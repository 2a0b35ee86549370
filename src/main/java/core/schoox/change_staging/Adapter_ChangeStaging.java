/*
 * Shows one row per StagingParameters constant, highlights the row matching the selected constant
 * and reports row taps to a single ActionListener. Each ViewHolder remembers the constant it last
 * rendered, so its click handler passes that constant to the listener. The item list, listener and
 * selection are plain fields set by the caller. They must be in place before rows bind or are
 * tapped, and changing them does not redraw anything on its own.
 */
package core.schoox.change_staging;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class Adapter_ChangeStaging extends RecyclerView.Adapter<Adapter_ChangeStaging.ViewHolder> {
    public interface ActionListener {
        void onItemClicked(final StagingParameters stagingParameters);
    }

    private List<StagingParameters> items = new ArrayList<>();
    private ActionListener listener;
    /**
     * Starts as null, but render dereferences it, so setSelectedItem has to be called before the
     * first bind.
     */
    private StagingParameters selectedItem = null;

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.render(items.get(position));
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_change_staging, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public List<StagingParameters> getItems() {
        return items;
    }

    public ActionListener getListener() {
        return listener;
    }

    public StagingParameters getSelectedItem() {
        return selectedItem;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout root;
        TextView title;
        /**
         * Updated on every render, so a recycled row reports the constant it currently shows.
         */
        StagingParameters item;

        ViewHolder(final View itemView) {
            super(itemView);

            root = itemView.findViewById(R.id.root);
            title = itemView.findViewById(R.id.title_text_view);
            itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Requires setListener to have been called before any tap.
                            listener.onItemClicked(item);
                        }
                    });
        }

        void render(final StagingParameters item) {
            String domain;
            // Custom rows are prefixed, and before a domain is entered in this session they fall
            // back to the saved "customDomainIp" from auth settings.
            if (item.name().equals(StagingParameters.CUSTOM_DOMAIN.name())) {
                if (item.schooxDomain.isEmpty()) {
                    domain =
                            "Custom Domain: "
                                    + Utils.getAuthSettings(Application_Schoox.getInstance()).getString("customDomainIp", "");
                } else {
                    domain = "Custom Domain: " + item.schooxDomain;
                }
            } else {
                domain = item.schooxDomain;
            }
            this.item = item;
            title.setText(domain);

            // A row is highlighted only when both the constant name and its domain (ignoring case)
            // match the selection.
            root.setSelected(
                    item.schooxDomain.equalsIgnoreCase(selectedItem.schooxDomain) && item.name().equals(selectedItem.name()));
        }
    }

    /**
     * Keeps the caller's list by reference and does not notify the RecyclerView. The activity
     * re-attaches the adapter to redraw.
     */
    public void setItems(List<StagingParameters> items) {
        this.items = items;
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Does not refresh visible rows, so callers must rebind, as the activity does with setAdapter.
     */
    public void setSelectedItem(StagingParameters selectedItem) {
        this.selectedItem = selectedItem;
    }
}
