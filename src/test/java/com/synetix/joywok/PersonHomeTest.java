/*
 * Checks the newer person home screen after the app's start-up load. open builds it either with no
 * extra, which shows the signed-in user, or with the home-page intent for a uid, and waits until
 * name and work points are filled. The tests compare profile fields, follow each row's click to
 * the screen it starts, and check that the view binding clears its fields and listeners exactly
 * once.
 */
package com.synetix.joywok;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.synetix.joywok.cfg.Constants;
import com.synetix.joywok.contact.FollowActivity;
import com.synetix.joywok.homepage.MyWorkPointsActivity;
import com.synetix.joywok.util.XUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonHomeTest extends AppTestSupport {

    @Before
    public void setUp() throws Exception {
        waitLoaded();
    }

    /**
     * A null uid gives a bare intent; otherwise XUtil builds the same intent the app uses to open
     * a user's home page.
     */
    private static PersonHomeActivity open(String uid) throws Exception {
        Intent intent = uid == null ? new Intent(RuntimeEnvironment.getApplication(), PersonHomeActivity.class)
                : XUtil.getStartHomePageIntent(RuntimeEnvironment.getApplication(), uid);
        final PersonHomeActivity a = Robolectric.buildActivity(PersonHomeActivity.class, intent).setup().get();
        waitFor(() -> a.textViewWorkPoints.getText().length() > 0 && a.textViewName.getText().length() > 0);
        return a;
    }

    @Test
    public void showsTheSignedInUserOrTheUserOfUid() throws Exception {
        // These values come from the server's seed data for the signed-in user; ranking is shown
        // as a sentence, not a bare number.
        PersonHomeActivity a = open(null);
        assertEquals("Alice Chen", a.textViewName.getText().toString());
        assertEquals("Product Manager", a.textViewJob.getText().toString());
        assertEquals("3", a.textViewLevel.getText().toString());
        assertEquals("120", a.textViewWorkPoints.getText().toString());
        assertEquals("Ahead of 75%", a.textViewRanking.getText().toString());

        a = open("u1003");
        assertEquals("Carol White", a.textViewName.getText().toString());
        assertEquals("150", a.textViewWorkPoints.getText().toString());
    }

    /**
     * Idling first runs any posted work before the click. The result is null when the click starts
     * nothing, which the QR code and back rows rely on.
     */
    private static Intent click(PersonHomeActivity a, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void eachRowOpensItsScreen() throws Exception {
        PersonHomeActivity a = open(null);
        assertEquals(MyWorkPointsActivity.class.getName(), click(a, R.id.work_points).getComponent().getClassName());
        assertEquals(DataEditActivity.class.getName(), click(a, R.id.personal_information).getComponent().getClassName());
        assertEquals(AppSettingActivity.class.getName(), click(a, R.id.textView_app_setting).getComponent().getClassName());
        Intent follow = click(a, R.id.my_follow);
        assertEquals(FollowActivity.class.getName(), follow.getComponent().getClassName());
        // type 1 opens the followed list and type 2 the followers, each with its own title extra.
        assertEquals(1, follow.getIntExtra("type", 0));
        assertEquals("Following", follow.getStringExtra(Constants.ACTIVITY_EXTAR_TITLE));
        follow = click(a, R.id.follow_me);
        assertEquals(2, follow.getIntExtra("type", 0));
        assertEquals("Followers", follow.getStringExtra(Constants.ACTIVITY_EXTAR_TITLE));
        assertNull(click(a, R.id.my_qrcode));
        assertNull(click(a, R.id.imageView_back));
        assertTrue(a.isFinishing());
    }

    @Test
    public void unbindClearsTheViewsOnceAndThrowsTheSecondTime() throws Exception {
        PersonHomeActivity a = open(null);
        TextView row = a.workPoints;
        // A second binding built on the same decor view binds the fields and listeners again. Its
        // unbind sets the fields to null and leaves the row kept from before starting nothing when
        // clicked.
        PersonHomeActivity_ViewBinding<PersonHomeActivity> binding =
                new PersonHomeActivity_ViewBinding<>(a, a.getWindow().getDecorView());
        binding.unbind();
        assertNull(a.textViewName);
        assertNull(a.workPoints);
        row.performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        // A second unbind on the same binding must throw IllegalStateException with exactly this
        // message.
        try {
            binding.unbind();
            fail();
        } catch (IllegalStateException expected) {
            assertEquals("Bindings already cleared.", expected.getMessage());
        }
    }
}
