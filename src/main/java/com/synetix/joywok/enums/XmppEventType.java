package com.synetix.joywok.enums;

public enum XmppEventType {
    /** The server revoked the user's membership of a room. */
    removed_from_room
}
