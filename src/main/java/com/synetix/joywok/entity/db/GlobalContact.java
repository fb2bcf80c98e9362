/*
 * Maps one row of the ORMLite table global_contacts, holding a user, department, group, project or
 * task, and converts between that row and the JMUser model. Contact details and avatar are kept
 * twice: as in-memory objects (contact, avatar) that are not stored, and as stored columns
 * (contact_json, avatar_l, avatar_s). onPersistence pushes the objects into the columns before a
 * save, while getContactArray and fixUserAvatar rebuild the objects from the columns after a load.
 * Identity is the id compared without case, and natural order is by pinyin with empty pinyin last.
 */
package com.synetix.joywok.entity.db;

import android.text.TextUtils;

import com.synetix.joywok.R;
import com.synetix.joywok.data.JMAvatar;
import com.synetix.joywok.data.JMContact;
import com.synetix.joywok.data.JMRelation;
import com.synetix.joywok.data.JMUser;
import com.synetix.joywok.global.ObjCache;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@DatabaseTable(tableName = GlobalContact.TABLE_NAME)
public class GlobalContact implements Serializable, Comparable {

    /**
     * Bit flags, one per contact type, so several types fit in one int mask; ALL is 0x1F, the OR
     * of all five bits.
     */
    public static class DataType {
        public static int USER = 0x01;
        public static int DEPT = 0x02;
        public static int GROUP = 0x04;
        public static int PROJECT = 0x08;
        public static int TASK = 0x10;
        public static int ALL = USER | DEPT | GROUP | PROJECT | TASK;
    }

    public static final String TABLE_NAME = "global_contacts";

    /**
     * Values stored in the type column; DEPTGROUP has no DataType bit, so parseIntTypeMask never
     * returns it.
     */
    public static final String CONTACT_TYPE_USER = "jw_n_user";
    public static final String CONTACT_TYPE_DEPT = "jw_n_dept";
    public static final String CONTACT_TYPE_GROUP = "jw_n_group";
    public static final String CONTACT_TYPE_PROJECT = "jw_n_project";
    public static final String CONTACT_TYPE_TASK = "jw_n_task";
    public static final String CONTACT_TYPE_DEPTGROUP = "jw_n_deptgroup";

    public static final String FIELD_ID = "id";
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_NAME_PINYIN = "name_pinyin";
    public static final String FIELD_CONTACT_JSON = "contact_json";
    public static final String FIELD_EMAIL = "email";
    public static final String FIELD_TITLE = "title";
    public static final String FIELD_TAL_LINE = "tagline";
    public static final String FIELD_DEPT_NAME = "dept_name";
    public static final String FIELD_DEPT_PARENT = "parent_id";
    public static final String FIELD_LOGO = "logo";
    public static final String FIELD_AVATAR_LARGE = "avatar_l";
    public static final String FIELD_AVATAR_SMALL = "avatar_s";
    public static final String FIELD_NO_SAME_DOMAIN = "no_same_domain";

    /**
     * Primary key; equals and hashCode compare it without regard to case.
     */
    @DatabaseField(columnName = FIELD_ID, id = true)
    public String id = null;

    /**
     * type, name and pinyin must be non-null when a row is written, and each is indexed.
     */
    @DatabaseField(columnName = FIELD_TYPE, canBeNull = false, index = true)
    public String type = null;

    @DatabaseField(columnName = FIELD_NAME, canBeNull = false, index = true)
    public String name = null;

    @DatabaseField(columnName = FIELD_NAME_PINYIN, canBeNull = false, index = true)
    public String pinyin = null;

    /**
     * JSON form of the contact array; onPersistence writes it and getContactArray decodes it.
     */
    @DatabaseField(columnName = FIELD_CONTACT_JSON)
    public String contact_json = null;

    @DatabaseField(columnName = FIELD_EMAIL)
    public String email = null;

    @DatabaseField(columnName = FIELD_TITLE)
    public String title = null;

