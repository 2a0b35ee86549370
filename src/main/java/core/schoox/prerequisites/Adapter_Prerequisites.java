/*
 * Binds S_Prerequisite items into list rows inside a footer-capable RecyclerView adapter, with
 * load-more handled by the base class. Each row is drawn in one of three styles, event, course or
 * learning path, chosen from the item's icon or type. Each style sets its own label, icon, colour,
 * progress and date visibility, and its placeholder image. Event rows, and course rows that are
 * not managed, whose url is "#" get a disabled overlay and lose their click listener. Taps on
 * other rows are passed to the interaction listener through a position tag.
 */
package core.schoox.prerequisites;

import android.content.Context;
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
import core.schoox.utils.LoadMoreListView;
import core.schoox.utils.RoundedImageView;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class Adapter_Prerequisites extends AbstractRecyclerViewFooterAdapter<S_Prerequisite> {

    private ArrayList<S_Prerequisite> prerequisites;
    private Context context;
    private PrerequisitetListInteractionListener interactionListener;
    private boolean isEquivalent;
    private boolean isManaged;


    public Adapter_Prerequisites(RecyclerView recyclerView, List<S_Prerequisite> list, LoadMoreListView.OnLoadMoreListener loadMoreListener, PrerequisitetListInteractionListener interactionListener, boolean isEquivalent, boolean isManaged) {
        super(recyclerView, list, loadMoreListener);
        this.context = recyclerView.getContext();
        // Holds the same list object given to the base adapter, cast, so the caller must pass an
        // ArrayList.
        this.prerequisites = (ArrayList<S_Prerequisite>) list;
        this.interactionListener = interactionListener;
        this.isEquivalent = isEquivalent;
        this.isManaged = isManaged;
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_prerequisites, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {

        ViewHolder mHolder = (ViewHolder) holder;
        // Only the last data row shows the bottom divider.
        if (position == prerequisites.size() - 1) {
            mHolder.bottomDivider.setVisibility(View.VISIBLE);
        } else {
            mHolder.bottomDivider.setVisibility(View.GONE);
        }
        // clickListener reads this position tag back. The listener is set again on every bind
        // because rows are recycled and some branches below clear it.
        mHolder.mView.setTag(position);
        mHolder.mView.setOnClickListener(clickListener);
        S_Prerequisite prerequisite = prerequisites.get(position);
        int photo = 0;
        mHolder.prereqTitile.setText(prerequisite.getName());
        // The event style is chosen when either icon or type equals "Event", ignoring case; a null
        // in either simply fails that test.
        if ((prerequisite.getIcon() != null && prerequisite.getIcon().equalsIgnoreCase("Event")) || (prerequisite.getType() != null && prerequisite.getType().equalsIgnoreCase("Event"))) {
            mHolder.progressbar.setVisibility(View.GONE);
            mHolder.eventDate.setVisibility(View.VISIBLE);
            final StringBuilder sb = new StringBuilder("");
            // getContext() must be non-null. "iltEvents" gives the in-class label and anything
            // else the virtual one; a bundle appends a bullet, e.g. "In-class event • Multiple
            // Offer".
            if (prerequisite.getContext().equals("iltEvents")) {
                mHolder.type.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.curriculum_in_classes_training_icon_phone, 0, 0, 0);
                sb.append(Utils.getMobileText("In-class event"));
                if (prerequisite.isBundle()) {
                    sb.append(" \u2022 ");
                    sb.append(Utils.getMobileText("Multiple Offer"));
                }
                mHolder.type.setText(sb.toString());
            } else {
                mHolder.type.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.curriculum_live_session_icon_phone, 0, 0, 0);
                sb.append(Utils.getMobileText("Virtual event"));
                if (prerequisite.isBundle()) {
                    sb.append(" \u2022 ");
                    sb.append(Utils.getMobileText("Multiple Offer"));
                }
                mHolder.type.setText(sb.toString());
            }
            // A url of "#" marks the event as not openable: the overlay shows and tapping does
            // nothing. getUrl() must be non-null here.
            if (prerequisite.getUrl().equals("#")) {
                mHolder.disabledOverlay.setVisibility(View.VISIBLE);
                mHolder.mView.setOnClickListener(null);
            } else {
                mHolder.disabledOverlay.setVisibility(View.GONE);
            }
            mHolder.type.setTextColor(ContextCompat.getColor(context, R.color.dark_blue_fonts));
            photo = R.drawable.course_default_image_phone;
            createDateLabel(mHolder, prerequisite);
        } else if ((prerequisite.getIcon() != null && prerequisite.getIcon().equalsIgnoreCase("Course")) || (prerequisite.getType() != null && prerequisite.getType().equalsIgnoreCase("Course"))) {
            mHolder.progressbar.setVisibility(prerequisite.isEnrolled() ? View.VISIBLE : View.GONE);
            mHolder.eventDate.setVisibility(View.GONE);
            photo = R.drawable.course_default_image_phone;
            mHolder.type.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.courses_icon_copy_5, 0, 0, 0);
            mHolder.type.setText(Utils.getMobileText("Course"));

            // Managed views keep a course openable even when its url is "#"; otherwise "#"
            // disables the row as it does for events.
            if (isManaged || !prerequisite.getUrl().equalsIgnoreCase("#")) {
                mHolder.disabledOverlay.setVisibility(View.GONE);
            } else {
                mHolder.mView.setOnClickListener(null);
                mHolder.disabledOverlay.setVisibility(View.VISIBLE);
            }
            mHolder.type.setTextColor(ContextCompat.getColor(context, R.color.grey_text));

        } else {
            // Anything that is neither event nor course is shown as a learning path and is always
            // clickable. The overlay is hidden explicitly because a recycled row may still show
            // it.
            mHolder.progressbar.setVisibility(prerequisite.isEnrolled() ? View.VISIBLE : View.GONE);
            mHolder.eventDate.setVisibility(View.GONE);
            photo = R.drawable.curriculum_default_image;
            mHolder.type.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.curriculum_icon_copy_3, 0, 0, 0);
            mHolder.type.setText(Utils.getMobileText("Learning path"));
            mHolder.disabledOverlay.setVisibility(View.GONE);
            mHolder.type.setTextColor(ContextCompat.getColor(context, R.color.grey_text));

        }

        // Progress is set for every row, including event rows where the bar is hidden; the image
        // then loads from getImage() with the placeholder chosen above.
        mHolder.progressbar.setProgress(prerequisite.getProgress());

        // Loads and Sets images

        Picasso.get().load(prerequisite.getImage()).placeholder(photo).into(mHolder.prereqImg);
    }

    /**
     * Looks up the row's views once per inflated row, so binding does no findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        View mView, headerDivider,
                bottomDivider, disabledOverlay;
        TextView prereqTitile, type;
        ImageView prereqTypeImg;
        TextView prereqTypeLabel;
        RoundedImageView prereqImg;
        ProgressBar progressbar;
        RelativeLayout eventDate;

        public ViewHolder(View albumView) {
            super(albumView);
            mView = albumView;
            prereqImg = (RoundedImageView) albumView.findViewById(R.id.iv_prereq_img);
            prereqTypeImg = (ImageView) albumView.findViewById(R.id.iv_calendar);
            prereqTypeLabel = (TextView) albumView.findViewById(R.id.tv_date);
            prereqTitile = (TextView) albumView.findViewById(R.id.tv_title);
            progressbar = (ProgressBar) albumView.findViewById(R.id.pg_prereq_complete);
            headerDivider = albumView.findViewById(R.id.row_divider);
            bottomDivider = albumView.findViewById(R.id.row_divider_bottom);
            disabledOverlay = albumView.findViewById(R.id.disabled_overlay);
            type = albumView.findViewById(R.id.tv_type);
            eventDate = albumView.findViewById(R.id.rltv_date);
        }
    }

    /**
     * Called only for event rows. Utils_DateTime formats the start time, with or without the hour
     * depending on isShowHour.
     */
    private void createDateLabel(ViewHolder holder, S_Prerequisite prerequisite) {

        holder.prereqTypeLabel.setText(Utils_DateTime.generateEventStartTimestamp(prerequisite.getStartTime(), prerequisite.isShowHour()));

    }

    /**
     * Replaces the list that binding and clicks read without notifying; the caller must refresh
     * the view, and the list must be an ArrayList.
     */
    public void setDataSet(List<S_Prerequisite> list) {
        prerequisites = (ArrayList<S_Prerequisite>) list;
    }

    /**
     * Shared by all rows; maps the tapped view's tag back to its item, and does nothing when no
     * listener was given.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (interactionListener != null) {
                int pos = (int) view.getTag();
                interactionListener.onPrerequisiteSelected(prerequisites.get(pos));
            }
        }
    };

    protected interface PrerequisitetListInteractionListener {
        void onPrerequisiteSelected(S_Prerequisite prerequisite);
    }

    /**
     * courseId is used directly as a list position, not searched for; notifyDataSetChanged then
     * rebinds every row.
     */
    public void updateItem(int courseId, int progress) {
        prerequisites.get(courseId).setProgress(progress);
        notifyDataSetChanged();
    }

}
