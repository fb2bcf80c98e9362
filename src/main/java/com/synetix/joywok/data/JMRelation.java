package com.synetix.joywok.data;

import java.io.Serializable;

public class JMRelation implements Serializable {
    /** 1 when the signed-in user follows this user. */
    public int follow;
}
