package com.zenvitec.buzzcore.utils;

public class DebugUtils {

    /**
     * Append Exception information as bdbg URL parameter.
     *
     * @param url
     * @param e
     * @param extra
     * @return URL appended with debug information.
     */
    public static String appendExceptionInfoAsUrlParameter(String url, Throwable e, String extra) {
        // A "&" in the URL means a query already exists, so the new pair is joined with "&".
        if (url.indexOf("&") >= 0) {
            // The extra value is added as is, with no URL encoding.
            url += "&bdbg1=" + e.getClass().getSimpleName() + "&bdbg2=" + extra;
        } else {
            if (url.indexOf("?") >= 0) {
                // With only "?" present, "&" is inserted before "bdbg1" unless the URL
                // already ends with "?".
                url += (url.endsWith("?") ? "" : "&") + "bdbg1=" + e.getClass().getSimpleName() + "&bdbg2=" + extra;
            } else {
                url += "?bdbg1=" + e.getClass().getSimpleName() + "&bdbg2=" + extra;
            }
        }

        return url;
    }
}
