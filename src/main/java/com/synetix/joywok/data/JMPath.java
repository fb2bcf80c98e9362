package com.synetix.joywok.data;

import java.io.Serializable;

/** One level of a department path. */
public class JMPath implements Serializable {
    public String id;
    public String name;
    public DataScene dataScene;
}
