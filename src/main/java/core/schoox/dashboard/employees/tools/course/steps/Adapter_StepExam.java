/*
 * Binds a list of S_StepExam items to rows showing the exam name, an attempts status line and,
 * after at least one attempt, a best score coloured by the exam's status. Tapping a row opens
 * Activity_DashboardExamTools for that exam on its attempts tab, passing along the user id and
 * dashboard flag the adapter was built with.
 */
package core.schoox.dashboard.employees.tools.course.steps;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.dashboard.employees.tools.exam.Activity_DashboardExamTools;
import core.schoox.dashboard.employees.tools.exam.S_DashboardExamToolsTabs;
import core.schoox.utils.Utils;

import java.util.List;

public class Adapter_StepExam extends RecyclerView.Adapter<Adapter_StepExam.StepExamViewHolder>
{
  private Context context;
  /**
   * The adapter renders this list in place; getItemCount reads its size directly.
   */
  private List<S_StepExam> allExams;
  private long userId;
  private boolean myDashboard;

  public Adapter_StepExam(Context context, List<S_StepExam> allExams, long userId, boolean myDashboard)
  {
    this.context = context;
    this.allExams = allExams;
    this.userId = userId;
    this.myDashboard = myDashboard;
  }

  @NonNull @Override public StepExamViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
  {
    View v = LayoutInflater.from(context).inflate(R.layout.row_step_exams, parent, false);
    return new StepExamViewHolder(v);
  }

  @Override public void onBindViewHolder(@NonNull StepExamViewHolder holder, int position)
  {
    holder.examTitle.setText(allExams.get(position).getName());

    final S_StepExam currentExam = allExams.get(position);
    // A blank attempts status hides the status line instead of showing empty text.
    if(Utils.sanitizeString(currentExam.getAttemptsStatus()) == null)
    {
      holder.examStatus.setVisibility(View.GONE);
    }
    else
    {
      holder.examStatus.setVisibility(View.VISIBLE);
      holder.examStatus.setText(currentExam.getAttemptsStatus());
    }

    // With zero attempts there is no best score, so its whole block is hidden.
    if(currentExam.getAttempts() == 0)
    {
      holder.examBestScoreContainer.setVisibility(View.GONE);
    }
    else
    {
      holder.examBestScoreContainer.setVisibility(View.VISIBLE);
      holder.examBestScoreTitle.setText(Utils.getMobileText("Best Score:"));
      // The points arrive as strings, and the literal "null" (any case) in either one drops the
      // score to "-" and hides the date.
      if(!currentExam.getPointsAll().equalsIgnoreCase("null") && !currentExam.getPointsGet().equalsIgnoreCase("null"))
      {
        // For example, score 85 with 17 of 20 points gives "85% (17/20)", and the date line reads
        // "on " followed by the best attempt value.
        holder.examBestScore.setText(
            Utils.getMobileText(String.format("%s%% (%s/%s)", currentExam.getScore(), currentExam.getPointsGet(), currentExam.getPointsAll())));
        holder.examBestScoreDate.setText(Utils.getMobileText(String.format("on %s", currentExam.getBestAttempt())));
        holder.examBestScoreDate.setVisibility(View.VISIBLE);
      }
      else
      {
        holder.examBestScore.setText("-");
        holder.examBestScoreDate.setVisibility(View.GONE);
      }
      // "1" colours the score green and "-1" red. Any other value gets the text view's default
      // colour.
      if(currentExam.getStatus().equals("1"))
      {
        holder.examBestScore.setTextColor(ContextCompat.getColor(context, R.color.ribbon_green));
      }
      else if(currentExam.getStatus().equals("-1"))
      {
        holder.examBestScore.setTextColor(ContextCompat.getColor(context, R.color.exam_red));
      }
      else
      {
        // Restores the colours saved in the holder, since a recycled row may still carry green or
        // red from another exam.
        holder.examBestScore.setTextColor(holder.defaultBestScoreColors);
      }
    }

    // The listener captures currentExam from this bind, so a recycled holder opens the exam it
    // currently shows.
    holder.itemView.setOnClickListener(v -> {
      Bundle b = new Bundle();
      b.putLong("examId", currentExam.getId());
      b.putLong("userId", userId);
      b.putBoolean("myDashboard", myDashboard);
      // Makes the exam screen open on its attempts tab.
      b.putString("preselectedTab", S_DashboardExamToolsTabs.ATTEMPTS.getId());
      Intent i = new Intent(context, Activity_DashboardExamTools.class);
      i.putExtras(b);
      context.startActivity(i);
    });
  }

  @Override public int getItemCount()
  {
    return allExams.size();
  }

  public class StepExamViewHolder extends RecyclerView.ViewHolder
  {
    private TextView examTitle;
    private LinearLayout examBestScoreContainer;
    private TextView examBestScoreTitle;
    private TextView examBestScore;
    /**
     * Read once from the layout when the holder is created, before any bind changes the colour.
     */
    private ColorStateList defaultBestScoreColors;
    private TextView examBestScoreDate;
    private TextView examStatus;

    public StepExamViewHolder(@NonNull View itemView)
    {
      super(itemView);
      examTitle = itemView.findViewById(R.id.tv_exam_title);
      examBestScoreContainer = itemView.findViewById(R.id.ln_best_score_container);
      examBestScoreTitle = itemView.findViewById(R.id.tv_exam_best_score_title);
      examBestScore = itemView.findViewById(R.id.tv_exam_best_score);
      defaultBestScoreColors = examBestScore.getTextColors();
      examBestScoreDate = itemView.findViewById(R.id.tv_exam_best_score_date);
      examStatus = itemView.findViewById(R.id.exam_status);
    }
  }
}
