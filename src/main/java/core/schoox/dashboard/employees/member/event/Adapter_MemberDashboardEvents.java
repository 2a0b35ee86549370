/*
 * Lists a member's events in a RecyclerView. Each row shows an image, a title, a formatted date
 * range and an optional assessment label. setData swaps in a new list and refreshes every row,
 * while setLoading marks the last list position to be drawn as a loader row. getItemViewType picks
 * the row kind, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills only
 * event rows.
 */
package core.schoox.dashboard.employees.member.event;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import core.schoox.R;
import core.schoox.utils.CircleImageView;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The adapter is declared with the raw ViewHolder type, so binding casts to EventViewHolder after
 * an instanceof check.
 */
public class Adapter_MemberDashboardEvents extends RecyclerView.Adapter {
    private static final int ITEM_NORMAL = 0;
    private static final int ITEM_LOADER = 1;
    private Context context;
    /**
     * Starts empty, so the count is 0 until setData is called.
     */
    private List<S_Event> allEvents = new ArrayList<>();
    private MembersExamDashboardListener listener;
    private boolean isLoading;

    public Adapter_MemberDashboardEvents(Context context, MembersExamDashboardListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return allEvents.size();
    }

    public boolean isLoading() {
        return isLoading;
    }

    // While loading, the last row is shown as a loader
    @Override
    public int getItemViewType(final int position) {
        // getItemCount does not add an extra row for the loader, so while loading, the last list
        // entry's position becomes the loader. For example, with 5 entries and loading on,
        // position 4 is a loader and positions 0 to 3 are events.
        if (isLoading && position == getItemCount() - 1)
            return ITEM_LOADER;
        else
            return ITEM_NORMAL;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Loader holders have no data, so they are left untouched here.
        if (holder instanceof EventViewHolder) {
            S_Event assessment = allEvents.get(position);
            RequestCreator creator = Picasso.get().load(assessment.getPhoto());
            // The same events_pic drawable is shown while the image loads and when loading fails.
            creator.placeholder(R.drawable.events_pic).error(R.drawable.events_pic).into(((EventViewHolder) holder).eventImage);
            ((EventViewHolder) holder).eventName.setText(assessment.getTitle());
            // Times are in seconds
            Date startDate = new Date(allEvents.get(position).getStartTime() * 1000);
            // Each value is converted from seconds to milliseconds because Date expects
            // milliseconds.
            Date endDate = new Date(allEvents.get(position).getEndTime() * 1000);
            String startTime = Utils_DateTime.getDateFormatted(startDate);
            String startHour = Utils_DateTime.getTimeFormatted(startDate);
            String range = "";
            // On the same day the end date is left out, giving "date start - endTime". Otherwise
            // both full date and time appear on each side.
            if (allEvents.get(position).isSameDate()) {
                range = startTime + " " + startHour + " - " + Utils_DateTime.getTimeFormatted(endDate);
            } else {
                range = startTime + " " + startHour + " - " + Utils_DateTime.getDateFormatted(endDate) + " " + Utils_DateTime.getTimeFormatted(endDate);
            }
            ((EventViewHolder) holder).eventDate.setText(range);
            // When sanitizeString returns null the label is hidden with GONE, so it takes no
            // space. Visibility is set in both branches because holders are recycled between rows.
            if (Utils.sanitizeString(allEvents.get(position).getAssessment()) != null) {
                ((EventViewHolder) holder).eventAssessment.setVisibility(View.VISIBLE);
                ((EventViewHolder) holder).eventAssessment.setText(allEvents.get(position).getAssessment());
            } else {
                ((EventViewHolder) holder).eventAssessment.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than ITEM_NORMAL gets the loader layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType == ITEM_NORMAL ? R.layout.members_dashboard_events_main_row : R.layout.list_loader_item, parent, false);
        if (viewType == ITEM_NORMAL) {
            return new EventViewHolder(view);
        } else {
            return new LoaderViewHolder(view);
        }
    }

    public void setData(List<S_Event> list) {
        // The caller's list itself is kept, not a copy, and every row is redrawn.
        allEvents = list;
        notifyDataSetChanged();
    }

    public void setLoading(boolean b) {
        // This does not notify the adapter, so the last row only switches between loader and event
        // when rows are next bound, for example after setData.
        isLoading = b;
    }

    /**
     * Implemented by the owner of the adapter to show or remove an empty-state view.
     */
    public interface MembersExamDashboardListener {
        void showEmptyState();

        void removeEmptyState();
    }

    /**
     * Looks up each row's views once when the holder is created, so binding only sets their
     * values.
     */
    public class EventViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView eventImage;
        private TextView eventDate;
        private TextView eventName;
        private TextView eventAssessment;

        public EventViewHolder(View view) {
            super(view);
            eventImage = (CircleImageView) view.findViewById(R.id.event_image);
            eventName = (TextView) view.findViewById(R.id.tv_event_name);
            eventDate = (TextView) view.findViewById(R.id.tv_event_date);
            eventAssessment = (TextView) view.findViewById(R.id.tv_assessment);
        }
    }

    /**
     * Needs no fields because the loader layout is never bound to data.
     */
    public class LoaderViewHolder extends RecyclerView.ViewHolder {
        public LoaderViewHolder(View view) {
            super(view);
        }
    }
}
