package com.synetix.joywok.yochat.media;

import com.synetix.joywok.yochat.VoiceGroupChatActivity;

/** Whether a call runs: a voice or video call screen is open. */
public class MediaChatState {

    public static boolean inChating() {
        return VoiceGroupChatActivity.getGroupJid() != null || MUCVideoActivity.getGroupJid() != null;
    }
}
