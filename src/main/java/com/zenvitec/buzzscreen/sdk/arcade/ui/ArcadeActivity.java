/*
 * Hosts an arcade web page in a WebView with an optional banner ad and an exit-ad dialog. onCreate
 * builds an ArcadeConfig from the intent extras and finishes at once if there is none. Otherwise
 * it sets up the views, the banner chain (only when a banner unit id is given), and a JavaScript
 * bridge, then loads the arcade URL. The banner presenter loads on resume and unloads on pause.
 * Page events drive the ads: starting a game hides the banner, leaving a game reloads the arcade
 * URL and requests a banner, and closing opens the exit ad. Back either returns to the arcade URL
 * or shows the exit ad, which receives the config through a Bundle.
 */
package com.zenvitec.buzzscreen.sdk.arcade.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.zenvitec.buzzcore.utils.BuzzUtils;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzcore.utils.StringUtils;
import com.zenvitec.buzzcore.utils.params.ParamsBuilder;
import com.zenvitec.buzzcore.utils.params.ParamsInjector;
import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.buzzscreen.sdk.PreferenceStore;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.arcade.data.model.ArcadeConfig;
import com.zenvitec.buzzscreen.sdk.arcade.model.ArcadeAdManager;
import com.zenvitec.buzzscreen.sdk.arcade.model.ArcadeAdPriorityPolicy;
import com.zenvitec.buzzscreen.sdk.arcade.presenter.ArcadeAdPresenter;
import com.zenvitec.buzzscreen.sdk.arcade.presenter.ArcadeContract;
import com.zenvitec.buzzscreen.sdk.arcade.presenter.ArcadeWebViewClient;
import com.zenvitec.buzzscreen.sdk.arcade.presenter.ItemPresenter;
import com.zenvitec.buzzscreen.sdk.arcade.presenter.ItemPresenterFactory;
import com.zenvitec.buzzscreen.sdk.arcade.ui.item.BannerAdView;
import com.zenvitec.buzzscreen.sdk.feed.data.ParamsInjectorFactory;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;
import com.zenvitec.buzzscreen.sdk.feed.domain.repository.CampaignRepository;
import com.zenvitec.buzzscreen.sdk.feed.domain.usecase.RequestCampaignsUseCase;
import com.zenvitec.buzzscreen.sdk.feed.presentation.CampaignRepositoryFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;

