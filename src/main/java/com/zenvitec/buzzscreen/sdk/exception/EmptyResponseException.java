package com.zenvitec.buzzscreen.sdk.exception;

/**
 * A request came back without the data it was made for (no body, no result, an empty key or an
 * unknown result code). Carries no message: callers test for the type.
 */
public class EmptyResponseException extends Exception {
    public EmptyResponseException() {
        super();
    }
}
