/*
 * Lock-screen activity that puts a horizontal Slider pager and a vertical SlidingLayout over the
 * core locker screen and decides which of them gets each touch. onCreate builds the slider and
 * inflates the layout. onPostCreate attaches the layout, adds the slider unless a custom one was
 * set, and installs the page and drag listeners. A drag-state change picks a view that grabs the
 * touch stream, and dispatchTouchEvent feeds events straight to it until the gesture ends. The
 * shared ScreenStateChecker holds both pagers' scroll states, so releasing the grab can wait until
 * both are idle.
 */
package com.zenvitec.buzzscreen.sdk;

import com.zenvitec.buzzscreen.sdk.widget.v2.ViewDragHelper;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zenvitec.buzzcore.utils.PlatformUtils;
import com.zenvitec.buzzscreen.sdk.cardview.LockActionFragment;
import com.zenvitec.buzzscreen.sdk.cardview.LockCardViewFragment;
import com.zenvitec.buzzscreen.sdk.tutorial.LockerTutorialPreferenceHelper;
import com.zenvitec.buzzscreen.sdk.widget.v2.Slider;
import com.zenvitec.buzzscreen.sdk.widget.v2.SliderIndicator;
import com.zenvitec.buzzscreen.sdk.widget.v2.SlidingLayout;
import com.zenvitec.locker.BuzzCampaign;
import com.zenvitec.locker.BuzzLocker;

