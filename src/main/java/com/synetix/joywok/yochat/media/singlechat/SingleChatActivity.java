package com.synetix.joywok.yochat.media.singlechat;

import android.content.Context;
import android.content.Intent;

import com.synetix.joywok.JWDBHelper;
import com.synetix.joywok.cfg.Constants;
import com.synetix.joywok.dao.GlobalContactDao;
import com.synetix.joywok.entity.db.GlobalContact;
import com.synetix.joywok.entity.db.YoChatContact;
import com.synetix.joywok.yochat.ChatActivity;
import com.synetix.joywok.yochat.JWChatTool;

/** The chat with one person. */
public class SingleChatActivity extends ChatActivity {

    /**
     * Opens the chat with the user of this JID (its stored conversation, or a new one named after
     * the user), with FLAG_ACTIVITY_CLEAR_TOP and FLAG_ACTIVITY_NEW_TASK as asked.
     */
    public static void startTwoPersonChat(Context context, String jid, boolean clearTop, boolean newTask) {
        YoChatContact contact = JWDBHelper.shareDBHelper().getContact(jid);
        if (contact == null) {
            contact = new YoChatContact();
            contact.bareJID = jid;
            GlobalContact user = GlobalContactDao.getInstance().queryOrReqUserById(context, JWChatTool.getIdFromJID(jid));
            contact.name = user != null ? user.name : JWChatTool.getIdFromJID(jid);
        }
        Intent intent = new Intent(context, SingleChatActivity.class);
        intent.putExtra(Constants.ACTIVITY_EXTAR_YO_CHAT_CONTACT, contact);
        if (clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
