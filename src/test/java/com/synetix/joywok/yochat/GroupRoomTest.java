/*
 * Runs TempRoomUtil against the live XMPP server, with Alice (u1001) as the app's user and Bob on
 * a separate peer connection. The first test creates a room with four users and checks the stored
 * contact's name, avatar and JID, the room settings on the server, the invitation, the owners, and
 * the creation notice with status code 110. The second test creates a room of three, invites a
 * fourth user, and checks the notice with code 111, the new ownership, both stored notices and the
 * waiting dialog closing.
 */
package com.synetix.joywok.yochat;

import android.app.Dialog;

import com.synetix.joywok.MainActivity;
import com.synetix.joywok.entity.db.YoChatContact;
import com.synetix.joywok.xmpp.TempRoomUtil;
import com.synetix.joywok.xmpp.XmppBindHelper;
import com.synetix.joywok.xmpp.exts.StatusExtension;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.muc.RoomInfo;
import org.jxmpp.jid.impl.JidCreate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** TempRoomUtil against the real server: a new room, and users added to it. */
@RunWith(RobolectricTestRunner.class)
public class GroupRoomTest extends ChatTestSupport {

    @Test
    public void createRoomWithContactsMakesAnnouncedMembersOnlyRoomOwnedByAll() throws Exception {
        XMPPTCPConnection bob = peer("u1002");
        List<String> invited = new ArrayList<>();
        // Registered before the room exists, so the invitation cannot arrive before the listener
        // does.
        MultiUserChatManager.getInstanceFor(bob).addInvitationListener(
                (conn, muc, inviter, reason, password, message, invitation) -> invited.add(muc.getRoom().toString()));

        YoChatContact room = room("u1002", "u1003", "u1004", "u1005");
        // four members: the name has the first three, the avatar and the notice all four
        assertEquals("Bob Smith、Carol White、David Brown", room.name);
        // The avatar lists the JIDs of all invited members, separated by single spaces, without
        // the creator.
        assertEquals(jid("u1002") + " " + jid("u1003") + " " + jid("u1004") + " " + jid("u1005"), room.avatar);
        // The room's local part is 32 lowercase hex characters, on the conference subdomain.
        assertTrue(room.bareJID.matches("[0-9a-f]{32}@conference\\.messaging\\.example"));

        RoomInfo info = MultiUserChatManager.getInstanceFor(bob).getRoomInfo(JidCreate.entityBareFrom(room.bareJID));
        assertTrue(info.isPersistent());
        assertTrue(info.isMembersOnly());
        assertEquals(room.name, info.getName());
        // Invitations arrive asynchronously, so this waits instead of asserting at once.
        waitFor(() -> invited.contains(room.bareJID));

        MultiUserChat bobsRoom = join(bob, room.bareJID);
        // The creator and every member are made owners of the room.
        assertEquals(new TreeSet<>(Arrays.asList(jid("u1001"), jid("u1002"), jid("u1003"), jid("u1004"), jid("u1005"))),
                owners(bobsRoom));
        String notice = "Alice Chen created the group with Bob Smith、Carol White、David Brown、Eve Black";
        Message announced = next(bobsRoom, notice);
        // The notice's status extension carries the code as an attribute and the avatar's member
        // list as text.
        StandardExtensionElement status = announced.getExtension(StatusExtension.ELEMENT, StatusExtension.NAMESPACE);
        assertEquals("110", status.getAttributeValue("code"));
        assertEquals(room.avatar, status.getText());
        // The creation notice is the first message stored locally for the room.
        assertEquals(notice, ChatActivity.queryMessages(room.bareJID).get(0).body);
    }

    @Test
    public void inviteUsersIntoGroupMakesThemOwnersAndAnnouncesIt() throws Exception {
        YoChatContact room = room("u1002", "u1003", "u1004");
        // three members: the name has them all
        assertEquals("Bob Smith、Carol White、David Brown", room.name);
        // Bob joins before the invite so he receives the added-user announcement.
        MultiUserChat bobsRoom = join(peer("u1002"), room.bareJID);

        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        TempRoomUtil.inviteUsersIntoGroup(screen, XmppBindHelper.getInstance(), room.bareJID,
                Arrays.asList(contact("u1005")));
        Message announced = next(bobsRoom, "Alice Chen added Eve Black to the group");
        assertEquals("111", ((StandardExtensionElement) announced.getExtension(StatusExtension.ELEMENT, StatusExtension.NAMESPACE))
                .getAttributeValue("code"));
        assertTrue(owners(bobsRoom).contains(jid("u1005")));
        // Two stored messages: the creation notice and the added-user notice.
        waitFor(() -> ChatActivity.queryMessages(room.bareJID).size() == 2);
        // The latest dialog is the waiting dialog shown during the invite; it must close when the
        // invite ends.
        Dialog waiting = ShadowDialog.getLatestDialog();
        waitFor(() -> !waiting.isShowing());
        assertFalse(waiting.isShowing());
    }
}
