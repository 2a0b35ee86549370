/*
 * Fills a RecyclerView of system badge rows, one per S_SystemBadgeLevels item, showing the current
 * and next badge levels with their point totals and a line about the points still needed.
 * onBindViewHolder picks one of three layouts from the item's flags, formats the point labels
 * through getPointsText and the hint through generateText, and loads badge photos with Picasso.
 * When the adapter is built for the current user, a how-to area is shown and its taps pass the
 * item's gameId to the ActionListener given to the constructor.
 */
package core.schoox.profile;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class Adapter_SystemBadges extends RecyclerView.Adapter<Adapter_SystemBadges.ViewHolder> {
	/**
	 * Starts empty, so getItemCount returns 0 before setItems is called. setItems only swaps the
	 * reference and the list is read on every bind, so the RecyclerView shows a change only after
	 * a notify call.
	 */
	private List<S_SystemBadgeLevels> items = new ArrayList<>();
	private ActionListener listener;
	/**
	 * Fixed at construction; decides whether the how-to area is shown on every row.
	 */
	private boolean isFromCurrentUser;

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		S_SystemBadgeLevels systemBadgeLevels = items.get(position);
		Context context = holder.itemView.getContext();
		holder.getTitle().setText(systemBadgeLevels.name);
		S_SystemBadgeLevels.S_SystemBadgeLevel currentBadge = systemBadgeLevels.currentBadge;
		S_SystemBadgeLevels.S_SystemBadgeLevel nextBadge = systemBadgeLevels.nextBadge;
		// hasNoLevel is checked before isMaxLevel, so an item with both flags takes this branch.
		// Only nextBadge is read here, and the current-level box and the arrow are hidden.
		if (systemBadgeLevels.hasNoLevel) {
			holder.getNextLevelContainer().setVisibility(View.VISIBLE);
			holder.getFirstLevelContainer().setVisibility(View.GONE);
			holder.getArrow().setVisibility(View.GONE);
			holder.getTvPointsNext().setText(getPointsText(String.valueOf(nextBadge.points), Utils.getMobileText("pt"), true, context));
			// The placeholder is whatever drawable the image view already holds, so a recycled row
			// keeps its previous picture until the load finishes; a failed load shows badge_phone.
			Picasso.get().load(nextBadge.photo).placeholder(holder.getNextLevelImage().getDrawable()).error(R.drawable.badge_phone).into(holder.getNextLevelImage());
			holder.getTvNeedsText().setText(generateText(systemBadgeLevels.pointsNeeded, nextBadge.level, systemBadgeLevels.hasNoLevel));
		} else if (systemBadgeLevels.isMaxLevel) {
			holder.getFirstLevelContainer().setVisibility(View.VISIBLE);
			holder.getNextLevelContainer().setVisibility(View.GONE);
			holder.getArrow().setVisibility(View.GONE);
			holder.getTvPointsOne().setText(getPointsText(String.valueOf(currentBadge.points), Utils.getMobileText("pt"), false, context));
			Picasso.get().load(currentBadge.photo).placeholder(holder.getFirstLevelImage().getDrawable()).error(R.drawable.badge_phone).into(holder.getFirstLevelImage());
			holder.getTvNeedsText().setText(Utils.getMobileText("Maximum level reached"));
		} else {
			// Regular case: both levels are shown side by side with the arrow between them, the
			// current one in green and the next in grey, so both currentBadge and nextBadge must
			// be present.
			holder.getArrow().setVisibility(View.VISIBLE);
			holder.getFirstLevelContainer().setVisibility(View.VISIBLE);
			holder.getNextLevelContainer().setVisibility(View.VISIBLE);
			holder.getTvPointsOne().setText(getPointsText(String.valueOf(currentBadge.points), Utils.getMobileText("pt"), false, context));
			Picasso.get().load(currentBadge.photo).placeholder(holder.getFirstLevelImage().getDrawable()).error(R.drawable.badge_phone).into(holder.getFirstLevelImage());
			holder.getTvPointsNext().setText(getPointsText(String.valueOf(nextBadge.points), Utils.getMobileText("pt"), true, context));
			Picasso.get().load(nextBadge.photo).placeholder(holder.getNextLevelImage().getDrawable()).error(R.drawable.badge_phone).into(holder.getNextLevelImage());
			holder.getTvNeedsText().setText(generateText(systemBadgeLevels.pointsNeeded, nextBadge.level, systemBadgeLevels.hasNoLevel));
		}
		// Visibility is set on every bind so that recycled rows follow the adapter flag.
		holder.getHowTo().setVisibility(isFromCurrentUser ? View.VISIBLE : View.GONE);
		// The text, tag and click listener are set only for the current user in academies where
		// isMeInSchoox is false. The tag carries the gameId, so the click reads the row's id from
		// the tapped view.
		if (isFromCurrentUser && !Application_Schoox.getInstance().getCurrentAcademy().isMeInSchoox()) {
			holder.getTvHowTo().setText(Utils.getMobileText("How to earn credits"));
			holder.getHowTo().setTag(systemBadgeLevels.gameId);
			holder.getHowTo().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onHowToClick((long) v.getTag());
				}
			});
		}
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_system_badge, parent, false);
		return new ViewHolder(v);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public Adapter_SystemBadges(ActionListener listener, boolean isFromCurrentUser) {
		this.listener = listener;
		this.isFromCurrentUser = isFromCurrentUser;
	}

	/**
	 * Chooses the first-badge wording when the next level is 1 or the user has no level, and the
	 * next-badge wording otherwise, then fills %s with the count. For example, 40 points needed
	 * toward level 3 gives the next-badge template with 40.
	 */
	private CharSequence generateText(int pointsNeeded, int level, boolean hasNoLevel) {
		String template = (level == 1 || hasNoLevel) ? Utils.getMobileText("You need %s points to earn your first badge") : Utils.getMobileText("You need %s points to earn your next badge");
		return String.format(template, String.valueOf(pointsNeeded));
	}

	/**
	 * Caches the row's views once per inflated row, so binds do not search the layout again.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		private TextView title;
		private FrameLayout howTo;
		private TextView tvHowTo;
		private TextView tvNeedsText;
		private ImageView arrow;
		private LinearLayout firstLevelContainer;
		private ImageView firstLevelImage;
		private TextView tvPointsOne;
		private LinearLayout nextLevelContainer;
		private ImageView nextLevelImage;
		private TextView tvPointsNext;

		ViewHolder(View view) {
			super(view);
			title = view.findViewById(R.id.tv_title);
			howTo = view.findViewById(R.id.how_to);
			tvHowTo = view.findViewById(R.id.tv_how_to);
			tvNeedsText = view.findViewById(R.id.tv_needs_text);
			arrow = view.findViewById(R.id.arrow);
			firstLevelContainer = view.findViewById(R.id.first_level_container);
			firstLevelImage = view.findViewById(R.id.first_level_image);
			tvPointsOne = view.findViewById(R.id.tv_points_one);
			nextLevelContainer = view.findViewById(R.id.next_level_container);
			nextLevelImage = view.findViewById(R.id.next_level_image);
			tvPointsNext = view.findViewById(R.id.tv_points_next);
		}

		TextView getTitle() {
			return title;
		}

		FrameLayout getHowTo() {
			return howTo;
		}

		TextView getTvHowTo() {
			return tvHowTo;
		}

		TextView getTvNeedsText() {
			return tvNeedsText;
		}

		ImageView getArrow() {
			return arrow;
		}

		LinearLayout getFirstLevelContainer() {
			return firstLevelContainer;
		}

		ImageView getFirstLevelImage() {
			return firstLevelImage;
		}

		TextView getTvPointsOne() {
			return tvPointsOne;
		}

		LinearLayout getNextLevelContainer() {
			return nextLevelContainer;
		}

		ImageView getNextLevelImage() {
			return nextLevelImage;
		}

		TextView getTvPointsNext() {
			return tvPointsNext;
		}
	}

	/**
	 * Builds "number label" with one space between and colors and sizes the two parts separately.
	 * For example, "120" and "pt" give "120 pt", with the number on 0..3 and the label on 4..6.
	 * Next-level text is grey throughout; the current level gets a green number and an exams_grey
	 * label. The number keeps full size and the label is drawn at 0.6 of it.
	 */
	private Spannable getPointsText(String number,String points, boolean isNextLevel,Context context) {
		Spannable spannable = new SpannableString(number + " " + points );
		int numberStartIndex = 0;
		int numberEndIndex = number.length();
		int pointsStartIndex = numberEndIndex + 1;
		int pointsEndIndex = pointsStartIndex + points.length();
		if(isNextLevel){
			spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.light_grey_text)), numberStartIndex, numberEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else {
			spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.green)), numberStartIndex, numberEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		spannable.setSpan(new RelativeSizeSpan(1f), numberStartIndex, numberEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		if(isNextLevel){
			spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.light_grey_text)), pointsStartIndex, pointsEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else {
			spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.exams_grey)), pointsStartIndex, pointsEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		spannable.setSpan(new RelativeSizeSpan(0.6f), pointsStartIndex, pointsEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}
	public List<S_SystemBadgeLevels> getItems() {
		return items;
	}

	public void setItems(List<S_SystemBadgeLevels> items) {
		this.items = items;
	}

	/**
	 * Implemented by the host to react to a how-to tap; it receives the gameId stored in the row's
	 * tag.
	 */
	interface ActionListener {
		void onHowToClick(long systemBadgeId);
	}
}
