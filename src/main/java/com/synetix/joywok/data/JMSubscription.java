package com.synetix.joywok.data;

import java.io.Serializable;

/**
 * A subscription (scope_type 1) or application (scope_type 0) account. subscribe_type 1 reaches
 * the whole company, 2 the users in subscribe_scope.
 */
public class JMSubscription implements Serializable {
    public String id;
    public String name;
    public String logo;
    public String description;
    public int scope_type;
    public int sub_type;
    public int subscribe_type;
    public JMUser[] subscribe_scope;
    public int isfollow;
    public JMProxy proxy;
    public String jmis;
}
