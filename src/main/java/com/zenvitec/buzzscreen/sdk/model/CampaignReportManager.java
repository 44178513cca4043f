/*
 * Holds a context so callers can report a campaign with a reason through CampaignReporter without
 * passing a context on each call.
 */
package com.zenvitec.buzzscreen.sdk.model;

import android.content.Context;

import com.zenvitec.buzzscreen.sdk.CampaignReporter;
import com.zenvitec.locker.BuzzCampaign;

public class CampaignReportManager {
    private final Context context;

    public CampaignReportManager(Context context) {
        this.context = context;
    }

    public void report(CampaignReporter.ReportReason reportReason,
                       BuzzCampaign campaign) {
        CampaignReporter.report(context, reportReason, campaign);
    }
}
