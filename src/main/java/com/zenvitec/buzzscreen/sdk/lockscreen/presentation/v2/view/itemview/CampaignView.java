/*
 * Base for item views in the rolling campaign list: a RelativeLayout that reports its lifecycle to
 * a ViewEventHandler and forwards campaign events to its presenter. Creation, window attachment,
 * resume and pause, and selection are passed to the handler as on and off flags, with this view
 * registered as the handler's listener. Activation, deactivation, landing, impression and
 * destruction are handed to the presenter, which must be set through setPresenter before onCreate.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.itemview;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.RollingCampaignAdapter;
import com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.ViewEventHandler;
import com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.itemview.mvp.CampaignItemContract;

public abstract class CampaignView<T extends CampaignItemContract.Presenter> extends RelativeLayout
        implements RollingCampaignAdapter.ItemView, ViewEventHandler.ViewEventListener, CampaignItemContract.View<T> {
    private ViewEventHandler eventHandler;

    protected final Context context;
    /**
     * Injected through setPresenter; every presenter call below throws NullPointerException while
     * it is unset.
     */
    protected T presenter;

    /**
     * Set from outside through setActivity; it is passed to the presenter on landing and used as
     * the context of adchoice icons, and stays null until set.
     */
    protected Activity activity;
    protected boolean attached;

    public CampaignView(Context context) {
        super(context);
        this.context = context;
        // The handler is wired to this view in the constructor, so lifecycle notifications have a
        // listener from the first call.
        eventHandler = new ViewEventHandler();
        eventHandler.setViewEventListener(this);
    }

    @Override
    public void onCreate() {
        eventHandler.notifyCreated(true);
        // initView runs before loadCampaign so a subclass's views exist when the presenter starts
        // loading.
        initView();
        presenter.loadCampaign();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        eventHandler.notifyAttached(true);
        attached = true;
    }

    @Override
    public void onResume() {
        eventHandler.notifyResumed(true);
    }

    @Override
    public void onPause() {
        eventHandler.notifyResumed(false);
    }

    @Override
    public void onSelected() {
        eventHandler.notifySelected(true);
    }

    @Override
    public void onUnSelected() {
        eventHandler.notifySelected(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        eventHandler.notifyAttached(false);
        attached = false;
    }

    @Override
    public void onDestroy() {
        // The handler hears of destruction before the presenter releases its resources.
        eventHandler.notifyCreated(false);
        presenter.release();
    }

    @Override
    public void onActivate() {
        presenter.activate();
    }

    @Override
    public void onDeactivate(boolean isImpressed) {
        presenter.deactivate(isImpressed);
    }

    @Override
    public void onLanding() {
        // Passes the current Activity, which is null if setActivity was never called.
        presenter.landing(activity);
    }

    @Override
    public void onImpression() {
        presenter.impress();
    }

    @Override
    public void initView() {
        // Sub-classes can override this.
    }

    @Override
    public void setPresenter(T presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onShow() {
        // Sub-classes can override this.
    }

    @Override
    public void showToast(String message) {
        // The application context keeps the toast from holding on to an Activity.
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public boolean isAttached() {
        return attached;
    }
}
