/*
 * Lists the user's organisational units, one row per S_Unit, each showing the unit type and title
 * and the unit's jobs joined into one line. Rows come from a list given once to the constructor
 * and read on every bind.
 */
package core.schoox.profile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;

import java.util.List;

class Adapter_Units extends RecyclerView.Adapter<Adapter_Units.ViewHolder> {
	private boolean editMode;
	private List<S_Unit> unitsList;

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.units_item, parent, false);
		return new ViewHolder(view);
	}

	Adapter_Units(List<S_Unit> unitsList) {
		this.unitsList = unitsList;
	}

	@Override
	public int getItemCount() {
		return unitsList.size();
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		holder.tvUserUnit.setText(unitsList.get(position).getUnitTitle());
		holder.tvUnit.setText(unitsList.get(position).getType() + ":");

		// The plural label appears only for two or more jobs; zero or one job both show the
		// singular label.
		if (unitsList.get(position).getJobs().size() > 1)
			holder.tvJob.setText(Utils.getMobileText("Jobs:"));
		else
			holder.tvJob.setText(Utils.getMobileText("Job:"));

		// Joins job names with a comma and a space, adding the separator only after the first
		// entry. For example, three jobs give A, B, C, and an empty list gives empty text.
		StringBuilder jobs = new StringBuilder();

		for (int i = 0; i < unitsList.get(position).getJobs().size(); i++) {
			if (jobs.length() > 0)
				jobs.append(", ");
			jobs.append(unitsList.get(position).getJobs().get(i));
		}
		holder.tvUserJob.setText(jobs.toString());

	}


	void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	static class ViewHolder extends RecyclerView.ViewHolder {

		TextView tvUnit;
		TextView tvJob;
		TextView tvUserUnit;
		TextView tvUserJob;

		ViewHolder(View itemView) {
			super(itemView);
			tvUnit = itemView.findViewById(R.id.tv_unit);
			tvJob = itemView.findViewById(R.id.tv_job);
			tvUserUnit = itemView.findViewById(R.id.tv_user_unit);
			tvUserJob = itemView.findViewById(R.id.tv_user_job);
		}
	}
}
