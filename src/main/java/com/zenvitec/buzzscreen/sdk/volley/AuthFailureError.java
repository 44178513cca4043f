package com.zenvitec.buzzscreen.sdk.volley;

import android.content.Intent;

/**
 * Error indicating that there was an authentication failure when performing a Request.
 */
@SuppressWarnings("serial")
public class AuthFailureError extends VolleyError {
    /* An intent for the UI to present to the user. */
    private Intent resolutionIntent;

    public AuthFailureError() {}

    /**
     * Only this constructor sets the intent. The exception message stays null, and getMessage
     * supplies fixed text instead.
     */
    public AuthFailureError(Intent intent) {
        resolutionIntent = intent;
    }

    public AuthFailureError(NetworkResponse response) {
        super(response);
    }

    public AuthFailureError(String exceptionMessage) {
        super(exceptionMessage);
    }

    public AuthFailureError(String exceptionMessage, Exception reason) {
        super(exceptionMessage, reason);
    }

    public Intent getResolutionIntent() {
        return resolutionIntent;
    }

    @Override
    public String getMessage() {
        // When an intent is present, the fixed text replaces any message passed to the superclass.
        if (resolutionIntent != null) {
            return "User needs to (re)enter credentials.";
        }
        return super.getMessage();
    }
}
