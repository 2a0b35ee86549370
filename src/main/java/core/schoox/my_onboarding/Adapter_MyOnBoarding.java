package core.schoox.my_onboarding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Adapter {@link Fragment_MyOnBoarding}
 *
 */

public class Adapter_MyOnBoarding extends RecyclerView.Adapter {

    /**
     * Holds the rows. It is set only by setData, and getItemCount and onBindViewHolder read it
     * without a null check, so setData must run before the list is laid out.
     */
    private ArrayList<S_OnBoardingItem> onBoardings = null;

    /**
     * When true, one loader row is added after the last item. Both getItemCount and
     * getItemViewType depend on this flag.
     */
    private boolean isLoading = false;
    private static final int ITEM_NORMAL = 0;
    private static final int ITEM_LOADER = 1;
    /**
     * Prints up to two decimals and drops trailing zeros: 87.5 gives "87.5", 100.0 gives "100",
     * 33.333 gives "33.33".
     */
    private DecimalFormat format = new DecimalFormat("0.##");

    private boolean showAssessments;

    public interface ActionListener {
        void onItemSelected(S_OnBoardingItem onBoardingItem);
    }

    private ActionListener listener = null;


    public Adapter_MyOnBoarding(ActionListener listener, boolean showAssessments) {
        this.listener = listener;
        this.showAssessments = showAssessments;
    }

    @Override
    public int getItemCount() {
        // Example: 4 items while loading gives 5, with the loader at position 4.
        return onBoardings.size() + (isLoading ? 1 : 0);
    }

    /**
     * Return the view type of the item at <code>position</code> for the purposes
     * of view recycling.
     * <p>
     * <p>The default implementation of this method returns 0, making the assumption of
     * a single view type for the adapter. Unlike ListView adapters, types need not
     * be contiguous. Consider using id resources to uniquely identify item view types.
     *
     * @param position position to query
     * @return integer value identifying the type of the view needed to represent the item at
     * <code>position</code>. Type codes need not be contiguous.
     */
    @Override
    public int getItemViewType(int position) {
        // Only the last position is a loader, and only while loading. Every other position is a
        // normal row.
        return isLoading && position == getItemCount() - 1 ? ITEM_LOADER : ITEM_NORMAL;
    }

