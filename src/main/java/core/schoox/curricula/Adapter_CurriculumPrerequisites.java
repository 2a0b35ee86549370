/*
 * Binds a list of curriculum prerequisites into RecyclerView rows, each with a title, a type label
 * and badge, a cover image, and either an event date or an enrolment progress bar. The base
 * adapter receives the same list, load-more listener and RecyclerView, while this class supplies
 * row creation and binding. During binding, each row's type is decided from its icon or type
 * string, and that choice sets the badge colour, icon, label text, placeholder image and which of
 * the date or progress areas is visible. A shared click listener reads the row position stored in
 * the view tag and passes the matching prerequisite to the interaction listener.
 */
package core.schoox.curricula;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.utils.AbstractRecyclerViewFooterAdapter;
import core.schoox.utils.CircleImageView;
import core.schoox.utils.LoadMoreListView;
import core.schoox.utils.RoundedImageView;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import java.util.ArrayList;
import java.util.List;

public class Adapter_CurriculumPrerequisites extends AbstractRecyclerViewFooterAdapter<S_Prerequisite> {
    /**
     * Badge background colours, paired by index with DEFAULT_ICONS: 0 course, 1 learning path, 2
     * in-class event, 3 virtual event.
     */
    private static final String[] DEFAULT_BADGE_COLORS = {
            "#169be7", "#014876", "#637c8c", "#adc279", "#30a5b3"
    };
    /**
     * Badge icons, tinted white at bind time and laid over the colour of the same index.
     */
    private static final int[] DEFAULT_ICONS = {
            R.drawable.courses_icon,
            R.drawable.curriculum_icon_phone,
            R.drawable.in_classes_training_phone,
            R.drawable.live_session_phone,
            R.drawable.main_menu_library_icon_up_phone,
    };
    private PrerequisitetListInteractionListener interactionListener;
    private ArrayList<S_Prerequisite> prerequisites;
    private Context context;
    private boolean isEquivalent;
    private boolean isManaged;
    /**
     * One listener is shared by every row; it finds the row through the position tag set during
     * binding, so it needs no per-row state.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (interactionListener != null) {
                // The tag is the position from the latest bind, and it indexes the current
                // prerequisites list.
                int pos = (Integer) v.getTag();
                interactionListener.onPrerequisiteSelected(prerequisites.get(pos));
            }
        }
    };

    /**
     * The list must really be an ArrayList, or the cast below throws ClassCastException.
     */
    public Adapter_CurriculumPrerequisites(RecyclerView recyclerView, List<S_Prerequisite> prerequisiteList,
                                           LoadMoreListView.OnLoadMoreListener loadMoreListener, PrerequisitetListInteractionListener interactionListener,
                                           boolean isEquivalent, boolean isManaged) {
        super(recyclerView, prerequisiteList, loadMoreListener);
        this.context = recyclerView.getContext();
        this.prerequisites = (ArrayList<S_Prerequisite>) prerequisiteList;
        this.interactionListener = interactionListener;
        this.isEquivalent = isEquivalent;
        // In the shown code, isManaged only affects whether course rows show the disabled overlay.
        this.isManaged = isManaged;
    }

