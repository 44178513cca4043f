/*
 * Hosts a two-page ViewPager along with left and right indicator views styled from XML attributes:
 * page 0 is the lock cover and page 1 is either a card view or a loading page, depending on the
 * current campaign. Page selections drive screen mode changes through the ScreenStateChecker that
 * the hosting BaseLockerSlidingActivity supplies via its SliderInterface. Reaching page 1 in
 * LOCKER mode switches to card view when possible or else shows loading; returning to page 0 in
 * CARD_VIEW mode rolls the mode back, refreshes the campaign and releases the pager. A release may
 * be deferred until scrolling goes idle, through a flag kept on the checker. The adapter tracks
 * live fragments per position so that back presses, loading and stay-in-card-view checks can reach
 * the page 1 fragment.
 */
package com.zenvitec.buzzscreen.sdk.widget.v2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvitec.buzzcore.utils.StringUtils;
import com.zenvitec.buzzscreen.sdk.BaseLockerSlidingActivity;
import com.zenvitec.buzzscreen.sdk.Campaign;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.ScreenStateChecker;
import com.zenvitec.buzzscreen.sdk.cardview.LockActionFragment;
import com.zenvitec.buzzscreen.sdk.cardview.LockActionLoadingFragment;
import com.zenvitec.buzzscreen.sdk.cardview.LockCardViewFragment;

public class Slider extends RelativeLayout {
    private static final String TAG = Slider.class.getSimpleName();

    /**
     * Supplied by the host activity in initLayout; it gives the screen mode checker, the campaign
     * that page 1 is built from, and a way to refresh that campaign after returning to the cover.
     */
    public interface SliderInterface {
        ScreenStateChecker getScreenStateChecker();
        Campaign getCurrentCampaign();
        void updateCampaign();
    }

    /**
     * 슬라이더 페이지 상태가 변했을 때 호출될 리스너
     */
    public interface OnPageStateChangeListener {
        /**
         * 선택된 페이지의 position을 전달합니다. LOCKER모드의 경우 0, CARDVIEW 모드의 경우 1의 위치 값을 갖습니다.
         */
        void onSelected(int position);
        /**
         * 슬라이더 페이지의 스크롤 상태를 전달합니다. 자세한 스크롤 상태에 대해서는
         * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrollStateChanged(int)를 참조하시기 바랍니다.
         */
        void onPageScrollStateChanged(int scrollState);

        /**
         * 페이지가 처음 상태인 커버 페이지로 돌아왔을 때 호출됩니다.
         */
        void onReleased();
    }

    /**
     * 슬라이더가 좌,우로 스와이핑 됐을 때 호출될 리스너
     */
    public interface OnSwipeListener {
        void onRight();
        void onLeft();
    }

    private SliderIndicator leftIndicator;
    private SliderIndicator rightIndicator;
    private ViewPagerWrapper pager;
    private SliderPagerAdapter pagerAdapter;

    private float scrollOffset;
    /**
     * Last scroll state reported by the pager, starting at 0, which equals
     * ViewPager.SCROLL_STATE_IDLE; handlePageSelected reads it to decide whether to release now or
     * when scrolling goes idle.
     */
    private int scrollState = 0;

    private OnPageStateChangeListener pageStateListener;
    private OnSwipeListener swipeListener;
    private BaseLockerSlidingActivity activity;
    private SliderInterface sliderInterface;

    public Slider(Context context) {
        this(context, null);
    }

