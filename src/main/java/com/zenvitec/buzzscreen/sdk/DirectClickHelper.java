/*
 * Builds the final click URL for a campaign by filling the __name__ placeholder tokens in a
 * direct-click URL template. buildUrl first reads identifying query parameters from the template.
 * It computes a check value from them together with the user id, a time slot and the reward
 * amounts. It then runs every registered AdditionalParser over the URL in registration order
 * before replacing the tokens. getClickUrl and getClickUrlWithoutReward differ only in whether the
 * reward values come from the campaign or are zero.
 */
package com.zenvitec.buzzscreen.sdk;

import android.net.Uri;

import com.zenvitec.buzzcore.utils.BuzzUtils;
import com.zenvitec.buzzcore.utils.StringUtils;
import com.zenvitec.buzzcore.utils.TimeUtils;
import com.zenvitec.locker.BuzzCampaign;

import java.util.ArrayList;
import java.util.List;

public class DirectClickHelper {
    private final String packageName;

    private List<AdditionalParser> additionalParsers = new ArrayList<>();

    public DirectClickHelper(String packageName) {
        this.packageName = packageName;
    }

    public void registerAdditionalParser(AdditionalParser additionalParser) {
        // Removing first keeps a parser from being registered twice; registering an existing one
        // again moves it to the end of the run order.
        unregisterAdditionalParser(additionalParser);
        additionalParsers.add(additionalParser);
    }

    public void unregisterAdditionalParser(AdditionalParser additionalParser) {
        // Stops after the first equals match. Removing inside the for-each loop only works because
        // the break exits before the iterator advances again.
        for (AdditionalParser parser : additionalParsers) {
            if (parser.equals(additionalParser)) {
                additionalParsers.remove(parser);
                break;
            }
        }
    }

    /**
     * Returns the live list, so changes made through it affect proceedAdditionalParsers.
     */
    public List<AdditionalParser> getAdditionalParserList() {
        return additionalParsers;
    }

    /**
     * Each parser receives the previous parser's output, so registration order matters; with no
     * parsers the url comes back unchanged.
     */
    public String proceedAdditionalParsers(String url) {
        for (AdditionalParser parser : additionalParsers) {
            url = parser.parse(url);
        }
        return url;
    }

    public String getClickUrl(String directClickUrl, BuzzCampaign c) {
        return buildUrl(directClickUrl, c, true);
    }

    public String getClickUrlWithoutReward(String directClickUrl, BuzzCampaign c) {
        return buildUrl(directClickUrl, c, false);
    }

    private String buildUrl(String directClickUrl, BuzzCampaign c, boolean withReward) {
        Uri clickUrlUri = Uri.parse(directClickUrl);

        String deviceId = clickUrlUri.getQueryParameter("device_id");
        String ifa = clickUrlUri.getQueryParameter("ifa");
        String unitDeviceToken = BuzzScreen.getInstance().getUserProfile().getUserId();
        String unitId = clickUrlUri.getQueryParameter("unit_id");
        String campaignId = clickUrlUri.getQueryParameter("campaign_id");
        String campaignType = clickUrlUri.getQueryParameter("campaign_type");
        String campaignName = clickUrlUri.getQueryParameter("campaign_name");
        String campaignOwnerId = clickUrlUri.getQueryParameter("campaign_owner_id");
        String campaignIsMediaCampaign = clickUrlUri.getQueryParameter("campaign_is_media");

        // Without reward both amounts are 0, and those zeros also go into the check and into the
        // __reward__ and __base_reward__ tokens.
        int reward = withReward ? c.getLandingPointsWithoutActionPoints() : 0;
        int baseReward = withReward ? c.getCalculatedBaseReward() : 0;
        int slot = BuzzUtils.getSlotTime(0);
        // The check uses the template's own query values, read before any parser runs, so a parser
        // that rewrites those parameters does not change it.
        String check = BuzzUtils.checkGenerate(deviceId, ifa, unitDeviceToken, unitId, campaignId, campaignType, campaignName, campaignOwnerId, campaignIsMediaCampaign,
                slot, reward, baseReward);

        String url = directClickUrl;
        // Parsers run before token replacement, so they still see the raw __name__ tokens.
        url = proceedAdditionalParsers(url);
        // Slot, timestamp and reward go in as plain integers; the user id, extra, payload and
        // package below are URL-encoded first.
        url = url.replace("__slot__", Integer.toString(slot));
        url = url.replace("__device_timestamp__", Integer.toString(TimeUtils.getCurrentTimestamp()));
        url = url.replace("__reward__", Integer.toString(reward));
        url = url.replace("__base_reward__", Integer.toString(baseReward));
        url = url.replace("__unit_device_token__", StringUtils.urlEncode(BuzzScreen.getInstance().getUserProfile().getUserId()));
        url = url.replace("__check__", check);

        url = url.replace("__campaign_extra__", StringUtils.urlEncode(c.getExtraByJsonString()));
        url = url.replace("__campaign_payload__", StringUtils.urlEncode(c.getPayload()));

        url = url.replace("__package__", StringUtils.urlEncode(packageName));
        return url;
    }

    public interface AdditionalParser {
        String parse(String url);
    }
}
