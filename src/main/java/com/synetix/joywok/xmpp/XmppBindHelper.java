/*
 * start() replaces the static instance and queues a login loop on its single-thread executor;
 * stop() flags that instance and queues a disconnect on the same executor, which runs once the
 * loop ends. Connection events go to one ServiceConnectListener on the main thread. Each message
 * stanza passes filters for read marks, echoes and duplicates before it is stored through the
 * ormlite DAOs and posted. Room lookups use the live connection and attach one revocation listener
 * per room object.
 */
package com.synetix.joywok.xmpp;

import android.os.Handler;
import android.os.Looper;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.synetix.joywok.JWDBHelper;
import com.synetix.joywok.cfg.Constants;
import com.synetix.joywok.db.DbHelper;
import com.synetix.joywok.entity.db.MessageReceipt;
import com.synetix.joywok.entity.db.YoChatMessage;
import com.synetix.joywok.enums.XmppEventType;
import com.synetix.joywok.events.MUCPresenceEvent;
import com.synetix.joywok.http.JWDataHelper;
import com.synetix.joywok.net.Paths;
import com.synetix.joywok.util.Lg;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.AbstractConnectionListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.DefaultUserStatusListener;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;

import java.net.InetAddress;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The process's XMPP connection (Smack), started by the Application: it logs in with the
 * settings' account (retrying while the server can't be reached), stores the chat messages it
 * receives and the read marks of the sent ones, posting each stored YoChatMessage on the
 * EventBus, and posts MUCPresenceEvent when the server revokes the user's membership of a room.
 */
public class XmppBindHelper {

    public interface ServiceConnectListener {
        void onConnected();

        void onDisconnected();
    }

    /**
     * Pause between failed login attempts.
     */
    private static final long RETRY_MS = 3000;
    private static XmppBindHelper sInstance = null;

    /**
     * Connection events come on Smack threads; this handler moves listener calls onto the main
     * thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * One thread: the login loop and the disconnect queued by stop() run in order, never at once
     * for the same instance.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Rooms that already carry a revocation listener; weak keys let rooms nobody holds drop out.
     */
    private final Set<MultiUserChat> mWatchedRooms =
            Collections.newSetFromMap(new WeakHashMap<MultiUserChat, Boolean>());
    /**
     * Written on the executor thread and read from other threads; it is set before login, so it
     * can be non-null while not yet authenticated.
     */
    private volatile XMPPTCPConnection mConnection = null;
    private volatile boolean mStopped = false;
    private ServiceConnectListener mConnectListener = null;

    /** Starts the connection (a running one is stopped first). */
    public static synchronized void start() {
        // The old instance's disconnect runs on its own executor, apart from the new instance's
        // login.
        stop();
        sInstance = new XmppBindHelper();
        sInstance.connect();
    }

