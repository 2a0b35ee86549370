/*
 * Binds course rows for the dashboard list: photo, name, enrolled count, and either compliance or
 * completion rate depending on complianceDashboard. setData supplies the list and settings and
 * must run before the RecyclerView queries the adapter, because getItemCount reads the list
 * directly. Selection is a flag kept on each S_Course. In tablet mode a tap selects the row and
 * notifies the listener; otherwise it launches the single-course member listing activity.
 */
package core.schoox.dashboard.employees.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.utils.Utils;

import java.util.List;

public class Adapter_CourseDashboard extends RecyclerView.Adapter {

	private static final int ITEM_NORMAL = 0;
	private static final int ITEM_LOADER = 1;
	private Context context;
	/**
	 * Holds the caller's list itself, so selection and progress updates change the caller's
	 * S_Course objects.
	 */
	private List<S_Course> list;
	private Fragment_CoursesDashboard.OnCourseListener listener;
	private boolean tabletMode;
	private boolean isLoading;
	private int complianceDashboard;

	Adapter_CourseDashboard() {
	}

	public void setData(Context context, List<S_Course> list, Fragment_CoursesDashboard.OnCourseListener listener, int complianceDashboard, boolean tabletMode) {
		this.context = context;
		this.list = list;
		this.listener = listener;
		this.tabletMode = tabletMode;
		this.complianceDashboard = complianceDashboard;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	private void deselectAll() {
		for (S_Course course : list) {
			course.setSelected(false);
		}
	}

	private void selectInPosition(int position) {
		list.get(position).setSelected(true);
	}

	/**
	 * Finds the last course with a matching id. averageProgress is parsed as a double and
	 * truncated, so "72.9" is stored as 72. A non-numeric string throws NumberFormatException. The
	 * whole list is refreshed even when no id matches.
	 */
	public void updateItemProgress(int course_id, String averageProgress) {
		int selectedIndex = -1;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getCourseId() == course_id)
				selectedIndex = i;
		}

		if (selectedIndex != -1)
			list.get(selectedIndex).setAverageProgress((int) Double.parseDouble(averageProgress));

		notifyDataSetChanged();
	}

	/**
	 * Clearing every flag first means at most one course is selected at a time.
	 */
	public void updateSelected(int position) {
		deselectAll();
		selectInPosition(position);
		notifyDataSetChanged();
	}

	/**
	 * The loader type replaces the last course position rather than adding a row, since
	 * getItemCount is not increased. Example: with 10 courses and isLoading set, position 9
	 * becomes the loader.
	 */
	@Override
	public int getItemViewType(int position) {
		return (isLoading && position == getItemCount() - 1) ? ITEM_LOADER : ITEM_NORMAL;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		// Loader holders are left unbound.
		if (holder instanceof ViewHolder) {
			final S_Course course = list.get(position);
			final ViewHolder itemHolder = (ViewHolder) holder;

			Picasso.get().load(course.getPhoto()).placeholder(R.drawable.course_pic).error(R.drawable.course_default_image_phone).into(itemHolder.image);
			itemHolder.name.setText(course.getName());
			itemHolder.users.setText(String.valueOf(course.getEnrolled()));
			itemHolder.usersLabel.setText(Utils.getMobileText("Enrolled Users"));
			final String compRateText;
			// A value of 1 selects the compliance label and rate; any other value shows
			// completion.
			if (complianceDashboard == 1) {
				itemHolder.complianceRate.setText(Utils.getMobileText("Compliance Rate:"));
				compRateText = String.valueOf(course.getCompliantRate()) + "%";
			} else {
				itemHolder.complianceRate.setText(Utils.getMobileText("Completion Rate:"));
				compRateText = String.valueOf(course.getCompletionRates()) + "%";
			}

			itemHolder.complianceRateNumber.setText(compRateText);

			// Both branches set a color because recycled views would otherwise keep the previous
			// row's background.
			if (course.isSelected()) {
				itemHolder.root.setBackgroundColor(ContextCompat.getColor(context, R.color.dashboard_selected_gray));
			} else {
				itemHolder.root.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
			}

			// The tag carries the course into the phone branch of the click handler.
			itemHolder.itemView.setTag(course);
			itemHolder.itemView.setOnClickListener(v -> {
				if (tabletMode) {
					updateSelected(position);
					listener.onCourseSelected(course);
				} else {
					S_Course item = (S_Course) v.getTag();
					Intent detailsIntent = new Intent(context, Activity_CourseDashboardMembersListing.class);
					Bundle extras = new Bundle();
					extras.putInt(Activity_CourseDashboardMembersListing.COURSE_ID, item.getCourseId());
					extras.putString(Activity_CourseDashboardMembersListing.COURSE_PHOTO, item.getPhoto());
					extras.putString(Activity_CourseDashboardMembersListing.COURSE_NAME, item.getName());
					// This key must match the one Activity_CourseDashboardMembersListing reads.
					extras.putInt("complianceDashboard", complianceDashboard);
					detailsIntent.putExtras(extras);
					context.startActivity(detailsIntent);
				}
			});
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Any viewType other than ITEM_NORMAL inflates the loader layout.
		View view = LayoutInflater.from(parent.getContext())
				.inflate((viewType == ITEM_NORMAL) ? R.layout.row_course_dashboard : R.layout.list_loader_item, parent, false);
		return (viewType == ITEM_NORMAL) ? new ViewHolder(view) : new LoaderViewHolder(view);
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		private RelativeLayout root;
		private TextView name, users, usersLabel, complianceRate, complianceRateNumber;
		private ImageView image;

		public ViewHolder(View itemView) {
			super(itemView);
			root = itemView.findViewById(R.id.root);
			image = itemView.findViewById(R.id.course_image);
			name = itemView.findViewById(R.id.tv_course_name);
			users = itemView.findViewById(R.id.tv_course_enrolled_users);
			usersLabel = itemView.findViewById(R.id.tv_course_enrolled_users_label);
			complianceRate = itemView.findViewById(R.id.tv_course_compliance_rate);
			complianceRateNumber = itemView.findViewById(R.id.tv_course_compliance_rate_no);
		}

	}

	public boolean isLoading() {
		return isLoading;
	}

	/**
	 * Does not notify the adapter; callers must refresh the list for the loader row to appear or
	 * disappear.
	 */
	public void setLoading(boolean loading) {
		isLoading = loading;
	}

	public class LoaderViewHolder extends RecyclerView.ViewHolder {
		public LoaderViewHolder(View itemView) {
			super(itemView);
		}
	}
}
