package core.schoox.skillsUserPerformance;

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
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;



public class Activity_UserPerformanceStats extends SchooxActivity {

    public static class AcademyMember implements Serializable {

        public final long id;
        public final String name;
        public final String profilePhoto;

        public AcademyMember(long id, String name, String profilePhoto) {
            this.id = id;
            this.name = name;
            this.profilePhoto = profilePhoto;
        }

    }

    public static final String ACADEMY_MEMBER = "academyMember";
    public static final String USER_PERFORMANCE_TIMELINE = "userPerformanceTimeline";
    public static final String PERFORMANCE_INFO = "performanceInfo";
    public static final String MODE = "mode";
    public static final String EMPTY_MODE = "emptyMode";

    private static final int VISIBLE_ITEMS_X = 6;
    private static final int VISIBLE_ITEMS_Y = 6;

    private static final float X_AXIS_TITLE_ANGLE = -35f;
    private static final float X_AXIS_TEXT_SIZE = 10f;

    private static final float MIN_PERCENT_VALUE = 0f;
    private static final float MAX_PERCENT_VALUE = 100f;
    private static final float CIRCLE_MARKER_RADIUS = 40f;

    private static final float CIRCLE_RADIUS = 4f;
    private static final float CHART_LINE_WIDTH = 3f;

    private ProgressBar loadingBar;
    private TextView name;
    private ImageView userProfilePhoto;
    private TextView title;
    private TextView percent;
    private LineChart lineChart;
    private TextView header;
    private TextView date;
    private TextView dateValue;
    private TextView ranking;
    private TextView rankingValue;
    private RelativeLayout tileContainer;

