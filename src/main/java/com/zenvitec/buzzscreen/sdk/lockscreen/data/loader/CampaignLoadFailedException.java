/*
 * Checked exception carrying a message, passed to onFailure when no campaign loads.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.data.loader;

public class CampaignLoadFailedException extends Exception {
    public CampaignLoadFailedException(String detailMessage) {
        super(detailMessage);
    }
}
