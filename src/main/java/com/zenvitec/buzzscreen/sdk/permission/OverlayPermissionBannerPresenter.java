/*
 * Decides whether the overlay permission banner is shown, which happens only when the permission
 * is still needed and the guide period has passed since the last showing. setView must be called
 * before checkAvailability or dismiss, since both use the view directly.
 */
package com.zenvitec.buzzscreen.sdk.permission;

import com.zenvitec.buzzscreen.sdk.permission.contract.OverlayPermissionBannerContract;

public class OverlayPermissionBannerPresenter implements OverlayPermissionBannerContract.Presenter {

    private static final String TAG = OverlayPermissionBannerPresenter.class.getSimpleName();

    private final OverlayPermissionHelper permissionHelper;
    private final OverlayPermissionPreferenceHelper preferenceHelper;
    private OverlayPermissionBannerContract.View view;

    public OverlayPermissionBannerPresenter(OverlayPermissionHelper permissionHelper,
                                            OverlayPermissionPreferenceHelper preferenceHelper) {
        this.permissionHelper = permissionHelper;
        this.preferenceHelper = preferenceHelper;
    }

    @Override
    public void setView(OverlayPermissionBannerContract.View view) {
        this.view = view;
    }

    @Override
    public void checkAvailability() {
        if (this.permissionHelper.needOverlayPermission() && this.preferenceHelper.isGuidePeriodPassed()) {
            this.view.show();
            // Each showing restarts the waiting period, so the next checkAvailability call within
            // that period hides the banner.
            this.preferenceHelper.markGuideLastShownTimestamp();
        } else {
            this.view.hide();
        }
    }

    @Override
    public void dismiss() {
        this.view.hide();
    }
}
