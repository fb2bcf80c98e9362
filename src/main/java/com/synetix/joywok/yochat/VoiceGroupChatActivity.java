package com.synetix.joywok.yochat;

import android.os.Bundle;

import com.synetix.joywok.R;
import com.synetix.joywok.yochat.media.CallScreen;

/**
 * STAND-IN for the group voice call, which needs a media device and a call server that can't be
 * had here: a plain screen showing the call's group, which counts as a running call
 * (getGroupJid) while it is open.
 */
public class VoiceGroupChatActivity extends CallScreen {

    private static String sGroupJid = null;

    public static String getGroupJid() {
        return sGroupJid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        sGroupJid = getIntent().getStringExtra("org.appspot.apprtc.ROOMNAME");
        super.onCreate(savedInstanceState);
        showCall(R.string.chat_voice_call, sGroupJid);
    }

    @Override
    protected void onDestroy() {
        sGroupJid = null;
        super.onDestroy();
    }
}
