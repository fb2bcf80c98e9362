package com.synetix.joywok.helper;

import android.text.TextUtils;

import com.synetix.joywok.db.DbHelper;
import com.synetix.joywok.entity.db.ChatRoom;
import com.synetix.joywok.util.Lg;

import java.util.List;

public class ChatRoomHelper {

    public static final ChatRoomHelper mInstance = new ChatRoomHelper();

    /** Stores the member JIDs in the room's ChatRoom row (made when there is none). */
    public void updateChatRoomPeople(String roomJid, List<String> members) {
        try {
            ChatRoom room = DbHelper.getInstance().getGroupChatDao().queryForId(roomJid);
            if (room == null) {
                room = new ChatRoom();
                room.id = roomJid;
            }
            room.members = TextUtils.join(" ", members);
            DbHelper.getInstance().getGroupChatDao().createOrUpdate(room);
        } catch (Exception e) {
            Lg.e("ChatRoomHelper/updateChatRoomPeople/" + e.getMessage());
        }
    }
}
