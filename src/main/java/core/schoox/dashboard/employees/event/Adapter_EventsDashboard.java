/*
 * RecyclerView adapter for the events dashboard list. setData must supply the list before the
 * adapter is shown, since getItemCount reads it directly. Each row binds title, image, attendee
 * count, attendance rate, dates, an offer label and an optional connected course. A tap either
 * marks the row selected and notifies the listener (tablet mode) or starts
 * Activity_EventsDashboardMembersListing with the event as extras. While the loading flag is set,
 * the final position is drawn as a loader row instead of an event.
 */
package core.schoox.dashboard.employees.event;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import androidx.core.content.ContextCompat;

import java.util.List;

public class Adapter_EventsDashboard extends RecyclerView.Adapter {
	private List<S_Event> list;
	private Fragment_EventsDashboard.OnEventListener listener;
	private Context context;
	private boolean tabletMode;
	private boolean isLoading;

	/**
	 * View types returned by getItemViewType; each chooses both the inflated layout and the holder
	 * class.
	 */
	private static final int ITEM_NORMAL = 0;
	private static final int ITEM_LOADER = 1;

	Adapter_EventsDashboard() {
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(viewType == ITEM_NORMAL ? R.layout.row_event_dashboard : R.layout.list_loader_item, parent, false);

		if (viewType == ITEM_NORMAL) {
			return new ViewHolder(v);
		} else {
			return new LoaderViewHolder(v);
		}
	}

