/*
 * RecyclerView adapter that fills a review-profile row in one of two ways, chosen by the
 * adapterType string, and passes taps on actionable rows to an OnReviewProfileSelectedListener.
 * Callers set the type, listener and data through setters, and setData redraws everything. While
 * the loading flag is set, the last position is reported as the loader view type and shown as an
 * empty footer, so the last list entry is displayed as the loader instead of its own row. Rows
 * that can neither be viewed nor reviewed get an overlay and no click handler.
 */
package core.schoox.dashboard.performance_reviews.reviewByCycles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

public class Adapter_PerformanceReviewsCycleListItem extends RecyclerView.Adapter {

    /**
     * These are the only adapterType values that fill row fields. Any other non-null value binds
     * only the button and the overlay.
     */
    private static final String REVIEW_BY_EMPLOYEES = "reviewByEmployees";
    private static final String REVIEW_BY_CYCLES = "reviewByCycles";

    private String adapterType;
    private static final int ITEM_NORMAL = 0;
    private static final int ITEM_LOADER = 1;
    /**
     * Read by getItemViewType. setLoading does not notify the adapter, so a change appears only
     * after the next rebind or setData call.
     */
    private boolean isLoading;
    /**
     * Captured from the parent in onCreateViewHolder and used for status colors while binding. It
     * is null until the first holder has been created.
     */
    private Context context;
    /**
     * Starts empty so getItemCount works before setData is called. setData must not receive null,
     * because getItemCount calls size() on the list.
     */
    private ArrayList<S_PerformanceReviewsCycleListItem> list = new ArrayList<S_PerformanceReviewsCycleListItem>();
    private OnReviewProfileSelectedListener listener;

    /**
     * Extending Serializable lets an implementation be stored as a Serializable extra in a Bundle
     * or Intent.
     */
    public interface OnReviewProfileSelectedListener extends Serializable {

        void onReviewProfileSelected(S_PerformanceReviewsCycleListItem cycle);
    }

    /**
     * Caches every view of one row. Binding only ever makes sections visible, so sections used by
     * the other mode keep the visibility they were inflated with.
     */
    public  class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout root;
        private TextView profileTitle;
        private LinearLayout categoryContainer;
        private TextView categoryTitle;
        private TextView categoryValue;
        private LinearLayout cycleContainer;
        private TextView cycleTitle;
        private TextView cycleValue;
        private LinearLayout reviewPeriodContainer;
        private TextView reviewPeriodTitle;
        private TextView reviewPeriodValue;
        private LinearLayout reviewDateContainer;
        private TextView reviewDateTitle;
        private TextView reviewDateValue;
        private LinearLayout dueDateContainer;
        private TextView dueDateTitle;
        private TextView dueDateValue;
        private LinearLayout statusContainer;
        private TextView statusTitle;
        private TextView statusValue;
        private ImageView buttonIcon;
        private TextView buttonText;
        private View disabledOverlay;

