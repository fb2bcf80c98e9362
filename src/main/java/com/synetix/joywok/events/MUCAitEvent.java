package com.synetix.joywok.events;

import com.synetix.joywok.entity.db.GlobalContact;

/** Asks the group chat to mention this member. */
public class MUCAitEvent {
    public GlobalContact contact;

    public MUCAitEvent(GlobalContact contact) {
        this.contact = contact;
    }
}
