/*
 * Renders one native SDK ad creative as a lockscreen item. The constructor inflates the layout,
 * fixes a top margin from the screen height, shows a placeholder cover and installs a one-time
 * pre-draw size check. dispatchView then fills the cover, background color, icon, texts and call
 * to action from the creative's native data. It may also move the inflated wrapper into a wrapper
 * view the creative supplies, and pin the creative's ad-choice badge at the top right.
 * Touch-swallowing overlays are added when the native SDK registers the wrapper or the creative
 * asks for a cover, and landing and impression events go to the presenter.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.itemview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvitec.buzzcore.model.creative.CreativeSdk;
import com.zenvitec.buzzcore.utils.DrawingUtils;
import com.zenvitec.buzzcore.utils.StringUtils;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view.itemview.mvp.CampaignItemContract;
import com.zenvitec.locker.BuzzCampaign;
import com.zenvitec.locker.BuzzLocker;
import com.zenvitec.locker.BuzzLockerImageLoader;
import com.zenvitec.locker.ScreenImageLoader;

public class SdkAdView extends AdView<CampaignItemContract.SdkAdPresenter> implements CampaignItemContract.SdkAdView {

    private final FrameLayout wrapperLayout;
    private final LinearLayout adViewLayout;
    private final ImageView coverImage;
    private final ImageView iconImage;
    private final TextView titleText;
    private final TextView sponsoredText;
    private final TextView descriptionText;
    private final LinearLayout callToActionLayout;
    private final TextView callToActionText;
    private final TextView arrowText;
    /**
     * Replaced on every dispatchView call by a new loader for that creative's cover.
     */
    private ScreenImageLoader imageLoader;
    /**
     * Set once in the constructor and shared by the wrapper's margin and the ad-choice badge's
     * margin, so both start at the same height.
     */
    private final int topMargin;

    /**
     * Holds the first badge added; while non-null, later dispatches add no second badge.
     */
    private View adChoiceView;

	public SdkAdView(final Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.view_rolling_sdk_ad, this, true);

        wrapperLayout = (FrameLayout) findViewById(R.id.bs_ad_view_wrapper_layout);
        adViewLayout = (LinearLayout) findViewById(R.id.bs_ad_view_layout);
        coverImage = (ImageView) findViewById(R.id.bs_cover_image);
        iconImage = (ImageView) findViewById(R.id.bs_icon);
        titleText = (TextView) findViewById(R.id.bs_title);
        sponsoredText = (TextView) findViewById(R.id.bs_sponsored);
        descriptionText = (TextView) findViewById(R.id.bs_description);
        callToActionLayout = (LinearLayout) findViewById(R.id.bs_call_to_action_layout);
        callToActionText = (TextView) findViewById(R.id.bs_call_to_action);
        arrowText = (TextView) findViewById(R.id.bs_arrow_view);

        // Must be assigned before applyWrapperLayout runs, since that method reads this field.
        // Until then the final int reads as 0.
        topMargin = computeTopMargin();

        setCoverPlaceholder();
        applyWrapperLayout();
        adjustLayoutOnPreDraw();
    }

    @Override
    public void dispatchView(BuzzCampaign campaign, CreativeSdk creative, boolean animate) {
        // The wrapper is moved into the creative's wrapper view before registerNativeView hands
        // wrapperLayout to the SDK, so registration sees it in its final parent.
        loadCoverImage(creative.getNativeSdk().getCoverUrl(), animate);
        setBackgroundColorHex(creative.getNativeSdk().getBackgroundColor());
        addAdChoiceView(campaign, creative, topMargin);
        attachWrapperTo(creative.getWrapperView(), creative.getNativeSdk().isCoverNeededOnWrapperView());
        registerNativeView(creative);
        loadIcon(creative.getNativeSdk().getIconUrl());
        titleText.setText(creative.getNativeSdk().getTitle());
        setSponsoredIcon(creative.getNativeSdk().getSponsoredIconResourceId());
        setDescription(creative.getNativeSdk().getDescription());
        setCallToAction(creative.getCallToAction(), creative.getNativeSdk().getCallToActionTextColor());
    }

    @Override
    public void onLanding() {
        // presenter and activity are inherited from AdView.
        presenter.landing(activity);
    }

    @Override
    public void onImpression() {
        presenter.impress();
    }

    private void registerNativeView(CreativeSdk creative) {
        // When the SDK accepts the registration, a blocker is added over this whole view. Being
        // the last child added, it sits on top of the other children added so far.
        if (creative.getNativeSdk().registerView(wrapperLayout)) {
            addTouchBlockerView(context, this);
        }
    }

    private void addTouchBlockerView(Context context, ViewGroup viewGroup) {
        View touchBlocker = new View(context);
        touchBlocker.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every event keeps taps from reaching anything beneath the blocker.
                return true;
            }
        });
        // MATCH_PARENT in both directions makes the blocker cover the whole group.
        viewGroup.addView(touchBlocker, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void attachWrapperTo(ViewGroup wrapperView, boolean needCoverOnWrapper) {
        // Without a creative wrapper, wrapperLayout stays where it is and no cover blocker is
        // added, even if one was asked for.
        if (wrapperView == null) {
            return;
        }

        ViewParent parent = wrapperLayout.getParent();
        // If wrapperLayout has no ViewGroup parent, the swap is skipped but the cover blocker
        // below is still added.
        if (parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup)parent;
            viewGroup.removeView(wrapperLayout);
            // The creative's wrapper takes the old slot at full width and content height. These
            // new params carry no top margin.
            viewGroup.addView(wrapperView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            wrapperView.addView(wrapperLayout);
        }

        if (needCoverOnWrapper) {
            addTouchBlockerView(context, wrapperView);
        }
    }

    private void setSponsoredIcon(int iconResourceId) {
        // A resource id of 0 means no icon, and the text keeps whatever compound drawables it
        // already had.
        if (iconResourceId != 0) {
            // The icon is drawn as a square as tall as the text. For example, a 36px text size
            // gives 36×36 bounds on the right. Bounds must be set because setCompoundDrawables
            // uses them as given.
            int size = (int) sponsoredText.getTextSize();
            Drawable d = context.getResources().getDrawable(iconResourceId);
            d.setBounds(0, 0, size, size);
            sponsoredText.setCompoundDrawables(null, null, d, null);
        }
    }

    private void setDescription(String description) {
        // A null or empty description hides the row; otherwise the text is parsed as HTML.
        if (TextUtils.isEmpty(description)) {
            descriptionText.setVisibility(GONE);
        } else {
            descriptionText.setText(Html.fromHtml(description));
            descriptionText.setVisibility(VISIBLE);
        }
    }

    @SuppressWarnings("deprecation")
    private void loadIcon(String iconUrl) {
        // An icon URL with this prefix carries text instead of an address. The rest is drawn as a
        // 30dp white-text bitmap on a black background. An OutOfMemoryError or a null bitmap
        // leaves the icon as it was.
        if(iconUrl.startsWith("ticon://")) {
            String text = iconUrl.replace("ticon://", "");
            try {
                Bitmap bitmap = DrawingUtils.getTextBitmap(text, DrawingUtils.dipToPixel(context.getApplicationContext(), 30.0F), Color.WHITE);
                if(bitmap != null) {
                    iconImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    iconImage.setBackgroundColor(Color.BLACK);
                    iconImage.setImageBitmap(bitmap);
                }
            } catch (OutOfMemoryError e) {
            }
        } else {
            BuzzLockerImageLoader.getInstance().displayImage(iconUrl, iconImage);
        }
    }

    private void setCallToAction(String callToAction, String textColor) {
        // The row is hidden when the global call-to-action switch is off or the text is empty. The
        // color is parsed only when shown and applied to both the label and the arrow.
        if (BuzzLocker.getInstance().isShowCallToAction() == false || StringUtils.isEmpty(callToAction)) {
            callToActionLayout.setVisibility(GONE);
        } else {
            callToActionText.setText(callToAction);
            callToActionText.setTextColor(Color.parseColor(textColor));
            arrowText.setTextColor(Color.parseColor(textColor));
            callToActionLayout.setVisibility(VISIBLE);
        }
    }

    @SuppressWarnings("deprecation")
    private void setCoverPlaceholder() {
        Drawable placeholder = createCoverPlaceholder();
        if (placeholder != null) {
            coverImage.setImageDrawable(placeholder);
        }
    }

    private void adjustLayoutOnPreDraw() {
        // The listener removes itself on its first call, so the size check runs only before the
        // first draw.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                getViewTreeObserver().removeOnPreDrawListener(this);

                DisplayMetrics metrics = new DisplayMetrics();
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);

                // The ad must fit in 60% of the screen height. For example, a 1920px screen allows
                // 1152px. If it already fits, drawing goes ahead unchanged.
                int maxLayoutHeight = (int) (metrics.heightPixels * 0.6);
                int layoutHeight = adViewLayout.getHeight();
                boolean needToDiscardDrawing = false;

                if (layoutHeight <= maxLayoutHeight) return true;

                // First the call to action is hidden and the new height is estimated without it
                // and the 14dp. For example, 1300 − 120 − 42 (14dp at density 3) = 1138, which is
                // at most 1152, so the description is kept. With the switch off, the original
                // height is tested instead.
                if (BuzzLocker.getInstance().isShowCallToAction()) {
                    callToActionLayout.setVisibility(GONE);
                    layoutHeight = adViewLayout.getHeight() - callToActionLayout.getHeight() - DrawingUtils.dipToPixel(context, 14.0F);
                    needToDiscardDrawing = true;
                }

                // Still too tall, so the description is also hidden.
                if (descriptionText != null && layoutHeight > maxLayoutHeight) {
                    descriptionText.setVisibility(GONE);
                    needToDiscardDrawing = true;
                }

                // Returning false cancels this frame so layout is redone with the hidden views
                // before anything is drawn.
                return !needToDiscardDrawing;
            }
        });
    }

    private void applyWrapperLayout() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Pushes the wrapper down by the shared top margin at full width and content height.
        params.setMargins(0, topMargin, 0, 0);

        wrapperLayout.setLayoutParams(params);
    }

    private int computeTopMargin() {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        // Gives 20% of the screen height, e.g. 1920 × 0.4 / 2 = 384px.
        return (int)((metrics.heightPixels * 0.4) / 2);
    }

    private void setBackgroundColorHex(String hexColor) {
        // Color.parseColor takes #RRGGBB or #AARRGGBB and throws IllegalArgumentException on other
        // input.
        setBackgroundColor(Color.parseColor(hexColor));
    }

    private void loadCoverImage(String imageUrl, boolean animate) {
        // The height ratio cap and the fallback image must be set before displayImage starts the
        // load.
        imageLoader = new ScreenImageLoader(imageUrl, coverImage, animate);
        imageLoader.setMaxHeightToWidthRatio(0.5225f);
        imageLoader.setDefaultImageResource(BuzzLocker.getInstance().getImageResourceOnEmptyCover());
        imageLoader.displayImage();
    }

    private Drawable createCoverPlaceholder() {
        ShapeDrawable drawable = new ShapeDrawable(new RectShape());
        drawable.getPaint().setColor(Color.parseColor("#33FFFFFF"));
        // The intrinsic size lets the ImageView measure the placeholder at this aspect ratio
        // before any cover loads.
        drawable.setIntrinsicWidth(1200);
        drawable.setIntrinsicHeight(627);

        return drawable;
    }

    private void addAdChoiceView(BuzzCampaign campaign, CreativeSdk creative, int topMargin) {
        // Returns when a badge was already added or the creative has none.
        if (adChoiceView != null || creative.getAdchoiceView() == null) return;

        adChoiceView = creative.getAdchoiceView();
        // The badge's own RelativeLayout params are reused when present, otherwise wrap-content
        // params are created.
        RelativeLayout.LayoutParams adChoiceLayoutParams = (RelativeLayout.LayoutParams)adChoiceView.getLayoutParams();
        if (adChoiceLayoutParams == null) {
            adChoiceLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        adChoiceLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        adChoiceLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Uses the same top margin as the wrapper, so the badge lines up with the wrapper's top
        // edge at the right side.
        adChoiceLayoutParams.setMargins(0, topMargin, 0, 0);
        addView(adChoiceView, adChoiceLayoutParams);
    }
}
