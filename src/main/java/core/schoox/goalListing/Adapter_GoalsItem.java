/*
 * Shows a list of goals in a RecyclerView, with an optional loader row after the last goal while
 * more items load. setData replaces the list and redraws every row. setLoading adds the loader row
 * to the count or removes it, getItemViewType marks that last position as a loader, and
 * onCreateViewHolder turns it into a loader holder. Each goal row shows the title, dates, creator,
 * type badge, photo, target, progress or status and task count. A tap goes to the ActionListener
 * set with setListener.
 */
package core.schoox.goalListing;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.utils.CircleImageView;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import java.util.ArrayList;

public class Adapter_GoalsItem extends RecyclerView.Adapter {

	/**
	 * The two view types: goal rows and the single trailing loader row.
	 */
	private static final int ITEM_NORMAL = 0;
	private static final int ITEM_LOADER = 1;
	/**
	 * When true, getItemCount reports one extra row at the end for the loader.
	 */
	private boolean isLoading;

	public interface ActionListener {
		void onGoalSelected (S_GoalListItem goal);
	}

	private ArrayList<S_GoalListItem> list = new ArrayList<>();
	private ActionListener listener;

	public Adapter_GoalsItem() {
	}


	@Override
	public int getItemCount() {
		// For example, 10 goals while loading gives 11 rows, and the last one is the loader.
		return list.size() + (isLoading ? 1 : 0);
	}

	@Override
	public int getItemViewType(int position) {
		// Only the last position is a loader, and only while loading; with 10 goals, position 10
		// is the loader.
		return isLoading && position == getItemCount()-1 ? ITEM_LOADER : ITEM_NORMAL;
	}

	public boolean isLoading() {
		return isLoading;
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		// Loader holders have nothing to bind, so only goal rows continue, and their positions are
		// all below list.size().
		if(holder instanceof ViewHolder) {
			final S_GoalListItem goal = list.get(position);
			final Context context = holder.itemView.getContext();

			((ViewHolder) holder).goalTitleText.setText(goal.getTitle());
			((ViewHolder) holder).dateTextView.setText(Utils_DateTime.getDateFormattedFromRFC3339WithTimezone(goal.getCreated_at()));
			// The target date is hidden when it is empty or the literal string null.
			if("".equalsIgnoreCase(goal.getTarget_date())|| "null".equalsIgnoreCase(goal.getTarget_date())) {
				((ViewHolder) holder).goalTargetDateText.setVisibility(View.GONE);
			}else {
				((ViewHolder) holder).goalTargetDateText.setVisibility(View.VISIBLE);
				((ViewHolder) holder).goalTargetDateText.setText(Utils_DateTime.getDateFormattedFromRFC3339WithTimezone(goal.getTarget_date()));
			}
			((ViewHolder) holder).goalCreatorText.setText(String.format(Utils.getMobileText("by %s"),goal.getUser().getUsername()));
			((ViewHolder) holder).goalTypeText.setText(goal.getType());

			// Chosen by goal type; Picasso shows this placeholder until the photo loads.
			int placeholderResource;
			// The type sets the badge colour, background and placeholder, matched
			// case-insensitively. Assigned by Supervisor also replaces the badge text, and any
			// other type gets the personal style.
			if(goal.getType().equalsIgnoreCase("Organizational")){
				((ViewHolder) holder).goalTypeText.setTextColor(ContextCompat.getColor(context, R.color.ribbon_green));
				((ViewHolder) holder).goalTypeText.setBackground(ContextCompat.getDrawable(context,R.drawable.goals_type_background_green));
				placeholderResource = R.drawable.goal_organisational_placeholder;
			} else if(goal.getType().equalsIgnoreCase("Assigned by Supervisor")){
				((ViewHolder) holder).goalTypeText.setTextColor(ContextCompat.getColor(context, R.color.goal_text_team));
				((ViewHolder) holder).goalTypeText.setBackground(ContextCompat.getDrawable(context,R.drawable.goals_type_background_blue));
				((ViewHolder) holder).goalTypeText.setText(Utils.getMobileText("by Supervisor"));
				placeholderResource = R.drawable.goal_team_placeholder;
			} else {
				((ViewHolder) holder).goalTypeText.setTextColor(ContextCompat.getColor(context, R.color.goal_text_personal));
				((ViewHolder) holder).goalTypeText.setBackground(ContextCompat.getDrawable(context,R.drawable.goals_type_background_red));
				placeholderResource = R.drawable.goal_personal_placeholder;
			}

			Picasso.get().load(goal.getPhoto()).placeholder(placeholderResource)
					.into(((ViewHolder) holder).goalPicture);

			// Only numeric goals show the icon before the target. Other goals clear it, because a
			// recycled row may still hold it.
			if(goal.isNumeric()) {
				((ViewHolder) holder).goalTargetText.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(context,R.drawable.goal_management_icon),null,null,null);
			} else {
				((ViewHolder) holder).goalTargetText.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,null,null);
			}
			((ViewHolder) holder).goalTargetText.setText(goal.getTarget_value());
			// Percentage scaled to the 0..1000 range of the progress bar
			long progress = Math.min(goal.getProgress()*10,1000);

