/*
 * Builds the lock-screen page for a native ad creative and handles its click. getItemView creates
 * the cover ImageView with a translucent placeholder, starts a ScreenImageLoader on it, and hands
 * it with the ad-choice view to generate. generate places the content block 20% down the portrait
 * screen and pins the badge top-right at that same height. buildContent stacks the cover, an
 * icon-and-text row and an optional call-to-action row. On the first pre-draw it hides the CTA
 * row, then the description, while the block is taller than 60% of the screen. click opens the
 * parsed click URL in the landing overlay activity or through BuzzLocker.landing.
 */
package com.zenvitec.locker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvitec.buzzcore.model.creative.CreativeNative;
import com.zenvitec.buzzcore.utils.DeviceUtils;
import com.zenvitec.buzzcore.utils.DrawingUtils;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzcore.utils.StringUtils;

public class NativeAdPresenter extends CampaignPresenter<CreativeNative> {
  private static final String logTag = NativeAdPresenter.class.getSimpleName();

  NativeAdPresenter(CreativeNative creative) {
    super(creative);
  }

  @Override
  public View getItemView(Activity activity, BuzzCampaign campaign, boolean isFromAutoplay) {
    ImageView defaultImageView = new ImageView(activity);
    defaultImageView.setAdjustViewBounds(true);
    // The placeholder goes in before loading starts, so the cover already has a size while the
    // real image is fetched.
    Drawable drawable = createPlaceholderDrawable();
    if (drawable != null) {
      defaultImageView.setImageDrawable(drawable);
    }

    // The loader is kept in screenImageLoader; isFromAutoplay is used only here.
    screenImageLoader = new ScreenImageLoader(
        creative.getImageUrl(), defaultImageView, isFromAutoplay);

    // 0.5225 is 627 / 1200, the same proportion as the placeholder drawable.
    screenImageLoader.setMaxHeightToWidthRatio(0.5225f);
    screenImageLoader.setDefaultImageResource(
        BuzzLocker.getInstance().getImageResourceOnEmptyCover());
    screenImageLoader.displayImage();
    View adChoiceView = createAdChoiceView(activity, campaign, creative.getAdchoiceUrl());
    // The call-to-action row is added only when BuzzLocker enables it; buildContent also requires
    // the creative's text to be non-empty.
    View contentView = generate(
        activity, campaign, defaultImageView, adChoiceView, BuzzLocker.getInstance().isShowCallToAction());
    contentView.setBackgroundColor(Color.BLACK);
    return contentView;
  }

  private Drawable createPlaceholderDrawable() {
    ShapeDrawable drawable = new ShapeDrawable(new RectShape());
    // #33FFFFFF is white at alpha 0x33, a faint tint on the black background.
    drawable.getPaint().setColor(Color.parseColor("#33FFFFFF"));
    // The 1200 by 627 intrinsic size, together with adjustViewBounds on the ImageView, gives the
    // empty cover that shape so it reserves its space before the image arrives.
    drawable.setIntrinsicWidth(1200);
    drawable.setIntrinsicHeight(627);
    return drawable;
  }

  @Override
  public boolean canHandleClick() {
    // True only when the creative has a non-empty click URL.
    return !TextUtils.isEmpty(creative.getClickUrl());
  }

  @Override
  public void click(Activity activity, BuzzCampaign campaign) {
    // The URL is parsed once so both branches open the same address. If the overlay activity
    // cannot be started, the fallback opens it through the campaign's preferred browser.
    String clickUrl = BuzzLocker.getInstance().getParsedClickUrl(creative.getClickUrl(), campaign);
    if ("overlay".equals(creative.getLandingType())) {
      try {
        Intent intent = new Intent(activity, BuzzLocker.getInstance().getLandingOverlayActivityClass());
        intent.putExtra(LandingOverlayActivity.KEY_URL, clickUrl);
        activity.startActivity(intent);
      } catch (ActivityNotFoundException e) {
        LogHelper.d(logTag, "ActivityNotFoundException LandingOverlayActivity");
        BuzzLocker.getInstance().landing(clickUrl, campaign.getPreferredBrowser());
      }
    } else {
      BuzzLocker.getInstance().landing(clickUrl, campaign.getPreferredBrowser());
    }
  }

  @Override
  public void destroyItemView() {
  }

