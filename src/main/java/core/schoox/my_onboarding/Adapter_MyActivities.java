/*
 * Lists onboarding activities as rows. Each row shows a type-prefixed title and a nested
 * horizontal list drawn by Adapter_MyActivityTimeUnits, with one cell per time unit of the shared
 * duration. Taps on a cell reach this adapter through its own onActivitySelected and are forwarded
 * to the listener given to setData. setData must be called before the list is laid out, because
 * getItemCount reads the activities list directly.
 */
package core.schoox.my_onboarding;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;

import java.util.ArrayList;

public class Adapter_MyActivities extends RecyclerView.Adapter implements Adapter_MyActivityTimeUnits.ActionListener
{
    private long duration;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_my_obd_activity, null);
        return new ViewHolder(view);
    }

    public interface ActionListener
    {
        void onActivitySelected(S_OnBoardingActivity activity);
    }

    /**
     * Adds right spacing to every cell and left spacing only to the cell at adapter position 0, so
     * the gaps between cells are uniform and the run is padded at both ends. With 1dp and three
     * cells, the first gets 1dp on both sides and the others 1dp on the right.
     */
    private class HorizontalSpaceItemDecoration extends RecyclerView.ItemDecoration
    {
        private final int mHorizontalSpaceHeight;

        private HorizontalSpaceItemDecoration(int mHorizontalSpaceHeight)
        {
            this.mHorizontalSpaceHeight = mHorizontalSpaceHeight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
        {
            if (parent.getChildAdapterPosition(view) == 0)
                outRect.left = mHorizontalSpaceHeight;

            outRect.right = mHorizontalSpaceHeight;
        }
    }

    private ArrayList<S_OnBoardingActivity> activities;
    private ActionListener listener;

    @Override
    public int getItemCount()
    {
        return activities.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder
    {
        private TextView activityTitleTextView;
        private RecyclerView mRecyclerView;

        public ViewHolder(View itemView)
        {
            super(itemView);
            mRecyclerView = itemView.findViewById(R.id.activity_parts_recycler_view);
            activityTitleTextView = itemView.findViewById(R.id.activity_title_text_view);
        }

    }

    // Types: 1 course, 2 learning path, 3 announcement, 4 skills
    private String getActivityTitle(S_OnBoardingActivity activity)
    {
        String title = activity.getTitle();
        String desc = "";

        switch ((int) activity.getType())
        {
            case 1:

                desc = Utils.getMobileText("Course");
                desc += ": " + title;
                break;

            case 2:

                desc = Utils.getMobileText("Learning path");
                desc += ": " + title;
                break;

            case 3:

                desc = Utils.getMobileText("Announcement");
                break;

            case 4:

                desc = Utils.getMobileText("Skills");
                if (!title.equals(""))
                    desc += ": " + title;

                break;
        }
        return desc;
    }

    @Override
    public void onActivitySelected(S_OnBoardingActivity activity)
    {
        // Because of the null check, a null listener passed to setData makes taps do nothing.
        if (listener != null)
            listener.onActivitySelected(activity);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        if (holder instanceof ViewHolder)
        {
            ViewHolder viewHolder = (ViewHolder) holder;
            Context context = holder.itemView.getContext();
            S_OnBoardingActivity activity = activities.get(position);

            viewHolder.activityTitleTextView.setText(getActivityTitle(activity));

            // A fresh inner adapter is set on every bind, so a recycled row never keeps the
            // previous activity's cells.
            Adapter_MyActivityTimeUnits adapterActivityTimeUnits = new Adapter_MyActivityTimeUnits();
            viewHolder.mRecyclerView.setAdapter(adapterActivityTimeUnits);

            // Decorations accumulate on a RecyclerView, so adding one on each rebind of a recycled
            // row would widen the gaps every time; the count check adds it once per view.
            if (viewHolder.mRecyclerView.getItemDecorationCount() == 0)
                viewHolder.mRecyclerView.addItemDecoration(new HorizontalSpaceItemDecoration(Utils.dp(context, 1)));

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            viewHolder.mRecyclerView.setLayoutManager(linearLayoutManager);

            // All rows share the same duration, so their cells line up column by column; passing
            // this routes cell taps through onActivitySelected above.
            adapterActivityTimeUnits.setData(activity, duration, this);
        }
    }

    public void setData(ArrayList<S_OnBoardingActivity> activities, long duration, ActionListener listener)
    {
        // The list reference is kept as given, and notifyDataSetChanged redraws every row.
        this.activities = activities;
        this.duration = duration;
        this.listener = listener;
        notifyDataSetChanged();
    }
}
