/*
 * Shows each poll as a row with its title and a status text. A status of 0 reads "Pending!" in
 * grey, and any other value reads "Completed" in green. Rows are inflated in onCreateViewHolder
 * and filled on every bind from the list given to the constructor, which the adapter only reads.
 */
package core.schoox.dashboard.employees.tools.course.steps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;

import java.util.List;

public class Adapter_StepPoll extends RecyclerView.Adapter<Adapter_StepPoll.StepPollViewHolder> {
    private Context context;
    private List<S_StepPoll> allPolls;

    public Adapter_StepPoll(Context context, List<S_StepPoll> allPolls) {
        this.context = context;
        this.allPolls = allPolls;
    }

    @Override
    public StepPollViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.row_step_polls, parent, false);
        StepPollViewHolder pollViewHolder = new StepPollViewHolder(rootView);
        return pollViewHolder;
    }

    @Override
    public void onBindViewHolder(StepPollViewHolder holder, int position) {
        S_StepPoll item = allPolls.get(position);
        holder.pollTitle.setText(item.getTitle());
        // Both branches set text and color, so a recycled row that last showed a completed poll is
        // fully reset for a pending one.
        if (item.getStatus() == 0) {
            holder.pollStatus.setText(Utils.getMobileText("Pending!"));
            holder.pollStatus.setTextColor(ContextCompat.getColor(context, R.color.grey_text));
        } else {
            holder.pollStatus.setText(Utils.getMobileText("Completed"));
            holder.pollStatus.setTextColor(ContextCompat.getColor(context, R.color.green_text));
        }

    }

    @Override
    public int getItemCount() {
        return allPolls.size();
    }

    /**
     * Holds the title and status views, looked up once per inflated row.
     */
    public class StepPollViewHolder extends RecyclerView.ViewHolder {
        private TextView pollTitle;
        private TextView pollStatus;

        public StepPollViewHolder(View itemView) {
            super(itemView);
            pollTitle = itemView.findViewById(R.id.tv_poll_title);
            pollStatus = itemView.findViewById(R.id.tv_poll_status);
        }
    }
}
