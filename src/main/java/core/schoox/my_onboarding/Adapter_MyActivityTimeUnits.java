/*
 * Draws one onboarding activity across a timeline of duration cells. Every cell gets a status
 * background: delayed, completed or in progress. Cells within the activity's span also show a band
 * in the type's colour, and the starting cell adds the type icon. A tap on any cell reports the
 * activity to the listener set in setData.
 */
package core.schoox.my_onboarding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;

public class Adapter_MyActivityTimeUnits extends RecyclerView.Adapter
{
    private S_OnBoardingActivity activity;
    private long duration;
    private ActionListener listener;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_my_obd_activity_time_units, null);
        return new ViewHolder(view);
    }

    public interface ActionListener
    {
        void onActivitySelected(S_OnBoardingActivity activity);
    }

    @Override
    public int getItemCount()
    {
        // The long duration is cast to int, giving one cell per time unit.
        return (int) duration;
    }

    class ViewHolder extends RecyclerView.ViewHolder
    {
        private LinearLayout parentLinearLayout;
        private RelativeLayout typeRelativeLayout;
        private ImageView typeIcon;

        ViewHolder(View view)
        {
            super(view);

            parentLinearLayout = view.findViewById(R.id.parent_linear_layout);
            typeRelativeLayout = view.findViewById(R.id.type_relative_layout);
            typeIcon = view.findViewById(R.id.type_icon_image_view);
        }

    }

    /**
     * Delayed is checked first, so an activity at 100% delayed shows the delayed colour even if it
     * is also 100% completed. Anything below 100 on both counts gets the exam_result colour.
     */
    public int getActivityStatus(S_OnBoardingActivity activity)
    {
        if (activity.getDelayedPercentage() == 100)
            return R.color.obd_activity_delayed;
        else if (activity.getCompletedPercentage() == 100)
            return R.color.obd_activity_completed;
        else
            return R.color.exam_result;
    }

    // Types: 1 course, 2 learning path, 3 announcement, 4 skills
    public int getActivityBg(int type)
    {
        switch (type)
        {
            case 1:
                return R.color.blue_france;

            case 2:
                return R.color.dark_blue_fonts;

            case 3:
                return R.color.exam_result;

            case 4:
                return R.color.obd_activity_pink;

            default:
                return 0;
        }
    }

    /**
     * Uses the same type codes as getActivityBg and also returns 0 for unknown types.
     */
    public int getActivityIcon(int type)
    {
        switch (type)
        {
            case 1:
                return R.drawable.courseshalf_2;

            case 2:
                return R.drawable.main_menu_curriculum_icon_pressed_phone;

            case 3:
                return R.drawable.announcements_copy_4;

            case 4:
                return R.drawable.main_menu_skills_icon_pressed_phone;

            default:
                return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        if (holder instanceof ViewHolder)
        {
            ViewHolder viewHolder = (ViewHolder) holder;
            Context context = holder.itemView.getContext();

            // With from=2 and to=5, cell 2 shows the band and icon, cells 3 and 4 show the band
            // only, and cells 0, 1, 5 and beyond hide it. The to cell itself falls into the last
            // branch.
            if (activity.getFrom() == position)
            {
                viewHolder.parentLinearLayout.setBackgroundColor(ContextCompat.getColor(context, getActivityStatus(activity)));
                viewHolder.typeRelativeLayout.setBackgroundColor(ContextCompat.getColor(context, getActivityBg((int) activity.getType())));
                viewHolder.typeIcon.setImageDrawable(ContextCompat.getDrawable(context, getActivityIcon((int) activity.getType())));
                viewHolder.typeIcon.setVisibility(View.VISIBLE);
                viewHolder.typeRelativeLayout.setVisibility(View.VISIBLE);
            }
            else if (activity.getFrom() < position && activity.getTo() > position)
            {
                viewHolder.parentLinearLayout.setBackgroundColor(ContextCompat.getColor(context, getActivityStatus(activity)));
                viewHolder.typeRelativeLayout.setBackgroundColor(ContextCompat.getColor(context, getActivityBg((int) activity.getType())));
                // INVISIBLE rather than GONE keeps the view's space, so every cell keeps the same
                // layout.
                viewHolder.typeIcon.setVisibility(View.INVISIBLE);
                viewHolder.typeRelativeLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                viewHolder.parentLinearLayout.setBackgroundColor(ContextCompat.getColor(context, getActivityStatus(activity)));
                // Every branch sets the status background, so rebinding a recycled cell always
                // overwrites its previous colour.
                viewHolder.typeRelativeLayout.setVisibility(View.INVISIBLE);
                viewHolder.typeIcon.setVisibility(View.INVISIBLE);
            }

            viewHolder.parentLinearLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The listener is called without a null check, so setData must receive a
                    // non-null listener before any cell is tapped.
                    listener.onActivitySelected(activity);
                }
            });
        }
    }

    public void setData(S_OnBoardingActivity activity, long duration, ActionListener listener)
    {
        // The same activity and duration apply to every cell; notifyDataSetChanged redraws them
        // all.
        this.activity = activity;
        this.duration = duration;
        this.listener = listener;
        notifyDataSetChanged();
    }
}
