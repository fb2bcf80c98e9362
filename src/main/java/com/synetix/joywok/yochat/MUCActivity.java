/*
 * Runs a group chat screen on top of ChatActivity. It loads the member JID list from the local
 * chat-room table, or from the space-separated list kept in the contact's avatar field, then joins
 * the XMPP multi-user room once the service connects and keeps the member list, title and stored
 * contact in step. Event-bus handlers drive the work: main-thread events change display settings
 * or insert mentions, while the async MUCInformationAsyncEvent handler renames the room, leaves
 * it, removes a member or adds members. Each of those four actions sends a status message into the
 * room and stores it locally. mMemberList is shared by onCreate, the join thread, the async
 * handler and UI code, and the configuration screen opens only after the join thread has set
 * isInitRoom.
 */
package com.synetix.joywok.yochat;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.alertdialogpro.AlertDialogPro;
import com.synetix.joywok.JWDBHelper;
import com.synetix.joywok.JWDialog;
import com.synetix.joywok.R;
import com.synetix.joywok.contact.selector.GlobalContactSelectorActivity;
import com.synetix.joywok.dao.GlobalContactDao;
import com.synetix.joywok.dao.Preferences;
import com.synetix.joywok.data.JMObjChatRoom;
import com.synetix.joywok.data.JMUser;
import com.synetix.joywok.db.DbHelper;
import com.synetix.joywok.db.GlobalContactSyncHelper;
import com.synetix.joywok.entity.db.ChatRoom;
import com.synetix.joywok.entity.db.GlobalContact;
import com.synetix.joywok.entity.db.YoChatContact;
import com.synetix.joywok.entity.db.YoChatMessage;
import com.synetix.joywok.enums.XmppEventType;
import com.synetix.joywok.events.FinishMUCInformationActivityEvent;
import com.synetix.joywok.events.MUCAitEvent;
import com.synetix.joywok.events.MUCInformationAsyncEvent;
import com.synetix.joywok.events.MUCInformationEvent;
import com.synetix.joywok.events.MUCPresenceEvent;
import com.synetix.joywok.events.OpenActivityEvent;
import com.synetix.joywok.global.ObjCache;
import com.synetix.joywok.helper.ChatRoomHelper;
import com.synetix.joywok.http.JWDataHelper;
import com.synetix.joywok.util.Lg;
import com.synetix.joywok.xmpp.XmppBindHelper;
import com.synetix.joywok.xmpp.XmppUtil;
import com.synetix.joywok.xmpp.exts.StatusExtension;
import com.synetix.joywok.xmpp.exts.jwjson.JwJsonBuilder;
import com.synetix.joywok.yochat.media.MUCVideoActivity;
import com.synetix.joywok.yochat.media.MediaChatState;
import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;

import java.lang.ref.SoftReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smackx.muc.Affiliate;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.xdata.Form;
import org.jivesoftware.smackx.xdata.FormField;
import org.json.JSONObject;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.jxmpp.stringprep.XmppStringprepException;

public class MUCActivity extends ChatActivity {
    /**
     * Extra key that removeSelf sets to true in the result Intent when the current user leaves the
     * room.
     */
    public static final String QUIT_MUC = "QuidMUC";
    public static final String MUC_NAME = "MUCName";

    /**
     * Request code for the room information screen; onActivityResult uses it to retitle the screen
     * from the name that screen returns.
     */
    public static final int MUC_INFORMATION = 2;

    public static final String OBJ_CHAT_ROOM = "ObjChatRoom";
    public static final String CHAT_CONTACT = "ChatContact";
    public static final String MEMBER_IDS_LIST = "MemberIdsList";
    public static final String CURRENT_JID = "mCurrentJID";
    public static final String IS_MY_GROUP = "IsMyGroup";
    public static final String EXTRA_OPEN_ACTION = "open_action";

    /**
     * Value of EXTRA_OPEN_ACTION that makes the first onResume start a group video call.
     */
    public static final int OPEN_ACTION_VIDEO_MUC = 11;

