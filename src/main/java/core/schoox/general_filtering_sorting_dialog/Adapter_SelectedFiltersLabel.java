/*
 * Shows the chosen filter and sorting options as labels, and setData replaces the list and redraws
 * it. An option whose order Utils.sanitizeString keeps non-null gets an arrow: ascending when the
 * order is asc (ignoring case), descending for any other value. Options without an order hide the
 * arrow.
 */
package core.schoox.general_filtering_sorting_dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;

import java.util.List;

public class Adapter_SelectedFiltersLabel extends RecyclerView.Adapter<Adapter_SelectedFiltersLabel.ViewHolder> {

    private List<S_FiltersOptions> items;

    @Override
    public int getItemCount() {
        // setData must run before layout, because the list starts out null.
        return items.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        S_FiltersOptions filter = items.get(i);
        if (Utils.sanitizeString(filter.getOrder()) != null) {
            viewHolder.sortingImage.setImageResource("asc".equalsIgnoreCase(filter.getOrder()) ? R.drawable.ascending_arrow_phone
                    : R.drawable.descending_arrow_phone);
            viewHolder.sortingImage.setVisibility(View.VISIBLE);
        } else{
            // GONE rather than INVISIBLE lets the name take the arrow's space. Recycled rows need
            // this reset so they do not keep an earlier arrow.
            viewHolder.sortingImage.setVisibility(View.GONE);
        }
        // The name goes through Utils.addUrlEnabledMessage rather than a plain setText.
        Utils.addUrlEnabledMessage(viewHolder.nameTextView,filter.getName());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_selected_filter, viewGroup, false);
        return new ViewHolder(view);
    }

    public void setData(List<S_FiltersOptions> items) {
        this.items = items;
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
