/*
 * Displays poll results as a scrolling list with one row per question, choosing a layout from
 * getItemViewType. Closed-ended questions get a horizontal bar chart of answer percentages plus a
 * horizontal legend list. Open-ended questions get a nested vertical list of written answers. Both
 * row kinds show the title, a "Question N" label built from the single questionNumber field, a
 * status line and a participant count, and fall back to an empty-state container when answers are
 * hidden or absent. Each open-ended row bound with answers adds its nested adapter to a shared
 * list, which removeOpenEndedAnswer later walks to forward deletions.
 */
package core.schoox.polls;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.data.BarEntry;

import core.schoox.R;
import core.schoox.utils.ChartColors;
import core.schoox.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

class Adapter_Results extends RecyclerView.Adapter<Adapter_Results.ResultsViewHolder> {
    /**
     * Shown as the "Question N" label on every row, whatever the row's position.
     */
    private int questionNumber;
    private List<S_PollResultQuestion> results;
    private Context context;
    /**
     * Grows by one entry each time onBindViewHolder binds an open-ended row that has answers, and
     * nothing in this class removes entries, so rebinding a row adds a further adapter for it;
     * read by removeOpenEndedAnswer.
     */
    private ArrayList<Adapter_OpenQuestionAnswers> adapterOpenQuestionAnswersList = new ArrayList<>();
    private Adapter_OpenQuestionAnswers.OnEmployeeSelectedListener listener;
    /**
     * Passed unchanged to each nested answers adapter.
     */
    private boolean canDeleteAnswers;

    Adapter_Results(int questionNumber, List<S_PollResultQuestion> results, boolean canDeleteAnswers, Context context, Adapter_OpenQuestionAnswers.OnEmployeeSelectedListener listener) {
        this.questionNumber = questionNumber;
        this.results = results;
        this.context = context;
        this.canDeleteAnswers = canDeleteAnswers;
        this.listener = listener;
    }

