package com.synetix.joywok.entity.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One reader of one message that asked for a read receipt.
 */
@DatabaseTable(tableName = "MessageReceipt")
public class MessageReceipt {

    @DatabaseField(generatedId = true)
    public Integer id;

    @DatabaseField(columnName = "StanzaID", index = true)
    public String stanzaId;

    @DatabaseField
    public String readerJID;

    @DatabaseField
    public long timestamp;
}
