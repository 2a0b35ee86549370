/*
 * Renders each selected filter option as a row with an optional sort-direction arrow and a label.
 * setData keeps the caller's list by reference and calls notifyDataSetChanged, and
 * onBindViewHolder reads the option at each position to choose the arrow and build the label text.
 */
package core.schoox.curricula;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.general_filtering_sorting_dialog.S_FiltersOptions;
import core.schoox.utils.Utils;

import java.util.List;

public class Adapter_SelectedFiltersLabel extends RecyclerView.Adapter<Adapter_SelectedFiltersLabel.ViewHolder> {

    private List<S_FiltersOptions> items;

    @Override
    public void onBindViewHolder(@NonNull Adapter_SelectedFiltersLabel.ViewHolder holder, int position) {
        S_FiltersOptions option = items.get(position);
        // The arrow shows only when sanitizeString returns non-null for the order. "asc" in any
        // letter case picks the ascending drawable and every other order value picks the
        // descending one, so "ASC" gives ascending and "desc" gives descending.
        if(Utils.sanitizeString(option.getOrder()) != null){
            holder.sortingImage.setImageResource("asc".equalsIgnoreCase(option.getOrder()) ? R.drawable.ascending_arrow_phone : R.drawable.descending_arrow_phone);
            holder.sortingImage.setVisibility(View.VISIBLE);
        }else {
            holder.sortingImage.setVisibility(View.GONE);
        }
        String text = option.getName();
        // Options of type "langId" or "cId" get a translated prefix unless the name already
        // contains the translated label. For a "langId" option named "English", the text becomes
        // the translated form of "Language: English". Other types keep the bare name.
        if(Utils.sanitizeString(option.getType()) != null){
            if(option.getType().equals("langId")){
                if(!text.contains(Utils.getMobileText("Language:"))) {
                    text = String.format(Utils.getMobileText("Language: %s"), text);
                }
            }else if(option.getType().equals("cId")){
                if(!text.contains(Utils.getMobileText("Course:"))) {
                    text = String.format(Utils.getMobileText("Course: %s"), text);
                }
            }
        }
        Utils.addUrlEnabledMessage(holder.nameTextView, text);

    }

    @NonNull
    @Override
    public Adapter_SelectedFiltersLabel.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selected_filter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setData(List<S_FiltersOptions> items){
        this.items = items;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView sortingImage;
        TextView nameTextView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            sortingImage = itemView.findViewById(R.id.sorting_arrow_image_view);
            nameTextView = itemView.findViewById(R.id.sorting_field_text_view);
        }
    }
}
