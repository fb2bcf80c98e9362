/*
 * Shows the user's work-point score screen: four category percentages drawn as paired pie rings,
 * the total score, an exceed message, and a seven-point line chart of weekscore totals. onCreate
 * binds the views, builds placeholder rings with equal slices and an all-zero chart, and then
 * requests the score. The callback routes cached and network replies through onSuccess, which
 * stores the score in mScore and calls setData. setData fills the texts and rebuilds the inner
 * ring. One second later, prepareDataAnimation rescales the chart and animates its points to the
 * weekly totals. The LineChartData in data is built once and afterwards only retargeted.
 */
package com.synetix.joywok.homepage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synetix.joywok.R;
import com.synetix.joywok.Toast;
import com.synetix.joywok.activity.BaseActionBarActivity;
import com.synetix.joywok.data.JMScore;
import com.synetix.joywok.entity.net.wrap.BaseWrap;
import com.synetix.joywok.entity.net.wrap.ScoreWrap;
import com.synetix.joywok.http.JWDataHelper;
import com.synetix.joywok.net.UsersReq;
import com.synetix.joywok.net.core.BaseReqCallback;
import com.synetix.joywok.util.XUtil;
import com.synetix.joywok.view.graph.PieGraph;
import com.synetix.joywok.view.graph.PieSlice;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

public class MyWorkPointsActivity extends BaseActionBarActivity {

    @BindView(R.id.textView_exceed)
    TextView textViewExceed;

    @BindView(R.id.textView_total_number)
    TextView textViewTotalNumber;

    @BindView(R.id.textView_sharing)
    TextView textViewSharing;

    @BindView(R.id.textView_participation)
    TextView textViewParticipation;

    @BindView(R.id.textView_efficiency)
    TextView textViewEfficiency;

    @BindView(R.id.textView_initiative)
    TextView textViewInitiative;

    @BindView(R.id.piegraph)
    PieGraph pg;

    @BindView(R.id.piegraph2)
    PieGraph pg2;

    @BindView(R.id.chart)
    LineChartView chart;

    @BindView(R.id.diameter)
    View diameter;

    private JWDataHelper helper = JWDataHelper.shareDataHelper();

    private LineChartData data;

    private ValueShape shape = ValueShape.CIRCLE;

    /**
     * Only the first numberOfLines rows of pointValues are drawn; maxNumberOfLines only sets the
     * size of the array.
     */
    private int numberOfLines = 1;
    private int maxNumberOfLines = 4;
    private int numberOfPoints = 7;
    /**
     * Initial chart height before any score arrives; prepareDataAnimation replaces it with a
     * height derived from the score data.
     */
    private int maxTop = 100;

    /**
     * One row per line and one column per x position 0..6. generateValues sets every entry to 0,
     * and generateData reads them.
     */
    float[][] pointValues =
            new float[maxNumberOfLines][numberOfPoints];
    BaseReqCallback<ScoreWrap> callback;

    private JMScore mScore;

