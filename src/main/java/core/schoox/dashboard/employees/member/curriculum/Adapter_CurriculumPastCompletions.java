/*
 * Shows a member's past curriculum completions as a list, one row per completion, each with a
 * single text field. The adapter keeps the list it is given. It binds each entry by formatting the
 * value returned by getName as an RFC3339 date with a timezone.
 */
package core.schoox.dashboard.employees.member.curriculum;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.dashboard.employees.member.S_Completion;
import core.schoox.utils.Utils_DateTime;

import java.util.List;

public class Adapter_CurriculumPastCompletions extends RecyclerView.Adapter<Adapter_CurriculumPastCompletions.PastCompletionViewHolder> {
    /**
     * Must not be null, since getItemCount calls size on it.
     */
    private List<S_Completion> allCompletion;

    public Adapter_CurriculumPastCompletions(List<S_Completion> completions) {
        this.allCompletion = completions;
    }

    @NonNull
    @Override
    public PastCompletionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Rows are inflated without attaching to the parent; RecyclerView attaches them itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_curriculum_past_completion, parent, false);
        return new PastCompletionViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull PastCompletionViewHolder holder, int position) {

        S_Completion completion = allCompletion.get(position);
        // getName is passed to the RFC3339 parser, so it is expected to hold a date string in that
        // form.
        holder.assinedEnrolled.setText(Utils_DateTime.getDateFormattedFromRFC3339WithTimezone(completion.getName()));


    }

    @Override
    public int getItemCount() {
        return allCompletion.size();
    }

    public class PastCompletionViewHolder extends RecyclerView.ViewHolder {
        View root;
        TextView assinedEnrolled;

        public PastCompletionViewHolder(View view) {
            super(view);
            this.root = view;
            this.assinedEnrolled = (TextView) view.findViewById(R.id.tv_assined_enrolled);
        }
    }
}
