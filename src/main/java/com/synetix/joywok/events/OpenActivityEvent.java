package com.synetix.joywok.events;

import com.synetix.joywok.entity.db.YoChatMessage;

public class OpenActivityEvent {

    /** Asks the chat to show who has read this message. */
    public static class OpenReceiptDetailActivity {
        public YoChatMessage yoChatMessage;

        public OpenReceiptDetailActivity(YoChatMessage yoChatMessage) {
            this.yoChatMessage = yoChatMessage;
        }
    }
}