    @DatabaseField(columnName = FIELD_DEPT_PARENT)
    public String parent_id = null;

    @DatabaseField(columnName = FIELD_LOGO)
    public String logo = null;

    @DatabaseField(columnName = FIELD_AVATAR_LARGE)
    public String avatar_l = null;

    @DatabaseField(columnName = FIELD_AVATAR_SMALL)
    public String avatar_s = null;

    @DatabaseField(columnName = FIELD_TAL_LINE)
    public String tagline = null;

    @DatabaseField(columnName = FIELD_DEPT_NAME)
    public String dept_name = null;

    @DatabaseField(columnName = FIELD_NO_SAME_DOMAIN)
    public boolean noSameDomain = false;

    public JMAvatar avatar = null;
    public int del_flag = 0;

    public List<String> domain_ids = null;

    public JMContact[] contact = null;

    public JMRelation relation = null;

    public GlobalContact() {}

    /**
     * Call before saving a user row. The contact array is serialized only while contact_json is
     * empty, so JSON that is already stored is never overwritten. The avatar URLs are copied into
     * their columns only when an avatar object is present. Rows of other types are left unchanged.
     */
    public void onPersistence() {
        if (CONTACT_TYPE_USER.equals(this.type)) {
            if (TextUtils.isEmpty(this.contact_json) && this.contact != null) {
                this.contact_json = ObjCache.GLOBAL_GSON.toJson(this.contact);
            }
            if (this.avatar != null) {
                this.avatar_l = this.avatar.avatar_l;
                this.avatar_s = this.avatar.avatar_s;
            }
        }
    }

    /**
     * Decodes contact_json on first use and caches the result in contact, so later changes to
     * contact_json are not seen. Returns null when both contact and contact_json are empty.
     */
    public JMContact[] getContactArray() {
        if (this.contact == null && !TextUtils.isEmpty(this.contact_json)) {
            Type type = new TypeToken<JMContact[]>() {}.getType();
            this.contact = ObjCache.GLOBAL_GSON.fromJson(this.contact_json, type);
        }
        return this.contact;
    }

    /**
     * Syncs user avatars in whichever direction is missing: with no avatar object, one is built
     * from the stored columns; with an object but a null avatar_l, the columns are filled from the
     * object. When both are present, nothing changes.
     */
    public void fixUserAvatar() {
        if (CONTACT_TYPE_USER.equals(this.type)) {
            if (this.avatar == null) {
                this.avatar = new JMAvatar();
                this.avatar.avatar_l = this.avatar_l;
                this.avatar.avatar_s = this.avatar_s;
            } else if (this.avatar_l == null) {
                this.avatar_l = this.avatar.avatar_l;
                this.avatar_s = this.avatar.avatar_s;
            }
        }
    }

    public JMUser getUser() {
        JMUser user = new JMUser();
        user.id = this.id;
        user.type = this.type;
        user.name = this.name;
        user.pinyin = this.pinyin;
        user.url = this.pinyin;
        user.contact = this.getContactArray();
        user.email = this.email;
        user.title = this.title;
        user.logo = this.logo;
        // A row just loaded from the database has no avatar object, so one is built from the
        // columns; user.avatar then refers to this same object.
        if (this.avatar == null) {
            this.fixUserAvatar();
        }
        user.avatar = this.avatar;
        return user;
    }

    /**
     * Always types the result as a user. The contact array is shared by reference and contact_json
     * stays null until onPersistence runs; only the avatar columns are set, not the avatar object.
     */
    public static GlobalContact getContact(JMUser user) {
        GlobalContact contact = new GlobalContact();
        contact.id = user.id;
        contact.type = CONTACT_TYPE_USER;
        contact.name = user.name;
        contact.pinyin = user.pinyin;
        contact.contact = user.contact;
        contact.email = user.email;
        contact.title = user.title;
        contact.logo = user.logo;
        if (user.avatar != null) {
            contact.avatar_l = user.avatar.avatar_l;
            contact.avatar_s = user.avatar.avatar_s;
        }
        return contact;
    }

