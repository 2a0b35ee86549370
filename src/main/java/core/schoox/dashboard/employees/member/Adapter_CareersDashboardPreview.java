/*
 * Shows a fixed preview list of career names; the list passed in is copied once at construction
 * and never changes after that. Tapping any row opens Activity_CareerPathsDashboard with empty
 * extras, so the destination does not depend on the row.
 */
package core.schoox.dashboard.employees.member;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.dashboard.employees.S_Career;
import core.schoox.dashboard.employees.career_path.Activity_CareerPathsDashboard;

import java.util.ArrayList;
import java.util.List;

public class Adapter_CareersDashboardPreview extends RecyclerView.Adapter {

	private Context context;
	private List<S_Career> filteredCareers;

	//========================================RowHolder===========================

	public class ViewHolder1 extends RecyclerView.ViewHolder {
		private TextView name;

		public ViewHolder1(View v) {
			super(v);
			name = (TextView) v.findViewById(R.id.career_name);
		}
	}

	//==========================================OnclickListener===============================

	private View.OnClickListener rowClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, Activity_CareerPathsDashboard.class);
			Bundle bundle = new Bundle();
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	};

	//============================================Constructor=Statements===============================

	public Adapter_CareersDashboardPreview(Context context, List<S_Career> careers) {
		this.context = context;
		// A copy, so adding or removing items in the caller's list later does not change the rows
		// or the count.
		this.filteredCareers = new ArrayList<S_Career>(careers);
	}

	//===============================OnBindViewHolder===============================

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		onBindViewHolder((ViewHolder1) holder, position);
	}

	public void onBindViewHolder(ViewHolder1 holder, int position) {
		// The row text is the career's name, looked up by adapter position in the copied list.
		holder.name.setText(filteredCareers.get(position).getName());

		holder.itemView.setOnClickListener(rowClickListener);
		holder.itemView.setTag(position);
	}

	//=====================================CreatingViewHolder======================================

	@Override
	public ViewHolder1 onCreateViewHolder(ViewGroup parent, int viewType) {
		View v;
		v = LayoutInflater.from(context).inflate(R.layout.careers_dashboard_preview_row, parent, false);
		return new Adapter_CareersDashboardPreview.ViewHolder1(v);
	}

	@Override
	public int getItemCount() {
		return filteredCareers.size();
	}
}
