/*
 * Exercises the GlobalContact entity and its JMUser conversions. It covers saving through
 * GlobalContactDao with the avatar and contact-JSON columns, and filling avatars with
 * fixUserAvatar. It also covers pinyin ordering and id equality, type-mask parsing with default
 * images, and JMUser type resolution. Contacts are built with contact(), which copies the id into
 * name.
 */
package com.synetix.joywok.entity;

import com.synetix.joywok.R;
import com.synetix.joywok.dao.GlobalContactDao;
import com.synetix.joywok.data.JMAvatar;
import com.synetix.joywok.data.JMContact;
import com.synetix.joywok.data.JMDomain;
import com.synetix.joywok.data.JMUser;
import com.synetix.joywok.db.DbHelper;
import com.synetix.joywok.entity.db.GlobalContact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GlobalContactTest {

    /**
     * Setting name to the id keeps every test contact's name predictable without another argument.
     */
    static GlobalContact contact(String id, String type, String pinyin) {
        GlobalContact c = new GlobalContact();
        c.id = id;
        c.type = type;
        c.name = id;
        c.pinyin = pinyin;
        return c;
    }

    @Test
    public void userPersistsWithContactJsonAndAvatarColumns() throws Exception {
        GlobalContact user = contact("u1", GlobalContact.CONTACT_TYPE_USER, "ann");
        JMContact phone = new JMContact();
        phone.type = "mobile";
        phone.value = "123";
        user.contact = new JMContact[]{phone};
        user.avatar = new JMAvatar();
        user.avatar.avatar_l = "l.png";
        GlobalContact dept = contact("d'1", GlobalContact.CONTACT_TYPE_DEPT, "dev");
        dept.avatar = user.avatar;
        GlobalContactDao.getInstance().save(Arrays.asList(user, dept));

        GlobalContact read = DbHelper.getInstance().getGlobalContactDao().queryForId("u1");
        assertEquals("l.png", read.avatar_l);
        // The JMContact array round-trips through the stored contact JSON.
        assertEquals("123", read.getContactArray()[0].value);
        assertNull(DbHelper.getInstance().getGlobalContactDao().queryForId("d'1").avatar_l);
        // ids are query parameters: a quote in one is just a character
        assertEquals(2, GlobalContactDao.getInstance().queryGlobalContactByIds(Arrays.asList("u1", "d'1")).size());

        // An existing contact_json is kept even when contact changes.
        phone.value = "456";
        // onPersistence runs again after phone's value has changed.
        user.onPersistence();
        assertTrue(user.contact_json.contains("123"));
        // Of the two saved rows, only u1, with pinyin "ann", is expected to match the text "an".
        assertEquals(1, GlobalContactDao.getInstance().queryContact("an").size());
    }

    @Test
    public void fixUserAvatarFillsTheMissingSide() {
        GlobalContact fromColumns = contact("u1", GlobalContact.CONTACT_TYPE_USER, "a");
        fromColumns.avatar_l = "l";
        fromColumns.avatar_s = "s";
        // When only the columns are set, fixUserAvatar builds the avatar object from them.
        fromColumns.fixUserAvatar();
        assertEquals("s", fromColumns.avatar.avatar_s);

        GlobalContact fromAvatar = contact("u2", GlobalContact.CONTACT_TYPE_USER, "a");
        fromAvatar.avatar = new JMAvatar();
        fromAvatar.avatar.avatar_l = "L";
        // When only the avatar object is set, fixUserAvatar copies its values into the columns.
        fromAvatar.fixUserAvatar();
        assertEquals("L", fromAvatar.avatar_l);

        GlobalContact group = contact("g", GlobalContact.CONTACT_TYPE_GROUP, "a");
        // A group is left without an avatar, and its getUser() view has none either.
        group.fixUserAvatar();
        assertNull(group.avatar);
        assertNull(group.getUser().avatar);
    }

    @Test
    public void ordersByPinyinWithEmptyLastAndMatchesIdsIgnoringCase() {
        List<GlobalContact> list = new ArrayList<>(Arrays.asList(contact("c", "t", ""),
                contact("b", "t", "zed"), contact("a", "t", "amy")));
        // Sorting goes by pinyin, amy before zed, and the empty pinyin of c goes last.
        Collections.sort(list);
        assertEquals(Arrays.asList("a", "b", "c"), Arrays.asList(list.get(0).id, list.get(1).id, list.get(2).id));
        // Ids compare without regard to case, a null id never equals a real one, and the hash
        // agrees, so the set below keeps a single entry.
        assertEquals(contact("ABC", "t", ""), contact("abc", "t", ""));
        assertFalse(contact("abc", "t", "").equals(contact(null, "t", "")));
        assertEquals(1, new HashSet<>(Arrays.asList(contact("ABC", "t", ""), contact("abc", "t", ""))).size());
    }

    @Test
    public void typeMasksAndDefaultImages() {
        // The ALL mask expands to these five types in this order.
        assertEquals(Arrays.asList(GlobalContact.CONTACT_TYPE_USER, GlobalContact.CONTACT_TYPE_DEPT,
                GlobalContact.CONTACT_TYPE_GROUP, GlobalContact.CONTACT_TYPE_PROJECT, GlobalContact.CONTACT_TYPE_TASK),
                GlobalContact.parseIntTypeMask(GlobalContact.DataType.ALL));
        // Two combined bits give just those two types, still in mask order.
        assertEquals(Arrays.asList(GlobalContact.CONTACT_TYPE_DEPT, GlobalContact.CONTACT_TYPE_TASK),
                GlobalContact.parseIntTypeMask(GlobalContact.DataType.DEPT | GlobalContact.DataType.TASK));
        assertTrue(GlobalContact.parseIntTypeMask(0).isEmpty());
        assertEquals(R.drawable.task_icon, contact("t", GlobalContact.CONTACT_TYPE_TASK, "").getDefaultImgSrc());
        // A department-group contact has no default image, so the method returns 0.
        assertEquals(0, contact("t", GlobalContact.CONTACT_TYPE_DEPTGROUP, "").getDefaultImgSrc());
    }

    @Test
    public void userTypeResolutionValidationAndConversions() {
        JMUser user = new JMUser();
        user.id = "u1";
        user.type = "JW_N_TASK";
        // The upper-case type string still resolves to the task type.
        assertEquals(JMUser.JMObjectTypeTask, user.getType_enum());
        JMUser forced = new JMUser();
        forced.type = "jw_n_user";
        // An explicit setType_enum wins over the type string.
        forced.setType_enum(JMUser.JMObjectTypeDept);
        assertEquals(JMUser.JMObjectTypeDept, forced.getType_enum());
        JMUser unknown = new JMUser();
        unknown.type = "other";
        assertEquals(JMUser.JMObjectTypeNone, unknown.getType_enum());
        unknown.domain = new JMDomain[]{new JMDomain()};
        // A member that carries a domain array fails validateMember, while a bare JMUser passes.
        assertFalse(unknown.validateMember());
        assertTrue(new JMUser().validateMember());

        user.avatar = new JMAvatar();
        user.avatar.avatar_s = "s";
        // The converted contact gets the user type and the user's small avatar in avatar_s.
        GlobalContact asContact = user.toGlobalContact();
        assertEquals(GlobalContact.CONTACT_TYPE_USER, asContact.type);
        assertEquals("s", asContact.avatar_s);
        assertEquals(1, GlobalContact.fromJMUsers(Collections.singletonList(user)).size());
        // A null list converts to an empty list.
        assertTrue(JMUser.fromGlobalContacts(null).isEmpty());
        JMUser back = JMUser.fromGlobalContacts(Collections.singletonList(asContact)).get(0);
        // The round trip gives back an equal user, and equality ignores the id's case, as the set
        // of size 1 shows.
        assertEquals(user, back);
        back.id = "U1";
        assertEquals(1, new HashSet<>(Arrays.asList(user, back)).size());
        assertFalse(new JMUser().equals(user));
        assertEquals("s", back.avatar.avatar_s);
    }
}
