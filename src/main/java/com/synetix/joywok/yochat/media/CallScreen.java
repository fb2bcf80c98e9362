package com.synetix.joywok.yochat.media;

import android.view.View;
import android.widget.TextView;

import com.synetix.joywok.JWDBHelper;
import com.synetix.joywok.R;
import com.synetix.joywok.activity.BaseActionBarActivity;
import com.synetix.joywok.entity.db.YoChatContact;

/**
 * STAND-IN: the screen of the call stand-ins (VoiceGroupChatActivity, MUCVideoActivity): the kind
 * of call, the group's name and a hang-up button.
 */
public class CallScreen extends BaseActionBarActivity {

    protected void showCall(int title, String groupJid) {
        setContentView(R.layout.media_call);
        setTitle(title);
        YoChatContact group = groupJid == null ? null : JWDBHelper.shareDBHelper().getContact(groupJid);
        ((TextView) findViewById(R.id.media_call_group)).setText(group != null ? group.name : groupJid);
        findViewById(R.id.media_call_hangup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
