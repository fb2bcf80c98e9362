/*
 * Models a user or similar directory object as public fields filled in from outside. Two instances
 * are equal when their ids match without regard to case, and hashCode agrees with that. The type
 * string ("jw_n_user", "jw_n_task", and so on) is turned into one of the bit constants below:
 * lazily by getType_enum, or eagerly by validateMember, which also checks nested domains and
 * departments. toGlobalContact and fromGlobalContacts convert between this object and the
 * GlobalContact database entity.
 */
package com.synetix.joywok.data;

import android.util.Log;

import com.synetix.joywok.entity.db.GlobalContact;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class JMUser extends JMData {

	private static final long serialVersionUID = 1L;
	public JMAvatar avatar;
    public String desc;
    public String email;
    public String id;
    public String name;
    public String pinyin="";
    public String salt;
    public String tel;
    public String title;
    public String type;  //jw_n_user
    public String bindmobile;
    public JMContact[] contact;
    public JMDomain[] domain;
    public JMRole roles;
    public JMRelation relation;
    public String level;
    public long group_voice_id;
    public String logo;
    public  int local_drawable;
    public String url;
    public JMDepartment[] depts;

    public JMDomain last_extdomain;

    @Override
    public boolean equals(Object o) {
        boolean b = false;
        // Any subclass of JMUser is also accepted, and two users are equal when their ids match
        // without regard to case. A user without an id equals only itself.
        if(o != null && JMUser.class.isAssignableFrom(o.getClass())){
            JMUser d = (JMUser) o;
            b = o == this || (id != null && id.equalsIgnoreCase(d.id));
        }
        return b;
    }

    @Override
    public int hashCode() {
        // Lower-casing with Locale.ROOT gives ids that differ only in case the same hash, as
        // equals requires. A null id hashes to 0.
        return id == null ? 0 : id.toLowerCase(Locale.ROOT).hashCode();
    }

    /**
     * Each constant is a separate bit, so values can be OR-ed into a mask. For example, user |
     * group = 0x1 | 0x8 = 0x9.
     */
    public final static int JMObjectTypeNone = 0x0;
    public final static int JMObjectTypeUser = 0x1;
    public final static int JMObjectTypeTask = 0x2;
    public final static int JMObjectTypeProject = 0x4;
    public final static int JMObjectTypeGroup = 0x8;
    public final static int JMObjectTypeDept = 0x10;

    /**
     * Cached type code. 0 (JMObjectTypeNone) means it has not been resolved yet.
     */
    private int type_enum = 0;

    /**
     * A non-zero value set here is kept, because getType_enum derives the code only while the
     * cache is 0.
     */
    public void setType_enum(int v){
        type_enum = v;
    }

    /**
     * Resolves only while the cache is 0. For example, type "JW_N_GROUP" caches 0x8. A null or
     * unrecognised type leaves 0, so the lookup is tried again on the next call.
     */
    public int getType_enum() {
        if (type_enum == JMObjectTypeNone) {
            if (type != null) {
                if (type.equalsIgnoreCase("jw_n_user")) {
                    type_enum = JMObjectTypeUser;
                } else if (type.equalsIgnoreCase("jw_n_task")) {
                    type_enum = JMObjectTypeTask;
                } else if (type.equalsIgnoreCase("jw_n_project")) {
                    type_enum = JMObjectTypeProject;
                } else if (type.equalsIgnoreCase("jw_n_group")) {
                    type_enum = JMObjectTypeGroup;
                } else if (type.equalsIgnoreCase("jw_n_dept")) {
                    type_enum = JMObjectTypeDept;
                }
            }
        }
        return type_enum;
    }

    @Override
    public boolean validateMember()
    {
        if (type != null) {
            if (type.equalsIgnoreCase("jw_n_user")) {
                type_enum = JMObjectTypeUser;
            }
            else if (type.equalsIgnoreCase("jw_n_task")) {
                type_enum = JMObjectTypeTask;
            }
            else if (type.equalsIgnoreCase("jw_n_project")) {
                type_enum = JMObjectTypeProject;
            }
            else if (type.equalsIgnoreCase("jw_n_group")) {
                type_enum = JMObjectTypeGroup;
            }else if (type.equalsIgnoreCase("jw_n_dept")) {
                type_enum = JMObjectTypeDept;
            }
            else {
                Log.v("", String.format("JM Validation: Invalid 'type' field in class %s.", getClass().getName()));
                return false;
            }
        }
        if (domain != null) {
            for (JMDomain v : domain) {
                v.validateMember();
            }
        }
        if(depts!=null){
            for(JMDepartment dept : depts){
                dept.validateMember();
            }
        }
        return super.validateMember();
    }

    /**
     * The contact is tagged "jw_n_user" whatever this.type holds. The avatar object is copied by
     * reference, and its two URL fields are copied only when it is non-null.
     */
    public GlobalContact toGlobalContact() {
        GlobalContact contact = new GlobalContact();
        contact.id = this.id;
        contact.type = "jw_n_user";
        contact.name = this.name;
        contact.pinyin = this.pinyin;
        contact.email = this.email;
        contact.title = this.title;
        contact.avatar = this.avatar;
        contact.avatar_l = this.avatar != null ? this.avatar.avatar_l : null;
        contact.avatar_s = this.avatar != null ? this.avatar.avatar_s : null;
        return contact;
    }

    /**
     * Returns a new list, empty for a null or empty input and never null. It holds one entry per
     * contact, in input order, each taken from getUser.
     */
    public static ArrayList<JMUser> fromGlobalContacts(List<GlobalContact> contactList) {
        ArrayList<JMUser> userList = new ArrayList<>();
        if (contactList != null && contactList.size() > 0) {
            for (GlobalContact globalContact : contactList) {
                JMUser user = globalContact.getUser();
                userList.add(user);
            }
        }
        return userList;
    }

}