    public Slider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Slider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context, attrs);
    }

    private void initLayout(Context context, AttributeSet attrs) {
        // The context must be the hosting activity, because it supplies the SliderInterface and
        // the FragmentManager for the pager adapter; any other context throws.
        if (!(context instanceof BaseLockerSlidingActivity)) {
            throw new IllegalArgumentException("BaseLockerSlidingActivity needed");
        }

        this.activity = (BaseLockerSlidingActivity) context;
        this.sliderInterface = activity.getSliderInterface();

        inflate(context, R.layout.view_slider_v2, this);

        leftIndicator = (SliderLeftIndicatorView) findViewById(R.id.lock_slider_left);
        rightIndicator = new SliderRightIndicatorView(context);

        // Attributes missing from the XML fall back to SliderDefaultStyle, and then to the
        // defaults passed below.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Slider_v2, 0, R.style.SliderDefaultStyle);
        int marginBottom = a.getDimensionPixelOffset(R.styleable.Slider_v2_sl_margin_bottom, 0);
        int rightIndicatorMarginRight = (int) getResources().getDimension(R.dimen.bs_slider_v2_margin_right);
        int rightIndicatorMarginBottom = (int) getResources().getDimension(R.dimen.bs_slider_v2_slider_right_margin_bottom);

        // The left indicator comes from the inflated layout, so its existing RelativeLayout params
        // are changed in place and only the bottom margin is set.
        LayoutParams layoutParams = (LayoutParams) leftIndicator.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, marginBottom + 0);

        // The right indicator gets new params: the margin_right dimension, and a bottom margin
        // that adds its own dimension to the shared marginBottom, so it sits that much higher than
        // the left one.
        RelativeLayout.LayoutParams rightLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rightLayoutParams.setMargins(0, 0, rightIndicatorMarginRight, rightIndicatorMarginBottom + marginBottom);
        rightIndicator.setLayoutParams(rightLayoutParams);

        leftIndicator.setMainIcon(a.getResourceId(R.styleable.Slider_v2_sl_left_icon, 0));
        leftIndicator.setSubIcon(a.getResourceId(R.styleable.Slider_v2_sl_left_sub_icon, 0));
        TextView leftTextView = leftIndicator.getTextView();
        leftTextView.setTextColor(a.getColor(R.styleable.Slider_v2_sl_left_text_color, 0));
        int leftTextSize = a.getDimensionPixelSize(R.styleable.Slider_v2_sl_left_text_size, 0);
        // The size is applied only when positive, so without the attribute the text keeps its
        // existing size.
        if (leftTextSize > 0) {
            leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);
        }

        rightIndicator.setSubIcon(a.getResourceId(R.styleable.Slider_v2_sl_right_sub_icon, 0));
        rightIndicator.setBackground(a.getResourceId(R.styleable.Slider_v2_sl_right_background, 0));
        TextView rightTextView = rightIndicator.getTextView();
        rightTextView.setTextColor(a.getColor(R.styleable.Slider_v2_sl_right_text_color, 0));
        int rightTextSize = a.getDimensionPixelSize(R.styleable.Slider_v2_sl_right_text_size, 0);
        if (rightTextSize > 0) {
            rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
        }

        a.recycle();

        // setupPager runs last, after both indicators exist.
        setupPager();
    }

    public void setTypeface(Typeface typeface) {
        leftIndicator.getTextView().setTypeface(typeface);
        rightIndicator.getTextView().setTypeface(typeface);
    }

    public void setOnPageListener(OnPageStateChangeListener container) {
        this.pageStateListener = container;
    }

    public void setOnSwipeListener(OnSwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    public ViewPagerWrapper getPager() {
        return this.pager;
    }

    public void resetPager() {
        // Acts only when the pager is off the cover: it animates back to page 0 and hides any
        // loading state that page 1 shows.
        if (pager.getCurrentItem() > 0) {
            pager.setCurrentItem(0, true);
            hideLoading();
        }
    }

    public void onBackPressed() {
        // A card view on page 1 handles the back press itself; otherwise the pager returns to the
        // cover.
        LockCardViewFragment fragment = getLockCardViewFragment();
        if (fragment != null) {
            fragment.deviceBackButtonClick();
        } else {
            resetPager();
        }
    }

    public void resetPagerAndInvalidate() {
        // Clears the fragment map, and because getItemPosition returns POSITION_NONE the pager
        // drops and recreates both pages, so page 1 is rebuilt from the current campaign.
        pagerAdapter.notifyDataSetChanged();
    }

    public void setTouchEnabled(boolean enabled) {
        this.pager.setTouchEnabled(enabled);
    }

    public void setLeftText(String text) {
        leftIndicator.setText(text);
    }

    public void setRightText(String text) {
        rightIndicator.setText(text);
    }

    public void setLeftIcon(int drawableResource) {
        this.leftIndicator.setMainIcon(drawableResource);
    }

    public void setRightIcon(int drawableResource) {
        this.rightIndicator.setMainIcon(drawableResource);
    }

    public void setSliderMarginBottom(int marginBottom) {
        // Mirrors the margins from initLayout: the left indicator gets marginBottom, and the right
        // one gets marginBottom plus its extra dimension; both params are edited in place.
        int rightIndicatorMarginBottom = (int) getResources().getDimension(R.dimen.bs_slider_v2_slider_right_margin_bottom);

        LayoutParams leftLayoutParams = (LayoutParams) leftIndicator.getLayoutParams();
        leftLayoutParams.bottomMargin = marginBottom;

        LayoutParams rightLayoutParams = (LayoutParams) rightIndicator.getLayoutParams();
        rightLayoutParams.bottomMargin = marginBottom + rightIndicatorMarginBottom;
    }

    /**
     * Throws unless setOnSwipeListener was called first; onSwipeLeft behaves the same way.
     */
    public void onSwipeRight() {
        if (swipeListener != null) {
            swipeListener.onRight();
        } else {
            throw new RuntimeException("[Slider] You must call slider.setOnSwipeListener() to use customized slider.");
        }
    }

    public void onSwipeLeft() {
        if (swipeListener != null) {
            swipeListener.onLeft();
        } else {
            throw new RuntimeException("[Slider] You must call slider.setOnSwipeListener() to use customized slider.");
        }
    }

    @Deprecated
    public void updateCallToAction(String callToAction) {
        // Prepends the call to action to any existing right text with a space, e.g. "Install" and
        // existing "+50" give "Install +50"; empty text is simply replaced.
        CharSequence currentText = rightIndicator.getTextView().getText();
        if (StringUtils.isEmpty(currentText)) {
            setRightText(callToAction);
        } else {
            setRightText(callToAction + " " + currentText.toString());
        }
    }

    public void resetPagerIfNeeded(boolean needToRemainInCardView) {
        // From page 1, the pager is reset unless the caller asks to remain and the card view
        // fragment also wants to remain; passing false always resets.
        if (pager.getCurrentItem() > 0) {
            if (!needToRemainInCardView || !shouldStayInCardView()) {
                resetPager();
            }
        }
    }

    private void setupPager() {
        pager = new ViewPagerWrapper(getContext());
        pager.setId(R.id.bs_slider_horizontal_pager);
        pager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Alpha by page position: pages a whole page or more away are invisible, and a
                // page sliding out to the left fades, e.g. position -0.2 gives 1 - 0.56 = 0.44,
                // while any position at or below about -0.357 gives 0. The page at or to the right
                // of centre stays opaque.
                if (position <= -1.0F || position >= 1.0F) {
                    page.setAlpha(0.0F);
                } else if (position < 0.0F) {
                    page.setAlpha(Math.max(0.0F, 1.0F + 2.8F * position));
                } else {
                    page.setAlpha(1.0F);
                }
            }
        });
        pager.addOnPageChangeListener(pageChangeListener);
        pagerAdapter = new SliderPagerAdapter(activity.getSupportFragmentManager());
        pager.setClipToPadding(false);
        pager.setAdapter(pagerAdapter);

        ViewGroup.LayoutParams oLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // Index -1 appends, so the pager is the last child and is drawn above the inflated
        // indicators.
        addView(pager, -1, oLayoutParams);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            scrollOffset = positionOffset;
        }

        @Override
        public void onPageSelected(int position) {
            handlePageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;

            if (pageStateListener != null) {
                pageStateListener.onPageScrollStateChanged(scrollState);
            }

            // A release deferred while scrolling happens here, once the pager comes to rest.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                if (getPagerStateChecker().shouldReleaseTouchOnIdle()) {
                    releasePager();
                }
            }
        }
    };

    private void handlePageSelected(int position) {
        // The listener hears of every selection before the mode logic runs.
        if (pageStateListener != null) {
            pageStateListener.onSelected(position);
        }

        switch (getPagerStateChecker().getCurrentScreenMode()) {
            case LOCKER:
                // Card view mode is entered only if the campaign lands on a card view and page 1
                // actually holds a LockCardViewFragment; swiping is then turned off and touch
                // turned on. Otherwise page 1 shows its loading state.
                if (position == 1) {
                    LockCardViewFragment cardViewFragment = getLockCardViewFragment();
                    Campaign campaign = getCampaign();

                    if (campaign != null && campaign.isLandingCardView() && cardViewFragment != null) {
                        getPagerStateChecker().setCardViewScreenMode();
                        pager.setSwipeEnabled(false);
                        pager.setTouchEnabled(true);
                    } else {
                        showLoading();
                    }
                }
                break;
            case CARD_VIEW:
                if (position == 0) {
                    // 스크롤이 멈춘 상태라면 바로 해제하고, 스크롤 중이라면 IDLE 상태가 된 뒤에 해제한다.
                    if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                        releasePager();
                    } else {
                        getPagerStateChecker().setNeedReleaseTouchOnIdle(true);
                    }

                    //카드 보기에서 커버 화면으로 원래 위치로 돌아왔음을 의미한다.
                    rollbackScreen();
                    // After the mode rolls back, the host is asked to refresh its campaign.
                    sliderInterface.updateCampaign();
                }
                break;
            default:
                break;
        }
    }

    public SliderIndicator getSliderRightIndicator() {
        return rightIndicator;
    }

    private ScreenStateChecker getPagerStateChecker() {
        return sliderInterface.getScreenStateChecker();
    }

    private Campaign getCampaign() {
        return sliderInterface.getCurrentCampaign();
    }

    /**
     * Reverses the card view entry: swiping on, touch off, and the deferred-release flag cleared
     * so that a later idle does not release again.
     */
    private void releasePager() {
        if (pageStateListener != null) {
            pageStateListener.onReleased();
        }

        pager.setSwipeEnabled(true);
        pager.setTouchEnabled(false);
        getPagerStateChecker().setNeedReleaseTouchOnIdle(false);
    }

    private void rollbackScreen() {
        getPagerStateChecker().rollbackScreenMode();
    }

    private String getLandingReward() {
        Campaign c = getCampaign();
        // Reward label, e.g. 30 landing points give "+30"; no campaign, or 0 or fewer points, give
        // an empty string.
        int landingPoints = (c != null) ? c.getLandingPoints() : 0;
        String points;
        if (landingPoints > 0) {
            points = String.format("+%d", landingPoints);
        } else {
            points = "";
        }
        return points;
    }

    public LockCardViewFragment getLockCardViewFragment() {
        // Page 1 may hold either kind of fragment, so each getter checks the type and returns null
        // for the other kind or when page 1 is not instantiated.
        Fragment fragment = pagerAdapter.getFragment(1);

        if (fragment instanceof LockCardViewFragment) {
            return (LockCardViewFragment) fragment;
        }

        return null;
    }

    private boolean shouldStayInCardView() {
        LockCardViewFragment fragment = getLockCardViewFragment();
        // False when page 1 is not a card view.
        return (fragment != null) && fragment.getNeedToRemainInCardView();
    }

    private LockActionLoadingFragment getLockActionLoadingFragment() {
        Fragment fragment = pagerAdapter.getFragment(1);

        if (fragment instanceof LockActionLoadingFragment) {
            return (LockActionLoadingFragment) fragment;
        }

        return null;
    }

    private void showLoading() {
        LockActionLoadingFragment fragment = getLockActionLoadingFragment();

        if (fragment != null) {
            fragment.showLoading();
        }
    }

    private void hideLoading() {
        LockActionLoadingFragment fragment = getLockActionLoadingFragment();

        if (fragment != null) {
            fragment.hideLoading();
        }
    }

    /**
     * Keeps the live fragment for each position in fragments, updated by getItem, instantiateItem
     * and destroyItem, and cleared on notifyDataSetChanged.
     */
    class SliderPagerAdapter extends FragmentStatePagerAdapter {

        SparseArray<Fragment> fragments = new SparseArray<>();

        SliderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            if (position == 0) {
                fragment = LockActionFragment.newInstance();
            } else {
                // Page 1 is decided when its fragment is created: a card view for a campaign that
                // lands on a card view, using the campaign's call to action for ads or a fixed
                // string otherwise, and a loading page when there is no campaign or it does not
                // land on a card view.
                Campaign c = getCampaign();
                if (c != null && c.isLandingCardView()) {
                    String callToAction = c.isAd() ?
                            c.getCallToAction(getContext().getApplicationContext()) : activity.getString(R.string.bs_cardview_content);
                    fragment = LockCardViewFragment.newInstance(c.getCleanMode(), c.isAd(), callToAction, c.getSourceUrl());
                } else {
                    fragment = LockActionLoadingFragment.newInstance();
                }
            }

            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The fragment is recorded here as well, because the base adapter can return an
            // existing or restored fragment without calling getItem.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            fragments.remove(position);
            // An IllegalStateException from the base removal is printed and not rethrown; the map
            // entry is already removed at that point.
            try {
                super.destroyItem(container, position, object);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        public Fragment getFragment(int pos) {
            return fragments.get(pos);
        }

        @Override
        public void notifyDataSetChanged() {
            fragments.clear();
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return 2; // lock cover, card view(loading)
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE for every page makes notifyDataSetChanged recreate both
            // pages.
            return POSITION_NONE;
        }
    }
}
