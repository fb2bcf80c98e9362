package com.synetix.joywok.db;

import com.synetix.joywok.dao.Preferences;

/**
 * Keeps global_contacts in step with the server.
 */
public class GlobalContactSyncHelper {

    private static final GlobalContactSyncHelper sInstance = new GlobalContactSyncHelper();

    public static GlobalContactSyncHelper getInstance() {
        return sInstance;
    }

    /**
     * The time of the last sync, in seconds; 0 makes the next sync a full one.
     */
    public void setUpdatedTime(long time) {
        Preferences.saveInteger(Preferences.KEY.GLOBAL_CONTACT_UPDATED_TIME, (int) time);
    }
}
