/*
 * Drives a lock screen context menu: most button handlers dismiss the dialog, then open a
 * follow-up dialog, open the ad's AdChoices page, hide the current campaign, or unfollow its
 * channel. Hiding a campaign and reporting it share one path that adds the campaign to the filter
 * and asks the interactor to remove it from the screen. Unfollowed channel ids live in
 * ChannelConfigManager, and each change that takes effect is pushed with sendToServer. Listing
 * unfollowed channels fetches their names asynchronously, shows them in a dialog, and the user's
 * checks come back through checkUnfollowingChannel to re-follow them.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v1;

import com.zenvitec.buzzcore.model.CampaignFilter;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzscreen.sdk.CampaignReporter;
import com.zenvitec.buzzscreen.sdk.ChannelDialogItem;
import com.zenvitec.buzzscreen.sdk.LockerContextMenuDialog;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.lockscreen.presentation.LockerContextMenuContract;
import com.zenvitec.buzzscreen.sdk.model.CampaignReportManager;
import com.zenvitec.buzzscreen.sdk.model.ChannelConfigManager;
import com.zenvitec.buzzscreen.sdk.model.NetworkManager;
import com.zenvitec.domain.usecase.RequestGetChannelsUseCase;
import com.zenvitec.locker.BuzzCampaign;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LockerContextMenuPresenter implements LockerContextMenuContract.Presenter {
    private final LockerContextMenuContract.View view;
    private final CampaignFilter campaignFilter;
    private final CampaignReportManager campaignReportManager;
    private final LockerContextMenuDialog.Interactor interactor;
    private final NetworkManager networkManager;
    private final ChannelConfigManager channelConfigManager;
    private final RequestGetChannelsUseCase requestGetChannelsUseCase;

    public LockerContextMenuPresenter(LockerContextMenuContract.View view,
                                 CampaignFilter campaignFilter,
                                 CampaignReportManager campaignReportManager,
                                 LockerContextMenuDialog.Interactor interactor,
                                 NetworkManager networkManager,
                                 ChannelConfigManager channelConfigManager,
                                 RequestGetChannelsUseCase requestGetChannelsUseCase) {
        this.view = view;
        this.campaignFilter = campaignFilter;
        this.campaignReportManager = campaignReportManager;
        this.interactor = interactor;
        this.networkManager = networkManager;
        this.channelConfigManager = channelConfigManager;
        this.requestGetChannelsUseCase = requestGetChannelsUseCase;
    }

    @Override
    public void onEmptyCampaignReasonButtonClicked() {
        view.dismissDlg();
        view.showEmptyCampaignReasonDialog();
    }

    @Override
    public void onRemoveCampaignButtonClicked(BuzzCampaign buzzCampaign) {
        view.dismissDlg();
        filterOutCurrentCampaign(buzzCampaign);
    }

    @Override
    public void onReportCampaignButtonClicked(BuzzCampaign buzzCampaign) {
        view.dismissDlg();
        view.showReportDialog(buzzCampaign);
    }

    @Override
    public void onAdchoicesButtonClicked(BuzzCampaign buzzCampaign) {
        view.dismissDlg();
        // The creative's AdChoices URL is opened through the interactor, using the campaign's
        // preferred browser.
        interactor.landing(buzzCampaign.getCreative().getAdchoiceUrl(), buzzCampaign.getPreferredBrowser());
    }

    @Override
    public void onRemoveChannelButtonClicked(BuzzCampaign buzzCampaign) {
        view.dismissDlg();
        removeChannelCampaigns(buzzCampaign);
    }

    @Override
    public void onShowFilteredChannelButtonClicked(String unfollowingChannelIds) {
        // The loading indicator stays up until the request's onFinish callback, which also
        // dismisses the menu.
        view.showLoading();
        loadFilteredChannels(unfollowingChannelIds);
    }

    @Override
    public void reportCampaign(BuzzCampaign buzzCampaign, CampaignReporter.ReportReason reportReason) {
        // The report is filed first, then the campaign is hidden the same way as a plain removal,
        // so both the applied toast and the report-accepted toast are requested.
        campaignReportManager.report(reportReason, buzzCampaign);
        filterOutCurrentCampaign(buzzCampaign);
        view.showToast(R.string.bs_dialog_message_report_accepted);
    }

    @Override
    public void checkUnfollowingChannel(boolean[] isCheckedList, List<ChannelDialogItem> channelDialogItems) {
        // isCheckedList and channelDialogItems are matched by index, so the list needs at least as
        // many items as the array has entries. For example, checks {false, true} with ids "12" and
        // "34" re-follow only channel 34 and sync once. A non-numeric id makes Integer.parseInt
        // throw.
        boolean isApplied = false;
        for (int i = 0; i < isCheckedList.length; i++) {
            if (isCheckedList[i]) {
                channelConfigManager.removeUnfollowing(Integer.parseInt(channelDialogItems.get(i).getChannelId()));
                isApplied = true;
            }
        }

        // The server sync runs only if at least one channel was checked, but the applied toast is
        // shown even when nothing was checked.
        if (isApplied) {
            channelConfigManager.sendToServer();
        }
        view.showToast(R.string.bs_dialog_message_applied);
    }

    private void filterOutCurrentCampaign(BuzzCampaign buzzCampaign) {
        LogHelper.d("LockerContextMenuPresenter", "filterOutCurrentCampaign : " + buzzCampaign.getName());
        // The campaign goes into the filter before the interactor removes it from the screen, and
        // then the applied toast follows.
        campaignFilter.addCampaignToFilter(buzzCampaign);
        interactor.removeCurrentCampaign();
        view.showToast(R.string.bs_dialog_message_applied);
    }

    private void removeChannelCampaigns(BuzzCampaign buzzCampaign) {
        // Without a connection nothing is changed, and only the retry toast is shown.
        if (!networkManager.isNetworkConnected()) {
            view.showToast(R.string.bs_network_error_retry);
            return;
        }
        // Ad campaigns return here with no change and no toast.
        if (buzzCampaign.isAd()) {
            return;
        }

        long channelId = buzzCampaign.getChannelId();
        // Because of the short-circuit, addUnfollowing runs only when the interactor reports that
        // campaigns were removed. The sync needs both calls to return true, while the toast below
        // is shown either way.
        if (interactor.removeCampaignsWithChannel(channelId) && channelConfigManager.addUnfollowing(channelId)) {
            channelConfigManager.sendToServer();
        }
        view.showToast(R.string.bs_dialog_message_applied);
    }

    private void loadFilteredChannels(String unfollowingChannelIds) {
        requestGetChannelsUseCase.execute(unfollowingChannelIds, new RequestGetChannelsUseCase.ResponseListener() {
            @Override
            public void onFinish() {
                view.hideLoading();
                view.dismissDlg();
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    if (LogHelper.isEnabled()) {
                        LogHelper.d("LockerContextMenuPresenter", "requestGetChannels response : " + response.toString());
                    }
                    // A missing or non-object "channels" entry throws JSONException, which ends in
                    // onFail's retry toast.
                    JSONObject channelsJSONObject = response.getJSONObject("channels");

                    // The dialog rows come from the locally stored unfollowing list, not from the
                    // id string sent with the request. Only names are looked up in the response.
                    ArrayList<String> filteredChannelIds = channelConfigManager.getUnfollowingList();

                    List<ChannelDialogItem> channelDialogItems = new ArrayList<>();
                    for (int i = 0; i < filteredChannelIds.size(); i++) {
                        String filteredChannelId = filteredChannelIds.get(i);
                        // Unfollowed ids that are not keys of "channels" are skipped so the other
                        // channels can still be listed.
                        JSONObject channelObject = channelsJSONObject.optJSONObject(filteredChannelId);
                        if (channelObject == null) {
                            continue;
                        }
                        // A channel object without a "name" throws, so the whole dialog is dropped
                        // in favour of the retry toast.
                        String name = channelObject.getString("name");
                        // Each row starts unchecked, and its checked state is what
                        // checkUnfollowingChannel later receives.
                        channelDialogItems.add(new ChannelDialogItem(filteredChannelId, name, false));
                    }

                    view.showChannelListDialog(channelDialogItems);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse failures reuse the network failure path, so the user sees the same
                    // retry message.
                    onFail();
                }
            }

            @Override
            public void onFail() {
                view.showToast(R.string.bs_network_error_retry);
            }
        });
    }
}
