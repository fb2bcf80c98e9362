/*
 * Single-constant enum; undef is its only value.
 */
package com.synetix.joywok.enums;

public enum JsonExtType {
    undef
}
