package com.zenvitec.buzzscreen.sdk.security;

/**
 * A new passcode and its lock type, as entered on the edit screen.
 */
class SecurityInput {
    String password;
    SecurityViewManager.LockType lockType;
}
