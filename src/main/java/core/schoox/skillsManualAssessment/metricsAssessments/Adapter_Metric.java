/*
 * Binds a list of S_Metric rows into a RecyclerView and reports row taps and Assess taps back
 * through a MetricListener. Each row shows an optional rank, a name or formatted date, a score
 * label, a formatted score and an optional Assess button. The filter tab, filter type and rating
 * type given to setData apply to every row. Both click handlers find their metric through the
 * position stored as the clicked view's tag. onCreateViewHolder saves the parent's context, which
 * onBindViewHolder later uses to resolve colors.
 */
package core.schoox.skillsManualAssessment.metricsAssessments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;
import core.schoox.utils.Utils_String;

import java.util.List;

public class Adapter_Metric extends RecyclerView.Adapter {
    /**
     * Stays null until setData runs, so getItemCount and binding rely on setData having been
     * called first; the caller's list is held by reference.
     */
    private List<S_Metric> metrics;
    private Context context;
    private MetricListener listener;
    private String filterType;
    private String filterTab;
    /**
     * Selects the score format: 1 appends a percent sign, 2 a star, 3 shows the raw score, and any
     * other value shows an empty score for nonzero scores.
     */
    private int ratingType;

    /**
     * selectedMetric receives the text the row is showing, which is a formatted date when the
     * metric has one, while assessMetric always receives the metric's own name.
     */
    public interface MetricListener {
        void selectedMetric(long metricId, String metricName);
        void assessMetric(long metricId, String metricName);
    }

    public Adapter_Metric(MetricListener metricListener) {
        this.listener = metricListener;
    }

    @Override
    public int getItemCount() {
        return metrics.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;

            S_Metric metric = metrics.get(position);

            // The rank is shown only on the combined tab when the filter type is not DATE; both
            // branches set visibility because recycled holders keep whatever the previous row
            // left.
            if(S_FilterTab.findBy(filterTab) == S_FilterTab.COMBINED && S_FilterType.findBy(filterType) != S_FilterType.DATE) {
                viewHolder.getRank().setVisibility(View.VISIBLE);

                if(Utils.sanitizeString(metric.getRank())==null) viewHolder.getRank().setText("-");
                else{
                    // A non-blank rank such as "3" becomes "3" followed by the suffix
                    // Utils_String.ordinalPostValue returns for 3; Integer.parseInt throws on a
                    // rank that is not a plain integer.
                    String rank = metrics.get(position).getRank() + Utils_String.ordinalPostValue(Integer.parseInt(metrics.get(position).getRank()));
                    viewHolder.getRank().setText(rank);
                }
            }else{
                viewHolder.getRank().setVisibility(View.GONE);
            }

            // A date of 0 means the row shows the name; any other date is treated as seconds and
            // multiplied by 1000L, so the product is computed as a long in milliseconds and large
            // second counts cannot overflow an int.
            if(metric.getDate()==0) viewHolder.getMetricName().setText(metric.getName());
            else viewHolder.getMetricName().setText(Utils_DateTime.getDateFormatted(metric.getDate()*1000L));
            

            String avgScoreLabel =  S_FilterType.findBy(filterType) == S_FilterType.JOB ? Utils.getMobileText("My job skill strength:"): Utils.getMobileText("My average score:");
            String avgScore = "-";

            viewHolder.getAvgScoreLabel().setText(avgScoreLabel);

            // A blank or "0" score counts as no score: star ratings still show "0 ★" on the green
            // pill, while other types keep "-" on a transparent background; text color and
            // background are set on every path so a recycled view never keeps the previous row's
            // styling.
            if (Utils.sanitizeString(metric.getScore()) == null || metric.getScore().equalsIgnoreCase("0")) {
                if(ratingType == 2){
                    viewHolder.getAvgScoreValue().setTextColor(ContextCompat.getColor(context, R.color.white_text));
                    viewHolder.getAvgScoreValue().setBackgroundResource(R.drawable.green_pill);
                    avgScore ="0 \u2605";
                }else{
                    viewHolder.getAvgScoreValue().setTextColor(ContextCompat.getColor(context, R.color.black_text));
                    viewHolder.getAvgScoreValue().setBackgroundResource(R.drawable.transparent_background);
                }
            } else {
                viewHolder.getAvgScoreValue().setTextColor(ContextCompat.getColor(context, R.color.white_text));
                viewHolder.getAvgScoreValue().setBackgroundResource(R.drawable.green_pill);
                // Worked cases: score "80" with ratingType 1 gives "80%", score "4" with
                // ratingType 2 gives "4 ★", and score "7" with ratingType 3 gives "7".
                switch (ratingType){
                    case 3:
                        avgScore = metric.getScore();
                        break;
                    case 2:
                        avgScore = metric.getScore()+ " \u2605";
                        break;
                    case 1:
                        avgScore = metric.getScore()+"%";
                        break;
                    default:
                        avgScore = "";
                        break;
                }
            }
            viewHolder.getAvgScoreValue().setText(avgScore);

            // The button's tag holds this bind's position so the single shared assessClickListener
            // can find the right metric.
            if (!metric.showAssessButton()) {
                viewHolder.getAssessButton().setVisibility(View.GONE);
            } else {
                viewHolder.getAssessButton().setVisibility(View.VISIBLE);
                viewHolder.getAssessButton().setText(Utils.getMobileText("Assess"));
                viewHolder.getAssessButton().setTag(position);
                viewHolder.getAssessButton().setOnClickListener(assessClickListener);
            }

            // The row stores its position as a tag and reads it back at click time; the name
            // passed on is the current text of the name view, not metric.getName().
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    S_Metric metric = metrics.get((Integer) view.getTag());
                    if (listener != null) {
                        listener.selectedMetric(metric.getId(), viewHolder.getMetricName().getText().toString());
                    }
                }
            });
        }

    }

    /**
     * One listener instance serves every row's Assess button, looking up the metric from the
     * Integer tag set during binding.
     */
    private View.OnClickListener assessClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            S_Metric metric = metrics.get((Integer) view.getTag());
            if (listener != null) {
                listener.assessMetric(metric.getId(), metric.getName());
            }
        }
    };

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Saved here because onBindViewHolder needs a context for ContextCompat.getColor and the
        // adapter receives none in its constructor.
        this.context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_metric_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Updates the display settings before swapping the list, then rebinds every row since any of
     * these values can change every row's layout.
     */
    public void setData(List<S_Metric> metrics, int ratingType, String filterType, String filterTab) {
        this.ratingType = ratingType;
        this.filterType = filterType;
        this.filterTab = filterTab;
        this.metrics = metrics;
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once at creation so binding reuses them; the Assess button is the
     * view with id assess_container.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView rank;
        private TextView metricName;
        private TextView avgScoreLabel;
        private AppCompatTextView avgScoreValue;
        private Button assessButton;

        public ViewHolder(View v) {
            super(v);
            rank = v.findViewById(R.id.rank);
            metricName = v.findViewById(R.id.metric_name);
            avgScoreLabel = v.findViewById(R.id.avg_score_label);
            avgScoreValue = v.findViewById(R.id.avg_score_value);
            assessButton = v.findViewById(R.id.assess_container);
        }

        public TextView getRank() {
            return rank;
        }

        public TextView getMetricName() {
            return metricName;
        }

        public TextView getAvgScoreLabel() {
            return avgScoreLabel;
        }

        public AppCompatTextView getAvgScoreValue() {
            return avgScoreValue;
        }

        public Button getAssessButton() {
            return assessButton;
        }
    }

    public class LoaderViewHolder extends RecyclerView.ViewHolder {
        public LoaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
