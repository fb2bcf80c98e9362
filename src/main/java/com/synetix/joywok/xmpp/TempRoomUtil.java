/*
 * Creates XMPP multi-user chat rooms for a set of contacts and adds contacts to existing rooms,
 * posting an announcement into the room each time. Both public methods turn each contact id into a
 * JID with XmppUtil and grant those JIDs room ownership. They then build a room message carrying a
 * StatusExtension, 110 for creation and 111 for additions, whose payload is the space-separated
 * member JIDs. Each announcement is written to the local database before it is sent. Room creation
 * runs on the caller's thread and returns null on failure, while adding users runs on a new thread
 * behind a progress dialog.
 */
package com.synetix.joywok.xmpp;

import android.content.Context;

import com.synetix.joywok.JWDBHelper;
import com.synetix.joywok.JWDialog;
import com.synetix.joywok.R;
import com.synetix.joywok.data.JMUser;
import com.synetix.joywok.entity.db.GlobalContact;
import com.synetix.joywok.entity.db.YoChatContact;
import com.synetix.joywok.http.JWDataHelper;
import com.synetix.joywok.util.Lg;
import com.synetix.joywok.xmpp.exts.StatusExtension;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.xdata.Form;
import org.jivesoftware.smackx.xdata.FormField;
import org.jivesoftware.smackx.xdata.packet.DataForm;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;

public class TempRoomUtil {

    public static YoChatContact createRoomWithContacts(Context context,
                                                       List<GlobalContact> users,
                                                       XmppBindHelper xmppBindHelper) {
        YoChatContact yoChatContact = new YoChatContact();

        // A random UUID with its dashes removed gives a 32-character lowercase hex local part, so
        // each call names a new room.
        String chatID = UUID.randomUUID().toString().toLowerCase();
        chatID = chatID.replace("-", "");
        String mucJID = chatID + "@" + "conference.messaging.example";
        yoChatContact.bareJID = mucJID;
        MultiUserChat room = xmppBindHelper.getMultiUserChat(mucJID);
        try {
            JMUser user = JWDataHelper.shareDataHelper().getUser();
            Resourcepart nickname = Resourcepart.from(user.id);
            // The current user joins as owner with their id as nickname; an exception from this or
            // any later step ends in the catch and a null return.
            room.create(nickname);

            String name = "";
            int memberNum = 0;
            String avatar = "";
            String content = "";
            ArrayList<String> jids = new ArrayList<String>();
            for (GlobalContact yoContact : users) {
                String curJid = XmppUtil.getJIDFromUid(yoContact.id);
                jids.add(curJid);
                // Only the first three names go into the room name, while content lists every
                // name. For contacts A, B, C, D this gives name "A、B、C", content "A、B、C、D" and
                // avatar "jidA jidB jidC jidD".
                if (memberNum < 3) {
                    if (name.equals("")) {
                        name = yoContact.name;
                    } else {
                        name += "、" + yoContact.name;
                    }
                }
                if (content.equals("")) {
                    content = yoContact.name;
                } else {
                    content += "、" + yoContact.name;
                }

                if (avatar.equals("")) {
                    avatar = curJid;
                } else {
                    avatar += " " + curJid;
                }
                memberNum++;
            }

            // The form is submitted right after create, since under XEP-0045 a newly created room
            // stays locked until its owner configures it. It makes the room persistent and
            // members-only, with the creator's id as description and the joined names as room
            // name.
            FormField field = new FormField("muc#roomconfig_persistentroom");
            field.setType(FormField.Type.bool);
            field.addValue("1");
            FormField field2 = new FormField("muc#roomconfig_membersonly");
            field2.setType(FormField.Type.bool);
            field2.addValue("1");

            FormField formFieldDesc = new FormField("muc#roomconfig_roomdesc");
            formFieldDesc.setType(FormField.Type.text_single);
            formFieldDesc.addValue(user.id);

            FormField formFieldName = new FormField("muc#roomconfig_roomname");
            formFieldName.setType(FormField.Type.text_single);
            formFieldName.addValue(name);
            Form form = new Form(DataForm.Type.submit);
            form.addField(field);
            form.addField(field2);
            form.addField(formFieldDesc);
            form.addField(formFieldName);
            room.sendConfigurationForm(form);

            // 将用户设置为房间所有者
            List<EntityBareJid> entityJids = new ArrayList<>();
            for (String jidUser : jids) {
                EntityBareJid jidFriend = JidCreate.entityBareFrom(jidUser);
                entityJids.add(jidFriend);
            }
            // Every listed contact becomes an owner rather than a plain member, and invitations go
            // out only after ownership is granted.
            room.grantOwnership(entityJids);

            // 邀请用户
            for (EntityBareJid entityJid : entityJids) {
                room.invite(entityJid, null);
            }

            Message message = room.createMessage();

            yoChatContact.avatar = avatar;
            yoChatContact.name = name;
            // The payload reuses the space-separated JIDs also stored as the contact's avatar.
            StatusExtension status = new StatusExtension(110, avatar);

            String messageFormat = context.getResources().getString(R.string.chat_group_chat_create);
            message.setBody(String.format(messageFormat, user.name, content));

            message.addExtension(status);
            // The message is saved before it is sent, so it is stored locally even if sendMessage
            // then throws.
            saveOutgoingMessageToDb(0, message);
            room.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();

            // A failure discards the partly filled contact, including its bareJID, so callers get
            // null. A room already created on the server is not removed here.
            yoChatContact = null;
        }

        return yoChatContact;
    }

