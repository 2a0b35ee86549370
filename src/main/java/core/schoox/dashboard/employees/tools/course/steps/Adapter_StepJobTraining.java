/*
 * Binds a list of S_StepJobTraining items to rows with name, progress bar and percentage, and an
 * optional average score. During binding each item is stamped with its 1-based position and
 * attached to the row as its tag; a tap reads the item back from the tag and passes it with that
 * position to the ActionListener supplied to the constructor.
 */
package core.schoox.dashboard.employees.tools.course.steps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;

import java.util.List;
import java.util.Locale;

public class Adapter_StepJobTraining extends RecyclerView.Adapter<Adapter_StepJobTraining.StepJobTrainingViewHolder>
{
  private Context                       context;
  private List<S_StepJobTraining> allJobTraining;
  private Adapter_StepJobTraining.ActionListener listener;

  public Adapter_StepJobTraining(Context context, List<S_StepJobTraining> jobTraining, ActionListener listener)
  {
    this.context = context;
    this.allJobTraining = jobTraining;
    this.listener = listener;
  }

  @NonNull @Override public Adapter_StepJobTraining.StepJobTrainingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
  {
    View v = LayoutInflater.from(context).inflate(R.layout.row_step_job_training, parent, false);
    return new Adapter_StepJobTraining.StepJobTrainingViewHolder(v);
  }

  @Override public void onBindViewHolder(@NonNull Adapter_StepJobTraining.StepJobTrainingViewHolder holder, int position)
  {
    // The item is modified here as well as read, so its stored position follows whichever row last
    // bound it.
    S_StepJobTraining currentJobTraining = allJobTraining.get(position);
    // Stores a 1-based position, e.g. the first row stores 1, which is what the click handler
    // later reports.
    currentJobTraining.setPosition(position + 1);
    holder.jtTitle.setText(currentJobTraining.getName());

    // Set Progress
    holder.jtProgressTitle.setText(Utils.getMobileText("Progress") + ":");
    // A progress of 40 shows "40%"; the bar takes the same number.
    holder.jtProgressValue.setText(String.format(Locale.getDefault(), "%d%%", currentJobTraining.getProgress()));
    holder.progressBar.setProgress(currentJobTraining.getProgress());

    // Set Average Score
    if(currentJobTraining.isShowAverageScore())
    {
      if(currentJobTraining.getAverageScore() != -1)
      {
        holder.avgScoreTitle.setText(Utils.getMobileText("Average Score:"));
        holder.avgScore.setText(String.format(Locale.getDefault(), "%d %%", currentJobTraining.getAverageScore()));
        holder.avgScoreTitle.setVisibility(View.VISIBLE);
        holder.avgScore.setVisibility(View.VISIBLE);
      }
      else
      {
        holder.avgScoreTitle.setVisibility(View.GONE);
        holder.avgScore.setVisibility(View.GONE);
      }
    }
    else
    {
      holder.avgScoreTitle.setVisibility(View.GONE);
      holder.avgScore.setVisibility(View.GONE);
    }

    // The tag carries the item into the click handler, so a tap always uses the item this holder
    // was last bound to.
    holder.itemView.setTag(currentJobTraining);
    holder.itemView.setOnClickListener(v -> {
      S_StepJobTraining module = (S_StepJobTraining)v.getTag();
      // A missing listener or tag makes the tap do nothing instead of throwing.
      if(listener != null && module != null)
      {
        listener.onJobTrainingSelect(module, module.getPosition());
      }
    });
  }

  @Override public int getItemCount()
  {
    return allJobTraining.size();
  }

  public class StepJobTrainingViewHolder extends RecyclerView.ViewHolder
  {
    private TextView    jtTitle;
    private TextView    jtProgressTitle;
    private TextView    jtProgressValue;
    private TextView    avgScoreTitle;
    private TextView    avgScore;
    private ProgressBar progressBar;

    public StepJobTrainingViewHolder(@NonNull View itemView)
    {
      super(itemView);
      jtTitle = itemView.findViewById(R.id.tv_jt_title);
      jtProgressTitle = itemView.findViewById(R.id.tv_jt_progress_title);
      jtProgressValue = itemView.findViewById(R.id.tv_jt_progress_value);
      avgScoreTitle = itemView.findViewById(R.id.tv_job_training_avg_score);
      avgScore = itemView.findViewById(R.id.tv_job_training_avg_score_no);
      progressBar = itemView.findViewById(R.id.progress_bar);
    }
  }

  /**
   * Called with the tapped item and its stored 1-based position.
   */
  public interface ActionListener
  {
    void onJobTrainingSelect(S_StepJobTraining s_jobTraining, int position);
  }
}
