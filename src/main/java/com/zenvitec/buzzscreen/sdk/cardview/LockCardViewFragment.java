/*
 * Shows a lock-screen card's landing page in one of two web views, an original view and a clean
 * view, and runs a landing-reward flow through a presenter. newInstance stores the arguments, and
 * onCreate builds the reward managers and the presenter. onCreateView reads the arguments, creates
 * the views, web views and wrappers, then reports to the host. onOpenCardView loads the first page
 * through the host's URL callback and starts the reward check. Shared flags such as
 * initialUrlLoaded, currentMode and cleanMode link these steps. The host interface must be set
 * before a card is opened, because the opening and closing paths call it without a null check.
 */
package com.zenvitec.buzzscreen.sdk.cardview;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzcore.utils.StringUtils;
import com.zenvitec.buzzscreen.sdk.Analytics;
import com.zenvitec.buzzscreen.sdk.BackButtonHandler;
import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.event.RewardEventManager;
import com.zenvitec.buzzscreen.sdk.model.NetworkManager;
import com.zenvitec.buzzscreen.sdk.model.RewardManager;
import com.zenvitec.locker.BuzzCampaign;
import com.zenvitec.locker.BuzzLocker;

import org.json.JSONException;
import org.json.JSONObject;

public class LockCardViewFragment extends Fragment implements BackButtonHandler, LandingEventContract.View {

    public static final String TAG = LockCardViewFragment.class.getName();

    /**
     * The four values of cleanMode. openUrlAtFirst uses them to pick the first view, and
     * updateTabButtons uses them to decide whether tab buttons appear. Any other value behaves
     * like the original-only mode in both places.
     */
    public static final int CLEAN_MODE_ORIGINAL_SOURCE_ONLY = 0;
    public static final int CLEAN_MODE_SHOW_CLEAN_FIRST = 1;
    public static final int CLEAN_MODE_SHOW_ORIGINAL_FIRST = 2;
    public static final int CLEAN_MODE_SHOW_ORIGINAL_FIRST_WITH_BUTTON = 3; // Quick View Button을 사용. 즉, 실질적으로 원문이 먼저 로드되도록 함.

    /**
     * After this many milliseconds the clean-mode induce layout is hidden if the original page has
     * loaded. If it has not, a flag is set so the original page's html-loaded callback hides it
     * later.
     */
    public static final int HIDE_CLEANMODE_INDUCE_BUTTON_DELAY_TIME_IN_MILLIS = 2000;
    /**
     * The reward bar runs from 0 to this value rather than 0 to 100 for finer steps. For example,
     * 3000 ms passed of 10000 ms gives 300.
     */
    public static final int REWARD_PROGRESS_BAR_MAX = 1000;

    private enum WebMode {
        ORIGINAL, CLEAN
    }

    /**
     * Set when the card is opened and subtracted from the current time on close to report
     * stayed_time_in_millis.
     */
    private long openTimeMillis;
    /**
     * deviceBackButtonClick reads this to choose which web view's history the back press walks
     * through.
     */
    private WebMode currentMode = WebMode.ORIGINAL; // 초기 원문 선택 (Default Value로 사용됨)
    /**
     * Becomes true only after the share chooser has been started; the host reads it through
     * getNeedToRemainInCardView.
     */
    boolean needToRemainInCardView = false; // CardView의 Live를 유지해야 하는지 판단

    /**
     * False from when the hide timer is scheduled until its runnable runs. Once true, a later
     * html-loaded event from the original page hides the induce layout at once.
     */
    boolean cleanModeInduceDelayPassed = false;
    String title = "";
    String sourceUrl = "";
    /**
     * True once a host-supplied URL has actually been loaded. Later loads then get false_click=1,
     * and openUrlAtFirst skips its work. loadEmptyPages resets it.
     */
    boolean initialUrlLoaded = false;

    /**
     * Kept so onDestroyView can dismiss a dialog that is still showing.
     */
    LandingPageDurationNotPassedDialog landingPageDurationDialog;

    // Views
    ProgressBar progressBar;
    TextView titleText;
    FrameLayout webViewLayout;
    ImageView emptyView;

    FrameLayout fullscreenFrameLayout;
    // CleanMode Induce Layout
    TextView cleanModeInduceText;
    ViewGroup cleanModeInduceLayout;
    // Buttons in CardView
    Button originalPageButton;
    Button quickViewButton;
    // Menu in CardView
    LinearLayout menuLayout;
    LinearLayout shareButtonLayout;
    View landingRewardLayout;
    View landingRewardCtaLayout;
    View rewardProgressLayout;
    ProgressBar rewardProgressBar;
    TextView rewardPointText;
    ImageView rewardPointCheck;

    // WebVew
    WebViewCompat originalWebView;
    WebViewCompat cleanWebView;

    boolean isAd = false;
    /**
     * Set from the dummy_mode argument. In dummy mode, opening does nothing and closing leaves the
     * web views untouched.
     */
    boolean dummyMode;

