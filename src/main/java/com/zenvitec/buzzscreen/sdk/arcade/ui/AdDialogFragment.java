/*
 * Shows an exit ad in a translucent, title-less dialog and lets the user either stay or leave the
 * host activity. onCreateView rebuilds the ArcadeConfig from the fragment arguments. onViewCreated
 * binds the views and, unless the activity's fragment manager is already destroyed, wires the
 * buttons and builds the ad chain: a params injector for the exit ad unit, a priority queue, a
 * campaign repository, a use case, a manager and a presenter that takes this fragment as its view.
 * A campaign is rendered in dispatchAd, and a no-fill result shows the empty-cover image. The
 * presenter's ad is unloaded in onDestroy.
 */
package com.zenvitec.buzzscreen.sdk.arcade.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvitec.buzzcore.utils.LogHelper;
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
import com.zenvitec.buzzscreen.sdk.arcade.presenter.ItemPresenter;
import com.zenvitec.buzzscreen.sdk.arcade.presenter.ItemPresenterFactory;
import com.zenvitec.buzzscreen.sdk.arcade.ui.item.NativeAdView;
import com.zenvitec.buzzscreen.sdk.feed.data.ParamsInjectorFactory;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;
import com.zenvitec.buzzscreen.sdk.feed.domain.repository.CampaignRepository;
import com.zenvitec.buzzscreen.sdk.feed.domain.usecase.RequestCampaignsUseCase;
import com.zenvitec.buzzscreen.sdk.feed.presentation.CampaignRepositoryFactory;
import com.zenvitec.locker.BuzzLocker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;

public class AdDialogFragment extends DialogFragment implements ArcadeContract.View {
    private static final String TAG = AdDialogFragment.class.getSimpleName();
    private FrameLayout adContainer;
    private ProgressBar progressBar;
    private TextView exitButton;
    private TextView stayButton;
    private ImageView noFillImage;
    /**
     * Set in onCreateView, which runs before onViewCreated, so loadArcadeAd can read the exit ad
     * unit id from it.
     */
    private ArcadeConfig arcadeConfig;
    /**
     * Stays null if onViewCreated returns early, which is why onDestroy checks it before
     * unloading.
     */
    private ArcadeContract.Presenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreateDialog passes getTheme() to its Dialog, so this translucent theme is what the
        // dialog window actually uses.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        arcadeConfig = ArcadeConfig.createArcadeConfig(getArguments());
        return inflater.inflate(R.layout.fragment_arcade_dialog, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adContainer = view.findViewById(R.id.native_ad_frame);
        progressBar = view.findViewById(R.id.progress_bar);
        exitButton = view.findViewById(R.id.tvExit);
        stayButton = view.findViewById(R.id.tvStay);
        noFillImage = view.findViewById(R.id.ivOffAd);

        // On this early return no click listeners are set and no ad is requested; only the
        // dialog's back key can still close it.
        if (getActivity().getSupportFragmentManager().isDestroyed()) {
            LogHelper.e(TAG, "Failed to load data because the activity is destroyed.");
            return;
        }

        // Listeners are set before loading starts so the user can stay or exit while the ad is
        // still pending.
        setupClickListeners();
        loadArcadeAd(view.getContext());
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.unloadAd();
        }

        super.onDestroy();
    }

    /**
     * A view context is passed in; the injector and the repository each receive its application
     * context instead.
     */
    private void loadArcadeAd(Context applicationContext) {
        // A Handler with no Looper argument binds to the calling thread's looper; this runs from
        // onViewCreated on the main thread, so it posts to the main thread.
        Handler mainHandler = new Handler();
        ExecutorService executorService = Executors.newCachedThreadPool();
        PreferenceStore preferenceStore = BuzzScreen.getInstance().getPreferenceStore();

        // Scoped to the exit ad unit id, whereas the activity's banner chain uses the banner unit
        // id.
        ParamsInjector paramsInjector = ParamsInjectorFactory.createForArcade(
            applicationContext.getApplicationContext(),
                preferenceStore,
                arcadeConfig.getExitAdUnitId());

        ParamsBuilder paramsBuilder = new ParamsBuilder(paramsInjector);
        // The value 10 is only the queue's starting capacity; ArcadeAdPriorityPolicy decides the
        // order in which loaded campaigns are taken.
        PriorityBlockingQueue<Campaign> poolWorkQueue = new PriorityBlockingQueue<>(ArcadeConfig.INITIAL_QUEUE_CAPACITY, new ArcadeAdPriorityPolicy());

        CampaignRepository campaignRepository = CampaignRepositoryFactory.newCampaignRepository(
                applicationContext.getApplicationContext(),
                preferenceStore,
                mainHandler,
                executorService,
                poolWorkQueue,
                paramsBuilder
        );

        RequestCampaignsUseCase requestCampaignsUseCase = new RequestCampaignsUseCase(campaignRepository);
        ArcadeAdManager adManager = new ArcadeAdManager(requestCampaignsUseCase);
        // The fragment is registered as the presenter's view before loadAd starts the request.
        presenter = new ArcadeAdPresenter(this, adManager);
        presenter.loadAd();
    }

    private void setupClickListeners() {
        stayButton.setOnClickListener(createClickListener(false));
        exitButton.setOnClickListener(createClickListener(true));
    }

    /**
     * Both buttons dismiss the dialog; only the exit button (isExitEntered true) also finishes the
     * activity. For example, Stay leaves the player in the arcade, while Exit closes it.
     */
    private View.OnClickListener createClickListener(final boolean isExitEntered) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss avoids an exception when the activity's state has
                // already been saved.
                dismissAllowingStateLoss();

                if (isExitEntered && !(getActivity().isFinishing())) {
                    getActivity().finish();
                }
            }
        };
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back on the dialog behaves like the exit button: it dismisses and finishes the activity
        // unless the activity is already finishing.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                dismissAllowingStateLoss();

                if (!(getActivity().isFinishing())) {
                    getActivity().finish();
                }
            }
        };
    }

    @Override
    public void dispatchAd(Campaign campaign) {
        Activity activity = getActivity();

        // The result can arrive after the fragment has detached (null activity) or while the
        // activity is finishing; rendering is skipped in both cases.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        progressBar.setVisibility(View.GONE);
        noFillImage.setVisibility(View.GONE);

        // The factory picks the item presenter for this campaign, and it is attached before
        // updateUi fills the NativeAdView.
        ItemPresenter itemPresenter = ItemPresenterFactory.getPresenter(campaign);
        NativeAdView adView = new NativeAdView(getActivity());
        adView.setPresenter(itemPresenter);
        adView.updateUi();

        ViewGroup wrapperView = campaign.getCreative().getWrapperView();

        // When the creative supplies a wrapper, the ad view goes inside it and the wrapper goes
        // into the container; otherwise the ad view is added directly.
        if (wrapperView != null) {
            wrapperView.addView(adView);
            adContainer.addView(wrapperView);
            LogHelper.d(TAG, "getWrapperView is not null");
        } else {
            adContainer.addView(adView);
        }
    }

    /**
     * Left empty: the dialog has no separate ad visibility, and dispatchAd itself makes the ad
     * visible.
     */
    @Override
    public void showAd() {

    }

    @Override
    public void hideAd() {

    }

    @Override
    public void notifyNofill() {
        // The spinner is replaced by the empty-cover image supplied by BuzzLocker.
        progressBar.setVisibility(View.GONE);
        noFillImage.setVisibility(View.VISIBLE);
        noFillImage.setImageResource(BuzzLocker.getInstance().getImageResourceOnEmptyCover());

        LogHelper.d(TAG, "notifyNofill");
    }
}
