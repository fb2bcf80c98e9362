package com.synetix.joywok.activity.shortcut;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;

import com.synetix.joywok.AppTestSupport;
import com.synetix.joywok.OpenWebViewActivity;
import com.synetix.joywok.R;
import com.synetix.joywok.app.event.EventActivity;
import com.synetix.joywok.dao.Preferences;
import com.synetix.joywok.data.JMProxy;
import com.synetix.joywok.data.Todo;
import com.synetix.joywok.task.TaskDetailActivity;
import com.synetix.joywok.task.batch.BatchTaskDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import apistub.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WaitTodoActivityTest extends AppTestSupport {

    /**
     * Rebuilt in open() before every test, so no test sees another test's activity or list.
     */
    private WaitTodoActivity a;
    private RecyclerView list;

    @Before
    public void open() throws Exception {
        // Clears the stub server's data so marks or removals made by an earlier test do not change
        // the counts waited for below.
        api.reset();
        // Stores this flag before the activity is created, because the activity can only read it
        // at start-up.
        Preferences.saveBoolean("has_show_wait_todo", true);
        a = Robolectric.setupActivity(WaitTodoActivity.class);
        list = a.findViewById(R.id.recycler_view);
        // Both tabs load in the background; 20 rows in each means the first page of each has
        // arrived.
        waitFor(() -> a.mUncompleteTodos.size() == 20 && a.mCompleteTodos.size() == 20);
    }

    private View row(final String id) throws Exception {
        list.scrollToPosition(a.mUncompleteTodos.indexOf(waiting(id)));
        final View[] row = {null};
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (((Todo) list.getChildAt(i).getTag()).id.equals(id)) {
                    row[0] = list.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        return row[0];
    }

    /**
     * Linear search that returns the live object held by the activity, so later changes to its
     * read_flag are visible here; returns null once the to-do has left the waiting list.
     */
    private Todo waiting(String id) {
        for (Todo t : a.mUncompleteTodos) {
            if (t.id.equals(id)) {
                return t;
            }
        }
        return null;
    }

    /**
     * Returns null when the click starts no activity, as happens for td5.
     */
    private Intent open(String id) throws Exception {
        row(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Calls the refresh listener directly rather than swiping, then polls until the given
     * condition holds.
     */
    private void refreshed(java.util.concurrent.Callable<Boolean> until) throws Exception {
        a.onRefreshListener.onRefresh();
        waitFor(until);
    }

    @Test
    public void bothTabsLoadAndOnlyTheWaitingTabPagesOnScroll() throws Exception {
        // The waiting list is in server order, so the first row is the first waiting to-do from
        // the stub data.
        assertEquals("Quarterly Report", a.mUncompleteTodos.get(0).title);
        RadioButton done = a.findViewById(R.id.segm_bt_2);
        done.setChecked(true);
        assertEquals(20, list.getAdapter().getItemCount());
        list.scrollToPosition(19);
        // About 300 ms of idling gives any paging request time to land; the waiting list staying
        // at 20 shows that scrolling the done tab did not page the waiting tab.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(20, a.mUncompleteTodos.size());

        ((RadioButton) a.findViewById(R.id.segm_bt_1)).setChecked(true);
        list.scrollToPosition(19);
        // Reaching the last row on the waiting tab loads the next page, which adds 2 rows: 20
        // becomes 22.
        waitFor(() -> a.mUncompleteTodos.size() == 22);

        // back at the top, so the refreshed first page's last row is not bound and asks no more
        list.scrollToPosition(0);
        // A refresh replaces the paged list with a fresh first page, so the count drops back from
        // 22 to 20.
        refreshed(() -> a.mUncompleteTodos.size() == 20);
    }

    @Test
    public void eachKindOpensItsScreenAndOpeningMarksItRead() throws Exception {
        Intent i = open("td1");
        // td1 opens the task detail screen with its app id; the read mark is applied locally right
        // away.
        assertEquals(TaskDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("t1", i.getStringExtra("app_id"));
        assertEquals(1, waiting("td1").read_flag);
        i = open("td2");
        assertEquals(BatchTaskDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("bt1", i.getStringExtra("app_id"));
        i = open("td3");
        assertEquals(EventActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("e1", i.getStringExtra("JMEventID"));
        i = open("td4");
        assertEquals(OpenWebViewActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("https://apps.example/leave/42", i.getStringExtra(OpenWebViewActivity.URL));
        JMProxy proxy = (JMProxy) i.getSerializableExtra(OpenWebViewActivity.JM_PROXY);
        assertEquals(1, proxy.flag);
        assertEquals("https://sso.example/proxy", proxy.link);
        // td5 starts no screen, but it is still marked read on the server, as the wait below
        // checks.
        assertNull(open("td5"));

        // the server kept the marks (its answers may come in any order): a refresh reads them back
        waitFor(() -> api.find("todos", "td5").get("read_flag").getAsInt() == 1
                && api.find("todos", "td1").get("read_flag").getAsInt() == 1);
        // The refreshed list is fresh objects from the server, so read_flag 1 here proves the
        // server stored the marks.
        refreshed(() -> waiting("td5") != null && waiting("td5").read_flag == 1 && waiting("td1").read_flag == 1);
    }

    @Test
    public void aFailedReadMarkIsRolledBack() throws Exception {
        // A server that is stopped right after it starts gives a URL where no request can succeed.
        ApiServer gone = new ApiServer();
        gone.stop();
        // Points API calls at the dead server; the finally block restores the live URL so later
        // tests reach the real stub.
        System.setProperty(ApiServer.HOST_SETTING, gone.url());
        try {
            final Todo todo = waiting("td1");
            row("td1").performClick();
            assertEquals(1, todo.read_flag);
            // Once the request fails, the mark is undone and read_flag returns from 1 to 0.
            waitFor(() -> todo.read_flag == 0);
        } finally {
            System.setProperty(ApiServer.HOST_SETTING, api.url());
        }
    }

    @Test
    public void aLongPressIgnoresAWaitingTodoOnly() throws Exception {
        row("td2").performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        ((AlertDialog) menu).getListView().performItemClick(null, 0, 0);
        assertNull(waiting("td2"));
        // After a refresh the server still omits td2, and the page is still 20 rows long.
        refreshed(() -> a.mUncompleteTodos.size() == 20 && waiting("td2") == null);

        ((RadioButton) a.findViewById(R.id.segm_bt_2)).setChecked(true);
        // Waits until the done tab's rows are bound, checked by the first row having status 1.
        waitFor(() -> ((Todo) list.getChildAt(0).getTag()).status == 1);
        list.getChildAt(0).performLongClick();
        // No new dialog appears: the latest dialog is still the waiting tab's menu, so done to-dos
        // get no long-press menu.
        assertSame(menu, ShadowDialog.getLatestDialog());
    }
}
