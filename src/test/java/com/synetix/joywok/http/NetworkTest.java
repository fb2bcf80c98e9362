/*
 * Tests the app's network layer under Robolectric against the local HTTP server from
 * AppTestSupport. It covers the user and domain load at start-up, the callback order of
 * JWDataHelper.request, PageReqHelper paging, and the contact sync. Recorder logs the name of each
 * callback, and userBase sends one request and blocks until "completed" is logged, so each test
 * can compare whole call lists. Every server-backed test first waits for the start-up load. The
 * unreachable-host case changes the host system property and restores it in a finally block.
 */
package com.synetix.joywok.http;

import com.synetix.joywok.AppTestSupport;
import com.synetix.joywok.cfg.Constants;
import com.synetix.joywok.dao.GlobalContactDao;
import com.synetix.joywok.db.DbHelper;
import com.synetix.joywok.db.GlobalContactSyncHelper;
import com.synetix.joywok.entity.db.GlobalContact;
import com.synetix.joywok.entity.net.wrap.BaseWrap;
import com.synetix.joywok.net.PageReqHelper;
import com.synetix.joywok.net.core.BaseReqCallback;
import com.synetix.joywok.net.core.RequestCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.Callable;

import apistub.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest extends AppTestSupport {

    /** Records what the layer calls, in order. */
    static class Recorder extends BaseReqCallback<JWDataHelper.UserWrap> {
        /**
         * Callback names in arrival order. Tests compare the entire list, so any extra or
         * reordered callback fails them.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * cached is the wrap handed to onCachBack and answer the one handed to onSuccess; each
         * stays null if its callback never fires.
         */
        BaseWrap cached, answer;

        @Override
        public Class getWrapClass() {
            // The tests cast both cached and answer to UserWrap, so this must name that class.
            return JWDataHelper.UserWrap.class;
        }

        @Override
        public boolean onCachBack(BaseWrap wrap) {
            calls.add("cache");
            cached = wrap;
            // Returning true here does not stop the network call: the cached case still logs
            // "success" after "cache".
            return true;
        }

        @Override
        public void onSuccess(BaseWrap wrap) {
            calls.add("success");
            answer = wrap;
        }

        @Override
        public void onFailed(String msg) {
            calls.add("failed");
        }

        @Override
        public void onCompleted() {
            calls.add("completed");
        }
    }

    /**
     * Sends a GET for the user's base info with the given id, then polls until onCompleted has
     * run. It therefore also returns after a failure. With cache true, a stored copy may be
     * delivered before the server answer.
     */
    static Recorder userBase(String id, boolean cache) throws Exception {
        final Recorder r = new Recorder();
        Hashtable<String, String> params = new Hashtable<>();
        params.put("id", id);
        // The request runs asynchronously, which is why the waitFor below is needed before reading
        // the recorder.
        JWDataHelper.shareDataHelper().request("GET", Constants.URL_PATH_USER_BASE_INFO, params, cache, r);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return r.calls.contains("completed");
            }
        });
        return r;
    }

    @Test
    public void userLoadsFromTheServerAtStart() throws Exception {
        // Without this wait the start-up request may still be running and getUser could be empty.
        waitLoaded();
        JWDataHelper helper = JWDataHelper.shareDataHelper();
        assertEquals("Alice Chen", helper.getUser().name);
        assertEquals("d1", helper.getCurrentDomain().id);
        // Kept for the next start, which answers at once.
        JWDataHelper.init(RuntimeEnvironment.getApplication());
        // Asserted right after init with no waitFor, so the user must already be restored from
        // what the first start stored.
        assertEquals("u1001", JWDataHelper.shareDataHelper().getUser().id);
        // d2 comes from the domains loaded at start-up; switching returns true and changes
        // getCurrentDomain.
        assertTrue(JWDataHelper.shareDataHelper().switchDomain("d2"));
        assertEquals("Partner Network", JWDataHelper.shareDataHelper().getCurrentDomain().name);
    }

    @Test
    public void requestSuccessErrorCodeFailureAndCache() throws Exception {
        waitLoaded();
        // First request for u1002 with caching on: nothing is stored yet, so onCachBack is not
        // called.
        Recorder ok = userBase("u1002", true);
        assertEquals(Arrays.asList("success", "completed"), ok.calls);
        assertEquals("Bob Smith", ((JWDataHelper.UserWrap) ok.answer).user.name);

        Recorder again = userBase("u1002", true);
        // The same request again now delivers the stored copy first, then the fresh answer, then
        // completion.
        assertEquals(Arrays.asList("cache", "success", "completed"), again.calls);
        assertEquals("Bob Smith", ((JWDataHelper.UserWrap) again.cached).user.name);

        Recorder unknown = userBase("nobody", false);
        // An unknown id is not a failure: the server's error code arrives through onSuccess in
        // jmStatus, and the user is null.
        assertEquals(Arrays.asList("success", "completed"), unknown.calls);
        assertEquals(40400, unknown.answer.jmStatus.code);
        assertNull(((JWDataHelper.UserWrap) unknown.answer).user);

        // Binding to port 0 picks a free port. Closing the socket leaves that port with no
        // listener, so the request gets a refused connection and reports onFailed.
        ServerSocket closed = new ServerSocket(0);
        int port = closed.getLocalPort();
        closed.close();
        System.setProperty(ApiServer.HOST_SETTING, "http://127.0.0.1:" + port);
        try {
            assertEquals(Arrays.asList("failed", "completed"), userBase("u1002", false).calls);
        } finally {
            // Restored in finally so later tests reach the server again even when the assertion
            // fails.
            System.setProperty(ApiServer.HOST_SETTING, api.url());
        }
    }

    @Test
    public void pagingStopsAfterAShortPageAndClearsOnTheFirst() {
        // Needs no server: doRequest only records the page number and keeps the callback, so the
        // test answers each page by hand.
        final List<Integer> requested = new ArrayList<>();
        final List<String> shown = new ArrayList<>();
        final RequestCallback[] pending = new RequestCallback[1];
        // Item count returned for each page number, with a page size of 3. Pages 0 and 1 are full;
        // page 2 is short and should end paging.
        final int[] sizes = {3, 3, 1};
        PageReqHelper pager = new PageReqHelper(new PageReqHelper.PageReqCallback() {
            @Override
            public void doClearOnNewDataOverrideCache() {
                shown.clear();
            }

            @Override
            public void doRequest(int pageno, RequestCallback callback) {
                requested.add(pageno);
                pending[0] = callback;
            }

            @Override
            public Class getWrapClass() {
                return BaseWrap.class;
            }

            @Override
            public int onPageBack(BaseWrap wrap) {
                // The count is chosen by the most recently requested page, so it must be read
                // before any further request.
                int n = sizes[requested.get(requested.size() - 1)];
                for (int i = 0; i < n; i++) {
                    shown.add("item");
                }
                return n;
            }
        }, 3);
        // Must be removed by doClearOnNewDataOverrideCache when page 0 arrives; the size of 3
        // after page 0 proves it.
        shown.add("stale");
        pager.reqNextPage();
        // Ignored while page 0 is still pending, so only one request is recorded.
        pager.reqNextPage(); // one request at a time
        assertEquals(Arrays.asList(0), requested);
        pending[0].onSuccess(new BaseWrap());
        pending[0].onCompleted();
        assertEquals(3, shown.size());
        // Trace: page 1 is requested, fails, is requested again and adds 3 items (6). Page 2 does
        // the same and adds 1 (7, short). The call for page 3 asks for nothing because the last
        // page was short.
        for (int page = 1; page < 4; page++) {
            pager.reqNextPage();
            if (page < 3) {
                pending[0].onFailed("x");
                pending[0].onCompleted();
                pager.reqNextPage(); // a failed page is asked again
                pending[0].onSuccess(new BaseWrap());
                pending[0].onCompleted();
            }
        }
        assertEquals(Arrays.asList(0, 1, 1, 2, 2), requested);
        // 3 + 3 + 1 = 7; the stale entry is gone and failed attempts add no items.
        assertEquals(7, shown.size());
    }

    @Test
    public void syncFillsContactsAndOnlyUnknownUsersAreFetched() throws Exception {
        waitLoaded();
        // The start-up sync stored 12 contacts, 4 of them departments.
        assertEquals(12, DbHelper.getInstance().getGlobalContactDao().countOf());
        assertEquals(4, GlobalContactDao.getInstance().queryGlobalContactByTypeMask(GlobalContact.DataType.DEPT).size());

        // u1003 is deleted and u1002 edited locally, so the test can tell which users are fetched
        // again and which are left alone.
        DbHelper.getInstance().getGlobalContactDao().deleteById("u1003");
        GlobalContact known = DbHelper.getInstance().getGlobalContactDao().queryForId("u1002");
        known.name = "Kept locally";
        DbHelper.getInstance().getGlobalContactDao().update(known);

        // A missing contact returns null at once; the lookup requests it in the background, and
        // the waitFor sees it stored.
        assertNull(GlobalContactDao.getInstance().queryOrReqUserById(RuntimeEnvironment.getApplication(), "u1003"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return DbHelper.getInstance().getGlobalContactDao().queryForId("u1003") != null;
            }
        });
        DbHelper.getInstance().getGlobalContactDao().deleteById("u1003");
        // Only u1003 is missing here, so only it is fetched; u1002 keeps its local name, as
        // checked below.
        GlobalContactSyncHelper.checkAndReqUsers(RuntimeEnvironment.getApplication(), Arrays.asList("u1002", "u1003"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return DbHelper.getInstance().getGlobalContactDao().queryForId("u1003") != null;
            }
        });
        assertEquals("Kept locally", DbHelper.getInstance().getGlobalContactDao().queryForId("u1002").name);
    }
}
