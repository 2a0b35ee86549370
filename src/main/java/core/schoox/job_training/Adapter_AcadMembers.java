/*
 * Adapts a list of training members to rows showing each member's photo and name, plus a date and
 * a Completed label when the member has a completion date. getView reuses rows through a
 * ViewHolder kept as the view tag. setMembers swaps the list that getCount and getView read.
 */
package core.schoox.job_training;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import core.schoox.R;
import core.schoox.utils.ImageLoader;
import core.schoox.utils.ScaledImageView;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

class Adapter_AcadMembers extends ArrayAdapter<S_AcadMember> {

	private ArrayList<S_AcadMember> members;
	private Context thisContext;
	private ImageLoader imageLoader;

	/**
	 * The list passed in must be an ArrayList, since it is cast to one, and the superclass
	 * receives the same list.
	 */
	Adapter_AcadMembers(Context context, int textViewResourceId,
			List<S_AcadMember> members) {
		super(context, textViewResourceId, members);
		this.members = (ArrayList<S_AcadMember>) members;
		thisContext = context;
		imageLoader = new ImageLoader(context, false);
		setNotifyOnChange(true);
	}
	
	@Override
	public int getCount() {
		int elementsSize = 0;
		// A null list counts as zero rows instead of throwing.
		try {
			elementsSize = members.size();
		} catch (NullPointerException e) {
			elementsSize = 0;
		}
		return elementsSize;
	}

	private class ViewHolder {
		ScaledImageView profile;
		TextView name, date, status;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		S_AcadMember member = members.get(position);
		// The context must be an Activity, because its inflater is taken through a cast.
		LayoutInflater inflater = ((Activity) thisContext).getLayoutInflater();
		if (convertView == null) {
			// A new row is inflated without a parent, and its views are cached in a ViewHolder
			// stored as the tag so that recycled rows skip the lookups.
			convertView = inflater.inflate(R.layout.jt_person_row_button, null);
			ViewHolder holder = new ViewHolder();
			holder.profile = (ScaledImageView) convertView
					.findViewById(R.id.profile_image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.status = (TextView) convertView
					.findViewById(R.id.status);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		imageLoader.DisplayImage(member.getProfilePhoto(), holder.profile);
		holder.name.setText(member.getName());
		
		String date;
		if (member.getCompletionDate() == 0) {
			// INVISIBLE rather than GONE keeps the space for date and status, so rows line up
			// whether or not the member has finished.
			holder.date.setVisibility(View.INVISIBLE);
			holder.status.setVisibility(View.INVISIBLE);
		} else {
			holder.date.setVisibility(View.VISIBLE);
			Calendar cal = Calendar.getInstance();
			// The completion date in seconds is scaled to milliseconds, then shown as the short
			// month, the day and the year in the device locale.
			cal.setTimeInMillis((long) (member.getCompletionDate() * 1000));
			
			date = cal.getDisplayName(Calendar.MONTH, Calendar.SHORT,
					Locale.getDefault())
					+ " " + cal.get(Calendar.DATE);
			date += " " + cal.get(Calendar.YEAR);

			holder.date.setText(date);

			holder.status.setText(Utils.getMobileText("Completed"));
			holder.status.setVisibility(View.VISIBLE);
		}
		
		convertView.setTag(holder);
		return convertView;
	}

	/**
	 * Only this field changes, and no change notification is sent here; the superclass keeps the
	 * list it was given in the constructor.
	 */
	public void setMembers(ArrayList<S_AcadMember> members) {
		this.members = members;
	}

}
