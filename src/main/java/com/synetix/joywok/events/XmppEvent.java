package com.synetix.joywok.events;

import com.synetix.joywok.entity.db.ChatRoom;
import com.synetix.joywok.entity.db.GlobalContact;
import com.synetix.joywok.entity.db.YoChatMessage;
import com.synetix.joywok.enums.JsonExtType;

import java.util.List;

import org.json.JSONObject;

public class XmppEvent {

    public static class ReqSendMUCPresence {
        public String mucJid = null;
    }

    /**
     * Invites the given contacts to the room mucJid; insertDb marks whether the invite should also
     * be stored locally.
     */
    public static class ReqSendMUCInvite {
        public String mucJid = null;
        public String body = null;
        public List<GlobalContact> users = null;
        public boolean insertDb = false;
    }

    /**
     * jwtype starts as JsonExtType.undef. The payload can travel as body text or as json, and
     * needReceipt asks for a delivery receipt.
     */
    public static class ReqSendJWJson {
        public int statusCode = 0;
        public String toJid = null;
        public JsonExtType jwtype = JsonExtType.undef;
        public String body = null;
        public JSONObject json = null;
        public boolean insertDb = false;
        public boolean needReceipt = false;
    }

    public static class ReqSendReceipt {
        public ReqSendReceipt(YoChatMessage yomsg) {
            yoChatMessage = yomsg;
        }
        public YoChatMessage yoChatMessage;
    }
    public static class ReceivedNewTodo {
        public ReceivedNewTodo(int un) {
            unread = un;
        }
        public int unread = 0;
    }

    public static class ReceivedStatusMsg {
        public int statusCode = 0;
        public String toJid = null;
        public String fromJid = null;
        public String json = null;
    }

    /**
     * The two negative constants name connection and server failures, while code defaults to 0;
     * request points back to the withdrawal being answered.
     */
    public static class ResultWithdraw {
        public static final int CODE_CONN_ERROR = -1;
        public static final int CODE_SERV_ERROR = -2;
        public ReqSendWithdraw request = null;
        public int code = 0;
    }

    /**
     * Identifies the message both by its XMPP stanza id and by its local msgId.
     */
    public static class ReqSendWithdraw {
        public String toJid = null;
        public String stanzaId = null;
        public long msgId = 0;
    }

    public static class ResultRoomInfo {
        public ResultRoomInfo(ChatRoom room) {
            this.room = room;
        }
        public ChatRoom room = null;
    }

}
