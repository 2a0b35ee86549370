package core.schoox.skillsManualAssessment.metricsAssessments;

import com.github.mikephil.charting.utils.FSize;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.MarkerImage;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.AxisBase;
import androidx.core.content.ContextCompat;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import core.schoox.R;
import core.schoox.skillsUserPerformance.UserPerformanceXAxisRenderer;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;



public class Activity_MetricsAssessmentsDetails extends SchooxActivity implements Adapter_Assessment.AssessmentListener {

    public static final String ARG_FILTER_TYPE = "filterType";
    public static final String ARG_METRIC_ID = "metricId";
    public static final String ARG_METRIC_NAME = "metricName";
    public static final String ARG_FILTER_TAB = "filterTab";
    private static final float CHART_LINE_WIDTH = 3f;
    private static final float CIRCLE_RADIUS = 4f;
    private static final float CIRCLE_MARKER_RADIUS = 40f;
    private static final float X_AXIS_TITLE_ANGLE = -35f;
    private static final float X_AXIS_TEXT_SIZE = 10f;
    private static final float MAX_PERCENT_VALUE = 100f;
    private static final float MIN_PERCENT_VALUE = -25f;
    private static final int VISIBLE_ITEMS_X = 6;
    private static final int VISIBLE_ITEMS_Y = 6;
    private String metricName;
    private long metricId;
    private String filterType;
    private String filterTab;
    private RelativeLayout emptyStateView;
    private RecyclerView recyclerView;
    private boolean adapterInitialized;
    private Adapter_Assessment adapter;
    private RelativeLayout loadingBar;
    private LineChart lineChart;
    private LinearLayout chartContainer;
    private LinearLayout detailsContainer;
    private TextView dateValue;
    private TextView rankingValue;

