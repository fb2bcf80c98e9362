/*
 * Renders MyWorkPointsActivity with native graphics against AppTestSupport's fake api, whose state
 * is reset before each test. It checks the two pie rings, the text totals, the seven-week line
 * chart and the screen's navigation. The score for u1001 comes from api.state(), and tests change
 * or remove it before opening. open() waits until the total text shows the expected value before
 * any test reads the screen.
 */
package com.synetix.joywok.homepage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.synetix.joywok.AppTestSupport;
import com.synetix.joywok.R;
import com.synetix.joywok.entity.net.wrap.ScoreWrap;
import com.synetix.joywok.global.ObjCache;
import com.synetix.joywok.view.graph.PieGraph;
import com.synetix.joywok.view.graph.PieSlice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.PointValue;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyWorkPointsTest extends AppTestSupport {

    private MyWorkPointsActivity a;

    @Before
    public void setUp() throws Exception {
        api.reset();
        waitLoaded();
    }

    private void open(String total) throws Exception {
        a = Robolectric.buildActivity(MyWorkPointsActivity.class).setup().get();
        // The total is filled in after the screen is set up, so the test waits for that text
        // before reading anything else.
        waitFor(() -> total.equals(text(R.id.textView_total_number)));
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Slice values are cut to whole numbers before comparison.
     */
    private static List<Integer> values(PieGraph graph) {
        List<Integer> values = new ArrayList<>();
        for (PieSlice slice : graph.getSlices()) {
            values.add((int) slice.getValue());
        }
        return values;
    }

    @Test
    public void drawsBothRingsTheWeeklyLineAndTheTotals() throws Exception {
        open("120");
        assertEquals("Ahead of 75% of colleagues", text(R.id.textView_exceed));
        assertEquals("Sharing 36", text(R.id.textView_sharing));
        // The first ring keeps four equal slices of 100 whatever the scores are.
        assertEquals(Arrays.asList(100, 100, 100, 100), values(a.pg));
        // 36, 52, 3 and 29 of 120: 30%, 43%, 2.5% raised to 5%, 24%
        assertEquals(Arrays.asList(30, 70, 43, 57, 5, 95, 24, 76), values(a.pg2));
        // drawn: 15 degrees past the top is sharing, 15 before it the initiative remainder
        Bitmap drawn = Bitmap.createBitmap(a.pg2.getWidth(), a.pg2.getHeight(), Bitmap.Config.ARGB_8888);
        a.pg2.draw(new Canvas(drawn));
        // The sample radius is half the padded width less 1.5 px. Each point sits at centre x plus
        // r·sin, centre y minus r·cos, so +15° is clockwise from the top and −15° is
        // anticlockwise.
        double r = (a.pg2.getWidth() - 2 * a.pg2.getPaddingLeft()) / 2.0 - 1.5;
        int[] colors = {R.color.sharing_color, R.color.initiative_color_dark};
        for (int side = 0; side < 2; side++) {
            double angle = Math.toRadians(side == 0 ? 15 : -15);
            int x = (int) Math.round(a.pg2.getWidth() / 2.0 + r * Math.sin(angle));
            int y = (int) Math.round(a.pg2.getHeight() / 2.0 - r * Math.cos(angle));
            assertEquals(a.getResources().getColor(colors[side]), drawn.getPixel(x, y));
        }

        // Advances the main looper by 2 s so the chart's posted updates have run before its data
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        List<String> labels = new ArrayList<>();
        for (AxisValue v : a.chart.getLineChartData().getAxisXBottom().getValues()) {
            labels.add(new String(v.getLabelAsChars()));
        }
        // Only the first axis label carries the month, and later labels show only the day.
        assertEquals(Arrays.asList("Nov 6", "13", "20", "27", "4", "11", "18"), labels);
        List<PointValue> points = a.chart.getLineChartData().getLines().get(0).getValues();
        int[] weekly = {12, 20, 9, 31, 18, 0, 26};
        for (int i = 0; i < 7; i++) {
            assertEquals(weekly[i], points.get(i).getY(), 0.01);
        }
        assertEquals("26", new String(points.get(6).getLabelAsChars()));
        // The zero point at index 5 has no label, while the last point is labelled even when it is
        // 0, as the next test shows.
        assertEquals(0, points.get(5).getLabelAsChars().length);
        // The viewport top is the largest week plus two fifths of it in integer steps: 31 + (31 /
        // 5) × 2 = 31 + 12 = 43.
        assertEquals(31 + 31 / 5 * 2, a.chart.getMaximumViewport().top, 0.01);

        a.findViewById(R.id.textView_rank).performClick();
        assertEquals(RankActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.imageView_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void fewerThanSevenWeeksLeaveTheOtherPointsAtZero() throws Exception {
        open("120");
        // Feeds the callback directly with only two weeks, 5 and 8, under a total of 13.
        a.callback.onSuccess(ObjCache.GLOBAL_GSON.fromJson("{\"JMScore\":{\"totalscore\":13,\"weekscore\":"
                + "[{\"date_time\":1764374400,\"total_sum\":5},{\"date_time\":1764979200,\"total_sum\":8}]}}", ScoreWrap.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        List<PointValue> points = a.chart.getLineChartData().getLines().get(0).getValues();
        assertEquals(8, points.get(1).getY(), 0.01);
        // The five weeks with no data stay at 0, and the last one is still labelled "0".
        assertEquals(0, points.get(6).getY(), 0.01);
        assertEquals("0", new String(points.get(6).getLabelAsChars()));
    }

    @Test
    public void sharesRoundToWholePercentsWithAFivePercentFloor() throws Exception {
        JsonObject mine = api.state().getAsJsonObject("scores").getAsJsonObject("u1001");
        // of 300: 0 stays 0, 0.67% becomes 1 and then 5, 33.67% becomes 34, 65.67% becomes 66
        mine.addProperty("share", 0);
        mine.addProperty("paticipate", 2);
        mine.addProperty("efficience", 101);
        mine.addProperty("initiative", 197);
        // The expected total of 300 is the sum of the four parts: 0 + 2 + 101 + 197.
        open("300");
        assertEquals(Arrays.asList(0, 100, 5, 95, 34, 66, 66, 34), values(a.pg2));
    }

    @Test
    public void noPartAboveZeroKeepsThePlaceholderRing() throws Exception {
        // Without a score for u1001 the total is 0 and no part is above zero, so the placeholder
        // ring stays and the sharing text is empty.
        api.state().getAsJsonObject("scores").remove("u1001");
        open("0");
        assertEquals(Arrays.asList(100, 100, 100, 100), values(a.pg2));
        assertEquals("Ahead of 0% of colleagues", text(R.id.textView_exceed));
        assertEquals("", text(R.id.textView_sharing));
    }
}
