/*
 * Tracks campaigns the user has filtered out, with separate lists for ads and content, stored as
 * comma-joined strings in the "buzzcore_preferences" store under filtered_ad and filtered_content.
 * makeValueForFilter turns a campaign into a key: the bare id for content, and a prefixed, usually
 * hashed value drawn from creative data for ads. addCampaignToFilter appends that key to both the
 * stored string and the in-memory list, and isCampaignFilteredOut and isSdkAdFilteredOut look keys
 * up in the lists. A separate static word list lets containsFilteringWords match text without
 * regard to case.
 */
package com.zenvitec.buzzcore.model;

import android.content.Context;

import com.zenvitec.buzzcore.model.adnetwork.nativead.BaseNativeSdk;
import com.zenvitec.buzzcore.model.adnetwork.nativead.NativeSdkInterface;
import com.zenvitec.buzzcore.model.creative.Creative;
import com.zenvitec.buzzcore.model.creative.CreativeImage;
import com.zenvitec.buzzcore.model.creative.CreativeSdk;
import com.zenvitec.buzzcore.model.creative.CreativeVastVideo;
import com.zenvitec.buzzcore.model.creative.CreativeWeb;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzcore.utils.PreferenceHelper;
import com.zenvitec.buzzcore.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class CampaignFilter {

    static final String className = CampaignFilter.class.getName();

    private List<String> filteredAds;
    private List<String> filteredContent;
    /**
     * Static, so it is shared by every instance; it stays null until setFilteringWords receives a
     * non-null collection.
     */
    private static Collection<String> filteringWords;

    public CampaignFilter(Context context) {
        PreferenceHelper.init(context, "buzzcore_preferences");
        reload();
    }

    /**
     * Uses the given arrays instead of the stored strings, but later additions are still written
     * to preferences.
     */
    public CampaignFilter(Context context, String[] filteredAds, String[] filteredContent) {
        PreferenceHelper.init(context, "buzzcore_preferences");
        this.filteredAds = new ArrayList<String>(Arrays.asList(filteredAds));
        this.filteredContent = new ArrayList<String>(Arrays.asList(filteredContent));
    }

    /**
     * Stored "a,b," splits to [a, b] because split drops trailing empty strings, while an empty
     * stored string splits to a single "". That single "" is why the checks below treat that
     * one-element list as empty.
     */
    public void reload() {
        filteredAds = new ArrayList<String>(
                Arrays.asList(
                        PreferenceHelper.getString("filtered_ad", "").split(",")));
        filteredContent = new ArrayList<String>(
                Arrays.asList(
                        PreferenceHelper.getString("filtered_content", "").split(",")));
    }

    protected List<String> getFilteredAds() {
        return filteredAds;
    }

    protected List<String> getFilteredContent() {
        return filteredContent;
    }

    /**
     * A null argument is ignored and the previous word list is kept.
     */
    public static void setFilteringWords(Collection<String> words) {
        if (words != null) {
            filteringWords = words;
        }
    }

    /**
     * Returns true if one of the strings contains one of the filtering words, ignoring case.
     * @param strings Strings to compare with filtering words
     * @return true if a filtering word was found
     */
    public static boolean containsFilteringWords(String... strings) {
        if (strings == null || strings.length == 0 || filteringWords == null || filteringWords.size() == 0) {
            return false;
        }

        for (String s : strings) {
            if (!StringUtils.isEmpty(s)) {
                // Both sides are lowercased for each comparison, so the word "Sale" matches "Big
                // SALE today".
                s = s.toLowerCase();
                for (String word : filteringWords) {
                    if (s.contains(word.toLowerCase())) {
                        LogHelper.d(className, "containsFilteringWords - word : " + word + ", sentence : " + s);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void addCampaignToFilter(BaseCampaign campaign) {
        String value = makeValueForFilter(campaign);
        // A null key from makeValueForFilter is dropped by the add methods, so non-filterable
        // campaigns are never stored.
        if (campaign.isAd())
            addFilterValueForAd(value);
        else
            addFilterValueForContents(value);
    }

    /**
     * Hashes the decimal id; for example, id 17 becomes "NATIVEFORMATAD:" followed by the md5 of
     * "17".
     */
    protected static String makeNativeAdValueForFilter(long adId) {
        return "NATIVEFORMATAD:" +
                StringUtils.md5HashString(Long.toString(adId));
    }

    /**
     * Returns null for an empty title, so untitled SDK ads can be neither stored nor matched.
     */
    protected static String makeSdkAdValueForFilter(String adTitle) {
        if (StringUtils.isEmpty(adTitle)) return null;
        return "NATIVEAD:" + StringUtils.md5HashString(adTitle);
    }

    protected static String makeContentValueForFilter(long campaignId) {
        return Long.toString(campaignId);
    }

    /**
     * Content campaigns use the bare id whatever their creative type; only ads get type-specific
     * keys.
     */
    protected static String makeValueForFilter(BaseCampaign campaign) {
        if (!campaign.getCreative().isFilterable())
            return null;

        if (!campaign.isAd()) {
            return makeContentValueForFilter(campaign.getId());
        }

        Creative creative = campaign.getCreative();
        String value = null;
        switch (creative.getType()) {
            case IMAGE:
                CreativeImage creativeImage = (CreativeImage) creative;
                // The key comes from the file name without its extension: "a/b/banner_01.png"
                // gives "banner_01", and "x.tar.gz" gives "x". Images with the same file name on
                // different paths therefore share a key.
                String[] urls = creativeImage.getImageUrl().split("/");
                if (urls.length == 0)
                    return null;
                String lastUrl = urls[urls.length - 1];
                String[] filenames = lastUrl.split("\\.");
                if (filenames.length == 0)
                    return null;
                value = "IMAGE:" + StringUtils.md5HashString(filenames[0]);
                break;

            // JS creatives are cast to CreativeWeb as well, so both types are keyed by a hash of
            // their full HTML.
            case HTML:
            case JS:
                CreativeWeb creativeWeb = (CreativeWeb) creative;
                String html = creativeWeb.getHtml();
                if (StringUtils.isEmpty(html))
                    return null;
                value = "WEB:" + StringUtils.md5HashString(html);
                break;

            case SDK:
                CreativeSdk creativeSdk = (CreativeSdk) creative;
                BaseNativeSdk ad = creativeSdk.getNativeSdk();
                if (ad == null)
                    return null;
                value = makeSdkAdValueForFilter(ad.getTitle());
                break;

            // Video keys use the raw campaign id, unhashed.
            case VIDEO:
                value = "VIDEO:" + Long.toString(campaign.getId());
                break;

            case VAST:
                CreativeVastVideo creativeVast = (CreativeVastVideo) creative;
                String adnetworkId = creativeVast.getAdnetworkCampaignId();
                if (StringUtils.isEmpty(adnetworkId))
                    return null;
                value = "VAST:" + StringUtils.md5HashString(adnetworkId);
                break;

            case NATIVE:
                value = makeNativeAdValueForFilter(campaign.getId());
                break;

            default:
                return null;
        }

        return value;
    }

    /**
     * Matches only on exact string equality; a null or empty key is never filtered.
     */
    protected static boolean isValueFilteredOut(String value, List<String> filteredValues) {
        if (StringUtils.isEmpty(value)) return false;

        for (String filteredValue : filteredValues) {
            if (filteredValue.equals(value))
                return true;
        }
        return false;
    }

    protected void addFilterValueForAd(String value) {
        if (StringUtils.isEmpty(value)) return;
        saveFilterValue("filtered_ad", value);
        filteredAds.add(value);
    }

    protected void addFilterValueForContents(String value) {
        if (StringUtils.isEmpty(value)) return;
        saveFilterValue("filtered_content", value);
        filteredContent.add(value);
    }

    /**
     * Keeps the stored string capped: when it already holds 100 or more tokens, the text before
     * the first comma (the oldest entry) is dropped before appending "value,". Every entry
     * therefore ends with a comma.
     */
    private void saveFilterValue(String key, String value) {
        String token = PreferenceHelper.getString(key, "");
        String[] tokens = token.split(",");
        if (tokens.length >= 100) {
            token = token.split(",", 2)[1];
        }
        token += value + ",";
        PreferenceHelper.putString(key, token);
    }

    public boolean isCampaignFilteredOut(BaseCampaign campaign) {
        Creative creative = campaign.getCreative();

        // SDK creatives are never filtered here; they are checked through isSdkAdFilteredOut,
        // keyed by the native ad's title.
        if (!Creative.Type.SDK.equals(creative.getType())) {
            if (campaign.isAd()) {
                if (filteredAds.isEmpty())
                    return false;
                // A single "" is what an empty stored string yields, so it counts as an empty
                // filter list.
                if (filteredAds.size() == 1 && filteredAds.get(0).equals("")) {
                    return false;
                }
                return isValueFilteredOut(makeValueForFilter(campaign), filteredAds);

            } else {
                if (filteredContent.isEmpty())
                    return false;
                if (filteredContent.size() == 1 && filteredContent.get(0).equals(""))
                    return false;

                return isValueFilteredOut(makeValueForFilter(campaign), filteredContent);

            }

        } else {
            return false;
        }
    }

    public boolean isSdkAdFilteredOut(NativeSdkInterface nativeSdk) {
        if (filteredAds.size() == 0)
            return false;
        if (filteredAds.size() == 1 && filteredAds.get(0).equals(""))
            return false;
        // Builds the same "NATIVEAD:" title key that makeValueForFilter stores for SDK campaigns,
        // so an ad added through addCampaignToFilter is matched here.
        return isValueFilteredOut(makeSdkAdValueForFilter(nativeSdk.getTitle()), filteredAds);
    }
}
