package com.zenvitec.locker;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.Map;

/**
 * For a campaign sent without a "creative" object (such as a native_ads entry), the creative
 * fields stand flat in the campaign itself: the whole object becomes the creative map.
 */
class RawCampaignParser {

    static Map<String, Object> parseCreativeFromRawCampaign(JSONObject rawCampaign) {
        return new Gson().fromJson(rawCampaign.toString(), new TypeToken<Map<String, Object>>() {}.getType());
    }
}
