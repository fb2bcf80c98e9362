/*
 * Builds the read-receipt breakdown for one sent message. It collects the reader ids of the stored
 * receipts whose StanzaID equals the message id extra. It then splits the group user list from the
 * intent into names found among those readers and the rest, and fills a count title and a
 * newline-joined name list for each half.
 */
package com.synetix.joywok.yochat;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.j256.ormlite.stmt.SelectArg;
import com.synetix.joywok.R;
import com.synetix.joywok.activity.BaseActionBarActivity;
import com.synetix.joywok.cfg.Constants;
import com.synetix.joywok.data.JMUser;
import com.synetix.joywok.db.DbHelper;
import com.synetix.joywok.entity.db.MessageReceipt;
import com.synetix.joywok.util.Lg;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Who of the group ("GroupUsers") has read a sent message ("MessageID") and who has not. */
public class ReceiptDetailActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.receipt_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.chat_receipt_detail);

        // A set, so several receipts from one reader count once. Matching is later done against
        // user.id, so it relies on getIdFromJID yielding ids of that same form.
        Set<String> readers = new HashSet<String>();
        try {
            for (MessageReceipt receipt : DbHelper.getInstance().getMessageReceiptDao().queryForEq("StanzaID",
                    new SelectArg(getIntent().getStringExtra(Constants.ACTIVITY_EXTAR_MSG_ID)))) {
                readers.add(JWChatTool.getIdFromJID(receipt.readerJID));
            }
        } catch (Exception e) {
            // A database failure is only logged and keeps whatever the set holds so far; if
            // nothing was collected, every group user lands in the unread list.
            Lg.e("ReceiptDetailActivity/" + e.getMessage());
        }
        List<String> read = new ArrayList<String>();
        List<String> unread = new ArrayList<String>();
        ArrayList<JMUser> users = (ArrayList<JMUser>) getIntent().getSerializableExtra(Constants.ACTIVITY_EXTAR_GROUP_USERS);
        // Example: receipts from the JIDs of u1 and u2, with group users u1, u2 and u3, give a
        // read count of 2 and an unread count of 1.
        for (JMUser user : users) {
            (readers.contains(user.id) ? read : unread).add(user.name);
        }
        ((TextView) findViewById(R.id.receipt_read_title)).setText(getString(R.string.chat_receipt_read, read.size()));
        ((TextView) findViewById(R.id.receipt_read_names)).setText(TextUtils.join("\n", read));
        ((TextView) findViewById(R.id.receipt_unread_title)).setText(getString(R.string.chat_receipt_not_read, unread.size()));
        ((TextView) findViewById(R.id.receipt_unread_names)).setText(TextUtils.join("\n", unread));
    }
}
