/*
 * Runs read and write queries on the global_contacts table through the ORMLite Dao that DbHelper
 * supplies, behind one shared instance. Three queries filter by text, by type mask and by ids, and
 * each logs any SQLException and returns an empty list instead of throwing. queryOrReqUserById
 * builds on the id query and, on a miss, hands the id to GlobalContactSyncHelper, which fetches it
 * in the background. save throws instead, so writers see failures.
 */
package com.synetix.joywok.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.synetix.joywok.db.DbHelper;
import com.synetix.joywok.db.GlobalContactSyncHelper;
import com.synetix.joywok.entity.db.GlobalContact;
import com.synetix.joywok.util.Lg;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Queries on the global_contacts table.
 */
public class GlobalContactDao {

    private static final GlobalContactDao sInstance = new GlobalContactDao();

    public static GlobalContactDao getInstance() {
        return sInstance;
    }

    /**
     * The Dao is fetched from the DbHelper singleton on every call rather than kept in a field.
     */
    private Dao<GlobalContact, String> dao() throws SQLException {
        return DbHelper.getInstance().getGlobalContactDao();
    }

    /**
     * Contacts whose name or pinyin holds the text, ordered by pinyin.
     */
    public List<GlobalContact> queryContact(String text) {
        try {
            QueryBuilder<GlobalContact, String> qb = dao().queryBuilder();
            // The text is wrapped in % on both sides for a substring match, so "li" becomes "%li%"
            // and matches "Zhang Li" or the pinyin "lisi". As a bound SelectArg, a quote in the
            // text cannot break the SQL.
            SelectArg arg = new SelectArg("%" + text + "%");
            // Each LIKE clause gets its own argument object with the same value.
            SelectArg argPinyin = new SelectArg("%" + text + "%");
            qb.where().like(GlobalContact.FIELD_NAME, arg).or().like(GlobalContact.FIELD_NAME_PINYIN, argPinyin);
            // Ascending by pinyin gives alphabetical order for Chinese names.
            return qb.orderBy(GlobalContact.FIELD_NAME_PINYIN, true).query();
        } catch (SQLException e) {
            Lg.e("GlobalContactDao/queryContact/" + e.getMessage());
            // An empty list instead of null lets callers iterate without a check.
            return new ArrayList<GlobalContact>();
        }
    }

    /** The values as query parameters, for an IN clause. */
    private static List<SelectArg> args(List<String> values) {
        // One bound argument per value, in input order; an empty input gives an empty list.
        List<SelectArg> args = new ArrayList<SelectArg>();
        for (String value : values) {
            args.add(new SelectArg(value));
        }
        return args;
    }

    public List<GlobalContact> queryGlobalContactByTypeMask(int typeMask) {
        try {
            // GlobalContact.parseIntTypeMask turns the mask into the list of type values to match.
            return dao().queryBuilder().orderBy(GlobalContact.FIELD_NAME_PINYIN, true)
                    .where().in(GlobalContact.FIELD_TYPE, args(GlobalContact.parseIntTypeMask(typeMask))).query();
        } catch (SQLException e) {
            Lg.e("GlobalContactDao/queryGlobalContactByTypeMask/" + e.getMessage());
            return new ArrayList<GlobalContact>();
        }
    }

    public List<GlobalContact> queryGlobalContactByIds(List<String> ids) {
        try {
            // No ordering is set, so results need not follow the order of ids.
            return dao().queryBuilder().where().in(GlobalContact.FIELD_ID, args(ids)).query();
        } catch (SQLException e) {
            Lg.e("GlobalContactDao/queryGlobalContactByIds/" + e.getMessage());
            return new ArrayList<GlobalContact>();
        }
    }

    /**
     * The contact of this id from the table; when it is not there yet, asks the server for it
     * (stored when it comes) and returns null.
     */
    public GlobalContact queryOrReqUserById(Context context, String id) {
        List<GlobalContact> found = queryGlobalContactByIds(Collections.singletonList(id));
        if (found.isEmpty()) {
            // The fetch is asynchronous: this call returns null at once, and a later call finds
            // the contact once the answer is stored. A query that failed with SQLException also
            // lands here and triggers a request.
            GlobalContactSyncHelper.checkAndReqUsers(context, Collections.singletonList(id));
            return null;
        }
        return found.get(0);
    }

    public void save(List<GlobalContact> contacts) throws SQLException {
        Dao<GlobalContact, String> dao = dao();
        for (GlobalContact contact : contacts) {
            // The contact's onPersistence hook runs before each write.
            contact.onPersistence();
            // Inserts a new id or overwrites the existing row. There is no transaction, so a
            // failure midway leaves earlier contacts saved.
            dao.createOrUpdate(contact);
        }
    }
}