    @Override
    public void onBindBasicItemView(final RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder vh = (ViewHolder) holder;
        Context ctx = vh.itemView.getContext();

        // The click listener is attached again on every bind because the event branch may clear
        // it. Without this step, a recycled row that was once disabled would stay unclickable.
        vh.mView.setTag(position);
        vh.mView.setOnClickListener(clickListener);

        final S_Prerequisite prerequisite = prerequisites.get(position);
        vh.prereqTitile.setText(prerequisite.getName());

        int defaultImageId = R.drawable.course_default_image_phone;

        // A row counts as an event when either its icon or its type matches "Event", ignoring
        // case; && binds tighter than ||, so each null check guards only its own string.
        if ((prerequisite.getIcon() != null && prerequisite.getIcon().equalsIgnoreCase("Event")) ||
                prerequisite.getType() != null && prerequisite.getType().equalsIgnoreCase("Event")) {
            vh.progressContainer.setVisibility(View.GONE);
            vh.eventDate.setVisibility(View.VISIBLE);
            String type;
            // This is the prerequisite's own context string, not the Android Context, and unlike
            // the type checks it is compared case-sensitively; any value other than "iltEvents" is
            // shown as a virtual event.
            if (prerequisite.getContext().equals("iltEvents")) {
                vh.type.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.curriculum_in_classes_training_icon_phone, 0, 0, 0);
                if (prerequisite.isBundle()) {
                    type = Utils.getMobileText("In-class event Bundle");
                } else {
                    type = Utils.getMobileText("In-class event");
                }
                vh.type.setText(type);
                vh.typeIcon.setBackground(Utils.colorDrawable(ctx, R.drawable.green_solid_circle, Color.parseColor(DEFAULT_BADGE_COLORS[2])));
                vh.typeIcon.setImageDrawable(Utils.colorDrawable(ctx, DEFAULT_ICONS[2], ContextCompat.getColor(ctx, R.color.white)));
            } else {
                vh.type.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.curriculum_live_session_icon_phone, 0, 0, 0);
                if (prerequisite.isBundle()) {
                    type = Utils.getMobileText("Virtual event Bundle");
                } else {
                    type = Utils.getMobileText("Virtual event");
                }
                vh.type.setText(type);
                vh.typeIcon.setBackground(Utils.colorDrawable(ctx, R.drawable.green_solid_circle, Color.parseColor(DEFAULT_BADGE_COLORS[3])));
                vh.typeIcon.setImageDrawable(Utils.colorDrawable(ctx, DEFAULT_ICONS[3], ContextCompat.getColor(ctx, R.color.white)));
            }
            // A url of "#" marks the event as unavailable, so the grey overlay is shown and clicks
            // are removed for this row.
            if (prerequisite.getUrl().equals("#")) {
                vh.disabledOverlay.setVisibility(View.VISIBLE);
                vh.mView.setOnClickListener(null);
            } else {
                vh.disabledOverlay.setVisibility(View.GONE);
            }
            vh.type.setTextColor(ContextCompat.getColor(ctx, R.color.dark_blue_fonts));
            defaultImageId = R.drawable.course_default_image_phone;

