/*
 * Robolectric tests for the contact selector's list adapter, with no activity involved. Each test
 * gives the adapter contact rows, common-use rows, a selection list or search results, then builds
 * every row view. headers() reduces the row views to one string of section headers, so each rule
 * about headers is checked with a single compare. An @After hook clears the team kept in Config,
 * because one test stores a team there.
 */
package com.synetix.joywok.contact.selector;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.synetix.joywok.R;
import com.synetix.joywok.cfg.Config;
import com.synetix.joywok.entity.db.GlobalContact;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rows' rules: section headers, the common-use and team blocks, checked state, the public item, search mode. */
@RunWith(RobolectricTestRunner.class)
public class GlobalContactAdapterTest {

    /**
     * Builds a bare contact; pinyin is the field the section letters are taken from.
     */
    static GlobalContact c(String id, String type, String name, String pinyin) {
        GlobalContact contact = new GlobalContact();
        contact.id = id;
        contact.type = type;
        contact.name = name;
        contact.pinyin = pinyin;
        return contact;
    }

    /**
     * A user whose name and pinyin are the same string, so the header letter follows the name.
     */
    static GlobalContact user(String id, String pinyin) {
        return c(id, "jw_n_user", pinyin, pinyin);
    }

    /**
     * The adapter keeps this list, so contacts added to it later change which rows show as
     * checked.
     */
    private final List<GlobalContact> selected = new ArrayList<GlobalContact>();
    /**
     * false builds the multi-select adapter, whose rows show checkboxes; the single-select adapter
     * built with true has none.
     */
    private final GlobalContactAdapter adapter = new GlobalContactAdapter(RuntimeEnvironment.getApplication(), false, selected, 1);

    private View row(int position) {
        // Each call builds a new view with no recycled view, so the result reflects the adapter's
        // current data.
        return adapter.getView(position, null, new FrameLayout(RuntimeEnvironment.getApplication()));
    }

