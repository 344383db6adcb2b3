/*
 * Holds a single compile-time DEBUG switch, set to false here.
 */
package com.norvitix.freevpn;

public final class BuildFlags {
    public static final Boolean DEBUG = false;
}