    public static synchronized void stop() {
        final XmppBindHelper running = sInstance;
        if (running != null) {
            // Set before the disconnect is queued so a running login loop exits after its current
            // attempt or pause.
            running.mStopped = true;
            running.mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    XMPPTCPConnection connection = running.mConnection;
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            });
            // shutdown lets the queued tasks finish, first the login loop and then the disconnect,
            // but does not interrupt them.
            running.mExecutor.shutdown();
            sInstance = null;
        }
    }

    public static XmppBindHelper getInstance() {
        return sInstance;
    }

    private void connect() {
        // Read once on the calling thread; every retry uses these credentials.
        final String user = JWDataHelper.shareDataHelper().getAccountId();
        final String password = JWDataHelper.shareDataHelper().getAccountPassword();
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Each pass builds a fresh connection; the loop ends on the first login, on
                // stop(), or when the pause is interrupted.
                while (!mStopped) {
                    try {
                        XMPPTCPConnection connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                                .setXmppDomain(Paths.getXmppDomain())
                                .setHostAddress(InetAddress.getByName(Paths.getXmppHost()))
                                .setPort(Paths.getXmppPort())
                                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                                .setUsernameAndPassword(user, password)
                                .setResource(Constants.IM_RESOURCE)
                                .build());
                        // Listeners go on before connect so this login's authenticated event is
                        // not missed; as a sync listener, message stanzas are handled one at a
                        // time in arrival order.
                        connection.addConnectionListener(mConnectionListener);
                        connection.addSyncStanzaListener(mMessageListener, StanzaTypeFilter.MESSAGE);
                        // No automatic receipts are sent; incoming receipts are read in onMessage
                        // as read marks.
                        DeliveryReceiptManager.getInstanceFor(connection)
                                .setAutoReceiptMode(DeliveryReceiptManager.AutoReceiptMode.disabled);
                        // After the first login, drops are retried by Smack's ReconnectionManager,
                        // not by this loop.
                        ReconnectionManager.getInstanceFor(connection).enableAutomaticReconnection();
                        // Published before login so a stop() during the attempt can disconnect it.
                        mConnection = connection;
                        connection.connect().login();
                        return;
                    } catch (Exception e) {
                        Lg.e("XmppBindHelper/connect/" + e);
                        // While waiting, isConnected, getRoster and getMultiUserChat see no
                        // connection; an unreachable server is tried again after each 3 s pause.
                        mConnection = null;
                        try {
                            Thread.sleep(RETRY_MS);
                        } catch (InterruptedException stopped) {
                            // An interrupt ends the retries.
                            return;
                        }
                    }
                }
            }
        });
    }

    public boolean isConnected() {
        XMPPTCPConnection connection = mConnection;
        // True only after login, not on a bare TCP connection.
        return connection != null && connection.isAuthenticated();
    }

    /** Tells l when the connection is up (at once when it is already) and when it drops. */
    public void setConnectListener(ServiceConnectListener l) {
        mConnectListener = l;
        // A listener set after login would otherwise never hear onConnected, since authenticated
        // has already fired.
        if (l != null && isConnected()) {
            l.onConnected();
        }
    }

    private final AbstractConnectionListener mConnectionListener = new AbstractConnectionListener() {
        @Override
        public void authenticated(XMPPConnection connection, boolean resumed) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A login that completes after stop() is not reported.
                    if (mConnectListener != null && !mStopped) {
                        mConnectListener.onConnected();
                    }
                }
            });
        }

        @Override
        public void connectionClosedOnError(Exception e) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Only closes on error are reported; the disconnect from stop() goes to
                    // connectionClosed, which is not overridden.
                    if (mConnectListener != null) {
                        mConnectListener.onDisconnected();
                    }
                }
            });
        }
    };

    /** The group room of this JID, or null while not connected. */
    public MultiUserChat getMultiUserChat(final String jid) {
        final XMPPTCPConnection connection = mConnection;
        // A room needs an authenticated connection.
        if (connection == null || !connection.isAuthenticated()) {
            return null;
        }
        try {
            MultiUserChat room = MultiUserChatManager.getInstanceFor(connection)
                    .getMultiUserChat(JidCreate.entityBareFrom(jid));
            synchronized (mWatchedRooms) {
                // add is false for a room already watched, so each room object gets one listener
                // however often it is looked up.
                if (mWatchedRooms.add(room)) {
                    room.addUserStatusListener(new DefaultUserStatusListener() {
                        @Override
                        public void membershipRevoked() {
                            // Reports the room JID and this connection's own user JID.
                            EventBus.getDefault().post(new MUCPresenceEvent(XmppEventType.removed_from_room,
                                    jid, connection.getUser().toString()));
                        }
                    });
                }
            }
            return room;
        } catch (Exception e) {
            // A malformed JID or a failing lookup also gives null.
            Lg.e("XmppBindHelper/getMultiUserChat/" + e.getMessage());
            return null;
        }
    }

    /** The user's roster, or null while not connected. */
    public Roster getRoster() {
        XMPPTCPConnection connection = mConnection;
        // The roster can belong to a connection that has not logged in yet.
        return connection == null ? null : Roster.getInstanceFor(connection);
    }

    /** Sends a message to a peer, or to a joined room. */
    public void sendMessage(Message message) throws SmackException.NotConnectedException, InterruptedException {
        XMPPTCPConnection connection = mConnection;
        if (connection == null) {
            // Nothing is queued without a connection; the caller gets the exception.
            throw new SmackException.NotConnectedException();
        }
        connection.sendStanza(message);
    }

    private final StanzaListener mMessageListener = new StanzaListener() {
        @Override
        public void processStanza(Stanza stanza) {
            try {
                // The MESSAGE filter passes only Message stanzas, so the cast holds.
                onMessage((Message) stanza);
            } catch (Exception e) {
                // A failing stanza is logged and dropped; later stanzas are still handled.
                Lg.e("XmppBindHelper/onMessage/" + e);
            }
        }
    };

    private void onMessage(Message message) throws Exception {
        Dao<YoChatMessage, Integer> messages = DbHelper.getInstance().getYoChatMessageDao();
        DeliveryReceipt mark = DeliveryReceipt.from(message);
        // A receipt is stored only as a read mark, never as a chat message; the sender's bare JID
        // is the reader.
        if (mark != null) {
            onReadMark(message.getFrom().asBareJid().toString(), mark.getId());
            return;
        }
        if (message.getBody() == null || message.getType() == Message.Type.error) {
            return;
        }
        if (message.getType() == Message.Type.groupchat) {
            // The room echoes the user's own messages (and replays them in its history).
            Resourcepart nick = message.getFrom().getResourceOrNull();
            // A null nick means the room itself sent the message; a nick equal to the account id
            // is the user's own message.
            if (nick == null || nick.toString().equals(JWDataHelper.shareDataHelper().getAccountId())) {
                return;
            }
        }
        // A stanza id already stored is skipped, such as a history replay; a message with no
        // stanza id is always stored.
        if (message.getStanzaId() != null
                && messages.queryBuilder().where().eq("StanzaID", new SelectArg(message.getStanzaId())).countOf() > 0) {
            return;
        }
        long id = JWDBHelper.shareDBHelper().addMessage(false, 0, message, true);
        // A negative id means addMessage stored nothing, so nothing is posted.
        if (id >= 0) {
            // Posts the row read back from the database, not the stanza.
            EventBus.getDefault().post(messages.queryForId((int) id));
        }
    }

    /** A reader's mark for a sent message: kept once per reader, the message marked read. */
    private void onReadMark(String readerJid, String stanzaId) throws Exception {
        Dao<MessageReceipt, Integer> receipts = DbHelper.getInstance().getMessageReceiptDao();
        // One receipt row per pair of stanza id and reader; a repeated mark adds no row but still
        // runs the update below.
        if (receipts.queryBuilder().where().eq("StanzaID", new SelectArg(stanzaId))
                .and().eq("readerJID", new SelectArg(readerJid)).countOf() == 0) {
            MessageReceipt receipt = new MessageReceipt();
            receipt.stanzaId = stanzaId;
            receipt.readerJID = readerJid;
            receipt.timestamp = System.currentTimeMillis();
            receipts.create(receipt);
        }
        Dao<YoChatMessage, Integer> messages = DbHelper.getInstance().getYoChatMessageDao();
        UpdateBuilder<YoChatMessage, Integer> update = messages.updateBuilder();
        // Every stored row with this stanza id is marked read.
        update.updateColumnValue("ReadReceipt", 1).where().eq("StanzaID", new SelectArg(stanzaId));
        update.update();
        List<YoChatMessage> read = messages.queryForEq("StanzaID", new SelectArg(stanzaId));
        // The first matching row is posted so screens can refresh; when none is stored, nothing is
        // posted, but the receipt row stays.
        if (!read.isEmpty()) {
            EventBus.getDefault().post(read.get(0));
        }
    }
}
