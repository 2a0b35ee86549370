/*
 * Shows a list of academy events as tappable rows in a RecyclerView. Each row lists the event's
 * date and time, title, seats, image with a type ribbon, the user's attendance reply, offer
 * counts, a score or archived/canceled label, and any course or learning path it belongs to.
 * setData swaps in a new list and redraws every row. onCreateViewHolder inflates each row, and
 * onBindViewHolder fills it through ViewHolder.render and sends taps to the ActionListener, which
 * must be set before any row is tapped. DiffCallback gives DiffUtil an id check and an equals
 * check for comparing an old list with a new one.
 */
package core.schoox.eventListing;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.utils.CircleImageView;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import java.util.ArrayList;
import java.util.List;

public class Adapter_EventListing extends RecyclerView.Adapter {

    /**
     * Reply codes that render matches exactly against the item's user response; any other
     * non-blank value hides the attendance label.
     */
    public static final String ATTENDING_YES = "YES";
    public static final String ATTENDING_NO = "NO";
    public static final String ATTENDING_CANCEL = "CANCEL";
    public static final String ATTENDING_PENDING = "PENDING";
    public static final String ATTENDING_MAYBE = "MAYBE";
    /**
     * setData stores the caller's list itself, not a copy, so getItems returns that same list.
     */
    private List<S_AcademyEvent> items;
    private ActionListener listener;
    private long currentAcademyId;

    public Adapter_EventListing() {
        items = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Captured as final so the click handler reports the event that was bound to this row,
        // even if the list changes later.
        final S_AcademyEvent item = items.get(position);
        final ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.render(item);
        // Set again on every bind, so a recycled row drops the click target of its previous event.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onEventClicked(item);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the row's layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_event_list_item, parent, false);
        return new ViewHolder(view);
    }

    public List<S_AcademyEvent> getItems() {
        return items;
    }

    /**
     * Redraws every row through notifyDataSetChanged; DiffCallback is not used on this path.
     */
    public void setData(List<S_AcademyEvent> data) {
        items = data;
        notifyDataSetChanged();
    }