    public boolean isLoading() {
        return isLoading;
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
        // Loader rows carry no data, so only normal holders are bound. Because the loader is
        // always last, position can index onBoardings directly.
        if (holder instanceof Adapter_MyOnBoarding.ViewHolder) {
            final S_OnBoardingItem onBoardingItem = onBoardings.get(position);
            Adapter_MyOnBoarding.ViewHolder viewHolder = (Adapter_MyOnBoarding.ViewHolder) holder;

            // The cast assumes the card's parent in row_my_obd_profile is a LinearLayout.
            LinearLayout.LayoutParams params =
                    (LinearLayout.LayoutParams) viewHolder.onBoardingCardView.getLayoutParams();

            // The weight is set on every bind: 1 when the assessment card is shown, 2 when it is
            // hidden.
            params.weight = showAssessments ? 1 : 2;

            viewHolder.onBoardingCardView.setLayoutParams(params);


            viewHolder.header.setText(onBoardingItem.getOnBoardingTitle());
            // Progress takes an int, so the value is truncated: 87.9 fills the bar to 87 while the
            // text shows "87.9%".
            viewHolder.trainingCompletionProgressBar
                    .setProgress((int) onBoardingItem.getTrainingCompleted());
            viewHolder.trainingCompletionValueTextView
                    .setText(format.format(onBoardingItem.getTrainingCompleted()) + "%");


            StringBuilder builder = new StringBuilder(Utils.getMobileText("On time:")).append(" " +
                    format.format(onBoardingItem.getTrainingOnTimeCompleted()) + "%");


            viewHolder.trainingCompletionOnTimeTextView.setText(builder.toString());

            // Both branches set visibility, so a recycled holder never keeps the card state of an
            // earlier row.
            if (showAssessments) {
                viewHolder.avgOnBoardingTimeCardView.setVisibility(View.VISIBLE);
                
                viewHolder.skillsProgressBar
                        .setProgress((int) onBoardingItem.getSkillsCompleted());
                viewHolder.skillsValueTextView
                        .setText(format.format(onBoardingItem.getSkillsCompleted()) + "%");

                StringBuilder builder1 = new StringBuilder(Utils.getMobileText("On time:")).append(" " +
                        format.format(onBoardingItem.getSkillsOnTimeCompleted()) + "%");

                viewHolder.skillsOnTimeTextView.setText(builder1.toString());
            } else {
                viewHolder.avgOnBoardingTimeCardView.setVisibility(View.GONE);
            }


            // The click reads the item back from the tag, so it reports whichever item was bound
            // to this row last.
            viewHolder.root.setTag(onBoardingItem);
            viewHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemSelected((S_OnBoardingItem) view.getTag());
                }
            });
        }
    }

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
     * the View to avoid unnecessary {@link View#findViewById(int)} calls.
     *
     * @param parent   The ViewGroup into which the new View will be added after it is bound to
     *                 an adapter position.
     * @param viewType The view type of the new View.
     * @return A new ViewHolder that holds a View of the given view type.
     * @see #getItemViewType(int)
     * @see #onBindViewHolder(RecyclerView.ViewHolder, int)
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        View view = LayoutInflater.from(parent.getContext())
                .inflate(viewType == ITEM_NORMAL ? R.layout.row_my_obd_profile : R
                        .layout.list_loader_item, null);
        if (viewType == ITEM_NORMAL) {
            viewHolder = new Adapter_MyOnBoarding.ViewHolder(view);
        } else {
            viewHolder = new Adapter_MyOnBoarding.LoaderViewHolder(view);
        }
        return viewHolder;
    }

    public void setData(ArrayList<S_OnBoardingItem> onBoardingsData) {
        this.onBoardings = onBoardingsData;
        // Replaces the whole list and redraws every row.
        notifyDataSetChanged();
    }

    /**
     * This does not notify, so the loader row appears or disappears only on the next refresh, such
     * as setData.
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    /**
     * Holder for the loader row. Nothing is bound to it.
     */
    public class LoaderViewHolder extends RecyclerView.ViewHolder {

        public LoaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout root;
        private TextView header;

        private CardView onBoardingCardView;
        private ProgressBar trainingCompletionProgressBar;
        private TextView trainingCompletionValueTextView;
        private TextView trainingCompletionLabelTextView;
        private TextView trainingCompletionOnTimeTextView;

        private CardView avgOnBoardingTimeCardView;
        private ProgressBar skillsProgressBar;
        private TextView skillsValueTextView;
        private TextView skillsLabelTextView;
        private TextView skillsOnTimeTextView;

        public ViewHolder(View view) {
            super(view);
            root = view.findViewById(R.id.root);
            header = view.findViewById(R.id.header_text_view);

            onBoardingCardView = view.findViewById(R.id.on_boarding_card_view);
            trainingCompletionProgressBar = view.findViewById(R.id.training_completion_progress_bar);
            trainingCompletionValueTextView = view.findViewById(R.id.training_completion_value_text_view);
            trainingCompletionLabelTextView = view.findViewById(R.id.training_completion_label_text_view);
            // The labels do not depend on the item, so they are set once when the holder is
            // created rather than on every bind.
            trainingCompletionLabelTextView.setText(Utils.getMobileText("Training Completion"));
            trainingCompletionOnTimeTextView = view.findViewById(R.id.training_completion_on_time_text_view);


            avgOnBoardingTimeCardView = view.findViewById(R.id.avg_on_boarding_time_card_view);
            skillsProgressBar = view.findViewById(R.id.skills_progress_bar);
            skillsValueTextView = view.findViewById(R.id.skills_value_text_view);
            skillsLabelTextView = view.findViewById(R.id.skills_label_text_view);
            skillsLabelTextView.setText(Utils.getMobileText("Skill Assessment"));
            skillsOnTimeTextView = view.findViewById(R.id.skills_on_time_text_view);

        }
    }
}
