package com.synetix.joywok.events;

/** Asks an open mail config picker to close. */
public class FinishSelectEmailConfigActivityEvent {
}
