/*
 * Base of API answers; Gson fills jmStatus from the JMStatus key, or leaves it null.
 */
package com.synetix.joywok.entity.net.wrap;

import com.google.gson.annotations.SerializedName;
import com.synetix.joywok.data.JMStatus;

public class BaseWrap {

    @SerializedName("JMStatus")
    public JMStatus jmStatus = null;
}
