/*
 * Reads the room JID, contact and member JIDs from extras set by MUCActivity and lays out the
 * room's settings. Plain settings become a MUCInformationEvent posted at once; room changes become
 * a MUCInformationAsyncEvent of type 1 rename, 2 quit, 3 remove or 4 add, posted after the wait
 * dialog is shown. The local member list is edited and redrawn before the change is posted, and
 * nothing here restores it. A FinishMUCInformationActivityEvent for the same JID closes the
 * screen.
 */
package com.synetix.joywok.yochat;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.synetix.joywok.JWDialog;
import com.synetix.joywok.R;
import com.synetix.joywok.Toast;
import com.synetix.joywok.activity.BaseActionBarActivity;
import com.synetix.joywok.contact.selector.GlobalContactSelectorActivity;
import com.synetix.joywok.dao.GlobalContactDao;
import com.synetix.joywok.dao.Preferences;
import com.synetix.joywok.data.JMUser;
import com.synetix.joywok.entity.db.GlobalContact;
import com.synetix.joywok.entity.db.YoChatContact;
import com.synetix.joywok.entity.db.YoChatMessage;
import com.synetix.joywok.events.FinishMUCInformationActivityEvent;
import com.synetix.joywok.events.MUCInformationAsyncEvent;
import com.synetix.joywok.events.MUCInformationEvent;
import com.synetix.joywok.http.JWDataHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * A group room's settings, opened by MUCActivity: its name (tap to rename), its members (long
 * press to remove one, add more through the contact selector), showing the members' names,
 * muting notifications, searching a message, and quitting (not offered to the group's creator).
 * The room's changes are asked of MUCActivity through the events; a new name comes back as
 * "MUCName".
 */
public class MUCInformationActivity extends BaseActionBarActivity {

    /**
     * Matched in onActivityResult to tell the contact selector's result apart.
     */
    private static final int REQ_ADD_MEMBERS = 1;

    private String mCurrentJID;
    private YoChatContact mContact;
    /**
     * Full JIDs, not user ids; removal matches them as whole strings.
     */
    private ArrayList<String> mMemberJids;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.muc_information);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.chat_group_info);
        Intent intent = getIntent();
        mCurrentJID = intent.getStringExtra(MUCActivity.CURRENT_JID);
        mContact = (YoChatContact) intent.getSerializableExtra(MUCActivity.CHAT_CONTACT);
        // Copied so local edits do not touch the intent's list; a missing extra fails here.
        mMemberJids = new ArrayList<String>(intent.getStringArrayListExtra(MUCActivity.MEMBER_IDS_LIST));

        ((TextView) findViewById(R.id.muc_info_name)).setText(mContact.name);
        findViewById(R.id.muc_info_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askNewName();
            }
        });
        findViewById(R.id.muc_info_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectNewMembers();
            }
        });
        View quit = findViewById(R.id.muc_info_quit);
        // Hidden only when the extra says the group is the user's own; without the extra, quit is
        // offered.
        quit.setVisibility(intent.getBooleanExtra(MUCActivity.IS_MY_GROUP, false) ? View.GONE : View.VISIBLE);
        quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quit is type 2 with no removeId, so confirm leaves the member list as it is.
                confirm(getString(R.string.chat_group_quit_confirm), 2, null);
            }
        });
        findViewById(R.id.muc_info_search_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchMessage(((EditText) findViewById(R.id.muc_info_search)).getText().toString());
            }
        });

        SwitchCompat showNames = (SwitchCompat) findViewById(R.id.muc_info_show_names);
        // The key is the room JID plus "showName", so each room has its own setting, on by
        // default.
        showNames.setChecked(Preferences.getBoolean(mCurrentJID + "showName", true));
        showNames.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                Preferences.saveBoolean(mCurrentJID + "showName", checked);
                // Only posted here; redrawing the chat with or without names is up to the event's
                // subscriber.
                mBus.post(newEvent(MUCInformationEvent.CHANGE_SHOW_NAME));
            }
        });
        SwitchCompat mute = (SwitchCompat) findViewById(R.id.muc_info_mute);
        mute.setChecked(mContact.disableNotify);
        mute.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // Changes only the local contact copy; the new value travels in the event for the
                // receiver to apply.
                mContact.disableNotify = checked;
                MUCInformationEvent event = newEvent(MUCInformationEvent.SWITCH_NOTIFICATION);
                event.notification = checked;
                mBus.post(event);
            }
        });
        showMembers();
        mBus.register(this);
    }

    @Override
    protected void onDestroy() {
        mBus.unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(FinishMUCInformationActivityEvent event) {
        // Events for other rooms are ignored, so only this room's screen closes.
        if (mCurrentJID.equals(event.mCurrentJID)) {
            finish();
        }
    }

    private MUCInformationEvent newEvent(int type) {
        MUCInformationEvent event = new MUCInformationEvent();
        event.mCurrentJID = mCurrentJID;
        event.type = type;
        return event;
    }

    /** Shows the wait dialog (MUCActivity dismisses it when done) and asks for the change. */
    private void postAsync(MUCInformationAsyncEvent event) {
        // Shown before the post, so a subscriber running at once on the same thread can already
        // dismiss it.
        JWDialog.showDialog(this, getString(R.string.app_waiting));
        event.mCurrentJID = mCurrentJID;
        mBus.post(event);
    }

    /**
     * Rebuilt from scratch after every local edit so the count in the title and the rows stay in
     * step.
     */
    private void showMembers() {
        ((TextView) findViewById(R.id.muc_info_members_title)).setText(
                getString(R.string.chat_group_members, mMemberJids.size()));
        ViewGroup list = (ViewGroup) findViewById(R.id.muc_info_members);
        list.removeAllViews();
        // The user's own row gets no long-press, so the user cannot remove themselves here.
        String me = JWDataHelper.shareDataHelper().getUser().id;
        for (final String jid : mMemberJids) {
            final String id = JWChatTool.getIdFromJID(jid);
            // May return null; the row then shows the bare id.
            GlobalContact contact = GlobalContactDao.getInstance().queryOrReqUserById(this, id);
            final String name = contact != null ? contact.name : id;
            TextView row = (TextView) LayoutInflater.from(this).inflate(R.layout.muc_member_item, list, false);
            row.setText(name);
            if (!id.equals(me)) {
                row.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The full JID is passed as removeId so confirm can take that exact entry
                        // out of mMemberJids.
                        confirm(getString(R.string.chat_group_remove_confirm, name), 3, jid);
                        return true;
                    }
                });
            }
            list.addView(row);
        }
    }

    /** Asks before quitting (type 2) or removing a member (type 3, removeId). */
    private void confirm(String message, final int type, final String removeId) {
        new AlertDialog.Builder(this).setMessage(message)
                .setPositiveButton(R.string.login_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MUCInformationAsyncEvent event = new MUCInformationAsyncEvent();
                        event.type = type;
                        event.removeId = removeId;
                        // Removal is applied locally before the change is posted, so the row is
                        // gone even if the change later fails.
                        if (removeId != null) {
                            mMemberJids.remove(removeId);
                            showMembers();
                        }
                        postAsync(event);
                    }
                })
                .setNegativeButton(R.string.cancel, null).show();
    }

    private void askNewName() {
        final EditText input = new EditText(this);
        input.setText(mContact.name);
        new AlertDialog.Builder(this).setTitle(R.string.chat_group_rename).setView(input)
                .setPositiveButton(R.string.login_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = input.getText().toString().trim();
                        // An empty or blank name closes the dialog without renaming.
                        if (name.length() == 0) {
                            return;
                        }
                        mContact.name = name;
                        ((TextView) findViewById(R.id.muc_info_name)).setText(name);
                        // The result is only delivered to the opener once this activity finishes.
                        setResult(RESULT_OK, new Intent().putExtra(MUCActivity.MUC_NAME, name));
                        MUCInformationAsyncEvent event = new MUCInformationAsyncEvent();
                        event.type = 1;
                        event.nName = name;
                        postAsync(event);
                    }
                })
                .setNegativeButton(R.string.cancel, null).show();
    }

    private void selectNewMembers() {
        // Current members are passed as the exclude list so they cannot be picked again.
        ArrayList<String> memberIds = new ArrayList<String>();
        for (String jid : mMemberJids) {
            memberIds.add(JWChatTool.getIdFromJID(jid));
        }
        Intent intent = new Intent(this, GlobalContactSelectorActivity.class);
        intent.putExtra("extra_title", getString(R.string.add_user));
        intent.putExtra("extra_data_source", 2);
        intent.putExtra("extra_data_type", GlobalContact.DataType.USER);
        intent.putExtra("extra_select_mode", 3);
        intent.putExtra("extra_execlude_data", memberIds);
        startActivityForResult(intent, REQ_ADD_MEMBERS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_ADD_MEMBERS && resultCode == RESULT_OK) {
            // Unchecked cast; the selector is expected to return a serializable list of
            // GlobalContact.
            List<GlobalContact> picked = (List<GlobalContact>) data.getSerializableExtra("extra_result_list");
            // Nothing picked means no event and no wait dialog.
            if (picked == null || picked.isEmpty()) {
                return;
            }
            MUCInformationAsyncEvent event = new MUCInformationAsyncEvent();
            event.type = 4;
            event.users = new ArrayList<JMUser>();
            for (GlobalContact contact : picked) {
                event.users.add(contact.getUser());
                // Stored as a JID built from the uid and XMPP domain, the same form showMembers
                // parses back into an id.
                mMemberJids.add(JWChatTool.getJIDFromUID(contact.id));
            }
            showMembers();
            postAsync(event);
        }
    }

    /** Jumps the chat to the first message holding the text, and closes. */
    private void searchMessage(String text) {
        // Empty text does nothing and keeps the screen open.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        List<YoChatMessage> messages = ChatActivity.queryMessages(mCurrentJID);
        // Case-insensitive substring match over the same oldest-first list the chat shows, so the
        // index is a list position there; for bodies "Hi" and "see you", searching "YOU" gives
        // position 1.
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).body != null && messages.get(i).body.toLowerCase().contains(text.toLowerCase())) {
                MUCInformationEvent event = newEvent(MUCInformationEvent.SEARCH_MESSAGE);
                event.searchToPosition = i;
                mBus.post(event);
                // Closes right after posting, so the chat screen underneath can scroll to the
                // match.
                finish();
                return;
            }
        }
        // With no match the screen stays open and only the toast appears.
        Toast.makeText(this, R.string.chat_search_none, Toast.LENGTH_SHORT).show();
    }
}
