/*
 * Lists onboarding activities, one row each, with a title label and a horizontal strip of time
 * segments drawn by a nested Adapter_ActivityTimeUnits. A tap on a row and a tap on any of its
 * segments both reach the same ActionListener. An unselected activity is reported through
 * onActivitySelected, and an already selected one through onActivityDeselected. Click handling
 * never changes the selected flag. Only selectItem and deselectAll change it, and they then redraw
 * every row so the bold green label follows.
 */
package core.schoox.dashboard.onboarding.profile;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.dashboard.onboarding.model.S_Activity;
import core.schoox.dashboard.onboarding.model.S_TimeSegment;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;

import androidx.core.content.ContextCompat;

import java.util.List;
import java.util.Locale;

public class Adapter_Activities extends RecyclerView.Adapter<Adapter_Activities.ViewHolder> implements Adapter_ActivityTimeUnits.ActionListener
{
    private Context               context;
    /**
     * Shared, not copied, so selectItem and deselectAll change the caller's objects. Changes made
     * from outside need a notify call before they show.
     */
    private List<S_Activity>      activities;

    private ActionListener listener;
    public Adapter_Activities(Context context, List<S_Activity> activities, ActionListener listener)
    {
        this.context = context;
        this.activities = activities;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_obd_activity, parent, false);

        return new ViewHolder(view);
    }

    /**
     * Callback from a segment strip. A segment tap is handled like a row tap, choosing select or
     * deselect from the activity's current flag.
     */
    @Override
    public void onEmployeeTypeSelected(S_Activity activity)
    {
        if(listener != null)
        {
            if(!activity.getSelected())
                listener.onActivitySelected(activity);

            else
                listener.onActivityDeselected();
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position)
    {
        S_Activity activity = activities.get(position);
        holder.activity = activity;

        // A new segment adapter and a new horizontal layout manager are created on every bind, so
        // a recycled row never keeps the previous activity's segments.
        Adapter_ActivityTimeUnits adapter = new Adapter_ActivityTimeUnits(activity, this);
        holder.mRecyclerView.setAdapter(adapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        holder.linearLayoutManager = linearLayoutManager;
        holder.mRecyclerView.setLayoutManager(linearLayoutManager);

        // setObdActivityLabel below overwrites this at once, adding the type prefix and the
        // selected styling.
        holder.activityTitleTextView.setText(holder.activity.getDataName());

        setObdActivityLabel(holder.activityTitleTextView, holder.activity.getDataName(), holder.activity.getType(), holder.activity.getSelected());
    }

    @Override
    public int getItemCount()
    {
        if(activities != null)
            return activities.size();
        else return 0;
    }

    /**
     * Marks every activity whose id equals activityId. Activities selected earlier are not cleared
     * here.
     */
    public void selectItem(String activityId)
    {
        for(S_Activity a : activities)
        {
            if (a.getId().equals(activityId))
                a.setSelected(true);
        }

        // Redraws all rows because the changed positions are not tracked.
        notifyDataSetChanged();

    }

    public void deselectAll()
    {
        for(S_Activity a : activities)
            a.setSelected(false);

        notifyDataSetChanged();
    }

    /**
     * Keeps the bound activity so the click handler can report it.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private RecyclerView mRecyclerView;
        private TextView activityTitleTextView;
        private S_Activity activity;
        private LinearLayoutManager linearLayoutManager;


        ViewHolder(View itemView)
        {
            super(itemView);
            mRecyclerView = itemView.findViewById(R.id.activity_parts_recycler_view);
            activityTitleTextView = itemView.findViewById(R.id.activity_title_text_view);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view)
        {
            if(listener != null && (activity.getType() != S_TimeSegment.ANNOUNCEMENT || activity.getType() != S_TimeSegment.COURSE_INVITE_TO_ENROLL || activity.getType() != S_TimeSegment.CURRICULA_INVITE_TO_ENROLL))
            {
                // Whether to select or deselect comes from the activity's stored flag, not from
                // the view.
                if(!activity.getSelected())
                    listener.onActivitySelected(activity);
                else
                    listener.onActivityDeselected();
            }
        }
    }

    public interface ActionListener {
        void onActivitySelected(S_Activity activity);
        void onActivityDeselected();
    }

    /**
     * Builds the row label from the type code. Courses and learning paths get a prefix from
     * Utils.getMobileText followed by the title. Skills show only the prefix when the title is
     * empty. Announcements and the two invitation types ignore the title, and unknown types get an
     * empty label. For example, a COURSE titled Safety becomes the text for "Course", a colon and
     * a space, then Safety.
     */
    public void setObdActivityLabel(TextView label, String title, @S_TimeSegment.TimeSegmentType int type, boolean isSelected){
        String sanitizedTitle = Utils.sanitizeString(title);
        // A title whose sanitized form is null is replaced by an empty string before formatting.
        if(sanitizedTitle == null)
            title = "";

        String labelString;
        switch(type){
            case S_TimeSegment.COURSE:
                labelString = String.format(Locale.getDefault(), "%s: %s", Utils.getMobileText("Course"), title);
                break;
            case S_TimeSegment.CURRICULA:
                labelString = String.format(Locale.getDefault(), "%s: %s", Utils.getMobileText("Learning Path"), title);
                break;
            case S_TimeSegment.SKILL:
                if(title.isEmpty())
                    labelString = Utils.getMobileText("Skills");
                else labelString = String.format(Locale.getDefault(), "%s: %s", Utils.getMobileText("Skills"), title);
                break;
            case S_TimeSegment.ANNOUNCEMENT:
                labelString = Utils.getMobileText("Announcement");
                break;
            case S_TimeSegment.COURSE_INVITE_TO_ENROLL:
                labelString = String.format(Locale.getDefault(), "%s \u2022 %s", Utils.getMobileText("Course"), Utils.getMobileText("invitation to enroll"));
                break;
            case S_TimeSegment.CURRICULA_INVITE_TO_ENROLL:
                labelString = String.format(Locale.getDefault(), "%s \u2022 %s", Utils.getMobileText("Learning Path"), Utils.getMobileText("invitation to enroll"));
                break;
            default: labelString = "";
        }
        label.setText(labelString);

        // Selected rows get bold green text and other rows regular black, using the shared Utils
        // font in both cases. Both branches set the style, so a recycled row never keeps the
        // previous style.
        if(isSelected)
        {
            label.setTypeface(Utils.fontChange, Typeface.BOLD);
            label.setTextColor(ContextCompat.getColor(Application_Schoox.getInstance().getApplicationContext(), R.color.ribbon_green));
        }
        else
        {
            label.setTypeface(Utils.fontChange);
            label.setTextColor(ContextCompat.getColor(Application_Schoox.getInstance().getApplicationContext(), R.color.black_text));
        }
    }
}