    @Override
    public ResultsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 means closed-ended and gets the chart layout; any other value (1,
        // open-ended) gets the answer-list layout, matching the casts in onBindViewHolder.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chart_item, parent, false);
            return new ChartViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_poll_open_question_item, parent, false);
            return new OpenQuestionViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final ResultsViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            ChartViewHolder viewHolderItem = (ChartViewHolder) holder;
            viewHolderItem.tvStatus.setText(Utils.getMobileText("• Closed-ended"));
            // When results are hidden for a closed-ended question, only the empty state remains
            // (see the else branch below).
            if (results.get(position).isShowAnswers()) {
                // Data is set first and styling after; invalidate at the end redraws with both.
                viewHolderItem.chart.setData(setChartData(position));
                viewHolderItem.chart.getDescription().setEnabled(false);
                viewHolderItem.chart.getLegend().setEnabled(false);
                viewHolderItem.chart.animateXY(1200, 1200);
                viewHolderItem.chart.setPinchZoom(false);
                viewHolderItem.chart.setDrawGridBackground(false);
                viewHolderItem.chart.setFitBars(true);
                viewHolderItem.chart.setDrawBorders(false);
                viewHolderItem.chart.setExtraBottomOffset(20f);
                // Both value axes are fixed to 0..100, so bar lengths read directly as
                // percentages; the right axis shows 10 labels, while the left one is hidden but
                // keeps the same range so the two scales line up.
                viewHolderItem.chart.getAxisRight().setDrawAxisLine(true);
                viewHolderItem.chart.getAxisRight().setAxisMinimum(0);
                viewHolderItem.chart.getAxisRight().setAxisMaximum(100f);
                viewHolderItem.chart.getAxisRight().setLabelCount(10);
                // Bars carry no x-axis labels; answer names appear in the legend list instead.
                viewHolderItem.chart.getXAxis().setDrawLabels(false);
                viewHolderItem.chart.getXAxis().setDrawAxisLine(false);
                viewHolderItem.chart.getXAxis().setDrawGridLines(false);
                viewHolderItem.chart.getAxisLeft().setDrawLabels(false);
                viewHolderItem.chart.getAxisLeft().setDrawAxisLine(false);
                viewHolderItem.chart.getAxisLeft().setAxisMinimum(0);
                viewHolderItem.chart.getAxisLeft().setAxisMaximum(100);
                viewHolderItem.chart.getAxisLeft().setDrawGridLines(false);
                viewHolderItem.chart.setDrawValueAboveBar(true);
                // With touch disabled the chart reacts to no gestures (no highlight, drag or
                // zoom).
                viewHolderItem.chart.setTouchEnabled(false);
                viewHolderItem.chart.invalidate(); // refresh

                Utils.addUrlEnabledMessage(viewHolderItem.tvQuestion, results.get(position).getTitle());
                viewHolderItem.tvCurrentPoll.setText(String.format(Locale.getDefault(), "%s %d", Utils.getMobileText("Question"), questionNumber));
                // Sum of responses over all answers, used only to decide whether anything was
                // answered; for responses 3, 0 and 2 it is 5, so the chart is shown. The sum
                // itself is never displayed.
                int totalAns = 0;
                for (int i = 0; i < results.get(position).getAnswers().size(); i++) {
                    totalAns = results.get(position).getAnswers().get(i).getResponsesPerAnswer() + totalAns;
                }
                // Stays 0 when nobody answered, so the label then reads "• 0 participants".
                int participants = 0;

                if (totalAns == 0) {
                    viewHolderItem.emptyStateContainer.setVisibility(View.VISIBLE);
                    viewHolderItem.chart.setVisibility(View.GONE);
                    viewHolderItem.recyclerLegend.setVisibility(View.GONE);
                } else {
                    // The participant total is read from the first answer only, so each answer is
                    // expected to carry the same poll-wide count; index 0 exists here because a
                    // positive totalAns needs at least one answer.
                    participants = results.get(position).getAnswers().get(0).getParticipants();
                    // A new legend adapter and layout manager are built on every bind, replacing
                    // whatever the recycled holder showed before.
                    Adapter_Legends answers = new Adapter_Legends(results.get(position).getAnswers(), context);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
                    viewHolderItem.recyclerLegend.setLayoutManager(layoutManager);
                    viewHolderItem.recyclerLegend.setAdapter(answers);
                    viewHolderItem.recyclerLegend.setNestedScrollingEnabled(false);
                    viewHolderItem.emptyStateContainer.setVisibility(View.GONE);
                    viewHolderItem.chart.setVisibility(View.VISIBLE);
                    viewHolderItem.recyclerLegend.setVisibility(View.VISIBLE);
                }

                // The singular word is used only for exactly 1; 0 and 2 or more take the plural.
                viewHolderItem.tvParticipants.setText(String.format(Locale.getDefault(), "• %d %s", participants,
                        participants == 1 ? Utils.getMobileText("participant") : Utils.getMobileText("participants")));
                viewHolderItem.tvParticipants.setVisibility(View.VISIBLE);
                viewHolderItem.parentChart.setVisibility(View.VISIBLE);
            } else {
                // Hidden results remove the whole chart block and the participant count, leaving
                // the empty state.
                viewHolderItem.emptyStateContainer.setVisibility(View.VISIBLE);
                viewHolderItem.parentChart.setVisibility(View.GONE);
                viewHolderItem.tvParticipants.setVisibility(View.GONE);
            }
        } else {
            OpenQuestionViewHolder viewHolderOpenEndedItem = (OpenQuestionViewHolder) holder;
            viewHolderOpenEndedItem.tvCurrentPoll.setText(String.format(Locale.getDefault(), "%s %d", Utils.getMobileText("Question"), questionNumber));
            Utils.addUrlEnabledMessage(viewHolderOpenEndedItem.tvQuestion, results.get(position).getTitle());
            viewHolderOpenEndedItem.tvStatus.setText(Utils.getMobileText("• Open-ended"));
            if (results.get(position).isShowAnswers()) {
                viewHolderOpenEndedItem.noAnswers.setText(Utils.getMobileText("No Answers to show"));
                if (!results.get(position).getAnswers().isEmpty()) {
                    viewHolderOpenEndedItem.recyclerAnswers.setVisibility(View.VISIBLE);
                    viewHolderOpenEndedItem.emptyStateContainer.setVisibility(View.GONE);
                    // Each bind appends a fresh nested adapter and attaches the newest one (last
                    // index) to this row, so removeOpenEndedAnswer can reach it later.
                    adapterOpenQuestionAnswersList.add(new Adapter_OpenQuestionAnswers(results.get(position).getId(), results.get(position).getAnswers(), canDeleteAnswers, listener));
                    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
                    viewHolderOpenEndedItem.recyclerAnswers.setLayoutManager(layoutManager);
                    viewHolderOpenEndedItem.recyclerAnswers.setAdapter(adapterOpenQuestionAnswersList.get(adapterOpenQuestionAnswersList.size() - 1));
                    viewHolderOpenEndedItem.recyclerAnswers.setNestedScrollingEnabled(false);
                } else {
                    viewHolderOpenEndedItem.recyclerAnswers.setVisibility(View.GONE);
                    viewHolderOpenEndedItem.emptyStateContainer.setVisibility(View.VISIBLE);
                }
                viewHolderOpenEndedItem.tvParticipants.setVisibility(View.VISIBLE);
                // For open-ended questions the count is the number of answers, unlike the
                // closed-ended row, which reads getParticipants.
                int size = results.get(position).getAnswers().size();
                viewHolderOpenEndedItem.tvParticipants.setText(String.format(Locale.getDefault(), "• %d %s", size,
                        size == 1 ? Utils.getMobileText("participant") : Utils.getMobileText("participants")));
            } else {
                // The empty-state text is set in both branches because the open-ended holder
                // constructor, unlike the chart one, does not set it.
                viewHolderOpenEndedItem.noAnswers.setText(Utils.getMobileText("No Answers to show"));
                viewHolderOpenEndedItem.recyclerAnswers.setVisibility(View.GONE);
                viewHolderOpenEndedItem.emptyStateContainer.setVisibility(View.VISIBLE);
                viewHolderOpenEndedItem.tvParticipants.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Builds one BarDataSet per answer rather than one set with many entries, so each bar takes
     * its own color from ChartColors.colors by answer index and its own label from the answer
     * name. Bar i sits at x = i with a height equal to the parsed percentage.
     */
    private BarData setChartData(int position) {
        ArrayList<IBarDataSet> barChartDataSets = new ArrayList<>();
        BarDataSet barDataSet;
        for (int i = 0; i < results.get(position).getAnswers().size(); i++) {
            // Percentages arrive as strings; null becomes 0, while a non-numeric string makes
            // Float.parseFloat throw NumberFormatException.
            float value = results.get(position).getAnswers().get(i).getPercentage() != null ?
                    Float.parseFloat(results.get(position).getAnswers().get(i).getPercentage()) : 0;
            BarEntry bargroup = new BarEntry(i, value);
            barDataSet = new BarDataSet(Arrays.asList(bargroup), (results.get(position).getAnswers().get(i).getName()));
            barDataSet.setColor(ChartColors.colors[i]);
            barChartDataSets.add(barDataSet);
        }
        BarData barData = new BarData(barChartDataSets);
        // Zero-height bars get no label; other values keep up to two decimals, e.g. 33.333 becomes
        // "33.33 %" and 50.0 becomes "50 %".
        barData.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) -> {
            if (value == 0)
                return "";
            DecimalFormat format = new DecimalFormat("#.##");
            return format.format(value) + " %";
        });
        barData.setValueTextColor(Color.BLACK);
        barData.setValueTextSize(9f);
        // Each bar fills 0.9 of the unit spacing, leaving a small gap between neighbouring bars.
        barData.setBarWidth(0.9f);
        return barData;
    }

    @Override
    public int getItemCount() {
        return results.size();
    }


    @Override
    public int getItemViewType(int position) {
        // The returned 0 or 1 drives both the layout chosen in onCreateViewHolder and the holder
        // cast in onBindViewHolder.
        return results.get(position).isOpenEnded() ? 1 : 0;
    }

    /**
     * Common base type, so the adapter's single holder parameter covers both row kinds.
     */
    public class ResultsViewHolder extends RecyclerView.ViewHolder {
        public ResultsViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Looks up the chart-row views once; the "Answers" heading and empty text are set here because
     * they do not change between rows.
     */
    class ChartViewHolder extends ResultsViewHolder {
        HorizontalBarChart chart;
        RelativeLayout parentChart;
        TextView tvAnswers;
        TextView tvParticipants;
        TextView tvQuestion;
        TextView tvCurrentPoll;
        RecyclerView recyclerLegend;
        TextView emptyAnswers;
        TextView tvStatus;
        LinearLayout emptyStateContainer;

        ChartViewHolder(View view) {
            super(view);
            chart = (HorizontalBarChart) view.findViewById(R.id.chart);
            tvAnswers = (TextView) view.findViewById(R.id.tv_answers);
            tvParticipants = (TextView) view.findViewById(R.id.tv_participants);
            tvQuestion = (TextView) view.findViewById(R.id.tv_question);
            tvCurrentPoll = (TextView) view.findViewById(R.id.tv_current_poll);
            recyclerLegend = (RecyclerView) view.findViewById(R.id.recycler_legends);
            emptyAnswers = (TextView) view.findViewById(R.id.tv_empty_answers);
            parentChart = (RelativeLayout) view.findViewById(R.id.answers_relative_layout);
            tvStatus = (TextView) view.findViewById(R.id.tv_status);
            emptyStateContainer = (LinearLayout) view.findViewById(R.id.empty_state_container);
            tvAnswers.setText(Utils.getMobileText("Answers"));
            emptyAnswers.setText(Utils.getMobileText("No Answers to show"));
        }
    }

    /**
     * Open-ended counterpart of ChartViewHolder; its empty text is set during binding, not here.
     */
    class OpenQuestionViewHolder extends ResultsViewHolder {

        TextView tvAnswers;
        TextView tvParticipants;
        TextView tvQuestion;
        TextView tvCurrentPoll;
        RecyclerView recyclerAnswers;
        TextView noAnswers;
        RelativeLayout relativeAnswers;
        LinearLayout emptyStateContainer;
        TextView tvStatus;


        public OpenQuestionViewHolder(View view) {
            super(view);
            tvAnswers = (TextView) view.findViewById(R.id.tv_answers);
            recyclerAnswers = (RecyclerView) view.findViewById(R.id.recycler_answers);
            tvQuestion = (TextView) view.findViewById(R.id.tv_question);
            tvParticipants = (TextView) view.findViewById(R.id.tv_participants);
            tvCurrentPoll = (TextView) view.findViewById(R.id.tv_current_poll);
            relativeAnswers = (RelativeLayout) view.findViewById(R.id.rltv_answers);
            noAnswers = (TextView) view.findViewById(R.id.tv_empty_answers);
            emptyStateContainer = (LinearLayout) view.findViewById(R.id.empty_state_container);
            tvStatus = (TextView) view.findViewById(R.id.tv_status);
            tvAnswers.setText(Utils.getMobileText("Answers"));
        }
    }

    /**
     * Forwards both positions unchanged to every nested answers adapter collected during binding,
     * including extra ones added by rebinding. notifyDataSetChanged runs after each forward, so
     * the outer list rebinds, and that rebinding appends further adapters to the list.
     */
    public void removeOpenEndedAnswer(int questionPosition, int answerPosition) {
        for (Adapter_OpenQuestionAnswers adapter : adapterOpenQuestionAnswersList) {
            adapter.removeOpenEndedAnswer(questionPosition, answerPosition);
            notifyDataSetChanged();
        }
    }

}
