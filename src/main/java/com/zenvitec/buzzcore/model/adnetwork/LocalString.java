package com.zenvitec.buzzcore.model.adnetwork;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Texts the ad-network adapters show without app resources, in English and Korean; unknown keys
 * give the key.
 */
public class LocalString {
    private static final Map<String, String> en = new HashMap<>();
    private static final Map<String, String> ko = new HashMap<>();

    static {
        en.put("vendor_list", "Vendor list");
        en.put("privacy_policy", "Privacy policy");

        ko.put("vendor_list", "파트너 목록");
        ko.put("privacy_policy", "개인정보 처리방침");
    }

    public static String get(String key) {
        Map<String, String> table = "ko".equals(Locale.getDefault().getLanguage()) ? ko : en;
        String text = table.get(key);
        return text != null ? text : key;
    }
}
