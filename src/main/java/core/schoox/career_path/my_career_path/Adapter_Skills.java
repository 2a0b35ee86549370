/*
 * Lists skills by name with a percentage taken from either the manual or the automated score,
 * chosen by one adapter-wide flag. Scores arrive as strings, and missing ones show a dash.
 */
package core.schoox.career_path.my_career_path;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;

import java.util.ArrayList;
import java.util.List;

public class Adapter_Skills extends RecyclerView.Adapter<Adapter_Skills.ViewHolder> {

    private boolean isManual;
    private List<S_Skill> items = new ArrayList<>();

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.render(items.get(position));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layoutView =LayoutInflater.from(parent.getContext()).inflate(R.layout.row_my_career_paths_skill, parent, false);
        return new ViewHolder(layoutView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void refresh(List<S_Skill> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTextView;
        TextView percentTextView;

        S_Skill item;

        ViewHolder(View itemView) {
            super(itemView);

            nameTextView = (TextView) itemView.findViewById(R.id.name_text_view);
            percentTextView = (TextView) itemView.findViewById(R.id.percent_text_view);

        }

        @SuppressLint("SetTextI18n")
        public void render(S_Skill item) {
            this.item = item;
            nameTextView.setText(item.getName());

            // The flag is read at bind time, and setManual does not redraw, so a change appears
            // after the next refresh or rebind.
            if (isManual) {
                // Null or the text "null" in any case shows "-". Otherwise "72.9" parses to 72.9,
                // the int cast truncates it to 72, and the row shows "72%". Text that is not a
                // number makes parseDouble throw.
                percentTextView.setText(item.getManual() == null || "null".equalsIgnoreCase(item.getManual()) ? "-" : (int) Double.parseDouble(item.getManual()) + "%");
            } else {
                percentTextView.setText(item.getAutomated() == null || "null".equalsIgnoreCase(item.getAutomated()) ? "-" : (int) Double.parseDouble(item.getAutomated()) + "%");
            }
        }
    }

    public boolean isManual() {
        return isManual;
    }

    public void setManual(boolean manual) {
        isManual = manual;
    }
}
