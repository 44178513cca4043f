/*
 * Holds a shared-preference key name as a package-private constant.
 */
package com.qualavik.buzzvillhellopet;

class PrefKeys {
    static final String PREF_KEY_TERM_AGREE = "PREF_KEY_TERM_AGREE";
}
