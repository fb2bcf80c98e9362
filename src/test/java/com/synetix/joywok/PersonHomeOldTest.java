/*
 * Exercises the older person home screen end to end. home opens it for a user id once the chat
 * connection is up, and waits for the profile name to load. The tests drive the follow button
 * against the API server's follow list, and check that follow calls for an unknown user leave the
 * screen untouched. They also walk from the chat-or-call dialog into a chat, where a message
 * reaches a second XMPP connection and a reply comes back.
 */
package com.synetix.joywok;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonPrimitive;
import com.synetix.joywok.cfg.Constants;
import com.synetix.joywok.data.JMUser;
import com.synetix.joywok.entity.db.YoChatContact;
import com.synetix.joywok.yochat.ChatTestSupport;
import com.synetix.joywok.yochat.media.singlechat.SingleChatActivity;

import org.jivesoftware.smack.StanzaCollector;
import org.jivesoftware.smack.filter.MessageWithBodiesFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jxmpp.jid.impl.JidCreate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The old person home: follow and unfollow through the API stand-in, and the chat-or-call dialog. */
@RunWith(RobolectricTestRunner.class)
public class PersonHomeOldTest extends ChatTestSupport {

    /**
     * The profile name having text is the sign that the profile answer has arrived; the follow
     * label and dialog are read only after that.
     */
    private PersonHomeActivity_old home(String uid) throws Exception {
        waitConnected();
        PersonHomeActivity_old home = Robolectric.buildActivity(PersonHomeActivity_old.class,
                new Intent().putExtra("uid", uid)).setup().get();
        waitFor(() -> ((TextView) home.findViewById(R.id.profile_name)).getText().length() > 0);
        return home;
    }

    private static String followText(PersonHomeActivity_old home) {
        return ((TextView) home.findViewById(R.id.profile_follow)).getText().toString();
    }

    @Test
    public void followsAndUnfollows() throws Exception {
        PersonHomeActivity_old home = home("u1002");
        assertEquals("Bob Smith", ((TextView) home.findViewById(R.id.profile_name)).getText().toString());
        assertEquals("Follow", followText(home));
        // Each click sends one request and flips the label only when the answer returns. So the
        // test waits for the new label before reading the latest toast and the server's list of
        // ids followed by u1001.
        home.findViewById(R.id.profile_follow).performClick();
        waitFor(() -> followText(home).equals("Unfollow"));
        assertEquals("You now follow this person.", ShadowToast.getTextOfLatestToast());
        assertTrue(api.follows("u1001").contains(new JsonPrimitive("u1002")));

        home.findViewById(R.id.profile_follow).performClick();
        waitFor(() -> followText(home).equals("Follow"));
        assertEquals("You no longer follow this person.", ShadowToast.getTextOfLatestToast());
        assertFalse(api.follows("u1001").contains(new JsonPrimitive("u1002")));
    }

    @Test
    public void aRefusedFollowShowsNothing() throws Exception {
        PersonHomeActivity_old home = home("u1003");
        assertEquals("Unfollow", followText(home));
        JMUser nobody = new JMUser();
        nobody.id = "nobody";
        // Both calls name a user the server refuses. The sleep lets the background replies arrive,
        // and idleMainLooper runs whatever they posted. After that no toast may exist, and the
        // label must still show the existing follow of u1003.
        home.followWithInterest(true, nobody);
        home.followWithInterest(false, nobody);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals("Unfollow", followText(home));
    }

    @Test
    public void chatOrCallOpensTheChatWithThePerson() throws Exception {
        PersonHomeActivity_old home = home("u1002");
        home.findViewById(R.id.profile_chat).performClick();
        // The dialog lists the message entry first and the user's phone number second. Clicking
        // position 0 starts the chat screen without running it, so its intent is taken from the
        // started-activity queue.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Send a message", items.getAdapter().getItem(0));
        assertEquals("555-0102", items.getAdapter().getItem(1));
        items.performItemClick(null, 0, 0);
        Intent chat = shadowOf(home).getNextStartedActivity();
        // The contact in the intent carries u1002's bare JID on the messaging domain and the name
        // shown on the profile.
        YoChatContact bob = (YoChatContact) chat.getSerializableExtra(Constants.ACTIVITY_EXTAR_YO_CHAT_CONTACT);
        assertEquals("u1002@messaging.example", bob.bareJID);
        assertEquals("Bob Smith", bob.name);

        // peer opens a separate connection as u1002. The collector is made before anything is
        // sent, so the outgoing message cannot slip past it.
        XMPPTCPConnection bobs = peer("u1002");
        StanzaCollector got = bobs.createStanzaCollector(MessageWithBodiesFilter.INSTANCE);
        SingleChatActivity screen = Robolectric.buildActivity(SingleChatActivity.class, chat).setup().get();
        screen.getInputEditText().setText("Hello Bob");
        screen.findViewById(R.id.chat_editor_send).performClick();
        // nextResult waits up to 5000 ms and gives null on timeout, so a message that never
        // arrives fails here.
        assertEquals("Hello Bob", ((Message) got.nextResult(5000)).getBody());
        // The reply is addressed to u1001's bare JID so it reaches the signed-in side; the chat
        // list then holds two rows, the sent message and the received one.
        Message reply = new Message(JidCreate.from("u1001@messaging.example"), Message.Type.chat);
        reply.setBody("Hi Alice");
        bobs.sendStanza(reply);
        ListView list = (ListView) screen.findViewById(R.id.chat_list);
        waitFor(() -> list.getAdapter().getCount() == 2);
    }
}
