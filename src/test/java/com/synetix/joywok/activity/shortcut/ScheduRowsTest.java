/*
 * Binds hand-made schedule entries into rows of the today adapter and the shared-schedule adapter,
 * then reads back labels, visibility and colours. It also clicks rows to see which screen or popup
 * each kind opens. item builds entries with times in epoch seconds relative to local midnight, an
 * end at 20:00 today, the name Plan and a fixed owner name. The today adapter also takes the shown
 * day in milliseconds.
 */
package com.synetix.joywok.activity.shortcut;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.synetix.joywok.AppTestSupport;
import com.synetix.joywok.R;
import com.synetix.joywok.activity.schedu.ScheduAdapter;
import com.synetix.joywok.app.event.EventActivity;
import com.synetix.joywok.data.JMAvatar;
import com.synetix.joywok.data.JMTodayschedule;
import com.synetix.joywok.data.JMUser;
import com.synetix.joywok.task.TaskDetailActivity;
import com.synetix.joywok.task.batch.BatchTaskDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The row binding and click routing of both schedule adapters. */
@RunWith(RobolectricTestRunner.class)
public class ScheduRowsTest extends AppTestSupport {

    /**
     * Seconds, not milliseconds, because started_at and end_at hold epoch seconds.
     */
    private static final long HOUR = 3600;

