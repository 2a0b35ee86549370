/*
 * Renders the active filters and sort options as labels, each with an optional ascending or
 * descending arrow and a name that can gain a localized language or course prefix. The list
 * arrives through setData, which also refreshes the whole list.
 */
package core.schoox.events.eventCard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.general_filtering_sorting_dialog.S_FiltersOptions;
import core.schoox.utils.Utils;

import java.util.List;

public class Adapter_SelectedFiltersLabel extends RecyclerView.Adapter<Adapter_SelectedFiltersLabel.ViewHolder> {

    /**
     * Null until setData is first called, and getItemCount reads its size, so data needs to be set
     * before the list is laid out.
     */
    private List<S_FiltersOptions> items;

    @Override
    public void onBindViewHolder(Adapter_SelectedFiltersLabel.ViewHolder holder, int position) {
        S_FiltersOptions item = items.get(position);
        // An arrow shows only when the order passes sanitizeString; "asc" in any case gets the
        // ascending arrow and every other order value gets the descending one.
        if (Utils.sanitizeString(item.getOrder())!= null) {
            holder.sortingImage.setImageResource("asc".equalsIgnoreCase(item.getOrder()) ? R.drawable.ascending_arrow_phone: R.drawable.descending_arrow_phone);
            holder.sortingImage.setVisibility(View.VISIBLE);
        } else {
            holder.sortingImage.setVisibility(View.GONE);
        }

        String filterName = item.getName();

        if (Utils.sanitizeString(item.getType()) != null) {
            if (item.getType().equals("langId")) {
                // The contains check keeps a name that already holds the label from getting it
                // twice; a langId name "English" becomes "Language: English" through the localized
                // format, while "Language: English" stays as it is.
                if (!filterName.contains(Utils.getMobileText("Language:"))) {
                    filterName = String.format(Utils.getMobileText("Language: %s"), filterName);
                }
            } else if (item.getType().equals("cId")) {
                if (!filterName.contains(Utils.getMobileText("Course:"))) {
                    filterName = String.format(Utils.getMobileText("Course: %s"), filterName);
                }
            }
        }
        Utils.addUrlEnabledMessage(holder.nameTextView, filterName);

    }

    @Override
    public Adapter_SelectedFiltersLabel.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selected_filter, parent, false);
        return new Adapter_SelectedFiltersLabel.ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setData(List<S_FiltersOptions> items) {
        this.items=items;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView sortingImage;
        TextView nameTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            sortingImage = itemView.findViewById(R.id.sorting_arrow_image_view);
            nameTextView = itemView.findViewById(R.id.sorting_field_text_view);
        }
    }
}