    private AcademyMember academyMember;
    private S_UserPerformanceTimeline userPerformanceTimeline;
    private S_PerformanceInfo performanceInfo;
    private String mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!Utils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_skills_user_performance_stats);

        initBindings();

        academyMember = (AcademyMember) getIntent().getExtras().getSerializable(ACADEMY_MEMBER);
        userPerformanceTimeline = (S_UserPerformanceTimeline) getIntent().getExtras().getSerializable(USER_PERFORMANCE_TIMELINE);
        performanceInfo = (S_PerformanceInfo) getIntent().getExtras().getSerializable(PERFORMANCE_INFO);
        mode = getIntent().getExtras().getString(MODE);
    }

    private void fetchData() {
        Application_Schoox application = (Application_Schoox) getApplicationContext();
        new GetUserTimeline(
                application.getCurrentAcademy().getAcademyID(),
                academyMember.id,
                performanceInfo
        ).execute();
    }

    private void initBindings() {
        loadingBar = findViewById(R.id.loading_bar);

        name = findViewById(R.id.name);
        userProfilePhoto = findViewById(R.id.user_image);
        header = findViewById(R.id.header_textView);
        title = findViewById(R.id.title_textView);
        percent = findViewById(R.id.percent_textView);
        lineChart = findViewById(R.id.line_chart);
        date = findViewById(R.id.date);
        date.setText(Utils.getMobileText("Date"));
        dateValue = findViewById(R.id.date_value);
        ranking = findViewById(R.id.ranking);
        ranking.setText(Utils.getMobileText("Ranking"));
        rankingValue = findViewById(R.id.ranking_value);
        tileContainer = findViewById(R.id.tile_container);

    }

    private void initChartView(S_PerformanceInfo performanceInfo) {

        header.setText(Utils.getMobileText("Performance Timeline"));
        title.setText(performanceInfo.name);

        Locale currentLocale = getResources().getConfiguration().locale;

        if (performanceInfo.isPercentage) {
            percent.setText(performanceInfo.percentage + "%");
        } else {
            percent.setText(String.valueOf(performanceInfo.percentage));
        }

        Description description = new Description();
        description.setText("");

        lineChart.setXAxisRenderer(new UserPerformanceXAxisRenderer(
                lineChart.getViewPortHandler(),
                lineChart.getXAxis(),
                lineChart.getTransformer(YAxis.AxisDependency.LEFT)
        ));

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
        lineChart.getXAxis().setAxisMinimum(-1);

        if (userPerformanceTimeline != null) {
            final List<String> categories = userPerformanceTimeline.categories;

            if (categories != null && !categories.isEmpty()) {
                lineChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, AxisBase axis) {
                        if (value == -1 || value == lineChart.getLineData().getEntryCount()) {
                            return "";
                        } else {
                            String label = userPerformanceTimeline.categories.get((int) value).replaceFirst(" ", "\n");

                            if (value == lineChart.getLineData().getEntryCount() - 1) {
                                return label + "\u0003";
                            } else {
                                return label;
                            }
                        }
                    }
                });
            }
        }

        MarkerImage mv = new MarkerImage(this, R.drawable.line_chart_marker);
        mv.setSize(new FSize(CIRCLE_MARKER_RADIUS, CIRCLE_MARKER_RADIUS));
        mv.setOffset(-CIRCLE_MARKER_RADIUS / 2, -CIRCLE_MARKER_RADIUS / 2);
        lineChart.setMarker(mv);

        lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                tileContainer.setVisibility(View.VISIBLE);

                if (!userPerformanceTimeline.categories.isEmpty()) {
                    dateValue.setText(userPerformanceTimeline.categories.get((int) e.getX()));
                }
                rankingValue.setText(String.format(currentLocale, "%.2f", e.getY()) + "%");
            }

            @Override
            public void onNothingSelected() {
            }
        });

    }

    private void initUserView(AcademyMember member) {
        name.setText(member.name);

        Picasso.get().load(member.profilePhoto).placeholder(R.drawable.no_user_image).error(R.drawable.no_user_image).into(userProfilePhoto);
    }

    private LineData parseChartData(S_UserPerformanceTimeline userPerformanceTimeline) {

        List sets = new ArrayList<>();

        List<Entry> values = new ArrayList<>();

        for (int i = 0; i < userPerformanceTimeline.data.size(); i++) {
            values.add(new Entry(i, Float.parseFloat(String.valueOf(userPerformanceTimeline.data.get(i)))));
        }

        LineDataSet set = new LineDataSet(values, "");
        set.setColor(ContextCompat.getColor(this, R.color.standard_green));
        set.setDrawValues(false);
        set.setDrawCircles(true);
        set.setCircleColor(ContextCompat.getColor(this, R.color.standard_green));
        set.setDrawCircleHole(false);
        set.setCircleRadius(CIRCLE_RADIUS);
        set.setLineWidth(CHART_LINE_WIDTH);
        set.setHighLightColor(ContextCompat.getColor(this, android.R.color.transparent));
        sets.add(set);

        return new LineData(sets);
    }

    private void refresh(S_UserPerformanceTimeline timeline) {

        userPerformanceTimeline = timeline;

        initChartView(performanceInfo);

        LineData lineData = parseChartData(timeline);

        lineChart.setData(lineData);
        lineChart.notifyDataSetChanged();
        lineChart.invalidate();

        lineChart.getXAxis().setAxisMaximum(lineData.getEntryCount());
        lineChart.setVisibleXRangeMaximum(VISIBLE_ITEMS_X);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return false;
    }

    private class GetUserTimeline extends AsyncTask<String, String, String> {

        private static final String JOB_ACTION = "getUserJobTimeline";
        private static final String SKILL_ACTION = "getUserSkillTimeline";

        private final int academyId;
        private final long userId;
        private final int jobId;
        private final int skillId;
        private final String action;

        protected void onPreExecute(){
            super.onPreExecute();
            loadingBar.setVisibility(View.VISIBLE);
        }

        protected String doInBackground(String... args) {

            String url = Utils.proxyDomain + "/talentManagement/ajax/reports.php?action=" + action +
                    "&acadId=" + academyId +
                    "&userId=" + userId +
                    "&jobId=" + jobId +
                    "&skillId=" + skillId;

            String result = Utils_Network.INSTANCE.doGetRequest(url, true);

            Utils.log(result);

            return result;
        }

        protected void onPostExecute(String result){
            super.onPostExecute(result);

            try {
                S_UserPerformanceTimeline userPerformanceTimeline = S_UserPerformanceTimeline.from(new JSONObject(result));

                refresh(userPerformanceTimeline);

            } catch (JSONException e) {
                Utils.showErrorCrouton(Activity_UserPerformanceStats.this);
            }

            loadingBar.setVisibility(View.GONE);
        }

        GetUserTimeline(int academyId, long userId, S_PerformanceInfo performanceInfo) {
            this.academyId = academyId;
            this.userId = userId;

            if (performanceInfo.isJob) {
                this.jobId = performanceInfo.id;
                this.skillId = 0;
                this.action = JOB_ACTION;
            } else {
                this.jobId= 0;
                this.skillId = performanceInfo.id;
                this.action = SKILL_ACTION;
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        this.initializeActionBar(Utils.getMobileText("Team Member's Performance"));

        initUserView(academyMember);
        initChartView(performanceInfo);

        if (userPerformanceTimeline == null) {
            fetchData();
        } else {
            refresh(userPerformanceTimeline);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        academyMember = (AcademyMember) savedInstanceState.getSerializable(ACADEMY_MEMBER);
        userPerformanceTimeline = (S_UserPerformanceTimeline) savedInstanceState.getSerializable(USER_PERFORMANCE_TIMELINE);
        performanceInfo = (S_PerformanceInfo) savedInstanceState.getSerializable(PERFORMANCE_INFO);
        mode = savedInstanceState.getString(MODE);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        outState.putSerializable(ACADEMY_MEMBER, academyMember);
        outState.putSerializable(USER_PERFORMANCE_TIMELINE, userPerformanceTimeline);
        outState.putSerializable(PERFORMANCE_INFO, performanceInfo);
        outState.putString(MODE, mode);

        super.onSaveInstanceState(outState);
    }

}
