/*
 * A role's id and name, Serializable for passing around.
 */
package com.synetix.joywok.data;

import java.io.Serializable;

public class JMRole implements Serializable {
    public String id;
    public String name;
}
