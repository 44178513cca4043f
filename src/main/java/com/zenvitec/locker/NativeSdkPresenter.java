/*
 * Builds and drives the on-screen view for an ad served through a native SDK. getItemView shows a
 * placeholder-sized cover image. buildItemLayout then stacks that image with an icon, a title, a
 * "SPONSORED" label, an optional description and an optional call-to-action, places the stack a
 * fifth of the way down the screen (inside the SDK's wrapper view when one is supplied), and pins
 * the adchoice view at the top right. When the SDK registers the content view, touch blockers
 * swallow taps, and a one-time pre-draw check hides the call-to-action and then the description if
 * the content is taller than 60% of the screen. Impressions, clicks and teardown are forwarded to
 * the SDK object.
 */
package com.zenvitec.locker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvitec.buzzcore.model.creative.CreativeSdk;
import com.zenvitec.buzzcore.utils.DeviceUtils;
import com.zenvitec.buzzcore.utils.DrawingUtils;
import com.zenvitec.buzzcore.utils.StringUtils;

class NativeSdkPresenter extends CampaignPresenter<CreativeSdk> {
    private static final String TAG = NativeSdkPresenter.class.getSimpleName();

    NativeSdkPresenter(CreativeSdk creative) {
        super(creative);
    }

    @Override
    public View getItemView(final Activity activity, BuzzCampaign campaign, boolean fadeIn) {
        ImageView imageView = new ImageView(activity);
        imageView.setAdjustViewBounds(true);

        // The placeholder's 1200x627 intrinsic size lets the bounds-adjusting ImageView reserve
        // the cover's height before the real image arrives.
        Drawable placeholder = createCoverPlaceholder();
        if (placeholder != null)
            imageView.setImageDrawable(placeholder);

        screenImageLoader = new ScreenImageLoader(creative.getNativeSdk().getCoverUrl(), imageView, fadeIn);
        // 0.5225 equals 627/1200, the placeholder's height-to-width ratio.
        screenImageLoader.setMaxHeightToWidthRatio(0.5225f);
        screenImageLoader.setDefaultImageResource(BuzzLocker.getInstance().getImageResourceOnEmptyCover());
        screenImageLoader.displayImage();

        View adchoiceView = creative.getAdchoiceView();
        final ViewGroup view = buildItemLayout(activity, creative, imageView, adchoiceView, BuzzLocker.getInstance().isShowCallToAction());
        // Color.parseColor throws IllegalArgumentException if the SDK's background color string is
        // not a valid color.
        view.setBackgroundColor(Color.parseColor(creative.getNativeSdk().getBackgroundColor()));
        return view;
    }



    private Drawable createCoverPlaceholder() {
        ShapeDrawable drawable = new ShapeDrawable(new RectShape());
        // Translucent white fill drawn at the cover's 1200x627 proportion.
        drawable.getPaint().setColor(Color.parseColor("#33FFFFFF"));
        drawable.setIntrinsicWidth(1200);
        drawable.setIntrinsicHeight(627);
        return drawable;
    }


    @Override
    public void destroyItemView() {
        // destroyItemView and impression both skip the SDK call when getNativeSdk returns null.
        if (creative.getNativeSdk() != null) {
            creative.getNativeSdk().unregisterView();
        }
    }

    @Override
    public void impression() {
        if (creative.getNativeSdk() != null) {
            creative.getNativeSdk().impression();
        }
    }

    @Override
    public void click(Activity activity, BuzzCampaign campaign) {
        // The SDK click runs inside the landing callback handed to BuzzLocker, not directly here.
        BuzzLocker.getInstance().landing(new LandingHelper.LandingInterface() {
            @Override
            public void landing() {
                creative.getNativeSdk().click();
            }
        });
    }

