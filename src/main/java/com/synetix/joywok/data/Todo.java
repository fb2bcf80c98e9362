package com.synetix.joywok.data;

import com.synetix.joywok.entity.db.GlobalContact;

import java.io.Serializable;

/**
 * One to-do of the signed-in user: a task, an event or an app's item that waits on them.
 */
public class Todo implements Serializable {
    public String id;
    public String app_type;
    public String appid;
    /** 3 for a batch task. */
    public int flag;
    public String url;
    public String proxy;
    /** 0 while waiting. */
    public int status;
    public int read_flag;
    public String title;
    public String desc;
    /** Seconds. */
    public int created_at;
    public GlobalContact userinfo;
    /** The app the to-do comes from: its name and logo. */
    public JMUser appsinfo;
}
