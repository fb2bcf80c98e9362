package com.synetix.joywok.contact.selector;

/**
 * The contact selector as the event invite preset opens it.
 */
public class EventsInviteUserActivity extends GlobalContactSelectorActivity {
}
