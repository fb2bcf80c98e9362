/*
 * A department's gid and name, which DataScene holds and serializes.
 */
package com.synetix.joywok.data;

import java.io.Serializable;

public class Department implements Serializable {
    public String gid;
    public String name;
}
