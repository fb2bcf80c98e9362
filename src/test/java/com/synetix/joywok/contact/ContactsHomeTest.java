/*
 * Robolectric tests for the contacts home shown in the main activity, and for the tester helper.
 * start() sets up the main activity from a given intent and waits until the contacts header view
 * is inflated; click() taps a row and returns the intent it started. The tests check the domain
 * name in the header, domain switching through an intent extra, the extras each row passes to its
 * screen, the path built for "my team", the rules that make the current user a tester, and
 * counting repeated clicks against time.
 */
package com.synetix.joywok.contact;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.synetix.joywok.AppTestSupport;
import com.synetix.joywok.MainActivity;
import com.synetix.joywok.R;
import com.synetix.joywok.activity.ApprovalActivity;
import com.synetix.joywok.cfg.Config;
import com.synetix.joywok.cfg.Constants;
import com.synetix.joywok.data.JMPath;
import com.synetix.joywok.entity.db.GlobalContact;
import com.synetix.joywok.helper.Tester;
import com.synetix.joywok.http.JWDataHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactsHomeTest extends AppTestSupport {

    /**
     * The contacts home is added after start-up, so the test polls until its header view can be
     * found.
     */
    private static MainActivity start(Intent intent) throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.textView5_) != null;
            }
        });
        return activity;
    }

    @Test
    public void mainShowsTheContactsHomeAndSwitchesDomain() throws Exception {
        MainActivity activity = start(new Intent());
        assertEquals("Example Corp", ((TextView) activity.findViewById(R.id.textView5_)).getText().toString());

        Intent switching = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // Launching with a SwitchingDomain extra makes d2 the current domain; the header then
        // shows d2's name instead of the default domain's.
        switching.putExtra("SwitchingDomain", "d2");
        activity = start(switching);
        assertEquals("Partner Network", ((TextView) activity.findViewById(R.id.textView5_)).getText().toString());
        assertEquals("d2", JWDataHelper.shareDataHelper().getCurrentDomain().id);
    }

    /**
     * Returns null when the row starts nothing, as for external contacts.
     */
    private static Intent click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void rowsOpenTheirScreensAndMyTeamFollowsOneBranchFromTheRoot() throws Exception {
        MainActivity activity = start(new Intent());
        Intent team = click(activity, R.id.layout_my_team);
        assertEquals(DepartmentActivity2.class.getName(), team.getComponent().getClassName());
        // The department path runs from the root: dep1, then dep2, then the team itself, Mobile
        // Team (dep3). The team is also passed as its own extra and stored in Config.M_TEAM.
        ArrayList<JMPath> path = (ArrayList<JMPath>) team.getSerializableExtra(Constants.ACTIVITY_EXTAR_DEPT_PATH);
        assertEquals(3, path.size());
        assertEquals("dep1", path.get(0).id);
        assertEquals("dep2", path.get(1).dataScene.mDepartment.gid);
        assertEquals("Mobile Team", path.get(2).name);
        assertEquals("dep3", ((GlobalContact) team.getSerializableExtra(Constants.ACTIVITY_EXTAR_MY_TEAM)).id);
        assertEquals("dep3", Config.M_TEAM.id);

        Intent followed = click(activity, R.id.layoutFollowed);
        assertEquals(FollowActivity.class.getName(), followed.getComponent().getClassName());
        // The followed and following rows open the same screen and differ only by type: 1 for
        // followed, 2 for following.
        assertEquals(1, followed.getIntExtra("type", 0));
        assertEquals("Following", followed.getStringExtra(Constants.ACTIVITY_EXTAR_TITLE));
        assertEquals(2, click(activity, R.id.layoutFollowing).getIntExtra("type", 0));
        // Both account rows pass account_type: 2 for sub-accounts and 1 for app accounts.
        assertEquals(2, click(activity, R.id.layoutSubAccount).getIntExtra("account_type", 0));
        assertEquals(1, click(activity, R.id.layoutAppAccount).getIntExtra("account_type", 0));
        assertEquals(ApprovalActivity.class.getName(), click(activity, R.id.layoutApproval).getComponent().getClassName());
        assertEquals(DepartmentActivity2.class.getName(), click(activity, R.id.layout_organization).getComponent().getClassName());
        assertEquals(null, click(activity, R.id.layout_external_contacts));
    }

    @Test
    public void testerRulesAndTimesClickCounting() throws Exception {
        waitLoaded();
        // An email on the tester domain is enough by itself; the next lines use a different domain
        // to test the id rule alone.
        JWDataHelper.shareDataHelper().getUser().email = "qa@tester.example";
        assertTrue(Tester.isTester());
        JWDataHelper.shareDataHelper().getUser().email = "qa@corp.example";
        JWDataHelper.shareDataHelper().getUser().id = "92f2b0000085e11";
        assertTrue(Tester.isTester());
        // An id that differs only in its last character is not a tester, so the id must match in
        // full.
        JWDataHelper.shareDataHelper().getUser().id = "92f2b0000085e12";
        assertFalse(Tester.isTester());

        final int[] fired = {0};
        // The listener calls onTimesClick only after 3 clicks counted together; fired records each
        // call.
        Tester.TimesClickListener listener = new Tester.TimesClickListener(null, 3) {
            @Override
            public void onTimesClick(View v) {
                fired[0]++;
            }
        };
        // A real activity window gives the clicked view a context and a parent.
        android.app.Activity screen = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        View view = new View(screen);
        screen.setContentView(view);
        listener.onClick(view);
        listener.onClick(view);
        // After 2 clicks, a 2100 ms pause restarts the count, so clicks 3 and 4 only reach 2 again
        // and nothing fires.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        listener.onClick(view);
        listener.onClick(view);
        assertEquals(0, fired[0]);
        // Click 5 comes 1900 ms after click 3, close enough to be the third counted click, so the
        // listener fires once.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        listener.onClick(view);
        assertEquals(1, fired[0]);
    }
}
