/*
 * Tests MUCActivity against the live XMPP server, with rooms made by ChatTestSupport.room and
 * other users on peer connections. The tests cover the title and members, sending and receiving,
 * '@' mentions, read receipts and their detail screen, being removed from a room, retries of room
 * setup without a connection, and starting calls. offline builds a room contact on a .invalid
 * domain for tests where joining does not matter. Screens opened through open or added to screens
 * are closed after each test, so a call screen from one test cannot block calls in the next.
 */
package com.synetix.joywok.yochat;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.synetix.joywok.R;
import com.synetix.joywok.cfg.Constants;
import com.synetix.joywok.contact.selector.GlobalContactSelectorActivity;
import com.synetix.joywok.entity.db.YoChatContact;
import com.synetix.joywok.entity.db.YoChatMessage;
import com.synetix.joywok.enums.XmppEventType;
import com.synetix.joywok.events.MUCPresenceEvent;
import com.synetix.joywok.xmpp.XmppBindHelper;
import com.synetix.joywok.yochat.media.MUCVideoActivity;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.StanzaCollector;
import org.jivesoftware.smack.filter.StanzaExtensionFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;
import org.jxmpp.jid.impl.JidCreate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The group chat screen with the real server: joining, sending, receiving, mentions, receipts, removal, calls. */
@RunWith(RobolectricTestRunner.class)
public class MUCActivityTest extends ChatTestSupport {

    private static YoChatContact offline(String name) {
        YoChatContact room = new YoChatContact();
        room.bareJID = "r1@muc.invalid";
        room.name = name;
        // Three member JIDs; the "(3)" in the offline titles matches this count, and the video
        // test empties it to mean no known members.
        room.avatar = jid("u1001") + " " + jid("u1002") + " " + jid("u1003");
        return room;
    }

    private static View row(MUCActivity chat, int position) {
        // Builds a new row from the adapter instead of reading the one on screen, so it shows the
        // item's current state.
        return chat.mAdapter.getView(position, null, chat.mChatList);
    }

    private static void type(EditText input, String text, int cursor) {
        input.setText(text);
        // The cursor position decides where an '@' mention is inserted.
        input.setSelection(cursor);
    }

    @Test
    public void joinsListsMembersSendsShowsAndMentions() throws Exception {
        YoChatContact room = room("u1002", "u1003");
        MultiUserChat bobs = join(peer("u1002"), room.bareJID);
        MUCActivity chat = open(room);
        // The title names the two other members and counts all three, including the user.
        assertEquals("Bob Smith、Carol White(3)", chat.getTitle().toString());
        assertTrue(((List<?>) field(chat, "mMemberList")).containsAll(Arrays.asList(jid("u1001"), jid("u1002"), jid("u1003"))));

        EditText input = chat.getInputEditText();
        input.setText("Hello team");
        chat.findViewById(R.id.chat_editor_send).performClick();
        next(bobs, "Hello team");
        bobs.sendMessage("Hi Alice");
        // Three rows: the creation notice stored by room(), the sent "Hello team", and Bob's reply
        // at index 2.
        waitFor(() -> chat.mAdapter.getCount() == 3);
        assertEquals("Hi Alice", ((TextView) row(chat, 2).findViewById(R.id.chat_item_body)).getText().toString());

        // '@' typed at the cursor opens the selector on the members; the pick goes in after it
        type(input, "ab", 1);
        // "ab" with '@' inserted at 1 gives "a@b". The pick then adds "Carol White " after the
        // '@': 1 + 1 + 11 + 1 = 14, which is where the cursor ends.
        input.getText().insert(1, "@");
        Intent selector = shadowOf(chat).getNextStartedActivity();
        assertEquals(GlobalContactSelectorActivity.class.getName(), selector.getComponent().getClassName());
        assertEquals(5, selector.getIntExtra("extra_data_source", 0));
        shadowOf(chat).receiveResult(selector, Activity.RESULT_OK,
                new Intent().putExtra("extra_result_list", new ArrayList<>(Arrays.asList(contact("u1003")))));
        assertEquals("a@Carol White b", input.getText().toString());
        assertEquals(14, input.getSelectionStart());

        // a long press on a member's avatar puts "@name " at the cursor
        type(input, "xy", 1);
        // With "xy" and the cursor at 1, "@Bob Smith " (11 characters) goes in after 'x', which
        // leaves the cursor at 12.
        row(chat, 2).findViewById(R.id.chat_item_avatar).performLongClick();
        // The long press posts its insertion to the main looper, so the looper is idled before
        // checking the text.
        ShadowLooper.idleMainLooper();
        assertEquals("x@Bob Smith y", input.getText().toString());
        assertEquals(12, input.getSelectionStart());
    }

