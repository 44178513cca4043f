// Stand-in for the Altamob ad SDK (com.mobi.sdk): not served by any registry; only the members this project calls.
// No network: ads are made up from the placement id they are asked for; no placement id means no fill.
package com.mobi.sdk;

public class ADError {
    private final int code;
    private final String message;

    public ADError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "ADError{" + code + ", " + message + "}";
    }
}
