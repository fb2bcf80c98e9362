/*
 * Carries a group-chat action for the room mCurrentJID, selecting one of three constants through
 * type.
 */
package com.synetix.joywok.events;

public class MUCInformationEvent {
    public String mCurrentJID;
    public boolean notification = true;

    public static final int CHANGE_SHOW_NAME = 0x1;
    public static final int SEARCH_MESSAGE = 0x2;
    public static final int SWITCH_NOTIFICATION = 0x3;

    public int type;

    /**
     * Starts at -1 until a position is assigned.
     */
    public int searchToPosition = -1;

}
