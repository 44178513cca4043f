package com.zenvitec.locker;

import android.content.Context;

import com.zenvitec.buzzcore.utils.DeviceUtils;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzcore.utils.StringUtils;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The track class of the postback.
 */
public abstract class VideoAdTracker {

    static final String logTag = VideoAdTracker.class.getName();

    protected static final int TIME_UNSET = -1;

    protected static final int SECOND_IN_MS = 1000;

    /**
     * Interface definition for a callback to be invoked when receiving the response from the server.
     */
    public interface ClickResponseListener {

        /**
         * the code indicates that the request of click is successful
         */
        static final int RESPONSE_CODE_SUCCESS = HttpURLConnection.HTTP_OK;
        /**
         * the code indicates that the request of click is already performed
         */
        static final int ERROR_CODE_ALREADY_REQUESTED = -1;
        /**
         * the code indicates that an error to request of click from the server
         */
        static final int ERROR_CODE_REQUEST_ERROR = -2;
        /**
         * the code indicates that the the response body is invalid
         */
        static final int ERROR_CODE_RESPONSE_JSON_EXCEPTION = -3;
        /**
         * the code indicates that the the click url is empty.
         */
        static final int ERROR_CODE_EMPTY_CLICK_URL = -4;

        /**
         * Called when receiving the response from the click request.
         *
         * @param json the javascript object notation
         */
        void onSuccess(JSONObject json);

        /**
         * Called when receiving the error from the click request.
         *
         * @param code the value of the error codes.
         * @param message the error message
         */
        void onError(int code, String message);

        /**
         * Called when the click request is done.
         */
        void onEnd();
    }

    protected BuzzCampaign campaign;
    private boolean clickInProgress = false;
    private boolean isPostbackRequested = false;

    VideoAdTracker(BuzzCampaign buzzCampaign) {
        this.campaign = buzzCampaign;
    }


    /**
     * Fire-and-forget: the results of the individual beacon requests are ignored. A null or empty
     * list sends nothing.
     */
    void trackBeacons(List<String> beaconUrl) {
        if (beaconUrl == null || beaconUrl.isEmpty()) {
            return;
        }

        for (String beacon : beaconUrl) {
            LockerRequest.requestTracking(beacon, null, null, new ResponseStringListener() {
                @Override
                public void onSuccess(String response) {
                }

                @Override
                public void onError() {
                }
            });

        }
    }

    /**
     * Only one click request runs at a time. A second call gets onEnd and then
     * ERROR_CODE_ALREADY_REQUESTED, without any network work. Every path calls onEnd before
     * onSuccess or onError.
     */
    protected void performClick(Context context, boolean isPermitRewards, final ClickResponseListener clickListener) {
        if (clickInProgress) {
            if (clickListener != null) {
                clickListener.onEnd();
                clickListener.onError(ClickResponseListener.ERROR_CODE_ALREADY_REQUESTED, LocalString.get("player_error_cannot_play"));
            }
            return;
        }

        String clickUrl = campaign.getCreative().getClickUrl().trim();
        if (StringUtils.isEmpty(clickUrl)) {
            LogHelper.w(logTag, "empty click url");
            if (clickListener != null) {
                clickListener.onEnd();
                clickListener.onError(ClickResponseListener.ERROR_CODE_EMPTY_CLICK_URL, null);
            }
            return;
        }

        clickUrl = BuzzLocker.getInstance().getParsedClickUrl(clickUrl, campaign);
        // Set only after both early returns, so a rejected click never blocks later clicks. Both
        // response paths clear it.
        clickInProgress = true;

        // Beacons and the landing reward are sent before the click response arrives, so they
        // happen even if the click request then fails.
        if (isPermitRewards) {
            trackBeacons(campaign.getClickBeacons());
            if (campaign.getLandingPointsWithoutActionPoints() > 0 && DeviceUtils.isNetworkConnected(context)) {
                BuzzLocker.getInstance().getLockScreenProvider().getRewardInternalManager().rewardReceived(campaign.getId());
            }
        }

        LockerRequest.requestApi(LockerRequest.METHOD_GET, clickUrl, null, 0, new ResponseListener() {
            public void onSuccess(JSONObject json) {
                clickInProgress = false;
                if (clickListener != null) {
                    clickListener.onEnd();
                    clickListener.onSuccess(json);
                }
            }

            public void onError() {
                clickInProgress = false;
                if (clickListener != null) {
                    clickListener.onEnd();
                    clickListener.onError(ClickResponseListener.ERROR_CODE_REQUEST_ERROR, null);
                }
            }
        }, false);
    }

    /**
     * Performs a click event for the video advertisement.
     *
     * @param context the context
     * @param isPermitRewards true, allows to give rewards to the video advertisement. false, otherwise.
     * @param clickListener the {@code ClickResponseListener} interface
     */
    public abstract void performClickAndGetParams(Context context, boolean isPermitRewards, final ClickResponseListener clickListener);

    /**
     * Gets the requested postback url.
     * @return the requested postback url
     */
    abstract String getPostbackUrl();
    /**
     * Gets the requested postback parameters.
     * @return the requested postback parameters
     */
    abstract Map<String, String> getPostbackParams();

    /**
     * Tracks the play time of the video advertisement.
     *
     * @param position the playing position
     */
    public abstract void trackPlayTime(long position);

    /**
     * Gets the minimum time for the confirmation of participation.
     *
     * @param playDuration the playing duration
     * @return the time to be set to the participate
     */
    public abstract int getMinimumTime(long playDuration);

    /**
     * Checks whether the video advertisement is clicked.
     *
     * @return true, the video advertisement is clicked. false, otherwise.
     */
    public abstract boolean isAdAlreadyClicked();

    /**
     * Checks whether the landing page is displayed on the overlay.
     *
     * @return true, the landing page is displayed on the overlay. false, otherwise.
     */
    public abstract boolean isShowLandingPageOnOverlay();


    /**
     * Request the postback of the video campaign.
     *
     * @param listener the response listener
     */
    public void requestPostback(final ResponseListener listener) {
        // A postback is sent only after a click, before participation, and when no other postback
        // is pending. Otherwise the listener is never called.
        if (campaign.isActionParticipated() || !isAdAlreadyClicked() || isPostbackRequested) {
            return;
        }
        Map<String, String> params = getPostbackParams();
        // Cleared on both outcomes, so a failed postback can be retried by a later call.
        isPostbackRequested = true;
        LockerRequest.requestApi(LockerRequest.METHOD_POST, getPostbackUrl(), params, 0, new ResponseListener() {
            public void onSuccess(JSONObject json) {
                if (LogHelper.isEnabled()) {
                    LogHelper.d(logTag, "requestPostback onSuccess : " + json.toString());
                }
                isPostbackRequested = false;
                String status = json.optString("status");
                // A reply is a success only when its status is exactly "ok"; any other value, or
                // no status, goes to onError.
                if (status.equals("ok")) {
                    listener.onSuccess(json);
                } else {
                    listener.onError();
                }
            }

            public void onError() {
                isPostbackRequested = false;
                listener.onError();
            }
        }, false);
    }
}
