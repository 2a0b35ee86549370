/*
 * List adapter that draws one row per notification with its message, a time or date label, and a
 * coloured circle. The row is bold with a green circle when the notification is unread, and normal
 * with a grey circle once it has been read. It keeps its own reference to the list and uses it for
 * getCount and getView, and updateItems swaps that reference and then redraws.
 */
package core.schoox.push_notifications;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

class Adapter_Notifications extends ArrayAdapter<S_Notification> {

	private final Context context;
	private ArrayList<S_Notification> notifications;


	Adapter_Notifications(Context context, int textViewResourceId, List<S_Notification> items) {

		super(context, textViewResourceId, items);
		// The cast needs items to be an ArrayList, and any other List type throws here.
		notifications = (ArrayList<S_Notification>) items;
		this.context = context;
	}

	@Override
	public int getCount() {

		// The count comes from the adapter's own list, which updateItems can replace, rather than
		// from the list held by ArrayAdapter.
		return notifications.size();
	}

	@Override
	public int getViewTypeCount() {

		return 1;

	}

	/**
	 * Recycled rows reuse their ViewHolder from the tag; new rows are inflated, and this needs
	 * context to be an Activity.
	 */
	@NonNull
	@Override
	public View getView(int position, View convertView, @NonNull ViewGroup parent) {

		View v = convertView;

		ViewHolder holder;

		if (v == null) {

			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			v = inflater.inflate(R.layout.notification_row, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) v.findViewById(R.id.icon);
			holder.text = (TextView) v.findViewById(R.id.text);
			holder.time = (TextView) v.findViewById(R.id.time);
			holder.frame = (FrameLayout) v.findViewById(R.id.frame);

			v.setTag(holder);
		} else
			holder = (ViewHolder) v.getTag();

		S_Notification notification = notifications.get(position);

		holder.text.setText(notification.getMessage());

		Calendar cal = Calendar.getInstance();
		// createdTime is in seconds, so it is scaled to milliseconds.
		cal.setTimeInMillis(notification.getCreatedTime() * 1000L);

		Calendar cal2 = (Calendar) cal.clone();
		cal2.add(Calendar.DAY_OF_YEAR, 1);

		String timeStr;

		// Rows show only the time for notifications newer than one day and the date otherwise; for
		// example, one created yesterday at 10:00 and viewed today at 09:00 gives cal2 = today
		// 10:00, now is earlier, so the time is shown.
		if (Calendar.getInstance().compareTo(cal2) == -1)
			timeStr = Utils_DateTime.getTimeFormatted(cal.getTime());
		else
			timeStr = Utils_DateTime.getDateFormatted(cal.getTime());

		holder.time.setText(timeStr);

		// Both branches set every style value, so a recycled row never keeps the look of its
		// previous notification.
		if (!notification.isNotified()) {

			holder.text.setTypeface(Utils.fontChange, Typeface.BOLD);
			holder.text.setTextColor(Application_Schoox.getInstance().getResources().getColor(R.color.black_text));

			holder.time.setTypeface(Utils.fontChange, Typeface.BOLD);
			holder.frame.setBackgroundResource(R.drawable.green_solid_circle);

		} else {

			holder.text.setTypeface(Utils.fontChange, Typeface.NORMAL);
			holder.text.setTextColor(Application_Schoox.getInstance().getResources().getColor(R.color.black_text));

			holder.time.setTypeface(Utils.fontChange, Typeface.NORMAL);
			holder.frame.setBackgroundResource(R.drawable.grey_solid_circle);
		}

		return v;
	}

	/**
	 * Replaces only this adapter's list reference; the list held by ArrayAdapter stays as it was.
	 */
	void updateItems(ArrayList<S_Notification> notifications) {

		this.notifications = notifications;
		notifyDataSetChanged();
	}

	class ViewHolder {

		TextView text, time;
		ImageView icon;
		FrameLayout frame;
	}
}
