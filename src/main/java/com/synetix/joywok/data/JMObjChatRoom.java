package com.synetix.joywok.data;

/** What a group room belongs to, read from its description. */
public class JMObjChatRoom extends JMData {
    public String source_app;
}
