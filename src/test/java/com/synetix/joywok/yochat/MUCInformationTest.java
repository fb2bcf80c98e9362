/*
 * Robolectric tests that drive the group information screen, opened from a group chat's person
 * menu item, and check each change twice: in the app's views and state, and from a second XMPP
 * connection that has joined the same room. Each test builds a room and a peer through helpers
 * inherited from ChatTestSupport, opens the chat, then opens the information screen with info().
 * info() also keeps the launching intent in infoIntent, so the screen's result can be handed back
 * to the chat. Confirmations go through ok(), and text entry goes through input(), which finds the
 * dialog's edit field.
 */
package com.synetix.joywok.yochat;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.synetix.joywok.JWDBHelper;
import com.synetix.joywok.R;
import com.synetix.joywok.entity.db.YoChatContact;
import com.synetix.joywok.events.MUCInformationAsyncEvent;
import com.synetix.joywok.xmpp.exts.StatusExtension;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.xdata.Form;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The group's information screen driving the group chat against the real server. */
@RunWith(RobolectricTestRunner.class)
public class MUCInformationTest extends ChatTestSupport {

    /**
     * The intent the chat started for the information screen, kept so a test can hand the screen's
     * result back to the chat through receiveResult; each info() call overwrites it.
     */
    private Intent infoIntent;

    private MUCInformationActivity info(MUCActivity chat) {
        // Selecting the person item makes the chat start the information screen, but Robolectric
        // only records that intent, so it is fetched and used to build and set up the activity by
        // hand.
        chat.onOptionsItemSelected(new RoboMenuItem(R.id.action_person));
        infoIntent = shadowOf(chat).getNextStartedActivity();
        return Robolectric.buildActivity(MUCInformationActivity.class, infoIntent).setup().get();
    }

