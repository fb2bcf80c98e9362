/*
 * Serializable pair of an int flag and a link string.
 */
package com.synetix.joywok.data;

import java.io.Serializable;

public class JMProxy implements Serializable {
    public int flag;
    public String link;
}
