/*
 * Drives the weekly schedule screen. Without the has_show_today_schedu preference it shows a
 * welcome page whose use button finishes and starts the real screen. That screen marks today in a
 * row of seven day views and loads entries for the chosen day and tab. The tests count rows per
 * tab, pick an empty day to see a tab-specific empty message, and check that a late answer for
 * today is not shown after another day is picked.
 */
package com.synetix.joywok.activity.shortcut;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.synetix.joywok.AppTestSupport;
import com.synetix.joywok.R;
import com.synetix.joywok.WebViewActivity;
import com.synetix.joywok.dao.Preferences;
import com.synetix.joywok.db.DbHelper;
import com.synetix.joywok.entity.db.KeyValue;
import com.j256.ormlite.dao.Dao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TodayScheduActivityTest extends AppTestSupport {

    /**
     * Indexed as Calendar.DAY_OF_WEEK minus one, so Sunday is index 0 and Saturday index 6.
     */
    private static final int[] DAYS = {R.id.day_tv_0, R.id.day_tv_1, R.id.day_tv_2, R.id.day_tv_3, R.id.day_tv_4,
            R.id.day_tv_5, R.id.day_tv_6};

    @Test
    public void welcomeUntilStartedThenTheWeekByDayAndTab() throws Exception {
        TodayScheduActivity closed = Robolectric.setupActivity(TodayScheduActivity.class);
        closed.findViewById(R.id.tv_sync_guide).performClick();
        assertTrue(shadowOf(closed).getNextStartedActivity().getStringExtra(WebViewActivity.URL)
                .endsWith("/mobihelp/calendar-sync-setting-android"));
        // Closing the welcome page must not mark it as seen, so the next launch shows it again.
        closed.findViewById(R.id.iv_close).performClick();
        assertTrue(closed.isFinishing());
        assertFalse(Preferences.getBoolean("has_show_today_schedu", false));

        TodayScheduActivity welcome = Robolectric.setupActivity(TodayScheduActivity.class);
        // The welcome layout has no list, which tells it apart from the week screen.
        assertNull(welcome.findViewById(R.id.recycler_view));
        welcome.findViewById(R.id.bt_use).performClick();
        assertTrue(welcome.isFinishing());
        // The test runner does not launch started activities, so the intent from the use button is
        // used to build the week screen here.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        final TodayScheduActivity a = Robolectric.buildActivity(TodayScheduActivity.class, next).setup().get();

        Calendar now = Calendar.getInstance();
        int today = now.get(Calendar.DAY_OF_WEEK) - 1;
        assertEquals(String.valueOf(now.get(Calendar.DATE)), ((TextView) a.findViewById(DAYS[today])).getText().toString());
        for (int i = 0; i < DAYS.length; i++) {
            assertEquals(i == today, a.findViewById(DAYS[i]).isSelected());
        }
        final RecyclerView list = a.findViewById(R.id.recycler_view);
        // The default tab holds seven entries for today and the second tab holds four.
        waitFor(() -> list.getAdapter().getItemCount() == 7);

        ((RadioButton) a.findViewById(R.id.segm_bt_2)).setChecked(true);
        waitFor(() -> list.getAdapter().getItemCount() == 4);

        // a day of this week three or more days away from today holds nothing
        int empty = today >= 3 ? 0 : 6;
        // Example: on a Wednesday, index 3, Sunday, index 0, is picked; on a Monday, index 1,
        // Saturday, index 6, five days ahead, is picked.
        a.findViewById(DAYS[empty]).performClick();
        assertTrue(a.findViewById(DAYS[empty]).isSelected());
        assertFalse(a.findViewById(DAYS[today]).isSelected());
        final View emptyLayout = a.findViewById(R.id.layout_empty_data);
        final TextView desc = a.findViewById(R.id.tv_empty_data_desc);
        final String mine = a.getString(R.string.today_empty_desc_mine);
        // With the second tab checked, the empty page shows the personal message. Switching to the
        // first tab keeps the day and swaps in the group message.
        waitFor(() -> emptyLayout.getVisibility() == View.VISIBLE && desc.getText().toString().equals(mine));
        assertEquals(0, list.getAdapter().getItemCount());

        ((RadioButton) a.findViewById(R.id.segm_bt_1)).setChecked(true);
        final String group = a.getString(R.string.today_empty_desc_group);
        waitFor(() -> desc.getText().toString().equals(group));

        a.findViewById(DAYS[today]).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 7 && emptyLayout.getVisibility() == View.GONE);
    }

    @Test
    public void anAnswerForTheDayLeftBehindIsDropped() throws Exception {
        // Setting the preference skips the welcome page, so the week screen starts loading at
        // once.
        Preferences.saveBoolean("has_show_today_schedu", true);
        waitLoaded();
        Dao<KeyValue, String> cache = DbHelper.getInstance().getKeyValueDao();
        TodayScheduActivity a;
        synchronized (api) { // the server answers only after the screen is up
            cache.deleteBuilder().delete(); // so that a late answer to the last test is no cue
            a = Robolectric.setupActivity(TodayScheduActivity.class);
        }
        // today's group answer (7 rows) is kept, then handed on while another day is picked
        for (int t = 0; cache.countOf() == 0; t += 10) {
            assertTrue("no answer", t < 10000);
            Thread.sleep(10);
        }
        // The pause gives the stored answer time to be passed on before the day is switched.
        Thread.sleep(200);
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        a.findViewById(DAYS[today >= 3 ? 0 : 6]).performClick();
        final View emptyLayout = a.findViewById(R.id.layout_empty_data);
        waitFor(() -> emptyLayout.getVisibility() == View.VISIBLE);
        // No rows may show: today's seven must not land on the empty day.
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }
}
