/*
 * Renders one row per S_KnowledgeProfile in the given list. Each row's title, measurement label
 * and value format are chosen by the profile's type string. Holders are recycled, so
 * onBindViewHolder first resets the click listener, the no-data text and the value views, then
 * fills them from the first data entry. An empty data list, or a zero value for "profileGraph",
 * hides the value views, shows the no-data text and removes the click listener. Tapping a row that
 * has data reports its type to the ActionListener given at construction.
 */
package core.schoox.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;

import java.util.List;
import java.util.Locale;

public class Adapter_Knowledge extends RecyclerView.Adapter<Adapter_Knowledge.MyViewHolder>
{
    private List<S_KnowledgeProfile> list;
    private ActionListener listener;
    private Context context;
    
    /**
     * Callback that receives the type string of the tapped row, such as "learningFocus".
     */
    interface ActionListener
    {
        public void onKnowledgeClicked(String type);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.knowledge_item, parent, false);

        return new MyViewHolder(view);
    }

    /**
     * Caches the view lookups of one knowledge_item layout, so binding does not search the view
     * tree again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvCategoryTitle;
        TextView tvCategory;
        TextView tvValue;
        TextView tvValueMeasurement;
        TextView tvPercentage;
        View separator;
        TextView noDataAvailable;

        public MyViewHolder(View view) {
            super(view);
            tvCategoryTitle = view.findViewById(R.id.tv_category_title);
            tvCategory = view.findViewById(R.id.tv_category);
            tvValue = view.findViewById(R.id.tv_value);
            tvValueMeasurement = view.findViewById(R.id.tv_value_measurement);
            separator = view.findViewById(R.id.separator);
            tvPercentage = view.findViewById(R.id.tv_percent);
            noDataAvailable = view.findViewById(R.id.no_data_available_text);
        }
    }

    /**
     * The adapter keeps this list reference and reads it on every count and bind, so later changes
     * to the list show up in those reads.
     */
    Adapter_Knowledge(List<S_KnowledgeProfile> list, Context context, ActionListener listener)
    {
        this.list = list;
        this.context = context;
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The listener is set before the type branches because the no-data branches clear it with
        // null. Setting it after them would leave empty rows clickable. The bound position is
        // captured here and read again when the row is tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                listener.onKnowledgeClicked(list.get(position).getType());
            }
        });
        // These views may have been hidden by an earlier bind of this recycled holder, so they are
        // reset before any branch runs. tvPercentage is not reset here; each known-type branch
        // sets its visibility itself.
        holder.noDataAvailable.setVisibility(View.GONE);
        holder.tvValue.setVisibility(View.VISIBLE);
        holder.tvValueMeasurement.setVisibility(View.VISIBLE);
        holder.noDataAvailable.setText(Utils.getMobileText("No data available yet"));

        // Only four type strings are handled. A row of any other type gets no title, value or
        // percentage set, and keeps whatever this holder showed before apart from the views reset
        // above.
        if(list.get(position).getType().equals("learningFocus")){
            holder.tvCategoryTitle.setText(Utils.getMobileText("Learning Focus"));
            holder.tvValueMeasurement.setText(Utils.getMobileText("Highest Rate"));

            holder.tvPercentage.setVisibility(View.VISIBLE);

            if(list.get(position).getData().size() > 0){
                // The literal string "null" is shown as an empty category rather than printed.
                if(list.get(position).getData().get(0).getLabel().equals("null")){
                    holder.tvCategory.setText("");
                }else {
                    holder.tvCategory.setText(list.get(position).getData().get(0).getLabel());
                }
                double dValue = list.get(position).getData().get(0).getPercentage();

                // Values other than 0 and 100 get two decimals, and exact 0 or 100 print as whole
                // numbers. For example, 37.5 gives "37.50%", while 100 gives "100%". The default
                // locale sets the decimal mark, so 37.5 may show as "37,50%".
                if (dValue != 0 && dValue != 100)
                    holder.tvValue.setText(String.format(Locale.getDefault(), "%.2f%%", dValue));
                else
                    holder.tvValue.setText(String.format(Locale.getDefault(), "%d%%", (int) dValue));
            }else {
                // With no data entries, the row cannot be tapped, and only the title and the
                // no-data text remain visible.
                holder.itemView.setOnClickListener(null);
                holder.noDataAvailable.setVisibility(View.VISIBLE);
                holder.tvCategory.setText("");
                holder.tvValue.setVisibility(View.GONE);
                holder.tvPercentage.setVisibility(View.GONE);
                holder.tvValueMeasurement.setVisibility(View.GONE);
            }
        }else if(list.get(position).getType().equals("courseStructure")){
            // Same handling as learningFocus, with its own title. The value is again the first
            // entry's percentage.
            holder.tvCategoryTitle.setText(Utils.getMobileText("Course Subjects and Structure"));
            holder.tvValueMeasurement.setText(Utils.getMobileText("Highest Rate"));

            holder.tvPercentage.setVisibility(View.VISIBLE);

            if(list.get(position).getData().size() > 0){

                if(list.get(position).getData().get(0).getLabel().equals("null")){
                    holder.tvCategory.setText("");
                }else {
                    holder.tvCategory.setText(list.get(position).getData().get(0).getLabel());
                }

                double dValue = list.get(position).getData().get(0).getPercentage();

                if (dValue != 0 && dValue != 100)
                    holder.tvValue.setText(String.format(Locale.getDefault(), "%.2f%%", dValue));
                else
                    holder.tvValue.setText(String.format(Locale.getDefault(), "%d%%", (int) dValue));
            }
            else {
                holder.itemView.setOnClickListener(null);
                holder.noDataAvailable.setVisibility(View.VISIBLE);
                holder.tvCategory.setText("");
                holder.tvValue.setVisibility(View.GONE);
                holder.tvPercentage.setVisibility(View.GONE);
                holder.tvValueMeasurement.setVisibility(View.GONE);
            }

        }else if(list.get(position).getType().equals("socialGraph")){
            // Same handling as the two types above. Although the measurement label reads
            // "Friends", the value is still formatted from the first entry's percentage.
            holder.tvCategoryTitle.setText(Utils.getMobileText("Social Graph"));
            holder.tvValueMeasurement.setText(Utils.getMobileText("Friends"));

            holder.tvPercentage.setVisibility(View.VISIBLE);

            if(list.get(position).getData().size() > 0){
                if(list.get(position).getData().get(0).getLabel().equals("null")){
                    holder.tvCategory.setText("");
                }else {
                    holder.tvCategory.setText(list.get(position).getData().get(0).getLabel());
                }
                double dValue = list.get(position).getData().get(0).getPercentage();

                if (dValue != 0 && dValue != 100)
                    holder.tvValue.setText(String.format(Locale.getDefault(), "%.2f%%", dValue));
                else
                    holder.tvValue.setText(String.format(Locale.getDefault(), "%d%%", (int) dValue));
            }else {
                holder.itemView.setOnClickListener(null);
                holder.noDataAvailable.setVisibility(View.VISIBLE);
                holder.tvCategory.setText("");
                holder.tvValue.setVisibility(View.GONE);
                holder.tvPercentage.setVisibility(View.GONE);
                holder.tvValueMeasurement.setVisibility(View.GONE);
            }
        }else if(list.get(position).getType().equals("profileGraph")){
            // This type shows an integer count instead of a percentage.
            holder.tvCategoryTitle.setText(Utils.getMobileText("Profile Graph"));
            holder.tvValueMeasurement.setText(Utils.getMobileText("Points"));


            holder.tvPercentage.setVisibility(View.GONE);
            // Unlike the other types, this reads the first entry without a size check, so a
            // profileGraph row needs at least one data entry.
            int nVal = list.get(position).getData().get(0).getValue();

            if(list.get(position).getData().get(0).getLabel().equals("null")){
                holder.tvCategory.setText("");
            }else {
                holder.tvCategory.setText(list.get(position).getData().get(0).getLabel());
            }

            holder.tvValue.setText(String.valueOf(nVal));

            // A zero count is treated as no data. The category label set above stays visible here,
            // whereas the other types' empty branches clear it.
            if(nVal == 0){
                holder.itemView.setOnClickListener(null);
                holder.noDataAvailable.setVisibility(View.VISIBLE);
                holder.tvValue.setVisibility(View.GONE);
                holder.tvPercentage.setVisibility(View.GONE);
                holder.tvValueMeasurement.setVisibility(View.GONE);
            }
        }

        // The divider is drawn under every row except the last. For a list of 4, positions 0 to 2
        // show it and position 3 hides it.
        holder.separator.setVisibility(position != list.size() - 1 ? View.VISIBLE : View.GONE);

    }
}
