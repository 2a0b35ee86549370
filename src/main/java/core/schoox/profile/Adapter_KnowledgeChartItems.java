/*
 * Shows a list of ChartItemRenderModel entries as rows, each with a color marker, a title and a
 * value, and reports taps by row position. The items and the listener are supplied through setters
 * rather than a constructor. setItems must therefore run before the RecyclerView asks for the item
 * count, and setListener before any row can be tapped.
 */
package core.schoox.profile;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;

import androidx.core.content.ContextCompat;

import java.util.List;

public class Adapter_KnowledgeChartItems extends RecyclerView.Adapter<Adapter_KnowledgeChartItems.ViewHolder> {

    interface ActionListener {
        void onChartItemClicked(int position);
    }

    /**
     * Holds the views of one row_knowledge_chart_item layout.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout colorIndicator;
        private TextView title;
        private TextView value;

        public ViewHolder(View view) {
            super(view);

            colorIndicator = view.findViewById(R.id.color_indicator);
            title = view.findViewById(R.id.title_text_view);
            value = view.findViewById(R.id.value_text_view);
        }
    }

    private List<ChartItemRenderModel> items;
    private ActionListener listener;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.row_knowledge_chart_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ChartItemRenderModel item = items.get(position);

        // A fresh copy of the rounded blue shape is fetched for each bind and then tinted.
        Drawable shape =
                ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.blue_radius);

        // SRC_ATOP paints the item's color only where the shape is opaque, so the marker keeps its
        // rounded outline and takes the item's color.
        shape.setColorFilter(item.color, PorterDuff.Mode.SRC_ATOP);

        holder.colorIndicator.setBackground(shape);
        // The value text uses the same color as its marker, which ties each value to its chart
        // segment.
        holder.value.setTextColor(item.color);
        holder.value.setText(item.value);
        holder.title.setText(item.title);

        // The listener receives the position captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onChartItemClicked(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public List<ChartItemRenderModel> getItems() {
        return items;
    }

    public ActionListener getListener() {
        return listener;
    }

    /**
     * This only swaps the reference. The RecyclerView redraws only after the caller notifies the
     * adapter.
     */
    public void setItems(List<ChartItemRenderModel> items) {
        this.items = items;
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }
}
