package com.synetix.joywok.events;

import com.synetix.joywok.data.JMUser;

import java.util.ArrayList;

/**
 * A change of a group room asked from its information screen: type 1 rename (nName), 2 quit,
 * 3 remove a member (removeId, a JID), 4 add members (users).
 */
public class MUCInformationAsyncEvent {
    public String mCurrentJID;
    public int type;
    public String nName;
    public String removeId;
    public ArrayList<JMUser> users;
}
