/*
 * A domain's id and name; validateMember stays JMData's always-true.
 */
package com.synetix.joywok.data;

public class JMDomain extends JMData {
    public String id;
    public String name;
}
