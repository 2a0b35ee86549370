/*
 * Shows onboarding activities as an indented tree. Each row's start margin grows with the
 * activity's level. Level-one rows show no arrow and deeper rows show a tree arrow, and a type
 * icon marks courses, learning paths and announcements. Every row is fully set up on each bind,
 * and a tap sends the bound activity to the ActionListener. The list is held by reference, so
 * changes made from outside need a notify call before they appear.
 */
package core.schoox.dashboard.onboarding.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.dashboard.onboarding.model.S_Activity;
import core.schoox.dashboard.onboarding.model.S_TimeSegment;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;

import java.util.List;

public class Adapter_FlowBasedActivities extends RecyclerView.Adapter<Adapter_FlowBasedActivities.ViewHolder>
{
    private Context context;
    private List<S_Activity> items;
    private ActionListener listener;

    public Adapter_FlowBasedActivities(Context context, List<S_Activity> items, ActionListener listener)
    {
        this.listener = listener;
        this.context = context;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_tree_view_activity, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position)
    {
        holder.activity = items.get(position);
        // New params on every bind replace whatever the recycled row had, so the indent always
        // matches the current item.
        ViewGroup.MarginLayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Each level beyond the first adds 32 dp. Level 1 gets 0, and level 3 gets 64 dp, which
        // Utils.dp converts for this context.
        params.setMarginStart(Utils.dp(context, (holder.activity.getLevel() - 1) * 32));
        holder.root.setLayoutParams(params);

        holder.tvValue.setText(holder.activity.getDataName());

        // Level-one rows get an empty drawable, so the arrow's place stays blank while the row
        // still takes the same layout.
        if (holder.activity.getLevel() == 1)
            holder.arrow.setImageDrawable(ContextCompat.getDrawable(Application_Schoox.getInstance().getApplicationContext(), R.drawable.empty_drawable));
        else
            holder.arrow.setImageDrawable(ContextCompat.getDrawable(Application_Schoox.getInstance().getApplicationContext(), R.drawable.tree_view_arrow));

        int icon;
        // The invitation types share the icon of their base type. Skills and any unknown type fall
        // through to the empty drawable, so no icon is drawn.
        switch (holder.activity.getType())
        {
            case S_TimeSegment.COURSE:
            case S_TimeSegment.COURSE_INVITE_TO_ENROLL:icon = R.drawable.courses_small_black;
                break;
            case S_TimeSegment.CURRICULA:
            case S_TimeSegment.CURRICULA_INVITE_TO_ENROLL:icon = R.drawable.curricula_small_black;
                break;
            case S_TimeSegment.ANNOUNCEMENT:icon = R.drawable.announcement_small_black;
                break;
            default: icon = R.drawable.empty_drawable;
                break;
        }
        holder.activityType.setImageDrawable(ContextCompat.getDrawable(Application_Schoox.getInstance().getApplicationContext(), icon));
    }

    @Override
    public int getItemCount()
    {
        if (items != null)
            return items.size();
        return 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        RelativeLayout root;
        TextView tvValue;
        ImageView arrow;
        S_Activity activity;
        ImageView activityType;
        ViewHolder(View itemView)
        {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            tvValue = itemView.findViewById(R.id.node_value);
            arrow = itemView.findViewById(R.id.arrow);
            activityType = itemView.findViewById(R.id.activity_type);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view)
        {
            // The listener is called without a null check, so one must be supplied before any row
            // is tapped.
            Adapter_FlowBasedActivities.this.listener.onActivitySelected(activity);
        }
    }

    public interface ActionListener
    {
        void onActivitySelected(S_Activity activity);
    }


}
