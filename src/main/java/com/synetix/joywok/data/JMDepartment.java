/*
 * A department's id and name; validateMember stays JMData's always-true.
 */
package com.synetix.joywok.data;

public class JMDepartment extends JMData {
    public String id;
    public String name;
}
