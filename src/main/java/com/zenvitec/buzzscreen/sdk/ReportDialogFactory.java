/*
 * Builds list dialogs of report reasons, one styled for the locker and one for the feed.
 * buildReasonLabels returns the labels in the same order as the reasons list, so the index a click
 * listener receives picks the matching reason. The locker dialog hands that index to the caller's
 * listener, while the feed dialog handles the click itself.
 */
package com.zenvitec.buzzscreen.sdk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.zenvitec.buzzcore.model.CampaignFilter;
import com.zenvitec.buzzscreen.sdk.feed.model.FeedContentConfig;

import java.util.List;

public class ReportDialogFactory {
    /**
     * The caller's listener receives the clicked index into reasons and decides what to do with
     * it.
     */
    public Dialog makeReportDialogForLocker(final Context context, final List<CampaignReporter.ReportReason> reasons, DialogInterface.OnClickListener positiveButtonListener) {
        return new AlertDialog.Builder(context, R.style.LockerContextMenuDialog)
                .setTitle(context.getString(R.string.bs_report_dialog_title))
                .setItems(buildReasonLabels(context, reasons), positiveButtonListener)
                .create();
    }

    public Dialog makeReportDialogForFeed(final Context context, final com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign campaign) {
        final List<CampaignReporter.ReportReason> reasons = CampaignReporter.ReportReason.getList();
        return new AlertDialog.Builder(context, R.style.FeedContextMenuDialog)
                .setTitle(context.getString(R.string.bs_report_dialog_title))
                .setItems(buildReasonLabels(context, reasons), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The report is sent first, then the campaign is filtered and recorded in
                        // the feed config, and a toast confirms it.
                        CampaignReporter.report(context, reasons.get(which), campaign);
                        new CampaignFilter(context).addCampaignToFilter(campaign);
                        FeedContentConfig.reportCampaign(context, campaign);
                        Toast.makeText(context, context.getString(R.string.bs_dialog_message_report_accepted), Toast.LENGTH_SHORT).show();
                    }
                })
                .create();
    }

    /**
     * Label i is the text of reason i, so the array lines up with the list; an empty list gives an
     * empty array.
     */
    private String[] buildReasonLabels(Context context, List<CampaignReporter.ReportReason> reasons) {
        final String[] labels = new String[reasons.size()];
        for (int i = 0; i < reasons.size(); i++) {
            labels[i] = reasons.get(i).getString(context);
        }
        return labels;
    }
}
