package com.zenvitec.mediation.mytarget;

/**
 * Build constants of the mytarget mediation adapter; its presence on the class path marks the adapter
 * as integrated (see SdkUtils).
 */
public final class BuildConfig {
    public static final String LIBRARY_PACKAGE_NAME = "com.zenvitec.mediation.mytarget";
}
