/*
 * Shows career names in a RecyclerView. allCareers is the source list and filteredCareers is a
 * working copy that every row, click and getter reads. filterByTitle matches names on a background
 * thread and swaps in the result on the UI thread, while sortCareerList reorders the working copy
 * in place. Row taps go to the listener when there is one; otherwise they open
 * Activity_CareerPathsDashboard. Both background operations cast context to Activity, so the
 * adapter must be built with an Activity context.
 */
package core.schoox.dashboard.employees.member;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.dashboard.employees.S_Career;
import core.schoox.dashboard.employees.career_path.Activity_CareerPathsDashboard;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Adapter_CareersDashboard extends RecyclerView.Adapter {

	private Context context;

	private List<S_Career> filteredCareers;
	private List<S_Career> allCareers;
	private boolean showHeaders;
	private ElementCategoryListener listener;
	/**
	 * Incremented by each filterByTitle call; a result is applied only if no newer call has
	 * started. For example, typing "a" then "ab" gives generations 1 and 2, and if the result for
	 * "a" arrives last it is dropped because filterGeneration is 2.
	 */
	private volatile int filterGeneration;

	//=====================================ListenerObject=============

	public interface ElementCategoryListener {
		public abstract void onCareerSelected(S_Career career);

		public abstract void showEmptyState();

		public abstract void removeEmptyState();
	}

	/**
	 * Without a listener, taps open the career paths screen and no empty-state callbacks are made.
	 * allCareers is kept by reference; filteredCareers starts as a full copy of it.
	 */
	public Adapter_CareersDashboard(Context context, List<S_Career> allCareers, boolean showHeaders) {
		this.context = context;
		this.allCareers = allCareers;
		this.showHeaders = showHeaders;
		this.filteredCareers = new ArrayList<S_Career>(allCareers);
	}


	public Adapter_CareersDashboard(Context context, List<S_Career> allCareers, boolean showHeaders, ElementCategoryListener listener) {
		this.context = context;
		this.allCareers = allCareers;
		this.showHeaders = showHeaders;
		this.listener = listener;
		this.filteredCareers = new ArrayList<S_Career>(allCareers);
	}

	//=====================================RowHolder========
	public class ViewHolder1 extends RecyclerView.ViewHolder {
		TextView name;
		LinearLayout header, footer;

		public ViewHolder1(View v) {
			super(v);

			name = (TextView) v.findViewById(R.id.career_name);
			header = (LinearLayout) v.findViewById(R.id.header);
			footer = (LinearLayout) v.findViewById(R.id.footer);
		}
	}
	//=========================================Rowactivity=(notifies the listener or opens career paths)======

	private View.OnClickListener rowClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the adapter position stored when the row was last bound.
			int position = (Integer) v.getTag();

			ElementCategoryListener listener = Adapter_CareersDashboard.this.listener;
			if (listener != null) {
				listener.onCareerSelected(filteredCareers.get(position));
				return;
			}

			// Fallback when no listener is set: it opens the career paths screen with an empty
			// bundle, whichever row was tapped.
			Intent intent = new Intent(context, Activity_CareerPathsDashboard.class);
			Bundle bundle = new Bundle();
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	};

	public void filterByTitle(final String textfilter) {
		// A name shorter than the trimmed query cannot contain it, so it is skipped before the
		// substring test. With the query " Ab ", the trimmed length is 2; "A" is skipped and "Cab"
		// matches because the lower-cased "cab" contains "ab".
		final int textLength = textfilter.trim().length();
		final List<S_Career> tmpTextfilter = new ArrayList<S_Career>();
		// Captured before the thread starts, so the UI-thread check below compares against any
		// later call.
		final int generation = ++filterGeneration;
		Thread thread = new Thread(new Runnable() {
			public void run() {
				for (int i = 0; i < allCareers.size(); i++) {
					if (textLength <= allCareers.get(i).getName().length()) {
						if (allCareers.get(i).getName().toLowerCase().trim().contains(textfilter.toLowerCase().trim())) {
							tmpTextfilter.add(allCareers.get(i));
						}
					}
				}
				((Activity) context).runOnUiThread(new Runnable() {
					public void run() {
						if (generation != filterGeneration) {
							return;
						}
						// Copied on the UI thread, so the adapter never reads the list that the
						// worker filled.
						filteredCareers = new ArrayList<S_Career>(tmpTextfilter);
						// Lets the host show or hide its empty view to match the new result,
						// including when no name matches.
						if (listener != null) {
							if (filteredCareers.isEmpty()) {
								listener.showEmptyState();
							} else {
								listener.removeEmptyState();
							}
						}

						notifyDataSetChanged();
					}
				});
			}
		});
		thread.start();
	}

	public S_Career getCareer(int position) {
		return filteredCareers.get(position);
	}

	@Override
	public int getItemCount() {
		return filteredCareers.size();
	}

	/**
	 * Sorts the elements based on the S_Sorting passed
	 */
	public void sortCareerList(final S_Sorting sorting) {
		// The caller blocks on join until the sort ends, so filteredCareers is already reordered
		// when this returns. The notify is posted and runs later on the UI thread. Only the "name"
		// sort is handled: direction 1 sorts ascending and any other value sorts descending.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				switch (sorting.getSortString()) {
					case "name":
						if (sorting.getDirection() == 1)
							Collections.sort(filteredCareers, S_Career.NameAscComparator);
						else
							Collections.sort(filteredCareers, S_Career.NameDescComparator);

						break;

				}
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						notifyDataSetChanged();
					}
				});
			}
		});
		thread.start();
		try {
			thread.join();
		} catch (InterruptedException e) {
			Utils.log(e);
			thread.interrupt();
		}
	}

	//==========================================RowConnection=(connects rows with data)================
	@Override
	public Adapter_CareersDashboard.ViewHolder1 onCreateViewHolder(ViewGroup parent, int viewType) {
		View v;
		v = LayoutInflater.from(context).inflate(R.layout.careers_dashboard_row, parent, false);
		return new ViewHolder1(v);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		onBindViewHolder((ViewHolder1) holder, position);
	}

	public void onBindViewHolder(ViewHolder1 holder, int position) {
		holder.name.setText(filteredCareers.get(position).getName());

		//=========================================HeaderAndFooter================
		holder.header.setVisibility(View.GONE);
		// The header is always hidden. The footer appears only on the last row, and only when
		// showHeaders is set.
		if (showHeaders && position == filteredCareers.size() - 1)
			holder.footer.setVisibility(View.VISIBLE);
		else
			holder.footer.setVisibility(View.GONE);

		holder.itemView.setOnClickListener(rowClickListener);
		// Stores the bound position that rowClickListener reads back to find the tapped career.
		holder.itemView.setTag(position);
	}
}
