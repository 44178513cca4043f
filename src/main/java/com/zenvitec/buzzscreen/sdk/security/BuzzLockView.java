/*
 * Shows a full-screen overlay window above the device lock screen. It holds either a
 * swipe-to-unlock panel (clock, dimmed background image, description, opt-out button) or a
 * secure-lock view built by SecurityViewManager. The nested Builder works out the window height
 * and type, creates the view, applies the SecurityConfiguration values and adds it to the
 * WindowManager. On attach, when security is enabled, the view registers with EventBus and a
 * close-system-dialogs receiver; in every mode it watches call state and installs the swipe
 * listener. Lockscreen events, Home presses, swipes and call-state changes then switch panels,
 * hide the view or remove it. dismiss removes the window, and onDetachedFromWindow then undoes
 * each registration made on attach.
 */
package com.zenvitec.buzzscreen.sdk.security;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvitec.buzzcore.utils.DeviceUtils;
import com.zenvitec.buzzcore.utils.DrawingUtils;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzcore.utils.TimeUtils;
import com.zenvitec.buzzscreen.sdk.Analytics;
import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.buzzscreen.sdk.LockerClock;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.SecurityConfiguration;
import com.zenvitec.buzzscreen.sdk.telephony.PhoneStateManager;
import com.zenvitec.locker.BuzzLocker;
import com.zenvitec.locker.LockscreenFinishEvent;
import com.zenvitec.locker.LockscreenStartedEvent;
import com.zenvitec.locker.LockscreenStoppedEvent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A class managing STU of BuzzLock. This class implements event handlers.
 */
public class BuzzLockView extends FrameLayout {
    /**
     * Main-looper handler used only for the delayed dismiss, so onDetachedFromWindow can cancel it
     * with removeCallbacks; the call-state hide uses View.postDelayed instead and is not cancelled
     * here.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Lets content lay out behind the status and navigation bars; used both in the window params
     * at creation and again whenever the view regains focus.
     */
    private static int getSystemUiFlags() {
        return View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    }

