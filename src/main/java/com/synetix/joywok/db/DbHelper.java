/*
 * Keeps one shared ORMLite SQLite helper for the "Joywok.db" database. init creates it,
 * getInstance returns it, and release or close clears it. On a fresh install, onCreate builds all
 * nine tables and seeds a system chat contact. On an existing database, onUpgrade runs the version
 * steps in ascending order from the stored version up to DATABASE_VERSION. Every DAO is fetched
 * once and cached in a field until close. A SQLException during any schema step is logged and
 * rethrown as a RuntimeException, which stops the rest of the open.
 */
package com.synetix.joywok.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.synetix.joywok.dao.GlobalContactDao;
import com.synetix.joywok.dao.Preferences;
import com.synetix.joywok.entity.db.ChatRoom;
import com.synetix.joywok.entity.db.Domain;
import com.synetix.joywok.entity.db.GlobalContact;
import com.synetix.joywok.entity.db.KeyValue;
import com.synetix.joywok.entity.db.MessageReceipt;
import com.synetix.joywok.entity.db.RelaContactDomain;
import com.synetix.joywok.entity.db.Statistics;
import com.synetix.joywok.entity.db.YoChatContact;
import com.synetix.joywok.entity.db.YoChatMessage;
import com.synetix.joywok.util.Lg;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DbHelper extends OrmLiteSqliteOpenHelper {

    private final static String DATABASE_NAME = "Joywok.db";
    /**
     * Raising this makes onUpgrade run with the stored version. Each new version needs a guarded
     * step there, and createTables must also produce the same schema for fresh installs.
     */
    private final static int DATABASE_VERSION = 10;
    /**
     * DAO fields are caches. Each is filled by its getter on first use and cleared in close.
     */
    private Dao<YoChatContact, Integer> yoChatContactDao = null;
    private Dao<YoChatMessage, Integer> yoChatMessageDao = null;
    private Dao<MessageReceipt, Integer> messageReceiptDao = null;
    private Dao<Domain, String> mDomainDao = null;
    private Dao<GlobalContact, String> mGlobalContactDao = null;
    private Dao<RelaContactDomain, Integer> relaContactDomainDao = null;
    private Dao<ChatRoom, String> groupChatDao = null;
    private Dao<KeyValue, String> keyValueDao = null;
    private Dao<Statistics, Integer> statisticsDao = null;

    /**
     * The single shared instance. It is null before init and after release or close.
     */
    private static DbHelper sDbHelper = null;

    public Context mAppContext;

    /**
     * Private, so instances are created only through init.
     */
    private DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mAppContext = context;
    }

    /**
     * Synchronized, so concurrent calls cannot both create a helper. A new helper also replaces
     * one that was closed. The contact query runs after sDbHelper is assigned, so any getInstance
     * call it makes sees the new helper.
     */
    public static synchronized void init(Context context) {
        if (sDbHelper == null || !sDbHelper.isOpen()) {
            sDbHelper = new DbHelper(context);
            GlobalContactDao.getInstance().queryContact("");
        }
    }

    /**
     * Does nothing when there is no helper or it is already closed. close also clears sDbHelper.
     */
    public static void release() {
        if (sDbHelper != null && sDbHelper.isOpen()) {
            sDbHelper.close();
            sDbHelper = null;
        }
    }

    /**
     * Returns null until init has run, and again after release or close.
     */
    public static DbHelper getInstance() {
        return sDbHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        createTables();
    }

    /**
     * The system contact is seeded last, after the YoChatContact table it is written to exists. If
     * any table fails, the exception escapes and the remaining tables are not created.
     */
    private void createTables() {
        try {
            TableUtils.createTable(connectionSource, YoChatContact.class);
            TableUtils.createTable(connectionSource, YoChatMessage.class);
            TableUtils.createTable(connectionSource, ChatRoom.class);
            TableUtils.createTable(connectionSource, KeyValue.class);
            TableUtils.createTable(connectionSource, Domain.class);
            TableUtils.createTable(connectionSource, GlobalContact.class);
            TableUtils.createTable(connectionSource, RelaContactDomain.class);
            TableUtils.createTable(connectionSource, MessageReceipt.class);
            TableUtils.createTable(connectionSource, Statistics.class);
            createSysContactOnCreate();
        } catch (SQLException e) {
            Lg.e("DbHelper/Can't create database/" + e.getMessage());
            throw new RuntimeException(e);
        }
    }

    /**
     * The ignoreErrors flag (true) keeps a missing table from failing the drop, so this works on a
     * partially built schema.
     */
    private void dropTables() {
        try {
            TableUtils.dropTable(connectionSource, YoChatContact.class, true);
            TableUtils.dropTable(connectionSource, YoChatMessage.class, true);
            TableUtils.dropTable(connectionSource, ChatRoom.class, true);
            TableUtils.dropTable(connectionSource, KeyValue.class, true);
            TableUtils.dropTable(connectionSource, Domain.class, true);
            TableUtils.dropTable(connectionSource, GlobalContact.class, true);
            TableUtils.dropTable(connectionSource, RelaContactDomain.class, true);
            TableUtils.dropTable(connectionSource, MessageReceipt.class, true);
            TableUtils.dropTable(connectionSource, Statistics.class, true);
        } catch (SQLException e) {
            Lg.e("DbHelper/Can't drop database/" + e.getMessage());
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        if (oldVersion < 3) {
            upgradeToV3(sqLiteDatabase, connectionSource);
        }
        if (oldVersion < 4) {
            upgradeToV4(sqLiteDatabase, connectionSource);
        }
        if (oldVersion < 5) {
            upgradeToV5(sqLiteDatabase, connectionSource);
        }
        if (oldVersion < 6) {
            upgradeToV6(sqLiteDatabase, connectionSource, oldVersion);
        }
        if (oldVersion < 7) {
            upgradeToV7(sqLiteDatabase, connectionSource, oldVersion);
        }
        if (oldVersion < 8) {
            upgradeToV8(sqLiteDatabase, connectionSource, oldVersion);
        }
        if (oldVersion < 9) {
            upgradeToV9(sqLiteDatabase, connectionSource);
        }
        if (oldVersion < 10) {
            upgradeToV10(sqLiteDatabase, connectionSource, oldVersion);
        }
    }

    private void upgradeToV3(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, ChatRoom.class);
        } catch (SQLException e) {
            Lg.e("DbHelper/Can't upgradeToV3/" + e.getMessage());
            throw new RuntimeException(e);
        }
    }

    private void upgradeToV4(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, KeyValue.class);
        } catch (SQLException e) {
            Lg.e("DbHelper/Can't upgradeToV4/" + e.getMessage());
            throw new RuntimeException(e);
        }
    }

    /**
     * Dropping and recreating ChatRoom discards its rows and rebuilds it from the current entity
     * class. Later steps rely on this when they skip the ChatRoom column changes.
     */
    private void upgradeToV5(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, Domain.class);
            TableUtils.createTable(connectionSource, GlobalContact.class);
            TableUtils.createTable(connectionSource, RelaContactDomain.class);
            TableUtils.dropTable(connectionSource, ChatRoom.class, true);
            TableUtils.createTable(connectionSource, ChatRoom.class);
        } catch (SQLException e) {
            Lg.e("DbHelper/Can't upgradeToV5/" + e.getMessage());
            throw new RuntimeException(e);
        }
    }

    /**
     * The three contact tables are rebuilt empty. The ALTER runs only when oldVersion >= 5: for
     * older databases, upgradeToV5 recreated ChatRoom from the entity class in this same pass.
     */
    private void upgradeToV6(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion) {
        try {
            TableUtils.dropTable(connectionSource, Domain.class, true);
            TableUtils.dropTable(connectionSource, GlobalContact.class, true);
            TableUtils.dropTable(connectionSource, RelaContactDomain.class, true);
            TableUtils.createTable(connectionSource, Domain.class);
            TableUtils.createTable(connectionSource, GlobalContact.class);
            TableUtils.createTable(connectionSource, RelaContactDomain.class);
            // Force an update of the global contact data
            Preferences.saveInteger(Preferences.KEY.GLOBAL_CONTACT_UPDATED_TIME, 0);
            if (oldVersion >= 5) {
                getGroupChatDao().executeRaw("ALTER TABLE ChatRoom ADD COLUMN type VARCHAR(0);");
            }
        } catch (SQLException e) {
            Lg.e("DbHelper/Can't upgradeToV6/" + e.getMessage());
            throw new RuntimeException(e);
        }
    }

    /**
     * Adds the pin columns to YoChatContact. That table is never rebuilt by earlier steps, so it
     * is always altered. Existing rows get NULL in both columns.
     */
    private void upgradeToV7(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource
            , int oldVersion) {
        String sql;
        try {
            sql = "ALTER TABLE YoChatContact ADD COLUMN IsTop SMALLINT;";
            getYoChatContactDao().executeRaw(sql);
            sql = "ALTER TABLE YoChatContact ADD COLUMN TopTimestamp BIGINT;";
            getYoChatContactDao().executeRaw(sql);
        } catch (SQLException e) {
            Lg.e("DbHelper/Can't upgradeToV7/" + e.getMessage());
            throw new RuntimeException(e);
        }
    }

    /**
     * The formats expand to, for example, "ALTER TABLE YoChatMessage ADD COLUMN ReadReceipt
     * INTEGER default(-1);". Existing messages therefore get -1, and existing chat rooms get a
     * chat_num of 0. The chat_num column is added only when oldVersion >= 5, for the same reason
     * given in upgradeToV6.
     */
    private void upgradeToV8(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource
            , int oldVersion) {
        String sql;
        try {
            //新建消息回执表
            TableUtils.createTable(connectionSource, MessageReceipt.class);
            //修改消息表，增加一个StanzaID字段
            sql = "ALTER TABLE %1$s ADD COLUMN %2$s VARCHAR(0);";
            getYoChatMessageDao().executeRaw(String.format(sql, "YoChatMessage"
                    , "StanzaID"));
            //增加一个回执字段,
            sql = "ALTER TABLE %1$s ADD COLUMN %2$s INTEGER default(%3$d);";
            getYoChatMessageDao().executeRaw(String.format(sql, "YoChatMessage"
                    , "ReadReceipt", -1));
            if (oldVersion >= 5) {
                sql = "ALTER TABLE %1$s ADD COLUMN %2$s INTEGER default(%3$d);";
                getGroupChatDao().executeRaw(String.format(sql, "ChatRoom"
                        , "chat_num", 0));
            }
        } catch (SQLException e) {
            Lg.e("DbHelper/Can't upgradeToV8/" + e.getMessage());
            throw new RuntimeException(e);
        }
    }

    private void upgradeToV9(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, Statistics.class);
        } catch (SQLException e) {
            Lg.e("DbHelper/Can't upgradeToV9/" + e.getMessage());
            throw new RuntimeException(e);
        }

    }

    //增加一个READSTATE字段
    private void upgradeToV10(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource
            , int oldVersion) {
        try {
            String sql = "ALTER TABLE %1$s ADD COLUMN %2$s INTERGER;";
            getYoChatMessageDao().executeRaw(String.format(sql, "YoChatMessage"
                    , "ReadState"));
        } catch (SQLException e) {
            Lg.e("DbHelper/Can't upgradeToV10/" + e.getMessage());
            throw new RuntimeException(e);
        }
    }

    @Override
    public void close() {
        if (isOpen()) {
            super.close();
        }
        sDbHelper = null;
        yoChatContactDao = null;
        yoChatMessageDao = null;
        mDomainDao = null;
        mGlobalContactDao = null;
        relaContactDomainDao = null;
        groupChatDao = null;
        keyValueDao = null;
        messageReceiptDao = null;
        statisticsDao = null;
    }

    /**
     * Drops and recreates every table, which also re-seeds the system contact through
     * createTables. It then resets the global contact update time to 0.
     */
    public void cleanAllData() {
        dropTables();
        createTables();
        GlobalContactSyncHelper.getInstance().setUpdatedTime(0);
    }

    /**
     * Each DAO getter follows the same pattern. getDao is called only while the field is null. If
     * it throws a SQLException, the field stays null, so the next call tries again.
     */
    public Dao<YoChatContact, Integer> getYoChatContactDao() throws SQLException {
        if (yoChatContactDao == null) {
            yoChatContactDao = getDao(YoChatContact.class);
        }
        return yoChatContactDao;
    }

    public Dao<MessageReceipt, Integer> getMessageReceiptDao() throws SQLException {
        if (null == messageReceiptDao) {
            messageReceiptDao = getDao(MessageReceipt.class);
        }
        return messageReceiptDao;
    }

    public Dao<YoChatMessage, Integer> getYoChatMessageDao() throws SQLException {
        if (yoChatMessageDao == null) {
            yoChatMessageDao = getDao(YoChatMessage.class);
        }
        return yoChatMessageDao;
    }

    public Dao<Domain, String> getDomainDao() throws SQLException {
        if (mDomainDao == null) {
            mDomainDao = getDao(Domain.class);
        }
        return mDomainDao;
    }

    public Dao<GlobalContact, String> getGlobalContactDao() throws SQLException {
        if (mGlobalContactDao == null) {
            mGlobalContactDao = getDao(GlobalContact.class);
        }
        return mGlobalContactDao;
    }

    public Dao<RelaContactDomain, Integer> getRelaContactDomainDao() throws SQLException {
        if (relaContactDomainDao == null) {
            relaContactDomainDao = getDao(RelaContactDomain.class);
        }
        return relaContactDomainDao;
    }

    public Dao<ChatRoom, String> getGroupChatDao() throws SQLException {
        if (groupChatDao == null) {
            groupChatDao = getDao(ChatRoom.class);
        }
        return groupChatDao;
    }

    public Dao<KeyValue, String> getKeyValueDao() throws SQLException {
        if (keyValueDao == null) {
            keyValueDao = getDao(KeyValue.class);
        }
        return keyValueDao;
    }

    public Dao<Statistics, Integer> getStatisticsDao() throws SQLException {
        if (statisticsDao == null) {
            statisticsDao = getDao(Statistics.class);
        }
        return statisticsDao;
    }

    /**
     * Inserts one system chat contact with empty strings, zero counts and timestamp 0. A
     * SQLException here is printed and swallowed, so table creation still completes without the
     * seed row.
     */
    private void createSysContactOnCreate() {
        try {
            final Dao<YoChatContact, Integer> contactDao = getYoChatContactDao();
            //插入系统帐号
            final YoChatContact sysContact = new YoChatContact();
            sysContact.bareJID = "system@app.joywok.com";
            sysContact.name = "";
            sysContact.avatar = "";
            sysContact.messageFromJID = "";
            sysContact.messageBody = "";
            sysContact.isOutgoing = false;
            sysContact.timestamp = 0L;
            sysContact.unreadCount = 0;
            sysContact.disableNotify = false;
            sysContact.draft = "";
            contactDao.create(sysContact);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

}