    public ViewGroup buildItemLayout(Context context, CreativeSdk creativeSdk, View imageView, View adchoiceView, boolean showCallToAction) {
        RelativeLayout layout = new RelativeLayout(context);

        //
        // Part-1 : Content Layout
        //
        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // 광고를 중간정도 위치에 오도록 한다.
        Point lockerScreenSize = DeviceUtils.getPortraitScreenSize(context);
        // 0.4 / 2 puts the content top at 20% of the portrait screen height; for example, a screen
        // 1920 px tall gives a 384 px margin. The adchoice view reuses this margin below so it
        // lines up with the content.
        int topMargin = (int) (lockerScreenSize.y * 0.4 / 2);
        contentLayoutParams.setMargins(0, topMargin, 0, 0);

        // createContentLayout includes imageView, texts and call-to-action.
        ViewGroup contentLayout = createContentLayout(context, creativeSdk, imageView, showCallToAction);
        ViewGroup wrapperView = creativeSdk.getWrapperView();

        // With a wrapper view, the content goes inside the wrapper and the wrapper takes the
        // margins; otherwise the content sits directly in the root layout.
        if (wrapperView == null) {
            layout.addView(contentLayout, contentLayoutParams);
        } else {
            wrapperView.addView(contentLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layout.addView(wrapperView, contentLayoutParams);
            if (creativeSdk.getNativeSdk().isCoverNeededOnWrapperView()) {
                // The blocker is added after the content, so it lies on top of the content inside
                // the wrapper and receives its touches first.
                addTouchBlocker(context, wrapperView);
            }
        }
        // Registration uses the inner content layout, not the wrapper; when it returns true, the
        // blocker covers the whole root layout. The adchoice view is added later, so it sits above
        // that blocker and still receives touches.
        if (creativeSdk.getNativeSdk().registerView(contentLayout)) {
            // Block touch events when the SDK registered the view.
            addTouchBlocker(context, layout);
        }

        //
        // Part-2 : Adchoice
        //
        if (adchoiceView != null) {
            // Any existing params must be RelativeLayout.LayoutParams, or this cast throws;
            // existing params are kept and only gain the two rules and the top margin.
            RelativeLayout.LayoutParams adchoiceLp = (RelativeLayout.LayoutParams) adchoiceView.getLayoutParams();
            if (adchoiceLp == null) {
                adchoiceLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
            }
            adchoiceLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            adchoiceLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            adchoiceLp.setMargins(0, topMargin, 0, 0);
            layout.addView(adchoiceView, adchoiceLp);
        }

        return layout;
    }

    /**
     * 광고를 클릭하지 못하고, 다른 View에 전달되는 것을 막아주는 Blocker를 만든다.
     */
    private void addTouchBlocker(Context context, ViewGroup adContainer) {
        // Its listener returns true for every event, consuming each touch that reaches it, and
        // MATCH_PARENT makes it cover the whole container.
        View view = new View(context);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                return true;
            }
        });
        adContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * FrameLayout
     *   -- VerticalLayout (image, title, call-to-action)
     */
    private ViewGroup createContentLayout(final Context context, CreativeSdk creativeSdk, View imageView, boolean showCallToAction) {
        // The FrameLayout only holds the vertical stack; that stack is what the pre-draw check
        // measures.
        FrameLayout layout = new FrameLayout(context);

        //
        // 광고의 구성
        // 1. 이미지
        // 2. Title, sponsored
        // 3. Call to Action
        //
        final LinearLayout layoutVertical = new LinearLayout(context);
        layoutVertical.setOrientation(LinearLayout.VERTICAL);
        layout.addView(layoutVertical);

        // 이미지 --> 제일 상단에 위치한다.
        layoutVertical.addView(imageView);

        //
        // Icon, title, sponsored text... 가 모두 들어간다.
        //

        final int iconSize = 38;
        final int imageViewAndTitleGap = 14;

        LinearLayout titleLayout = new LinearLayout(context);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);

        ImageView iconImageView = new ImageView(context);

        // iconImageView layout
        int imageViewWidth = DrawingUtils.dipToPixel(context, iconSize);
        int imageViewHeight = imageViewWidth; // Square 형태이다.
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams( imageViewWidth, imageViewHeight  );
        iconParams.setMargins(0, 0, DrawingUtils.dipToPixel(context, imageViewAndTitleGap), 0);

        String iconUrl = creativeSdk.getNativeSdk().getIconUrl();

        if (iconUrl.startsWith("ticon://")) {
            String iconName = creativeSdk.getNativeSdk().getIconUrl().replace("ticon://", "");
            try {
                // If rendering runs out of memory, the error is swallowed and the icon stays
                // blank; a null bitmap also leaves the icon without the black background.
                Bitmap textBitmap = DrawingUtils.getTextBitmap(iconName, DrawingUtils.dipToPixel(context.getApplicationContext(), 30), Color.WHITE);
                if (textBitmap != null) {
                    iconImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    iconImageView.setBackgroundColor(Color.BLACK);
                    iconImageView.setImageBitmap(textBitmap);
                }
            } catch (OutOfMemoryError e) {
                // Nothing
            }
        } else {
            BuzzLockerImageLoader.getInstance().displayImage( creativeSdk.getNativeSdk().getIconUrl(), iconImageView );
        }

        // iconParams fix the icon at 38x38 dp with a 14 dp gap before the text column.
        titleLayout.addView(iconImageView, iconParams);

        //
        // 타이틀, Sponosored, description
        //

        LinearLayout.LayoutParams titleAndTextParams = new LinearLayout.LayoutParams(DrawingUtils.dipToPixel(context, 0), ViewGroup.LayoutParams.WRAP_CONTENT );
        // Zero width with weight 1 makes the text column take whatever row width the icon and its
        // gap leave, so long titles wrap instead of running past the edge.
        titleAndTextParams.weight = 1;

        // 타이틀 묶음
        LinearLayout titleAndTextLayout = new LinearLayout(context);
        titleAndTextLayout.setOrientation(LinearLayout.VERTICAL);

        View titleView = createTitleView(context, creativeSdk);
        titleAndTextLayout.addView(titleView);

        View sponsoredView = createSponsoredView(context, creativeSdk);
        ViewGroup.LayoutParams sponsoredParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleAndTextLayout.addView(sponsoredView, sponsoredParams);

        // Description
        TextView descriptionView = createDescriptionView(context, creativeSdk);
        // When this is null, the pre-draw check below has only the call-to-action to hide.
        if (descriptionView != null) {
            LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            descriptionParams.setMargins(0, DrawingUtils.dipToPixel(context, imageViewAndTitleGap), 0, 0);
            titleAndTextLayout.addView(descriptionView, descriptionParams);
        }

        titleLayout.addView( titleAndTextLayout, titleAndTextParams );

        //
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT );

        final int iconLeftMargin = 28;
        final int imageViewBelowIPadding = 14;
        final int iconRightMargin = 20;

        // The order is left, top, right, bottom: 28 dp before the icon, 14 dp below the cover
        // image and 20 dp at the right.
        titleLayoutParams.setMargins(
                DrawingUtils.dipToPixel(context, iconLeftMargin),
                DrawingUtils.dipToPixel(context, imageViewBelowIPadding),
                DrawingUtils.dipToPixel(context, iconRightMargin),
                0);
        layoutVertical.addView(titleLayout, titleLayoutParams);

        // Call-to-action
        boolean callToActionVisible = showCallToAction && !StringUtils.isEmpty(creativeSdk.getCallToAction());
        // The call-to-action row and its params are created even when hidden, because the pre-draw
        // listener captures both. The row joins the stack only when call-to-action is enabled and
        // the creative has call-to-action text.
        final LinearLayout ctaLayout = new LinearLayout(context);
        final LinearLayout.LayoutParams ctaLayoutParams = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (callToActionVisible) {
            ctaLayout.setOrientation(LinearLayout.HORIZONTAL);
            ctaLayout.setGravity(Gravity.CENTER_HORIZONTAL);

            int arrowWidth = DrawingUtils.dipToPixel(context, 32);
            LinearLayout.LayoutParams leftArrowParams = new LinearLayout.LayoutParams(arrowWidth , ViewGroup.LayoutParams.WRAP_CONTENT);
            ctaLayout.addView(createArrowView(context, creativeSdk), leftArrowParams);

            LinearLayout.LayoutParams ctaTextParams = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The text's right margin equals the 32 dp arrow width on its left, so with centred
            // gravity the text itself stays centred.
            ctaTextParams.setMargins(0, 0, arrowWidth, 0);
            ctaLayout.addView(createCallToActionView(context, creativeSdk), ctaTextParams);

            ctaLayoutParams.setMargins(0, DrawingUtils.dipToPixel(context, 14), 0, 0);
            layoutVertical.addView(ctaLayout, ctaLayoutParams);
        }

        // Final copies so the anonymous listener below can read them.
        final boolean ctaVisible = callToActionVisible;
        final TextView description = descriptionView;

            // The listener is registered whether or not a call-to-action is shown.
            layoutVertical.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // The listener removes itself first, so the check runs only on the
                            // first draw.
                            layoutVertical.getViewTreeObserver().removeOnPreDrawListener(this);

                            Point screenSize = DeviceUtils.getPortraitScreenSize(context);

                            int contentHeight = layoutVertical.getHeight();

                            // 화면 60% 보다 높은 광고 콘텐츠는 글 없애거나, Call To Action 없애서
                            // 화면 안에 광고가 나오도록 한다.
                            if (contentHeight > (screenSize.y * 0.6)) {
                                boolean layoutChanged = false;

                                // Call to action 없애면서 조정
                                if (ctaVisible) {
                                    ctaLayout.setVisibility(View.GONE);
                                    // Hiding the row takes effect only at the next layout, so the
                                    // new height is estimated by subtracting the row and its 14 dp
                                    // margin. For example, a 2000 px screen gives a 1200 px limit;
                                    // with 1300 px of content, an 80 px row and a 28 px margin,
                                    // 1192 px remains, so the description stays.
                                    contentHeight = layoutVertical.getHeight() - ctaLayout.getHeight() - ctaLayoutParams.topMargin;
                                    layoutChanged = true;
                                }

                                // Description 없애면서 조정
                                if (description != null && (contentHeight > (screenSize.y * 0.6))) {
                                    description.setVisibility(View.GONE);
                                    layoutChanged = true;
                                }

                                // Returning false cancels this frame so it is drawn again with the
                                // views hidden; when nothing was hidden, the draw proceeds.
                                return !layoutChanged;
                            }

                            return true;
                        }
                    }
            );

        return layout;
    }

    /**
     *
     * Title을 만든다.
     */
    private View createTitleView(Context context, CreativeSdk creativeSdk) {
        // At most two lines at 20 dp, cut with a trailing ellipsis.
        TextView textView = new TextView(context);
        textView.setTextColor(Color.parseColor("#ffffff"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        textView.setTypeface(Typeface.SANS_SERIF);
        textView.setMaxLines(2);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // font padding을 제거해준다.
        textView.setIncludeFontPadding(false);
        textView.setText(creativeSdk.getNativeSdk().getTitle());
        return textView;
    }


    /**
     * Sponsored view를 만든다.
     */
    private View createSponsoredView(Context context, CreativeSdk creativeSdk) {
        TextView textView = new TextView(context);
        // The trailing space keeps the sponsored icon, drawn to the right, from touching the text.
        textView.setText("SPONSORED ");
        textView.setTextColor(Color.parseColor("#bbbbbb") );
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        textView.setTypeface(Typeface.SANS_SERIF);

        // setLetterSpacing exists only from API 21, so older devices keep default spacing.
        if (Build.VERSION.SDK_INT >= 21) {
            textView.setLetterSpacing(0.11f);
        }

        int iconResourceId = creativeSdk.getNativeSdk().getSponsoredIconResourceId();
        // A resource id of 0 means no icon; otherwise the icon is drawn square at the text's pixel
        // size, for example 10 dp at density 3 gives 30 px.
        if (iconResourceId != 0) {
            int drawSize = (int) textView.getTextSize();
            Drawable d = context.getResources().getDrawable(iconResourceId);
            d.setBounds(0, 0, drawSize, drawSize);
            textView.setCompoundDrawables(null, null, d, null);
        }

        return textView;
    }


    /**
     * Description View를 생성한다.
     */
    private TextView createDescriptionView(Context context, CreativeSdk creativeSdk) {
        // TextUtils.isEmpty treats null and "" alike, so both yield no description view.
        if (TextUtils.isEmpty(creativeSdk.getNativeSdk().getDescription())) {
            return null;
        }

        TextView textView = new TextView(context);
        textView.setTextColor(Color.parseColor("#bbbbbb"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        textView.setTypeface(Typeface.SANS_SERIF);
        textView.setLineSpacing(DrawingUtils.dipToPixel(context, 4), 1f);
        textView.setMaxLines(3);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // The description is parsed as HTML, so its tags render as styling and its entities are
        // decoded.
        Spanned text = Html.fromHtml(creativeSdk.getNativeSdk().getDescription());
        textView.setText(text);

        return textView;
    }

    private View createArrowView(Context context, CreativeSdk creativeSdk) {
        TextView textView = new TextView(context);
        // Uses the call-to-action text color so the arrow matches the label beside it; parseColor
        // throws on an invalid color string.
        textView.setTextColor(Color.parseColor(creativeSdk.getNativeSdk().getCallToActionTextColor()));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        textView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        textView.setGravity(Gravity.CENTER);
        textView.setText("«");
        return textView;
    }

    private View createCallToActionView(Context context, CreativeSdk creativeSdk) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.parseColor(creativeSdk.getNativeSdk().getCallToActionTextColor()));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        textView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        textView.setText(creativeSdk.getCallToAction());
        if (Build.VERSION.SDK_INT >= 21) {
            textView.setLetterSpacing(0.07f);
        }
        return textView;
    }

    /**
     * Tells callers that this presenter handles clicks itself, through click above.
     */
    @Override
    public boolean canHandleClick() {
        return true;
    }
}