    /** The headers of all rows, "-" where a row has none. */
    private String headers() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView section = (TextView) row(i).findViewById(R.id.textViewSection);
            // Each row adds one entry followed by "|", so n rows give n entries.
            s.append(section.getVisibility() == View.VISIBLE ? section.getText() : "-").append('|');
        }
        return s.toString();
    }

    @After
    public void noTeam() {
        // Config.M_TEAM is shared by every test in this run, so a team left there would add a "My
        // team" header to other tests.
        Config.M_TEAM = null;
    }

    @Test
    public void headersShowOnEachNewFirstLetterWithHashForTheRest() {
        adapter.setDbContactDatas(Arrays.asList(user("a", "1x"), user("b", "2y"), user("c", "alice"),
                user("d", "andy"), user("e", "Bob"), user("f", "bea"), user("g", "")));
        // Pinyin "1x" and "2y" both go under "#" with a header only on the first; "alice"/"andy"
        // share A; "Bob"/"bea" share B regardless of case; the empty pinyin gets no header.
        assertEquals("#|-|A|-|B|-|-|", headers());
    }

    @Test
    public void commonBlockHasOneHeaderAndOnlyItsOwnRowsCount() {
        GlobalContact carol = user("u3", "carol");
        adapter.setDbContactDatas(Arrays.asList(user("u2", "bob"), carol));
        adapter.setCommonUseObjs(new ArrayList<GlobalContact>(Arrays.asList(user("u3", "carol"), user("u5", "eve"))), false);
        // The two common rows come first under one Favorites header; the contact rows follow with
        // their own letters.
        assertEquals("Favorites|-|B|C|", headers());
        // carol from the contact list is not a common-use object, even though a common row has the
        // same id u3.
        assertFalse(adapter.isCommonUseObj(carol));
        adapter.commonlyUsedType = "jw_n_task";
        // With the common-use type set to jw_n_task, the same block is headed "Recently used".
        assertEquals("Recently used|-|B|C|", headers());
    }

    @Test
    public void teamGetsItsOwnHeaderInDeptgroupMode() {
        Config.M_TEAM = c("dep3", "jw_n_dept", "Mobile Team", "mobile team");
        adapter.commonlyUsedType = "jw_n_deptgroup";
        adapter.setDbContactDatas(Arrays.asList(c("dep2", "jw_n_dept", "Engineering", "engineering"), Config.M_TEAM));
        adapter.setCommonUseObjs(new ArrayList<GlobalContact>(Arrays.asList(c("dep3", "jw_n_dept", "Mobile Team", "dep3"),
                c("g1", "jw_n_group", "Lunch Club", "lunch club"))), false);
        // In deptgroup mode the common row matching the team gets a "My team" header, and the next
        // common row starts a "Recently used" block.
        assertEquals("My team|Recently used|E|M|", headers());
        adapter.setCommonUseObjs(new ArrayList<GlobalContact>(Arrays.asList(c("dep3", "jw_n_dept", "Mobile Team", "dep3"))), false);
        // When the team is the only common row, no "Recently used" header appears.
        assertEquals("My team|E|M|", headers());
    }

    @Test
    public void rowsAreCheckedByIdAndSingleModeHasNoCheckBox() {
        adapter.setDbContactDatas(Arrays.asList(user("u2", "bob"), user("u3", "carol")));
        selected.add(user("U2", "other"));
        // Checks match ids regardless of case: the selected "U2" checks the row for u2, but not
        // the row for u3.
        assertTrue(((CheckBox) row(0).findViewById(R.id.checkBox1)).isChecked());
        assertFalse(((CheckBox) row(1).findViewById(R.id.checkBox1)).isChecked());

        GlobalContactAdapter single = new GlobalContactAdapter(RuntimeEnvironment.getApplication(), true, selected, 1);
        single.setDbContactDatas(Arrays.asList(user("u2", "bob")));
        View row = single.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        assertEquals(View.GONE, row.findViewById(R.id.checkBox1).getVisibility());
    }

    @Test
    public void publicItemIsAddedOnceAtTheTop() {
        List<GlobalContact> common = new ArrayList<GlobalContact>(Arrays.asList(user("u3", "carol")));
        adapter.setCommonUseObjs(common, true);
        adapter.setCommonUseObjs(common, true);
        // Calling twice still adds the Public row only once: Public plus carol gives 2 rows.
        assertEquals(2, adapter.getCount());
        assertTrue(adapter.isPublicItem(adapter.getItem(0)));
        assertEquals("Public", ((TextView) row(0).findViewById(R.id.textViewName)).getText().toString());
        assertEquals("Everyone in the company", ((TextView) row(0).findViewById(R.id.textViewDetail)).getText().toString());

        GlobalContactAdapter onlyPublic = new GlobalContactAdapter(RuntimeEnvironment.getApplication(), false, selected, 1);
        onlyPublic.setCommonUseObjs(null, true);
        // A null common list still yields the Public row alone.
        assertEquals(1, onlyPublic.getCount());
    }

    @Test
    public void searchShowsResultsWithoutHeadersUntilTheListIsBack() {
        GlobalContact bob = user("u2", "bob");
        adapter.setDbContactDatas(Arrays.asList(user("u1", "alice"), bob));
        adapter.showSearchDatas(Arrays.asList(bob));
        assertTrue(adapter.isCurSearch());
        assertTrue(adapter.hasSearchData(bob));
        // In search mode the adapter shows only the results, with no section headers.
        assertEquals("-|", headers());
        adapter.showSearchDatas(new ArrayList<GlobalContact>());
        // Empty results show an empty list, not the full list.
        assertEquals(0, adapter.getCount());
        adapter.showDbAndCommonDatas();
        assertFalse(adapter.isCurSearch());
        // Going back restores the contact rows with their letter headers.
        assertEquals("A|B|", headers());
    }
}
