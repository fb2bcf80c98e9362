package com.synetix.joywok.events;

/** Asks an open mail list to close. */
public class CloseMailListActivityEvent {
}
