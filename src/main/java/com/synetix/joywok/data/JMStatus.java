/*
 * An answer's status; the contact sync treats nonzero code as failure.
 */
package com.synetix.joywok.data;

import java.io.Serializable;

public class JMStatus implements Serializable {
    public int code;
    public String errmemo;
}
