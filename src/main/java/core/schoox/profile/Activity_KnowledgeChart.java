/*
 * Displays one serialized knowledge profile as a chart with a matching legend list, taking the
 * profile from the launch intent or from saved state. The profile's type string selects either a
 * pie chart (three types) or a radar chart (one type). For that chart it builds both the chart
 * data and a list of legend rows for a RecyclerView adapter. Tapping a row highlights the chart
 * entry at the same index. In onCreate, initUI must run before initCharts, because the chart setup
 * fills the adapter that initUI creates.
 */
package core.schoox.profile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import core.schoox.R;
import core.schoox.utils.ChartColors;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class Activity_KnowledgeChart extends SchooxActivity implements Adapter_KnowledgeChartItems.ActionListener {

    /**
     * Bundle key for the serialized profile, used both in the launch intent's extras and in the
     * saved instance state.
     */
    public static String KNOWLEDGE_PROFILE = "knowledgeProfile";
    private S_KnowledgeProfile knowledgeProfile;
    private TextView title;
    private TextView subtitle;
    private RadarChart radarChart;
    private PieChart pieChart;
    private RecyclerView list;
    private Adapter_KnowledgeChartItems adapter;

    /**
     * Builds pie legend rows, skipping 0% subjects so that row j matches slice j. Percentages use
     * "#.##", so 12.5 shows as "12.5%", 40.0 as "40%" and 33.333 as "33.33%". The colour index
     * only advances for kept rows, and the number of non-zero subjects must not exceed the palette
     * length.
     */
    public static List<ChartItemRenderModel> generatePieChartItemRenderModels(S_KnowledgeProfile knowledgeProfile) {
        List<ChartItemRenderModel> chartItems = new ArrayList<>();
        DecimalFormat df = new DecimalFormat("#.##");
        int colorIndex = 0;
        for (S_Knowledge knowledge : knowledgeProfile.getData()) {
            if (knowledge.getPercentage() == 0) continue;
            chartItems.add(new ChartItemRenderModel(ChartColors.colors[colorIndex++], knowledge.getLabel(), "" +
                    df.format(knowledge.getPercentage()) + "%"));
        }
        return chartItems;
    }

    private PieData generatePieData(List<S_Knowledge> data) {

        ArrayList<PieEntry> entries = new ArrayList<>();
        ArrayList<Integer> colorsItems = new ArrayList<>();

        // Like the legend, this leaves out 0% subjects and colours the kept slices in palette
        // order, so slice j matches legend row j. The data must not have more non-zero items than
        // the palette.
        for (int i = 0; i < data.size(); i++) {
            S_Knowledge subject = data.get(i);
            if (subject.getPercentage() == 0) continue;
            entries.add(new PieEntry((float) subject.getPercentage(), subject.getLabel()));
            colorsItems.add(ChartColors.colors[colorsItems.size()]);
        }

        PieDataSet set = new PieDataSet(entries, "");
        set.setColors(colorsItems);
        set.setDrawValues(false);
        set.setSliceSpace(0);
        set.setSelectionShift(10);
        PieData d = new PieData(set);
        d.setDrawValues(false);
        return d;
    }

    /**
     * Builds one radar legend row per subject, with no filtering, so row i matches radar axis i.
     * Colours are taken in palette order, so the subject count must not exceed the palette length.
     */
    public static List<ChartItemRenderModel> generateRadarChartItemRenderModels(S_KnowledgeProfile knowledgeProfile) {
        List<ChartItemRenderModel> chartItems = new ArrayList<>();
        int colorIndex = 0;
        for (S_Knowledge knowledge : knowledgeProfile.getData()) {
            chartItems.add(new ChartItemRenderModel(ChartColors.colors[colorIndex++], knowledge.getLabel(), "" +
                    knowledge.getValue() + " Points"));
        }
        return chartItems;
    }

    private RadarData generateRadarData(List<S_Knowledge> data) {

        List<RadarEntry> entries = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            S_Knowledge subject = data.get(i);
            // The subject itself is attached to each entry as its data object, and the entry's
            // value is the subject's points.
            entries.add(new RadarEntry(subject.getValue(), subject));
        }

        // The same fixed gray is used for the outline, the fill (drawn at alpha 180 of 255) and
        // the highlight circle.
        int color = Color.rgb(103, 110, 129);
        RadarDataSet set = new RadarDataSet(entries, "");
        set.setColor(color);
        set.setFillColor(color);
        set.setDrawFilled(true);
        set.setFillAlpha(180);
        set.setLineWidth(2f);
        set.setDrawHighlightCircleEnabled(true);
        set.setHighlightCircleFillColor(color);
        set.setDrawHighlightIndicators(false);

        List<IRadarDataSet> sets = new ArrayList<>();
        sets.add(set);

        RadarData radarData = new RadarData(sets);
        radarData.setValueTextSize(8f);
        radarData.setDrawValues(false);
        radarData.setValueTextColor(Color.BLACK);

        return radarData;
    }

    private void initCharts() {
        // Both charts start hidden and only the chosen one is made visible. For a type string not
        // matched below, neither chart shows and the adapter keeps no items.
        pieChart.setVisibility(View.GONE);
        radarChart.setVisibility(View.GONE);
        switch (knowledgeProfile.getType()) {
            case "socialGraph":
                initPieChart(knowledgeProfile.getData(), false);
                break;
            case "learningFocus":
                initPieChart(knowledgeProfile.getData(), false);
                break;
            case "courseStructure":
                initPieChart(knowledgeProfile.getData(), true);
                break;
            case "profileGraph":
                initRadar(knowledgeProfile.getData());
                break;
        }
    }


    /**
     * Sets up the shared pie style, then splits on isCourseStruct. Only charts with a hole get a
     * selection listener that writes the tapped slice's value into the centre. The legend rows
     * always come from the activity's own profile, not from the data argument.
     */
    private void initPieChart(List<S_Knowledge> data, boolean isCourseStruct) {

        pieChart.setVisibility(View.VISIBLE);
        pieChart.setBackgroundColor(Color.TRANSPARENT);
        pieChart.setRotationEnabled(false);
        pieChart.getLegend().setEnabled(false);
        pieChart.setHighlightPerTapEnabled(true);
        pieChart.getDescription().setEnabled(false);
        pieChart.animateY(800, Easing.EasingOption.EaseInOutQuad);
        pieChart.setDrawSliceText(false);

        // Alpha 0 hides the translucent ring the chart draws around the hole.
        pieChart.setTransparentCircleAlpha(0);
        pieChart.setCenterTextSize(18f);

        if (isCourseStruct) {
            pieChart.setDrawHoleEnabled(false);
            pieChart.setDrawCenterText(false);
        } else {
            pieChart.setDrawHoleEnabled(true);
            pieChart.setDrawCenterText(true);
            pieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight h) {
                    // Shows the selected slice's percentage with up to two decimals. For example,
                    // an entry with y = 33.333 gives "33.33%".
                    DecimalFormat df = new DecimalFormat("#.##");
                    pieChart.setCenterText(df.format(e.getY()) + "%");
                    // The entry's index in the single data set selects the slice's own colour, so
                    // the centre text takes the same colour as the slice that was tapped.
                    int index = pieChart.getData().getDataSet().getEntryIndex((PieEntry) e);
                    pieChart.setCenterTextColor(pieChart.getData().getDataSet().getColor(index));
                }

                @Override
                public void onNothingSelected() {

                }
            });
        }

        pieChart.setData(generatePieData(data));
        pieChart.invalidate();

        adapter.setItems(generatePieChartItemRenderModels(knowledgeProfile));
        adapter.notifyDataSetChanged();
    }


    /**
     * Configures the radar chart's look, its marker and its axes, then loads one entry per subject
     * and fills the legend with the matching rows.
     */
    private void initRadar(final List<S_Knowledge> knowledgeList) {

        radarChart.setVisibility(View.VISIBLE);
        radarChart.setBackgroundColor(Color.TRANSPARENT);
        radarChart.setRotationEnabled(false);
        radarChart.getDescription().setEnabled(false);

        // The marker view is tied to this chart and appears when a point is highlighted.
        RadarMarkerView mv = new RadarMarkerView(this, R.layout.radar_marker_view);
        mv.setChartView(radarChart);
        radarChart.setMarker(mv);

        //Web Lines
        radarChart.setWebLineWidth(1f);
        radarChart.setWebColor(Color.LTGRAY);
        radarChart.setWebLineWidthInner(1f);
        radarChart.setWebColorInner(Color.LTGRAY);
        radarChart.setWebAlpha(100);

        radarChart.getLegend().setEnabled(false);
        radarChart.setHighlightPerTapEnabled(true);
        radarChart.animateXY(800, 800, Easing.EasingOption.EaseInOutQuad, Easing.EasingOption.EaseInOutQuad);

        XAxis xAxis = radarChart.getXAxis();
        xAxis.setValueFormatter(new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Axis values are entry indices. The cast maps a value of 2.0 to the third
                // subject's label, so labels line up with the order of generateRadarData.
                return knowledgeList.get((int) value).getLabel();
            }

        });
        xAxis.setTextColor(Color.BLACK);


        YAxis yAxis = radarChart.getYAxis();
        yAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Truncates to an integer string. Y labels are turned off just below, so this has
                // no visible effect while that setting holds.
                return String.valueOf((int) value);
            }
        });
        yAxis.setDrawLabels(false);

        radarChart.setData(generateRadarData(knowledgeList));
        radarChart.invalidate();

        adapter.setItems(generateRadarChartItemRenderModels(knowledgeProfile));
        adapter.notifyDataSetChanged();
    }

    private void initUI() {

        // Both texts default to empty, so an unmatched type shows a blank title and subtitle. Only
        // learningFocus sets a subtitle.
        String titleText = "", subtitleText = "";

        switch (knowledgeProfile.getType()) {
            case "socialGraph":
                titleText = Utils.getMobileText("Social Graph");
                break;
            case "learningFocus":
                titleText = Utils.getMobileText("Learning Focus");
                subtitleText = Utils.getMobileText("How well you have focused on subject areas");
                break;
            case "courseStructure":
                titleText = "Course subjects and structure";
                break;
            case "profileGraph":
                titleText = Utils.getMobileText("Profile Graph");
                break;
        }

        title.setText(titleText);
        subtitle.setText(subtitleText);

        // The adapter is created here and reports row taps back to this activity through
        // onChartItemClicked. The chart setup later replaces its items.
        adapter = new Adapter_KnowledgeChartItems();
        adapter.setListener(this);
        list.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        list.setLayoutManager(layoutManager);

        // Divider drawable and colour are read from resources, and the drawable is tinted before
        // being used as the list's horizontal separator.
        Context context = getApplicationContext();
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, layoutManager.getOrientation());
        Drawable dividerDrawable = ContextCompat.getDrawable(context, R.drawable.horizontal_divider);
        int dividerColor = ContextCompat.getColor(context, R.color.divider_color);
        DrawableCompat.setTint(dividerDrawable, dividerColor);
        dividerItemDecoration.setDrawable(dividerDrawable);
        list.addItemDecoration(dividerItemDecoration);
    }

    private void initViewModel(Bundle bundle) {
        // Expects the bundle to hold a profile under KNOWLEDGE_PROFILE. Every later step reads
        // knowledgeProfile without a null check.
        knowledgeProfile = (S_KnowledgeProfile) bundle.getSerializable(KNOWLEDGE_PROFILE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_chart);
        // When the activity is recreated, the saved state is used; otherwise the profile comes
        // from the intent extras.
        initViewModel(savedInstanceState == null ? getIntent().getExtras() : savedInstanceState);
        title = findViewById(R.id.title_text_view);
        subtitle = findViewById(R.id.subtitle_text_view);
        radarChart = findViewById(R.id.radar_chart);
        pieChart = findViewById(R.id.pie_chart);
        list = findViewById(R.id.list);
        initializeActionBar(Utils.getMobileText("Knowledge Profile"));
        initUI();
        initCharts();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the same profile object under the same key, so the next onCreate can rebuild from
        // savedInstanceState.
        outState.putSerializable(KNOWLEDGE_PROFILE, knowledgeProfile);
    }

    @Override
    public void onChartItemClicked(int index) {
        switch (knowledgeProfile.getType()) {
            case "socialGraph":
            case "learningFocus":
            case "courseStructure":
                pieChart.highlightValue(index, 0);
                break;
            case "profileGraph":
                radarChart.highlightValue(index, 0);
                break;
        }
    }
}
