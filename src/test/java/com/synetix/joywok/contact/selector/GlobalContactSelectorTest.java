/*
 * Drives the contact selector through Robolectric the way a user would, starting from a
 * MainActivity host. Each test launches a GlobalContactSelectorHelper preset, or starts the
 * activity directly, and then open() builds whichever activity the host's last launch asked for,
 * using that intent. Rows are read back as one space-joined id string, and taps go through
 * performItemClick. done() presses the done menu item and returns the ids carried in the result
 * intent. Config.M_TEAM and the two ObjCache contact caches are static and shared by every test,
 * so tearDown nulls them after each one.
 */
package com.synetix.joywok.contact.selector;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.synetix.joywok.AppTestSupport;
import com.synetix.joywok.MainActivity;
import com.synetix.joywok.R;
import com.synetix.joywok.cfg.Config;
import com.synetix.joywok.contact.FollowActivity;
import com.synetix.joywok.dao.GlobalContactDao;
import com.synetix.joywok.entity.db.GlobalContact;
import com.synetix.joywok.global.ObjCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each preset through the selector as a user runs it: what it lists, how it picks, what it returns. */
@RunWith(RobolectricTestRunner.class)
public class GlobalContactSelectorTest extends AppTestSupport {

    /**
     * Presets launch from this activity, and its shadow records the intent that open() then
     * consumes.
     */
    private Activity host;
    private GlobalContactSelectorActivity selector;

    @Before
    public void setUp() throws Exception {
        waitLoaded();
        host = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // These statics outlive the test instance, so a team or cached list set by one test would
        // leak into the next without this reset.
        Config.M_TEAM = null;
        ObjCache.sCachedSelectedContacts = null;
        ObjCache.sCachedCandidateContacts = null;
    }

    /**
     * Wraps the DAO result in a new ArrayList because the presets and the SoftReference caches
     * here take ArrayList<GlobalContact>.
     */
    static ArrayList<GlobalContact> contacts(String... ids) {
        return new ArrayList<GlobalContact>(GlobalContactDao.getInstance().queryGlobalContactByIds(Arrays.asList(ids)));
    }

    /** Opens the selector the host's last launch asked for and waits for the rows (and the common-use block if asked). */
    private GlobalContactAdapter open() throws Exception {
        // getNextStartedActivity pops the intent, so each open() consumes exactly one launch; a
        // second open() needs a second launch before it.
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The activity class comes from the intent's component, so a preset that targets a
        // subclass such as EventsInviteUserActivity gets that subclass built.
        selector = (GlobalContactSelectorActivity) Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        final GlobalContactAdapter adapter = adapter();
        final boolean common = intent.getBooleanExtra("extra_show_common_use_objs", false);
        // The rows load in the background, so this waits for the adapter's database data. When the
        // common-use block was asked for, it also waits until row 0 is one of those objects, since
        // that block sits above the contact rows.
        waitFor(() -> adapter.getDbContactDatas() != null && (!common || adapter.isCommonUseObj(adapter.getItem(0))));
        return adapter;
    }

    private GlobalContactAdapter adapter() {
        return (GlobalContactAdapter) ((ListView) selector.findViewById(R.id.selector_list)).getAdapter();
    }

