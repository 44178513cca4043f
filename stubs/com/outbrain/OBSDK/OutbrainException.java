// Stand-in for the Outbrain SDK: not served by any registry; only the members this project calls.
// No network: a recommendation is made up from the widget id it is asked for; no widget id means no fill.
package com.outbrain.OBSDK;

public class OutbrainException extends Exception {
    public OutbrainException(String message) {
        super(message);
    }
}
