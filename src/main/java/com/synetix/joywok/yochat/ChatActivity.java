/*
 * Shows one chat's stored messages in a list adapter and reloads the whole list whenever the event
 * bus delivers a stored message with the same bare JID, or when this activity saves an outgoing
 * one. The editor fragment hands typed text to sendText, which builds a Smack message, stores it,
 * then sends it through XmppBindHelper. Each reload also sends a read mark for every incoming
 * message still waiting for one. The adapter caches sender contacts per user id and counts stored
 * receipts per stanza id to show how many have not read a sent message. Bus registration in
 * onCreate must be matched by unregistration in onDestroy.
 */
package com.synetix.joywok.yochat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.stmt.SelectArg;
import com.synetix.joywok.JWDBHelper;
import com.synetix.joywok.R;
import com.synetix.joywok.Toast;
import com.synetix.joywok.activity.BaseActionBarActivity;
import com.synetix.joywok.cfg.Constants;
import com.synetix.joywok.dao.GlobalContactDao;
import com.synetix.joywok.db.DbHelper;
import com.synetix.joywok.entity.db.GlobalContact;
import com.synetix.joywok.entity.db.YoChatContact;
import com.synetix.joywok.entity.db.YoChatMessage;
import com.synetix.joywok.events.MUCAitEvent;
import com.synetix.joywok.events.OpenActivityEvent;
import com.synetix.joywok.http.JWDataHelper;
import com.synetix.joywok.util.Lg;
import com.synetix.joywok.util.XUtil;
import com.synetix.joywok.xmpp.XmppBindHelper;
import com.synetix.joywok.xmpp.XmppUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;
import org.jxmpp.jid.impl.JidCreate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat screen of a peer or a group room (the YoChatContact extra): its stored messages,
 * oldest first, and ChatEditorFragment to type and send. Shown received messages that ask for a
 * read receipt get their read mark; a sent one that asked shows how many have not read it yet.
 */
public class ChatActivity extends BaseActionBarActivity {

    /**
     * Defaults to false; when true, messages go out as groupchat, sender ids are read from the
     * room nick, and names and the long-press mention appear.
     */
    protected boolean isGroupChat = false;
    /**
     * The bare JID taken from the contact extra; it is both the filter for stored messages and the
     * recipient of sent ones.
     */
    protected String mCurrentJID;
    protected YoChatContact mContact;
    protected String mDefaultName;
    /**
     * Only read when isGroupChat is true; it hides or shows sender names above incoming rows.
     */
    protected boolean mShowUserName = false;
    protected XmppBindHelper mXmppBindHelper;
    protected ChatEditorFragment mChatEditor;
    protected ChatAdapter mAdapter;
    protected ListView mChatList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The intent must carry this extra, or the next line fails on a null contact.
        mContact = (YoChatContact) getIntent().getSerializableExtra(Constants.ACTIVITY_EXTAR_YO_CHAT_CONTACT);
        mCurrentJID = mContact.bareJID;
        mDefaultName = mContact.name;
        setTitle(mDefaultName);
        mXmppBindHelper = XmppBindHelper.getInstance();