    /**
     * Both wrappers stay null when the fallback image views replace the web views, so every use of
     * them is null-checked.
     */
    CardViewWebWrapper originalWebWrapper;
    CardViewWebWrapper cleanWebWrapper;

    // Hide CleanMode Induce
    Handler hideHandler;
    Runnable hideRunnable;

    /**
     * Comes from onAttach when the context implements the interface, or from
     * setLockCardViewInterface.
     */
    LockCardViewInterface cardViewInterface;

    LandingEventContract.Presenter presenter;

    int cleanMode;

    /**
     * The arguments are stored in a Bundle so they survive fragment recreation; onCreateView reads
     * them back under the same keys.
     */
    public static LockCardViewFragment newInstance(int cleanMode, boolean isAd, String title, String sourceUrl) {
        LockCardViewFragment fragment = new LockCardViewFragment();

        // Get Arguments
        Bundle params = new Bundle();
        params.putInt("clean_mode", cleanMode);
        params.putBoolean("is_ad", isAd);
        params.putString("title", title);
        params.putString("source_url", sourceUrl);
        fragment.setArguments(params);

        return fragment;
    }


    /**
     * Only dummy_mode is set. The missing keys read as defaults in onCreateView: null strings,
     * false for is_ad, and 0 for clean_mode, which is the original-only mode.
     */
    public static LockCardViewFragment newDummyInstance() {
        LockCardViewFragment fragment = new LockCardViewFragment();

        // Get Arguments
        Bundle params = new Bundle();
        params.putBoolean("dummy_mode", true);
        fragment.setArguments(params);

        return fragment;
    }

    //**************************************************/
    //*               View Listeners                   *
    //**************************************************/

    private void onOriginalButtonClick() {
        // A tap on either tab hides the induce layout and cancels its pending timer before the
        // view switches, so the timer cannot act on a choice the user has already made.
        hideCleanModeInduce();
        selectWebMode(WebMode.ORIGINAL);

        Analytics.trackEvent(Analytics.Type.CARDVIEW, "original_view_button_click");
    }

    private void onQuickViewButtonClick() {
        hideCleanModeInduce();
        selectWebMode(WebMode.CLEAN);

        Analytics.trackEvent(Analytics.Type.CARDVIEW, "quick_view_button_click");
    }

    /**
     * Loads a page into the view for the given mode, but only if that view has none yet. The URL
     * comes from the host through a callback. The host's URL may hold a placeholder, which is
     * replaced with 1 for clean or 0 for original. A false_click parameter is then appended: 0 for
     * the first load since the last reset, 1 afterwards. In the with-button mode the clean view is
     * requested first, so whichever callback runs first gets false_click=0 and the other gets 1.
     */
    private void loadUrlIfNotLoaded(final WebMode mode) {
        final String isCleanMode;
        final WebViewCompat target;

        switch (mode) {
            case CLEAN:
                isCleanMode = "1";
                target = cleanWebView;
                break;
            default:
                isCleanMode = "0";
                target = originalWebView;
        }

        // Load URL if not loaded
        String currentWebViewUrl = target.getUrl();
        // A null URL means the view was never loaded, and about:blank is what loadEmptyPages
        // leaves behind. Either way the page is fetched again, while a view that already has a
        // page keeps it when tabs switch.
        if (currentWebViewUrl == null || currentWebViewUrl.equals("about:blank")) {
            cardViewInterface.onLoadUrlFromCardView(new OnLandingListener() {
                @Override
                public void onLanding(String url) {
                    url = url.replace("__use_clean_mode__", isCleanMode);
                    Uri uri = Uri.parse(url).buildUpon().appendQueryParameter("false_click", initialUrlLoaded ? "1" : "0").build();
                    url = uri.toString();

                    LogHelper.d(TAG, "loadUrlIfNotLoaded onLanding : " + mode + " :: " + url);
                    target.loadUrl(url);
                    // Set inside the callback, so the flag turns true only when the host actually
                    // delivers a URL.
                    initialUrlLoaded = true;
                }
            });
        }
    }

    /**
     * In modes 1 to 3 only the button for the other view is shown. For example, while the original
     * view is visible, only the quick view button appears. In mode 0 or any unknown mode both
     * buttons are hidden.
     */
    private void updateTabButtons(WebMode mode) {
        if (cleanMode == CLEAN_MODE_SHOW_CLEAN_FIRST || cleanMode == CLEAN_MODE_SHOW_ORIGINAL_FIRST || cleanMode == CLEAN_MODE_SHOW_ORIGINAL_FIRST_WITH_BUTTON) {
            // cleanMode에 따라 Tab Buttons (for Original / Quick View) 을 변경해야 함.
            if (mode == WebMode.ORIGINAL) {
                originalPageButton.setVisibility(View.GONE);
                quickViewButton.setVisibility(View.VISIBLE);
            } else {
                originalPageButton.setVisibility(View.VISIBLE);
                quickViewButton.setVisibility(View.GONE);
            }
        } else {
            originalPageButton.setVisibility(View.GONE);
            quickViewButton.setVisibility(View.GONE);
        }
    }