  public ViewGroup generate(final Context context, final BuzzCampaign campaign, final View image, final View adchoiceBadge, boolean showCallToAction) {
    RelativeLayout layout = new RelativeLayout(context);
    RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    // The top offset is 20% of the portrait height; for a 2000 px screen, 2000 * 0.4 / 2 = 400 px.
    int margin = (int) (DeviceUtils.getPortraitScreenSize(context).y * 0.4 / 2.0);
    contentLayoutParams.setMargins(0, margin, 0, 0);
    final View content = buildContent(
        context, campaign, image, showCallToAction);
    layout.addView(content, contentLayoutParams);

    if (adchoiceBadge != null) {
      // The cast requires that any layout params already set on the badge are
      // RelativeLayout.LayoutParams; null gets fresh wrap-content params.
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adchoiceBadge.getLayoutParams();
      if (layoutParams == null) {
        layoutParams = new RelativeLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
      }
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
      // Reusing the content's top margin lines the badge up with the top edge of the cover.
      layoutParams.setMargins(0, margin, 0, 0);
      layout.addView(adchoiceBadge, layoutParams);
    }
    return layout;
  }

  private ViewGroup buildContent(final Context context, final BuzzCampaign campaign, final View image, boolean showCallToAction) {
    // The creative comes from the campaign and shadows the presenter's own field within this
    // method.
    CreativeNative creative = (CreativeNative) campaign.getCreative();
    LinearLayout wrapper = new LinearLayout(context);
    wrapper.setOrientation(LinearLayout.VERTICAL);
    // Default params in a vertical LinearLayout give the cover full width and wrap-content height.
    wrapper.addView(image);

    LinearLayout contentsBox = new LinearLayout(context);
    contentsBox.setOrientation(LinearLayout.HORIZONTAL);
    {
      ImageView iconView = new ImageView(context);
      int iconViewSize = DrawingUtils.dipToPixel(context, 38);
      LinearLayout.LayoutParams iconViewLayoutParams = new LinearLayout.LayoutParams(
          iconViewSize,
          iconViewSize);
      iconViewLayoutParams.setMargins(0, 0, DrawingUtils.dipToPixel(context, 14), 0);
      BuzzLockerImageLoader.getInstance().displayImage(creative.getIconUrl(), iconView);
      contentsBox.addView(iconView, iconViewLayoutParams);
    }

    LinearLayout textContent = new LinearLayout(context);
    textContent.setOrientation(LinearLayout.VERTICAL);
    final TextView descriptionView;
    {
      textContent.addView(createTitleView(context, creative));
      descriptionView = createDescriptionView(context, creative);
      if (descriptionView != null) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(
            0, DrawingUtils.dipToPixel(context, 14), 0, 0);
        textContent.addView(descriptionView, layoutParams);
      }
    }
    // Zero width with weight 1 makes the text column take whatever width remains after the 38 dp
    // icon and its 14 dp gap.
    LinearLayout.LayoutParams textContentParams = new LinearLayout.LayoutParams(
        DrawingUtils.dipToPixel(context, 0),
        LinearLayout.LayoutParams.WRAP_CONTENT);
    textContentParams.weight = 1;
    contentsBox.addView(textContent, textContentParams);

    LinearLayout.LayoutParams contentsBoxParams = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    contentsBoxParams.setMargins(
        DrawingUtils.dipToPixel(context, 28), DrawingUtils.dipToPixel(context, 14),
        DrawingUtils.dipToPixel(context, 20), 0);
    wrapper.addView(contentsBox, contentsBoxParams);

