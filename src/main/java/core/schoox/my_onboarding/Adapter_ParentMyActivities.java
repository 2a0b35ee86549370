package core.schoox.my_onboarding;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;

import java.util.ArrayList;

/**
 * Adapter with a single row that hosts two nested lists: a horizontal header fed the duration and
 * a vertical list of activities. Clicks from the inner list are forwarded to this adapter's own
 * listener.
 */
public class Adapter_ParentMyActivities extends RecyclerView.Adapter implements Adapter_MyActivities.ActionListener {

    private ArrayList<S_OnBoardingActivity> activities;
    private Adapter_HeaderMyActivities adapterTimeUnit;
    private Adapter_MyActivities adapterActivities;
    private long duration;

    public interface ActionListener {
        void onActivitySelected(S_OnBoardingActivity activity);
    }

    private ActionListener listener;


    /**
     * Called when RecyclerView needs a new {@link RecyclerView.ViewHolder} of the given type to
     * represent
     * an item.
     * <p>
     * This new ViewHolder should be constructed with a new View that can represent the items
     * of the given type. You can either create a new View manually or inflate it from an XML
     * layout file.
     * <p>
     * The new ViewHolder will be used to display items of the adapter using
     * {@link #onBindViewHolder(RecyclerView.ViewHolder, int, List)}. Since it will be re-used to
     * display
     * different items in the data set, it is a good idea to cache references to sub views of
     * the View
     * to avoid unnecessary {@link View#findViewById(int)} calls.
     *
     * @param parent   The ViewGroup into which the new View will be added after it is bound to
     *                 an adapter position.
     * @param viewType The view type of the new View.
     * @return A new ViewHolder that holds a View of the given view type.
     * @see #getItemViewType(int)
     * @see #onBindViewHolder(RecyclerView.ViewHolder, int)
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_my_obd_parent_activity, null);
        return new ViewHolder(view);
    }

    /**
     * Called by RecyclerView to display the data at the specified position. This method should
     * update the contents of the {@link RecyclerView.ViewHolder#itemView} to reflect the item at
     * the given
     * position.
     * <p>
     * Note that unlike {@link ListView}, RecyclerView will not call this method
     * again if the position of the item changes in the data set unless the item itself is
     * invalidated or the new position cannot be determined. For this reason, you should only
     * use the <code>position</code> parameter while acquiring the related data item inside
     * this method and should not keep a copy of it. If you need the position of an item later
     * on (e.g. in a click listener), use {@link RecyclerView.ViewHolder#getAdapterPosition()} which
     * will
     * have the updated adapter position.
     * <p>
     * Override {@link #onBindViewHolder(RecyclerView.ViewHolder, int, List)} instead if
     * Adapter can
     * handle efficient partial bind.
     *
     * @param holder   The ViewHolder which should be updated to represent the contents of the
     *                 item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            Context context = holder.itemView.getContext();
            // New inner adapters are built on every bind and receive the current activities and
            // duration.
            adapterActivities = new Adapter_MyActivities();
            viewHolder.activitiesRecyclerView.setAdapter(adapterActivities);

            // The decoration is added only once per RecyclerView. Bind can run many times on the
            // same holder, and each add would stack more spacing.
            if (viewHolder.activitiesRecyclerView.getItemDecorationCount() == 0) {
                viewHolder.activitiesRecyclerView.addItemDecoration(new VerticalSpaceItemDecoration(
                        Utils.dp(context, 10)));
            }

            LinearLayoutManager manager = new LinearLayoutManager(context, RecyclerView.VERTICAL,
                    false);

            viewHolder.activitiesRecyclerView.setLayoutManager(manager);
            viewHolder.activitiesRecyclerView.setNestedScrollingEnabled(true);

            // The cast assumes the inner list sits in a LinearLayout in
            // row_my_obd_parent_activity.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                    viewHolder.activitiesRecyclerView.getLayoutParams();

            // The inner list's height is fixed at 65% of the screen: a 1920 px screen gives 1248
            // px. The list scrolls within that height instead of growing with its content.
            params.height = (int) (Utils.getScreenHeight(context) * 0.65);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;



            viewHolder.activitiesRecyclerView.setLayoutParams(params);


            // Passing this routes inner item clicks through onActivitySelected.
            adapterActivities.setData(activities, duration, this);

            adapterTimeUnit = new Adapter_HeaderMyActivities();
            viewHolder.headerActivitiesRecyclerView.setAdapter(adapterTimeUnit);

            if (viewHolder.headerActivitiesRecyclerView.getItemDecorationCount() == 0) {
                viewHolder.headerActivitiesRecyclerView.addItemDecoration(new HorizontalSpaceItemDecoration(
                        Utils.dp(context, 1)));
            }

            LinearLayoutManager manager_h = new LinearLayoutManager(context, RecyclerView.HORIZONTAL,
                    false);

            viewHolder.headerActivitiesRecyclerView.setLayoutManager(manager_h);

            adapterTimeUnit.setData(duration);
        }
    }

    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    @Override
    public int getItemCount() {
        // Always one row. All data goes to the nested adapters.
        return 1;
    }

    public void setData(ArrayList<S_OnBoardingActivity> activities, long duration,
                        ActionListener listener) {
        this.activities = activities;
        this.duration = duration;
        this.listener = listener;

        // Redraws the single row, which rebuilds both nested adapters with the new data.
        notifyDataSetChanged();
    }

    @Override
    public void onActivitySelected(S_OnBoardingActivity onBoardingActivity) {
        // listener stays null until setData, so clicks before then are dropped.
        if (listener != null) {
            listener.onActivitySelected(onBoardingActivity);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView activitiesRecyclerView;
        private RecyclerView headerActivitiesRecyclerView;

        public ViewHolder(View view) {
            super(view);
            activitiesRecyclerView = view.findViewById(R.id.activities_recycler_view);
            headerActivitiesRecyclerView = view.findViewById(R.id.header_activities_recycler_view);
        }
    }

    /**
     * Adds space only below the last item of the list.
     */
    private class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

        private final int mVerticalSpaceHeight;

        private VerticalSpaceItemDecoration(int mVerticalSpaceHeight) {
            this.mVerticalSpaceHeight = mVerticalSpaceHeight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int itemCount = parent.getAdapter().getItemCount();

            // With 8 items, only position 7 gets the bottom space.
            if (position == itemCount - 1) {
                outRect.bottom = mVerticalSpaceHeight;
            }
        }
    }

    /**
     * Puts a gap on the right of every item and on the left of the first, so the outer edges and
     * the spaces between items are all equal.
     */
    private class HorizontalSpaceItemDecoration extends RecyclerView.ItemDecoration {

        private final int mHorizontalSpaceHeight;

        private HorizontalSpaceItemDecoration(int mHorizontalSpaceHeight) {
            this.mHorizontalSpaceHeight = mHorizontalSpaceHeight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);

            if (position == 0) {
                outRect.left = mHorizontalSpaceHeight;
            }

            outRect.right = mHorizontalSpaceHeight;
        }
    }
}
