package com.zenvitec.buzzcore.model.adnetwork.nativead;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenvitec.buzzcore.model.CampaignFilter;
import com.zenvitec.buzzcore.model.creative.CreativeSdk;
import com.zenvitec.buzzcore.utils.LogHelper;

import java.util.Arrays;

/**
 * Holds the shared load state: an ad can be shown only once loaded and both filters have run and
 * passed.
 */
public abstract class BaseNativeSdk implements NativeSdkInterface {
    private static final String logTag = BaseNativeSdk.class.getName();
    protected Context context;
    protected CreativeSdk creative;
    protected boolean loaded;
    protected ClickTrackerDelegator clickTrackerDelegator;
    protected boolean isLockScreen;
    /**
     * Null means not yet checked; canDisplay treats that like filtered.
     */
    private Boolean keywordFiltered = null;
    private Boolean userFiltered = null;

    public BaseNativeSdk(Context context, CreativeSdk creative) {
        this.loaded = false;
        this.isLockScreen = false;
        this.context = context;
        this.creative = creative;
    }

    private void filterByKeywords(String... tokens) {
        keywordFiltered = CampaignFilter.containsFilteringWords(tokens);

        if (keywordFiltered) {
            LogHelper.d(logTag, "Filtered out by keywords : " + Arrays.toString(tokens));
        }
    }

    private void filterByUser() {
        // Runs after loaded is set because the filter reads this ad, e.g. its title.
        userFiltered = new CampaignFilter((context)).isSdkAdFilteredOut(this);
        if (userFiltered) {
            LogHelper.d(logTag, "Filtered out by user : " + getTitle());
        }
    }

    /*
     * *******************************************************
     * canDisplay()
     *******************************************************
     */
    public boolean canDisplay() {
        // Compared by identity with Boolean.FALSE so an unchecked null filter blocks display
        // instead of throwing on unboxing.
        return this.loaded && keywordFiltered == Boolean.FALSE && userFiltered == Boolean.FALSE;
    }

    /*
     * *******************************************************
     * options
     *******************************************************
     */
    public void setLockScreen(boolean isLockScreen) {
        this.isLockScreen = isLockScreen;
    }

    public void setClickTrackerDelegator(ClickTrackerDelegator clickTrackerDelegator) {
        this.clickTrackerDelegator = clickTrackerDelegator;
    }

    /*
     * *******************************************************
     * interfaces
     *******************************************************
     */
    public ViewGroup getWrapperView() {
        return null;
    }

    @Override
    public String getAdchoiceUrl() {
        return null;
    }

    @Override
    public View getAdchoiceView() {
        return null;
    }

    @Override
    public int getSponsoredIconResourceId() {
        return 0;
    }

    @Override
    public void impression() {
        // Nothing to do.
    }

    public boolean isCoverNeededOnWrapperView() {
        return false;
    }

    /*
     * *******************************************************
     * protected methods
     *******************************************************
     */
    protected void onLoadSuccess(OnLoadedListener listener, String... tokens) {
        // Must be set first: the getters used by the user filter return empty strings while loaded
        // is false.
        this.loaded = true;
        filterByKeywords(tokens);
        filterByUser();

        if (listener != null) {
            listener.onSuccess();
        }
    }

    protected void onLoadError(OnLoadedListener listener, Throwable throwable) {
        this.loaded = false;
        if (listener != null) {
            // A null throwable is replaced so listeners always get a non-null cause.
            listener.onFailure(throwable == null ? new IllegalStateException(ErrorMessage.LOAD_FAILURE) : throwable);
        }
    }

    public interface ErrorMessage {
        String LOAD_FAILURE = "BaseNativeSdk: load failure";
        String NO_FILL = "BaseNativeSdk: no fill";
    }
}
