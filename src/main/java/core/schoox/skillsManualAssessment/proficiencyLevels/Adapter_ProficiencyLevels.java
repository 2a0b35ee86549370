/*
 * Outer list adapter that shows one row per job: the job name and an inner RecyclerView listing
 * that job's levels through Adapter_ProficiencyLevelsDescription. setData keeps only jobs with at
 * least one level. Each bind creates a fresh inner adapter and layout manager for that row's job.
 */
package core.schoox.skillsManualAssessment.proficiencyLevels;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;

import java.util.ArrayList;

public class Adapter_ProficiencyLevels extends RecyclerView.Adapter {

    /**
     * Taken from the parent in onCreateViewHolder and used to build inner layout managers while
     * binding. RecyclerView creates a holder before it binds one, so this field is set by the time
     * onBindViewHolder reads it.
     */
    private Context context;
    private ArrayList<S_Job> list = new ArrayList<>();

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            final S_Job job = list.get(position);
            viewHolder.getJobTitle().setText(job.getName());

            // A recycled row may have shown another job, so each bind attaches a new inner adapter
            // holding this job's levels.
            Adapter_ProficiencyLevelsDescription adapterDescription = new Adapter_ProficiencyLevelsDescription();
            adapterDescription.setData(job.getProficiencyLevels());
            viewHolder.getRecyclerView().setAdapter(adapterDescription);
            viewHolder.getRecyclerView().setLayoutManager(new LinearLayoutManager(context));
            viewHolder.getRecyclerView().setVisibility(View.VISIBLE);
            // With nested scrolling off, the inner list does not take scroll gestures, and the
            // outer list scrolls as one.
            viewHolder.getRecyclerView().setNestedScrollingEnabled(false);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.proficiency_level_list_item, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Appends to the existing list rather than replacing it, so a second call adds rows again. For
     * example, jobs with 2, 0 and 4 levels give two rows. S_Job.fromJSON always sets a non-null
     * level list, so the isEmpty call is safe for parsed jobs.
     */
    public void setData(ArrayList<S_Job> list) {
        for (S_Job job : list){
            if (!job.getProficiencyLevels().isEmpty()) {
                this.list.add(job);
                notifyDataSetChanged();
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView jobTitle;
        private RecyclerView recyclerView;

        public ViewHolder(View itemView) {
            super(itemView);
            jobTitle = itemView.findViewById(R.id.job_title);
            recyclerView = itemView.findViewById(R.id.recycler_view);
        }

        public TextView getJobTitle() {
            return jobTitle;
        }

        public RecyclerView getRecyclerView() {
            return recyclerView;
        }
    }
}
