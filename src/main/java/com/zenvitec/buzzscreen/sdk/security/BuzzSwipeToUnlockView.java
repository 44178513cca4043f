/*
 * Builds a full-screen overlay window that can appear above the keyguard, with a background image,
 * a black dimming layer, a clock and a description, and removes itself when the user swipes far or
 * fast enough. Builder measures the screen, picks a window type, copies the SDK's
 * SecurityConfiguration onto a new view through its setters and adds it to the WindowManager.
 * Attaching starts the touch listener, the clock and call-state polling, and detaching stops them;
 * dismiss() triggers the detach by removing the window. During a drag the text fades, the dim
 * lifts and the clock grows with the distance moved, and each gesture end restores the rest state.
 * A ringing or active call hides the view after a second, and a return to idle shows it again.
 */
package com.zenvitec.buzzscreen.sdk.security;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Swipe-to-unlock overlay window showing a clock and a description.
 * It is attached to the WindowManager and removes itself when swiped away.
 */
public class BuzzSwipeToUnlockView extends FrameLayout {

    /**
     * Starting dim level, from 0 to 1 over the black dimmer, until setBackgroundDimAlpha replaces
     * it; whatever level is current is what a drag fades from and what resetSwipeState restores.
     */
    public static final float DEFAULT_BG_DIM_ALPHA = 0.7f;

    /**
     * Assembles one configured view per buildAndAttach call; the only state it keeps is the
     * Context used for measuring, system services and overlay permission checks.
     */
    public static class Builder {

        private final Context context;

        public Builder(final Context context) {
            this.context = context;
        }

        /**
         * Returns the attached view, or null if WindowManager.addView threw, so callers must check
         * for null before using the result.
         */
        public BuzzSwipeToUnlockView buildAndAttach() {
            boolean hasSoftNavigationBar = DeviceUtils.hasSoftNavigationBar(context);
            int realHeight = DeviceUtils.getRealPortraitScreenSize(context).y;
            int height = DeviceUtils.getPortraitScreenSize(context).y;
            int navigationBarHeight = DrawingUtils.getNavigationBarHeight(context);
            int statusBarHeight = DrawingUtils.getStatusBarHeight(context);
            boolean isStatusBarAdjusted = false;

            // The window is made taller than the screen only when a soft navigation bar exists and
            // both bar heights are nonzero, e.g. real height 2340, status 63 and navigation 126
            // give 2529; the dimmer's content is then padded down by 50dp.
            if (statusBarHeight != 0 && navigationBarHeight != 0 && hasSoftNavigationBar) {
                height = realHeight + statusBarHeight + navigationBarHeight;
                isStatusBarAdjusted = true;
            }
            // FLAG_SHOW_WHEN_LOCKED lets the window appear over the keyguard,
            // FLAG_LAYOUT_NO_LIMITS lets it extend past the screen edges to the computed height,
            // and FLAG_NOT_TOUCH_MODAL passes touches outside its bounds to the windows behind it.
            final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    height,
                    getWindowType(),
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT);
            // The same fullscreen layout flags are set on the view again whenever it regains
            // focus; the orientation is held to portrait, either way up by the sensor.
            params.systemUiVisibility = getSystemUiFlags();
            params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
            final BuzzSwipeToUnlockView swipeToUnlockView = new BuzzSwipeToUnlockView(context);
            if (isStatusBarAdjusted) {
                swipeToUnlockView.setContentLayoutTopPadding(DrawingUtils.dipToPixel(context, 50f));
            }
            // The setters run before addView, so the view is already styled from the SDK
            // configuration when onAttachedToWindow shows it.
            final SecurityConfiguration config = BuzzScreen.getInstance().getSecurityConfiguration();
            swipeToUnlockView.setBackgroundImage(config.getBackgroundResourceId());
            swipeToUnlockView.setBackgroundFillColor(config.getBackgroundColor());
            swipeToUnlockView.setBackgroundImageScaleType(config.getBackgroundImageScaleType());
            swipeToUnlockView.setBackgroundDimAlpha(config.getBackgroundDimAlpha());
            swipeToUnlockView.setShowClock(config.isShowClock());
            swipeToUnlockView.setShowDescription(config.isShowDescription());

