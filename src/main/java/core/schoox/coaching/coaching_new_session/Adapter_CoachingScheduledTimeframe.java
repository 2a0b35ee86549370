/*
 * Lists coaching sessions as start-to-end time labels, coloured by whether they are the user's
 * own, with an optional loader row at the end. setData replaces the list and the ownership flag
 * and redraws everything. setLoading only sets the flag that adds the loader row, so that row
 * follows the next notify call.
 */
package core.schoox.coaching.coaching_new_session;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.coaching.coachingListing.S_CoachingSession;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils_DateTime;

import java.util.ArrayList;
import java.util.Calendar;

public class Adapter_CoachingScheduledTimeframe extends RecyclerView.Adapter {

    private static final int ITEM_NORMAL = 0;
    private static final int ITEM_LOADER = 1;
    /**
     * Kept by reference from setData; positions below its size are session rows.
     */
    private ArrayList<S_CoachingSession> coachingSessions = new ArrayList<>();
    /**
     * True gives every label the blue background, false the green one.
     */
    private boolean myData;
    private boolean isLoading;

    Adapter_CoachingScheduledTimeframe() {

    }

    @Override
    public int getItemCount() {
        // For example, 3 sessions while loading gives 4 items, and position 3 is the loader row.
        return isLoading ? coachingSessions.size() + 1 : coachingSessions.size();
    }

    @Override
    public int getItemViewType(int position) {
        // While isLoading is set, the last position uses the loader layout; the count grows by one
        // for it.
        if (isLoading && position == getItemCount() - 1) {
            return ITEM_LOADER;
        } else {
            return ITEM_NORMAL;
        }
    }

    public boolean isLoading() {
        return isLoading;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        // Loader holders have nothing to bind, so they are skipped.
        if (viewHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) viewHolder;
            S_CoachingSession session = coachingSessions.get(pos);

            // Start and end are RFC 3339 strings with a zone offset. Each is parsed into a
            // millisecond timestamp and handed to the formatter as a Date.
            long startTimestamp = Utils_DateTime.parseTimestampFromStringRFC3339WithTimezone(session.getStart());
            Calendar startDateCalendar = Calendar.getInstance();
            startDateCalendar.setTimeInMillis(startTimestamp);

            long endTimestamp = Utils_DateTime.parseTimestampFromStringRFC3339WithTimezone(session.getEnd());
            Calendar endDateCalendar = Calendar.getInstance();
            endDateCalendar.setTimeInMillis(endTimestamp);

            // The label is the two formatted times joined by a hyphen with no spaces.
            String timeframe = Utils_DateTime.getTimeFormatted(startDateCalendar.getTime()) + "-" + Utils_DateTime.getTimeFormatted(endDateCalendar.getTime());
            holder.getTimeframeInfo().setText(timeframe);

            if(myData) {
                holder.getTimeframeInfo().setBackground(ContextCompat.getDrawable(Application_Schoox.getInstance(), R.drawable.blue_radius));
            }
            else {
                holder.getTimeframeInfo().setBackground(ContextCompat.getDrawable(Application_Schoox.getInstance(), R.drawable.green_radius));
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Any type other than ITEM_NORMAL gets the loader layout.
        if (viewType == ITEM_NORMAL) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coaching_scheduled_timeframe, parent, false);
            return new ViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_loader_item, parent, false);
            return new LoaderViewHolder(view);
        }
    }

    public void setData(ArrayList<S_CoachingSession> coachingSessions, boolean myData) {
        this.coachingSessions = coachingSessions;
        this.myData = myData;
        notifyDataSetChanged();
    }

    /**
     * Does not notify the RecyclerView, so the loader row appears or disappears at the next
     * notify, such as the one in setData.
     */
    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView timeframeInfo;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            timeframeInfo = itemView.findViewById(R.id.tv_timeframe_info);
        }

        public TextView getTimeframeInfo() {
            return timeframeInfo;
        }
    }

    public class LoaderViewHolder extends RecyclerView.ViewHolder {

        public LoaderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
