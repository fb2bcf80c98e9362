/*
 * API answer carrying the mail setting from the JMmailset key, besides BaseWrap's status.
 */
package com.synetix.joywok.entity.net.wrap;

import com.google.gson.annotations.SerializedName;
import com.synetix.joywok.data.JMmailset;

public class MailSettingWrap extends BaseWrap {

    @SerializedName("JMmailset")
    public JMmailset jMmailset;
}
