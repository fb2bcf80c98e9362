package com.synetix.joywok.xmpp;

import com.synetix.joywok.net.Paths;

public class XmppUtil {

    /** uid@the XMPP domain of the settings. */
    public static String getJIDFromUid(String uid) {
        return uid + "@" + Paths.getXmppDomain();
    }
}