public abstract class BaseLockerSlidingActivity extends CoreLockerActivity
        implements LockActionFragment.LockActionInterface, LockCardViewFragment.LockCardViewInterface {
    /**
     * The view that currently grabs every touch event, or null for normal dispatch. The drag-state
     * listener sets it; releaseTouch or the end of a gesture clears it.
     */
    private View verticalSwipeTarget;
    private SlidingLayout slidingLayout;
    private Slider slider;
    /**
     * When true, setupWindow does not add the slider to the publisher root view, so the subclass
     * must place it.
     */
    private boolean hasCustomSlider = false;
    /**
     * Shared with the slider through sliderInterface. It holds both pagers' states and the flag
     * for a deferred touch release.
     */
    private ScreenStateChecker screenStateChecker = new ScreenStateChecker();

    /**
     * Gives the slider the shared checker and this activity's current campaign. updateCampaign
     * passes that campaign back to onCurrentCampaignUpdated.
     */
    private Slider.SliderInterface sliderInterface = new Slider.SliderInterface() {
        @Override
        public ScreenStateChecker getScreenStateChecker() {
            return screenStateChecker;
        }

        @Override
        public Campaign getCurrentCampaign() {
            return BaseLockerSlidingActivity.this.getCurrentCampaign();
        }

        @Override
        public void updateCampaign() {
            onCurrentCampaignUpdated(getCurrentCampaign());
        }
    };

    private CoreLockerActivity.OnScrollListener scrollListener = new CoreLockerActivity.OnScrollListener() {

        @Override
        public void onTouchDown() {
            // do nothing
        }

        @Override
        public void onTouchUp(boolean actionTaken) {
            // do nothing
        }

        @Override
        public void onSettled() {
            slider.resetPagerAndInvalidate();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Stores the vertical pager state first, so the checker can judge idleness before a
            // release deferred by the drag listener is finished here.
            screenStateChecker.setVerticalPagerState(state);

            if (screenStateChecker.shouldReleaseTouchOnIdle()) {
                releaseTouch();
            }
        }
    };

    private CoreLockerActivity.BaseLockerInterface lockerInterface = new CoreLockerActivity.BaseLockerInterface() {
        @Override
        public void onSlowLanding() {
            slider.resetPagerIfNeeded(screenStateChecker.isCardViewMode());
        }

        @Override
        public void onCampaignListChanged() {
            slider.resetPagerAndInvalidate();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Makes the window transparent and removes the decor background. The version check is
        // needed because View.setBackground only exists from API 16; older devices use the
        // deprecated setter.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().getDecorView().setBackgroundDrawable(null);
        } else {
            getWindow().getDecorView().setBackground(null);
        }

        setBaseLockerInterface(lockerInterface);

        slider = new Slider(this);
        // Inflated without a parent; onPostCreate attaches it to the activity.
        slidingLayout = (SlidingLayout) LayoutInflater.from(this).inflate(R.layout.layout_sliding, null);

        // Feed helpers disable sliding while the feed page is open. Only rolling helpers get
        // the scroll listener, so deferred releases are only finished there.
        if (getViewHelper() instanceof FeedViewHelper) {
            ((FeedViewHelper) getViewHelper()).setOnFeedStatusListener(new FeedViewHelper.OnFeedStatusListener() {
                @Override
                public void onFeedStatusChanged(boolean feedOpen) {
                    slidingLayout.setTouchEnabled(!feedOpen);
                }
            });
        } else if (getViewHelper() instanceof RollingViewHelper) {
            addOnScrollListener(scrollListener);
        }

        BuzzLocker.getInstance().setShowCallToAction(false);
    }

    /**
     * onCreate assigns a new Slider, and setupWindow wires listeners to whichever slider is set at
     * that point. This therefore only takes effect if called after this class's onCreate and
     * before onPostCreate.
     */
    protected void setCustomSlider(Slider slider) {
        hasCustomSlider = true;
        this.slider = slider;
    }

    protected Slider getSlider() {
        return slider;
    }

    protected void setSlidingLayoutTouchEnable(boolean isTouchEnable) {
        slidingLayout.setTouchEnabled(isTouchEnable);
    }

    /**
     * True once the layout's drag helper has registered movement beyond the touch slop.
     */
    protected boolean isSlidingLayoutOverTouchSlop() {
        return slidingLayout.getViewDragHelper().isOverTouchSlop();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The layout is attached first, then the slider is added and both sets of listeners are
        // installed.
        slidingLayout.attachToActivity(BaseLockerSlidingActivity.this);
        setupWindow();
        attachLockView();
    }

    private void setupWindow() {
        // The publisher root view must be a ViewGroup for this cast to succeed.
        if (!hasCustomSlider) {
            ((ViewGroup) getViewHelper().getPublisherRootView()).addView(slider);
        }

        slider.setOnPageListener(new Slider.OnPageStateChangeListener() {
            @Override
            public void onSelected(int position) {
                // Only page 0 allows vertical sliding. Selecting page 1, for example, disables the
                // layout's touch and tells the slider about a left swipe.
                if (position == 0) {
                    slidingLayout.setTouchEnabled(true);
                } else {
                    slidingLayout.setTouchEnabled(false);
                    slider.onSwipeLeft();
                }
            }

            @Override
            public void onReleased() {
                // Releases immediately, without the both-pagers-idle check used by the drag
                // listener.
                releaseTouch();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // This horizontal state, together with the vertical one, decides whether
                // isAllPagersIdle holds.
                screenStateChecker.setHorizontalPagerState(state);
            }
        });
    }

    private void attachLockView() {

        slidingLayout.setEventListener(new SlidingLayout.EventListener() {
            @Override
            public void onFinish() {
                // A finished slide of the layout becomes a right swipe on the slider.
                slider.onSwipeRight();
            }

            @Override
            public void onScrollToFinish() {
                // do nothing
            }
        });

        slidingLayout.setDragStateChangeListener(new SlidingLayout.DragStateChangeListener() {
            @Override
            public void onChanged(int originState, int changeState) {
                // The dragging states only choose where later touches go. Every other state releases
                // the grab, but only once both pagers are idle. Otherwise the release is deferred
                // until a pager reports idle.
                switch (changeState) {
                    // Hand the touch stream over to the slider's pager.
                    case ViewDragHelper.STATE_DRAGGING_LEFT:
                        // The slider's touch is enabled before its pager becomes the grab target,
                        // so the pager can handle the events it is given.
                        slider.setTouchEnabled(true);
                        verticalSwipeTarget = slider.getPager();
                        break;

                    // Route touches to the view helper's vertical swipe target.
                    case ViewDragHelper.STATE_DRAGGING_VERTICAL:
                        verticalSwipeTarget = getViewHelper().getVerticalSwipeTargetView();
                        break;
                    default:
                        // Example: the drag ends while the vertical pager is still settling. The
                        // flag is set, and scrollListener calls releaseTouch once that pager
                        // reports a state change that the checker accepts.
                        if (screenStateChecker.isAllPagersIdle()) {
                            releaseTouch();
                        } else {
                            screenStateChecker.setNeedReleaseTouchOnIdle(true);
                        }
                        break;
                }
            }
        });
    }

    // Releases the slider's touch handling and the grabbed touch target.
    private void releaseTouch() {
        slider.setTouchEnabled(false);
        verticalSwipeTarget = null;
        // Clearing the flag stops a later idle report from releasing a second time.
        screenStateChecker.setNeedReleaseTouchOnIdle(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        try {
            if (verticalSwipeTarget != null) {
                // While a target is set, events bypass normal dispatch entirely. The target keeps
                // the grab only while it consumes events and the action is neither UP nor CANCEL.
                // A consumed MOVE keeps it; an UP returns its result but ends the grab. Pointer-up
                // actions carry index bits, so they never equal ACTION_UP and do not release.
                boolean result = verticalSwipeTarget.onTouchEvent(ev);
                if (result && action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
                    // do nothing to grab event.
                } else {
                    // release to grab event.
                    verticalSwipeTarget = null;
                }
                return result;

            } else {
                return super.dispatchTouchEvent(ev);
            }
        } catch (Exception e) {
            // Treat the event as consumed if dispatching fails.
            return true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On both resume and pause the pager is reset if needed, depending on whether card view
        // mode is active.
        slider.resetPagerIfNeeded(screenStateChecker.isCardViewMode());
    }

    @Override
    protected void onPause() {
        super.onPause();
        slider.resetPagerIfNeeded(screenStateChecker.isCardViewMode());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The core back handling runs before the slider's.
        slider.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        PlatformUtils.setStatusBarTransparent(this);
    }

    @Override
    public void showTutorial(LockerTutorialPreferenceHelper preferenceHelper) {
        super.showTutorial(preferenceHelper);
        // Vertical sliding stays disabled while the tutorial shows and is re-enabled in
        // onTutorialFinished.
        slidingLayout.setTouchEnabled(false);
    }

    @Override
    protected void onTutorialFinished() {
        super.onTutorialFinished();
        slidingLayout.setTouchEnabled(true);
    }

    @Override
    protected void onCardViewOpen(Campaign campaign) {
        // This relies on the slider having a card view fragment.
        slider.getLockCardViewFragment().onOpenCardView();
    }

    @Override
    public void onCardViewCreated(LockCardViewFragment fragment) {

    }

    @Override
    public void onHandleCardViewLandingEvent() {
        handleCardViewLandingEvent();
    }

    @Override
    public BuzzCampaign getCampaign() {
        return getCurrentCampaign();
    }

    @Override
    protected boolean isUseSliding() {
        return true;
    }

    @Override
    protected boolean isLandingWithCardView() {
        Campaign campaign = getCurrentCampaign();
        // True only when there is a current campaign, it lands in a card view, and the slider has
        // a card view fragment to show it in.
        if (campaign != null && campaign.isLandingCardView() && slider.getLockCardViewFragment() != null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onLoadUrlFromCardView(LockCardViewFragment.OnLandingListener onLandingListener) {
        loadUrlFromCardView(onLandingListener);
    }

    @Override
    public void closeCardView() {
        slider.resetPager();
        // The guide view is optional, so it is notified only when present.
        if (interactiveGuideView != null) {
            interactiveGuideView.onLandingClosed();
        }
    }

    @Override
    public void setOrientationToLandscape() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void setOrientationToPortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void clearStackedFragments() {
        super.clearStackedFragments();
        // Clearing stacked fragments also resets the pager and closes any card view.
        closeCardView();
    }

    @Override
    public SliderIndicator getSliderRightIndicator() {
        return slider.getSliderRightIndicator();
    }

    public Slider.SliderInterface getSliderInterface() {
        return sliderInterface;
    }
}
