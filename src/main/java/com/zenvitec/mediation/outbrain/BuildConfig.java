package com.zenvitec.mediation.outbrain;

/**
 * Build constants of the outbrain mediation adapter; its presence on the class path marks the adapter
 * as integrated (see SdkUtils).
 */
public final class BuildConfig {
    public static final String LIBRARY_PACKAGE_NAME = "com.zenvitec.mediation.outbrain";
}
