/*
 * Reports whether OverlayPermissionHelper currently sees the overlay permission, as the string
 * "true" or "false", checked afresh on every collect call for the "has_overlay_permission" key.
 */
package com.zenvitec.buzzscreen.sdk.feed.data.collector;

import com.zenvitec.buzzcore.utils.params.Collector;
import com.zenvitec.buzzcore.utils.params.annotation.Key;
import com.zenvitec.buzzscreen.sdk.permission.OverlayPermissionHelper;

@Key("has_overlay_permission")
public class HasOverlayPermissionCollector implements Collector {
    private OverlayPermissionHelper overlayPermissionHelper;

    public HasOverlayPermissionCollector(OverlayPermissionHelper overlayPermissionHelper) {
        this.overlayPermissionHelper = overlayPermissionHelper;
    }

    @Override
    public String collect() {
        return String.valueOf(overlayPermissionHelper.hasOverlayPermission());
    }
}
