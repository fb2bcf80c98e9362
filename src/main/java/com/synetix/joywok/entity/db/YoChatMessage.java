/*
 * ORMLite entity of one chat message. The bareJID column is indexed so one conversation's messages
 * can be fetched together. Its StanzaID column matches the one MessageReceipt indexes. readReceipt
 * starts at -1 both in the schema default and in the Java initializer, so new objects and old rows
 * agree.
 */
package com.synetix.joywok.entity.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "YoChatMessage")
public class YoChatMessage implements Serializable {

    /**
     * Column name constant, so queries on bareJID need no string literal.
     */
    public static final String FIELD_BARE_JID = "bareJID";

    @DatabaseField(generatedId = true)
    public Integer id;

    /** The room or peer of the conversation. */
    @DatabaseField(columnName = FIELD_BARE_JID, index = true)
    public String bareJID;

    /** The sender. */
    @DatabaseField
    public String fromJID;

    @DatabaseField
    public String body;

    @DatabaseField
    public long timestamp;

    @DatabaseField
    public boolean isOutgoing;

    @DatabaseField
    public int contentType;

    @DatabaseField(columnName = "StanzaID")
    public String stanzaId;

    /** -1: no receipt asked; 0: asked; 1: read by the peer. */
    @DatabaseField(columnName = "ReadReceipt", defaultValue = "-1")
    public int readReceipt = -1;

    @DatabaseField(columnName = "ReadState")
    public int readState;
}