    /**
     * Clicks the positive button of the latest dialog, which must be a support AlertDialog or the
     * cast fails, then runs queued main-looper tasks so that work posted by the click is done
     * before the test asserts.
     */
    private static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * A depth-first search of a view tree that returns its first EditText, or null when there is
     * none; for a view that is not a ViewGroup, the loop condition fails at once and null is
     * returned.
     */
    private static EditText input(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = input(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void renamesShowsNamesAndMutes() throws Exception {
        YoChatContact room = room("u1002", "u1003");
        XMPPTCPConnection bob = peer("u1002");
        MultiUserChat bobs = join(bob, room.bareJID);
        MUCActivity chat = open(room);
        MUCInformationActivity info = info(chat);

        info.findViewById(R.id.muc_info_name).performClick();
        // The rename field is found by walking the dialog window's view tree rather than by an id.
        input(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText("Team");
        ok();
        // The peer must get the rename notice with a status extension whose code attribute is 113,
        // and the room's stored name must change on the server side too.
        assertEquals("113", ((StandardExtensionElement) next(bobs, "Alice Chen renamed the group to \"Team\"")
                .getExtension(StatusExtension.ELEMENT, StatusExtension.NAMESPACE)).getAttributeValue("code"));
        assertEquals("Team", MultiUserChatManager.getInstanceFor(bob).getRoomInfo(JidCreate.entityBareFrom(room.bareJID)).getName());
        // Robolectric does not deliver activity results by itself, so the information screen's
        // result intent is passed to the chat by hand; the title then shows the new name followed
        // by the member count.
        shadowOf(chat).receiveResult(infoIntent, Activity.RESULT_OK, shadowOf(info).getResultIntent());
        assertEquals("Team(3)", chat.getTitle().toString());

        info.findViewById(R.id.muc_info_show_names).performClick();
        info.findViewById(R.id.muc_info_mute).performClick();
        // Both toggles take effect asynchronously, so the test polls until names are hidden and
        // notifications are disabled.
        waitFor(() -> !chat.mShowUserName && chat.mContact.disableNotify);
    }

    @Test
    public void removesAndAddsMembers() throws Exception {
        YoChatContact room = room("u1002", "u1003");
        MultiUserChat bobs = join(peer("u1002"), room.bareJID);
        MUCActivity chat = open(room);
        MUCInformationActivity info = info(chat);
        ViewGroup members = (ViewGroup) info.findViewById(R.id.muc_info_members);
        // Member rows are cast to TextView; long-pressing the row reading Carol White opens the
        // removal confirmation that ok() accepts.
        for (int i = 0; i < members.getChildCount(); i++) {
            if (((TextView) members.getChildAt(i)).getText().toString().equals("Carol White")) {
                members.getChildAt(i).performLongClick();
            }
        }
        ok();
        next(bobs, "Alice Chen removed Carol White from the group");
        assertFalse(owners(bobs).contains(jid("u1003")));
        // The title, made of the other members' names and the count, is polled because it updates
        // asynchronously.
        waitFor(() -> chat.getTitle().toString().equals("Bob Smith、Carol White(2)"));

        info.findViewById(R.id.muc_info_add).performClick();
        Intent selector = shadowOf(info).getNextStartedActivity();
        // The selector launched by the add button must list u1002, an existing member, among the
        // ids it excludes.
        assertTrue(selector.getStringArrayListExtra("extra_execlude_data").contains("u1002"));
        // The selector's result is fed back by hand with one chosen contact, u1005, whom the peer
        // must then see added as an owner.
        shadowOf(info).receiveResult(selector, Activity.RESULT_OK,
                new Intent().putExtra("extra_result_list", new ArrayList<>(Arrays.asList(contact("u1005")))));
        next(bobs, "Alice Chen added Eve Black to the group");
        assertTrue(owners(bobs).contains(jid("u1005")));
        waitFor(() -> chat.getTitle().toString().equals("Bob Smith、Carol White(3)"));
        assertEquals("Members (3)", ((TextView) info.findViewById(R.id.muc_info_members_title)).getText().toString());
    }

    @Test
    public void quitLeavesTheRoomButNotForItsCreator() throws Exception {
        // the creator's own group: no quit offered, and a quit asked anyway is refused
        XMPPTCPConnection bob = peer("u1002");
        YoChatContact mine = room("u1002");
        MultiUserChat bobsMine = join(bob, mine.bareJID);
        MUCActivity own = open(mine);
        assertFalse(info(own).findViewById(R.id.muc_info_quit).isShown());
        // A quit event of type 2 is posted straight to the event bus, since the button is hidden
        // here, to check that the request itself is refused too.
        MUCInformationAsyncEvent quit = new MUCInformationAsyncEvent();
        quit.mCurrentJID = mine.bareJID;
        quit.type = 2;
        EventBus.getDefault().post(quit);
        // The sleep gives the asynchronous handler time to run before the looper is idled;
        // afterwards the chat must not be finishing and u1001 must still be an owner.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertFalse(own.isFinishing());
        assertTrue(owners(bobsMine).contains(jid("u1001")));

        // Bob's group
        String jid = UUID.randomUUID().toString().replace("-", "") + "@conference.messaging.example";
        // Bob creates a members-only room himself, sets its description to his own id and grants
        // u1001 ownership, so the tested user is an owner but not the creator.
        MultiUserChat bobs = MultiUserChatManager.getInstanceFor(bob).getMultiUserChat(JidCreate.entityBareFrom(jid));
        bobs.create(Resourcepart.from("u1002"));
        Form form = bobs.getConfigurationForm().createAnswerForm();
        form.setAnswer("muc#roomconfig_roomdesc", "u1002");
        form.setAnswer("muc#roomconfig_membersonly", true);
        bobs.sendConfigurationForm(form);
        bobs.grantOwnership(JidCreate.from(jid("u1001")));
        YoChatContact theirs = new YoChatContact();
        theirs.bareJID = jid;
        theirs.name = "Bob's group";
        // The room is stored as a local contact so that open() can start its chat like any other
        // group.
        JWDBHelper.shareDBHelper().updateContactInfo(theirs, true);

        MUCActivity chat = open(theirs);
        MUCInformationActivity info = info(chat);
        info.findViewById(R.id.muc_info_quit).performClick();
        ok();
        next(bobs, "Alice Chen left the group");
        // Quitting must finish both screens, drop u1001 from the owners, delete the local contact
        // and return QUIT_MUC true to the chat's caller.
        waitFor(() -> chat.isFinishing() && info.isFinishing());
        assertFalse(owners(bobs).contains(jid("u1001")));
        assertNull(JWDBHelper.shareDBHelper().getContact(jid));
        assertTrue(shadowOf(chat).getResultIntent().getBooleanExtra(MUCActivity.QUIT_MUC, false));
    }
}