	@Override
	public int getItemViewType(int position) {
		if (isLoading) {
			// The count is not increased for the loader, so with 10 items and loading on, position
			// 9 becomes the loader.
			if (position == getItemCount() - 1) {
				return ITEM_LOADER;
			}
			return ITEM_NORMAL;
		}
		return ITEM_NORMAL;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Loader rows have nothing to bind.
		if (holder instanceof ViewHolder) {
			S_Event model = list.get(position);
			((ViewHolder) holder).eventName.setText(model.getTitle());
			// Type 1 uses event_pic_2 and any other type uses events_pic_2, for both the
			// placeholder and the error image.
			Picasso.get().load(model.getPhoto()).placeholder(model.getType() == 1 ? R.drawable.event_pic_2 : R.drawable.events_pic_2).error(model.getType() == 1 ? R.drawable.event_pic_2 : R.drawable.events_pic_2).into(((ViewHolder) holder).eventImage);
			// slavesNr is a numeric string: "3" shows the unique attendee count, while null or "0"
			// shows the plain count; non-numeric text makes parseInt throw.
			if (model.getSlavesNr() != null && Integer.parseInt(model.getSlavesNr()) > 0) {
				((ViewHolder) holder).attendees.setText(String.format(Utils.getMobileText("%s Attendees"), model.getAttendeesUnique()));
			} else {
				((ViewHolder) holder).attendees.setText(String.format(Utils.getMobileText("%s Attendees"), model.getAttendees()));
			}
			((ViewHolder) holder).attendanceRate.setText(Utils.getMobileText("Attendance Rate:"));
			((ViewHolder) holder).attendanceRateNumber.setText(model.getAttendance() + "%");
			// Bundles show a date range built from bundle start and end parsed with the pattern
			// "MMM d, yyyy"; other events format their own start and end times.
			if (model.isBundle()) {
				String s = Utils_DateTime.getDateFormatted(Utils_DateTime.parseDateFromString(model.getBundleStart(), "MMM d, yyyy")) + " - " +
						Utils_DateTime.getDateFormatted(Utils_DateTime.parseDateFromString(model.getBundleEnd(), "MMM d, yyyy"));
				((ViewHolder) holder).eventDate.setText(s);
			} else {
				((ViewHolder) holder).eventDate.setText(Utils_DateTime.generateEventTimestamp(model.getStartTime(), model.getEndTime(), model.isShowHour(), model.isSameDate()));
			}
			// Uses the same slave-count test; INVISIBLE keeps the label's space so rows stay
			// aligned.
			if (model.getSlavesNr() != null && Integer.parseInt(model.getSlavesNr()) > 0) {
				((ViewHolder) holder).eventType.setVisibility(View.VISIBLE);
				((ViewHolder) holder).eventType.setText(Utils.getMobileText("Multiple Offer"));
			} else {
				((ViewHolder) holder).eventType.setVisibility(View.INVISIBLE);
			}
			// A null result from sanitizing hides the course block, but the unsanitized text is
			// what gets displayed.
			String course = Utils.sanitizeString(model.getConnectedWith());
			if (course != null) {
				((ViewHolder) holder).courseTitle.setText(model.getConnectedWith());
				((ViewHolder) holder).courseInfoContainer.setVisibility(View.VISIBLE);
			} else {
				((ViewHolder) holder).courseInfoContainer.setVisibility(View.GONE);
			}

			// The selected flag is set only by updateSelected, which highlights the current tablet
			// selection.
			if (model.isSelected()) {
				((ViewHolder) holder).root.setBackgroundColor(ContextCompat.getColor(context, R.color.dashboard_selected_gray));
			} else {
				((ViewHolder) holder).root.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
			}
			// The tag lets the phone branch of the click handler read the model back from the
			// view.
			holder.itemView.setTag(model);

			holder.itemView.setOnClickListener(v -> {
				if (tabletMode) {
					// The highlight is updated before the listener runs, so the list shows the
					// selection alongside the new details pane.
					updateSelected(position);
					listener.onEventSelected(model);
				} else {
					S_Event e = (S_Event) v.getTag();
					// Keys come from Activity_EventsDashboard; the listing activity reads the same
					// key strings.
					Intent intent = new Intent(context, Activity_EventsDashboardMembersListing.class);
					Bundle bundle = new Bundle();
					bundle.putInt(Activity_EventsDashboard.EVENT_ID, e.getEventId());
					bundle.putString(Activity_EventsDashboard.EVENT_NAME, e.getTitle());
					bundle.putInt(Activity_EventsDashboard.EVENT_TYPE, e.getType());
					bundle.putString(Activity_EventsDashboard.EVENT_PHOTO, e.getPhoto());
					bundle.putBoolean(Activity_EventsDashboard.EVENT_IS_BUNDLE, e.isBundle());
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
		}
	}

	private void deselectAll() {
		for (S_Event m : list) {
			m.setSelected(false);
		}
	}

	private void selectInPosition(int position) {
		S_Event m = list.get(position);
		m.setSelected(true);
	}

	/**
	 * Clears every flag then sets one, so at most one event stays selected. A full refresh redraws
	 * the previous selection wherever it sits.
	 */
	public void updateSelected(int position) {
		deselectAll();
		selectInPosition(position);
		notifyDataSetChanged();
	}

	/**
	 * Keeps the caller's list by reference, so later changes to it appear on the next notify.
	 */
	public void setData(Context context, List<S_Event> list, Fragment_EventsDashboard.OnEventListener listener, boolean tabletMode) {
		this.context = context;
		this.list = list;
		this.listener = listener;
		this.tabletMode = tabletMode;
		notifyDataSetChanged();
	}

	/**
	 * No notify is issued here, so the loader row appears or disappears only when the caller next
	 * refreshes the adapter.
	 */
	public void setLoading(boolean loading) {
		isLoading = loading;
	}

	public boolean isLoading() {
		return isLoading;
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	/**
	 * Looks up each row's child views once, at creation, for reuse on every bind.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		private RelativeLayout root;
		private ImageView eventImage;
		private TextView eventName;
		private TextView eventType;
		private TextView eventDate;
		private TextView attendees;
		private TextView attendanceRate;
		private TextView attendanceRateNumber;
		private TextView courseTitle;
		private LinearLayout courseInfoContainer;

		public ViewHolder(View v) {
			super(v);
			root = v.findViewById(R.id.root);
			eventImage = v.findViewById(R.id.event_image);
			eventName = v.findViewById(R.id.tv_event_name);
			eventType = v.findViewById(R.id.tv_event_type);
			eventDate = v.findViewById(R.id.tv_event_date);
			attendees = v.findViewById(R.id.tv_event_attendees);
			attendanceRate = v.findViewById(R.id.tv_event_attendance_rate);
			attendanceRateNumber = v.findViewById(R.id.tv_event_attendance_rate_no);
			courseTitle = v.findViewById(R.id.tv_event_course);
			courseInfoContainer = v.findViewById(R.id.ln_event_course_info_container);
		}
	}

	public class LoaderViewHolder extends RecyclerView.ViewHolder {
		public LoaderViewHolder(View v) {
			super(v);
		}
	}
}
