/*
 * Tests the screen that adds a shared schedule to one's own. open passes the schedule id as the
 * app_id extra and, when there is one, waits until the schedule is drawn or the empty page shows.
 * The tests add once, see a second add of the same schedule refused, and check an unknown id and a
 * missing one.
 */
package com.synetix.joywok.activity.schedu;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synetix.joywok.AppTestSupport;
import com.synetix.joywok.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AddSharedScheduleActivityTest extends AppTestSupport {

    private static AddSharedScheduleActivity open(String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddSharedScheduleActivity.class);
        if (id != null) {
            intent.putExtra("app_id", id);
        }
        final AddSharedScheduleActivity a = Robolectric.buildActivity(AddSharedScheduleActivity.class, intent).setup().get();
        // Without an id there is nothing to load, so no wait; such a screen is expected to close
        // by itself.
        if (id != null) {
            waitFor(() -> ((ViewGroup) a.findViewById(R.id.schedu_view_container)).getChildCount() > 0
                    || a.findViewById(R.id.lay_empty_view).getVisibility() == View.VISIBLE);
        }
        return a;
    }

    private static String text(AddSharedScheduleActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void addsTheSharedScheduleAndShowsTheRefusalOfASecondAdd() throws Exception {
        final AddSharedScheduleActivity first = open("s9");
        // Both screens load before any add, so both still offer the add button; this lets the
        // second one attempt a duplicate add.
        final AddSharedScheduleActivity second = open("s9");
        assertEquals("Launch rehearsal", text(first, R.id.text_view_2));
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_add_remainder).getVisibility());

        first.findViewById(R.id.lay_add_schedu).performClick();
        final String added = first.getString(R.string.schedu_add_shared_add_success);
        waitFor(() -> text(first, R.id.lay_add_schedu_text).equals(added));
        assertFalse(first.findViewById(R.id.lay_add_schedu).isClickable());
        assertEquals(View.INVISIBLE, first.findViewById(R.id.tv_add_remainder).getVisibility());

        // By now the server holds s9 for this user, so this add fails. The fail text and icon
        // show, and the button stays clickable for another try.
        second.findViewById(R.id.lay_add_schedu).performClick();
        final String failed = second.getString(R.string.schedu_add_shared_add_fail);
        waitFor(() -> text(second, R.id.lay_add_schedu_text).equals(failed));
        assertEquals(View.VISIBLE, second.findViewById(R.id.lay_add_schedu_icon).getVisibility());
        assertTrue(second.findViewById(R.id.lay_add_schedu).isClickable());

        // A screen opened after the add gets the added state from its own load.
        assertEquals(added, text(open("s9"), R.id.lay_add_schedu_text));
    }

    @Test
    public void anUnknownIdShowsTheEmptyPageAndNoIdCloses() throws Exception {
        AddSharedScheduleActivity unknown = open("s404");
        assertEquals(0, ((ViewGroup) unknown.findViewById(R.id.schedu_view_container)).getChildCount());
        assertEquals(View.INVISIBLE, unknown.findViewById(R.id.lay_add_schedu).getVisibility());
        assertTrue(open(null).isFinishing());
    }
}
