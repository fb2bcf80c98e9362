/*
 * Serializable schedule entry that TodaySchedusWrap fills: the app_type and app_id it comes from,
 * its type and subtype, its start and end times, and display content (name, all-day flag, color),
 * plus the user_info attached.
 */
package com.synetix.joywok.data;

import java.io.Serializable;

public class JMTodayschedule implements Serializable {
    public String id;
    public String app_type;
    public String app_id;
    public int subtype;
    public String type;
    public int add_flag;
    /** Seconds. */
    public long started_at;
    public long end_at;
    public Content content;
    public JMUser user_info;

    public static class Content implements Serializable {
        public String name;
        /** "1" for an all-day item. */
        public String day_flag;
        /** Hex without '#'. */
        public String color;
    }
}