    /**
     * Makes one web view the visible one. It records the mode, hides and pauses the other view,
     * shows and resumes this one, syncs the top progress bar with this view's loading progress,
     * updates the tabs, and then starts a lazy load if the view has no page.
     */
    private void selectWebMode(final WebMode mode) {
        LogHelper.d(TAG, "selectWebMode : " + mode.toString());
        currentMode = mode;

        final WebViewCompat shownTarget;
        final WebViewCompat hiddenTarget;
        final CardViewWebWrapper wrapper;

        switch (mode) {
            case CLEAN:
                shownTarget = cleanWebView;
                hiddenTarget = originalWebView;
                wrapper = cleanWebWrapper;
                break;
            default:
                shownTarget = originalWebView;
                hiddenTarget = cleanWebView;
                wrapper = originalWebWrapper;
        }

        // The placeholder image is hidden for good once any mode has been chosen.
        emptyView.setVisibility(View.GONE);
        hiddenTarget.setVisibility(View.GONE);
        hiddenTarget.onPause();
        shownTarget.setVisibility(View.VISIBLE);
        shownTarget.onResume();

        // There is no wrapper in fallback mode, and a progress of 100 means loading is done; in
        // both cases the bar is hidden. Otherwise the bar resumes from the wrapper's last value,
        // for example 40 when switching to a view that is still loading.
        if ((wrapper == null) || (wrapper.getProgress() == 100)) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setProgress(wrapper.getProgress());
            progressBar.setVisibility(View.VISIBLE);
        }

