/*
 * Event pairing an XmppEventType with the room JID and user JID it concerns; the constructor sets
 * all three.
 */
package com.synetix.joywok.events;

import com.synetix.joywok.enums.XmppEventType;

public class MUCPresenceEvent {
    public XmppEventType type;
    public String roomJid;
    public String userJid;

    public MUCPresenceEvent(XmppEventType type, String roomJid, String userJid) {
        this.type = type;
        this.roomJid = roomJid;
        this.userJid = userJid;
    }
}
