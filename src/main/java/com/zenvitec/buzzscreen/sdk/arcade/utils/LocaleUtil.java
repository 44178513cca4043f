package com.zenvitec.buzzscreen.sdk.arcade.utils;

import java.util.Locale;

public class LocaleUtil {

    /**
     * @return the device's language code, e.g. "en"
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