        // cleanMode에 따라 Tab Buttons (for Original / Quick View) 을 변경해야 함.
        updateTabButtons(mode);
        loadUrlIfNotLoaded(mode);
    }

    private void onBackButtonIconClick() {
        tryCloseCardView("close_with_back_button_icon_click");
    }

    /**
     * Closing goes through the presenter rather than straight to closeCardView; closeCardView is
     * part of the LandingEventContract.View this fragment implements.
     */
    private void tryCloseCardView(String actionName) {
        presenter.onTryCloseCardView(actionName);
    }

    /**
     * Closes the card. It stops the reward timer, clears the reward views and resets their bar to
     * 0, and measures the stay time from openTimeMillis. Ad pages are replaced with about:blank,
     * which also resets initialUrlLoaded, so the next open loads a fresh page. Non-ad pages are
     * only paused and keep their content for a later reopen. Analytics goes out before the host is
     * told to close.
     */
    @Override
    public void closeCardView(String actionName)  {
        LogHelper.d(TAG, "closeCardView: " + actionName);
        hideCleanModeInduce();
        presenter.stopLandingEventTimer();
        hideLandingRewardViews();

        long totalTime = System.currentTimeMillis() - openTimeMillis;

        if (!dummyMode) {
            if (isAd) {
                // When is ad, loading empty page.
                loadEmptyPages();
            } else {
                if (originalWebView.getVisibility() == View.VISIBLE) {
                    originalWebView.onPause();
                } else if (cleanWebView.getVisibility() == View.VISIBLE) {
                    cleanWebView.onPause();
                }
            }
        }

        // On a JSONException the event is still tracked, only without parameters.
        JSONObject param = null;
        try {
            param = new JSONObject();
            param.put("stayed_time_in_millis", totalTime);

            BuzzCampaign buzzCampaign = cardViewInterface.getCampaign();
            if (buzzCampaign != null) {
                param.put("campaign_id", buzzCampaign.getId());
            }

        } catch (JSONException e) {
            param = null;
        }

        Analytics.trackEvent(Analytics.Type.CARDVIEW, actionName, param);
        cardViewInterface.closeCardView();
    }

    /**
     * A device back press is offered first to the visible view's wrapper, then to that view's
     * history, and closes the card only when neither consumes it. ORIGINAL and unknown modes share
     * one branch.
     */
    @Override
    public void deviceBackButtonClick() {
        LogHelper.d(TAG, "deviceBackButtonClick");

        switch (currentMode) {
            case CLEAN:
                if (cleanWebWrapper != null && cleanWebWrapper.onBackPressed()) {
                    return;
                }

                if (cleanWebView.canGoBack()) {
                    LogHelper.d(TAG, "onTryCloseCardView : canGoBack true");
                    cleanWebView.goBack();
                    return;
                }

                break;
            case ORIGINAL:
            default:
                if (originalWebWrapper != null && originalWebWrapper.onBackPressed()) {
                    return;
                }

                if (originalWebView.canGoBack()) {
                    LogHelper.d(TAG, "onTryCloseCardView : canGoBack true");
                    originalWebView.goBack();
                    return;
                }

        }

        tryCloseCardView("close_with_device_back_button_click");
    }

    private void toggleMenu() {
        if (menuLayout.getVisibility() == View.VISIBLE) {
            menuLayout.setVisibility(View.GONE);
        } else {
            menuLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The original view's URL is used even while the clean view is shown. A blank URL ends the
     * method quietly without tracking. The URL always gets false_click=1 before it is handed to
     * BuzzLocker.landing.
     */
    private void onDefaultBrowserButtonClick() {
        LogHelper.d(TAG, "defaultBrowserButtonLayoutClick");
        menuLayout.setVisibility(View.GONE);

        String url = originalWebView.getOriginalUrl();
        if (StringUtils.isBlank(url)) {
            return;
        }

        Uri uri = Uri.parse(url).buildUpon().appendQueryParameter("false_click", "1").build();
        url = uri.toString();
        BuzzLocker.getInstance().landing(url);

        Analytics.trackEvent(Analytics.Type.CARDVIEW, "default_browser_button_click");
    }

    /**
     * Shares sourceUrl as plain text. A null or empty URL shows a toast instead of the chooser,
     * and only a started chooser keeps the card alive through needToRemainInCardView.
     */
    private void onShareButtonClick() {
        Analytics.trackEvent(Analytics.Type.CARDVIEW, "share_button_click");
        LogHelper.d(TAG, "shareButtonLayoutClick");
        menuLayout.setVisibility(View.GONE);

        Intent shareIntent = new Intent();
        shareIntent.setType("text/plain");
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, sourceUrl);

        if (shareIntent.getStringExtra(Intent.EXTRA_TEXT) == null ||
                shareIntent.getStringExtra(Intent.EXTRA_TEXT).equals("")) {
            Toast.makeText(getActivity(), getResources().getString(R.string.bs_cardview_share_invalid_url_msg),
                    Toast.LENGTH_SHORT).show();
        } else {
            startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.bs_cardview_share)));
            needToRemainInCardView = true;
        }
    }

    //**************************************************/
    //*                Life Cycle                      *
    //**************************************************/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Builds the reward chain: a NetworkManager, a RewardManager tied to the lock screen
        // provider's internal reward manager, and a RewardEventManager with a response listener.
        // The presenter is created here so it exists before onResume, onPause and onDestroyView
        // call it.
        super.onCreate(savedInstanceState);

        // Initialize Reward
        final Context appContext = getContext().getApplicationContext();
        NetworkManager networkManager = new NetworkManager(appContext);
        // Fetched once at creation and may be null, so both callbacks check it.
        final BuzzScreen.OnPointListener pointListener = BuzzScreen.getInstance().getPointListener();
        RewardManager rewardManager = new RewardManager(appContext, networkManager, BuzzLocker.getInstance().getLockScreenProvider().getRewardInternalManager());
        RewardEventManager rewardEventManager = new RewardEventManager(rewardManager, new RewardManager.RewardResponseListener() {
            @Override
            public void onReceived(long campaignId, int rewardPoint) {
                if (pointListener != null) {
                    pointListener.onSuccess(BuzzScreen.PointType.LANDING, rewardPoint);
                }

                // The local broadcast carries the campaign id so receivers in this app can refresh
                // that campaign's points after a landing reward.
                Intent intent = new Intent("com.zenvitec.buzzscreen.sdk.action.ACTION_UPDATE_CAMPAIGN_POINTS");
                intent.putExtra("campaign_id", campaignId);
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
            }

            @Override
            public void onError() {
                if (pointListener != null) {
                    pointListener.onFail(BuzzScreen.PointType.LANDING);
                }
            }
        });

        presenter = new LandingRewardPresenterImpl(this, rewardEventManager);
    }


    /**
     * Arguments are read after the views are looked up, because the title, the share button and
     * the induce layout depend on them. Web views must exist before their wrappers are built. The
     * host is notified last, once the web views and wrappers are in place.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogHelper.d(TAG, "onCreateView");
        final View view = inflater.inflate(R.layout.fragment_bs_cardview_lock, container, false);

        // Initialize View
        progressBar = (ProgressBar) view.findViewById(R.id.lock_action_cardview_progressbar);
        titleText = (TextView) view.findViewById(R.id.lock_action_cardview_title);
        webViewLayout = (FrameLayout) view.findViewById(R.id.lock_action_cardview_webview_layout);
        emptyView = (ImageView) view.findViewById(R.id.lock_action_cardview_empty_view);
        fullscreenFrameLayout = (FrameLayout) view.findViewById(R.id.fullscreen_frame_layout);
        cleanModeInduceText = (TextView) view.findViewById(R.id.lock_action_cardview_cleanmode_induce_layout_text);
        // Initialize Tab Buttons
        originalPageButton = (Button) view.findViewById(R.id.lock_action_cardview_tab_original_page_button);
        originalPageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOriginalButtonClick();
            }
        });

        quickViewButton = (Button) view.findViewById(R.id.lock_action_cardview_tab_quickview_button);
        quickViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onQuickViewButtonClick();
            }
        });

        ImageView backButtonIcon = (ImageView) view.findViewById(R.id.lock_action_cardview_back_button);
        backButtonIcon.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onBackButtonIconClick();
            }
        });

        // CleanMode Induce Layout
        cleanModeInduceLayout = (ViewGroup) view.findViewById(R.id.lock_action_cardview_cleanmode_induce_layout);

        // Initialize Menu Views
        menuLayout = (LinearLayout) view.findViewById(R.id.lock_action_cardview_menu_layout);
        landingRewardCtaLayout = view.findViewById(R.id.lock_action_cardview_landing_reward_cta_layout);
        landingRewardLayout = view.findViewById(R.id.lock_action_cardview_landing_reward_layout);
        rewardProgressLayout = view.findViewById(R.id.lock_action_cardview_reward_progress_layout);
        rewardProgressBar = (ProgressBar) rewardProgressLayout.findViewById(R.id.bs_cardview_landing_reward_progress_bar);
        rewardProgressBar.setMax(REWARD_PROGRESS_BAR_MAX);
        rewardPointText = (TextView) rewardProgressLayout.findViewById(R.id.bs_cardview_landing_reward_point_text);
        rewardPointCheck = (ImageView) rewardProgressLayout.findViewById(R.id.bs_cardview_landing_reward_point_check);

        // Initialize Menu Buttons
        ImageView menuButton = (ImageView) view.findViewById(R.id.lock_action_cardview_menu_button);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMenu();
            }
        });

        LinearLayout defaultBrowserButtonLayout = (LinearLayout) view.findViewById(R.id.lock_action_cardview_defaultbrowser_button_layout);
        defaultBrowserButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDefaultBrowserButtonClick();
            }
        });

        shareButtonLayout = (LinearLayout) view.findViewById(R.id.lock_action_cardview_share_button_layout);
        shareButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareButtonClick();
            }
        });

        // Tints the page-loading bar with the card view point color.
        progressBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.bs_cardview_point), PorterDuff.Mode.SRC_IN);

        // Get Arguments
        title = getArguments().getString("title");
        titleText.setText(title);
        sourceUrl = getArguments().getString("source_url");

        // Is Ad View?
        isAd = getArguments().getBoolean("is_ad");
        // Ads never offer sharing.
        if (isAd) {
            shareButtonLayout.setVisibility(View.GONE);
        }

        // Load 정책 확인
        cleanMode = getArguments().getInt("clean_mode");
        // This also means ads never show tab buttons, and only mode 0 can use the timed landing
        // reward.
        if (isAd) {
            // 광고일 경우 무조건 CLEAN_MODE_ORIGINAL_SOURCE_ONLY만 사용합니다.
            cleanMode = CLEAN_MODE_ORIGINAL_SOURCE_ONLY;
        }

        // Dummy WebView Support
        dummyMode = getArguments().getBoolean("dummy_mode", false);

        LogHelper.d(TAG, "onCreateView dummyMode : " + dummyMode + " / cleanMode : " + cleanMode);
        // The induce layout appears at creation and is hidden by the timer that openUrlAtFirst
        // schedules.
        if (!dummyMode && cleanMode == CLEAN_MODE_SHOW_ORIGINAL_FIRST_WITH_BUTTON) {
            showCleanModeInduce();
        }

        // Initialize WebView
        initWebViews();

        initWebWrappers();

        if (cardViewInterface != null) {
            cardViewInterface.onCardViewCreated(this);
        }

        return view;
    }

    /**
     * Any Throwable while creating the advanced web views, such as a system WebView failure,
     * switches both views to fallback image views. Both views are added hidden and full-size;
     * selectWebMode decides which one shows.
     */
    private void initWebViews() {
        try {
            originalWebView = new AdvancedWebViewCompat(getContext());
            cleanWebView = new AdvancedWebViewCompat(getContext());
        } catch (Throwable e) {
            LogHelper.w(TAG, e);

            // Fallback in case of System WebView Exception.
            originalWebView = new com.zenvitec.buzzscreen.sdk.cardview.WebViewFallbackImageView(getContext());
            cleanWebView = new com.zenvitec.buzzscreen.sdk.cardview.WebViewFallbackImageView(getContext());
        }

        // Background Color
        originalWebView.setBackgroundColor(Color.WHITE);
        originalWebView.setVisibility(View.GONE);
        webViewLayout.addView((View) originalWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        cleanWebView.setBackgroundColor(Color.WHITE);
        cleanWebView.setVisibility(View.GONE);
        webViewLayout.addView((View) cleanWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

    }

    /**
     * Wrappers are built only when both views are real web views. Otherwise they stay null, and
     * callers fall back to plain checks, for example the hide timer hides at once. Both wrappers
     * share fullscreenFrameLayout and ask the host to switch orientation when they show or hide a
     * custom view.
     */
    private void initWebWrappers() {
        if (!(originalWebView instanceof AdvancedWebViewCompat) || !(cleanWebView instanceof AdvancedWebViewCompat)) {
            // In Case of WebView Fallback
            return;
        }

        // WebWrapper for OriginalMode
        originalWebWrapper = new CardViewWebWrapper(getActivity(), (AdvancedWebViewCompat) originalWebView, fullscreenFrameLayout, new CardViewWebWrapper.CustomViewListener() {
            @Override
            public void onShowCustomViewCalled() {
                cardViewInterface.setOrientationToLandscape();
            }

            @Override
            public void onHideCustomViewCalled() {
                cardViewInterface.setOrientationToPortrait();
            }
        });
        originalWebWrapper.setPageLoadListener(new CardViewWebWrapper.PageLoadListener() {
            @Override
            public void onStart() {
                // Wrapper callbacks can arrive after the fragment is detached, when its views and
                // resources must not be touched.
                if (!isAdded()) {
                    return;
                }

                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                if (!isAdded()) {
                    return;
                }

                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onProgress(int progress) {
                if (!isAdded()) {
                    return;
                }

                if (progressBar != null) {
                    progressBar.setProgress(progress);
                }
            }

            @Override
            public void onHtmlLoaded() {
                if (!isAdded()) {
                    return;
                }

                // Together with the hide timer, this keeps the induce layout up for at least the
                // delay, then hides it as soon as the original page's HTML has loaded.
                if (cleanModeInduceDelayPassed) {
                    LogHelper.d(TAG, "webView onPageFinished : Hide QuickView Button");
                    hideCleanModeInduce();
                }
            }
        });

        // WebWrapper for CleanMode
        cleanWebWrapper = new CardViewWebWrapper(getActivity(), (AdvancedWebViewCompat) cleanWebView, fullscreenFrameLayout, new CardViewWebWrapper.CustomViewListener() {
            @Override
            public void onShowCustomViewCalled() {
                cardViewInterface.setOrientationToLandscape();
            }

            @Override
            public void onHideCustomViewCalled() {
                cardViewInterface.setOrientationToPortrait();
            }
        });
        cleanWebWrapper.setPageLoadListener(new CardViewWebWrapper.PageLoadListener() {
            @Override
            public void onStart() {
                if (!isAdded()) {
                    return;
                }

                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                if (!isAdded()) {
                    return;
                }

                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onProgress(int progress) {
                if (!isAdded()) {
                    return;
                }

                if (progressBar != null) {
                    progressBar.setProgress(progress);
                }
            }

            // Only the original page's load affects the induce layout, so the clean view ignores
            // this event.
            @Override
            public void onHtmlLoaded() {

            }
        });
    }

    /**
     * Safe to call repeatedly. It also removes the pending runnable, so cleanModeInduceDelayPassed
     * stays false after an early cancel.
     */
    private void hideCleanModeInduce() {
        if (cleanModeInduceLayout != null && cleanModeInduceLayout.getVisibility() == View.VISIBLE) {
            cleanModeInduceLayout.setVisibility(View.GONE);
        }

        if (hideHandler != null) {
            hideHandler.removeCallbacksAndMessages(null);
            hideHandler = null;
        }
    }

    public boolean getNeedToRemainInCardView() {
        return needToRemainInCardView;
    }

    private void showCleanModeInduce() {
        if (cleanModeInduceLayout != null && cleanModeInduceLayout.getVisibility() != View.VISIBLE) {
            cleanModeInduceLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one, such as the main thread. When the runnable fires, it hides the layout only if the
     * original page has loaded, and always marks the delay as passed.
     */
    private void scheduleHideCleanModeInduce() {
        cleanModeInduceDelayPassed = false;
        hideHandler = new Handler();

        hideRunnable = new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }

                // With no wrapper there is no load state to wait for, so the layout is hidden at
                // once.
                if ((originalWebWrapper == null) || originalWebWrapper.isPageLoaded()) {
                    LogHelper.d(TAG, "hideCleanModeInduceAfterDelay isHtmlLoaded true : run");
                    hideCleanModeInduce();
                } else {
                    LogHelper.d(TAG, "hideCleanModeInduceAfterDelay isHtmlLoaded false : run");
                }

                cleanModeInduceDelayPassed = true;
            }
        };

        hideHandler.postDelayed(hideRunnable, HIDE_CLEANMODE_INDUCE_BUTTON_DELAY_TIME_IN_MILLIS);
    }

    /**
     * An interface set through setLockCardViewInterface before attach is kept; the context is used
     * only when none is set.
     */
    @Override
    public void onAttach(Context context) {
        LogHelper.d(TAG, "onAttach");
        super.onAttach(context);

        if (context instanceof LockCardViewInterface) {
            if (cardViewInterface == null) {
                cardViewInterface = (LockCardViewInterface) context;
            }
        }
    }

    /**
     * Replaces any interface taken from the attaching context.
     */
    public void setLockCardViewInterface(LockCardViewInterface cardViewInterface) {
        this.cardViewInterface = cardViewInterface;
    }

    /**
     * Clears everything tied to the view: the pending hide, the web pages, the reward timer and
     * any dialog still showing. Loading blank pages also resets initialUrlLoaded.
     */
    @Override
    public void onDestroyView() {
        LogHelper.d(TAG, "onDestroyView");

        // Remove All Handlers, Hide Clean Mode Induce
        hideCleanModeInduce();

        LogHelper.d(TAG, "load blank page");
        loadEmptyPages();

        // Stop process when fragment is killed by Lifecycle event.
        presenter.stopLandingEventTimer();

        if (landingPageDurationDialog != null && landingPageDurationDialog.isShowing()) {
            landingPageDurationDialog.dismiss();
        }

        super.onDestroyView();
    }

    /**
     * Only views that hold a URL are blanked. The flag reset lets openUrlAtFirst run again, and
     * about:blank lets loadUrlIfNotLoaded fetch again.
     */
    private void loadEmptyPages() {
        // Load empty page
        if (originalWebView.getUrl() != null) {
            LogHelper.d(TAG, "loadEmptyPage webViewOriginal");
            originalWebView.loadUrl("about:blank");
        }

        if (cleanWebView.getUrl() != null) {
            LogHelper.d(TAG, "loadEmptyPage webViewCleanMode");
            cleanWebView.loadUrl("about:blank");
        }

        initialUrlLoaded = false;
    }

    /**
     * Hides all reward views and resets their bar to 0, so a reopened card starts from an empty
     * bar.
     */
    private void hideLandingRewardViews() {
        landingRewardLayout.setVisibility(View.GONE);
        rewardProgressLayout.setVisibility(View.GONE);
        landingRewardCtaLayout.setVisibility(View.GONE);
        rewardProgressBar.setProgress(0);
    }

    /**
     * The reward timer follows the fragment's lifecycle, pausing while it is not in the
     * foreground.
     */
    @Override
    public void onPause() {
        LogHelper.d(TAG, "onPause");
        super.onPause();
        presenter.pauseLandingEventTimer();
    }

    @Override
    public void onResume() {
        LogHelper.d(TAG, "onResume");
        super.onResume();
        presenter.resumeLandingEventTimer();
    }

    /**
     * When the page is already loaded, openUrlAtFirst does nothing. The explicit resume then wakes
     * the view that closeCardView paused. The reward check runs after the page is chosen.
     */
    public void onOpenCardView() {
        LogHelper.d(TAG, "onOpenCardView");

        if (dummyMode) {
            // Nothing to do
            return;
        }

        // Initialize Tracker
        openTimeMillis = System.currentTimeMillis();

        // Open URL
        openUrlAtFirst();
        if (originalWebView.getVisibility() == View.VISIBLE) {
            originalWebView.onResume();
        } else if (cleanWebView.getVisibility() == View.VISIBLE) {
            cleanWebView.onResume();
        }

        checkLandingReward();
    }

    /**
     * Nothing happens without a campaign or without positive landing points. The timer is used
     * only in mode 0 with a positive duration; any other case fires the reward at once with 0
     * elapsed. For example, mode 0 with 10000 ms starts the timer, while mode 1 fires immediately.
     */
    private void checkLandingReward() {
        BuzzCampaign buzzCampaign = cardViewInterface.getCampaign();

        if (buzzCampaign == null) {
            return;
        }

        if (buzzCampaign.getLandingPointsWithoutActionPoints() <= 0) {
            return;
        }

        // Landing Event
        long landingPageDuration = buzzCampaign.getLandingPageDuration();
        if (cleanMode != CLEAN_MODE_ORIGINAL_SOURCE_ONLY || landingPageDuration <= 0) {
            presenter.fireLandingRewardEvent(buzzCampaign, 0L);
        } else {
            presenter.startLandingEventTimer(buzzCampaign);
        }
    }

    /**
     * Runs only until a first URL has loaded, so a reopened non-ad card keeps its page. The host
     * is told about the landing before any view is selected.
     */
    private void openUrlAtFirst() {
        if (initialUrlLoaded) {
            return;
        }

        LogHelper.d(TAG, "openUrlAtFirst : onHandleCardViewLandingEvent");
        cardViewInterface.onHandleCardViewLandingEvent();

        switch (cleanMode) {
            case CLEAN_MODE_ORIGINAL_SOURCE_ONLY:
                LogHelper.d(TAG, "openUrlAtFirst : CLEAN_MODE_ORIGINAL_SOURCE_ONLY");
                selectWebMode(WebMode.ORIGINAL);
                break;
            case CLEAN_MODE_SHOW_CLEAN_FIRST:
                LogHelper.d(TAG, "openUrlAtFirst : CLEAN_MODE_SHOW_CLEAN_FIRST");
                selectWebMode(WebMode.CLEAN);
                break;
            case CLEAN_MODE_SHOW_ORIGINAL_FIRST:
                LogHelper.d(TAG, "openUrlAtFirst : CLEAN_MODE_SHOW_ORIGINAL_FIRST");
                selectWebMode(WebMode.ORIGINAL);
                break;
            case CLEAN_MODE_SHOW_ORIGINAL_FIRST_WITH_BUTTON:
                LogHelper.d(TAG, "openUrlAtFirst : CLEAN_MODE_SHOW_ORIGINAL_FIRST_WITH_BUTTON");
                loadUrlIfNotLoaded(WebMode.CLEAN); // CleanMode 따로 로드.
                selectWebMode(WebMode.ORIGINAL); // 원문 로드
                scheduleHideCleanModeInduce(); //  정해진 시간 후 CleanMode Induce 숨기기
                break;
            // Unknown modes fall back to the original view.
            default:
                LogHelper.d(TAG, "openUrlAtFirst : default");
                selectWebMode(WebMode.ORIGINAL);
        }
    }

    /**
     * Called through the view contract to show the reward call-to-action inside the reward layout.
     */
    @Override
    public void showCta() {
        landingRewardLayout.setVisibility(View.VISIBLE);
        landingRewardCtaLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLandingRewardProgress() {
        landingRewardLayout.setVisibility(View.VISIBLE);
        rewardProgressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Swaps the point text for a check mark once the reward condition is met.
     */
    @Override
    public void checkRewardConditionFinished() {
        rewardPointText.setVisibility(View.GONE);
        rewardPointCheck.setVisibility(View.VISIBLE);
    }

    /**
     * Converts elapsed time to bar units and clamps at the maximum. For example, 4500 of 9000 ms
     * gives 500, and 12000 of 9000 ms gives 1000. With a duration of 0, float division gives
     * infinity, which clamps to 1000, or NaN for 0 elapsed, which casts to 0.
     */
    @Override
    public void updateRewardProgress(long passedTimeMillis, long landingPageDuration) {
        float percent = passedTimeMillis / (float)landingPageDuration;
        if (percent > 1.f) {
            percent = 1.f;
        }

        int progress = (int)(percent * REWARD_PROGRESS_BAR_MAX);
        rewardProgressBar.setProgress(progress);
    }

    /**
     * The check mark is hidden first. An empty text then leaves the text view as it was rather
     * than showing an empty label.
     */
    @Override
    public void setRewardText(String rewardText) {
        rewardPointCheck.setVisibility(View.GONE);

        if (StringUtils.isEmpty(rewardText)) {
            return;
        }

        rewardPointText.setVisibility(View.VISIBLE);
        rewardPointText.setText(rewardText);
    }

    /**
     * The dialog copies the bar's current progress, its maximum and the point text. Staying or
     * cancelling resumes the reward timer, while leaving closes the card with its own analytics
     * action. A separate analytics event records the passed and target times.
     */
    @Override
    public void showLandingPageDurationNotPassedDialog(long passedTimeMillis, long landingPageDuration) {
        landingPageDurationDialog = new LandingPageDurationNotPassedDialog(getActivity(), rewardProgressBar.getProgress(),
                REWARD_PROGRESS_BAR_MAX, rewardPointText.getText().toString(), new LandingPageDurationNotPassedDialog.LandingRewardDialogInterface() {
            @Override
            public void onStayButtonClicked(DialogInterface dialog) {
                presenter.resumeLandingEventTimer();
                dialog.dismiss();
            }

            @Override
            public void onLeaveButtonClicked(DialogInterface dialog) {
                closeCardView("close_with_reward_dialog_leave_button_click");
                dialog.dismiss();
            }
        });
        landingPageDurationDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override public void onCancel(DialogInterface dialog) {
                presenter.resumeLandingEventTimer();
            }
        });
        landingPageDurationDialog.show();


        JSONObject param = null;
        try {
            param = new JSONObject();
            param.put("passed_time_in_millis", passedTimeMillis);
            param.put("target_time_in_millis", landingPageDuration);
            BuzzCampaign buzzCampaign = cardViewInterface.getCampaign();
            if (buzzCampaign != null) {
                param.put("campaign_id", buzzCampaign.getId());
            }

        } catch (JSONException e) {
            param = null;
        }
        Analytics.trackEvent(Analytics.Type.CARDVIEW, "reward_not_passed_dialog_show", param);
    }

    /**
     * The host's contract. The fragment calls onLoadUrlFromCardView, getCampaign,
     * onHandleCardViewLandingEvent and closeCardView without null checks once a card is opened or
     * closed.
     */
    public interface LockCardViewInterface {
        /**
         * The host supplies the landing URL asynchronously through the listener; the URL may
         * contain the clean-mode placeholder.
         */
        void onLoadUrlFromCardView(OnLandingListener onLandingListener);

        BuzzCampaign getCampaign();

        void onHandleCardViewLandingEvent();

        void closeCardView();

        void setOrientationToPortrait();

        void setOrientationToLandscape();

        /**
         * Called at the end of onCreateView, once the web views and wrappers exist.
         */
        void onCardViewCreated(LockCardViewFragment fragment);
    }

    public interface OnLandingListener {
        void onLanding(String url);
    }
}
