package com.zenvitec.buzzscreen.sdk.exception;

/**
 * The server answered that the session key is no longer valid (result codes 100 and 101); the
 * cached key has been dropped and a new session must be started.
 */
public class InvalidSessionException extends Exception {
    public InvalidSessionException() {
        super();
    }
}
