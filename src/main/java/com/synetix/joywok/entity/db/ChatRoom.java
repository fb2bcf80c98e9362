/*
 * ORMLite entity of the ChatRoom table, keyed by room JID. Members are kept as one space-separated
 * string and split into a list only when asked. chat_num defaults to 0 in the schema.
 */
package com.synetix.joywok.entity.db;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

@DatabaseTable(tableName = "ChatRoom")
public class ChatRoom implements Serializable {

    /** The room JID. */
    @DatabaseField(id = true)
    public String id;

    @DatabaseField
    public String name;

    /** The member JIDs separated by spaces. */
    @DatabaseField
    public String members;

    @DatabaseField
    public String type;

    @DatabaseField(columnName = "chat_num", defaultValue = "0")
    public int chatNum;

    public ArrayList<String> getMemberJids() {
        ArrayList<String> jids = new ArrayList<String>();
        if (!TextUtils.isEmpty(members)) {
            // Trimming first avoids a leading empty entry, and splitting on runs of whitespace
            // collapses repeats, so " a  b " gives [a, b]; null or empty members gives an empty
            // list.
            jids.addAll(Arrays.asList(members.trim().split("\\s+")));
        }
        return jids;
    }
}
