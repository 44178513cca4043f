package com.zenvitec.buzzscreen.sdk.permission;

import com.zenvitec.buzzscreen.sdk.config.ConfigPreferenceStore;
import com.zenvitec.buzzscreen.sdk.config.domain.GetConfigsUseCase;

/**
 * Holds what the overlay permission guide works with: the configs (guide period, forced guide),
 * the settings monitor that opens the permission screen and the permission state.
 */
public class OverlayPermissionGuideManager {

    private final GetConfigsUseCase getConfigsUseCase;
    private final ConfigPreferenceStore configPreferenceStore;
    private final OverlayPermissionSettingsMonitor settingsMonitor;
    private final OverlayPermissionHelper permissionHelper;

    public OverlayPermissionGuideManager(GetConfigsUseCase getConfigsUseCase,
                                         ConfigPreferenceStore configPreferenceStore,
                                         OverlayPermissionSettingsMonitor settingsMonitor,
                                         OverlayPermissionHelper permissionHelper) {
        this.getConfigsUseCase = getConfigsUseCase;
        this.configPreferenceStore = configPreferenceStore;
        this.settingsMonitor = settingsMonitor;
        this.permissionHelper = permissionHelper;
    }
}
