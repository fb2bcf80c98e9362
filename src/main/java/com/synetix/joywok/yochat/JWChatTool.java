package com.synetix.joywok.yochat;

import android.content.Context;
import android.text.TextUtils;

import com.synetix.joywok.dao.GlobalContactDao;
import com.synetix.joywok.entity.db.GlobalContact;
import com.synetix.joywok.xmpp.XmppUtil;

import java.util.ArrayList;
import java.util.List;

public class JWChatTool {

    public static String getJIDFromUID(String uid) {
        return XmppUtil.getJIDFromUid(uid);
    }

    /** The local part of a JID ("u1@host/res" gives "u1"); a text without '@' is returned as it is. */
    public static String getIdFromJID(String jid) {
        int at = jid.indexOf('@');
        return at < 0 ? jid : jid.substring(0, at);
    }

    /** The names of the members (JIDs) known in global_contacts, joined with "、". */
    public static String spellGroupChatName(Context context, List<String> memberJids) {
        List<String> ids = new ArrayList<String>();
        for (String jid : memberJids) {
            ids.add(getIdFromJID(jid));
        }
        List<String> names = new ArrayList<String>();
        for (GlobalContact contact : GlobalContactDao.getInstance().queryGlobalContactByIds(ids)) {
            names.add(contact.name);
        }
        return TextUtils.join("、", names);
    }
}
