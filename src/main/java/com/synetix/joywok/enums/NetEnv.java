/*
 * Names selectable network environments as bare constants with no fields or behavior.
 */
package com.synetix.joywok.enums;

public enum NetEnv {
    joywok, local, longone, jxw, cifc, srbpoc, fuyao, liangxin;
}
