package com.synetix.joywok.yochat;

import android.content.Intent;

import com.synetix.joywok.AppTestSupport;
import com.synetix.joywok.JWDBHelper;
import com.synetix.joywok.cfg.Constants;
import com.synetix.joywok.dao.GlobalContactDao;
import com.synetix.joywok.entity.db.GlobalContact;
import com.synetix.joywok.entity.db.YoChatContact;
import com.synetix.joywok.xmpp.TempRoomUtil;
import com.synetix.joywok.xmpp.XmppBindHelper;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.Affiliate;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Base of the chat tests: the app and the API stand-in (AppTestSupport) with the project's
 * Prosody (started here when .ci/run has not), the app's XMPP connection up, and other seed users
 * on connections of their own.
 */
public abstract class ChatTestSupport extends AppTestSupport {

    private final List<XMPPTCPConnection> peers = new ArrayList<>();
    /** Screens closed after each test (a call screen left open would count as a running call). */
    protected final List<ActivityController<?>> screens = new ArrayList<>();

    @BeforeClass
    public static void startProsody() throws Exception {
        try (Socket open = new Socket("127.0.0.1", 5222)) {
            return;
        } catch (Exception notRunning) {
            if (new ProcessBuilder("prosody/prosody.sh", "start").inheritIO().start().waitFor() == 0) {
                Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                    try {
                        new ProcessBuilder("prosody/prosody.sh", "stop").start().waitFor();
                    } catch (Exception ignored) {
                    }
                }));
            }
        }
    }

    @After
    public void closeAll() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        for (XMPPTCPConnection peer : peers) {
            peer.disconnect();
        }
    }

    /** Waits for the start-up load and the app's XMPP login. */
    protected static void waitConnected() throws Exception {
        waitLoaded();
        waitFor(() -> XmppBindHelper.getInstance().isConnected());
    }

    static GlobalContact contact(String id) {
        return GlobalContactDao.getInstance().queryGlobalContactByIds(Collections.singletonList(id)).get(0);
    }

    static String jid(String uid) {
        return uid + "@messaging.example";
    }

    /** A new room of the signed-in user with these users, stored as the app's caller stores it. */
    static YoChatContact room(String... ids) throws Exception {
        waitConnected();
        List<GlobalContact> users = new ArrayList<>();
        for (String id : ids) {
            users.add(contact(id));
        }
        YoChatContact room = TempRoomUtil.createRoomWithContacts(RuntimeEnvironment.getApplication(), users,
                XmppBindHelper.getInstance());
        JWDBHelper.shareDBHelper().updateContactInfo(room, true);
        return room;
    }

    /** Another seed user, logged in. */
    protected XMPPTCPConnection peer(String uid) throws Exception {
        XMPPTCPConnection peer = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain("messaging.example").setHost("127.0.0.1").setPort(5222)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .setUsernameAndPassword(uid, "secret").setResource("test").build());
        peers.add(peer);
        peer.connect().login();
        return peer;
    }

    static MultiUserChat join(XMPPTCPConnection peer, String room) throws Exception {
        MultiUserChat muc = MultiUserChatManager.getInstanceFor(peer).getMultiUserChat(JidCreate.entityBareFrom(room));
        muc.join(Resourcepart.from(peer.getUser().getLocalpart().toString()));
        return muc;
    }

    /** The room's next message with this body, as a member receives it. */
    static Message next(MultiUserChat muc, String body) throws Exception {
        for (Message m = muc.nextMessage(5000); m != null; m = muc.nextMessage(5000)) {
            if (body.equals(m.getBody())) {
                return m;
            }
        }
        throw new AssertionError("no message " + body);
    }

    static Set<String> owners(MultiUserChat muc) throws Exception {
        Set<String> owners = new TreeSet<>();
        for (Affiliate owner : muc.getOwners()) {
            owners.add(owner.getJid().toString());
        }
        return owners;
    }

    /** The group chat screen of this room, once it has joined the room (or failed to). */
    MUCActivity open(YoChatContact room) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MUCActivity.class)
                .putExtra(Constants.ACTIVITY_EXTAR_YO_CHAT_CONTACT, room);
        ActivityController<MUCActivity> screen = Robolectric.buildActivity(MUCActivity.class, intent).setup();
        screens.add(screen);
        MUCActivity activity = screen.get();
        waitFor(() -> (Boolean) field(activity, "isInitRoom"));
        return activity;
    }

    static Object field(Object of, String name) throws Exception {
        Field f = of.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(of);
    }
}
