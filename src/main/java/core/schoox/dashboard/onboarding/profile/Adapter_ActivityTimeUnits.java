/*
 * Draws the time segments of one S_Activity as a horizontal row of cells, reading each by position
 * from the activity's segment list. A cell's background comes from the segment's selectedType. An
 * inner type band shows only for visible segments and is coloured by segment type, and an icon
 * appears when the segment asks for one. A tap on any cell reports the whole activity, not the
 * segment, to the ActionListener, which Adapter_Activities uses to toggle selection.
 */
package core.schoox.dashboard.onboarding.profile;

import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.dashboard.onboarding.model.S_Activity;
import core.schoox.dashboard.onboarding.model.S_TimeSegment;
import core.schoox.utils.Application_Schoox;

public class Adapter_ActivityTimeUnits extends RecyclerView.Adapter<Adapter_ActivityTimeUnits.ViewHolder> {

    /**
     * The owning activity. setActivity replaces it without notifying, so a notify call is needed
     * before the change shows.
     */
    private S_Activity activity;
    private ActionListener listener;

    public Adapter_ActivityTimeUnits(S_Activity activity, ActionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_obd_activity_time_units, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // The segment index equals the adapter position, so the list must not change size between
        // getItemCount and binding unless a notify call follows.
        holder.timeUnit = activity.getTimeSegmentsList().get(position);

        // selectedType 1 picks obd_activity_delayed, 2 picks obd_activity_completed, and any other
        // value picks exam_result. For example, a segment with selectedType 2 gets the completed
        // colour.
        holder.parentLinearLayout.setBackgroundColor(ContextCompat.getColor(Application_Schoox.getInstance().getApplicationContext(),
                holder.timeUnit.getSelectedType() == 1 ? R.color.obd_activity_delayed
                        : holder.timeUnit.getSelectedType() == 2 ? R.color.obd_activity_completed : R.color.exam_result));

        // Visibility is set on every bind, so a recycled cell does not keep the previous segment's
        // state.
        holder.typeRelativeLayout.setVisibility(holder.timeUnit.isVisible() ? View.VISIBLE : View.GONE);

        // Course, CURRICULA and skill segments each get their own band colour. Announcements, the
        // invitation types and any other type share light_grey.
        if(holder.timeUnit.isVisible())
            holder.typeRelativeLayout.setBackgroundColor(ContextCompat.getColor(Application_Schoox.getInstance().getApplicationContext(),
                holder.timeUnit.getType() == S_TimeSegment.COURSE ? R.color.blue_france :
                        holder.timeUnit.getType() == S_TimeSegment.CURRICULA ? R.color.dark_blue_fonts :
                                holder.timeUnit.getType() == S_TimeSegment.SKILL ? R.color.obd_activity_pink : R.color.light_grey));

        // The drawable is changed only when the icon is shown. A hidden icon keeps whatever
        // drawable the recycled view had, but it is not visible.
        holder.typeIconImageView.setVisibility(holder.timeUnit.isShowIcon() ? View.VISIBLE : View.GONE);
        if(holder.timeUnit.isShowIcon())
            setObdActivityIcon(holder.typeIconImageView, holder.timeUnit.getType(), false);
    }


    @Override
    public int getItemCount() {
        // A null segment list counts as zero cells instead of failing.
        if(activity.getTimeSegmentsList() != null)
            return activity.getTimeSegmentsList().size();
        else
            return 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout parentLinearLayout;
        ImageView typeIconImageView;
        S_TimeSegment timeUnit;
        RelativeLayout typeRelativeLayout;


        ViewHolder(View itemView) {
            super(itemView);
            parentLinearLayout = itemView.findViewById(R.id.parent_linear_layout);
            typeIconImageView = itemView.findViewById(R.id.type_icon_image_view);
            typeRelativeLayout = itemView.findViewById(R.id.type_relative_layout);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Reports the adapter's activity; the tapped segment itself is not passed on.
            if(listener != null)
                listener.onEmployeeTypeSelected(activity);
        }

    }

    public S_Activity getActivity() {
        return activity;
    }

    public void setActivity(S_Activity activity) {
        this.activity = activity;
    }

    public interface ActionListener {
        void onEmployeeTypeSelected(S_Activity activity);
    }

    /**
     * Chooses a drawable for each type code and, for each known type, clears ALIGN_PARENT_END on
     * the icon's layout params; an unknown type leaves icon at 0, so nothing changes. When
     * isFadeRed is set, the icon is tinted grey by multiplying its colours instead of getting the
     * updated params. This adapter's only call passes false.
     */
    private void setObdActivityIcon(ImageView imageView, @S_TimeSegment.TimeSegmentType int type, boolean isFadeRed){
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        int icon = 0;
        switch (type){
            case S_TimeSegment.COURSE:icon = R.drawable.courseshalf_2;
                params.addRule(RelativeLayout.ALIGN_PARENT_END, 0);
                break;
            case S_TimeSegment.CURRICULA:icon = R.drawable.main_menu_curriculum_icon_pressed_phone;
                params.addRule(RelativeLayout.ALIGN_PARENT_END, 0);
                break;
            case S_TimeSegment.ANNOUNCEMENT:icon = R.drawable.announcement_small_black;
                params.addRule(RelativeLayout.ALIGN_PARENT_END, 0);
                break;
            case S_TimeSegment.SKILL:icon = R.drawable.main_menu_skills_icon_pressed_phone;
                params.addRule(RelativeLayout.ALIGN_PARENT_END, 0);
                break;
            case S_TimeSegment.COURSE_INVITE_TO_ENROLL:icon = R.drawable.courses_icon_copy;
                params.addRule(RelativeLayout.ALIGN_PARENT_END, 0);
                break;
            case S_TimeSegment.CURRICULA_INVITE_TO_ENROLL:icon = R.drawable.curriculum_icon_phone;
                params.addRule(RelativeLayout.ALIGN_PARENT_END, 0);
                break;
        }
        if(icon != 0){
            imageView.setImageDrawable(ContextCompat.getDrawable(Application_Schoox.getInstance().getApplicationContext(), icon));
            if(isFadeRed)
                imageView.setColorFilter(ContextCompat.getColor(Application_Schoox.getInstance().getApplicationContext(), R.color.grey_text), PorterDuff.Mode.MULTIPLY);
            else
                imageView.setLayoutParams(params);

        }
    }
}