            // Events show a date range instead of progress, because the progress container was
            // hidden above.
            createDateLabel(vh, prerequisite);

        } else if ((prerequisite.getIcon() != null && prerequisite.getIcon().equalsIgnoreCase("Course")) ||
                prerequisite.getType() != null && prerequisite.getType().equalsIgnoreCase("Course")) {
            // The progress area is shown only for enrolled prerequisites.
            vh.progressContainer.setVisibility(prerequisite.isEnrolled() ? View.VISIBLE : View.GONE);
            vh.eventDate.setVisibility(View.GONE);
            defaultImageId = R.drawable.course_default_image_phone;
            vh.type.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.courses_icon_copy_5, 0, 0, 0);
            vh.type.setText(Utils.getMobileText("Course"));
            // Course rows get the overlay only when not managed and the url is "#"
            // (case-insensitive), but unlike event rows they keep their click listener.
            vh.disabledOverlay.setVisibility(!isManaged && prerequisite.getUrl().equalsIgnoreCase("#") ? View.VISIBLE : View.GONE);
            vh.type.setTextColor(ContextCompat.getColor(ctx, R.color.grey_text));
            vh.typeIcon.setBackground(Utils.colorDrawable(ctx, R.drawable.green_solid_circle, Color.parseColor(DEFAULT_BADGE_COLORS[0])));
            vh.typeIcon.setImageDrawable(Utils.colorDrawable(ctx, DEFAULT_ICONS[0], ContextCompat.getColor(ctx, R.color.white)));
        } else {
            vh.progressContainer.setVisibility(prerequisite.isEnrolled() ? View.VISIBLE : View.GONE);
            vh.eventDate.setVisibility(View.GONE);
            defaultImageId = R.drawable.curriculum_default_image;
            vh.type.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.curriculum_icon_copy_3, 0, 0, 0);
            vh.type.setText(Utils.getMobileText("Learning path"));
            vh.disabledOverlay.setVisibility(View.GONE);
            vh.type.setTextColor(ContextCompat.getColor(ctx, R.color.grey_text));
            vh.typeIcon.setBackground(Utils.colorDrawable(ctx, R.drawable.green_solid_circle, Color.parseColor(DEFAULT_BADGE_COLORS[1])));
            vh.typeIcon.setImageDrawable(Utils.colorDrawable(ctx, DEFAULT_ICONS[1], ContextCompat.getColor(ctx, R.color.white)));
        }

        // Any progress above zero turns the percentage green; for example 0 stays grey and 1 turns
        // green.
        if (prerequisite.getProgress() > 0) {
            vh.tvProgress.setTextColor(ContextCompat.getColor(ctx, R.color.green_text));
        } else {
            vh.tvProgress.setTextColor(ContextCompat.getColor(ctx, R.color.grey_text));
        }

        vh.progressbar.setProgress(prerequisite.getProgress());
        // For example, a progress of 45 sets the bar to 45 and the text to "45%".
        vh.tvProgress.setText(String.valueOf(prerequisite.getProgress()) + "%");
        // The placeholder is the one chosen by the branch above, so learning paths fall back to
        // the curriculum image and the other types to the course image.
        Picasso.get().load(prerequisite.getImage())
                .placeholder(defaultImageId)
                .into(vh.prereqImg);
    }

    /**
     * Fills the event date label from the start/end times, while the showHour and sameDate flags
     * control how the timestamp is formatted.
     */
    private void createDateLabel(ViewHolder vh, S_Prerequisite prerequisite) {
        String dateStr = Utils_DateTime.generateEventTimestamp(prerequisite.getStartTime(), prerequisite.getEndTime(),
                prerequisite.isShowHour(), prerequisite.isSameDate());
        vh.prereqTypeLabel.setText(dateStr);
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View v;
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_curriculum_prerequisites, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Swaps only this adapter's reference and sends no change notification, so the caller has to
     * refresh the view; the cast requires an ArrayList.
     */
    public void setDataSet(List<S_Prerequisite> list) {
        this.prerequisites = (ArrayList<S_Prerequisite>) list;
    }

    /**
     * Changes the item in place, then redraws every row instead of only the one at position.
     */
    public void updateItem(int position, int progress) {
        prerequisites.get(position).setProgress(progress);
        notifyDataSetChanged();
    }

    /**
     * Implemented by the host screen to handle a tapped prerequisite.
     */
    protected interface PrerequisitetListInteractionListener {
        void onPrerequisiteSelected(S_Prerequisite prerequisite);
    }

    /**
     * Looks up the row's child views once when the holder is created, so each bind reuses them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private View mView;
        private RoundedImageView prereqImg;
        private ImageView prereqTypeImg;
        private TextView prereqTypeLabel;
        private TextView prereqTitile;
        private View headerDivider;
        private View bottomDivider;
        private View disabledOverlay;
        private TextView type;
        private RelativeLayout eventDate;
        private CircleImageView typeIcon;
        private RelativeLayout progressContainer;
        private ProgressBar progressbar;
        private TextView tvProgress;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            prereqImg = (RoundedImageView) view.findViewById(R.id.iv_prereq_img);
            prereqTypeImg = (ImageView) view.findViewById(R.id.iv_calendar);
            prereqTypeLabel = (TextView) view.findViewById(R.id.tv_date);
            prereqTitile = (TextView) view.findViewById(R.id.tv_title);
            headerDivider = view.findViewById(R.id.row_divider);
            bottomDivider = view.findViewById(R.id.row_divider_bottom);
            disabledOverlay = view.findViewById(R.id.disabled_overlay);
            type = (TextView) view.findViewById(R.id.tv_type);
            eventDate = (RelativeLayout) view.findViewById(R.id.rltv_date);
            typeIcon = (CircleImageView) view.findViewById(R.id.type_icon);
            progressContainer = (RelativeLayout) view.findViewById(R.id.progress_container);
            progressbar = (ProgressBar) view.findViewById(R.id.progress);
            tvProgress = (TextView) view.findViewById(R.id.tv_progress);
        }
    }
}
