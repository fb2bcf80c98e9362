package com.synetix.joywok.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.Dao;
import com.synetix.joywok.dao.Preferences;
import com.j256.ormlite.table.TableUtils;
import com.synetix.joywok.entity.db.ChatRoom;
import com.synetix.joywok.entity.db.Domain;
import com.synetix.joywok.entity.db.RelaContactDomain;
import com.synetix.joywok.entity.db.GlobalContact;
import com.synetix.joywok.entity.db.MessageReceipt;
import com.synetix.joywok.entity.db.Statistics;
import com.synetix.joywok.entity.db.YoChatContact;
import com.synetix.joywok.entity.db.YoChatMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {

    /**
     * These table names are checked by the creation test and dropped by createVersion6Tables.
     */
    private static final String[] TABLES = {"YoChatContact", "YoChatMessage", "ChatRoom", "KeyValue",
            "Domain", "global_contacts", "RelaContactDomain", "MessageReceipt", "Statistics"};

    private static List<String> columns(SQLiteDatabase db, String table) {
        List<String> cols = new ArrayList<>();
        Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        while (c.moveToNext()) {
            cols.add(c.getString(1));
        }
        c.close();
        return cols;
    }

    @Test
    public void createsEveryTableWithTheSystemContact() throws Exception {
        DbHelper helper = DbHelper.getInstance();
        SQLiteDatabase db = helper.getWritableDatabase();
        for (String table : TABLES) {
            // The table name is the assertion message, so a failure names the missing table.
            assertTrue(table, columns(db, table).size() > 0);
        }
        List<YoChatContact> contacts = helper.getYoChatContactDao().queryForAll();
        // A fresh database already holds exactly one chat contact, the system account.
        assertEquals(1, contacts.size());
        assertEquals("system@app.joywok.com", contacts.get(0).bareJID);
    }

    @Test
    public void cleanAllDataEmptiesTablesAndResetsTheSyncTime() throws Exception {
        DbHelper helper = DbHelper.getInstance();
        GlobalContact contact = new GlobalContact();
        contact.id = "u1";
        contact.type = GlobalContact.CONTACT_TYPE_USER;
        contact.name = "Ann";
        contact.pinyin = "ann";
        // Seeds one contact, one message and a non-zero sync time so that cleanAllData has
        // something in each place to clear.
        helper.getGlobalContactDao().create(contact);
        YoChatMessage msg = new YoChatMessage();
        msg.bareJID = "u1@host";
        helper.getYoChatMessageDao().create(msg);
        GlobalContactSyncHelper.getInstance().setUpdatedTime(1000);

        helper.cleanAllData();

        assertEquals(0, helper.getGlobalContactDao().countOf());
        assertEquals(0, helper.getYoChatMessageDao().countOf());
        // The system chat contact is put back after the wipe, so the count is 1 rather than 0.
        assertEquals(1, helper.getYoChatContactDao().countOf());
        // The default of -1 tells a missing key apart from a time that was reset to 0.
        assertEquals(0, Preferences.getInteger(Preferences.KEY.GLOBAL_CONTACT_UPDATED_TIME, -1));
    }

    /** Tables as they stood at version 6, before the version-7 columns. */
    private static void createVersion6Tables(DbHelper helper, boolean withVersion5Tables) throws Exception {
        // With withVersion5Tables false, ChatRoom lacks type and the three ORMLite tables are not
        // created; this is the shape the version-4 upgrade starts from.
        SQLiteDatabase db = helper.getWritableDatabase();
        for (String table : TABLES) {
            // Dropping first keeps the CREATE statements from colliding with the tables the helper
            // already made.
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        db.execSQL("CREATE TABLE YoChatContact (id INTEGER PRIMARY KEY AUTOINCREMENT, bareJID VARCHAR UNIQUE,"
                + " name VARCHAR, avatar VARCHAR, messageFromJID VARCHAR, messageBody VARCHAR, isOutgoing BOOLEAN,"
                + " timestamp BIGINT, unreadCount INTEGER, disableNotify BOOLEAN, draft VARCHAR)");
        db.execSQL("CREATE TABLE YoChatMessage (id INTEGER PRIMARY KEY AUTOINCREMENT, bareJID VARCHAR,"
                + " fromJID VARCHAR, body VARCHAR, timestamp BIGINT, isOutgoing BOOLEAN, contentType INTEGER)");
        db.execSQL("CREATE TABLE ChatRoom (id VARCHAR PRIMARY KEY, name VARCHAR, members VARCHAR"
                + (withVersion5Tables ? ", type VARCHAR)" : ")"));
        db.execSQL("CREATE TABLE KeyValue (key VARCHAR PRIMARY KEY, value VARCHAR)");
        if (withVersion5Tables) {
            TableUtils.createTable(helper.getConnectionSource(), Domain.class);
            TableUtils.createTable(helper.getConnectionSource(), GlobalContact.class);
            TableUtils.createTable(helper.getConnectionSource(), RelaContactDomain.class);
        }
    }

    private static void assertEntitiesWork(DbHelper helper) throws Exception {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Column names are matched exactly, including their capitalisation.
        assertTrue(columns(db, "YoChatContact").containsAll(java.util.Arrays.asList("IsTop", "TopTimestamp")));
        assertTrue(columns(db, "YoChatMessage").containsAll(java.util.Arrays.asList("StanzaID", "ReadReceipt", "ReadState")));
        assertTrue(columns(db, "ChatRoom").containsAll(java.util.Arrays.asList("type", "chat_num")));

        YoChatContact contact = new YoChatContact();
        contact.bareJID = "room@conference";
        contact.isTop = true;
        contact.topTimestamp = 5;
        helper.getYoChatContactDao().create(contact);
        assertTrue(helper.getYoChatContactDao().queryForId(contact.id).isTop);
        YoChatMessage msg = new YoChatMessage();
        msg.stanzaId = "s1";
        helper.getYoChatMessageDao().create(msg);
        assertEquals("s1", helper.getYoChatMessageDao().queryForId(msg.id).stanzaId);
        ChatRoom room = new ChatRoom();
        room.id = "room@conference";
        room.members = "a@h b@h";
        helper.getGroupChatDao().create(room);
        // The members string "a@h b@h" splits into 2 member JIDs.
        assertEquals(2, helper.getGroupChatDao().queryForId("room@conference").getMemberJids().size());
        // Default-constructed rows are enough here; the check is only that the insert into each
        // table does not throw.
        helper.getMessageReceiptDao().create(new MessageReceipt());
        helper.getStatisticsDao().create(new Statistics());
        GlobalContact gc = new GlobalContact();
        gc.id = "u1";
        gc.type = GlobalContact.CONTACT_TYPE_USER;
        gc.name = "Ann";
        gc.pinyin = "ann";
        helper.getGlobalContactDao().create(gc);
    }

    @Test
    public void upgradeFromVersion6AddsTheLaterColumns() throws Exception {
        DbHelper helper = DbHelper.getInstance();
        SQLiteDatabase db = helper.getWritableDatabase();
        createVersion6Tables(helper, true);
        // A raw row written before the upgrade shows that existing data survives the upgrade.
        db.execSQL("INSERT INTO YoChatMessage (bareJID, body) VALUES ('old@h', 'kept')");

        helper.onUpgrade(db, helper.getConnectionSource(), 6, 10);

        assertEntitiesWork(helper);
        Dao<YoChatMessage, Integer> messages = helper.getYoChatMessageDao();
        YoChatMessage old = messages.queryForEq(YoChatMessage.FIELD_BARE_JID, "old@h").get(0);
        assertEquals("kept", old.body);
        // The new readReceipt column reads -1 on a row that existed before the upgrade.
        assertEquals(-1, old.readReceipt);
    }

    @Test
    public void upgradeFromVersion4RebuildsChatRoomWithoutAddingItsColumnsTwice() throws Exception {
        DbHelper helper = DbHelper.getInstance();
        SQLiteDatabase db = helper.getWritableDatabase();
        createVersion6Tables(helper, false);
        GlobalContactSyncHelper.getInstance().setUpdatedTime(1000);

        // SQLite rejects a second ADD COLUMN of the same name, so reaching assertEntitiesWork
        // shows that ChatRoom's columns were added only once.
        helper.onUpgrade(db, helper.getConnectionSource(), 4, 10);

        assertEntitiesWork(helper);
        assertEquals(0, Preferences.getInteger(Preferences.KEY.GLOBAL_CONTACT_UPDATED_TIME, -1));
    }
}
