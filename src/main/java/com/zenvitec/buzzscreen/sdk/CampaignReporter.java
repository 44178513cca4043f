/*
 * Lets callers report a campaign with one of a fixed set of reasons by passing the context,
 * campaign and reason straight to BuzzScreenApi.reportCampaign. ReportReason pairs each reason
 * with an int value and a string resource id. getList exposes eight of the ten reasons in a fixed
 * display order, leaving out the two that have a resource id of zero. getString turns a reason
 * into its localized message.
 */
package com.zenvitec.buzzscreen.sdk;

import android.content.Context;

import com.zenvitec.buzzcore.model.BaseCampaign;

import java.util.ArrayList;
import java.util.List;

/**
 * A class for reporting a campaign as spam reason.
 */
public class CampaignReporter {
    private static final String logTag = CampaignReporter.class.getSimpleName();

    /**
     * A method for reporting.
     *
     * @param context  The context. Activity or Application.
     * @param reason   Reason to report.
     * @param campaign A report target campaign.
     */
    public static void report(Context context, ReportReason reason, BaseCampaign campaign) {
        // The callee takes the campaign before the reason, the reverse of this method's parameter
        // order.
        BuzzScreenApi.reportCampaign(context, campaign, reason);
    }

    /**
     * An enumeration class used as spam reason.
     */
    public enum ReportReason {
        ETC(1, R.string.bs_report_message_etc),
        SEXUALLY_INAPPROPRIATE(2, R.string.bs_report_message_sexually_inappropriate),
        VIOLENT_OR_PROHIBITED(3, R.string.bs_report_message_violent_or_prohibited),
        OFFENSIVE(4, R.string.bs_report_message_offensive),
        MISLEADING_OR_SCAM(5, R.string.bs_report_message_misleading_or_scam),
        DISAGREE_WITH_IT(6, R.string.bs_report_message_disagree_with_it),
        IMAGE_IS_UNCLEAR(7, R.string.bs_report_message_unclear_image),
        BROKEN_WEB_PAGE(8, R.string.bs_report_message_broken_web_page),

        // for internal
        SLOW_LANDING(9, 0),
        /**
         * These two have a resource id of zero, so getString returns an empty string for them, and
         * the static block leaves them out of getList.
         */
        BY_TESTER(10, 0);

        /**
         * Filled once in the static block below. The order there, with ETC last even though its
         * value is 1, is the order getList returns.
         */
        private static final List<ReportReason> reportableReasons = new ArrayList<>();

        static {
            reportableReasons.add(SEXUALLY_INAPPROPRIATE);
            reportableReasons.add(VIOLENT_OR_PROHIBITED);
            reportableReasons.add(OFFENSIVE);
            reportableReasons.add(MISLEADING_OR_SCAM);
            reportableReasons.add(DISAGREE_WITH_IT);
            reportableReasons.add(IMAGE_IS_UNCLEAR);
            reportableReasons.add(BROKEN_WEB_PAGE);
            reportableReasons.add(ETC);
        }

        private final int value;
        private final int messageResId;


        ReportReason(int value, int messageResId) {
            this.value = value;
            this.messageResId = messageResId;
        }

        /**
         * Returns the shared static list itself, so a caller that adds or removes entries changes
         * it for every later caller.
         */
        public static List<ReportReason> getList() {
            return reportableReasons;
        }

        public int getValue() {
            return this.value;
        }

        public String getString(Context context) {
            // Zero marks a reason with no message; without this check, Context.getString would be
            // asked for resource id 0.
            if (messageResId != 0) {
                return context.getString(messageResId);
            } else {
                return "";
            }
        }
    }

}
