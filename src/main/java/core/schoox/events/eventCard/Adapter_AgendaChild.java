/*
 * Lists the segments of one agenda entry, numbering them from 1 and showing each one's time range
 * either as device-local times built from its timestamps or as the segment's own from and to
 * strings. Tapping a row's header passes that segment to the parent's listener, and
 * setUseLocalTime switches the time mode and rebinds every row.
 */
package core.schoox.events.eventCard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import java.util.ArrayList;

public class Adapter_AgendaChild extends RecyclerView.Adapter<Adapter_AgendaChild.ViewHolder> {
    private ArrayList<S_EventSegment> segments;
    private Adapter_AgendaParent.AgendaParentListener listener;
    private boolean useLocalTime;

    public Adapter_AgendaChild(ArrayList<S_EventSegment> segments, Adapter_AgendaParent.AgendaParentListener listener, boolean useLocalTime) {
        this.segments = segments;
        this.listener = listener;
        this.useLocalTime = useLocalTime;
    }

    @Override
    public int getItemCount() {
        // A null segment list shows no rows instead of failing.
        return segments == null ? 0 : segments.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder view, final int position) {
        final S_EventSegment segment = segments.get(position);
        view.title.setText(segment.getTitle());
        // Numbers are one-based, so the row at position 0 reads as segment 1.
        view.segmentTitle.setText(String.format(Utils.getMobileText("Segment %d"), position + 1));
        if (useLocalTime) {
            // Timestamps are in seconds and are multiplied by 1000 into milliseconds before
            // formatting; the long literal keeps the product in long arithmetic.
            view.period.setText(String.format("%s - %s",
                    Utils_DateTime.getTimeFormatted(segment.getFromTimestamp() * 1000L),
                    Utils_DateTime.getTimeFormatted(segment.getToTimestamp() * 1000L)));
        } else {
            // Without local time the from and to strings are shown exactly as the segment holds
            // them.
            view.period.setText(String.format("%s - %s", segment.getFrom(), segment.getTo()));
        }
        // The position is stored on the header so that the click handler looks up the segment this
        // row was last bound to.
        view.header.setTag(position);
        view.header.setOnClickListener(v -> {
            int segmentPosition = (Integer) v.getTag();
            listener.onSegmentClick(segments.get(segmentPosition));
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_child_row, null);
        return new ViewHolder(view);
    }

    /**
     * Rebinds all rows so that every visible period switches to the new time mode.
     */
    public void setUseLocalTime(boolean useLocalTime) {
        this.useLocalTime = useLocalTime;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout header;
        private TextView title;
        private TextView segmentTitle;
        private TextView period;

        ViewHolder(View view) {
            super(view);
            header = view.findViewById(R.id.header);
            title = view.findViewById(R.id.title);
            segmentTitle = view.findViewById(R.id.segmentTitle);
            period = view.findViewById(R.id.period);
        }
    }
}
