package com.zenvitec.locker;

/**
 * Texts the locker shows without app resources, looked up in the one table the ad-network adapters'
 * texts are in.
 */
public class LocalString {
    public static String get(String key) {
        return com.zenvitec.buzzcore.model.adnetwork.LocalString.get(key);
    }
}
