/*
 * Robolectric tests for the event screens: creating an event, the event detail, and the
 * extra-properties screen. Each test waits for the app's shared data to load, then sets up a
 * screen and drives it by clicking views and idling the main looper. The date rows are checked
 * through one helper that confirms a picked date in the dialog and reads back the formatted text.
 * The last test builds fresh view bindings on set-up activities and checks that unbinding nulls
 * their fields and refuses a second call.
 */
package com.synetix.joywok.app.event;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.synetix.joywok.AppTestSupport;
import com.synetix.joywok.R;
import com.synetix.joywok.contact.selector.EventsInviteUserActivity;
import com.synetix.joywok.dao.GlobalContactDao;
import com.synetix.joywok.entity.db.GlobalContact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import butterknife.Unbinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventScreensTest extends AppTestSupport {

    /** Clicks the row, picks 2026-12-24 in the date picker it opens, and returns the value text. */
    private static String pickDate(Activity activity, int row, TextView value) {
        activity.findViewById(row).performClick();
        // Lets the click's work run so the date picker dialog exists before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so month 11 with day 24 is 24 December 2026, shown as
        // "2026/12/24".
        picker.getDatePicker().updateDate(2026, 11, 24);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return value.getText().toString();
    }

    @Test
    public void createOpensMoreInvitesAndCloses() throws Exception {
        // The screens read contacts and user data that the base class loads in the background, so
        // the test waits for them first.
        waitLoaded();
        ActivityController<CreateEventActivity> controller = Robolectric.buildActivity(CreateEventActivity.class).setup();
        CreateEventActivity activity = controller.get();
        assertEquals("2026/12/24", pickDate(activity, R.id.layout_event_date, activity.textViewEventDateValue));

        activity.findViewById(R.id.imageView_right_jt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The arrow icon opens the extra-properties screen; the test only checks which activity
        // was started.
        assertEquals(EventMorePropertyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.layout_range).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent selector = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventsInviteUserActivity.class.getName(), selector.getComponent().getClassName());
        // Real contacts from the contact store become the result the invite selector would send
        // back.
        ArrayList<GlobalContact> picked = new ArrayList<>(GlobalContactDao.getInstance()
                .queryGlobalContactByIds(Arrays.asList("u1002", "u1003")));
        // Delivers the selection under "extra_result_list"; the screen adds one row for each
        // contact, 2 here, with the first contact's name first.
        shadowOf(activity).receiveResult(selector, Activity.RESULT_OK, new Intent().putExtra("extra_result_list", picked));
        assertEquals(2, activity.linearLayoutEventRangeValue.getChildCount());
        assertEquals("Bob Smith", ((TextView) activity.linearLayoutEventRangeValue.getChildAt(0)).getText().toString());

        activity.findViewById(R.id.imageView_close).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // lets the bindings' debounce take clicks again
        // The close icon finishes the activity; the check comes after idling, once the click has
        // been handled.
        assertTrue(activity.isFinishing());
        controller.destroy();
        // Destroying the activity unbinds its views, which nulls bound fields such as etTheme.
        assertNull(activity.etTheme);
    }

    @Test
    public void detailAndMorePickDeadlines() throws Exception {
        waitLoaded();
        EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class).setup().get();
        assertEquals("2026/12/24", pickDate(detail, R.id.layout_deadline, detail.textViewDeadlineValue));
        detail.findViewById(R.id.imageView_range_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(EventsInviteUserActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        EventMorePropertyActivity more = Robolectric.buildActivity(EventMorePropertyActivity.class).setup().get();
        assertEquals("2026/12/24", pickDate(more, R.id.layout_deadline, more.textViewDeadlineValue));
    }

    /**
     * The first unbind must succeed; a second one must throw IllegalStateException, and fail()
     * runs only if it does not.
     */
    private static void assertUnbindsOnce(Unbinder binding) {
        binding.unbind();
        try {
            binding.unbind();
            fail("second unbind");
        } catch (IllegalStateException expected) {
            // bindings already cleared
        }
    }

    @Test
    public void bindingsClearTheirFieldsOnceOnly() throws Exception {
        waitLoaded();
        CreateEventActivity create = Robolectric.buildActivity(CreateEventActivity.class).setup().get();
        // A new binding on the set-up activity's decor view binds the fields again, so the nulls
        // checked after unbinding come from this binding.
        assertUnbindsOnce(new CreateEventActivity_ViewBinding<>(create, create.getWindow().getDecorView()));
        assertNull(create.linearLayoutEventRangeValue);
        EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class).setup().get();
        assertUnbindsOnce(new EventDetailActivity_ViewBinding<>(detail, detail.getWindow().getDecorView()));
        assertNull(detail.avatarList);
        EventMorePropertyActivity more = Robolectric.buildActivity(EventMorePropertyActivity.class).setup().get();
        assertUnbindsOnce(new EventMorePropertyActivity_ViewBinding<>(more, more.getWindow().getDecorView()));
        assertNull(more.swInviteMembers);
    }
}
