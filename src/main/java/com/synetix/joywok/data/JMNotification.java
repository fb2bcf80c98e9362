package com.synetix.joywok.data;

import java.io.Serializable;

/**
 * A notice: the app it comes from (app_type, e.g. "jw_app_joymail"), its kind within that app
 * (key), the object it is about (app_id) and its domain.
 */
public class JMNotification implements Serializable {
    public String id;
    public String app_type;
    public int key;
    public String app_id;
    public String domain_id;
}