    /** The ids of the rows, in order. */
    private String rows() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < adapter().getCount(); i++) {
            s.append(adapter().getItem(i).id).append(' ');
        }
        // Trimming drops the trailing space, so an empty list gives "".
        return s.toString().trim();
    }

    /** Taps the last row of this id (the contact list's, below any common-use row). */
    private void tap(String id) {
        ListView list = (ListView) selector.findViewById(R.id.selector_list);
        // Scans from the end so that an id listed both in the common-use block and in the contact
        // list is tapped in the contact list, as with the second "t1" in "t1 t1".
        for (int i = adapter().getCount() - 1; i >= 0; i--) {
            if (adapter().getItem(i).id.equals(id)) {
                // No row view is passed; the position and the id are both the row index.
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + id);
    }

    private String ids(Intent result) {
        StringBuilder s = new StringBuilder();
        // The result extra is read back as a list of GlobalContact objects.
        for (GlobalContact c : (List<GlobalContact>) result.getSerializableExtra("extra_result_list")) {
            s.append(c.id).append(' ');
        }
        return s.toString().trim();
    }

    private String done() {
        shadowOf(selector).clickMenuItem(R.id.action_selector_done);
        // A done press must close the selector and set RESULT_OK; the rest of the tests rely on
        // this check.
        assertTrue(selector.isFinishing());
        ShadowActivity shadow = shadowOf(selector);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        return ids(shadow.getResultIntent());
    }

    @Test
    public void singleChoicePresetListsItsKindWithRecentlyUsedAndReturnsTheTap() throws Exception {
        GlobalContactSelectorHelper.atTask(host, 7);
        open();
        assertEquals("Mention a task", selector.getTitle().toString());
        // t1 shows twice: once as a recently used object and once in the task list.
        assertEquals("t1 t1", rows());
        tap("t1");
        // In single-choice mode a tap alone finishes the selector with that one pick, without a
        // done press.
        assertTrue(selector.isFinishing());
        assertEquals("t1", ids(shadowOf(selector).getResultIntent()));
    }

    @Test
    public void deptGroupPresetPutsTheTeamFirstThenRecentThenDepartmentsAndGroups() throws Exception {
        // The team is set before the preset launches so that the selector can list it first.
        Config.M_TEAM = contacts("dep3").get(0);
        GlobalContactSelectorHelper.selectTeamGroup(host, 7, contacts("g1"));
        open();
        // Read as team dep3 dep4, then recent g1, then the departments and groups dep2 dep1 g1
        // dep3 dep4.
        assertEquals("dep3 dep4 g1 dep2 dep1 g1 dep3 dep4", rows());
        tap("dep2");
        // g1 came in as the initial selection and is kept ahead of the tapped dep2.
        assertEquals("g1 dep2", done());
    }

    @Test
    public void initialSelectionThatMayNotBeRemovedStays() throws Exception {
        GlobalContactSelectorHelper.eventsInviteUser(host, 7, contacts("u1002", "u1003"));
        open();
        assertTrue(selector instanceof EventsInviteUserActivity);
        assertEquals("u1002 u1003 u1004 u1005", rows());
        // Tapping an initial member that may not be removed leaves it selected, while u1004 is
        // added after the initial pair.
        tap("u1002");
        tap("u1004");
        assertEquals("u1002 u1003 u1004", done());
    }

    @Test
    public void removableSelectionAndExcludedIds() throws Exception {
        GlobalContactSelectorHelper.selectUsers(host, 7, R.string.personal, contacts("u1002"), contacts("u1003"));
        open();
        // u1003 was passed as excluded, so it is missing from the rows even though it exists.
        assertEquals("u1002 u1004 u1005", rows());
        // u1002 was preselected and may be removed here, so this tap deselects it and the result
        // is empty.
        tap("u1002");
        assertEquals("", done());
    }

    @Test
    public void selectedCacheIsReadOnlyWhenThePresetFilledIt() throws Exception {
        ObjCache.sCachedSelectedContacts = new SoftReference<ArrayList<GlobalContact>>(contacts("u1004"));
        // The cache holds u1004 before the launch, yet the result is empty, so the preset's empty
        // list is what the selector starts from.
        GlobalContactSelectorHelper.selectUsers(host, 7, R.string.personal, new ArrayList<GlobalContact>(), null);
        open();
        assertEquals("", done());

        GlobalContactSelectorHelper.snsShareScope(host, 7, contacts("u1004"));
        // Clearing the reference after the preset filled it but before the selector is built
        // leaves nothing selected, so the selector reads its initial selection from the cache when
        // it is created.
        ObjCache.sCachedSelectedContacts.clear();
        open();
        assertEquals("", done());
    }

    @Test
    public void limitStopsFurtherPicksAndMyselfIsListedWhenAsked() throws Exception {
        GlobalContactSelectorHelper.selectUsersForMUC(host, 7, R.string.personal, null, 1, false);
        open();
        // The rows include u1001 as well as the others.
        assertEquals("u1001 u1002 u1003 u1004 u1005", rows());
        tap("u1002");
        tap("u1004");
        // With a limit of 1, the second tap is refused with a toast and u1004 is not added.
        assertEquals("You can select at most 1", ShadowToast.getTextOfLatestToast());
        assertEquals("u1002", done());
    }

    @Test
    public void resultIntentGetsThePickedContacts() throws Exception {
        GlobalContactSelectorHelper.selectUsersForMUCWithIntent(host, R.string.personal, contacts("u1002"), 5, 10, true,
                new Intent(host, FollowActivity.class));
        open();
        tap("u1003");
        shadowOf(selector).clickMenuItem(R.id.action_selector_done);
        // With a follow-up intent, done starts that intent carrying the picks instead of returning
        // a result.
        Intent started = shadowOf(selector).getNextStartedActivity();
        assertEquals(FollowActivity.class.getName(), started.getComponent().getClassName());
        // Only the tapped u1003 is carried, not the preset's u1002.
        assertEquals("u1003", ids(started));
        assertNull(shadowOf(selector).getResultIntent());
    }

    @Test
    public void dataSource5ListsTheCachedCandidates() throws Exception {
        // u1001 is among the cached candidates but is absent from the rows checked below.
        ObjCache.sCachedCandidateContacts = new SoftReference<ArrayList<GlobalContact>>(contacts("u1001", "u1003", "u1005"));
        host.startActivity(new Intent(host, GlobalContactSelectorActivity.class).putExtra("extra_data_source", 5)
                .putExtra("extra_data_type", GlobalContact.DataType.USER).putExtra("extra_select_mode", 1));
        open();
        assertEquals("u1003 u1005", rows());
    }

    @Test
    public void publicItemFavoritesAndSearch() throws Exception {
        GlobalContactSelectorHelper.snsShareScope(host, 7, contacts("u1002"));
        open();
        // The substring keeps 34 characters: 25 for the public object, plus 1 + 5 for " u1003",
        // plus 1 + 2 for " g1".
        assertEquals("joywok_post_public_object u1003 g1", rows().substring(0, 34));
        EditText search = (EditText) selector.findViewById(R.id.selector_search);
        // Typing a term switches the adapter into search mode, and only the matching u1003 is
        // listed.
        search.setText("white");
        assertTrue(adapter().isCurSearch());
        assertEquals("u1003", rows());
        // Clearing the text leaves search mode and brings back the full list, headed by the public
        // object.
        search.setText("");
        assertFalse(adapter().isCurSearch());
        assertTrue(rows().startsWith("joywok_post_public_object"));
        tap("joywok_post_public_object");
        // The preset's u1002 stays first, and the tapped public object follows it.
        assertEquals("u1002 joywok_post_public_object", done());
    }
}