    @Test
    public void readMarksGoBothWaysAndTheDetailListsWhoRead() throws Exception {
        YoChatContact room = room("u1002", "u1003");
        XMPPTCPConnection bob = peer("u1002");
        MultiUserChat bobs = join(bob, room.bareJID);
        MUCActivity chat = open(room);

        // a received message asking for a receipt gets its read mark once shown
        StanzaCollector marks = bob.createStanzaCollector(new StanzaExtensionFilter(DeliveryReceipt.ELEMENT, DeliveryReceipt.NAMESPACE));
        Message asking = bobs.createMessage();
        asking.setBody("Please read");
        DeliveryReceiptRequest.addTo(asking);
        bobs.sendMessage(asking);
        // Two rows: the creation notice and Bob's message; showing it is what sends the read mark.
        waitFor(() -> chat.mAdapter.getCount() == 2);
        Message mark = marks.nextResult(5000);
        assertEquals(asking.getStanzaId(), DeliveryReceipt.from(mark).getId());

        // The receipt toggle makes the next message ask for read marks. Sent to two other members,
        // it starts at 0 read and shows "2 unread".
        chat.findViewById(R.id.chat_editor_receipt).performClick();
        chat.getInputEditText().setText("Meeting at 3");
        chat.findViewById(R.id.chat_editor_send).performClick();
        waitFor(() -> chat.mAdapter.getCount() == 3);
        YoChatMessage sent = chat.mAdapter.getItem(2);
        assertEquals(0, sent.readReceipt);
        assertEquals("2 unread", ((TextView) row(chat, 2).findViewById(R.id.chat_item_receipt)).getText().toString());

        // Bob's read mark is a chat stanza to Alice's bare JID carrying the sent message's id; it
        // raises readReceipt to 1 and changes the label to "1 unread".
        Message read = new Message(JidCreate.from(jid("u1001")), Message.Type.chat);
        read.addExtension(new DeliveryReceipt(sent.stanzaId));
        bob.sendStanza(read);
        waitFor(() -> chat.mAdapter.getItem(2).readReceipt == 1);
        TextView receipt = (TextView) row(chat, 2).findViewById(R.id.chat_item_receipt);
        assertEquals("1 unread", receipt.getText().toString());

        receipt.performClick();
        // Tapping the label opens the detail screen for that message id; it lists Bob as read and
        // Carol as not read.
        Intent detail = shadowOf(chat).getNextStartedActivity();
        assertEquals(sent.stanzaId, detail.getStringExtra(Constants.ACTIVITY_EXTAR_MSG_ID));
        Activity screen = Robolectric.buildActivity(ReceiptDetailActivity.class, detail).setup().get();
        String[] shown = {"Read (1)", "Bob Smith", "Not read (1)", "Carol White"};
        int[] ids = {R.id.receipt_read_title, R.id.receipt_read_names, R.id.receipt_unread_title, R.id.receipt_unread_names};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(shown[i], ((TextView) screen.findViewById(ids[i])).getText().toString());
        }
    }

    @Test
    public void aMemberRemovedByAnotherLosesTheEditorAndTheMenu() throws Exception {
        YoChatContact room = room("u1002");
        MultiUserChat bobs = join(peer("u1002"), room.bareJID);
        MUCActivity chat = open(room);
        android.view.Menu menu = (android.view.Menu) field(chat, "mOptionMenu");
        // Two menu items while the user is still a member.
        assertEquals(2, menu.size());

        // only the ids of both JIDs are matched: another room, or another user, changes nothing
        EventBus.getDefault().post(new MUCPresenceEvent(XmppEventType.removed_from_room, "other@conference.messaging.example", jid("u1001")));
        EventBus.getDefault().post(new MUCPresenceEvent(XmppEventType.removed_from_room, room.bareJID, jid("u1002") + "/Android"));
        ShadowLooper.idleMainLooper();
        // Both events above were ignored, so the editor is still there.
        assertTrue(chat.getSupportFragmentManager().findFragmentById(R.id.chat_editor) != null);

        // Bob, as an owner, revokes Alice's membership; the server's removal makes the screen drop
        // the editor fragment and empty the menu.
        bobs.revokeMembership(JidCreate.from(jid("u1001")));
        waitFor(() -> chat.getSupportFragmentManager().findFragmentById(R.id.chat_editor) == null);
        assertEquals(0, menu.size());
        assertNull(chat.getInputEditText());
    }

    @Test
    public void initRoomRetriesThreeTimesWhileNotConnected() throws Exception {
        XmppBindHelper.stop();
        // Port 1 makes the restarted binding unable to connect; the property is cleared in finally
        // so later tests connect normally.
        System.setProperty("xmpp_port", "1");
        try {
            XmppBindHelper.start();
            MUCActivity chat = Robolectric.buildActivity(MUCActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    MUCActivity.class).putExtra(Constants.ACTIVITY_EXTAR_YO_CHAT_CONTACT, offline("Team"))).setup().get();
            // Calling onConnected directly starts room setup while still disconnected; the first
            // attempt sets the counter to 1.
            chat.mServiceConnectListener.onConnected();
            assertEquals(1, field(chat, "getRoomNum"));
            // Each 1.5 s of idle time makes one more attempt, up to 4 in all (the first plus three
            // retries).
            for (int tries = 2; tries <= 4; tries++) {
                ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
                assertEquals(tries, field(chat, "getRoomNum"));
            }
            // Ten more seconds bring no further attempt, and the room is never marked as set up.
            shadowOf(chat.getMainLooper()).idleFor(Duration.ofSeconds(10));
            assertEquals(4, field(chat, "getRoomNum"));
            assertFalse((Boolean) field(chat, "isInitRoom"));
        } finally {
            System.clearProperty("xmpp_port");
        }
    }

    @Test
    public void theVideoActionOpensTheCallBeforeTheMembersAreKnown() throws Exception {
        waitConnected();
        YoChatContact room = offline("Team");
        // An empty avatar leaves no members known; the video open action still starts the call
        // screen right away.
        room.avatar = "";
        ActivityController<MUCActivity> screen = Robolectric.buildActivity(MUCActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MUCActivity.class).putExtra(Constants.ACTIVITY_EXTAR_YO_CHAT_CONTACT, room)
                .putExtra(MUCActivity.EXTRA_OPEN_ACTION, MUCActivity.OPEN_ACTION_VIDEO_MUC)).setup();
        screens.add(screen);
        assertEquals(MUCVideoActivity.class.getName(), shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void titleShowsTheNameOrTheDefaultWithTheCountForMoreThanOne() throws Exception {
        waitConnected();
        MUCActivity chat = open(offline("Team"));
        assertEquals("Team(3)", chat.getTitle().toString());
        // An empty name falls back to "Group chat". After removing members 1 and 2, one member is
        // left and the count is dropped.
        chat.mContact.name = "";
        chat.refreshTitle();
        assertEquals("Group chat(3)", chat.getTitle().toString());
        ((ArrayList<String>) field(chat, "mMemberList")).subList(1, 3).clear();
        chat.refreshTitle();
        assertEquals("Group chat", chat.getTitle().toString());
    }

    @Test
    public void callsOpenTheirScreensUnlessACallRunsForAnotherGroup() throws Exception {
        waitConnected();
        MUCActivity chat = open(offline("Team"));
        chat.findViewById(R.id.chat_editor_voice).performClick();
        Intent voice = shadowOf(chat).getNextStartedActivity();
        assertEquals(VoiceGroupChatActivity.class.getName(), voice.getComponent().getClassName());
        // The voice call screen gets the room's JID as its room name.
        assertEquals("r1@muc.invalid", voice.getStringExtra("org.appspot.apprtc.ROOMNAME"));
        chat.findViewById(R.id.chat_editor_video).performClick();
        assertEquals(MUCVideoActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());

        // A video screen for another group, kept open through screens, counts as a running call,
        // so neither button starts anything.
        screens.add(Robolectric.buildActivity(MUCVideoActivity.class, new Intent().putExtra("extra_group_jid", "r2@muc.invalid")).setup());
        chat.findViewById(R.id.chat_editor_voice).performClick();
        chat.findViewById(R.id.chat_editor_video).performClick();
        assertNull(shadowOf(chat).getNextStartedActivity());
    }
}
