/*
 * Binds assessment records to list rows and passes delete taps to a listener. It holds one list,
 * which setData replaces and removeAssessment shrinks, and each change redraws all rows. Each row
 * shows a name, a date, a details line built from optional parts, an optional comment, a value
 * formatted by rating type, and a delete button only when the record allows it. The listener
 * receives only the id; removing the row is left to its owner, which can call removeAssessment.
 */
package core.schoox.skillsManualAssessment.metricsAssessments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import java.util.ArrayList;

public class Adapter_Assessment extends RecyclerView.Adapter {

    /**
     * Starts empty, so getItemCount is zero before setData. setData stores the caller's list
     * reference, so getAssessments returns that same list and removeAssessment changes it.
     */
    private ArrayList<S_Assessment> assessments = new ArrayList<>();
    private AssessmentListener listener;

    public Adapter_Assessment(AssessmentListener listener) {
        this.listener = listener;
    }

    /**
     * The hosting screen implements this. It gets the id of the tapped record.
     */
    public interface AssessmentListener {

        void deleteAssessment(long id);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.adapter_assessment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            final ViewHolder holderOverview = (ViewHolder) holder;
            final S_Assessment s = assessments.get(position);

            holderOverview.assessmentTitle.setText(s.getName());
            // The stored date is multiplied by 1000, so 1700000000 becomes 1700000000000. The long
            // literal makes the product a long, so the result cannot overflow an int.
            holderOverview.assessmentDate.setText(Utils_DateTime.getDateTimeFormatted(s.getDate() * 1000L));

            // The details line is built in steps: the title, then ": value" if sanitizeString
            // returns non-null for the value, then " • " and the localized "by %s" if the same
            // holds for the by-name. Title "Level", value "3" and by-name "X" give "Level: 3 • by
            // X".
            holderOverview.assessmentDetails.setText(s.getDetailsTitle());
            if (Utils.sanitizeString(s.getDetailsValue()) != null) {
                holderOverview.assessmentDetails.append(": " + s.getDetailsValue());
            }
            if (Utils.sanitizeString(s.getByName()) != null) {
                holderOverview.assessmentDetails.append(" \u2022 ");
                holderOverview.assessmentDetails.append(String.format(Utils.getMobileText("by %s"), s.getByName()));
            }

            // Rows are reused, so both branches set the visibility. Otherwise a comment from an
            // earlier record could stay shown.
            if (Utils.sanitizeString(s.getComment()) == null) {
                holderOverview.assessmentCommentContainer.setVisibility(View.GONE);
            } else {
                holderOverview.assessmentCommentContainer.setVisibility(View.VISIBLE);
                holderOverview.assessmentCommentTitle.setText(Utils.getMobileText("Comment:"));
                Utils.addUrlEnabledMessage(holderOverview.assessmentCommentValue, s.getComment());
            }

            // 1: percentage, 2: star score, 3: custom level label
            String assessmentValue;
            // With a score of 80, type 1 shows "80%" and type 2 shows "80 ★". Type 3 shows the
            // label, and any other type shows empty text.
            switch (s.getRatingType()) {
                case 3:
                    assessmentValue = s.getLabel();
                    break;
                case 2:
                    assessmentValue = s.getScore() + " \u2605";
                    break;
                case 1:
                    assessmentValue = s.getScore() + "%";
                    break;
                default:
                    assessmentValue = "";
                    break;
            }

            holderOverview.assessmentValue.setText(assessmentValue);

            // The record is stored as the button's tag, and the click reads that tag. A reused row
            // therefore reports the record from its latest bind. The else branch hides the button
            // again on reused rows.
            if (s.isShowDelete()) {
                holderOverview.deleteAssessmentTitle.setText(Utils.getMobileText("Delete"));
                holderOverview.deleteAssessmentButton.setVisibility(View.VISIBLE);
                holderOverview.deleteAssessmentButton.setTag(s);
                holderOverview.deleteAssessmentButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        S_Assessment item = (S_Assessment) view.getTag();
                        listener.deleteAssessment(item.getId());
                    }
                });
            } else {
                holderOverview.deleteAssessmentButton.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public int getItemCount() {
        return assessments.size();
    }

    /**
     * The list is used directly, not copied. A full redraw follows.
     */
    public void setData(ArrayList<S_Assessment> assessments) {
        this.assessments = assessments;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView assessmentTitle;
        private TextView assessmentDate;
        private TextView assessmentDetails;
        private TextView assessmentValue;
        private LinearLayout deleteAssessmentButton;
        private TextView deleteAssessmentTitle;
        private LinearLayout assessmentCommentContainer;
        private TextView assessmentCommentTitle;
        private TextView assessmentCommentValue;

        public ViewHolder(View itemView) {
            super(itemView);
            assessmentTitle = itemView.findViewById(R.id.assessment_title);
            assessmentDate = itemView.findViewById(R.id.assessment_date);
            assessmentDetails = itemView.findViewById(R.id.assessment_details);
            assessmentValue = itemView.findViewById(R.id.assessment_value);
            assessmentCommentContainer = itemView.findViewById(R.id.assessment_comment_container);
            assessmentCommentTitle = itemView.findViewById(R.id.assessment_comment_title);
            assessmentCommentValue = itemView.findViewById(R.id.assessment_comment_value);
            deleteAssessmentButton = itemView.findViewById(R.id.delete_assessment_container);
            deleteAssessmentTitle = itemView.findViewById(R.id.delete_assessment_title);
        }

    }

    public S_Assessment getAssessment(int pos) {
        return assessments.get(pos);
    }

    /**
     * Positions after pos move down by one. A full redraw follows, with no per-item animation.
     */
    public void removeAssessment(int pos) {
        assessments.remove(pos);
        notifyDataSetChanged();
    }

    public ArrayList<S_Assessment> getAssessments() {
        return assessments;
    }

}
