package com.synetix.joywok.events;

/** Closes the information screen of this room. */
public class FinishMUCInformationActivityEvent {
    public String mCurrentJID;
}
