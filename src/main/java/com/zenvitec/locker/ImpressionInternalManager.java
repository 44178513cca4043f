/*
 * Reports a campaign impression to the server and passes any reward back to the caller.
 * requestImpression gathers the device, advertising, user and app identifiers with the campaign
 * fields and a slot value, and derives a check string from all of them. It then packs the campaign
 * fields, slot, rewards and check into ImpressionParams and sends them asynchronously through the
 * lock screen provider's HTTP client. The listener hears onReceived only for a positive reward and
 * onError only on a transport failure; an unsuccessful HTTP status or a zero reward produces no
 * callback.
 */
package com.zenvitec.locker;

import com.zenvitec.buzzcore.utils.BuzzUtils;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.buzzscreen.sdk.UserProfile;
import com.zenvitec.buzzscreen.sdk.lockscreen.data.model.ImpressionParams;
import com.zenvitec.buzzscreen.sdk.lockscreen.data.model.ImpressionResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ImpressionInternalManager {

  public void requestImpression(BuzzCampaign campaign,
      int currentReward, int baseReward, String clickType, final BuzzLockerManager.OnPointListener listener) {
    UserProfile profile = BuzzScreen.getInstance().getUserProfile();
    // The integer device id is turned into a string before it goes into the check.
    String deviceId = Integer.toString(profile.getUserDeviceId());
    String adId = BuzzScreen.getInstance().getAdvertisingIdManager().getAdid();
    String userId = profile.getUserId();
    String appKey = BuzzScreen.getInstance().getAppKey();
    String campaignId = Long.toString(campaign.getId());
    String cType = campaign.getType();
    String cName = campaign.getName();
    String cOwnerId = campaign.getOwnerIdByString();
    String cIsMedia = campaign.getIsMediaByString();
    // The same slot value goes into both the check and the params, so the two stay consistent.
    int slot = BuzzUtils.getSlotTime(0);
    // The rewards used for the check are the same ones passed to buildImpressionParams.
    String check = BuzzUtils.checkGenerate(deviceId, adId, userId, appKey, campaignId, cType, cName, cOwnerId, cIsMedia, slot, currentReward, baseReward);

    ImpressionParams params = buildImpressionParams(currentReward, campaign, slot, baseReward, clickType, check);

    sendImpression(params, listener);
  }

  private void sendImpression(ImpressionParams params, final BuzzLockerManager.OnPointListener listener) {
    if (LogHelper.isEnabled()) {
      LogHelper.d(CampaignPool.TAG, "[impression] params:" + params.toString());
    }

    // enqueue returns at once; the outcome arrives later in the callback below.
    BuzzLocker.getInstance().getLockScreenProvider().getImpressionHttpClient()
        .requestImpression(BuzzLocker.getInstance().getLockScreenProvider().getParamsBuilder().build(params))
        .enqueue(new Callback<ImpressionResponse>() {
      @Override
      public void onResponse(Call<ImpressionResponse> call, Response<ImpressionResponse> response) {
        // For a non-success status the listener is not called at all.
        if (response.isSuccessful()) {
          ImpressionResponse impressionResponse = response.body();
          int reward = 0;
          // A missing body leaves the reward at 0, which means no onReceived.
          if (impressionResponse != null) {
            reward = impressionResponse.getRewardReceived();
          }

          LogHelper.i(CampaignPool.TAG, String.format("[impression] success reward : %d", reward));
          if (reward > 0 && listener != null) {
            listener.onReceived(reward);
          }
        }
      }

      @Override
      public void onFailure(Call<ImpressionResponse> call, Throwable t) {
        if (listener != null) {
          listener.onError();
        }
      }
    });
  }

  private ImpressionParams buildImpressionParams(int currentReward, BuzzCampaign campaign, int slot, int baseReward, String clickType, String check) {
    ImpressionParams params = new ImpressionParams();

    // Numeric fields are sent as strings.
    params.setReward(Integer.toString(currentReward));
    params.setClickCampaignId(Long.toString(campaign.getId()));
    params.setClickCampaignType(campaign.getType());
    params.setClickCampaignName(campaign.getName());
    params.setClickCampaignOwnerId(campaign.getOwnerIdByString());
    params.setClickCampaignIsMedia(campaign.getIsMediaByString());
    params.setClickCampaignPayload(campaign.getPayload());
    params.setSlot(Integer.toString(slot));
    params.setBaseReward(Integer.toString(baseReward));
    params.setClickType(clickType);
    params.setCheck(check);

    return params;
  }

}
