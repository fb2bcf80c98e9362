/*
 * API answer with the JMTodayschedule list from that key; null when absent.
 */
package com.synetix.joywok.entity.net.wrap;

import com.google.gson.annotations.SerializedName;
import com.synetix.joywok.data.JMTodayschedule;

import java.util.List;

public class TodaySchedusWrap extends BaseWrap {

    @SerializedName("JMTodayschedule")
    public List<JMTodayschedule> schedus = null;
}
