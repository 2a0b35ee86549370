/*
 * Binds a list of calendar events into rows. Each bind turns the event's start and end seconds
 * into Calendars in the app time zone, paints the divider and text from the event's color strings,
 * shows either a time with AM/PM or a two-line all-day label, and writes a date or date-range
 * line. A row tap passes the event to the ActionListener given at construction, except for events
 * whose subtype is "socialEvent".
 */
package core.schoox.home_page.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import java.util.Calendar;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class Adapter_Events extends RecyclerView.Adapter<Adapter_Events.ViewHolder> {

    private Context context;
    private List<S_Event> eventList;
    private ActionListener listener;

    public Adapter_Events(Context context, List<S_Event> eventList, ActionListener listener) {
        this.context = context;
        this.eventList = eventList;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return eventList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        S_Event event = eventList.get(position);

        Calendar startC = Calendar.getInstance(Utils_DateTime.getSchooxTimeZone());
        // Start and end are in seconds; the long literal makes the product long, so 1700000000
        // becomes 1700000000000 ms without int overflow.
        startC.setTimeInMillis(event.getStartDate()*1000L);
        Calendar endC = Calendar.getInstance(Utils_DateTime.getSchooxTimeZone());
        endC.setTimeInMillis(event.getEndDate()*1000L);

        holder.dividerStart.setBackgroundColor(Color.parseColor(event.getColor()));
        holder.hour.setTextColor(Color.parseColor(event.getTextColor()));

        // Set before the branch because the all-day branch replaces it with the label below.
        holder.hour.setText(Utils_DateTime.getTimeFormatted(startC.getTime()));

        if(event.isAllDay()){
            holder.hour.setVisibility(View.VISIBLE);
            holder.all.setVisibility(View.GONE);
            holder.meridian.setVisibility(View.GONE);
            // Two localized words on separate lines, rendered like "All" over "day".
            StringBuilder hoursStrBuilder = new StringBuilder(Utils.getMobileText("All")).append("\n").append(Utils.getMobileText("day"));
            holder.hour.setText(hoursStrBuilder.toString());
        }else{
            // Rows are recycled, so each branch sets every visibility itself rather than trusting
            // what the last bound event left.
            holder.hour.setVisibility(View.VISIBLE);
            holder.meridian.setVisibility(View.VISIBLE);
            holder.all.setVisibility(View.GONE);

            String meridian = "AM";
            // AM_PM is 0 before noon and 1 after, so a start at 13:00 in the app time zone shows
            // "PM".
            if(startC.get(Calendar.AM_PM)!=0){
                meridian = "PM";
            }
            holder.meridian.setText(meridian);
        }
        holder.meridian.setTextColor(Color.parseColor(event.getTextColor()));

        holder.title.setText(event.getTitle());
        holder.title.setTextColor(Color.parseColor(event.getTextColor()));

        holder.type.setText(event.getDescription());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing when no listener is set or the subtype is "socialEvent"; a null
                // subtype would throw here.
                if(listener!=null && !event.getSubType().equals("socialEvent")) listener.onShowEvent(event);
            }
        });

        holder.expirationDate.setVisibility(View.VISIBLE);
        String dateFormat = "";
        // A single date appears only for an all-day event whose start and end fall on the same
        // day, month and year in the app time zone; an all-day event from 9 March to 10 March, or
        // any timed event, gets "start - end".
        if(event.isAllDay() && endC.get(Calendar.DAY_OF_MONTH) == startC.get(Calendar.DAY_OF_MONTH) && endC.get(Calendar.MONTH) == startC.get(Calendar.MONTH) && endC.get(Calendar.YEAR) == startC.get(Calendar.YEAR)){
            // The localized template's %s receives the formatted date or range.
            dateFormat = String.format(Utils.getMobileText("Date: %s"), Utils_DateTime.getDateTimeFormatted(startC.getTime()));
        }else{
            dateFormat = String.format(Utils.getMobileText("Date: %s"), Utils_DateTime.getDateTimeFormatted(startC.getTime()) + " - " + Utils_DateTime.getDateTimeFormatted(endC.getTime()));
        }
        holder.expirationDate.setText(dateFormat);

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the row's layout params resolve while
        // RecyclerView does the attaching.
        View view = LayoutInflater.from(context).inflate(R.layout.row_hp_event, parent, false);
        return new ViewHolder(view);
    }
    public interface ActionListener{
        void onShowEvent(S_Event event);
    }
    public class ViewHolder extends RecyclerView.ViewHolder{

        View dividerStart;
        TextView hour;
        TextView all;
        TextView meridian;
        View dividerMiddle;
        TextView expirationDate;
        TextView title;
        TextView type;
        int position;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            dividerStart = itemView.findViewById(R.id.divider_start);
            hour = itemView.findViewById(R.id.tv_hour);
            meridian = itemView.findViewById(R.id.tv_meridian);
            dividerMiddle = itemView.findViewById(R.id.divider_middle);
            expirationDate = itemView.findViewById(R.id.tv_expiration_date);
            title = itemView.findViewById(R.id.tv_title);
            type = itemView.findViewById(R.id.tv_type);
            all = itemView.findViewById(R.id.all);
        }
    }
}