public class ArcadeActivity extends AppCompatActivity implements ArcadeContract.View {
    private static final String TAG = ArcadeActivity.class.getSimpleName();
    private FrameLayout bannerAdFrame;
    private WebView webView;
    /**
     * Used only by showArcade. It is assigned in onCreate after setupAds and must exist before the
     * first showArcade call.
     */
    private Handler mainHandler;
    private ArcadeConfig arcadeConfig;
    /**
     * Null when no banner unit id is configured, so every call site checks for null before loading
     * or unloading.
     */
    private ArcadeContract.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arcade);

        arcadeConfig = ArcadeConfig.createArcadeConfig(getIntent().getExtras());

        // With no config the activity finishes without creating views, so webView stays null;
        // onDestroy guards against this.
        if (arcadeConfig != null) {
            initViews();
            setupAds(arcadeConfig);

            // Must be assigned before showArcade, which posts its load to this handler.
            mainHandler = new Handler(getMainLooper());
            showArcade(arcadeConfig.getUrl());
        } else {
            finish();
        }
    }

    private void initViews() {
        webView = findViewById(R.id.wvArcade);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // A text zoom of 100 percent keeps page text at its designed size, whatever the system
        // font-scale setting is.
        BuzzUtils.getCommonWebSettings(webView.getSettings()).setTextZoom(100);
        bannerAdFrame = findViewById(R.id.bannerAdFrame);
    }

    private void setupAds(ArcadeConfig arcadeConfig) {
        // A blank banner unit id skips the whole banner chain and leaves presenter null, but the
        // web client below is still installed.
        if (!StringUtils.isBlank(arcadeConfig.getBannerUnitId())) {
            // This local handler shadows the field; it feeds only the repository.
            Handler mainHandler = new Handler(getMainLooper());
            ExecutorService executorService = Executors.newCachedThreadPool();
            PreferenceStore preferenceStore = BuzzScreen.getInstance().getPreferenceStore();

            // Scoped to the banner unit id; the exit dialog builds its own chain for the exit ad
            // unit id.
            ParamsInjector paramsInjector = ParamsInjectorFactory.createForArcade(
                    getApplicationContext(),
                    preferenceStore,
                    arcadeConfig.getBannerUnitId());

            ParamsBuilder paramsBuilder = new ParamsBuilder(paramsInjector);
            PriorityBlockingQueue<Campaign> poolWorkQueue = new PriorityBlockingQueue<>(
                    ArcadeConfig.INITIAL_QUEUE_CAPACITY,
                    new ArcadeAdPriorityPolicy());

            CampaignRepository campaignRepository = CampaignRepositoryFactory.newCampaignRepository(
                    getApplicationContext(),
                    preferenceStore,
                    mainHandler,
                    executorService,
                    poolWorkQueue,
                    paramsBuilder
            );

            RequestCampaignsUseCase requestCampaignsUseCase = new RequestCampaignsUseCase(campaignRepository);
            ArcadeAdManager adManager = new ArcadeAdManager(requestCampaignsUseCase);
            // No load happens here. The first loadAd comes from onResume, which the activity
            // lifecycle runs after onCreate.
            presenter = new ArcadeAdPresenter(this, adManager);
        } else {
            LogHelper.e(TAG, "Unable to show ads because the activity is in a wrong state");
        }

        // One ArcadeWebViewClient serves both as the WebViewClient and as the JavaScript object
        // named "BuzzArcadeInterface". onDestroy removes the same name, so the two must match.
        ArcadeWebViewClient webViewClient = new ArcadeWebViewClient(arcadeConfig, new ArcadeWebViewClient.WebViewEventListener() {
            @Override
            public void onStartGame() {
                hideAd();
            }

            // outGame and close come from the page's JavaScript on the bridge thread, so their
            // view work is posted to the UI thread.
            @Override
            public void onOutGame() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This loads the arcade URL again instead of going back in history, then
                        // requests a fresh banner.
                        showArcade(ArcadeActivity.this.arcadeConfig.getUrl());

                        if (presenter != null) {
                            presenter.loadAd();
                        }
                    }
                });
            }

            @Override
            public void onClose() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showExitAd();
                    }
                });
            }
        });

        webView.setWebViewClient(webViewClient);
        webView.addJavascriptInterface(webViewClient, "BuzzArcadeInterface");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Paired with unloadAd in onPause, so each time the activity returns to the foreground it
        // requests a new banner.
        if (presenter != null) {
            presenter.loadAd();
        }
    }

    @Override
    protected void onPause() {
        if (presenter != null) {
            presenter.unloadAd();
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Teardown order: stop any load, blank the page, detach the client and the bridge, then
        // destroy the WebView.
        if (webView != null) {
            webView.stopLoading();
            webView.loadUrl("about:blank");
            webView.setWebViewClient(null);
            webView.removeJavascriptInterface("BuzzArcadeInterface");
            webView.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // With history present, as inside a game page, back reloads the arcade URL and requests a
        // banner. With no history, it opens the exit ad.
        if (webView.canGoBack()) {
            showArcade(arcadeConfig.getUrl());

            if (presenter != null) {
                presenter.loadAd();
            }
        } else {
            showExitAd();
        }
    }

    public void showArcade(final String url) {
        // Posting defers the load to a later main-loop pass, even when the call is already on the
        // main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }

    private void showExitAd() {
        // Showing a DialogFragment after state is saved, or once the manager is destroyed, would
        // fail, so nothing is shown then.
        if (getSupportFragmentManager().isDestroyed() || getSupportFragmentManager().isStateSaved()) {
            LogHelper.e(TAG, "Unable to show ads because the activity is in a wrong state");
            return;
        }

        // With no exit ad unit there is nothing to show, so the activity simply finishes.
        if (StringUtils.isBlank(arcadeConfig.getExitAdUnitId())) {
            LogHelper.e(TAG, "Unable to show ads because the unit_id is blank!");
            if (!(isFinishing())) {
                ArcadeActivity.this.finish();
            }
            return;
        }

        AdDialogFragment adDialogFragment = new AdDialogFragment();
        // AdDialogFragment rebuilds its ArcadeConfig from these arguments in onCreateView. The
        // device id is stored as an int.
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_BANNER_UNIT_ID", arcadeConfig.getBannerUnitId());
        bundle.putString("EXTRA_EXIT_AD_UNIT_ID", arcadeConfig.getExitAdUnitId());
        bundle.putString("EXTRA_APP_ID", arcadeConfig.getAppId());
        bundle.putInt("EXTRA_DEVICE_ID", arcadeConfig.getDeviceId());
        adDialogFragment.setArguments(bundle);
        adDialogFragment.show(ArcadeActivity.this.getSupportFragmentManager(), TAG);
    }

    @Override
    public void dispatchAd(Campaign campaign) {
        ItemPresenter itemPresenter = ItemPresenterFactory.getPresenter(campaign);
        BannerAdView adView = new BannerAdView(this);
        adView.setPresenter(itemPresenter);
        adView.updateUi();

        // Clearing first makes each new dispatch replace the previous banner instead of stacking
        // banners in the frame.
        bannerAdFrame.removeAllViews();

        ViewGroup wrapperView = campaign.getCreative().getWrapperView();

        if (wrapperView != null) {
            wrapperView.addView(adView);
            bannerAdFrame.addView(wrapperView);
        } else {
            bannerAdFrame.addView(adView);
        }

        // This makes the frame visible again after onStartGame may have hidden it.
        showAd();
    }

    @Override
    public void showAd() {
        bannerAdFrame.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideAd() {
        bannerAdFrame.setVisibility(View.GONE);
    }

    /**
     * Left empty: on no fill the banner frame keeps whatever content and visibility it already
     * had.
     */
    @Override
    public void notifyNofill() {
    }
}