    private void getData() {
        new Network_MetricsAssessments.GetMetricsPerformance(Application_Schoox.getInstance().getCurrentAcademy().getAcademyID(), filterType, filterTab, metricId, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                loadingBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onWaitingFinished() {
                loadingBar.setVisibility(View.GONE);
            }

            @Override
            public void onFail(String response) {
                Utils.showErrorCrouton(Activity_MetricsAssessmentsDetails.this);
            }

            @Override
            public void onSuccess(JSONObject response) {
                Response_Assessments responseAssessments = Response_Assessments.fromJSON(response);

                if (S_FilterType.findBy(filterType) == S_FilterType.DATE) {
                    chartContainer.setVisibility(View.GONE);
                } else {
                    chartContainer.setVisibility(View.VISIBLE);
                    setupChart(responseAssessments);
                }

                setupAssessments(responseAssessments);
            }
        }).execute();
    }

    private void initViews() {
        loadingBar = findViewById(R.id.loading_bar);

        emptyStateView = findViewById(R.id.empty_state_container);
        TextView emptyStateMsg = findViewById(R.id.empty_state_text_view);
        emptyStateMsg.setText(Utils.getMobileText("No assessments to show"));

        chartContainer = findViewById(R.id.chart_container);

        TextView chartTitle = findViewById(R.id.chart_title);
        chartTitle.setText(Utils.getMobileText("Chart"));

        lineChart = findViewById(R.id.line_chart);

        detailsContainer = findViewById(R.id.container_details);
        TextView dateTitle = findViewById(R.id.date_title);
        dateTitle.setText(Utils.getMobileText("Date"));
        dateValue = findViewById(R.id.date_value);
        TextView rankingTitle = findViewById(R.id.ranking_title);
        rankingTitle.setText(Utils.getMobileText("Ranking"));
        rankingValue = findViewById(R.id.ranking_value);

        TextView assessmentsTitle = findViewById(R.id.assessments_title);
        assessmentsTitle.setText(Utils.getMobileText("Assessments"));

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void removeAssessmentFromList(long id) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getAssessment(i).getId() == id) {
                adapter.removeAssessment(i);
            }
        }
        updateAssessmentsList(adapter.getAssessments());
    }

    private void setupAssessments(Response_Assessments responseAssessments) {
        if (responseAssessments.getAssessments().isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyStateView.setVisibility(View.VISIBLE);
            return;
        }

        recyclerView.setVisibility(View.VISIBLE);
        emptyStateView.setVisibility(View.GONE);

        if (!adapterInitialized) {
            adapter = new Adapter_Assessment(Activity_MetricsAssessmentsDetails.this);
            recyclerView.setAdapter(adapter);
            adapterInitialized = true;
        }

        adapter.setData(responseAssessments.getAssessments());
    }

    private void setupChart(final Response_Assessments responseAssessments) {
        final Locale currentLocale = getResources().getConfiguration().locale;

        Description description = new Description();
        description.setText("");

        lineChart.setXAxisRenderer(new UserPerformanceXAxisRenderer(lineChart.getViewPortHandler(), lineChart.getXAxis(), lineChart.getTransformer(YAxis.AxisDependency.LEFT)));
        lineChart.setDescription(description);
        lineChart.setDrawGridBackground(false);
        lineChart.setDrawBorders(false);
        lineChart.getLegend().setEnabled(false);
        lineChart.setHighlightPerTapEnabled(true);
        lineChart.setHighlightPerDragEnabled(true);
        lineChart.setPinchZoom(false);
        lineChart.setDoubleTapToZoomEnabled(false);
        lineChart.setScaleYEnabled(false);

        lineChart.getAxisLeft().setEnabled(true);
        lineChart.getAxisRight().setEnabled(false);
        lineChart.getAxisLeft().setDrawGridLines(false);
        lineChart.getXAxis().setDrawAxisLine(false);

        lineChart.getAxisLeft().setAxisMinimum(MIN_PERCENT_VALUE);
        lineChart.getAxisLeft().setAxisMaximum(MAX_PERCENT_VALUE);
        lineChart.getAxisLeft().setLabelCount(VISIBLE_ITEMS_Y, true);
        lineChart.getAxisLeft().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (value == MIN_PERCENT_VALUE) {
                    return "";
                }
                return String.format(currentLocale, "%.0f", value) + "%";
            }
        });

        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        lineChart.getXAxis().setLabelRotationAngle(X_AXIS_TITLE_ANGLE);
        lineChart.getXAxis().setTextSize(X_AXIS_TEXT_SIZE);
        lineChart.getXAxis().setLabelCount(VISIBLE_ITEMS_X);
        lineChart.getXAxis().setAxisMinimum(-1f);

        if (responseAssessments != null) {
            if (responseAssessments.getChartCategories() != null && !responseAssessments.getChartCategories().isEmpty()) {
                lineChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, AxisBase axis) {
                        if (value != -1f && value != lineChart.getLineData().getEntryCount()) {
                            String formated = responseAssessments.getChartCategories().get((int) value);
                            formated = formated.replaceFirst(" ", "\n");
                            if (value == lineChart.getLineData().getEntryCount() - 1) {
                                formated = formated + "\u0003";
                            }
                            return formated;
                        }
                        return "";
                    }
                });
            }

            MarkerImage mv = new MarkerImage(Activity_MetricsAssessmentsDetails.this, R.drawable.line_chart_marker);
            mv.setSize(new FSize(CIRCLE_MARKER_RADIUS, CIRCLE_MARKER_RADIUS));
            mv.setOffset(-CIRCLE_MARKER_RADIUS / 2, -CIRCLE_MARKER_RADIUS / 2);
            lineChart.setMarker(mv);

            lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

                @Override
                public void onValueSelected(Entry entry, Highlight highlight) {
                    detailsContainer.setVisibility(View.VISIBLE);
                    if (responseAssessments.getChartCategories() != null && !responseAssessments.getChartCategories().isEmpty()) {
                        dateValue.setText(responseAssessments.getChartCategories().get((int) entry.getX()));
                    }
                    rankingValue.setText(entry.getY() % 1 == 0 ? String.format(currentLocale, "%.0f", entry.getY()) : String.format(currentLocale, "%.2f", entry.getY()));
                    rankingValue.append("%");
                }

                @Override
                public void onNothingSelected() {
                }
            });

            List<Entry> e1 = new ArrayList<>();

            for (int i = 0; i < responseAssessments.getChartData().size(); i++) {
                e1.add(new Entry(i, Float.parseFloat(String.valueOf(responseAssessments.getChartData().get(i)))));
            }

            List dataSets = new ArrayList<>();

            LineDataSet set1 = new LineDataSet(e1, "");
            set1.setColor(ContextCompat.getColor(this, R.color.standard_green));
            set1.setDrawValues(false);
            set1.setDrawCircles(true);
            set1.setCircleColor(ContextCompat.getColor(this, R.color.standard_green));
            set1.setDrawCircleHole(false);
            set1.setCircleRadius(CIRCLE_RADIUS);
            set1.setLineWidth(CHART_LINE_WIDTH);
            set1.setHighLightColor(ContextCompat.getColor(this, android.R.color.transparent));
            dataSets.add(set1);

            LineData data = new LineData(dataSets);
            lineChart.setData(data);

            lineChart.notifyDataSetChanged();
            lineChart.invalidate();
            lineChart.getXAxis().setAxisMaximum(data.getEntryCount());

            lineChart.setVisibleXRangeMaximum(VISIBLE_ITEMS_X);
        }

    }

    private void updateAssessmentsList(ArrayList<S_Assessment> assessments) {
        loadingBar.setVisibility(View.GONE);

        if (assessments != null && !assessments.isEmpty()) {
            emptyStateView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setData(assessments);
        } else {
            emptyStateView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void deleteAssessment(final long id) {
        new Network_MetricsAssessments.DeleteAssessment(filterTab, filterType, metricId, id, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                loadingBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onWaitingFinished() {
                loadingBar.setVisibility(View.GONE);
            }

            @Override
            public void onFail(String response) {
                Utils.showErrorCrouton(Activity_MetricsAssessmentsDetails.this);
            }

            @Override
            public void onSuccess(JSONObject response) {
                removeAssessmentFromList(id);
                setResult(Activity.RESULT_OK);
            }
        }).execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_metrics_assessments_details);

        Bundle extras = getIntent().getExtras();
        if (savedInstanceState != null) {
            metricName = savedInstanceState.getString(ARG_METRIC_NAME, "");
            metricId = savedInstanceState.getLong(ARG_METRIC_ID, 0);
            filterType = savedInstanceState.getString(ARG_FILTER_TYPE, "");
            filterTab = savedInstanceState.getString(ARG_FILTER_TAB, "");
        } else if (extras != null) {
            metricName = extras.getString(ARG_METRIC_NAME, "");
            metricId = extras.getLong(ARG_METRIC_ID, 0);
            filterType = extras.getString(ARG_FILTER_TYPE, "");
            filterTab = extras.getString(ARG_FILTER_TAB, "");
        }

        initializeActionBar(Utils.getMobileText(this.metricName));

        initViews();

        getData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ARG_METRIC_NAME, metricName);
        outState.putLong(ARG_METRIC_ID, metricId);
        outState.putString(ARG_FILTER_TYPE, filterType);
        outState.putString(ARG_FILTER_TAB, filterTab);
    }

}