    /**
     * Start of today in the device's time zone, in epoch seconds, so the fixed hour offsets land
     * on fixed clock times on any day.
     */
    private static long midnight() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    /**
     * app_type selects task, schedule or event; a day_flag of "1" marks an all-day entry; color is
     * a hex RGB string without alpha, or empty, or null.
     */
    private static JMTodayschedule item(String appType, String dayFlag, String color, long startedAt) {
        JMTodayschedule s = new JMTodayschedule();
        s.app_type = appType;
        s.app_id = "a1";
        s.started_at = startedAt;
        s.end_at = midnight() + 20 * HOUR;
        s.content = new JMTodayschedule.Content();
        s.content.name = "Plan";
        s.content.day_flag = dayFlag;
        s.content.color = color;
        s.user_info = new JMUser();
        s.user_info.name = "Bob";
        s.user_info.avatar = new JMAvatar();
        return s;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int shown(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    /**
     * Today-adapter labels are drawn on a GradientDrawable, so the default of its colour state
     * list is the fill; the shared adapter uses a plain ColorDrawable instead.
     */
    private static int shapeColor(View row, int id) {
        return ((GradientDrawable) row.findViewById(id).getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void todayRowsTellTasksSchedulesAndEventsApart() {
        Activity act = Robolectric.setupActivity(Activity.class);
        ScheduTaskAdapter adapter = new ScheduTaskAdapter(act);
        // Converted to milliseconds, the form bindData takes for the shown day.
        long day = midnight() * 1000L;
        JMTodayschedule event = item("jw_app_events", "0", "FF9800", midnight() + 14 * HOUR);
        event.type = "Training";
        // A null holder makes bindData create a fresh row; passing a returned holder later rebinds
        // that same view, so the kept row reference sees each new binding.
        View row = adapter.bindData(event, null, true, day).itemView;
        // Example: 14 hours after midnight shows 14:00 in 24-hour form plus PM, and the colour
        // FF9800 gains full alpha to become 0xFFFF9800.
        assertEquals("14:00", text(row, R.id.tv_type));
        assertEquals("PM", text(row, R.id.tv_date_time));
        assertEquals("Bob", text(row, R.id.text_view_2));
        assertEquals("Training", text(row, R.id.text_view_3));
        assertEquals(0xFFFF9800, shapeColor(row, R.id.text_view_3));

        ScheduTaskAdapter.MyViewHolder holder = adapter.bindData(item("jw_app_events", "0", "", midnight() + 9 * HOUR), null, false, day);
        row = holder.itemView;
        // With no type set and an empty colour, the event label falls back to the generic event
        // title on gray, and 09:00 shows AM.
        assertEquals(act.getString(R.string.app_event_title), text(row, R.id.text_view_3));
        assertEquals(Color.GRAY, shapeColor(row, R.id.text_view_3));
        assertEquals("AM", text(row, R.id.tv_date_time));

        // A day_flag of "1" turns a 09:00 schedule into an all-day row. The time marker and third
        // label hide, and the colour moves to the type label.
        adapter.bindData(item("jw_app_schedule", "1", "4CAF50", midnight() + 9 * HOUR), holder, true, day);
        assertEquals(act.getString(R.string.schedu_task_all_day), text(row, R.id.tv_type));
        assertEquals(View.GONE, shown(row, R.id.tv_date_time));
        assertEquals(View.GONE, shown(row, R.id.text_view_3));
        assertEquals(0xFF4CAF50, shapeColor(row, R.id.tv_type));

        // An entry starting at 22:00 the evening before the shown day also shows as all day, even
        // with day_flag "0".
        adapter.bindData(item("jw_app_schedule", "0", "", midnight() - 2 * HOUR), holder, true, day);
        assertEquals(act.getString(R.string.schedu_task_all_day), text(row, R.id.tv_type));

        // A task shows the task label on the task colour and the timer icon. In place of the owner
        // it shows its end date as year/month/day, so an end at 20:00 today gives today's date.
        adapter.bindData(item("jw_app_task", null, null, midnight()), holder, true, day);
        assertEquals(act.getString(R.string.schedu_task), text(row, R.id.tv_type));
        assertEquals(act.getResources().getColor(R.color.schedu_task_bg), shapeColor(row, R.id.tv_type));
        assertEquals(View.VISIBLE, shown(row, R.id.icon_timer));
        assertEquals(View.GONE, shown(row, R.id.text_view_3));
        assertEquals(String.format("%1$tY/%1$tm/%1$td", (midnight() + 20 * HOUR) * 1000L), text(row, R.id.text_view_2));
    }

    @Test
    public void sharedScheduleRowShowsTheOwnerFirstAndNoThirdLabel() {
        Activity act = Robolectric.setupActivity(Activity.class);
        ScheduAdapter adapter = new ScheduAdapter(act);
        // The shared adapter takes no day. The owner moves to the first text, the entry name goes
        // to the second, and the third label stays hidden.
        ScheduAdapter.MyViewHolder holder = adapter.bindData(item("jw_app_events", "0", "3F51B5", midnight() + 10 * HOUR), null, false);
        View row = holder.itemView;
        assertEquals("10:00", text(row, R.id.tv_type));
        assertEquals("AM", text(row, R.id.tv_date_time));
        assertEquals("Bob", text(row, R.id.text_view_1));
        assertEquals("Plan", text(row, R.id.text_view_2));
        assertEquals(0xFF3F51B5, ((ColorDrawable) row.findViewById(R.id.tv_type).getBackground()).getColor());
        assertEquals(View.GONE, shown(row, R.id.text_view_3));

        // Unlike the today adapter, an all-day entry here keeps its half-day marker, PM for 15:00,
        // and a null colour gives gray.
        adapter.bindData(item("jw_app_schedule", "1", null, midnight() + 15 * HOUR), holder, true);
        assertEquals(act.getString(R.string.schedu_task_all_day), text(row, R.id.tv_type));
        assertEquals("PM", text(row, R.id.tv_date_time));
        assertEquals(Color.GRAY, ((ColorDrawable) row.findViewById(R.id.tv_type).getBackground()).getColor());

        adapter.bindData(item("jw_app_task", null, null, midnight()), holder, true);
        assertEquals(act.getString(R.string.schedu_task), text(row, R.id.tv_type));
        assertEquals(View.VISIBLE, shown(row, R.id.icon_timer));
    }

    private static Intent clicked(Activity act, View row) {
        row.performClick();
        return shadowOf(act).getNextStartedActivity();
    }

    @Test
    public void rowClicksOpenTheTaskBatchTaskEventOrAPopup() {
        Activity act = Robolectric.setupActivity(Activity.class);
        ScheduTaskAdapter today = new ScheduTaskAdapter(act);
        ScheduAdapter shared = new ScheduAdapter(act);
        JMTodayschedule task = item("jw_app_task", null, null, midnight());
        JMTodayschedule batch = item("jw_app_task", null, null, midnight());
        // subtype 3 marks a batch task, which opens the batch detail screen instead of the task
        // detail.
        batch.subtype = 3;
        JMTodayschedule event = item("jw_app_events", "0", null, midnight());
        JMTodayschedule plain = item("jw_app_schedule", "0", null, midnight());

        // Day 0 is enough since only click routing is checked. A task passes the entry's app_id as
        // app_id, and an event passes it as JMEventID.
        Intent i = clicked(act, today.bindData(task, null, true, 0).itemView);
        assertEquals(TaskDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("a1", i.getStringExtra("app_id"));
        i = clicked(act, shared.bindData(batch, null, true).itemView);
        assertEquals(BatchTaskDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("a1", i.getStringExtra("app_id"));
        i = clicked(act, today.bindData(event, null, true, 0).itemView);
        assertEquals(EventActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("a1", i.getStringExtra("JMEventID"));

        // A plain schedule opens no screen; its click shows a popup whose content is the entry
        // name.
        assertNull(clicked(act, today.bindData(plain, null, true, 0).itemView));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("Plan", ((TextView) popup.getContentView()).getText().toString());
        // An event in the shared adapter opens no screen either. A latest popup different from the
        // earlier one shows that a new popup was opened.
        assertNull(clicked(act, shared.bindData(event, null, true).itemView));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != popup);
    }
}
