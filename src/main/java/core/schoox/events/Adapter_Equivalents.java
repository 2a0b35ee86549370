/*
 * Binds a list of S_Equivalent items to RecyclerView rows. Each row shows a title, an optional
 * start date and bundle label, an image loaded with Picasso and a tinted badge. onCreateViewHolder
 * inflates the row layout, and ViewHolder caches its child views. onBindViewHolder sorts each item
 * into event, course or other, and that choice sets the placeholder, the badge index, the date
 * label and the disabled overlay. Clicks pass the item to EquivalentListInteractionListener.
 * setDataSet replaces the list without calling any notify method, so the view refreshes only when
 * notified separately.
 */
package core.schoox.events;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.utils.RoundedImageView;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import java.util.ArrayList;
import java.util.List;

public class Adapter_Equivalents extends RecyclerView.Adapter {
    /**
     * Indexed together with DEFAULT_ICONS by defaultIconPos, so each position pairs one circle
     * colour with one icon; both arrays must keep the same length and order.
     */
    private static final String[] DEFAULT_BADGE_COLORS = new String[]{"#169be7","#014876","#637c8c","#adc279","#30a5b3"};
    private static final int[] DEFAULT_ICONS = new int[]{R.drawable.courses_icon, R.drawable.curriculum_icon_phone,
            R.drawable.in_classes_training_phone, R.drawable.live_session_phone, R.drawable.main_menu_library_icon_up_phone};
    private ArrayList<S_Equivalent> equivalents;
    private final Context context;
    private final EquivalentListInteractionListener interactionListener;
    public interface EquivalentListInteractionListener {
        void onEventSelected(S_Equivalent equivalent);
    }

    public Adapter_Equivalents(RecyclerView mRecyclerView, List<S_Equivalent> equivalents, EquivalentListInteractionListener interactionListener) {
        this.context = mRecyclerView.getContext();
        // The list is kept as given and cast, so a List that is not an ArrayList throws
        // ClassCastException here and in setDataSet.
        this.equivalents = (ArrayList<S_Equivalent>) equivalents;
        this.interactionListener = interactionListener;
    }

    public void setDataSet(List<S_Equivalent> equivalents) {
        this.equivalents = (ArrayList<S_Equivalent>) equivalents;
    }

    private void createDateLabel(ViewHolder holder, S_Equivalent item) {
        // startTime is in seconds; multiplying by 1000L converts it to milliseconds in long
        // arithmetic, e.g. 90 becomes 90000, so large values do not overflow an int.
        String date = String.format("%s", Utils_DateTime.getDateTimeFormatted(item.getStartTime() * 1000L));
        holder.eventDate.setText(date);
    }

    @Override
    public int getItemCount() {
        return equivalents.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            final Adapter_Equivalents.ViewHolder h = (Adapter_Equivalents.ViewHolder) holder;

            final S_Equivalent item = equivalents.get(position);

            // The position is stored on the view so the click listener reads the row's last bound
            // position at click time.
            h.mView.setTag(position);

            h.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (interactionListener != null) {
                        int clickedPosition = (int) v.getTag();

                        interactionListener.onEventSelected(equivalents.get(clickedPosition));
                    }
                }
            });

            h.eventTitle.setText(item.getName());
            // Both labels are cleared because holders are recycled and only event rows fill them
            // again; otherwise a row could show a previous item's text.
            h.eventDate.setText("");
            h.type.setText("");

            int imageHolder = R.drawable.curriculum_default_image;
            int defaultIconPos = 1;
            // Icon and type are each compared case-insensitively, so either field saying Event is
            // enough; the course branch is reached only when neither does.
            if ((item.getIcon() != null && item.getIcon().equalsIgnoreCase("Event")) || (item.getType() != null && item.getType().equalsIgnoreCase("Event"))) {
                // Event rows need a non-null context value; iltEvents selects badge index 2 and
                // any other value index 3.
                if(item.getContext().equals("iltEvents")){
                    defaultIconPos = 2;
                }else {
                    defaultIconPos = 3;
                }
                imageHolder = R.drawable.course_default_image_phone;
                String tableView = item.isBundle() ?Utils.getMobileText("Multiple Offer") :  "";
                h.type.setText(tableView);
                createDateLabel(h, item);
                // A url of # shows the overlay and removes the click listener; the next bind sets
                // a listener again above, so a recycled row becomes clickable again.
                if(item.getUrl().equals("#")){
                    h.disabledOverlay.setVisibility(View.VISIBLE);
                    h.mView.setOnClickListener(null);
                }else{
                    h.disabledOverlay.setVisibility(View.GONE);
                }
            } else if ((item.getIcon() != null && item.getIcon().equalsIgnoreCase("Course")) || (item.getType() != null && item.getType().equalsIgnoreCase("Course"))) {
                defaultIconPos = 0;
                imageHolder = R.drawable.course_default_image_phone;
                // Unenrolled courses get the overlay but keep their click listener, unlike events
                // whose url is #.
                if (!item.isEnrolled()){
                    h.disabledOverlay.setVisibility(View.VISIBLE);
                }else {
                    h.disabledOverlay.setVisibility(View.GONE);
                }
            } else {
                h.disabledOverlay.setVisibility(View.GONE);
            }

            // getImage must be non-null. Images whose path contains this fragment hide the badge;
            // any other shows it, e.g. a course uses index 0, giving the first colour and the
            // courses icon tinted white.
            if (item.getImage().contains("theme/schoox/images")) {
                h.badgeImageView.setVisibility(View.GONE);
            } else {
                h.badgeImageView.setVisibility(View.VISIBLE);
                h.badgeImageView.setBackground(Utils.colorDrawable(context, R.drawable.green_solid_circle, Color.parseColor(DEFAULT_BADGE_COLORS[defaultIconPos])));
                h.badgeImageView.setImageDrawable(Utils.colorDrawable(context, DEFAULT_ICONS[defaultIconPos], Color.parseColor("#FFFFFF")));
            }

            Picasso.get().load(item.getImage()).placeholder(imageHolder).into(h.eventImage);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        View mView;
        RoundedImageView eventImage;
        TextView eventTitle;
        View headerDivider;
        TextView eventDate;
        TextView type;
        ImageView eventTypeImage;
        ImageView badgeImageView;
        View disabledOverlay;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            eventImage = mView.findViewById(R.id.image_view);
            eventTypeImage = mView.findViewById(R.id.iv_calendar);
            eventTitle = mView.findViewById(R.id.tv_title);
            headerDivider = mView.findViewById(R.id.row_divider);
            eventDate = mView.findViewById(R.id.tv_date);
            type = mView.findViewById(R.id.tv_type);
            badgeImageView = mView.findViewById(R.id.badge_image_view);
            disabledOverlay = mView.findViewById(R.id.disabled_overlay);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating without a parent ignores the layout_ attributes on the row's root element; the
        // matching lint warning is suppressed.
        @SuppressLint("InflateParams") View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_equivalents, null);
        return new Adapter_Equivalents.ViewHolder(view);
    }
}
