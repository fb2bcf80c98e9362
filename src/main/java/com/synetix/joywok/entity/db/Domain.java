/*
 * ORMLite entity of the Domain table: a name keyed by string id.
 */
package com.synetix.joywok.entity.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "Domain")
public class Domain {

    @DatabaseField(id = true)
    public String id;

    @DatabaseField
    public String name;
}
