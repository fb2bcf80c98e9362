package com.synetix.joywok.yochat.media;

import android.os.Bundle;

import com.synetix.joywok.R;

/**
 * STAND-IN for the group video call, which needs a camera, a media device and a call server that
 * can't be had here: a plain screen showing the call's group, which counts as a running call
 * (getGroupJid) while it is open.
 */
public class MUCVideoActivity extends CallScreen {

    private static String sGroupJid = null;

    public static String getGroupJid() {
        return sGroupJid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        sGroupJid = getIntent().getStringExtra("extra_group_jid");
        super.onCreate(savedInstanceState);
        showCall(R.string.chat_video_call, sGroupJid);
    }

    @Override
    protected void onDestroy() {
        sGroupJid = null;
        super.onDestroy();
    }
}