            try {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                wm.addView(swipeToUnlockView, params);
            } catch (Exception e) {
                LogHelper.e("BuzzSwipeToUnlockView", e);
                return null;
            }

            return swipeToUnlockView;
        }

        /**
         * System window types start at 2000, so both inputs from getWindowType take the first
         * branch: on API 26 and later with overlay permission the result becomes
         * TYPE_APPLICATION_OVERLAY, and below API 26 the input is returned unchanged.
         */
        private int resolveOverlayType(final int originalType) {
            if (originalType >= 2000) {
                if (Build.VERSION.SDK_INT >= 26) {
                    if (Settings.canDrawOverlays(context)) {
                        return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                    } else {
                        return 2037;
                    }
                } else if (originalType <= 0) {
                    return WindowManager.LayoutParams.TYPE_TOAST;
                } else {
                    return originalType;
                }

            } else {
                return originalType;
            }
        }

        /**
         * Starts from TYPE_TOAST when the device runs API 23 or later without overlay permission,
         * and from TYPE_PHONE otherwise, before resolveOverlayType adjusts the type.
         */
        private int getWindowType() {
            if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(context)) {
                return resolveOverlayType(WindowManager.LayoutParams.TYPE_TOAST);
            } else {
                return resolveOverlayType(WindowManager.LayoutParams.TYPE_PHONE);
            }
        }
    }

    private LinearLayout swipeToUnlockLayout;
    private FrameLayout lockViewRoot;
    private LinearLayout componentsWrapper;

    private LockerClock clock;
    private RelativeLayout clockLayout;
    private TextView lockerTimeText;
    private TextView amPmText;
    private TextView dateText;

    private TextView descriptionText;

    private FrameLayout dimmerLayout;
    private ImageView backgroundImage;

    /**
     * Each gesture gets its own VelocityTracker, created lazily on its first event and recycled in
     * resetSwipeState; activePointerId is -1 between gestures and holds the first pointer's id
     * from ACTION_DOWN.
     */
    private VelocityTracker velocityTracker;
    private int activePointerId = -1;
    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    /**
     * 25dp in pixels, e.g. 50 at density 2; a fast release must be farther than this from the
     * start point to dismiss.
     */
    private int minSwipeDistance;
    private float marginPx;
    private PhoneStateManager phoneStateManager;
    private float backgroundDimAlpha = DEFAULT_BG_DIM_ALPHA;
    private boolean showClock = true;
    private boolean showDescription = true;

    /**
     * Raw screen coordinates of ACTION_DOWN; each move and up distance is measured from here as a
     * straight line.
     */
    private float touchStartX;
    private float touchStartY;

    /**
     * Last call state reported, starting at idle so an initial idle report changes nothing; the
     * delayed hide reads it to check whether the call is still going.
     */
    private int phoneState = TelephonyManager.CALL_STATE_IDLE;

    /**
     * Lets show() send the analytics event at most once per view, even when calls hide and show it
     * repeatedly.
     */
    private boolean analyticsTracked = false;

    private BuzzSwipeToUnlockView(Context context) {
        super(context);
        init(context, null, 0);
    }

    /**
     * The view lookups must finish before setupClock and the dim and visibility calls, because all
     * of those use them. Touch thresholds come from ViewConfiguration, so they scale with the
     * device density.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View rootView = inflater.inflate(R.layout.view_buzz_swipe_to_unlock, this, true);
        lockViewRoot = (FrameLayout) rootView.findViewById(R.id.lock_view_root);
        swipeToUnlockLayout = (LinearLayout) rootView.findViewById(R.id.swipe_to_unlock_layout);
        backgroundImage = (ImageView) rootView.findViewById(R.id.security_view_background_image);
        dimmerLayout = (FrameLayout) rootView.findViewById(R.id.swipe_to_unlock_layout_dimmer);
        componentsWrapper = (LinearLayout) rootView.findViewById(R.id.swipe_to_unlock_components_wrapper);
        clockLayout = (RelativeLayout) lockViewRoot.findViewById(R.id.locker_clock_layout);
        lockerTimeText = (TextView) lockViewRoot.findViewById(R.id.locker_time);
        amPmText = (TextView) lockViewRoot.findViewById(R.id.locker_am_pm);
        dateText = (TextView) lockViewRoot.findViewById(R.id.locker_date);
        descriptionText = (TextView) lockViewRoot.findViewById(R.id.swipe_to_unlock_description);

        phoneStateManager = new PhoneStateManager(context, new Handler(Looper.getMainLooper()));

        final ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        touchSlop = viewConfiguration.getScaledPagingTouchSlop();
        minFlingVelocity = viewConfiguration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = viewConfiguration.getScaledMaximumFlingVelocity();

        final float density = context.getResources().getDisplayMetrics().density;
        minSwipeDistance = (int) (density * 25);
        marginPx = dpToPx(context, 60);

        setupClock();
        // A solid black background gives the dimmer the drawable whose alpha applyDimAlpha
        // changes, so the dim level sets how much black covers the background image.
        dimmerLayout.setBackgroundColor(Color.BLACK);
        applyDimAlpha(backgroundDimAlpha);
        updateClockVisibility(showClock);
        updateDescriptionVisibility(showDescription);
    }

    /**
     * Puts the fullscreen layout flags back on the view each time it gains focus, matching the
     * flags the window was given when it was added.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            setSystemUiVisibility(getSystemUiFlags());
        }
    }

    /**
     * Starts everything the view needs while visible: the touch listener, the one-time analytics
     * event via show(), the clock updates and the call-state polling, whose callback routes into
     * onPhoneStateChanged.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setupTouchListener();

        show();

        if (clock != null) {
            clock.resume();
        }

        phoneStateManager.setCallStateChangedListener(new PhoneStateManager.CallStateChangedListener() {
            @Override
            public void onCallStateChanged(int phoneState) {
                BuzzSwipeToUnlockView.this.onPhoneStateChanged(phoneState);
            }
        });
        phoneStateManager.startPhoneStateCheck();
    }

    /**
     * Undoes onAttachedToWindow, so the removal done by dismiss() stops call polling, releases the
     * phone state manager and pauses the clock.
     */
    @Override
    protected void onDetachedFromWindow() {
        phoneStateManager.stopPhoneStateCheck();
        phoneStateManager.release();

        if (clock != null) {
            clock.pause();
        }
        super.onDetachedFromWindow();
        setOnTouchListener(null);
    }

    public void setBackgroundImage(final int resourceId) {
        backgroundImage.setImageResource(resourceId);
    }

    public void setBackgroundImageScaleType(ImageView.ScaleType scaleType) {
        backgroundImage.setScaleType(scaleType);
    }

    public void setBackgroundFillColor(final int color) {
        lockViewRoot.setBackgroundColor(color);
    }

    /**
     * Stores the level as the new rest value for drags and resets, and applies it immediately.
     */
    public void setBackgroundDimAlpha(float dimAlpha) {
        backgroundDimAlpha = dimAlpha;
        applyDimAlpha(dimAlpha);
    }

    public void setShowClock(boolean show) {
        showClock = show;
        updateClockVisibility(show);
    }

    public void setShowDescription(boolean show) {
        showDescription = show;
        updateDescriptionVisibility(show);
    }

    /**
     * Hides the time, AM/PM and date texts but leaves clockLayout itself in place; each text is
     * null-checked before use.
     */
    private void updateClockVisibility(boolean show) {
        if (lockerTimeText != null) {
            lockerTimeText.setVisibility(show ? VISIBLE : GONE);
        }
        if (amPmText != null) {
            amPmText.setVisibility(show ? VISIBLE : GONE);
        }
        if (dateText != null) {
            dateText.setVisibility(show ? VISIBLE : GONE);
        }
    }

    private void updateDescriptionVisibility(boolean show) {
        if (descriptionText != null) {
            descriptionText.setVisibility(show ? VISIBLE : GONE);
        }
    }

    /**
     * The padding goes on the dimmer, so its children move down while its black background still
     * covers the full window.
     */
    public void setContentLayoutTopPadding(int padding) {
        dimmerLayout.setPadding(0, padding, 0, 0);
    }

    // Private methods
    private void setupTouchListener() {
        // Listens on swipeToUnlockLayout, whose height is the scale for drag progress, and
        // consumes down, move, up and cancel so the whole gesture arrives here.
        swipeToUnlockLayout.setOnTouchListener(new OnTouchListener() {

            /**
             * The touch event works like the following,
             * 1. onTouch action down -> VelocityTracker object created
             * 2. onTouch action move -> Change the text color and the dimmer alpha value based on the distance moved from the start
             * 3. onTouch action up -> Dismiss the view if the motion is similar to a swipe.
             */
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                }

                velocityTracker.addMovement(event);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        touchStartX = event.getRawX();
                        touchStartY = event.getRawY();
                        activePointerId = event.getPointerId(0);
                        return true;
                    case MotionEvent.ACTION_MOVE:

                        final float dx = event.getRawX() - touchStartX;
                        final float dy = event.getRawY() - touchStartY;
                        final float motionDelta = (float) magnitude(dx, dy);
                        // Progress is straight-line distance divided by layout height. In a 2000px
                        // layout a 200px drag gives 0.1, text alpha 1 - 0.35 = 0.65, dim 0.7 - 0.4
                        // = 0.3 at the default level, and clock scale 1 + 0.7 * 0.2 = 1.14. Text
                        // becomes fully clear after about 29% of the height, and the default dim
                        // reaches 0 after 17.5%.
                        float percentMoved = motionDelta / swipeToUnlockLayout.getHeight();

                        // set text alpha
                        float textAlpha = Math.max(0, 1 - percentMoved * 3.5f);
                        final String textColorHex = colorWithAlpha("#FFFFFF",textAlpha);
                        setSTUTextColor(textColorHex);

                        // set dimming alpha
                        final float dimAlpha = Math.max(0, backgroundDimAlpha - percentMoved * 4);
                        applyDimAlpha(dimAlpha);

                        // set scaling for the clock
                        float cScale = 1 + ((1.0f - dimAlpha) * 0.2f);
                        // Zero duration applies the scale at once on every move event.
                        clockLayout.animate().scaleX(cScale).scaleY(cScale).setDuration(0).start();

                        return true;
                    case MotionEvent.ACTION_UP:
                        // Velocity is computed in pixels per second, capped at the system maximum
                        // fling speed, and read for the pointer recorded at ACTION_DOWN.
                        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                        final float deltaX = event.getRawX() - touchStartX;
                        final float deltaY = event.getRawY() - touchStartY;
                        final double swipeDistance = magnitude(deltaX, deltaY);
                        double activePointerVelocity = magnitude(velocityTracker.getXVelocity(activePointerId), velocityTracker.getYVelocity(activePointerId));

                        // Dismisses on a long drag of at least ten paging touch slops, or on a
                        // drag beyond 25dp released faster than the minimum fling speed. With a
                        // 32px slop, for example, any release 320px or more from the start
                        // dismisses whatever the speed. resetSwipeState runs afterwards in both
                        // cases, so the tracker is always recycled.
                        if (swipeDistance >= touchSlop * 10 || (Math.abs(swipeDistance) > minSwipeDistance && Math.abs(activePointerVelocity) > minFlingVelocity)) {
                            // swipe was far or fast enough to be considered as a swipe
                            dismiss();
                        }
                        // reset text color, dimming and the velocity tracker
                        resetSwipeState();

                        return true;
                    // A cancelled gesture restores the rest state without dismissing.
                    case MotionEvent.ACTION_CANCEL:
                        resetSwipeState();
                        return true;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Restores the rest appearance: the clock eases back to normal size over 100ms, the texts turn
     * opaque white and the dim returns to the stored level. The tracker is recycled, so the next
     * ACTION_DOWN obtains a fresh one.
     */
    private void resetSwipeState() {
        // This resets the scale that the drag gives clockLayout.
        clockLayout.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
        setSTUTextColor("#FFFFFF");
        applyDimAlpha(backgroundDimAlpha);
        activePointerId = -1;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Applies one color to all four texts; the string must be in a form Color.parseColor accepts,
     * such as #RRGGBB or the #AARRGGBB that colorWithAlpha builds.
     */
    private void setSTUTextColor(final String colorHexString) {
        lockerTimeText.setTextColor(Color.parseColor(colorHexString));
        amPmText.setTextColor(Color.parseColor(colorHexString));
        dateText.setTextColor(Color.parseColor(colorHexString));
        descriptionText.setTextColor(Color.parseColor(colorHexString));
    }

    /**
     * Euclidean length, e.g. (3, 4) gives 5; used for both drag distance and combined x/y
     * velocity.
     */
    private double magnitude(double x, double y) {
        return Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
    }

    /**
     * Applies alpha to the given colorHexString
     *
     * @param colorHexString color hex string without alpha (#RRGGBB or RRGGBB)
     * @param alpha          float between 0 and 1
     * @return the string colorHexString with the alpha applied
     */
    private String colorWithAlpha(final String colorHexString, final float alpha) {
        // Inserts the two alpha digits after the '#', e.g. (#FFFFFF, 0.5) gives #7fFFFFFF, which
        // parseColor reads as alpha 0x7f over white; an empty input gives opaque white.
        if (TextUtils.isEmpty(colorHexString)) {
            return "#FFFFFF";
        }

        if (colorHexString.charAt(0) == '#') {
            return "#" + alphaHex(alpha) + colorHexString.substring(1);
        } else {
            return "#" + alphaHex(alpha) + colorHexString;
        }
    }

    /**
     * Scales alpha to 0..255 by truncation and pads the result to two hex digits, e.g. 0.5 gives
     * 127 and "7f", 0.02 gives 5 and "05", and 1.0 gives "ff". The drag code clamps alpha to 0..1
     * before calling, so the result has two digits.
     */
    private String alphaHex(final float alpha) {
        StringBuilder alphaHex = new StringBuilder();
        alphaHex.append(Integer.toHexString((int) (alpha * 255)));
        if (alphaHex.length() > 2) {
            return alphaHex.substring(0, 2);
        } else if (alphaHex.length() == 1) {
            alphaHex.insert(0, '0');
        }

        return alphaHex.toString();
    }

    /**
     * Converts using the display metrics and truncates, e.g. 60dp at density 3 gives 180.
     */
    private int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * This sets the alpha of the dimmer layer over the background image.
     *
     * @param alpha - float for alpha value between 0 and 1 (0 is invisible, 1 is black)
     */
    private void applyDimAlpha(float alpha) {
        // Maps 0..1 onto the drawable's 0..255 alpha by truncation, e.g. 0.7 gives 178; this
        // relies on init having given the dimmer a background.
        dimmerLayout.getBackground().setAlpha((int) (255 * alpha));
    }

    /**
     * Creates the clock once and attaches a listener that refreshes the three texts; the clock is
     * resumed on attach and paused on detach. The hour uses the default locale, while AM/PM is
     * always formatted with Locale.US, whatever the device language.
     */
    private void setupClock() {
        if (clock == null) {
            clock = new LockerClock();
        }
        clock.setOnTimeChangeListener(new LockerClock.OnTimeChangeListener() {
            @Override
            public void onTimeChanged(final Calendar calendar) {
                Date date = calendar.getTime();

                SimpleDateFormat sdf = new SimpleDateFormat("h:mm", Locale.getDefault());
                String timeResult = sdf.format(date);
                lockerTimeText.setText(timeResult);

                sdf = new SimpleDateFormat("aa", Locale.US);
                String ampmResult = sdf.format(date);
                amPmText.setText(ampmResult);

                String dateResult = TimeUtils.getFormattedDate(date);
                dateText.setText(dateResult);
            }
        });
    }

    /**
     * Removing the view from the WindowManager detaches it, which runs onDetachedFromWindow and
     * stops the clock and call polling.
     */
    public void dismiss() {
        // remove the whole view
        final WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.removeView(this);
    }

    /**
     * Makes the view visible on attach and when a call ends; the analytics event, labelled by
     * whether security is enabled, is sent only the first time.
     */
    private void show() {
        setVisibility(View.VISIBLE);

        if (!analyticsTracked) {
            Analytics.trackEvent(Analytics.Type.STU, BuzzScreen.getInstance().isSecurityEnabled() ? "advanced" : "standard");
            analyticsTracked = true;
        }
    }

    private void hide() {
        setVisibility(View.GONE);
    }

    /**
     * Repeated reports of the same state are ignored; idle shows the view at once.
     */
    private void onPhoneStateChanged(final int newPhoneState) {
            if (phoneState == newPhoneState) {
                return;
            }

            switch (newPhoneState) {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_RINGING:
                    // Hiding waits one second, and is skipped if the call went idle before then.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (phoneState != TelephonyManager.CALL_STATE_IDLE) {
                                hide();
                            }
                        }
                    }, 1000);
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    show();
                    break;
                default:
                    break;
            }

        // Updated after the switch, so the delayed hide sees the state that is current when it
        // runs, not the one that scheduled it.
        phoneState = newPhoneState;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        updateLayoutForRotation();
    }

    /**
     * Example: with a screen size of x = 2340 and y = 1080 at ROTATION_90, the root gets height
     * 2340 and width 1080, is rotated 270 degrees and is shifted by 630 on x and -630 on y. This
     * centres the portrait-shaped layout, turned about its own centre, in the landscape window. At
     * 0 and 180 degrees no shift is needed, because the shape already matches.
     */
    private void updateLayoutForRotation() {
        FrameLayout lockViewRoot = (FrameLayout)findViewById(R.id.lock_view_root);

        // When the current display rotation is not standard portrait display rotation,
        // the height and width of canvas are reversed.
        // That is because the lock screen UI was built on vertical orientation.
        // In order to render the lock screen UI on proper direction according to current display rotation,
        // the canvas should be rotated by the angle of current display rotation (0, 90, 180, or 270)
        // and the height and width should be set as if the standard portrait display rotation.

        Point canvasWindowSize = DeviceUtils.getScreenSize(getContext());
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int currentDisplayRotation = windowManager.getDefaultDisplay().getRotation();
        float canvasRotationDegree = 0f;
        float xOffset = 0f;
        float yOffset = 0f;
        // These swapped defaults are used only for a rotation value outside the four cases.
        int height = canvasWindowSize.x;
        int width = canvasWindowSize.y;

        switch (currentDisplayRotation) {
            case Surface.ROTATION_0:
                height = canvasWindowSize.y - getStatusBarHeight();
                width = canvasWindowSize.x;
                break;
            case Surface.ROTATION_90:
                height = canvasWindowSize.x;
                width = canvasWindowSize.y - getStatusBarHeight();
                canvasRotationDegree = 270f;
                xOffset = (height - width) / 2.0f;
                yOffset = (width - height) / 2.0f;
                break;
            case Surface.ROTATION_180:
                height = canvasWindowSize.y - getStatusBarHeight();
                width = canvasWindowSize.x;
                canvasRotationDegree = 180f;
                break;
            case Surface.ROTATION_270:
                height = canvasWindowSize.x;
                width = canvasWindowSize.y - getStatusBarHeight();
                canvasRotationDegree = 90f;
                xOffset = (height - width) / 2.0f;
                yOffset = (width - height) / 2.0f;
                break;
            default:
                break;
        }

        lockViewRoot.setRotation(canvasRotationDegree);
        lockViewRoot.setTranslationX(xOffset);
        lockViewRoot.setTranslationY(yOffset);
        // The existing LayoutParams object is changed in place; the change takes effect at the
        // next layout pass, which requestLayout schedules.
        ViewGroup.LayoutParams layoutParams = lockViewRoot.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;

        lockViewRoot.requestLayout();
    }

    /**
     * Returns 0, so the rotation sizes use the full screen dimensions.
     */
    private int getStatusBarHeight() {
        return 0;
    }

    /**
     * LAYOUT_FULLSCREEN and LAYOUT_HIDE_NAVIGATION let content lay out under the status and
     * navigation bars without hiding either bar.
     */
    private static int getSystemUiFlags() {
        return View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
    }
}