    // ctaFlag repeats the condition of the nested checks below, so the pre-draw listener knows
    // whether the CTA row was actually added.
    final boolean ctaFlag = showCallToAction && !StringUtils.isEmpty(creative.getCallToAction());
    final LinearLayout ctaContainer = new LinearLayout(context);
    LinearLayout.LayoutParams ctaParams = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);

    if (showCallToAction) {
      if (!StringUtils.isEmpty(creative.getCallToAction())) {
        ctaContainer.setOrientation(LinearLayout.HORIZONTAL);
        ctaContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        int imageSize = DrawingUtils.dipToPixel(context, 32);
        {
          LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
              imageSize,
              ViewGroup.LayoutParams.WRAP_CONTENT);
          ctaContainer.addView(createPreviousArrowView(context, creative), layoutParams);
        }

        {
          LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
              ViewGroup.LayoutParams.WRAP_CONTENT,
              ViewGroup.LayoutParams.WRAP_CONTENT);
          // The right margin equals the 32 dp arrow width, so the arrow-plus-label group stays
          // balanced around the horizontal centre.
          layoutParams.setMargins(0, 0, imageSize, 0);
          ctaContainer.addView(createCallToActionView(context, creative), layoutParams);
        }

        ctaParams.setMargins(
            0, DrawingUtils.dipToPixel(context, 14), 0, 0);
        wrapper.addView(ctaContainer, ctaParams);
      }
    }

    final LinearLayout.LayoutParams finalCtaParams = ctaParams;
    final LinearLayout finalWrapper = wrapper;
    // Hide the call-to-action row and then the description when the content is taller than 60% of the screen
    wrapper.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
      @Override
      public boolean onPreDraw() {
        // The listener removes itself first, so the check runs once, even when it forces another
        // layout pass.
        finalWrapper.getViewTreeObserver().removeOnPreDrawListener(this);
        Point point = DeviceUtils.getPortraitScreenSize(context);
        int height = finalWrapper.getHeight();
        // Trace: with a 2000 px portrait height the limit is 1200. A 1350 px wrapper with a 60 px
        // CTA row and a 42 px top margin gives 1350 - 60 - 42 = 1248, which is still above the
        // limit, so the description is hidden too. At 1290 px the same subtraction gives 1188, and
        // the description stays.
        if (height > point.y * 0.6) {
          boolean needRelayout = false;
          if (ctaFlag) {
            ctaContainer.setVisibility(View.GONE);
            // getHeight still reports the pre-hide size until the next layout, so the CTA row and
            // its margin are subtracted by hand.
            height = finalWrapper.getHeight() - ctaContainer.getHeight() - finalCtaParams.topMargin;
            needRelayout = true;
          }
          if (descriptionView != null) {
            if (height > point.y * 0.6) {
              descriptionView.setVisibility(View.GONE);
              needRelayout = true;
            }
          }
          // Returning false cancels this frame, so the next draw uses the layout without the
          // hidden views.
          return !needRelayout;
        }
        return true;
      }
    });

    return wrapper;
  }

  private View createTitleView(Context context, CreativeNative creative) {
    TextView textView = new TextView(context);
    textView.setTextColor(Color.parseColor("#ffffff"));
    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    textView.setTypeface(Typeface.SANS_SERIF);
    textView.setMaxLines(2);
    textView.setEllipsize(TextUtils.TruncateAt.END);
    textView.setIncludeFontPadding(false);
    textView.setText(creative.getTitle());
    return textView;
  }

  private TextView createDescriptionView(Context context, CreativeNative creative) {
    // A null result tells buildContent to skip the description view and its 14 dp spacing.
    if (TextUtils.isEmpty(creative.getDescription())) {
      return null;
    }
    TextView textView = new TextView(context);
    textView.setTextColor(Color.parseColor("#bbbbbb"));
    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
    textView.setTypeface(Typeface.SANS_SERIF);
    int linePadding = DrawingUtils.dipToPixel(context, 4);
    textView.setLineSpacing(linePadding, 1.0f);
    textView.setMaxLines(3);
    textView.setEllipsize(TextUtils.TruncateAt.END);
    // The description is parsed as HTML, so markup in it renders as styled text.
    textView.setText(Html.fromHtml(creative.getDescription()));
    return textView;
  }

  private View createPreviousArrowView(Context context, CreativeNative creative) {
    TextView previousArrow = new TextView(context);
    previousArrow.setTextColor(Color.parseColor("#03a9f4"));
    previousArrow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
    previousArrow.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
    previousArrow.setGravity(Gravity.CENTER);
    previousArrow.setText("«");
    return previousArrow;
  }

  private View createCallToActionView(Context context, CreativeNative creative) {
    TextView textView = new TextView(context);
    textView.setTextColor(Color.parseColor("#03a9f4"));
    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
    textView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
    textView.setText(creative.getCallToAction());
    // setLetterSpacing exists only from API 21.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      textView.setLetterSpacing(0.07f);
    }
    return textView;
  }
}
