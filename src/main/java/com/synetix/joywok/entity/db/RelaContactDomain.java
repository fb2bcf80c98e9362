/*
 * ORMLite link table with one row per contact and domain pair and a generated id. Both columns are
 * indexed, so lookups by either side avoid a full table scan.
 */
package com.synetix.joywok.entity.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Which domains a contact of global_contacts belongs to.
 */
@DatabaseTable(tableName = "RelaContactDomain")
public class RelaContactDomain {

    @DatabaseField(generatedId = true)
    public Integer id;

    @DatabaseField(index = true)
    public String contactId;

    @DatabaseField(index = true)
    public String domainId;
}