    public static void inviteUsersIntoGroup(final Context context,
                                            XmppBindHelper mXmppBindHelper,
                                            String groupJid,
                                            List<GlobalContact> users) {
        final MultiUserChat mRoom = mXmppBindHelper.getMultiUserChat(groupJid);
        // Copying the list means the background thread iterates its own list even if the caller
        // changes users afterwards.
        final List<GlobalContact> fUsers = new ArrayList<>(users);
        // This return comes before the dialog is shown, so no dialog is left open.
        if (mRoom == null) {
            Lg.e("TempRoomUtil/the mRoom is null, maybe xmpp is not prepared !");
            return;
        }

        JWDialog.showDialog(context, 0, context.getString(R.string.add_user));

        Thread addUser = new Thread() {
            public void run() {
                ArrayList<String> jids = new ArrayList<String>();
                String avatar = "";
                String content = "";
                for (GlobalContact yoContact : fUsers) {
                    String curJid = XmppUtil.getJIDFromUid(yoContact.id);

                    // The first contact starts both strings and later ones are appended, names
                    // joined with "、" and JIDs with a space, in the same form used on creation.
                    if (avatar.equalsIgnoreCase("")) {
                        avatar = curJid;
                        content = yoContact.name;
                    } else {
                        content += "、" + yoContact.name;
                        avatar += " " + curJid;
                    }

                    jids.add(curJid);
                }

                try {
                    List<EntityBareJid> entityJids = new ArrayList<>();
                    for (String jidUser : jids) {
                        EntityBareJid jidFriend = JidCreate.entityBareFrom(jidUser);
                        entityJids.add(jidFriend);
                    }
                    // If granting ownership throws, the announcement is neither saved nor sent.
                    mRoom.grantOwnership(entityJids);
                    Message message = mRoom.createMessage();
                    StatusExtension status = new StatusExtension(111, avatar);
                    String titleFormat =
                            context.getString(R.string.chat_group_chat_add);
                    String title = String.format(titleFormat,JWDataHelper.shareDataHelper().getUser().name, content);
                    message.setBody(title);
                    message.addExtension(status);
                    // 将发出的消息保存到数据库
                    saveOutgoingMessageToDb(0, message);

                    mRoom.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The dialog is dismissed after the try/catch, so it closes whether or not an
                // Exception was thrown.
                JWDialog.dismissDialog(null);
            }
        };
        addUser.start();
    }
    /**
     * Stores the message as outgoing through JWDBHelper and returns the row id; both callers pass
     * content type 0.
     */
    private static long saveOutgoingMessageToDb(int contentType, Message message) {
        long rowID =
                JWDBHelper.shareDBHelper().addMessage(
                        true,
                        contentType,
                        message,
                        false);
        return rowID;
    }
}
