/*
 * Shows an event's agenda as a list of days, each with its date, time range, optional topic and an
 * expandable nested list of that day's segments. Each bound day that has segments gets a fresh
 * Adapter_AgendaChild, which shares this adapter's listener and time mode. Tapping a day's header
 * toggles the nested list and writes the new state back into the day's selected flag, so a later
 * rebind restores the same expanded or collapsed look. setUseLocalTime switches between formatting
 * the raw timestamps and showing the day's own date and time strings.
 */
package core.schoox.events.eventCard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils_DateTime;

import java.util.ArrayList;

public class Adapter_AgendaParent extends RecyclerView.Adapter {
    /**
     * Holds only the child adapter created by the most recent bind, so setUseLocalTime can pass
     * the new mode to it; the other rows get theirs when they are rebound.
     */
    private Adapter_AgendaChild childAdapter;
    private ArrayList<S_EventDay> days;
    private AgendaParentListener listener;
    /**
     * When true, times come from the day's timestamps, which are in seconds and are multiplied by
     * 1000L to get milliseconds, so 90 becomes 90000; when false, the day's preformatted from and
     * to strings are shown as given.
     */
    private boolean useLocalTime;

    public Adapter_AgendaParent(ArrayList<S_EventDay> arrayList, AgendaParentListener agendaParentListener, boolean useLocalTime) {
        this.days = arrayList;
        this.listener = agendaParentListener;
        this.useLocalTime= useLocalTime;
    }

    public int getItemCount() {
        ArrayList<S_EventDay> arrayList = this.days;
        // A null list counts as empty, so the adapter may be built before any days arrive.
        if (arrayList == null) {
            return 0;
        }
        return arrayList.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        S_EventDay s_eventDay = days.get(position);
        if(useLocalTime){
            viewHolder.date.setText(Utils_DateTime.getDateFormatted(s_eventDay.getFromTimestamp()*1000L));
            viewHolder.time.setText(String.format("%s - %s", Utils_DateTime.getTimeFormatted(s_eventDay.getFromTimestamp()*1000L), Utils_DateTime.getTimeFormatted(s_eventDay.getToTimestamp()*1000L)));
        }else {
            viewHolder.date.setText(Utils_DateTime.getDateFormattedFromRFC3339WithTimezone(s_eventDay.getDate()));
            viewHolder.time.setText(String.format("%s - %s", s_eventDay.getFrom(), s_eventDay.getTo()));
        }

        if (s_eventDay.getTopic().isEmpty()) {
            viewHolder.title.setVisibility(View.GONE);
        } else {
            viewHolder.title.setVisibility(View.VISIBLE);
            viewHolder.title.setText(s_eventDay.getTopic());
        }
        // Only days with at least one segment can expand; the else branch resets every
        // expand-related view because a recycled holder may still carry the state and click
        // listener of another day.
        if (s_eventDay.getSegments() != null && s_eventDay.getSegments().size() > 0) {
            viewHolder.expandImgContainer.setVisibility(View.VISIBLE);
            viewHolder.recyclerView.setVisibility(s_eventDay.isSelected() ? View.VISIBLE : View.GONE);
            // A rotation of 180 degrees around the x axis flips the arrow to show the expanded
            // state.
            viewHolder.expandImg.setRotationX(s_eventDay.isSelected() ? 180.0f : 0.0f);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(holder.itemView.getContext(), RecyclerView.VERTICAL, false);
            viewHolder.recyclerView.setLayoutManager(linearLayoutManager);
            childAdapter = new Adapter_AgendaChild(s_eventDay.getSegments(), listener, useLocalTime);
            viewHolder.recyclerView.setAdapter(childAdapter);

            // The position goes into the header's tag and the click reads it back, so the click
            // updates the day at the position that was bound.
            viewHolder.header.setTag(Integer.valueOf(position));
            viewHolder.header.setOnClickListener(view -> {
                int index = (Integer) view.getTag();
                // Visibility is checked before it is toggled, so the listener is asked to scroll
                // only when the row is about to expand, not when it collapses.
                if (listener != null && viewHolder.recyclerView.getVisibility() == View.GONE) {
                    listener.scrollToPosition(index);
                }
                View childRecycler = viewHolder.recyclerView;
                childRecycler.setVisibility(childRecycler.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);

                days.get(index).setSelected(viewHolder.recyclerView.getVisibility() == View.VISIBLE);

                if (viewHolder.recyclerView.getVisibility() == View.VISIBLE) {
                    viewHolder.expandImg.setRotationX(180f);
                } else {
                    viewHolder.expandImg.setRotationX(0f);
                }
            });
        } else {
            viewHolder.expandImgContainer.setVisibility(View.GONE);
            viewHolder.recyclerView.setVisibility(View.GONE);
            viewHolder.expandImg.setRotationX(0f);
            viewHolder.header.setOnClickListener(null);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.event_parent_row, null));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout header;
        private TextView date;
        private TextView time;
        private TextView title;
        private ImageView expandImg;
        private FrameLayout expandImgContainer;
        private androidx.recyclerview.widget.RecyclerView recyclerView;


        ViewHolder(View itemView) {
            super(itemView);
            header = itemView.findViewById(R.id.header);
            date = itemView.findViewById(R.id.date);
            time = itemView.findViewById(R.id.time);
            title = itemView.findViewById(R.id.title);
            expandImg = itemView.findViewById(R.id.iv_expand_collapse);
            expandImgContainer = itemView.findViewById(R.id.fm_expand_collapse);
            recyclerView = itemView.findViewById(R.id.child_recycler_view);
        }
    }

    public interface AgendaParentListener {
        void onSegmentClick(S_EventSegment s_eventSegment);

        void scrollToPosition(int i);
    }

    /**
     * Rebinding all rows creates new child adapters with the new mode; the stored child adapter is
     * also updated directly.
     */
    public void setUseLocalTime(boolean useLocalTime) {
        this.useLocalTime = useLocalTime;
        this.notifyDataSetChanged();
        if(childAdapter!=null){
            childAdapter.setUseLocalTime(useLocalTime);
        }
    }
}
