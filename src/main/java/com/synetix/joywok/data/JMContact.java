package com.synetix.joywok.data;

import java.io.Serializable;

/**
 * One way to reach a user, e.g. type "mobile" with the number as value.
 */
public class JMContact implements Serializable {
    public String type;
    public String value;
}
