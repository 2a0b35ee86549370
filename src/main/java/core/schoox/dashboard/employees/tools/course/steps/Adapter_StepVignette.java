/*
 * Renders vignette steps as rows showing the name, best attempt, optional best score, attempt
 * count and a pass, fail or pending status. Each bind chooses between a short "No attempts" row
 * and a full row. The short row hides every result view and returns early. The full row makes them
 * all visible again before filling them, because RecyclerView reuses holders that an earlier bind
 * may have hidden. Status comes from the completed and pass flags, and the last row drops its
 * footer divider.
 */
package core.schoox.dashboard.employees.tools.course.steps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;

import java.util.List;

public class Adapter_StepVignette extends RecyclerView.Adapter<Adapter_StepVignette.StepVignetteViewHolder> {
    private Context context;
    private List<S_StepVignette> allVignettes;

    public Adapter_StepVignette(Context context, List<S_StepVignette> allVignettes) {
        this.context = context;
        this.allVignettes = allVignettes;
    }

    @Override
    public StepVignetteViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.row_step_vingettes, parent, false);
        StepVignetteViewHolder vignetteViewHolder = new StepVignetteViewHolder(rootView);
        return vignetteViewHolder;
    }

    @Override
    public void onBindViewHolder(StepVignetteViewHolder holder, int position) {
        S_StepVignette item = allVignettes.get(position);
        // The last row hides its footer divider. The explicit else restores the divider on a
        // recycled holder that was last bound as the final row.
        if(position==allVignettes.size()-1) holder.footerDivider.setVisibility(View.GONE);
        else {holder.footerDivider.setVisibility(View.VISIBLE);}
        holder.position = position;
        holder.name.setText(item.getName());
        String X;
        // With zero attempts only the name stays, and bestAttemptLabel is reused to show the "No
        // attempts" message.
        if (item.getAttempts() == 0) {

            X = Utils.getMobileText("No attempts");
            holder.bestAttemptLabel.setText(X);
            holder.bestAttemptValue.setVisibility(View.GONE);
            holder.bestScoreLabel.setVisibility(View.GONE);
            holder.bestScoreValue.setVisibility(View.GONE);
            holder.statusIcon.setVisibility(View.GONE);
            holder.statusLabel.setVisibility(View.GONE);
            holder.retake.setVisibility(View.GONE);
            holder.iconRetake.setVisibility(View.GONE);
            return;
        }
        // These restore every view the zero-attempt branch may have hidden on this holder. The two
        // score views are set again from isShowScore below.
        holder.bestAttemptValue.setVisibility(View.VISIBLE);
        holder.bestScoreLabel.setVisibility(View.VISIBLE);
        holder.bestScoreValue.setVisibility(View.VISIBLE);
        holder.statusIcon.setVisibility(View.VISIBLE);
        holder.statusLabel.setVisibility(View.VISIBLE);
        holder.retake.setVisibility(View.VISIBLE);
        holder.iconRetake.setVisibility(View.VISIBLE);
        X = Utils.getMobileText("Best Attempt:");
        holder.bestAttemptLabel.setText(X);
        // A best attempt that sanitizeString maps to null shows as "-". Otherwise the original,
        // unsanitized value is shown.
        holder.bestAttemptValue.setText(Utils.sanitizeString(item.getBestAttempt()) == null ? "-" : item.getBestAttempt());
        X = Utils.getMobileText("Best Score:");
        holder.bestScoreLabel.setText(X);
        holder.bestScoreValue.setText(item.getScore());
        // Score views stay visible only when showScore is set, overriding the VISIBLE set above.
        holder.bestScoreLabel.setVisibility(item.isShowScore() ? View.VISIBLE:View.GONE);
        holder.bestScoreValue.setVisibility(item.isShowScore() ? View.VISIBLE:View.GONE);
        // Shows the total attempt count, so 3 attempts show "3".
        holder.retake.setText(String.valueOf(item.getAttempts()));
        // Passed needs both flags, and completed without pass is Failed. Anything not completed is
        // Pending, in the same red as Failed, even when the pass flag is set.
        if (item.isPass() && item.isCompleted()) {
            holder.statusIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_passed));
            holder.statusLabel.setText(Utils.getMobileText("Passed"));
            holder.statusLabel.setTextColor(ContextCompat.getColor(context, R.color.ribbon_green));
        } else if (item.isCompleted()) {
            holder.statusIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_failed_answer_phone));
            holder.statusLabel.setText(Utils.getMobileText("Failed"));
            holder.statusLabel.setTextColor(ContextCompat.getColor(context, R.color.exam_red));
        } else {
            holder.statusIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pending_icon));
            holder.statusLabel.setText(Utils.getMobileText("Pending"));
            holder.statusLabel.setTextColor(ContextCompat.getColor(context, R.color.exam_red));
        }
    }

    @Override
    public int getItemCount() {
        return allVignettes.size();
    }

    /**
     * Row views looked up by id once when the row is inflated. footerDivider is the view with id
     * footer.
     */
    public class StepVignetteViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        TextView bestAttemptLabel;
        TextView bestAttemptValue;
        ImageView statusIcon;
        TextView statusLabel;
        TextView retake;
        int position;
        ImageView iconRetake;
        TextView bestScoreLabel;
        TextView bestScoreValue;
        LinearLayout headerDivider;
        LinearLayout footerDivider;

        public StepVignetteViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            bestAttemptLabel = itemView.findViewById(R.id.tv_best_attempt_label);
            bestAttemptValue = itemView.findViewById(R.id.tv_best_attempt_value);
            statusIcon = itemView.findViewById(R.id.icon_status);
            statusLabel = itemView.findViewById(R.id.status);
            retake = itemView.findViewById(R.id.retake);
            iconRetake = itemView.findViewById(R.id.icon_retake);
            bestScoreLabel = itemView.findViewById(R.id.tv_best_score_label);
            bestScoreValue = itemView.findViewById(R.id.tv_best_score_value);
            headerDivider = itemView.findViewById(R.id.first_row);
            footerDivider = itemView.findViewById(R.id.footer);


        }
    }

}
