/*
 * Shows a list of time units as header cells. Each row inflates the sticky-header layout and
 * displays the unit's own index number rather than its list position. Taps on a row reach the
 * holder, but the holder takes no action on them.
 */
package core.schoox.dashboard.onboarding.profile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.dashboard.onboarding.model.S_TimeUnit;

import java.util.List;

public class Adapter_HeaderActivities extends RecyclerView.Adapter<Adapter_HeaderActivities.ViewHolder> {

    /**
     * May be null, in which case getItemCount reports zero rows and nothing is ever bound.
     */
    private List<S_TimeUnit> items;

    public Adapter_HeaderActivities(List<S_TimeUnit> items) {
        this.items = items;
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

        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_obd_activity_sticky_header, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        viewHolder.timeUnit = items.get(i);

        // The text is the unit's stored index. For example, units carrying indexes 4, 5 and 6 show
        // "4", "5" and "6" whatever positions they hold in the list.
        viewHolder.timeUnitTextView.setText(String.valueOf(viewHolder.timeUnit.getIndex()));
    }
}