			// Colour band by scaled progress: 0 to 333 takes the first drawable, 334 to 665 the
			// second, and 666 and up the third. For example, 45% becomes 450 and takes the second;
			// 150% is capped at 1000 and takes the third.
			Drawable progressBar;
			if(progress <= 333) {
				progressBar = ContextCompat.getDrawable(context, R.drawable.progress_bar_drawable_goal_1);
			} else if(progress < 666) {
				progressBar = ContextCompat.getDrawable(context, R.drawable.progress_bar_drawable_goal_2);

			} else {
				progressBar = ContextCompat.getDrawable(context, R.drawable.progress_bar_drawable_goal_3);
			}
			((ViewHolder) holder).goalProgress.setProgressDrawable(progressBar);
			((ViewHolder) holder).goalProgress.setProgress((int) progress);

			// Archived takes precedence over completed. Completed needs progress exactly 100 on a
			// non-continuous goal, so 120%, or a continuous goal at 100%, keeps the progress bar.
			// Both status cases hide the bar and show the label, and the last case reverses that,
			// which recycled rows need.
			if(goal.isArchived()) {
				((ViewHolder) holder).goalStatus.setText(Utils.getMobileText("Archived"));
				((ViewHolder) holder).goalStatus.setTextColor(ContextCompat.getColor(context, R.color.red_text));
				((ViewHolder) holder).goalProgress.setVisibility(View.GONE);
				((ViewHolder) holder).goalStatus.setVisibility(View.VISIBLE);
			} else if(goal.getProgress() == 100 && !goal.isContinuous()) {
				((ViewHolder) holder).goalStatus.setText(Utils.getMobileText("Completed"));
				((ViewHolder) holder).goalStatus.setTextColor(ContextCompat.getColor(context, R.color.green_text));
				((ViewHolder) holder).goalProgress.setVisibility(View.GONE);
				((ViewHolder) holder).goalStatus.setVisibility(View.VISIBLE);
			} else {
				((ViewHolder) holder).goalProgress.setVisibility(View.VISIBLE);
				((ViewHolder) holder).goalStatus.setVisibility(View.GONE);
			}

			// setListener must be called before any row is tapped; the click hands back the bound
			// goal.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onGoalSelected(goal);
				}
			});

			// A count of zero or fewer hides the label. A count of one uses the singular text, and
			// larger counts go through the format string, so 3 gives 3 tasks.
			if(goal.getTasks() > 0){
				((ViewHolder)holder).tvTasks.setVisibility(View.VISIBLE);
				if (goal.getTasks() == 1) {
					((ViewHolder) holder).tvTasks.setText(Utils.getMobileText("1 task"));
				}else{
					((ViewHolder) holder).tvTasks.setText(String.format(Utils.getMobileText("%d tasks"),goal.getTasks()));
				}
			}else{
				((ViewHolder)holder).tvTasks.setVisibility(View.GONE);
			}
		}
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

		// The layout depends on the view type and is inflated without a parent; any type other
		// than ITEM_NORMAL gets the loader layout and holder.
		View view = LayoutInflater.from(parent.getContext()).inflate(viewType == ITEM_NORMAL ? R.layout.goals_list_item : R.layout.list_loader_item,null);
		RecyclerView.ViewHolder holder;

		switch (viewType) {
			case ITEM_NORMAL:
				holder = new ViewHolder(view);
				break;
			case ITEM_LOADER:
			default:
				holder = new LoaderViewHolder(view);
				break;
		}

		return holder;
	}

	/**
	 * Keeps the caller's list instance, so later changes to it show on the next bind; then redraws
	 * every row.
	 */
	public void setData(ArrayList<S_GoalListItem> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	public void setListener(ActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Changes getItemCount without notifying the adapter, so the caller must notify it for the
	 * loader row to appear or disappear.
	 */
	public void setLoading(boolean isLoading) {
		this.isLoading = isLoading;
	}

	/**
	 * Looks up a goal row's views once per inflated row, and sets the title bold here rather than
	 * on each bind.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {

		private CircleImageView goalPicture;
		private TextView goalTitleText;
		private TextView goalCreatorText;
		private TextView goalTargetText;
		private TextView goalTargetDateText;
		private TextView goalTypeText;
		private TextView goalStatus;
		private ProgressBar goalProgress;
		private TextView dateTextView;
		private View disabledOverlay;
		private TextView tvTasks;

		public ViewHolder(View view) {
			super(view);
			goalPicture = (CircleImageView) view.findViewById(R.id.goal_picture);
			goalTitleText = (TextView) view.findViewById(R.id.goal_title_text);
			goalTitleText.setTypeface(null, Typeface.BOLD);
			goalCreatorText = (TextView) view.findViewById(R.id.goal_creator_text);
			goalTargetText = (TextView) view.findViewById(R.id.goal_target_text);
			goalTargetDateText = (TextView) view.findViewById(R.id.goal_target_date_text);
			goalTypeText = (TextView) view.findViewById(R.id.goal_type_text);
			goalStatus = (TextView) view.findViewById(R.id.goal_status);
			goalProgress = (ProgressBar) view.findViewById(R.id.goal_progress);
			dateTextView = (TextView) view.findViewById(R.id.date_text_view);
			disabledOverlay = (View) view.findViewById(R.id.disabled_overlay);
			tvTasks = view.findViewById(R.id.tv_number_of_tasks);
		}
	}

	/**
	 * Holds the loader row, which has no views to bind.
	 */
	public class LoaderViewHolder extends RecyclerView.ViewHolder {

		public LoaderViewHolder(View view) {
			super(view);
		}
	}
}