    /**
     * Creates the overlay view and adds it as its own window; the stored context is used for
     * measuring, for the view and for the WindowManager lookup.
     */
    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Build and attach to a window.
         *
         * @return Attached view, or null if attaching fails
         */
        public BuzzLockView buildAndAttach() {
            // The real size includes the system bars; on devices with a soft navigation bar the
            // window is made taller than that by both bar heights and the content is pushed down.
            boolean hasSoftNavigationBar = DeviceUtils.hasSoftNavigationBar(context);
            Point portraitScreenSize = DeviceUtils.getRealPortraitScreenSize(context);
            int lockScreenHeight = portraitScreenSize.y;
            portraitScreenSize = DeviceUtils.getPortraitScreenSize(context);
            int onViewHeight = portraitScreenSize.y;
            int navigationBarHeight = DrawingUtils.getNavigationBarHeight(context);
            int statusBarHeight = DrawingUtils.getStatusBarHeight(context);
            int topPadding = 0;
            // Example: real height 1920, status bar 63, navigation bar 126 with a soft bar gives
            // 1920 + 63 + 126 = 2109 for the window; otherwise the window takes the height from
            // getPortraitScreenSize and lockScreenHeight goes unused.
            if (statusBarHeight != 0 && navigationBarHeight != 0 && hasSoftNavigationBar) {
                lockScreenHeight += statusBarHeight + navigationBarHeight;
                onViewHeight = lockScreenHeight;
                // topPadding works only as a flag here; the actual padding applied later is a
                // fixed 50dp.
                topPadding = 1;
            }

            // Full width and the computed height; the flags show the window over the keyguard, let
            // it extend beyond the screen bounds and pass touches outside it to windows behind.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    onViewHeight, defaultWindowType(),
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT);
            lp.systemUiVisibility = getSystemUiFlags();
            // Forces sensor portrait so the height measured in portrait above stays valid.
            lp.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
            BuzzLockView view = new BuzzLockView(context);
            if (topPadding != 0) {
                // Pads the dimmer and the secure-lock container together so both panels start
                // below the same offset.
                view.setContentLayoutTopPadding(DrawingUtils.dipToPixel(context, 50));
            }
            // All configuration is applied before addView, so the first layout already uses the
            // configured background, dim and visibility values.
            SecurityConfiguration configuration = BuzzScreen.getInstance().getSecurityConfiguration();
            view.setBackgroundImage(configuration.getBackgroundResourceId());
            view.setBackgroundDimAlpha(configuration.getBackgroundDimAlpha());
            view.setBackgroundFillColor(configuration.getBackgroundColor());
            view.setBackgroundImageScaleType(configuration.getBackgroundImageScaleType());
            view.setShowClock(configuration.isShowClock());
            view.setShowDescription(configuration.isShowDescription());
            // addView can throw, for example when the chosen window type is refused; the error is
            // logged and null is returned, so callers must check the result before using it.
            try {
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                windowManager.addView(view, lp);
            } catch (Exception e) {
                LogHelper.e(BuzzLockView.class.getSimpleName(), e);
                view = null;
            }
            return view;
        }

        /**
         * System window types are remapped per platform level; a hint below FIRST_SYSTEM_WINDOW is
         * returned as is. From Android O, system types become TYPE_APPLICATION_OVERLAY when
         * overlays are allowed and a fixed type otherwise; on older levels a positive hint is kept
         * and anything else becomes TYPE_TOAST.
         */
        private int resolveWindowType(int windowLayerHint) {
            if (windowLayerHint < WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW) {
                return windowLayerHint;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (Settings.canDrawOverlays(context)) {
                    return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    return 2037;
                }
            }

            return windowLayerHint > 0 ? windowLayerHint :
                    WindowManager.LayoutParams.TYPE_TOAST;
        }

        /**
         * Chooses TYPE_PHONE when overlay drawing is allowed or the platform is older than M, and
         * TYPE_TOAST when it is not allowed on M or later, then resolves it. Example: on O with
         * permission, TYPE_PHONE resolves to TYPE_APPLICATION_OVERLAY; on M without permission,
         * TYPE_TOAST stays TYPE_TOAST.
         */
        private int defaultWindowType() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(context)) {
                    return resolveWindowType(WindowManager.LayoutParams.TYPE_PHONE);
                } else {
                    return resolveWindowType(WindowManager.LayoutParams.TYPE_TOAST);
                }
            }
            return resolveWindowType(WindowManager.LayoutParams.TYPE_PHONE);
        }
    }

    /**
     * Child views of the inflated layout; they are looked up once in initView and used for the
     * rest of the view's life.
     */
    private FrameLayout lockViewRoot;
    private FrameLayout securityViewLayout;
    private ImageView backgroundImage;
    private FrameLayout swipeToUnlockLayout;
    private LinearLayout swipeToUnlockDimmer;
    private LinearLayout swipeToUnlockWrapper;
    private RelativeLayout lockerClockLayout;
    private TextView lockerTime;
    private TextView lockerAmPm;
    private TextView lockerDate;
    private TextView swipeToUnlockDescription;
    private View optOutButton;
    private View popupLayout;
    private View popupDialog;
    private TextView popupText;
    private Button popupOkButton;
    private Button popupCancelButton;
    /**
     * Clock views inside the secure-lock view; they stay null until showSecureLock binds them,
     * which is why the clock listener checks them for null.
     */
    private TextView secureLockTime;
    private TextView secureLockAmPm;
    private TextView secureLockDate;

    private LockerClock lockerClock;
    private IntentFilter closeDialogFilter;
    private SystemDialogsReceiver systemDialogsReceiver;
    /**
     * Created on the first touch of a gesture and recycled in resetSwipe, so it exists only while
     * a swipe is in progress.
     */
    private VelocityTracker velocityTracker;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private int touchSlop;
    /**
     * Minimum swipe length in pixels for a fling to dismiss; see the computation in initView.
     */
    private int dismissDistance;
    private SecurityPreferenceHelper preferenceHelper;

    /**
     * Pointer whose velocity decides a fling; -1 means no gesture is active.
     */
    private int activePointerId = -1;
    /**
     * Resting dim level from 0 to 1; a swipe lowers the dim temporarily and resetSwipe restores
     * this value.
     */
    private float backgroundDimAlpha = 0.7f;
    private boolean showClock = true;
    private boolean showDescription = true;
    /**
     * Mode flags, set once in initView and never changed, so each register on attach is matched by
     * an unregister on detach.
     */
    private boolean standardLockEnabled;
    private boolean receiverEnabled;
    private boolean eventsEnabled;
    /**
     * Makes the STU analytics event fire at most once per view instance, however often the panel
     * is shown.
     */
    private boolean analyticsTracked;
    private PhoneStateManager phoneStateManager;

    /**
     * Instantiates a new BuzzLockView.
     *
     * @param context the context
     */
    private BuzzLockView(Context context) {
        super(context);

        // The constructor is private, so views are created only through Builder, which also adds
        // them to a window.
        initView(context, null, 0);
    }

    private void initView(Context context, AttributeSet attrs, int defStyle) {
        // attachToRoot is true, so rootView is this view and the layout becomes its child.
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_buzz_lock, this, true);
        lockViewRoot = (FrameLayout) rootView.findViewById(R.id.lock_view_root);
        securityViewLayout = (FrameLayout) rootView.findViewById(R.id.security_view_layout);
        backgroundImage = (ImageView) rootView.findViewById(R.id.security_view_background_image);
        swipeToUnlockLayout = (FrameLayout) rootView.findViewById(R.id.swipe_to_unlock_layout);
        swipeToUnlockDimmer = (LinearLayout) rootView.findViewById(R.id.swipe_to_unlock_layout_dimmer);
        swipeToUnlockWrapper = (LinearLayout) rootView.findViewById(R.id.swipe_to_unlock_components_wrapper);
        lockerClockLayout = (RelativeLayout) lockViewRoot.findViewById(R.id.locker_clock_layout);
        lockerTime = (TextView) lockViewRoot.findViewById(R.id.locker_time);
        lockerAmPm = (TextView) lockViewRoot.findViewById(R.id.locker_am_pm);
        lockerDate = (TextView) lockViewRoot.findViewById(R.id.locker_date);
        optOutButton = lockViewRoot.findViewById(R.id.opt_out_button);
        popupLayout = lockViewRoot.findViewById(R.id.popup_layout);
        popupDialog = lockViewRoot.findViewById(R.id.popup_dialog);
        popupText = (TextView) lockViewRoot.findViewById(R.id.popup_text);
        popupOkButton = (Button) lockViewRoot.findViewById(R.id.popup_button_ok);
        popupCancelButton = (Button) lockViewRoot.findViewById(R.id.popup_button_cancel);
        swipeToUnlockDescription = (TextView) lockViewRoot.findViewById(R.id.swipe_to_unlock_description);
        // The close-system-dialogs broadcast carries a "reason" extra that SystemDialogsReceiver
        // uses to detect Home and recent-apps presses.
        closeDialogFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        systemDialogsReceiver = new SystemDialogsReceiver();
        phoneStateManager = new PhoneStateManager(context, new Handler(Looper.getMainLooper()));
        // Combines this SDK's preference store with the locker's config store; opt-out state and
        // the view counter are read and written through it.
        preferenceHelper = new SecurityPreferenceHelper(
                BuzzScreen.getInstance().getPreferenceStore(),
                BuzzLocker.getInstance().getLockScreenProvider().getConfigPreferenceStore()
        );
        ViewConfiguration vc = ViewConfiguration.get(context);
        // Uses the paging slop, which is larger than the normal touch slop; the swipe handler
        // multiplies it by 10 for the distance-only dismiss threshold.
        touchSlop = vc.getScaledPagingTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        // 25dp in pixels; for example, density 3.0 gives 75 px.
        dismissDistance = (int) (25 * context.getResources().getDisplayMetrics().density);


        // Advanced mode (security enabled) listens for lockscreen events and the Home key and
        // starts hidden on attach; standard mode has no listeners and shows the swipe panel as
        // soon as it is attached.
        if (BuzzScreen.getInstance().isSecurityEnabled()) {
            standardLockEnabled = false;
            receiverEnabled = true;
            eventsEnabled = true;
        } else {
            standardLockEnabled = true;
            receiverEnabled = false;
            eventsEnabled = false;
        }

        // The clock listener is installed before the visibility updates below, though it only
        // starts ticking when onAttachedToWindow calls resume.
        initClock();

        // Initialize views with properties
        updateDimAlpha(backgroundDimAlpha);
        // Applies the field defaults; the Builder's setters later replace them with configuration
        // values.
        updateClockVisibility(showClock);
        updateDescriptionVisibility(showDescription);
    }

    /**
     * The system can clear the fullscreen layout flags while the window is unfocused, so they are
     * set again each time focus returns.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            setSystemUiVisibility(getSystemUiFlags());
        }
    }

    /**
     * Order matters: listeners and the clock start first, then setupSwipeTouch, which also
     * evaluates the opt-out state and may open a popup, and last the initial show or hide for the
     * current mode.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (eventsEnabled) {
            EventBus.getDefault().register(this);
        }
        if (receiverEnabled) {
            getContext().registerReceiver(systemDialogsReceiver, closeDialogFilter);
        }

        if (lockerClock != null) {
            lockerClock.resume();
        }

        // A new listener is set on each attach, and the call-state manager is started after it so
        // no state change is missed.
        phoneStateManager.setCallStateChangedListener(new PhoneStateManager.CallStateChangedListener() {
            @Override
            public void onCallStateChanged(int state) {
                handleCallStateChange(state);
            }
        });
        phoneStateManager.startPhoneStateCheck();

        setupSwipeTouch();

        if (standardLockEnabled) {
            showSwipeToUnlock();
        } else {
            hideView();
        }
    }

    /**
     * Reverses onAttachedToWindow. Removing the pending dismiss stops a delayed removeView from
     * running for a view that is no longer in the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        phoneStateManager.stopPhoneStateCheck();
        phoneStateManager.release();
        handler.removeCallbacks(dismissRunnable);
        // The flags decide both register and unregister, and since they never change,
        // unregistering never happens without a matching registration.
        if (receiverEnabled) {
            getContext().unregisterReceiver(systemDialogsReceiver);
        }
        if (eventsEnabled) {
            EventBus.getDefault().unregister(this);
        }

        if (lockerClock != null) {
            lockerClock.pause();
        }

        super.onDetachedFromWindow();
    }

    /**
     * Sets background image.
     *
     * @param resourceId the resource id
     */
    public void setBackgroundImage(int resourceId) {
        backgroundImage.setImageResource(resourceId);
    }

    /**
     * Sets scale type of background image
     *
     * @param scaleType
     */
    public void setBackgroundImageScaleType(ImageView.ScaleType scaleType) {
        backgroundImage.setScaleType(scaleType);
    }

    /**
     * Set background fill color.
     *
     * @param color
     */
    public void setBackgroundFillColor(int color) {
        lockViewRoot.setBackgroundColor(color);
    }

    /**
     * Sets background dim alpha. If you want to show pure background image, set to 0.
     *
     * @param alpha
     */
    public void setBackgroundDimAlpha(float alpha) {
        // Stored as well as applied, because resetSwipe returns the dimmer to this value after
        // each gesture.
        backgroundDimAlpha = alpha;
        updateDimAlpha(alpha);
    }

    /**
     * Sets whether show clock view or not.
     *
     * @param shouldShow
     */
    public void setShowClock(boolean shouldShow) {
        showClock = shouldShow;
        updateClockVisibility(shouldShow);
    }

    /**
     * Sets whether show description view or not,
     *
     * @param shouldShow
     */
    public void setShowDescription(boolean shouldShow) {
        showDescription = shouldShow;
        updateDescriptionVisibility(shouldShow);
    }

    /**
     * The time, AM/PM and date views are toggled together; null checks guard against layouts that
     * omit one of them.
     */
    private void updateClockVisibility(boolean shouldShow) {
        if (lockerTime != null) {
            lockerTime.setVisibility(shouldShow ? VISIBLE : GONE);
        }
        if (lockerAmPm != null) {
            lockerAmPm.setVisibility(shouldShow ? VISIBLE : GONE);
        }
        if (lockerDate != null) {
            lockerDate.setVisibility(shouldShow ? VISIBLE : GONE);
        }
    }

    private void updateDescriptionVisibility(boolean shouldShow) {
        if (swipeToUnlockDescription != null) {
            swipeToUnlockDescription.setVisibility(shouldShow ? VISIBLE : GONE);
        }
    }

    /**
     * Acts only in advanced mode: the device lock setting decides whether the secure lock or the
     * swipe panel appears after Home is pressed.
     */
    private void onHomeKeyPressed() {
        if (receiverEnabled) {
            if (SecurityViewManager.isLockEnabled()) {
                showSecureLock();
            } else {
                showSwipeToUnlock();
            }
        }
    }

    private void onRecentAppsPressed() {

    }

    /**
     * Hides both panels, the background and the view itself while the locker's own screen is
     * running.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLockscreenStartedEventMainThread(LockscreenStartedEvent event) {
        if (!eventsEnabled) {
            return;
        }

        securityViewLayout.setVisibility(GONE);
        backgroundImage.setVisibility(GONE);
        swipeToUnlockLayout.setVisibility(GONE);
        hideView();
    }

    /**
     * When the locker stops with the screen on and no panel visible, brings back the secure lock
     * or swipe panel; with the screen off nothing changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLockscreenStoppedEventMainThread(LockscreenStoppedEvent event) {
        if (!eventsEnabled) {
            return;
        }

        if (!DeviceUtils.isScreenOn(getContext())) {
            return;
        }

        if (!isSwipeVisible()) {
            if (SecurityViewManager.isLockEnabled()) {
                showSecureLock();
            } else {
                showSwipeToUnlock();
            }
        }
    }

    /**
     * When the locker finishes, the secure lock is shown if a device lock is enabled; otherwise
     * the overlay window is removed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLockscreenFinishEventMainThread(LockscreenFinishEvent event) {
        if (!eventsEnabled) {
            return;
        }

        if (SecurityViewManager.isLockEnabled()) {
            showSecureLock();
        } else {
            dismiss();
        }

    }

    /**
     * Pads both content containers by the same amount so the swipe and secure panels line up.
     */
    public void setContentLayoutTopPadding(int padding) {
        swipeToUnlockDimmer.setPadding(0, padding, 0, 0);
        securityViewLayout.setPadding(0, padding, 0, 0);
    }

    /**
     * The view counter in preferences rises on every call, while the analytics event is sent only
     * on the first call for this instance, labelled by the mode.
     */
    private void showSwipeToUnlock() {
        preferenceHelper.incrementStuViewCount();
        showView();
        swipeToUnlockLayout.setVisibility(VISIBLE);
        backgroundImage.setVisibility(VISIBLE);
        if (!analyticsTracked) {
            Analytics.trackEvent(Analytics.Type.STU,
                    BuzzScreen.getInstance().isSecurityEnabled() ? "advanced" : "standard");
            analyticsTracked = true;
        }
    }

    /**
     * The opt-out button is offered only when preferences allow it and the device has a secure
     * lock. Then any stored opt-out is checked again: it is cleared with a notice when no longer
     * enabled, or a one-time notice is shown when the device has lost its secure lock.
     */
    private void updateOptOutButton() {
        if (preferenceHelper.isSTUOptOutSettingEligible()
                && DeviceUtils.isDeviceSecure(getContext())) {
            Analytics.trackEvent(Analytics.Type.STU_OPT_OUT, "option_shown");
            optOutButton.setVisibility(VISIBLE);
            optOutButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OK stores the opt-out as true and confirms it with a toast; Cancel stores it
                    // as false. Both close the popup first.
                    showPopup(getContext().getString(R.string.bs_security_stu_opt_out_popup_text),
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    hidePopup();
                                    Toast.makeText(getContext(),
                                            R.string.bs_security_stu_opt_out_done,
                                            Toast.LENGTH_LONG)
                                            .show();
                                    preferenceHelper.setSTUOptOut(true);
                                    Analytics.trackEvent(Analytics.Type.STU_OPT_OUT, "option_selected");
                                }
                            },
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    hidePopup();
                                    preferenceHelper.setSTUOptOut(false);
                                }
                            }
                    );

                }
            });

        } else {
            optOutButton.setVisibility(GONE);
        }

        // if opt out is marked, auto rollback or show opt out description
        if (preferenceHelper.isSTUOptOut()) {
            // The opt-out choice is stored but the option is no longer enabled, so the choice is
            // reset and the user is told, with no cancel button.
            if (!preferenceHelper.isSTUOptOutEnabled()) {
                preferenceHelper.setSTUOptOut(false);
                showPopup(getContext().getString(R.string.bs_security_stu_opt_out_rollback_popup_text),
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                hidePopup();
                            }
                        },
                        null
                );
            } else {
                // if opt out is enabled and the device is not secure
                if (!DeviceUtils.isDeviceSecure(getContext())) {
                    if (!preferenceHelper.isRollbackMsgOnNoSecurityShown()) {
                        // Marked before the popup opens, so later attaches do not show it again
                        // even if this popup is never answered.
                        preferenceHelper.markRollbackMsgOnNoSecurityShown();

                        showPopup(getContext().getString(R.string.bs_security_stu_opt_out_rollback_no_security_popup_text),
                                new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        hidePopup();
                                    }
                                },
                                null
                        );
                    }
                }
            }


        }
    }

    /**
     * Re-run on every attach, so the opt-out state is checked again and a fresh touch listener
     * replaces the previous one.
     */
    private void setupSwipeTouch() {
        updateOptOutButton();

        swipeToUnlockLayout.setOnTouchListener(new OnTouchListener() {
            // Raw screen coordinates of ACTION_DOWN; movement is measured from here, so dragging
            // in any direction counts.
            private float touchStartX;
            private float touchStartY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {

                // Every event of the gesture, DOWN through UP, is fed to the tracker so the
                // velocity at UP covers the whole swipe.
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                }
                velocityTracker.addMovement(event);

                // Masking removes the pointer index bits, so secondary-pointer actions fall
                // through to the default case.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        touchStartX = event.getRawX();
                        touchStartY = event.getRawY();

                        activePointerId = event.getPointerId(0);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        float touchX = event.getRawX() - touchStartX;
                        float touchY = event.getRawY() - touchStartY;

                        // Progress is the drag distance divided by the layout height. Example:
                        // height 1920, drag 384 px gives p = 0.2, text alpha 1 - 0.7 = 0.3, dim
                        // max(0, 0.7 - 0.8) = 0, clock scale 1 + 0.2 * 1 = 1.2.
                        float p = (float) distance(touchX, touchY)
                                / (float) swipeToUnlockLayout.getHeight();
                        float textAlpha = Math.max(0, 1 - 3.5f * p);
                        String colorStr = colorWithAlpha("#FFFFFF", textAlpha);
                        setSTUTextColor(colorStr);

                        // Clamped at 0 so a long drag removes the dim entirely instead of
                        // producing a negative alpha.
                        float dim = Math.max(0, backgroundDimAlpha - p * 4f);
                        updateDimAlpha(dim);

                        // The clock grows as the dim fades, reaching at most 1.2 when dim is 0;
                        // even a tiny drag with the 0.7 default dim gives 1.06.
                        float toScale = 1 + 0.2f * (1 - dim);
                        lockerClockLayout
                                .animate()
                                .scaleX(toScale)
                                .scaleY(toScale)
                                .setDuration(0)
                                .start();
                        break;

                    case MotionEvent.ACTION_UP:
                        // Velocity is in pixels per second, capped at the system maximum fling
                        // speed.
                        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                        double totalDist = distance(event.getRawX() - touchStartX, event.getRawY() - touchStartY);
                        double velocity = distance(velocityTracker.getXVelocity(activePointerId),
                                velocityTracker.getYVelocity(activePointerId));

                        // Dismisses on a long drag of at least ten paging slops (for example 48 *
                        // 10 = 480 px), or on a shorter drag past dismissDistance that ends faster
                        // than the minimum fling velocity.
                        if (totalDist >= touchSlop * 10 ||
                                (Math.abs(totalDist) > dismissDistance && Math.abs(velocity) > minFlingVelocity)) {
                            dismiss();
                        }
                        // Runs whether or not the view was dismissed, so the tracker is always
                        // recycled and the visuals restored.
                        resetSwipe();
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        resetSwipe();
                        break;

                    // Returning false leaves other actions, such as extra pointers, unconsumed.
                    default:
                        return false;
                }

                return true;
            }

            // Animates the clock back to normal size over 100 ms, restores opaque white text and
            // the configured dim, and frees the velocity tracker for the next gesture.
            private void resetSwipe() {
                lockerClockLayout
                        .animate()
                        .scaleX(1)
                        .scaleY(1)
                        .setDuration(100)
                        .start();
                setSTUTextColor("#FFFFFF");
                updateDimAlpha(backgroundDimAlpha);

                activePointerId = -1;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
            }
        });
    }

    /**
     * Applies one color string to all four swipe-panel texts; the same color is parsed again for
     * each view.
     */
    private void setSTUTextColor(String colorStr) {
        lockerTime.setTextColor(Color.parseColor(colorStr));
        lockerAmPm.setTextColor(Color.parseColor(colorStr));
        lockerDate.setTextColor(Color.parseColor(colorStr));
        swipeToUnlockDescription.setTextColor(Color.parseColor(colorStr));
    }

    /**
     * Euclidean length of the vector (x, y), used for both drag distance and fling speed.
     */
    private double distance(double x, double y) {
        return Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
    }

    /**
     * Puts a two-digit alpha in front of an RGB hex string, with or without a leading '#'.
     * Example: "#FFFFFF" with alpha 0.3 gives "#4cFFFFFF"; an empty input gives opaque-free
     * "#FFFFFF".
     */
    private String colorWithAlpha(String colorStr, float alpha) {
        if (TextUtils.isEmpty(colorStr)) {
            return "#FFFFFF";
        }
        return colorStr.charAt(0) == '#'
                ? "#" + alphaToHex(alpha) + colorStr.substring(1)
                : "#" + alphaToHex(alpha) + colorStr;
    }

    /**
     * Scales alpha to 0..255 with truncation, then renders two hex digits. Example: 0.02 gives 5,
     * padded to "05"; longer output is cut to its first two characters. On the swipe path alpha is
     * already clamped to 0..1.
     */
    private String alphaToHex(float alpha) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(Integer.toHexString((int) (alpha * 255)));
        if (stringBuilder.length() > 2) {
            return stringBuilder.substring(0, 2);
        }

        if (stringBuilder.length() == 1) {
            stringBuilder.insert(0, '0');
        }
        return stringBuilder.toString();
    }

    /**
     * Fills the dimmer with black at the given alpha; for example, 0.7 gives alpha 178.
     */
    private void updateDimAlpha(float alpha) {
        swipeToUnlockDimmer.setBackgroundColor(Color.argb((int) (alpha * 255), 0, 0, 0));
    }

    /**
     * Sets up the clock and its time change listener
     */
    private void initClock() {
        // Reuses an existing clock, so calling this again only replaces the listener.
        if (lockerClock == null) {
            lockerClock = new LockerClock();
        }

        // Each tick writes the swipe-panel clock and, once bound, the secure-lock clock, so both
        // always show the same time.
        lockerClock.setOnTimeChangeListener(new LockerClock.OnTimeChangeListener() {
            @Override
            public void onTimeChanged(Calendar calendar) {
                Date date = calendar.getTime();
                String myTime = new SimpleDateFormat("h:mm", Locale.getDefault()).format(date);
                lockerTime.setText(myTime);
                if (secureLockTime != null) {
                    secureLockTime.setText(myTime);
                }

                // The AM/PM marker uses a US locale so it is always formatted as AM or PM, while
                // the time digits follow the default locale.
                String myAmPm = new SimpleDateFormat("aa", Locale.US).format(date);
                lockerAmPm.setText(myAmPm);
                if (secureLockAmPm != null) {
                    secureLockAmPm.setText(myAmPm);
                }

                lockerDate.setText(TimeUtils.getFormattedDate(date));
                if (secureLockDate != null) {
                    secureLockDate.setText(TimeUtils.getFormattedDate(date));
                }
            }
        });
    }

    /**
     * Checks the panels, not this view's own visibility, so it still reports a panel as up while
     * the whole view is hidden during a call.
     */
    private boolean isSwipeVisible() {
        return swipeToUnlockLayout.getVisibility() == VISIBLE
                || securityViewLayout.getVisibility() == VISIBLE;
    }

    private void showView() {
        setVisibility(VISIBLE);

    }

    private void hideView() {
        setVisibility(GONE);
    }

    /**
     * Starts idle so the first RINGING or OFFHOOK report counts as a change.
     */
    private int lastCallState = TelephonyManager.CALL_STATE_IDLE;

    /**
     * Repeated states are ignored. Ringing or off-hook hides the view one second later if a panel
     * is up; idle shows the view again when a panel is up. lastCallState is updated at the end so
     * the delayed check sees the latest state. Example: RINGING then IDLE within one second leaves
     * the view visible.
     */
    private void handleCallStateChange(int state) {
        if (lastCallState == state) {
            // No change
            return;
        }
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
            case TelephonyManager.CALL_STATE_OFFHOOK:
                // In a call: hide the view shortly after
                if (isSwipeVisible()) {
                    // The view is hidden one second after ringing or off-hook, giving way to the
                    // call screen, unless the call went idle before then.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (lastCallState != TelephonyManager.CALL_STATE_IDLE) {
                                hideView();
                            }
                        }
                    }, 1000);
                }
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                if (isSwipeVisible()) {
                    // Not in call: show the view again
                    showView();
                }
                break;
        }
        lastCallState = state;
    }

    /**
     * Builds a new SecurityViewManager on each call and replaces whatever secure view was shown
     * before. A pattern entry dismisses after 150 ms, other lock types dismiss at once, and cancel
     * removes the window and asks the locker to show its own screen.
     */
    private void showSecureLock() {
        showView();

        SecurityViewManager securityViewManager =
                new SecurityViewManager(getContext(), SecurityViewManager.ViewType.SecureLock);
        securityViewManager.setAccentColor(-1);
        View view = securityViewManager.getView(
                new SecurityViewManager.OnSecurityViewListener() {
                    @Override
                    public void onBackPressed() {
                    }

                    @Override
                    public void onInputDetected(
                            View v, SecurityViewManager.LockType lockType, String inputString) {
                        if (lockType == SecurityViewManager.LockType.PATTERN) {
                            dismissAfterDelay(150);
                        } else {
                            dismiss();
                        }
                    }

                    @Override
                    public void onCancel(View v, SecurityViewManager.LockType lockType) {
                        dismiss();
                        BuzzLocker.getInstance().showLocker(true);
                    }
                });
        // If no view is returned, only the root view has been made visible, with no secure panel
        // inside it.
        if (view != null) {
            bindSecureClockViews(view);
            securityViewLayout.removeAllViews();
            securityViewLayout.addView(view, 0);
            securityViewLayout.setVisibility(VISIBLE);
            backgroundImage.setVisibility(VISIBLE);
        }
    }

    /**
     * The secure view uses the same clock ids as the swipe panel. A forced update fills them at
     * once instead of waiting for the next tick.
     */
    private void bindSecureClockViews(View view) {
        secureLockTime = (TextView) view.findViewById(R.id.locker_time);
        secureLockAmPm = (TextView) view.findViewById(R.id.locker_am_pm);
        secureLockDate = (TextView) view.findViewById(R.id.locker_date);

        if (lockerClock != null) {
            lockerClock.updateTimeForce();
        }
    }

    class SystemDialogsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a "homekey" or "recentapps" reason triggers a reaction; broadcasts with no
            // reason are ignored.
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                if (reason != null) {
                    if (reason.equals("homekey")) {
                        onHomeKeyPressed();
                    } else if (reason.equals("recentapps")) {
                        onRecentAppsPressed();
                    }
                }
            }
        }
    }

    /**
     * Removing the window triggers onDetachedFromWindow, which releases the call-state manager,
     * receiver, EventBus registration and clock.
     */
    public void dismiss() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.removeView(this);
    }

    public void dismissAfterDelay(long delayMillis) {
        // Reuses the single dismissRunnable so onDetachedFromWindow can cancel a pending dismiss.
        handler.postDelayed(dismissRunnable, delayMillis);
    }

    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    /**
     * With a null cancel listener the popup shows a single OK button. The full-screen popup layer
     * consumes every touch, and a release outside the dialog's hit rectangle closes it.
     */
    private void showPopup(String text, OnClickListener onClickListenerOk, OnClickListener onClickListenerCancel) {
        popupText.setText(text);

        popupOkButton.setOnClickListener(onClickListenerOk);
        if (onClickListenerCancel == null) {
            popupCancelButton.setVisibility(GONE);
        } else {
            popupCancelButton.setVisibility(VISIBLE);
            popupCancelButton.setOnClickListener(onClickListenerCancel);
        }
        popupLayout.setVisibility(VISIBLE);
        popupLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        Rect hitRect = new Rect();
                        popupDialog.getHitRect(hitRect);
                        if (!hitRect.contains((int) event.getX(), (int) event.getY())) {
                            hidePopup();
                        }
                        break;
                }
                return true;
            }
        });
    }



    /**
     * Clears the listeners as well as hiding the popup, so the next showPopup starts without
     * handlers from the previous popup.
     */
    private void hidePopup() {
        popupLayout.setVisibility(GONE);
        popupLayout.setOnTouchListener(null);
        popupOkButton.setOnClickListener(null);
        popupCancelButton.setOnClickListener(null);
    }
}
