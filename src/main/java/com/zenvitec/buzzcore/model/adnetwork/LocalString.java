package com.zenvitec.buzzcore.model.adnetwork;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Texts the ad-network adapters and the locker show without app resources, in English and Korean;
 * unknown keys give the key.
 */
public class LocalString {
    private static final Map<String, String> en = new HashMap<>();
    private static final Map<String, String> ko = new HashMap<>();

    static {
        en.put("vendor_list", "Vendor list");
        en.put("privacy_policy", "Privacy policy");
        en.put("network_error_close_and_retry", "A network error occurred. Please close and try again.");
        en.put("network_error_cannot_play_retry", "The video cannot be played because of a network error. Please try again.");
        en.put("player_error_cannot_play", "The video cannot be played.");
        en.put("network_error_cannot_play", "The video cannot be played because of a network error.");
        en.put("network_error_not_connected", "No network connection.");
        en.put("already_participated", "You have already participated.");
        en.put("network_error_participate_failed", "Participation failed because of a network error.");
        en.put("participate_completed", "Participation completed.");
        en.put("network_error_retry", "A network error occurred. Please try again.");

        ko.put("vendor_list", "파트너 목록");
        ko.put("privacy_policy", "개인정보 처리방침");
        ko.put("network_error_close_and_retry", "네트워크 오류가 발생했습니다. 닫고 다시 시도해 주세요.");
        ko.put("network_error_cannot_play_retry", "네트워크 오류로 동영상을 재생할 수 없습니다. 다시 시도해 주세요.");
        ko.put("player_error_cannot_play", "동영상을 재생할 수 없습니다.");
        ko.put("network_error_cannot_play", "네트워크 오류로 동영상을 재생할 수 없습니다.");
        ko.put("network_error_not_connected", "네트워크에 연결되어 있지 않습니다.");
        ko.put("already_participated", "이미 참여하셨습니다.");
        ko.put("network_error_participate_failed", "네트워크 오류로 참여하지 못했습니다.");
        ko.put("participate_completed", "참여가 완료되었습니다.");
        ko.put("network_error_retry", "네트워크 오류가 발생했습니다. 다시 시도해 주세요.");
    }

    public static String get(String key) {
        Map<String, String> table = "ko".equals(Locale.getDefault().getLanguage()) ? ko : en;
        String text = table.get(key);
        return text != null ? text : key;
    }
}
