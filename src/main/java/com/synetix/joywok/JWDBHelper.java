package com.synetix.joywok;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.synetix.joywok.db.DbHelper;
import com.synetix.joywok.entity.db.YoChatContact;
import com.synetix.joywok.entity.db.YoChatMessage;
import com.synetix.joywok.http.JWDataHelper;
import com.synetix.joywok.util.Lg;
import com.synetix.joywok.xmpp.XmppUtil;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;

import java.sql.SQLException;
import java.util.List;

/**
 * The chat data (conversations and their messages) over DbHelper's DAOs.
 */
public class JWDBHelper {

    private static final JWDBHelper sInstance = new JWDBHelper();

    public static JWDBHelper shareDBHelper() {
        return sInstance;
    }

    private Dao<YoChatContact, Integer> contacts() throws SQLException {
        return DbHelper.getInstance().getYoChatContactDao();
    }

    /** The conversation with this bare JID, or null. */
    public YoChatContact getContact(String bareJID) {
        try {
            List<YoChatContact> found = contacts().queryForEq("bareJID", new SelectArg(bareJID));
            return found.isEmpty() ? null : found.get(0);
        } catch (SQLException e) {
            Lg.e("JWDBHelper/getContact/" + e.getMessage());
            return null;
        }
    }

    /** Stores the conversation (new or changed); with updateTime its time becomes now. */
    public void updateContactInfo(YoChatContact contact, boolean updateTime) {
        try {
            if (updateTime) {
                contact.timestamp = System.currentTimeMillis();
            }
            YoChatContact stored = getContact(contact.bareJID);
            if (stored != null) {
                contact.id = stored.id;
            }
            contacts().createOrUpdate(contact);
        } catch (SQLException e) {
            Lg.e("JWDBHelper/updateContactInfo/" + e.getMessage());
        }
    }

    /** Pins (or unpins) the conversation, storing it first when it is not there yet. */
    public void joyChatTop(YoChatContact contact, boolean top) {
        YoChatContact stored = getContact(contact.bareJID);
        if (stored == null) {
            stored = contact;
        }
        stored.isTop = top;
        stored.topTimestamp = top ? System.currentTimeMillis() : 0;
        updateContactInfo(stored, false);
    }

    public void deleteContact(String bareJID) {
        YoChatContact stored = getContact(bareJID);
        if (stored != null) {
            try {
                contacts().delete(stored);
            } catch (SQLException e) {
                Lg.e("JWDBHelper/deleteContact/" + e.getMessage());
            }
        }
    }

    /**
     * Stores a message of a chat (the peer or room is its recipient when outgoing, else its
     * sender) and makes it its conversation's last message; an unread one counts as unread; one
     * that asks for a read receipt gets ReadReceipt 0.
     * Returns the new row's id, or -1.
     */
    public long addMessage(boolean outgoing, int contentType, Message message, boolean unread) {
        try {
            YoChatMessage msg = new YoChatMessage();
            msg.isOutgoing = outgoing;
            msg.contentType = contentType;
            msg.bareJID = (outgoing ? message.getTo() : message.getFrom()).asBareJid().toString();
            msg.fromJID = outgoing ? XmppUtil.getJIDFromUid(JWDataHelper.shareDataHelper().getUser().id)
                    : message.getFrom().toString();
            msg.body = message.getBody();
            msg.stanzaId = message.getStanzaId();
            msg.readReceipt = DeliveryReceiptRequest.from(message) != null ? 0 : -1;
            msg.timestamp = System.currentTimeMillis();
            DbHelper.getInstance().getYoChatMessageDao().create(msg);

            YoChatContact contact = getContact(msg.bareJID);
            if (contact == null) {
                contact = new YoChatContact();
                contact.bareJID = msg.bareJID;
            }
            contact.messageBody = msg.body;
            contact.messageFromJID = msg.fromJID;
            contact.isOutgoing = outgoing;
            contact.timestamp = msg.timestamp;
            if (unread) {
                contact.unreadCount++;
            }
            updateContactInfo(contact, false);
            return msg.id;
        } catch (SQLException e) {
            Lg.e("JWDBHelper/addMessage/" + e.getMessage());
            return -1;
        }
    }
}
