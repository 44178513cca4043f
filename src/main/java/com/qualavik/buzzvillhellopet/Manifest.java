/*
 * Exposes the SDK bridge permission name as a compile-time string constant.
 */
package com.qualavik.buzzvillhellopet;

public final class Manifest {
    public static final class permission {
        public static final String USE_BRIDGE545216190427720="com.zenvitec.buzzscreen.permission.USE_BRIDGE545216190427720";
    }
}
