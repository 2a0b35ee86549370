/*
 * Shows a list of S_Skill rows, each with the skill name and three percentage columns for the
 * average, manual and automated values. refresh swaps in the whole list and redraws every row.
 */
package core.schoox.career_path.preview_path;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class Adapter_Skills extends RecyclerView.Adapter<Adapter_Skills.ViewHolder> {

    private List<S_Skill> items = new ArrayList<S_Skill>();

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_preview_path_skills, parent, false);
        return new ViewHolder(item);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.render(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Keeps the caller's list object itself rather than a copy, so changes to that list show up
     * when rows are next bound.
     */
    public void refresh(List<S_Skill> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    private boolean isManual;

    public boolean isManual() {
        return isManual;
    }

    public void setManual(boolean manual) {
        isManual = manual;
    }

    /**
     * Holds a row's views, looked up once when the row is inflated, and the skill most recently
     * rendered into it.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        // Vars
        S_Skill item;

        // UI
        TextView skillNameTextView, averageTextView, manualTextView, automatedTextView;

        ViewHolder(View itemView) {
            super(itemView);

            skillNameTextView = (TextView) itemView.findViewById(R.id.skill_name_text_view);
            averageTextView = (TextView) itemView.findViewById(R.id.average_text_view);
            manualTextView = (TextView) itemView.findViewById(R.id.manual_text_view);
            automatedTextView = (TextView) itemView.findViewById(R.id.automated_text_view);
        }

        /**
         * Each of the three values shows "-" when Utils.sanitizeString returns null for it or it
         * equals the string "0". Otherwise it is parsed as a double and cast to int, which
         * truncates toward zero: "87.9" shows "87%" and "0.4" shows "0%". "0.0" does not match
         * "0", so it also shows "0%".
         */
        public void render(S_Skill skill) {
            item = skill;

            skillNameTextView.setText(skill.getName());
            if (Utils.sanitizeString(skill.getAverage()) == null || "0".equalsIgnoreCase(skill.getAverage())) {
                averageTextView.setText("-");
            } else {
                averageTextView.setText((int) Double.parseDouble(skill.getAverage()) + "%");
            }

            if (Utils.sanitizeString(skill.getManual()) == null || "0".equalsIgnoreCase(skill.getManual())) {
                manualTextView.setText("-");
            } else {
                manualTextView.setText((int) Double.parseDouble(skill.getManual()) + "%");
            }

            if (Utils.sanitizeString(skill.getAutomated()) == null || "0".equalsIgnoreCase(skill.getAutomated())) {
                automatedTextView.setText("-");
            } else {
                automatedTextView.setText((int) Double.parseDouble(skill.getAutomated()) + "%");
            }
        }
    }
}
