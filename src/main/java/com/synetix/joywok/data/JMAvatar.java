/*
 * Holds an avatar's avatar_l and avatar_s strings, Serializable.
 */
package com.synetix.joywok.data;

import java.io.Serializable;

public class JMAvatar implements Serializable {
    public String avatar_l;
    public String avatar_s;
}
