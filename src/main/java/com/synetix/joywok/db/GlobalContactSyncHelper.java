package com.synetix.joywok.db;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.Dao;
import com.synetix.joywok.dao.GlobalContactDao;
import com.synetix.joywok.dao.Preferences;
import com.synetix.joywok.entity.db.GlobalContact;
import com.synetix.joywok.entity.net.wrap.BaseWrap;
import com.synetix.joywok.http.JWDataHelper;
import com.synetix.joywok.net.core.BaseReqCallback;
import com.synetix.joywok.util.Lg;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Keeps global_contacts in step with the server.
 */
public class GlobalContactSyncHelper {

    /** Users, departments, groups, projects and tasks changed since updated_at (seconds). */
    public static final String URL_PATH_CONTACTS_SYNC = "/api2/contacts/sync?";
    /** Users by id: ids=a,b,c. */
    public static final String URL_PATH_USERS_BY_IDS = "/api2/users/list?";

    private static final GlobalContactSyncHelper sInstance = new GlobalContactSyncHelper();

    public static GlobalContactSyncHelper getInstance() {
        return sInstance;
    }

    public static class ContactsWrap extends BaseWrap {
        @SerializedName("GlobalContact")
        public List<GlobalContact> contacts;
        public long updated_at;
    }

    /**
     * The time of the last sync, in seconds; 0 makes the next sync a full one.
     */
    public void setUpdatedTime(long time) {
        Preferences.saveInteger(Preferences.KEY.GLOBAL_CONTACT_UPDATED_TIME, (int) time);
    }

    /** Stores the answer's contacts (deleting those flagged deleted); false on a server error. */
    private static boolean store(BaseWrap wrap) {
        ContactsWrap contacts = (ContactsWrap) wrap;
        if (contacts.jmStatus != null && contacts.jmStatus.code != 0 || contacts.contacts == null) {
            return false;
        }
        try {
            Dao<GlobalContact, String> dao = DbHelper.getInstance().getGlobalContactDao();
            List<GlobalContact> kept = new ArrayList<>();
            for (GlobalContact contact : contacts.contacts) {
                if (contact.del_flag == 1) {
                    dao.deleteById(contact.id);
                } else {
                    kept.add(contact);
                }
            }
            GlobalContactDao.getInstance().save(kept);
            return true;
        } catch (Exception e) {
            Lg.e("GlobalContactSyncHelper/store/" + e.getMessage());
            return false;
        }
    }

    /** Reads an answer of contacts into global_contacts. */
    private static class StoreContacts extends BaseReqCallback<ContactsWrap> {
        @Override
        public Class getWrapClass() {
            return ContactsWrap.class;
        }

        @Override
        public void onSuccess(BaseWrap wrap) {
            store(wrap);
        }
    }

    /**
     * Fetches the contacts changed since the last sync into global_contacts; then runs the given
     * step, on failure too.
     */
    public void sync(final Runnable then) {
        Hashtable<String, String> params = new Hashtable<>();
        params.put("updated_at", String.valueOf(Preferences.getInteger(Preferences.KEY.GLOBAL_CONTACT_UPDATED_TIME, 0)));
        JWDataHelper.shareDataHelper().request("GET", URL_PATH_CONTACTS_SYNC, params, false,
                new StoreContacts() {
                    @Override
                    public void onSuccess(BaseWrap wrap) {
                        if (store(wrap)) {
                            setUpdatedTime(((ContactsWrap) wrap).updated_at);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        then.run();
                    }
                });
    }

    /**
     * Fetches the users of these ids that global_contacts does not hold yet, and stores them.
     */
    public static void checkAndReqUsers(Context context, List<String> uids) {
        List<String> unknown = new ArrayList<>(uids);
        for (GlobalContact known : GlobalContactDao.getInstance().queryGlobalContactByIds(uids)) {
            unknown.remove(known.id);
        }
        if (unknown.isEmpty()) {
            return;
        }
        Hashtable<String, String> params = new Hashtable<>();
        params.put("ids", TextUtils.join(",", unknown));
        JWDataHelper.shareDataHelper().request("GET", URL_PATH_USERS_BY_IDS, params, false, new StoreContacts());
    }
}