    /**
     * Joined room handle assigned by initRoom; it stays null until the XMPP service yields it, and
     * the rename, remove and add paths all call through it.
     */
    private MultiUserChat mRoom;
    /**
     * Room configuration form fetched after joining; changeGroupName builds its answer form from
     * it.
     */
    private Form mForm;

    /**
     * When true, memberListToContact keeps the existing name instead of spelling one from the
     * members and pushing it to the roster entry.
     */
    private boolean hasGroupName = false;
    private JMObjChatRoom objChatRoom;
    private boolean isMyGroup = false;
    private boolean isDestroy = false;
    /**
     * Read from the Intent at the end of onCreate and reset to 0 by checkOpenAction, so the open
     * action fires only once.
     */
    private int mOpenAction = 0;
    /**
     * Set once this user is removed from the room; it stops menu inflation and read receipts.
     */
    private boolean hasBeenRemovedFromMUC = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag is already true during the parent's own setup.
        isGroupChat = true;
        super.onCreate(savedInstanceState);

        try {
            Dao<ChatRoom, String> chatRoomDao =
                    DbHelper.getInstance().getGroupChatDao();
            // The stored room row is looked up by the full JID, and its member JIDs become
            // mMemberList.
            final ChatRoom room = chatRoomDao.queryForId(mCurrentJID);
            if (room != null) {
                List<String> memberJids = room.getMemberJids();
                mMemberList = (ArrayList<String>) memberJids;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Fallback when the table has no members: the avatar field holds JIDs joined by single
        // spaces, as memberListToContact writes them, so "a@x b@x" becomes [a@x, b@x].
        if (mMemberList == null && !StringUtils.isEmpty(mContact.avatar)) {
            String members = mContact.avatar;
            mMemberList = new ArrayList<String>(Arrays.asList(members.split(" ")));
        }
        // Runs before mContact.name is replaced below, so this first title uses the name the
        // parent loaded.
        refreshTitle();

        // Name is forced to mDefaultName for now; initRoom later replaces it with the name from
        // the room configuration form.
        hasGroupName = true;
        mContact.name = mDefaultName;

        mShowUserName = true;

        // The listener calls initRoom on each connect, which joins the room and loads its members.
        mXmppBindHelper.setConnectListener(mServiceConnectListener);

        // Typing '@' in the editor opens the member picker through doInputAt.
        mChatEditor.addOnInputCharListener(mInputCharListener);
        mChatEditor.setIsMUC();

        // Asks for profiles of the members before any name lookups in the picker or the title.
        checkMemberInDb();

        mOpenAction = getIntent().getIntExtra(EXTRA_OPEN_ACTION,0);
    }

    @Override
    protected void onResume(){
        super.onResume();

        // Runs on every resume but acts only once, because checkOpenAction clears mOpenAction.
        checkOpenAction();
    }

    private void checkOpenAction(){
        if(mOpenAction == OPEN_ACTION_VIDEO_MUC){
            mOpenAction = 0;
            // Does nothing while a media chat is running; otherwise it converts member JIDs to
            // ids, loads matching contacts and opens the video screen with them, join mode 1 and
            // the current user as inviter.
            if (!MediaChatState.inChating()) {
                ArrayList<String> candidateUser = new ArrayList<String>();
                if (mMemberList != null)
                    for(String userJid : mMemberList)
                        candidateUser.add(JWChatTool.getIdFromJID(userJid));

                ArrayList<GlobalContact> members = new ArrayList<GlobalContact>(GlobalContactDao.getInstance().queryGlobalContactByIds(candidateUser));

                Intent intent = new Intent(this, MUCVideoActivity.class);
                intent.putExtra("extra_group_jid", mCurrentJID);
                intent.putExtra("extra_member_join_mode", 1);
                intent.putExtra("extra_group_members", members);
                GlobalContact inviter = GlobalContact.getContact(JWDataHelper.shareDataHelper().getUser());
                intent.putExtra("extra_inviter", inviter);
                startActivity(intent);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(OpenActivityEvent.OpenReceiptDetailActivity event) {
        Intent i = new Intent(this, ReceiptDetailActivity.class);
        i.putExtra("MessageID", event.yoChatMessage.stanzaId);

        ArrayList<String> candidateUser = new ArrayList<String>();
        if (mMemberList != null)
            for(String userJid : mMemberList)
                candidateUser.add(JWChatTool.getIdFromJID(userJid));

        List<GlobalContact> contactsInDb = GlobalContactDao.getInstance().queryGlobalContactByIds(candidateUser);

        ArrayList<JMUser> users = new ArrayList<JMUser>();
        for(GlobalContact contact : contactsInDb) {
            users.add(contact.getUser());
        }
        users.remove(JWDataHelper.shareDataHelper().getUser());

        i.putExtra("GroupUsers", users);
        startActivity(i);
    }

    /**
     * Converts member JIDs to ids and hands them to GlobalContactSyncHelper; a null or empty list
     * skips the call.
     */
    private void checkMemberInDb() {
        if (mMemberList != null && mMemberList.size() > 0) {
            ArrayList<String> memUids = new ArrayList<>();
            for (String member : mMemberList) {
                memUids.add(JWChatTool.getIdFromJID(member));
            }
            GlobalContactSyncHelper.checkAndReqUsers(this, memUids);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMUCPresenceEvent(MUCPresenceEvent event) {
        String mId = JWDataHelper.shareDataHelper().getUser().id;
        // Acts only on removed_from_room events where both the room and the user match this room
        // and the current user, comparing the id parts from JWChatTool.getIdFromJID.
        if (event.type == XmppEventType.removed_from_room
                && JWChatTool.getIdFromJID(mCurrentJID).equals(JWChatTool.getIdFromJID(event.roomJid))
                && JWChatTool.getIdFromJID(mId).equals(JWChatTool.getIdFromJID(event.userJid))) {
            hasBeenRemovedFromMUC = true;
            doOnRemoveFromMUC();
        }
    }

    /**
     * Removes the editor fragment so no more messages can be typed, and clears the menu;
     * onCreateOptionsMenu also stops inflating it once hasBeenRemovedFromMUC is set.
     */
    private void doOnRemoveFromMUC() {
        if (mChatEditor != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.remove(mChatEditor).commit();
        }

        if (mOptionMenu != null) {
            mOptionMenu.clear();
        }

    }

    private ChatEditorFragment.OnInputCharListener mInputCharListener = new ChatEditorFragment.OnInputCharListener() {
        @Override
        public void onInputChar(char inputChar) {
            if ('@' == inputChar) {
                doInputAt();
            }
        }
    };

    /**
     * Returns without opening the picker when there are no members or none of them are in the
     * contact table. The candidate contacts travel through a soft reference in ObjCache rather
     * than as Intent extras.
     */
    private void doInputAt() {
        if (mMemberList == null || mMemberList.size() == 0) {
            return;
        }

        Intent intent = new Intent(this, GlobalContactSelectorActivity.class);
        //设置数据
        intent.putExtra("extra_title", getResources().getString(R.string.select_contacts_aite));
        intent.putExtra("extra_data_source", 5);
        intent.putExtra("extra_data_type", GlobalContact.DataType.USER);
        intent.putExtra("extra_select_mode", 1);

        ArrayList<String> candidateUser = new ArrayList<String>();
        for(String userJid : mMemberList)
            candidateUser.add(JWChatTool.getIdFromJID(userJid));

        List<GlobalContact> contactsInDb = GlobalContactDao.getInstance().queryGlobalContactByIds(candidateUser);
        if(contactsInDb == null || contactsInDb.size() <=0 )
            return;
        ArrayList<GlobalContact> candidateContacts = new ArrayList<GlobalContact>(contactsInDb);
        ObjCache.sCachedCandidateContacts = new SoftReference<ArrayList<GlobalContact>>(candidateContacts);
        startActivityForResult(intent, INTENT_REQ_CODE_SELECT_MEMBER);
    }

    private void doOnAtMemberBack(Intent data) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | //保证输入框总是能显示
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        List<GlobalContact> users = (ArrayList<GlobalContact>) data.getSerializableExtra("extra_result_list");
        if(users == null || users.size() == 0) {
            return;
        }
        GlobalContact user = users.get(0);

        EditText editText = getInputEditText();
        if (editText != null) {
            String str = editText.getText().toString();
            int position = editText.getSelectionStart();
            String s = str.substring(0, position);
            s = s + user.name + " ";
            int p = s.length();
            s = s + str.substring(position);
            editText.setText(s);
            editText.setSelection(p);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(MUCAitEvent event) {
        if (event.contact != null) {
            longClickAtContact(event.contact);
        }
    }

    /**
     * Unlike doOnAtMemberBack, this inserts the '@' as well. Example: "ok" with the cursor at 2
     * and name "Bo" becomes "ok@Bo ", with the caret at 6.
     */
    private void longClickAtContact(GlobalContact user) {
        EditText editText = getInputEditText();
        if (editText != null) {
            String str = editText.getText().toString();
            int position = editText.getSelectionStart();
            String s = str.substring(0, position);
            s = s + "@" + user.name + " ";
            int p = s.length();
            s = s + str.substring(position);
            editText.setText(s);
            editText.setSelection(p);
        }
    }

    /**
     * With more than one member the title is the name plus the count, e.g. "Team(5)", or the
     * formatted default when the name is empty. This branch also stores groupNum and refreshes the
     * list. With a null, empty or one-member list the plain group title is shown and groupNum is
     * left unchanged.
     */
    public void refreshTitle() {
        if (mMemberList != null && mMemberList.size() > 1) {
            if (mContact != null && !StringUtils.isEmpty(mContact.name)) {
                String s = mContact.name + "(" + mMemberList.size() + ")";
                setTitle(s);
            } else {
                String s = getResources().getString(R.string.chat_group_chat_title);
                s = String.format(s, mMemberList.size());
                setTitle(s);
            }


            groupNum = mMemberList.size();
            mAdapter.notifyDataSetChanged();
        } else {
            setTitle(R.string.chat_group_chat);
        }
    }

    private int groupNum;

    /**
     * Returns the count last stored by refreshTitle, or 0 if no title has had more than one
     * member.
     */
    @Override
    protected int getChatNum() {
        return groupNum;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(MUCInformationEvent event) {
        // Ignores events for other rooms. CHANGE_SHOW_NAME rereads the per-room preference keyed
        // by JID plus "showName", defaulting to true; SEARCH_MESSAGE treats -1 as no hit.
        if (event.mCurrentJID.equals(mCurrentJID)) {
            if (event.type == MUCInformationEvent.CHANGE_SHOW_NAME) {
                String key = mCurrentJID + "showName";
                mShowUserName = Preferences.getBoolean(key, true);
                mAdapter.notifyDataSetChanged();
            } else if (event.type == MUCInformationEvent.SEARCH_MESSAGE) {
                int position = event.searchToPosition;
                if (position != -1) {
                    mChatList.setAdapter(mAdapter);
                    mChatList.setSelection(position);
                }
            } else if (event.type == MUCInformationEvent.SWITCH_NOTIFICATION) {
                mContact.disableNotify = event.notification;
            }
        }

    }

    /**
     * Runs off the main thread because the room calls it leads to block on the network. Type 1
     * renames the room, 2 leaves it, 3 removes one member and 4 adds members. The member paths
     * clear the stored room row and push the new list to ChatRoomHelper.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onUserEvent(MUCInformationAsyncEvent event) {
        if (event.mCurrentJID.equals(mCurrentJID)) {
            if (event.type == 1) {
                changeGroupName(event.nName);
            } else if (event.type == 2) {
                removeSelf();
            } else if (event.type == 3) {
                removeUser(event.removeId, false);
                onChatRoomMembersChanged();
                ChatRoomHelper.mInstance.updateChatRoomPeople(mCurrentJID, mMemberList);
            } else if (event.type == 4) {
                addUsers(event.users);
                onChatRoomMembersChanged();
                ChatRoomHelper.mInstance.updateChatRoomPeople(mCurrentJID, mMemberList);
            }
        }
    }

    private void onChatRoomMembersChanged() {
        // mCurrentJID must contain '@'; otherwise indexOf gives -1 and substring throws. This
        // lookup uses the part before '@', and it clears the stored name and members.
        String roomId = mCurrentJID.substring(0, mCurrentJID.indexOf("@"));
        try {
            Dao<ChatRoom, String> chatRoomDao =
                    DbHelper.getInstance().getGroupChatDao();
            ChatRoom room = chatRoomDao.queryForId(roomId);
            if (room != null) {
                room.name = null;
                room.members = null;
                chatRoomDao.update(room);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * initRoom runs on every connect; a disconnect does nothing.
     */
    XmppBindHelper.ServiceConnectListener mServiceConnectListener =
            new XmppBindHelper.ServiceConnectListener() {
                @Override
                public void onConnected() {
                    initRoom();
                }

                @Override
                public void onDisconnected() {

                }
            };

    /**
     * Counts lookup attempts and is never reset: attempts 1 to 3 schedule a retry after 1.5 s, and
     * attempt 4 stops, so there are at most four lookups.
     */
    private int getRoomNum = 0;

    private void initRoom() {
        ++getRoomNum;
        mRoom = getXmppBindHelper().getMultiUserChat(mCurrentJID);
        if (mRoom == null) {
            Lg.e("the mRoom is null, maybe xmpp is not prepared !");
            // Retries only while the activity is not finishing.
            if (!isFinishing()) {
                if (getRoomNum <= 3) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initRoom();
                        }
                    }, 1500);
                }
            }
        } else {
            // Joining, reading owners and fetching the form block on the network, so they run on a
            // new worker thread.
            Thread t = new Thread() {
                @Override
                public void run() {
                    try {
                        MUCActivity.this.mRoom.join(Resourcepart.from(JWDataHelper.shareDataHelper().getUser().id));
                        // The room owners serve as the member list; addUsers grants ownership to
                        // new members so they appear here. The same list instance is cleared and
                        // refilled.
                        List<Affiliate> userList = mRoom.getOwners();
                        if (mMemberList == null) {
                            mMemberList = new ArrayList<String>();
                        } else {
                            mMemberList.clear();
                        }
                        for (Affiliate af : userList) {
                            mMemberList.add(af.getJid().toString());
                        }
                        ChatRoomHelper.mInstance.updateChatRoomPeople(mCurrentJID, mMemberList);

                        mForm = mRoom.getConfigurationForm();
                        // The room name is the first value of the roomname field, or empty when
                        // there is none. hasGroupName is set so memberListToContact will not
                        // overwrite it.
                        FormField field = mForm.getField("muc#roomconfig_roomname");
                        List<String> values = field.getValues();
                        String name = "";
                        if (values.size() > 0) {
                            name = values.get(0);
                        }
                        hasGroupName = true;
                        mContact.name = name;
                        // The title refresh is posted to the UI thread only while the activity is
                        // not destroyed.
                        if (!isDestroy) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    refreshTitle();
                                }
                            });
                        }
                        memberListToContact();

                        // If the description is a JSON object with a non-empty source_app, it
                        // becomes objChatRoom for the information screen. If it equals the current
                        // user's id, isMyGroup is set, and removeSelf then refuses to leave.
                        field = mForm.getField("muc#roomconfig_roomdesc");
                        values = field.getValues();
                        if (values.size() > 0) {
                            String str = values.get(0);
                            if (str.startsWith("{")) {
                                objChatRoom =
                                        new Gson().fromJson(str, JMObjChatRoom.class);
                                if (StringUtils.isEmpty(objChatRoom.source_app)) {
                                    objChatRoom = null;
                                }
                            } else if (str.equals(JWDataHelper.shareDataHelper().getUser().id)) {
                                isMyGroup = true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Set even after an exception, so the configuration screen can still open. A
                    // tap that arrived earlier is completed by sending message 10 to the
                    // main-thread handler.
                    isInitRoom = true;
                    if (isOpenConfig) {
                        isOpenConfig = false;
                        handler.sendEmptyMessage(10);
                    }
                }
            };
            t.start();
        }
    }

    private boolean isInitRoom = false;
    private boolean isOpenConfig = false;
    /**
     * Created as a field on the main thread, so handleMessage dismisses the waiting dialog and
     * opens the configuration screen there.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 10) {
                JWDialog.dismissDialog(null);
                showConfigure();
            }
        }
    };

    @Override
    public void onDestroy() {
        // Stops the join thread's title post. The member list (avatar) and name are then written
        // back to the stored contact.
        isDestroy = true;
        YoChatContact contact =
                JWDBHelper.shareDBHelper().getContact(mContact.bareJID);
        if (contact != null) {
            contact.avatar = mContact.avatar;
            contact.name = mContact.name;
            JWDBHelper.shareDBHelper().updateContactInfo(contact, false);
        }
        if (mChatEditor != null) {
            mChatEditor.removeOnInputCharListener(mInputCharListener);
        }

        super.onDestroy();
    }

    private Menu mOptionMenu = null;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Skips inflating after removal; the menu is still kept so doOnRemoveFromMUC can clear it.
        if (!hasBeenRemovedFromMUC) {
            getMenuInflater().inflate(R.menu.chat_muc, menu);
        }

        mOptionMenu = menu;

        return true;
    }

    @Override
    protected void haveRead(YoChatMessage yoChatMessage) {
        if (!hasBeenRemovedFromMUC)
            super.haveRead(yoChatMessage);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_person:
                // Before the join thread finishes, shows a waiting dialog and sets isOpenConfig so
                // that thread opens the screen when done.
                if (isInitRoom) {
                    showConfigure();
                } else {
                    isOpenConfig = true;
                    JWDialog.showDialog(this, 0, getResources().getString(R.string.app_waiting));
                }
                break;
            case R.id.action_callphone:
                // Asks for confirmation before starting the group voice call.
                AlertDialogPro.Builder dialogPro = new AlertDialogPro
                        .Builder(this).setMessage(R.string.group_voice_start)
                        .setPositiveButton(R.string.login_ok, new DialogInterface
                                .OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                startGroupVoiceChat();
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.cancel), null);

                dialogPro.show();
                break;

            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    protected void onClickVoiceAction() {
        startGroupVoiceChat();
    }

    @Override
    protected void onClickVideoAction() {
        startGroupVideoChat();
    }

    private void startGroupVideoChat() {
        // Starts unless a media chat is running for another group. With no chat it starts; with a
        // chat whose group JID equals this room it starts again; with a chat whose JID differs or
        // is null it does nothing. Join mode 2 is passed here.
        if (!(MediaChatState.inChating() && !(MUCVideoActivity.getGroupJid() != null && MUCVideoActivity.getGroupJid().equals(mCurrentJID)))) {
            Intent intent = new Intent(this, MUCVideoActivity.class);
            intent.putExtra("extra_group_jid", mCurrentJID);
            intent.putExtra("extra_member_join_mode", 2);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    private void startGroupVoiceChat() {
        // Same rule as the video call, checked against the voice screen's group JID; the room JID
        // is passed as the room name.
        if (!(MediaChatState.inChating() && !(VoiceGroupChatActivity.getGroupJid() != null && VoiceGroupChatActivity.getGroupJid().equals(mCurrentJID)))) {
            Intent intent = new Intent(getApplicationContext(), VoiceGroupChatActivity.class);
            intent.putExtra("org.appspot.apprtc.ROOMNAME", mCurrentJID);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, android.R.anim.fade_out);
        }
    }


    private void showConfigure() {
        // objChatRoom is added only when initRoom parsed one; the result returns through
        // onActivityResult with MUC_INFORMATION.
        Intent intent = new Intent(MUCActivity.this, MUCInformationActivity.class);
        intent.putExtra(CHAT_CONTACT, mContact);
        intent.putExtra(MEMBER_IDS_LIST, mMemberList);
        intent.putExtra(CURRENT_JID, mCurrentJID);
        intent.putExtra(IS_MY_GROUP, isMyGroup);
        if (objChatRoom != null) {
            intent.putExtra(OBJ_CHAT_ROOM, objChatRoom);
        }
        startActivityForResult(intent, MUC_INFORMATION);
    }

    private void changeGroupName(String name) {
        // Needs mForm and mRoom from initRoom; without them the exception is caught and only the
        // dialog is dismissed. On success the new name is submitted, stored in mContact, and
        // announced with a status extension of code 113 that is saved locally before sending.
        try {
            final JMUser self = JWDataHelper.shareDataHelper().getUser();
            Form form = mForm.createAnswerForm();
            FormField field = form.getField("muc#roomconfig_roomname");
            field.addValue(name);
            mRoom.sendConfigurationForm(form);
            mContact.name = name;
            final org.jivesoftware.smack.packet.Message message = mRoom.createMessage();
            StatusExtension set = new StatusExtension(113, name);
            message.setBody(String.format(getResources().getString(R.string.chat_group_chat_rename), self.name, name));
            message.addExtension(set);
            saveOutgoingMessageToDb(0, message);
            mRoom.sendMessage(message);
            hasGroupName = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        JWDialog.dismissDialog(null);
    }

    @Override
    public boolean checkIfNeedReqReceipt() {
        // Whether a receipt is requested follows the editor's current receipt flag.
        return mChatEditor.isReceipt;
    }

    private void removeSelf() {
        // Only when isMyGroup is false does it leave, using the current user's own JID, and it
        // returns QUIT_MUC=true as the result.
        if (!isMyGroup) {
            String jid = XmppUtil.getJIDFromUid(JWDataHelper.shareDataHelper().getUser().id);
            removeUser(jid, true);
            Intent data = new Intent();
            data.putExtra(QUIT_MUC, true);
            setResult(RESULT_OK, data);
        }
    }

    private void removeUser(String jid, boolean isSelf) {
        // Builds one status message: leaving uses code 112 with the sender as JSON and deletes the
        // room's roster entry, while removing someone uses code 116 with their JID and their name,
        // or empty text if unknown. The message is saved, sent and followed by revoking membership
        // and updating the list. The dialog dismissal runs even after a failure: for self it
        // deletes the local contact and finishes, otherwise it refreshes the title.
        final JMUser self = JWDataHelper.shareDataHelper().getUser();
        final org.jivesoftware.smack.packet.Message message = mRoom.createMessage();
        StatusExtension statusExtension;
        if (isSelf) {
            GlobalContact sender = GlobalContact.getContact(self);
            JSONObject json = JwJsonBuilder.buildMUCQuite(sender);
            statusExtension = new StatusExtension(112, json);
            message.setBody(String.format(getResources().getString(R.string.chat_group_chat_quit), self.name));
            try {
                Roster roster = getXmppBindHelper().getRoster();
                EntityBareJid eJid = JidCreate.entityBareFrom(mCurrentJID);
                RosterEntry entry = roster.getEntry(eJid);
                if (entry != null) {
                    roster.removeEntry(entry);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            String uid = JWChatTool.getIdFromJID(jid);
            GlobalContact contact = GlobalContactDao.getInstance().queryOrReqUserById(this, uid);
            statusExtension = new StatusExtension(116, jid);
            message.setBody(String.format(getResources().getString(R.string.chat_group_chat_remove), self.name, (contact != null ? contact.name : "")));
        }
        try {
            message.addExtension(statusExtension);
            saveOutgoingMessageToDb(0, message);
            mRoom.sendMessage(message);
            mRoom.revokeMembership(JidCreate.from(jid));
            mMemberList.remove(jid);
            memberListToContact();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Runnable clearGroup = new Runnable() {
            @Override
            public void run() {
                JWDBHelper.shareDBHelper().deleteContact(
                        mCurrentJID);
                finish();
            }
        };
        Runnable refresh = new Runnable() {
            @Override
            public void run() {
                refreshTitle();
            }
        };
        if (isSelf) {
            // Posts FinishMUCInformationActivityEvent for this room before the local contact is
            // cleared.
            FinishMUCInformationActivityEvent event = new FinishMUCInformationActivityEvent();
            event.mCurrentJID = mCurrentJID;
            mBus.post(event);
            JWDialog.dismissDialog(clearGroup);
        } else {
            JWDialog.dismissDialog(refresh);
        }
    }

    /**
     * Builds the JID list joined by spaces for the status extension and the names joined by "、"
     * for the body; for users A and B that gives "jidA jidB" and "A、B". Ownership is granted
     * before inviting so initRoom's owner list includes them. JIDs already in mMemberList are
     * appended again.
     */
    public void addUsers(ArrayList<JMUser> users) {
        try {
            ArrayList<String> jids = new ArrayList<String>();
            String jidList = "";
            String nameList = "";
            for (JMUser user : users) {
                String jid = XmppUtil.getJIDFromUid(user.id);
                if (jidList.equalsIgnoreCase("")) {
                    jidList = jid;
                    nameList = user.name;
                } else {
                    nameList = nameList + "、" + user.name;
                    jidList = jidList + " " + jid;
                }
                jids.add(jid);
            }
            ArrayList<EntityBareJid> entityJids = new ArrayList<EntityBareJid>();
            for (String jid : jids) {
                entityJids.add(JidCreate.entityBareFrom(jid));
            }
            mRoom.grantOwnership(entityJids);
            for (EntityBareJid entity : entityJids) {
                mRoom.invite(entity, null);
            }

            org.jivesoftware.smack.packet.Message message = mRoom.createMessage();
            StatusExtension set = new StatusExtension(111, jidList);
            message.setBody(String.format(getResources().getString(R.string.chat_group_chat_add), JWDataHelper.shareDataHelper().getUser().name, nameList));
            message.addExtension(set);
            saveOutgoingMessageToDb(0, message);
            mRoom.sendMessage(message);

            mMemberList.addAll(jids);
            memberListToContact();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshTitle();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Dismissed whether the add succeeded or threw.
        JWDialog.dismissDialog(null);
    }

    /**
     * Writes the member JIDs into avatar as one space-separated string, the format onCreate reads
     * back. Only without a group name does it apply the spelled name and rename the roster entry;
     * a failed JID parse leaves the entry null and skips the rename.
     */
    private void memberListToContact() {
        String memberList = "";
        String name = JWChatTool.spellGroupChatName(this, mMemberList);
        for (String jid : mMemberList) {
            if (memberList.equalsIgnoreCase(""))
                memberList = jid;
            else
                memberList = memberList + " " + jid;
        }
        mContact.avatar = memberList;
        if (!hasGroupName) {
            mContact.name = name;
            Roster roster = getXmppBindHelper().getRoster();
            RosterEntry entry = null;
            try {
                entry = roster.getEntry(JidCreate.entityBareFrom(mCurrentJID));
            } catch (XmppStringprepException e) {
                e.printStackTrace();
            }

            if (entry != null) {
                try {
                    entry.setName(name);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Member JIDs written by onCreate, the join thread and the async handlers, and read by the
     * title, picker and call code.
     */
    private ArrayList<String> mMemberList;
    public static final int ADD_USERS = 71;
    /**
     * Request code for the '@' member picker.
     */
    private final int INTENT_REQ_CODE_SELECT_MEMBER = 211;
    public static final int SEARCH_MESSAGE = 50;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == INTENT_REQ_CODE_SELECT_MEMBER) {
            doOnAtMemberBack(data);
        } else if (resultCode == RESULT_OK && requestCode == MUC_INFORMATION) {
            // Uses the literal key that matches MUC_NAME; a name "Ops" with four members gives the
            // title "Ops(4)", and an empty name leaves the title unchanged.
            String s = data.getStringExtra("MUCName");
            if (!StringUtils.isEmpty(s)) {
                s = s + "(" + mMemberList.size() + ")";
                setTitle(s);
            }
        }
    }

    /**
     * GridView that, when its layout height is WRAP_CONTENT, measures against a very large AT_MOST
     * bound so it reports the full height of all its rows instead of scrolling internally.
     */
    public static class WrapContentGridView extends GridView {
        public WrapContentGridView(Context context) {
            super(context);
        }

        public WrapContentGridView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public WrapContentGridView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int heightSpec;

            // getLayoutParams must be set by the time of measuring; any other height spec is
            // passed through unchanged.
            if (getLayoutParams().height == RelativeLayout.LayoutParams.WRAP_CONTENT) {

                // The two leftmost bits in the height measure spec have
                // a special meaning, hence we can't use them to describe height.
                heightSpec = MeasureSpec.makeMeasureSpec(
                        Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            } else {
                // Any other height should be respected as is.
                heightSpec = heightMeasureSpec;
            }

            super.onMeasure(widthMeasureSpec, heightSpec);
        }
    }

}
