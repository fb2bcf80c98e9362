package com.synetix.joywok.xmpp.exts;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.json.JSONObject;

/**
 * A status code carried in a chat message, with its text or JSON: for a group room 110 created,
 * 111 members added, 112 a member left, 113 renamed, 116 a member removed.
 */
public class StatusExtension implements ExtensionElement {

    public static final String ELEMENT = "status";
    public static final String NAMESPACE = "urn:x-app:chat-status";

    private final int code;
    private final String text;

    public StatusExtension(int code, String text) {
        this.code = code;
        this.text = text == null ? "" : text;
    }

    public StatusExtension(int code, JSONObject json) {
        this(code, json.toString());
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public XmlStringBuilder toXML() {
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.attribute("code", code);
        xml.rightAngleBracket();
        xml.escape(text);
        xml.closeElement(this);
        return xml;
    }
}
