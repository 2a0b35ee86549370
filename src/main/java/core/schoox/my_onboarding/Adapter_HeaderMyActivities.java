/*
 * Supplies the numbered header cells of an activity timeline: one row per time unit up to the
 * duration given to setData, each labelled with its 1-based index.
 */
package core.schoox.my_onboarding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;

public class Adapter_HeaderMyActivities extends RecyclerView.Adapter
{
    private long duration;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_my_obd_activity_sticky_header, null);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount()
    {
        // The long duration is cast to int; a duration of 0 gives an empty header.
        return (int) duration;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        if (holder instanceof ViewHolder)
            ((ViewHolder) holder).timeUnitTextView.setText(String.valueOf(position + 1));
    }

    public void setData(long duration)
    {
        this.duration = duration;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder
    {
        private TextView timeUnitTextView;

        public ViewHolder(View itemView)
        {
            super(itemView);
            timeUnitTextView = itemView.findViewById(R.id.time_unit_text_view);
        }
    }
}
