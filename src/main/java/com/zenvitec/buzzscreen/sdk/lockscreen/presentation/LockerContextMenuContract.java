/*
 * Pairs the view and presenter roles for the lock screen context menu. The presenter receives
 * button clicks, channel choices and report reasons for a BuzzCampaign. The view answers with
 * dialogs, loading state, toasts and dismissal.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.presentation;

import com.zenvitec.buzzscreen.sdk.CampaignReporter;
import com.zenvitec.buzzscreen.sdk.ChannelDialogItem;
import com.zenvitec.locker.BuzzCampaign;

import java.util.List;

public interface LockerContextMenuContract {

    /**
     * Implemented by the menu UI; the presenter drives it only through these calls.
     */
    interface View {
        void dismissDlg();

        void showLoading();

        void hideLoading();

        void showReportDialog(BuzzCampaign content);

        void showChannelListDialog(List<ChannelDialogItem> channels);

        void showToast(int stringResource);

        void showEmptyCampaignReasonDialog();
    }

    interface Presenter {

        void checkUnfollowingChannel(boolean[] booleans, List<ChannelDialogItem> channels);

        void onReportCampaignButtonClicked(BuzzCampaign campaign);

        void onRemoveCampaignButtonClicked(BuzzCampaign campaign);

        void onShowFilteredChannelButtonClicked(String unfollowingChannelIds);

        void onRemoveChannelButtonClicked(BuzzCampaign campaign);

        void onAdchoicesButtonClicked(BuzzCampaign campaign);

        void onEmptyCampaignReasonButtonClicked();

        void reportCampaign(BuzzCampaign content, CampaignReporter.ReportReason reason);
    }
}
