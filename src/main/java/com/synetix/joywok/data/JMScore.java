package com.synetix.joywok.data;

import java.io.Serializable;

/**
 * A user's work points: the four parts, their total, the share of colleagues ranked below (than,
 * in percent) and the recent totals (date_time in seconds).
 */
public class JMScore implements Serializable {
    public int share;
    public int paticipate;
    public int efficience;
    public int initiative;
    public int totalscore;
    public int than;
    public JMWeekScore[] weekscore;

    public static class JMWeekScore implements Serializable {
        public long date_time;
        public int total_sum;
    }
}
