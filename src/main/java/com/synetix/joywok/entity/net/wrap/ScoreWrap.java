/*
 * API answer holding the JMScore read from the JMScore key.
 */
package com.synetix.joywok.entity.net.wrap;

import com.google.gson.annotations.SerializedName;
import com.synetix.joywok.data.JMScore;

public class ScoreWrap extends BaseWrap {

    @SerializedName("JMScore")
    public JMScore score;
}
