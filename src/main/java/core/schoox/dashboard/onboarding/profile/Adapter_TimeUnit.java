/*
 * Shows a horizontal strip of selectable time-unit labels such as "Day 1" or "Week 2", styling
 * each row from the unit's own selected flag. A tap only reports to the listener. The flag itself
 * changes when the owner calls selectItem or deselectAll, which update the units and refresh the
 * affected rows.
 */
package core.schoox.dashboard.onboarding.profile;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.dashboard.onboarding.model.S_TimeUnit;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;

import java.util.List;
import java.util.Locale;

public class Adapter_TimeUnit extends RecyclerView.Adapter<Adapter_TimeUnit.ViewHolder> {
    private ActionListener listener;
    private Context context;
    private List<S_TimeUnit> items;
    private String day;
    private String week;

    public Adapter_TimeUnit(Context context, List<S_TimeUnit> items, ActionListener listener) {
        this.listener = listener;
        this.context = context;
        this.items = items;
        // Both labels are fetched once here and reused for every row bind.
        day = Utils.getMobileText("Day");
        week = Utils.getMobileText("Week");
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        S_TimeUnit timeUnit;
        TextView timeUnitTextView;

        ViewHolder(View itemView) {
            super(itemView);
            timeUnitTextView = itemView.findViewById(R.id.time_unit_text_view);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The choice rests on the flag the unit carries now. The adapter leaves the flag
            // unchanged, so the listener's side must call selectItem or deselectAll to update the
            // look.
            if (!timeUnit.isSelected()) {
                listener.onTimeUnitSelected(timeUnit);
            } else {
                listener.onTimeUnitDeselected();
            }
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_obd_activity_header, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        viewHolder.timeUnit = items.get(i);

        // Type 2 counts in weeks, anything else in days
        viewHolder.timeUnitTextView.setText(String.format(Locale.getDefault(), "%s %d", (viewHolder.timeUnit.getType() == 2 ? week : day), (i + 1)));

        // Both branches set the typeface, text color and background, so a recycled view never
        // keeps the look of the unit it showed before.
        if (viewHolder.timeUnit.isSelected()) {
            viewHolder.timeUnitTextView.setTypeface(Utils.fontChange, Typeface.BOLD);
            viewHolder.timeUnitTextView.setTextColor(ContextCompat.getColor(Application_Schoox.getInstance().getApplicationContext(), R.color.white));
            viewHolder.timeUnitTextView.setBackground(ContextCompat.getDrawable(Application_Schoox.getInstance().getApplicationContext(), R.drawable.obd_header_activity_ribbon_blue));
        } else {
            viewHolder.timeUnitTextView.setTypeface(Utils.fontChange);
            viewHolder.timeUnitTextView.setTextColor(ContextCompat.getColor(Application_Schoox.getInstance().getApplicationContext(), R.color.black_text));
            viewHolder.timeUnitTextView.setBackground(ContextCompat.getDrawable(Application_Schoox.getInstance().getApplicationContext(), R.drawable.obd_header_activity_ribbon));
        }
    }

    public void deselectAll() {
        for (S_TimeUnit timeUnit : items) {
            timeUnit.setSelected(false);
        }
        // Every row is redrawn, since any of them may have been the selected one.
        this.notifyDataSetChanged();
    }

    public void selectItem(int index) {
        for (S_TimeUnit timeUnit : items) {
            // Only the first unit whose index matches is marked. Units that were already selected
            // stay selected, so callers clear them with deselectAll first when only one should
            // remain.
            if (timeUnit.getIndex() == index) {
                timeUnit.setSelected(true);
                // The notified position is the index value, so this refreshes the right row only
                // when a unit's index equals its list position.
                this.notifyItemChanged(index);
                break;
            }
        }
    }

    public interface ActionListener {
        void onTimeUnitSelected(S_TimeUnit timeUnit);
        void onTimeUnitDeselected();
    }
}
