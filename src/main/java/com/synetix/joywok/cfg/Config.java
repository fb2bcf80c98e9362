package com.synetix.joywok.cfg;

import android.content.Context;

import com.synetix.joywok.entity.db.GlobalContact;

public class Config {

    /** The user's own team: the deepest department of the contacts home. */
    public static GlobalContact M_TEAM = null;

    /** Whether the mail user name may be edited (then only its part before "@" is shown). */
    public static boolean IS_EDIT_JOYMAIL = false;

    /**
     * A value of res/values/settings.xml; a Java system property of the same name wins.
     */
    public static String setting(Context context, int resId) {
        return System.getProperty(context.getResources().getResourceEntryName(resId),
                context.getString(resId));
    }
}
