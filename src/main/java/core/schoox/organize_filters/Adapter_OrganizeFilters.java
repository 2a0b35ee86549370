/*
 * Shows filter names as tappable rows and highlights each row whose id matches the current
 * selection. The caller supplies rows through setData and the starting selection through
 * setSelectedItem. A tap then moves the selection, reports the tapped filter to the ActionListener
 * and redraws every row so the highlight follows.
 */
package core.schoox.organize_filters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;

import java.util.ArrayList;

public class Adapter_OrganizeFilters extends RecyclerView.Adapter{
    public interface ActionListener{
        void onFilterSelected(S_OrganizeFilter filter);
    }

    private ArrayList<S_OrganizeFilter> list = new ArrayList<>();
    private ActionListener listener;
    /**
     * Must be set through setSelectedItem before the first bind, since every bind reads its id.
     * Ids are compared case-insensitively, so "A1" and "a1" both count as selected.
     */
    private S_OrganizeFilter selectedItem;

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ViewHolder){
            S_OrganizeFilter filter = list.get(position);
            Context context = holder.itemView.getContext();
            ((ViewHolder) holder).tvFilterType.setText(filter.getName());
            ((ViewHolder) holder).tvFilterType.setBackground(filter.getId().equalsIgnoreCase(selectedItem.getId())?
                    ContextCompat.getDrawable(context,R.drawable.item_org_filter_background_blue)
                    :ContextCompat.getDrawable(context,R.drawable.item_org_filter_background_grey));
            ((ViewHolder) holder).tvFilterType.setTextColor(filter.getId().equalsIgnoreCase(selectedItem.getId())?
                    ContextCompat.getColor(context,R.color.white)
                    :ContextCompat.getColor(context,R.color.grey_text));
            // The selection is assigned before the listener runs, so the listener already sees the
            // new state. notifyDataSetChanged comes last to rebind all rows, which turns the old
            // row grey and the tapped row blue with white text.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedItem = filter;
                    if(listener!=null)
                        listener.onFilterSelected(filter);
                    notifyDataSetChanged();
                }
            });
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_type,parent,false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        private TextView tvFilterType;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvFilterType = itemView.findViewById(R.id.tv_filter_type);

        }
    }

    public void setSelectedItem(S_OrganizeFilter selectedItem) {
        this.selectedItem = selectedItem;
    }

    public void setData(ArrayList<S_OrganizeFilter> list) {
        // Keeps the caller's list itself rather than a copy, so later changes to that list appear
        // after the next notify.
        this.list = list;
        notifyDataSetChanged();
    }
}