    public ActionListener getListener() {
        return listener;
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public long getCurrentAcademyId() {
        return currentAcademyId;
    }

    public void setCurrentAcademyId(long currentAcademyId) {
        this.currentAcademyId = currentAcademyId;
    }

    interface ActionListener {
        void onEventClicked(S_AcademyEvent item);
    }

    /**
     * An inner (non-static) class so render can call the adapter's setEventImageAndRibbon.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        CircleImageView eventImage;
        TextView eventStatus;
        ColorStateList defaultStatusColors;
        TextView usersScore;
        TextView attendStatus;
        TextView seatsAvailable;
        TextView offersAvailable;
        TextView date;
        TextView eventTime;
        ImageView type;
        RelativeLayout typeLayout;
        LinearLayout connectedToLayout;
        TextView connectedToSection;
        TextView connectedToTitle;

        public ViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.event_title);
            eventImage = (CircleImageView) view.findViewById(R.id.event_picture);
            eventStatus = (TextView) view.findViewById(R.id.event_status);
            // Saved before render can turn the text red, so a recycled row can get its original
            // colors back in the bundle branch.
            defaultStatusColors = eventStatus.getTextColors();
            usersScore = (TextView) view.findViewById(R.id.users_score);
            attendStatus = (TextView) view.findViewById(R.id.attending_status_text_view);
            seatsAvailable = (TextView) view.findViewById(R.id.seats_available_text_view);
            offersAvailable = (TextView) view.findViewById(R.id.bundles_available_text_view);
            date = (TextView) view.findViewById(R.id.date_text_view);
            eventTime = (TextView) view.findViewById(R.id.time_text_view);
            type = (ImageView) view.findViewById(R.id.type_image_view);
            typeLayout = (RelativeLayout) view.findViewById(R.id.type_layout);
            connectedToLayout = (LinearLayout) view.findViewById(R.id.connected_to_layout);
            connectedToSection = (TextView) view.findViewById(R.id.connected_to_section);
            connectedToTitle = (TextView) view.findViewById(R.id.connected_to_title);
        }

        void render(S_AcademyEvent item) {
            Context context = itemView.getContext();

            eventTime.setVisibility(View.VISIBLE);
            // Start time is in seconds; multiplying by 1000L gives milliseconds as a long, e.g.
            // 1,700,000,000 becomes 1,700,000,000,000.
            date.setText(Utils_DateTime.getDateFormatted(item.getStartTime() * 1000L));
            eventTime.setText(Utils_DateTime.getTimeFormatted(item.getStartTime() * 1000L));

            title.setText(item.getTitle());
            // The seat count can still be hidden further down if the user has replied.
            if (item.isShowSeats()) {
                seatsAvailable.setVisibility(View.VISIBLE);
                seatsAvailable.setText(String.format(Utils.getMobileText("%d Seats Available"), item.getSeatsAvailable()));
            } else {
                seatsAvailable.setVisibility(View.GONE);
            }


            // In-class events get the classroom placeholder and a dark grey ribbon; every other
            // type gets the live-session placeholder and a green ribbon.
            if (item.getType() == S_AcademyEvent.ILT_EVENT) {
                setEventImageAndRibbon(context, item.getImage(), R.drawable.in_class_training, eventImage, R.color.dark_grey, R.drawable.event, type, typeLayout);
            } else {
                setEventImageAndRibbon(context, item.getImage(), R.drawable.live_session_thumbnail_phone, eventImage, R.color.mid_green, R.drawable.live_event, type, typeLayout);
            }

            // The null check runs on the sanitized value, but the switch uses the raw response, so
            // a reply must match a constant exactly to be shown.
            if (Utils.sanitizeString(item.getUserResponse()) != null) {
                attendStatus.setVisibility(View.VISIBLE);
                // A reply takes the place of the seat count, even when isShowSeats is true.
                seatsAvailable.setVisibility(View.GONE);
                switch (item.getUserResponse()) {
                    case ATTENDING_YES:
                        attendStatus.setText(Utils.getMobileText("Attending: Yes"));
                        attendStatus.setTextColor(ContextCompat.getColor(context, R.color.blue_text));
                        break;
                    case ATTENDING_NO:
                        attendStatus.setText(Utils.getMobileText("Attending: No"));
                        attendStatus.setTextColor(ContextCompat.getColor(context, R.color.red_text));
                        break;
                    case ATTENDING_CANCEL:
                        attendStatus.setText(Utils.getMobileText("Attending: Cancel"));
                        attendStatus.setTextColor(ContextCompat.getColor(context, R.color.grey_text));
                        break;
                    case ATTENDING_PENDING:
                        attendStatus.setText(Utils.getMobileText("Attending: Pending"));
                        attendStatus.setTextColor(ContextCompat.getColor(context, R.color.grey_text));
                        break;
                    case ATTENDING_MAYBE:
                        attendStatus.setText(Utils.getMobileText("Attending: Maybe"));
                        attendStatus.setTextColor(ContextCompat.getColor(context, R.color.blue_text));
                        break;
                    default:
                        attendStatus.setVisibility(View.GONE);
                }
            } else {
                attendStatus.setVisibility(View.GONE);
            }

            // A positive bundle id marks a multiple-offer event and sets the status text in
            // default colors. The offer count picks its wording: 1 shows "1 Offer Available", 3
            // shows "3 Offers Available", and 0 or less hides the line.
            if (item.getBundleId() > 0) {
                eventStatus.setVisibility(View.VISIBLE);
                eventStatus.setText(Utils.getMobileText("Multiple Offer"));
                eventStatus.setTextColor(defaultStatusColors);
                if (item.getOffersAvailable() > 0) {
                    offersAvailable.setVisibility(View.VISIBLE);
                    if (item.getOffersAvailable() == 1) {
                        offersAvailable.setText(Utils.getMobileText("1 Offer Available"));
                    } else {
                        offersAvailable.setText(String.format(Utils.getMobileText("%d Offers Available"), item.getOffersAvailable()));
                    }
                } else {
                    offersAvailable.setVisibility(View.GONE);
                }
            } else {
                eventStatus.setVisibility(View.GONE);
                offersAvailable.setVisibility(View.GONE);
            }
            // A non-blank score hides the status label set just above, so a bundle event with a
            // score shows only the score.
            if (Utils.sanitizeString(item.getScore()) != null) {
                eventStatus.setVisibility(View.GONE);
                usersScore.setVisibility(View.VISIBLE);
                usersScore.setText(item.getScore());
            } else {
                usersScore.setVisibility(View.GONE);
            }

            // Runs last, so it overrides both the bundle label and the score. If an event is both
            // archived and canceled, "Archived" wins, in red.
            if (item.isArchived() || item.isCanceled()) {
                if (item.isArchived()) {
                    eventStatus.setText(Utils.getMobileText("Archived"));
                } else {
                    eventStatus.setText(Utils.getMobileText("Canceled"));
                }
                eventStatus.setTextColor(ContextCompat.getColor(context, R.color.red_text));
                usersScore.setVisibility(View.GONE);
                eventStatus.setVisibility(View.VISIBLE);
            }

            // Only the element types "course" and "curriculum" show a label; any other type hides
            // the whole connected section.
            if(item.getConnectedElement() != null){
                connectedToLayout.setVisibility(View.VISIBLE);
                if (item.getConnectedElement().getElementType().equals("course")) {
                    connectedToSection.setText(Utils.getMobileText("Part of course:"));
                    connectedToTitle.setText(item.getConnectedElement().getElementTitle());
                } else if (item.getConnectedElement().getElementType().equals("curriculum")){
                    connectedToSection.setText(Utils.getMobileText("Part of learning path:"));
                    connectedToTitle.setText(item.getConnectedElement().getElementTitle());
                } else {
                    connectedToLayout.setVisibility(View.GONE);
                }
            } else {
                connectedToLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * With a non-blank url, Picasso loads the image and shows the placeholder while loading and on
     * failure, and the ribbon gets a circle tinted with ribbonColor plus the type icon. Without a
     * url, only the placeholder is loaded and the ribbon is hidden.
     */
    private void setEventImageAndRibbon(Context context, String url, int placeHolder, ImageView eventImage, int ribbonColor, int ribbonDrawable, ImageView type, RelativeLayout typeLayout) {
        if (Utils.sanitizeString(url) != null) {
            Picasso.get().load(url).placeholder(placeHolder).error(placeHolder).into(eventImage);
            typeLayout.setVisibility(View.VISIBLE);
            // mutate gives this wrapped drawable its own state, so the tint does not spread to
            // other places that use the same circle resource.
            Drawable wrapDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, R.drawable.small_shape_circle_decoration_events).mutate());
            DrawableCompat.setTint(wrapDrawable, ContextCompat.getColor(context, ribbonColor));
            typeLayout.setBackground(wrapDrawable);
            type.setBackground(ContextCompat.getDrawable(context, ribbonDrawable));
        } else {
            Picasso.get().load(placeHolder).into(eventImage);
            typeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Lets DiffUtil work out row changes between two event lists; both lists are held as given.
     */
    static class DiffCallback extends DiffUtil.Callback {

        private List<S_AcademyEvent> oldItems;
        private List<S_AcademyEvent> newItems;

        DiffCallback(List<S_AcademyEvent> oldItems, List<S_AcademyEvent> newItems) {
            this.oldItems = oldItems;
            this.newItems = newItems;
        }

        @Override
        public int getOldListSize() {
            return oldItems.size();
        }

        @Override
        public int getNewListSize() {
            return newItems.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Events with the same id count as the same item, so DiffUtil can report a moved or
            // edited event instead of a removal plus an insertion.
            return oldItems.get(oldItemPosition).getId() == newItems.get(newItemPosition).getId();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Called only for pairs that share an id; S_AcademyEvent's equals decides whether the
            // row must be rebound.
            return oldItems.get(oldItemPosition).equals(newItems.get(newItemPosition));
        }
    }
}
