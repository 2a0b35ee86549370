/*
 * Lists onboarding profiles, one row per profile. Each row hosts two nested lists: a vertical list
 * of that profile's activities and a horizontal header of its time units. Binding a row builds
 * fresh child adapters and layout managers for both lists. The activity adapter reports selections
 * back to this class, which forwards them to the outer listener and may reset the stored period.
 */
package core.schoox.dashboard.onboarding.profile;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.dashboard.onboarding.model.S_Activity;
import core.schoox.dashboard.onboarding.model.S_OnBoardingProfileDashboard;
import core.schoox.dashboard.onboarding.model.S_TimeUnit;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class Adapter_ParentActivities extends RecyclerView.Adapter<Adapter_ParentActivities.ViewHolder> implements Adapter_Activities.ActionListener, Adapter_TimeUnit.ActionListener {
    private ActionListener listener;
    private List<S_OnBoardingProfileDashboard> profiles;
    private Context context;
    /**
     * Each bind replaces this with a new adapter, so it refers only to the adapter of the most
     * recently bound row. The selection callbacks check it against null.
     */
    private Adapter_Activities adapterActivities;
    private Adapter_HeaderActivities adapterTimeUnit;
    /**
     * Starts from the value given to the constructor and is set to 0 by some activity selections.
     */
    private int selectedPeriod;

    public Adapter_ParentActivities(Context context, List<S_OnBoardingProfileDashboard> profiles, int selectedPeriod, ActionListener listener) {
        this.listener = listener;
        this.context = context;
        this.profiles = profiles;
        this.selectedPeriod = selectedPeriod;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RecyclerView activitiesRecyclerView;
        private RecyclerView timeUnitsRecyclerView;
        /**
         * Assigned twice on every bind, first vertical and then horizontal, so after binding it
         * refers to the manager of the time-unit list.
         */
        private LinearLayoutManager linearLayoutManager;
        S_OnBoardingProfileDashboard onBoardingProfileDashboard;

        ViewHolder(View itemView) {
            super(itemView);
            activitiesRecyclerView = itemView.findViewById(R.id.activities_recycler_view);
            timeUnitsRecyclerView = itemView.findViewById(R.id.time_unit_recycler_view);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

        }
    }

    @Override
    public int getItemCount() {
        return profiles != null ? profiles.size() : 0;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_obd_parent_activity, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        viewHolder.onBoardingProfileDashboard = profiles.get(i);

        // The activity list gets a filtered copy of the profile's activities, with this adapter as
        // its listener, so selections come back through onActivitySelected.
        adapterActivities = new Adapter_Activities(context, getActivitiesWithoutFlow(viewHolder.onBoardingProfileDashboard.getActivities()), this);
        viewHolder.activitiesRecyclerView.setAdapter(adapterActivities);

        // Recycled holders keep their decorations, so adding one on every bind would stack the
        // gaps. The count check adds it only the first time a holder is bound.
        if (viewHolder.activitiesRecyclerView.getItemDecorationCount() == 0) {
            viewHolder.activitiesRecyclerView.addItemDecoration(new VerticalSpaceItemDecoration(Utils.dp(context, 10)));
        }

        // A new vertical manager is set on each bind, so a recycled holder never keeps the layout
        // state of a previous profile's list.
        viewHolder.linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        viewHolder.activitiesRecyclerView.setLayoutManager(viewHolder.linearLayoutManager);
        viewHolder.activitiesRecyclerView.setNestedScrollingEnabled(true);

        // The header is rebuilt on every bind from this profile's time units, so each row and each
        // recycled holder shows its own profile's header.
        adapterTimeUnit = new Adapter_HeaderActivities(viewHolder.onBoardingProfileDashboard.getTimeUnitListActivities());
        viewHolder.timeUnitsRecyclerView.setAdapter(adapterTimeUnit);

        // Uses the same first-bind-only guard as the activity list, so the one-unit left offset is
        // applied exactly once per holder.
        if (viewHolder.timeUnitsRecyclerView.getItemDecorationCount() == 0) {
            viewHolder.timeUnitsRecyclerView.addItemDecoration(new HorizontalSpaceItemDecoration(Utils.dp(context, 1)));
        }

        viewHolder.linearLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        viewHolder.timeUnitsRecyclerView.setLayoutManager(viewHolder.linearLayoutManager);
    }

    // Activities that belong to a chain of activities (assignment type 2) are left out
    private List<S_Activity> getActivitiesWithoutFlow(List<S_Activity> list) {
        List<S_Activity> listOfActivities = new ArrayList<>();
        // Keeps the original order and returns a new list, leaving the profile's own list
        // untouched. An empty input gives an empty list, and the input must not be null.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getAssignmentType() != 2) {
                listOfActivities.add(list.get(i));
            }
        }

        return listOfActivities;
    }

    @Override
    public void onActivitySelected(S_Activity activity) {
        // Nothing is forwarded before the first row has been bound, because adapterActivities is
        // still null until then.
        if (listener != null && adapterActivities != null) {
            // The outer listener sees the selection before the stored period is changed.
            listener.onActivitySelected(activity);
            // Types 3, 6 and 7 keep the current period. Any other type resets it to 0.
            if (activity.getType() != 3 && activity.getType() != 6 && activity.getType() != 7) {
                selectedPeriod = 0;
            }
        }
    }

    @Override
    public void onActivityDeselected() {
        // Uses the same null guard as a selection, so deselections are also dropped before any row
        // is bound.
        if (listener != null && adapterActivities != null) {
            listener.onActivityDeselected();
        }
    }

    @Override
    public void onTimeUnitSelected(S_TimeUnit timeUnit) {
    }

    @Override
    public void onTimeUnitDeselected() {
    }

    public interface ActionListener {
        void onActivitySelected(S_Activity activity);
        void onActivityDeselected();
    }

    private class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

        private final int mVerticalSpaceHeight;

        private VerticalSpaceItemDecoration(int mVerticalSpaceHeight) {
            this.mVerticalSpaceHeight = mVerticalSpaceHeight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            // Only the last child gets extra space below it. With 5 activities, the item at
            // position 4 gets the bottom gap and the others get none.
            if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                outRect.bottom = mVerticalSpaceHeight;
            }
        }
    }

    private class HorizontalSpaceItemDecoration extends RecyclerView.ItemDecoration {

        private final int mHorizontalSpaceHeight;

        private HorizontalSpaceItemDecoration(int mHorizontalSpaceHeight) {
            this.mHorizontalSpaceHeight = mHorizontalSpaceHeight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            // Only the first time unit gets a left offset, which moves the whole header strip in
            // by that amount.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = mHorizontalSpaceHeight;
            }
        }
    }
}
