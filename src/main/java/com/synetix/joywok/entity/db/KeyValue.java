package com.synetix.joywok.entity.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The response cache: key is the request URL, value the response body.
 */
@DatabaseTable(tableName = "KeyValue")
public class KeyValue {

    @DatabaseField(id = true)
    public String key;

    @DatabaseField
    public String value;
}
