/*
 * Decides whether two campaigns count as the same. equals is tried first. When both creatives are
 * SDK creatives, the campaign id, network, and native ad title and description must all match.
 * Otherwise only the campaign ids are compared.
 */
package com.zenvitec.buzzcore.model;

import com.zenvitec.buzzcore.model.adnetwork.nativead.BaseNativeSdk;
import com.zenvitec.buzzcore.model.creative.Creative;
import com.zenvitec.buzzcore.model.creative.CreativeSdk;
import com.zenvitec.buzzcore.utils.StringUtils;

public class CampaignComparator {

    public CampaignComparator() {
    }

    public boolean isEqual(BaseCampaign base, BaseCampaign other) {
        if (base.equals(other)) {
            return true;
        }

        Creative thisCreative = base.getCreative();
        Creative otherCreative = other.getCreative();
        // getCreative builds each creative from its raw map if it is not cached yet, so comparing
        // can materialize creatives.
        if (thisCreative instanceof CreativeSdk && otherCreative instanceof CreativeSdk) {
            return isSameSdkCampaign(base, other);
        } else {
            return (base.getId() == other.getId());
        }
    }

    private boolean isSameSdkCampaign(BaseCampaign base, BaseCampaign other) {
        CreativeSdk thisCreative = (CreativeSdk) base.getCreative();
        CreativeSdk otherCreative = (CreativeSdk) other.getCreative();
        BaseNativeSdk tAd = thisCreative.getNativeSdk();
        BaseNativeSdk oAd = otherCreative.getNativeSdk();

        String thisTitle = null;
        String thisDescription = null;
        String otherTitle = null;
        String otherDescription = null;
        // If either side's native ad is not available yet, both title and description pairs stay
        // null, leaving the id and network as the meaningful tests.
        if (tAd != null && oAd != null) {
            thisTitle = tAd.getTitle();
            otherTitle = oAd.getTitle();
            thisDescription = tAd.getDescription();
            otherDescription = oAd.getDescription();
        }

        return (base.getId() == other.getId()
                && StringUtils.equals(thisCreative.getNetwork(), otherCreative.getNetwork())
                && StringUtils.equals(thisTitle, otherTitle)
                && StringUtils.equals(thisDescription, otherDescription));
    }
}