        mChatList = (ListView) findViewById(R.id.chat_list);
        mAdapter = new ChatAdapter();
        mChatList.setAdapter(mAdapter);
        mChatEditor = new ChatEditorFragment();
        // The commit is asynchronous, so the fragment's view, and with it getInputEditText, may
        // still be null right after onCreate.
        getSupportFragmentManager().beginTransaction().replace(R.id.chat_editor, mChatEditor).commit();
        // Registered before the first load so a message stored meanwhile still triggers
        // onMessageStored.
        mBus.register(this);
        loadMessages();
    }

    @Override
    public void onDestroy() {
        mBus.unregister(this);
        super.onDestroy();
    }

    public XmppBindHelper getXmppBindHelper() {
        return mXmppBindHelper;
    }

    /** The editor's input, or null once the editor is gone. */
    public EditText getInputEditText() {
        // Also null before the committed fragment transaction has created the editor's view.
        return mChatEditor.getInputEditText();
    }

    /** The stored messages of this room or peer, oldest first. */
    public static List<YoChatMessage> queryMessages(String jid) {
        try {
            // Ascending id puts the oldest message first, and MUCInformationActivity relies on
            // this order for its search positions; on any failure an empty list is returned and
            // the screen stays empty.
            return DbHelper.getInstance().getYoChatMessageDao().queryBuilder().orderBy("id", true)
                    .where().eq(YoChatMessage.FIELD_BARE_JID, new SelectArg(jid)).query();
        } catch (Exception e) {
            Lg.e("ChatActivity/queryMessages/" + e.getMessage());
            return Collections.emptyList();
        }
    }

    private void loadMessages() {
        // The whole list is replaced, not merged, so each reload shows exactly what is stored.
        mAdapter.messages = queryMessages(mCurrentJID);
        // Clearing the cache makes names and avatars get looked up again, so a contact fetched
        // since the last load is shown.
        mAdapter.senders.clear();
        mAdapter.notifyDataSetChanged();
        mChatList.setSelection(mAdapter.getCount() - 1);
        for (YoChatMessage message : mAdapter.messages) {
            // Only incoming messages with readReceipt 0 and readState 0 qualify; haveRead sets
            // readState to 1, so a later reload does not send the mark twice.
            if (!message.isOutgoing && message.readReceipt == 0 && message.readState == 0) {
                haveRead(message);
            }
        }
    }

    /** A message of this chat was stored (received, or a read mark came): shows it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageStored(YoChatMessage message) {
        // Messages of other chats are ignored, so each open chat screen reloads only for its own
        // JID.
        if (mCurrentJID.equals(message.bareJID)) {
            loadMessages();
        }
    }

    /** Stores a message this chat sends, and shows it. Any thread. */
    protected long saveOutgoingMessageToDb(int contentType, Message message) {
        // Callers may be off the main thread, so the reload is posted with runOnUiThread; the
        // adapter must only be touched on the UI thread.
        long rowID = JWDBHelper.shareDBHelper().addMessage(true, contentType, message, false);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadMessages();
            }
        });
        return rowID;
    }

    /** Sends a text typed in the editor, asking for read receipts when the chat wants them. */
    void sendText(String text) {
        try {
            // An invalid JID throws here and ends in the catch, which shows the network error
            // toast.
            Message message = new Message(JidCreate.entityBareFrom(mCurrentJID),
                    isGroupChat ? Message.Type.groupchat : Message.Type.chat);
            message.setBody(text);
            // In this class checkIfNeedReqReceipt always returns false, so only an overriding
            // subclass adds the request.
            if (checkIfNeedReqReceipt()) {
                DeliveryReceiptRequest.addTo(message);
            }
            // Stored before sending: if sendMessage throws, the message stays stored and shown,
            // and the user still gets the error toast.
            saveOutgoingMessageToDb(0, message);
            mXmppBindHelper.sendMessage(message);
        } catch (Exception e) {
            Lg.e("ChatActivity/sendText/" + e);
            Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
        }
    }

    /** Sends the read mark of a received message to its sender. */
    protected void haveRead(YoChatMessage yoChatMessage) {
        try {
            // The mark goes to the sender's own JID (uid plus the XMPP domain), not to the room,
            // even in a group chat.
            Message mark = new Message(JidCreate.from(XmppUtil.getJIDFromUid(senderId(yoChatMessage))), Message.Type.chat);
            // The receipt carries the stanza id of the message being acknowledged, so the sender
            // can match it to their stored message.
            mark.addExtension(new DeliveryReceipt(yoChatMessage.stanzaId));
            mXmppBindHelper.sendMessage(mark);
            // Set only after sendMessage returns; if sending throws, readState stays 0 and the
            // next loadMessages tries again.
            yoChatMessage.readState = 1;
            DbHelper.getInstance().getYoChatMessageDao().update(yoChatMessage);
        } catch (Exception e) {
            Lg.e("ChatActivity/haveRead/" + e);
        }
    }

    /** The user id of a message's sender: a room's messages come from room/nick, the nick a user id. */
    protected String senderId(YoChatMessage message) {
        // Example: in a room, "room@conf/u7" gives "u7"; in a peer chat, "u3@host/res" gives "u3"
        // through getIdFromJID. A room message without a slash falls back to the local part.
        int slash = message.fromJID.indexOf('/');
        return isGroupChat && slash >= 0 ? message.fromJID.substring(slash + 1) : JWChatTool.getIdFromJID(message.fromJID);
    }

    /** How many people are in the chat (the peer and the user). */
    protected int getChatNum() {
        // Feeds the unread count as getChatNum() - 1 - readers; here 2 - 1 - 0 gives 1 unread, and
        // one stored receipt gives all read.
        return 2;
    }

    /** Whether sent messages ask for read receipts: not in a chat with one person. */
    public boolean checkIfNeedReqReceipt() {
        return false;
    }

    /**
     * Empty here; the editor's voice and video buttons call these and are only visible in a room.
     */
    protected void onClickVoiceAction() {
    }

    protected void onClickVideoAction() {
    }

    /** The messages as rows: avatar, sender's name (in a room, when names are shown), text, receipt mark. */
    protected class ChatAdapter extends BaseAdapter {
        /**
         * Replaced as a whole by loadMessages rather than edited in place.
         */
        List<YoChatMessage> messages = new ArrayList<YoChatMessage>();
        /**
         * Null results are cached too (containsKey, not get, is checked), so an unknown sender is
         * looked up once per load rather than once per row.
         */
        private final Map<String, GlobalContact> senders = new HashMap<String, GlobalContact>();

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public YoChatMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return messages.get(position).id;
        }

        private GlobalContact sender(String id) {
            if (!senders.containsKey(id)) {
                senders.put(id, GlobalContactDao.getInstance().queryOrReqUserById(ChatActivity.this, id));
            }
            return senders.get(id);
        }

        /**
         * Counts the stored receipt rows whose StanzaID matches; any query failure counts as 0
         * readers.
         */
        private int readers(String stanzaId) {
            try {
                return (int) DbHelper.getInstance().getMessageReceiptDao().queryBuilder()
                        .where().eq("StanzaID", new SelectArg(stanzaId)).countOf();
            } catch (Exception e) {
                return 0;
            }
        }

        @Override
        public View getView(int position, View row, ViewGroup parent) {
            // Rows are recycled, so every property below is set in both branches (visibility,
            // listeners set to null) to clear what the previous message left.
            if (row == null) {
                row = LayoutInflater.from(ChatActivity.this).inflate(R.layout.chat_message_item, parent, false);
            }
            final YoChatMessage message = getItem(position);
            final GlobalContact contact = sender(senderId(message));
            // The user's own messages on the right, without avatar; the others' on the left.
            int side = XUtil.dip2px(ChatActivity.this, 8);
            int across = XUtil.dip2px(ChatActivity.this, 56);
            // Own messages get 56dp on the left and 8dp on the right; others get the reverse.
            row.setPadding(message.isOutgoing ? across : side, side, message.isOutgoing ? side : across, side);
            ((LinearLayout) row).setGravity(message.isOutgoing ? Gravity.END : Gravity.START);
            row.findViewById(R.id.chat_item_body).setBackgroundResource(message.isOutgoing ? R.color.chat_bubble_own : R.color.chat_bubble);

            ImageView avatar = (ImageView) row.findViewById(R.id.chat_item_avatar);
            avatar.setVisibility(message.isOutgoing ? View.GONE : View.VISIBLE);
            JWDataHelper.shareDataHelper().setImageToView(0, contact != null ? contact.avatar_s : null, avatar,
                    R.drawable.default_avatar);
            // The listener is set to null in all other cases, so a recycled row cannot post a
            // mention for the wrong message.
            avatar.setOnLongClickListener(!message.isOutgoing && isGroupChat && contact != null ? new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mBus.post(new MUCAitEvent(contact));
                    return true;
                }
            } : null);

            TextView name = (TextView) row.findViewById(R.id.chat_item_name);
            name.setVisibility(isGroupChat && mShowUserName && !message.isOutgoing ? View.VISIBLE : View.GONE);
            // Falls back to the raw sender id when no contact is known.
            name.setText(contact != null ? contact.name : senderId(message));
            ((TextView) row.findViewById(R.id.chat_item_body)).setText(message.body);

            TextView receipt = (TextView) row.findViewById(R.id.chat_item_receipt);
            // Only outgoing messages with readReceipt 0 or above show the mark.
            receipt.setVisibility(message.isOutgoing && message.readReceipt >= 0 ? View.VISIBLE : View.GONE);
            if (receipt.getVisibility() == View.VISIBLE) {
                // Math.max keeps the count from going negative when receipts exceed the other
                // people; for example, with getChatNum 5 and 2 readers it shows 2 unread.
                int unread = Math.max(0, getChatNum() - 1 - readers(message.stanzaId));
                receipt.setText(unread > 0 ? getString(R.string.chat_receipt_unread, unread) : getString(R.string.chat_receipt_all_read));
                receipt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBus.post(new OpenActivityEvent.OpenReceiptDetailActivity(message));
                    }
                });
            }
            return row;
        }
    }
}