    /**
     * Every branch overwrites the initial value. DEPTGROUP and unknown types, including a null
     * type, get 0.
     */
    public int getDefaultImgSrc() {
        int def = R.drawable.group_default_avatar;
        if (CONTACT_TYPE_USER.equals(this.type)) {
            def = R.drawable.default_avatar;
        } else if (CONTACT_TYPE_DEPT.equals(this.type)) {
            def = R.drawable.app_department;
        } else if (CONTACT_TYPE_GROUP.equals(this.type)
                || CONTACT_TYPE_PROJECT.equals(this.type)) {
            def = R.drawable.group_default_avatar;
        } else if (CONTACT_TYPE_TASK.equals(this.type)) {
            def = R.drawable.task_icon;
        } else {
            def = 0;
        }
        return def;
    }

    @Override
    public boolean equals(Object obj) {
        boolean rs = false;
        if (obj != null && GlobalContact.class.isAssignableFrom(obj.getClass())) {
            GlobalContact contact = (GlobalContact) obj;
            // Any GlobalContact or subclass with the same id, ignoring case, is equal.
            rs = this.id.equalsIgnoreCase(contact.id);
        }
        return rs;
    }

    @Override
    public int hashCode() {
        // Lowercases with Locale.ROOT so that ids equal under equalsIgnoreCase hash alike; a null
        // id hashes to 0.
        return id == null ? 0 : id.toLowerCase(Locale.ROOT).hashCode();
    }

    @Override
    public int compareTo(Object another) {
        // Objects that are not GlobalContact always compare as greater (1).
        int rs = 1;
        if (another instanceof GlobalContact) {
            GlobalContact anContact = (GlobalContact) another;
            boolean sfEmpty = TextUtils.isEmpty(this.pinyin);
            boolean anEmpty = TextUtils.isEmpty(anContact.pinyin);
            // Empty pinyin sorts last: "li" against "" gives -1, "" against "li" gives 1, and two
            // empty values give 0.
            if (sfEmpty && anEmpty) {
                rs = 0;
            } else if (sfEmpty) {
                rs = 1;
            } else if (anEmpty) {
                rs = -1;
            } else {
                rs = this.pinyin.compareTo(anContact.pinyin);
            }
        }
        return rs;
    }

    public static ArrayList<GlobalContact> fromJMUsers(List<JMUser> users) {
        ArrayList<GlobalContact> rs = new ArrayList<GlobalContact>();
        // A null or empty input gives an empty list, never null.
        if (users != null && users.size() > 0) {
            for (JMUser user : users) {
                rs.add(user.toGlobalContact());
            }
        }
        return rs;
    }

    // 从sum 数，转换成 List 集合
    public static List<String> parseIntTypeMask(int typeMask) {
        List<String> types = new ArrayList<String>();
        // A mask of zero or less gives an empty list. Example: 0x05 sets USER and GROUP, giving
        // [jw_n_user, jw_n_group], always in that fixed order.
        if (typeMask > 0) {
            if ((GlobalContact.DataType.USER & typeMask) > 0) {
                types.add(CONTACT_TYPE_USER);
            }
            if ((GlobalContact.DataType.DEPT & typeMask) > 0) {
                types.add(CONTACT_TYPE_DEPT);
            }
            if ((GlobalContact.DataType.GROUP & typeMask) > 0) {
                types.add(CONTACT_TYPE_GROUP);
            }
            if ((GlobalContact.DataType.PROJECT & typeMask) > 0) {
                types.add(CONTACT_TYPE_PROJECT);
            }
            if ((GlobalContact.DataType.TASK & typeMask) > 0) {
                types.add(CONTACT_TYPE_TASK);
            }
        }
        return types;
    }
}
