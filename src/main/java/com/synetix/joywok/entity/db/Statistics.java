/*
 * ORMLite entity of the Statistics table: a named count with a generated id. Name has no unique
 * constraint or index here.
 */
package com.synetix.joywok.entity.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A usage counter.
 */
@DatabaseTable(tableName = "Statistics")
public class Statistics {

    @DatabaseField(generatedId = true)
    public Integer id;

    @DatabaseField
    public String name;

    @DatabaseField
    public int count;
}
