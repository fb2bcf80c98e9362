/*
 * Extends BaseWrap with a schedule object that Gson reads from the "JMTodayschedule" key.
 */
package com.synetix.joywok.entity.net.wrap;

import com.synetix.joywok.data.JMTodayschedule;
import com.google.gson.annotations.SerializedName;

public class ScheduleWrap extends BaseWrap {

    @SerializedName("JMTodayschedule")
    public JMTodayschedule jmSchedule = null;

}