        public ViewHolder(View itemView) {
            super(itemView);

            this.root = (RelativeLayout) itemView.findViewById(R.id.root);
            this.profileTitle = (TextView) itemView.findViewById(R.id.review_profile_title);
            this.categoryContainer = (LinearLayout) itemView.findViewById(R.id.category_container);
            this.categoryTitle = (TextView) itemView.findViewById(R.id.category_title);
            this.categoryValue = (TextView) itemView.findViewById(R.id.category_value);
            this.cycleContainer = (LinearLayout) itemView.findViewById(R.id.cycle_container);
            this.cycleTitle = (TextView) itemView.findViewById(R.id.cycle_title);
            this.cycleValue = (TextView) itemView.findViewById(R.id.cycle_value);
            this.reviewPeriodContainer = (LinearLayout) itemView.findViewById(R.id.review_period_container);
            this.reviewPeriodTitle = (TextView) itemView.findViewById(R.id.review_period_title);
            this.reviewPeriodValue = (TextView) itemView.findViewById(R.id.review_period_value);
            this.reviewDateContainer = (LinearLayout) itemView.findViewById(R.id.review_date_container);
            this.reviewDateTitle = (TextView) itemView.findViewById(R.id.review_date_title);
            this.reviewDateValue = (TextView) itemView.findViewById(R.id.review_date_value);
            this.dueDateContainer = (LinearLayout) itemView.findViewById(R.id.due_date_container);
            this.dueDateTitle = (TextView) itemView.findViewById(R.id.due_date_title);
            this.dueDateValue = (TextView) itemView.findViewById(R.id.due_date_value);
            this.statusContainer = (LinearLayout) itemView.findViewById(R.id.status_container);
            this.statusTitle = (TextView) itemView.findViewById(R.id.status_title);
            this.statusValue = (TextView) itemView.findViewById(R.id.status_value);
            this.buttonIcon = (ImageView) itemView.findViewById(R.id.button_icon);
            this.buttonText = (TextView) itemView.findViewById(R.id.button_value);
            this.disabledOverlay = (View) itemView.findViewById(R.id.disabled_overlay);
        }
    }

    /**
     * Holds the loader footer. onBindViewHolder leaves it untouched because it is not a
     * ViewHolder.
     */
    public class LoaderViewHolder extends RecyclerView.ViewHolder {

        public LoaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public Adapter_PerformanceReviewsCycleListItem() {
    }

    public boolean isLoading() {
        return isLoading;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 5 items and isLoading true, position 4 returns ITEM_LOADER and positions 0
        // to 3 return ITEM_NORMAL. With an empty list, no position gets the loader.
        if (isLoading && (position == getItemCount() - 1)) {
            return ITEM_LOADER;
        } else {
            return ITEM_NORMAL;
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Loader holders fail this check and receive no data.
        if (holder instanceof ViewHolder) {

            final ViewHolder viewHolder = (ViewHolder) holder;

            final S_PerformanceReviewsCycleListItem performanceReviewProfileListItem = list.get(position);

            // adapterType must be set before any row is bound, because a switch on a null String
            // throws NullPointerException.
            switch (adapterType) {
                case REVIEW_BY_EMPLOYEES:
                    viewHolder.profileTitle.setText(performanceReviewProfileListItem.getName());
                    viewHolder.categoryContainer.setVisibility(View.VISIBLE);
                    viewHolder.categoryTitle.setText(Utils.getMobileText("Category:"));
                    viewHolder.categoryValue.setText(performanceReviewProfileListItem.getCategory());
                    viewHolder.cycleContainer.setVisibility(View.VISIBLE);
                    viewHolder.cycleTitle.setText(Utils.getMobileText("Cycle:"));
                    viewHolder.cycleValue.setText(performanceReviewProfileListItem.getCycle());
                    viewHolder.reviewPeriodContainer.setVisibility(View.VISIBLE);
                    viewHolder.reviewPeriodTitle.setText(Utils.getMobileText("Review Period:"));
                    // Builds "start - end" by string concatenation, so a null start or end prints
                    // as "null".
                    String reviewPeriodInterval = performanceReviewProfileListItem.getReviewPeriodStart() + " - " + performanceReviewProfileListItem.getReviewPeriodEnd();
                    viewHolder.reviewPeriodValue.setText(reviewPeriodInterval);
                    viewHolder.reviewDateContainer.setVisibility(View.VISIBLE);
                    viewHolder.reviewDateTitle.setText(Utils.getMobileText("Review Date:"));
                    viewHolder.reviewDateValue.setText(performanceReviewProfileListItem.getReviewDate());
                    break;
                case REVIEW_BY_CYCLES:
                    viewHolder.profileTitle.setText(performanceReviewProfileListItem.getName());
                    viewHolder.reviewPeriodContainer.setVisibility(View.VISIBLE);
                    viewHolder.reviewPeriodTitle.setText(Utils.getMobileText("Review Period:"));
                    viewHolder.reviewPeriodValue.setText(performanceReviewProfileListItem.getReviewPeriod());
                    viewHolder.dueDateContainer.setVisibility(View.VISIBLE);
                    viewHolder.dueDateTitle.setText(Utils.getMobileText("Due date:"));
                    viewHolder.dueDateValue.setText(performanceReviewProfileListItem.getDueTime());
                    viewHolder.statusContainer.setVisibility(View.VISIBLE);
                    viewHolder.statusTitle.setText(Utils.getMobileText("Status:"));
                    viewHolder.statusValue.setText(performanceReviewProfileListItem.getStatusText());
                    // A status of 2 is shown in red and every other status in green. This relies
                    // on context having been set in onCreateViewHolder.
                    viewHolder.statusValue.setTextColor(performanceReviewProfileListItem.getStatus() == 2
                            ? context.getResources().getColor(R.color.red_error) : context.getResources().getColor(R.color.ribbon_green));
                    break;
            }

            // When both flags are true, View takes precedence over Review Now. When neither is
            // true, the text and icon are not reset, so a recycled holder keeps the previous row's
            // label beneath the overlay.
            if (performanceReviewProfileListItem.isCanView()) {
                viewHolder.buttonText.setText(Utils.getMobileText("View"));
                viewHolder.buttonIcon.setImageResource(R.drawable.view_blue);
            } else if (performanceReviewProfileListItem.isCanReview()) {
                viewHolder.buttonText.setText(Utils.getMobileText("Review Now"));
                viewHolder.buttonIcon.setImageResource(R.drawable.perfomace_review_copy);
            }

            if (!performanceReviewProfileListItem.isCanReview() && !performanceReviewProfileListItem.isCanView()) {
                viewHolder.disabledOverlay.setVisibility(View.VISIBLE);
                // Clearing the handler matters because holders are reused; without it, a disabled
                // row would keep the click handler of the row bound there before.
                viewHolder.root.setOnClickListener(null);
            } else {
                viewHolder.disabledOverlay.setVisibility(View.GONE);
                viewHolder.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at click time, so setListener can be called after
                        // rows are bound. The item passed is the one captured in this bind.
                        if (listener != null) {
                            listener.onReviewProfileSelected(performanceReviewProfileListItem);
                        }
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Updated on every holder creation, so it follows the most recent parent.
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Every view type other than ITEM_NORMAL, including ITEM_LOADER, gets the loader layout.
        if (viewType == ITEM_NORMAL) {
            // attachToRoot is false because RecyclerView attaches the item view itself.
            return new ViewHolder(inflater.inflate(R.layout.performance_review_cycle_list_item, parent, false));
        } else {
            return new LoaderViewHolder(inflater.inflate(R.layout.list_loader_item, parent, false));
        }
    }

    public void setAdapterType(String adapterType) {
        this.adapterType = adapterType;
    }

    public void setData(ArrayList<S_PerformanceReviewsCycleListItem> list) {
        // Keeps the caller's list reference rather than a copy, so later changes the caller makes
        // appear on the next notify or rebind.
        this.list = list;
        notifyDataSetChanged();
    }

    public void setListener(OnReviewProfileSelectedListener listener) {
        this.listener = listener;
    }

    public void setLoading(boolean loading) {
        // Only the flag changes here; the caller must trigger a refresh for the loader row to
        // appear or disappear.
        this.isLoading = loading;
    }
}
