/*
 * Lists job-training units by title and filters them with a case-insensitive substring search. The
 * constructor's list is kept as backup. update builds a new filtered items list from backup and
 * notifies the view, and resetSearch points items back at backup. getCount and getView read items,
 * so the rows shown are always whichever list was assigned last.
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

import java.util.ArrayList;
import java.util.List;

class Adapter_Units extends ArrayAdapter<S_ManageUnit> {
	private Context thisContext;
	private ArrayList<S_ManageUnit> items, backup;

	Adapter_Units(Context thisContext, int textViewResourceId, List<S_ManageUnit> list) {
		super(thisContext, textViewResourceId, list);
		this.thisContext = thisContext;
		// The cast requires the caller to pass an ArrayList; any other List type throws
		// ClassCastException here.
		this.items = (ArrayList<S_ManageUnit>) list;
		// backup is the very list handed to ArrayAdapter, so the adapter's clear and addAll change
		// it too.
		this.backup = this.items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		S_ManageUnit unit = items.get(position);

		// The context must be an Activity, or this cast throws.
		LayoutInflater inflater = ((Activity) thisContext).getLayoutInflater();
		if (view == null) {
			view = inflater.inflate(R.layout.jt_unit_job_row, null);
			ViewHolder holder = new ViewHolder();
			holder.name = (TextView) view.findViewById(R.id.name);
			view.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) view.getTag();
		holder.name.setText(unit.getTitle());

		view.setTag(holder);
		return view;
	}

	private class ViewHolder {
		TextView name;
	}

	void resetSearch() {
		this.items = backup;
		notifyDataSetChanged();
	}

	public ArrayList<S_ManageUnit> update(String search) {
		items = new ArrayList<S_ManageUnit>();
		for (S_ManageUnit item : backup) {
			// Both sides are lowercased, so "ware" matches "Warehouse A"; an empty search matches
			// every title.
			if (item.getTitle().toLowerCase().contains(search.toLowerCase()))
				items.add(item);

		}
		notifyDataSetChanged();
		return items;
	}
}