    public MyWorkPointsActivity() {
        super();
        // A cached reply is routed through onSuccess, so it updates the screen the same way a
        // network reply does.
        callback = new BaseReqCallback<ScoreWrap>() {

            @Override
            public boolean onCachBack(BaseWrap wrap) {
                onSuccess(wrap);
                return true;
            }

            @Override
            public void onSuccess(BaseWrap wrap) {
                super.onSuccess(wrap);

                // A null wrap leaves the previous score and the screen unchanged.
                if (wrap != null) {
                    ScoreWrap scoreWrap = (ScoreWrap) wrap;
                    mScore = scoreWrap.score;
                    setData();
                }
            }

            @Override
            public void onFailed(String msg) {
                super.onFailed(msg);
                // On failure only a toast appears; the placeholder rings and the zero chart stay
                // as they are.
                Toast.makeText(MyWorkPointsActivity.this.getApplicationContext(),
                        "Failed", Toast.LENGTH_SHORT).show();
            }

            @Override
            public Class getWrapClass() {
                return ScoreWrap.class;
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_work_points);
        ButterKnife.bind(this);
        XUtil.setStatusBarColor(this, 0xFF2F2E35);
        init();
    }

    private void init() {
        // The outer ring pg keeps these equal slices as a fixed background. Only pg2 is rebuilt
        // from the score in setData.
        pg.setThickness(XUtil.dip2px(this, 2));
        pg2.setThickness(XUtil.dip2px(this, 3));

        PieSlice slice = new PieSlice();
        slice.setColor(getResources().getColor(R.color.sharing_color));
        slice.setValue(100);
        pg.addSlice(slice);

        PieSlice slice1 = new PieSlice();
        slice1.setColor(getResources().getColor(R.color.sharing_color_dark));
        slice1.setValue(100);
        pg2.addSlice(slice1);

        PieSlice slice2 = new PieSlice();
        slice2.setColor(getResources().getColor(R.color.participation_color));
        slice2.setValue(100);
        pg.addSlice(slice2);

        PieSlice slice3 = new PieSlice();
        slice3.setColor(getResources().getColor(R.color.participation_color_dark));
        slice3.setValue(100);
        pg2.addSlice(slice3);

        PieSlice slice4 = new PieSlice();
        slice4.setColor(getResources().getColor(R.color.efficiency_color));
        slice4.setValue(100);
        pg.addSlice(slice4);

        PieSlice slice5 = new PieSlice();
        slice5.setColor(getResources().getColor(R.color.efficiency_color_dark));
        slice5.setValue(100);
        pg2.addSlice(slice5);

        PieSlice slice6 = new PieSlice();
        slice6.setColor(getResources().getColor(R.color.initiative_color));
        slice6.setValue(100);
        pg.addSlice(slice6);

        PieSlice slice7 = new PieSlice();
        slice7.setColor(getResources().getColor(R.color.initiative_color_dark));
        slice7.setValue(100);
        pg2.addSlice(slice7);

        // Requires a current user, because its id is read directly with no check.
        String id = JWDataHelper.shareDataHelper().getUser().id;
        UsersReq.userScore(this, id, callback);

        // The chart is built right away with zeros. prepareDataAnimation depends on this, because
        // it edits the lines and axes already stored in data.
        lineChart();

    }

    private void lineChart() {
        // Initialize all values to zero.
        generateValues();

        generateData();

        // Disable viewport recalculations; the viewport is set manually.
        chart.setViewportCalculationEnabled(false);

        resetViewport();

        // The final zoom state depends on the chart's default, because this line flips the setting
        // rather than setting a fixed value.
        chart.setZoomEnabled(!chart.isZoomEnabled());
    }

    /**
     * Builds the line chart data with its axes.
     */
    private void generateData() {
        List<Line> lines = new ArrayList<Line>();
        // Builds one Line per drawn row, each with points at x = 0..6 taken from pointValues, so
        // every line starts flat at 0.
        for (int i = 0; i < numberOfLines; ++i) {

            List<PointValue> values = new ArrayList<PointValue>();
            for (int j = 0; j < numberOfPoints; ++j) {
                values.add(new PointValue(j, pointValues[i][j]));
            }

            Line line = new Line(values);
            line.setColor(Color.WHITE);
            line.setShape(shape);
            line.setCubic(false);
            line.setFilled(true);
            line.setHasLabels(false);
            line.setHasLabelsOnlyForSelected(false);
            line.setHasLines(true);
            line.setHasPoints(true);
            line.setPointRadius(3);
            line.setStrokeWidth(2);

            lines.add(line);
        }

        data = new LineChartData(lines);

        List<AxisValue> axisValues2 = new ArrayList<AxisValue>();
        // The left axis gets an empty value list instead of generated values.
        Axis axisY = new Axis(axisValues2).setHasLines(false);
        data.setAxisYLeft(axisY);

        data.setValueLabelBackgroundColor(Color.WHITE);
        data.setValueLabelsTextColor(0xFF00BF69);

        // Placeholder x labels 1..7, one per point. prepareDataAnimation replaces the bottom axis
        // with date labels once a score arrives.
        String[] days = {"1", "2", "3", "4", "5", "6", "7"};
        int numValues = 7;
        List<AxisValue> axisValues = new ArrayList<AxisValue>();
        // Populate values
        List<PointValue> values = new ArrayList<PointValue>();
        for (int i = 0; i < numValues; ++i) {
            values.add(new PointValue(i, 0));
            axisValues.add(new AxisValue(i).setLabel(days[i]));
        }
        Axis axisX = new Axis(axisValues).setHasLines(true);
        data.setAxisXBottom(axisX);
        // A base value of negative infinity makes the filled area under each line reach the bottom
        // of the viewport.
        data.setBaseValue(Float.NEGATIVE_INFINITY);
        chart.setLineChartData(data);
    }

    /**
     * Resets all point values to zero.
     */
    private void generateValues() {
        for (int i = 0; i < maxNumberOfLines; ++i) {
            for (int j = 0; j < numberOfPoints; ++j) {
                pointValues[i][j] = 0;
            }
        }
    }

    /**
     * Adjusts viewport (left, right, top, bottom) for given lines data.
     */
    private void resetViewport() {
        // Reset viewport height range to (0,100)
        final Viewport v = new Viewport(0, maxTop, numberOfPoints - 1, 0);
        chart.setMaximumViewport(v);
        chart.setCurrentViewport(v);
    }

    private void prepareDataAnimation() {
        // Runs one second after setData and does nothing until a score has been loaded.
        if (mScore == null) {
            return;
        }

        final String[] days = new String[numberOfPoints];
        int index = 0;
        int maxNum = 0;
        // The first label is formatted by getEnglishDate and the rest by getEnglishDateOnlyDay.
        // date_time is multiplied by 1000, so it is read as seconds and passed on as milliseconds.
        for (final JMScore.JMWeekScore score : mScore.weekscore) {
            // Stops at seven entries or at the end of weekscore; days not filled get empty labels
            // and 0 points.
            if (index == numberOfPoints || index >= mScore.weekscore.length) {
                break;
            }
            String date = null;
            if (index == 0) {
                date = XUtil.getEnglishDate(score.date_time * 1000L);
                days[index] = date;
            } else {
                date = XUtil.getEnglishDateOnlyDay(score.date_time * 1000L);
                days[index] = date;
            }
            // maxNum ends as the largest total_sum among at most the first seven entries.
            if (score.total_sum > maxNum) {
                maxNum = score.total_sum;
            }
            ++index;
        }

        // Adds about 40% headroom using integer steps. For maxNum 23: 23 + 23/5*2 = 23 + 4*2 = 31.
        // A maxNum below 5 gets no headroom (4 stays 4), and 0 gives a viewport of zero height.
        int maxY = maxNum + maxNum / 5 * 2;

        final Viewport v = new Viewport(0, maxY, numberOfPoints - 1, 0);
        chart.setMaximumViewport(v);
        chart.setCurrentViewport(v);

        int numValues = numberOfPoints;
        List<AxisValue> axisValues = new ArrayList<AxisValue>();
        // Populate values
        List<PointValue> values = new ArrayList<PointValue>();
        for (int i = 0; i < numValues; ++i) {
            values.add(new PointValue(i, 0));
            // Positions beyond the available week entries get an empty label instead of null.
            axisValues.add(new AxisValue(i).setLabel(days[i] != null ? days[i] : ""));
        }
        Axis axisX = new Axis(axisValues).setHasLines(true);
        data.setAxisXBottom(axisX);

        int x = 0;
        // Modify data targets
        for (Line line : data.getLines()) {
            line.setHasLabels(true);
            x = 0;

            // Targets are read by position, so weekscore[x] lines up with the day label built for
            // the same index. Positions beyond the array animate to 0.
            for (PointValue value : line.getValues()) {
                // Change target only for Y value.

                int num = x < mScore.weekscore.length ? mScore.weekscore[x].total_sum : 0;

                value.setTarget(value.getX(), num);
                // Only the last point, x = 6, shows its value as a label; the other points get an
                // empty label.
                if (x == 6)
                    value.setLabel(num + "");
                else
                    value.setLabel("");
                x++;
            }
        }

        // Start new data animation with 300ms duration;
        chart.cancelDataAnimation();
        // Each point moves from its current value to the target set above over 300 ms.
        chart.startDataAnimation(300);
    }

    private void setData() {
        if (mScore != null) {
            // The texts and the inner ring are updated only when at least one category is
            // positive. Otherwise the placeholders stay, while the chart, total and exceed text
            // below still update.
            if (mScore.share > 0 || mScore.paticipate > 0 || mScore.efficience > 0 || mScore.initiative > 0) {
                String s = getString(R.string.person_home_work_points_sharing);
                s = String.format(s, mScore.share);

                textViewSharing.setText(s);
                s = getString(R.string.person_home_work_points_participation);
                s = String.format(s, mScore.paticipate);

                textViewParticipation.setText(s);

                s = getString(R.string.person_home_work_points_efficiency);
                s = String.format(s, mScore.efficience);
                textViewEfficiency.setText(s);

                s = getString(R.string.person_home_work_points_initiative);
                s = String.format(s, mScore.initiative);
                textViewInitiative.setText(s);


                // A positive total is required for the percentages, and it also guards the
                // divisions below.
                if(mScore.totalscore>0 ){
                    // Rounded percentage of the total: share 3 of total 80 gives 3/80*100 + 0.5 =
                    // 4.25, truncated to 4 and then raised to the minimum of 5. A zero share stays
                    // 0 and gives a zero-size slice.
                    int perSharing = (int) (((float) mScore.share) / mScore.totalscore * 100 + 0.5f);
                 
                    if (perSharing > 0 && perSharing < 5) {
                        perSharing = 5;
                    }

                    int perParticipation = (int) (((float) mScore.paticipate) / mScore.totalscore * 100 + 0.5f);
                  
                    if (perParticipation > 0 && perParticipation < 5) {
                        perParticipation = 5;
                    }

                    int perEfficiency = (int) (((float) mScore.efficience) / mScore.totalscore * 100 + 0.5f);
                  
                    if (perEfficiency > 0 && perEfficiency < 5) {
                        perEfficiency = 5;
                    }

                    int perInitiative = (int) (((float) mScore.initiative) / mScore.totalscore * 100 + 0.5f);
                   
                    if (perInitiative > 0 && perInitiative < 5) {
                        perInitiative = 5;
                    }

                    // Each category becomes a colored slice of its percentage followed by a dark
                    // slice of 100 minus that percentage. Every pair therefore sums to 100, and
                    // the four pairs take equal shares of the ring.
                    pg2.removeSlices();

                    //分享
                    PieSlice slice = new PieSlice();
                    slice.setColor(getResources().getColor(R.color.sharing_color));
                    slice.setValue(perSharing);
                    pg2.addSlice(slice);
                    PieSlice slice1 = new PieSlice();
                    slice1.setColor(getResources().getColor(R.color.sharing_color_dark));
                    slice1.setValue(100-perSharing);
                    pg2.addSlice(slice1);
                    //参与
                    PieSlice slice2 = new PieSlice();
                    slice2.setColor(getResources().getColor(R.color.participation_color));
                    slice2.setValue(perParticipation);
                    pg2.addSlice(slice2);
                    PieSlice slice3 = new PieSlice();
                    slice3.setColor(getResources().getColor(R.color.participation_color_dark));
                    slice3.setValue(100-perParticipation);
                    pg2.addSlice(slice3);
                    //效率
                    PieSlice slice4 = new PieSlice();
                    slice4.setColor(getResources().getColor(R.color.efficiency_color));
                    slice4.setValue(perEfficiency);
                    pg2.addSlice(slice4);
                    PieSlice slice5 = new PieSlice();
                    slice5.setColor(getResources().getColor(R.color.efficiency_color_dark));
                    slice5.setValue(100-perEfficiency);
                    pg2.addSlice(slice5);
                    //投入
                    PieSlice slice6 = new PieSlice();
                    slice6.setColor(getResources().getColor(R.color.initiative_color));
                    slice6.setValue(perInitiative);
                    pg2.addSlice(slice6);
                    PieSlice slice7 = new PieSlice();
                    slice7.setColor(getResources().getColor(R.color.initiative_color_dark));
                    slice7.setValue(100-perInitiative);
                    pg2.addSlice(slice7);
                }

            }

            // Delays the chart update by one second after the texts and rings are set. The
            // Runnable runs on the thread that created this Handler.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    prepareDataAnimation();
                }
            }, 1000);
        }

        // The total and the exceed text are set whenever a score exists, even when all four
        // categories are zero.
        if (mScore != null) {
            textViewTotalNumber.setText(mScore.totalscore + "");
            String s = getString(R.string.person_home_work_points_exceed_msg);

            s = String.format(s, mScore.than);

            textViewExceed.setText(s);
        }
    }

    @OnClick({R.id.imageView_back, R.id.textView_rank})
    public void onClick(View view) {
        // Handles both views bound by the annotation; the rank label opens RankActivity with no
        // extras.
        switch (view.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            case R.id.textView_rank:
                Intent intent = new Intent(this,RankActivity.class);
                startActivity(intent);
                break;

        }
    }
}
