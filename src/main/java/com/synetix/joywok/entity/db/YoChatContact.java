package com.synetix.joywok.entity.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One conversation in the chat list: a peer, a group room or a system account.
 */
@DatabaseTable(tableName = "YoChatContact")
public class YoChatContact implements Serializable {

    @DatabaseField(generatedId = true)
    public Integer id;

    @DatabaseField(unique = true)
    public String bareJID;

    @DatabaseField
    public String name;

    /** For a group room: the member JIDs separated by spaces. */
    @DatabaseField
    public String avatar;

    @DatabaseField
    public String messageFromJID;

    @DatabaseField
    public String messageBody;

    @DatabaseField
    public boolean isOutgoing;

    @DatabaseField
    public long timestamp;

    @DatabaseField
    public int unreadCount;

    @DatabaseField
    public boolean disableNotify;

    @DatabaseField
    public String draft;

    @DatabaseField(columnName = "IsTop")
    public boolean isTop;

    @DatabaseField(columnName = "TopTimestamp")
    public long topTimestamp;
}
